/*
 * Settings screen that shows the stored user name and opens the screens for changing the name and
 * the password.
 */
package com.prinotix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.util.SharedPreferenceUtils;
import com.android.util.StringUtil;
import com.bgy.activity.frame.BaseActivity;
import com.dm.lfthpd.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 设置
 */
@ContentView(R.layout.activity_mysetting)
public class MySetting extends BaseActivity{
	@ViewInject(R.id.name)
	private TextView name;
	private Context ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx=this;
		ViewUtils.inject(this);
		setView();
	}

	private void setView() {
		String nameString=SharedPreferenceUtils.getPrefString(ctx, "userInfo", "name");
		// A missing or empty stored name leaves the layout's own text in the field.
		if(StringUtil.isNotNullOrEmpty(nameString))
			name.setText(nameString);

	}
	
	/**
	 * Reloads the name when the "LFTLOGINSUCCESS" string event arrives; any other string is
	 * ignored.
	 */
	public void onEventMainThread(String eventBusStr) { 
		if(eventBusStr.equals("LFTLOGINSUCCESS")){
			setView();
		}
	}

	@OnClick({R.id.backBtn,R.id.namelayout,R.id.pwdlayout})
	public void OnClick(View v) {
		Intent  intent;
		switch(v.getId()){
		case R.id.backBtn:
			finish();
			break;
		case R.id.namelayout:
			// Opens UpdateName; the name is reloaded only by the login event or by a new onCreate.
			intent=new Intent(ctx,UpdateName.class);
			startActivity(intent);
			break;	
		case R.id.pwdlayout:
			intent=new Intent(ctx,UpdatePwd.class);
			startActivity(intent);
			break;
			
		}
	}
	
}
