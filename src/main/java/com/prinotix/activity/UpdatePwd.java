/*
 * Lets the logged-in user change their password. onCreate attaches two checks: password01 must
 * match the password stored in "userInfo" preferences, and repassword02 must match password02.
 * commit runs only when valid(this) passes. It sends the stored UserGUID, the stored password as
 * the old one and password02 as the new one to the mlxyUser.EditPwd API. On success the new
 * password replaces the stored one, "LFTLOGINSUCCESS" is posted on the default EventBus, and the
 * screen closes.
 */
package com.prinotix.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.util.SharedPreferenceUtils;
import com.android.util.StringUtil;
import com.android.util.UIUtil;
import com.android.view.EditTextWithValidator;
import com.android.view.edittextvalidator.SameValueValidator;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.bgy.activity.frame.BaseActivity;
import com.bgy.activity.frame.Url;
import com.dm.lfthpd.R;
import com.prinotix.model.Tiaojian;
import com.lidroid.xutils.JsonUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 *密码
 *@fileName UpdatePwd.java
 */
@ContentView(R.layout.activity_update_pwd)
public class UpdatePwd extends BaseActivity {
	private Context ctx;
	@ViewInject(R.id.password01)
	private EditTextWithValidator password01;
	@ViewInject(R.id.password02)
	private EditTextWithValidator password02;
	@ViewInject(R.id.repassword02)
	private EditTextWithValidator repassword02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		ViewUtils.inject(this);
		// The stored password is read once, when the screen is created, and given to the validator
		// with the wrongpwd message.
		password01.addValidator(new SameValueValidator(
				SharedPreferenceUtils.getPrefString(ctx, "userInfo", "pwd"), getString(R.string.wrongpwd)));
		// The repeat field is tied to the password02 view itself, with the pwdnosame message shown
		// when they differ.
		repassword02.addValidator(new SameValueValidator(password02,getString(R.string.pwdnosame)));
	}

	@OnClick({ R.id.save, R.id.backBtn })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.save:
			commit();
			break;
		default:
			break;
		}
	}

	private void commit() {
		if (!valid(this)) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		Tiaojian condition = new Tiaojian();
		condition.setUserID(SharedPreferenceUtils.getPrefString(ctx, "userInfo",
				"UserGUID"));
		// The old password is sent from preferences, not from password01; password01 only has to
		// pass its check first.
		condition.setOldPassword(SharedPreferenceUtils.getPrefString(ctx, "userInfo",
				"pwd"));
		condition.setPassword(StringUtil.getEditTextString(password02));
		map.put("", JSON.toJSONString(condition));

		BGYVolley.startRequest(ctx, Url.REQUEST_URL_ROOT
				+ "?api=mlxyUser.EditPwd", map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (JsonUtil.isSuccess(ctx, response, true)) {
							// The stored password changes only after the server reports success,
							// so a later UpdatePwd screen checks against the new value.
							SharedPreferenceUtils.setPrefString(ctx,"userInfo", "pwd", StringUtil.getEditTextString(password02));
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

}
