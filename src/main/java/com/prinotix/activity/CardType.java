/*
 * Bank chooser: each of the five bank buttons posts its own view id as a decimal string on the
 * default EventBus and closes the screen, and BindCard maps that id back to a bank name. Back
 * closes without posting anything.
 */
package com.prinotix.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bgy.activity.frame.BaseActivity;
import com.dm.lfthpd.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.activity_cardtype)
public class CardType extends BaseActivity{

	private Context ctx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		ViewUtils.inject(this);
	}
	
	
	@OnClick({ R.id.backBtn,R.id.zs ,R.id.zh,R.id.ny,R.id.gs,R.id.js })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
			
		case R.id.gs:
		case R.id.js:
		case R.id.ny:
		case R.id.zs:
		case R.id.zh:
			// The id is sent as a String because BindCard's handler takes String events and parses
			// them back to an int.
			EventBus.getDefault().post(v.getId()+"");
			finish();
			break;

		}
	}
}
