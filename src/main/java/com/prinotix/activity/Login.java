/*
 * Login screen that posts the entered phone and password as a JSON body to the mlxyUser.Login
 * endpoint. On success it saves the remember choice, binds the push tag and alias to the stored
 * phone, broadcasts a login string on EventBus and closes. onCreate injects the views, and then
 * setView prefills the fields from the userInfo preferences when the remember flag was saved as
 * true. Button clicks go back, open the registration screen, or call commit, which sends the
 * request.
 */
package com.prinotix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSON;
import com.android.util.SharedPreferenceUtils;
import com.android.util.StringUtil;
import com.android.util.UIUtil;
import com.android.view.EditTextWithValidator;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.bgy.activity.frame.BaseActivity;
import com.bgy.activity.frame.Url;
import com.dm.lfthpd.R;
import com.dm.push.PushUtil;
import com.prinotix.model.Tiaojian;
import com.prinotix.service.HouseService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */
@ContentView(R.layout.activity_login)
public class Login extends BaseActivity {
	
	// 页面控件
	@ViewInject(R.id.name)
	private EditTextWithValidator 		name;
	@ViewInject(R.id.pwd)	
	private EditTextWithValidator	   	pwd;
	@ViewInject(R.id.remmber)	
	private CheckBox					remmber;
	/**
	 * Set in onCreate and used as the Context for preferences, toasts and the request callbacks,
	 * which run after onCreate has returned.
	 */
	private Context						ctx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		// Injection must run before setView, because setView writes to the injected name, pwd and
		// remmber widgets.
		ViewUtils.inject(this);
		setView();
	}
	
	/** 
	 * 设置页面
	 */
	private void setView() {
		String rember = SharedPreferenceUtils.getPrefString(ctx, "userInfo", "isRemmber");
		String tel = SharedPreferenceUtils.getPrefString(ctx, "userInfo", "idNo_remmber");
		String password = SharedPreferenceUtils.getPrefString(ctx, "userInfo", "pwd_remmber");
		// Only the exact string true restores the saved phone and password. An empty or missing
		// flag, or false, leaves the fields as they are and the box unchecked.
		if (StringUtil.isNotNullOrEmpty(rember) && rember.equals("true")){
			name.setText(tel);
			pwd.setText(password);
			remmber.setChecked(true);
		}else{
			remmber.setChecked(false);
		}
	}

	/** 
	 * 登录
	 */
	private void commit() {
		// Stops before any request is built when valid returns false.
		if (!valid(this)) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		Tiaojian condition = new Tiaojian();
		condition.setHandTel(StringUtil.getEditTextString(name));
		condition.setPassword(StringUtil.getEditTextString(pwd));
		// The whole JSON-serialized condition is sent under an empty key in the parameter map.
		map.put("", JSON.toJSONString(condition));
		
		BGYVolley.startRequest(ctx, Url.REQUEST_URL_ROOT+ "?api=mlxyUser.Login", map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The password is read from the field again when the reply arrives.
						// Nothing in this branch runs unless the parse returns true.
						if (HouseService.parseLoginString(ctx, response, StringUtil.getEditTextString(pwd))) {
							UIUtil.showToast(ctx, getString(R.string.pub_success_hand));
							if (remmber.isChecked()){
								SharedPreferenceUtils.setPrefString(ctx, "userInfo", "isRemmber", "true");
							}else{
								SharedPreferenceUtils.setPrefString(ctx, "userInfo", "isRemmber", "false");
							}
							
							// The alias is the tel value read from userInfo at this moment, after
							// the parse has run.
							PushUtil.getInstance(ctx).setTagAndAlias(ctx, "cchpdslxt", 
									SharedPreferenceUtils.getPrefString(ctx, "userInfo", "tel"));
							// MainTab listens for this exact string and moves its pager to page 2,
							// so after finish the user lands there.
							EventBus.getDefault().post("LFTLOGINSUCCESS");
                            finish();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						UIUtil.showToast(ctx, getString(R.string.pub_fail_net));
					}
				});
	}

	@OnClick({ R.id.backBtn, R.id.registerBtn, R.id.loginBtn })
	public void OnClick(View view) {
		switch (view.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.registerBtn:
			Intent intent = new Intent(ctx, Reg.class);
			startActivity(intent);
			break;
		case R.id.loginBtn:
			commit();
			break;
		}
	}
}
