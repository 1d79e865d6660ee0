/*
 * Lets the user refer a customer (name and phone) for the House passed in the launching Intent
 * under "house". onCreate injects the views and reads that house; without one it shows a toast and
 * closes. The back button closes the screen and the submit button runs commit. When valid(this)
 * passes, commit fills a Tiaojian with the entered name and phone, a type string from resources,
 * the house's area GUID and the stored UserGUID, then posts it as JSON to the wxTuiJie API. On
 * success it opens MyClentsListActivity and closes this screen.
 */
package com.prinotix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
import com.prinotix.model.House;
import com.prinotix.model.Tiaojian;
import com.lidroid.xutils.JsonUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 *推荐
 *@fileName Tuijie.java
 */
@ContentView(R.layout.activity_tuijie)
public class Tuijie extends BaseActivity {
	private Context ctx;
	@ViewInject(R.id.name)
	private EditTextWithValidator name;
	@ViewInject(R.id.tel)
	private EditTextWithValidator tel;
	private House house;
	@ViewInject(R.id.areaName)
	private TextView areaName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is kept as ctx so the anonymous response listeners in commit can use it as
		// their Context.
		ctx = this;
		// The @ViewInject fields stay null until this runs, so it must come before areaName is
		// used.
		ViewUtils.inject(this);
		house = (House) getIntent().getSerializableExtra("house");
		// commit reads house.getAreaGUID(), so the screen cannot work without a house; return
		// skips setText on an activity that is already finishing.
		if (house == null) {
			UIUtil.showToast(ctx, getString(R.string.pub_fail_intent));
			finish();
			return;
		}
		areaName.setText(String.format(getString(R.string.yxlp),
				house.getAreaName()));
	}

	@OnClick({ R.id.backBtn, R.id.tuijieBtn })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.tuijieBtn:
			commit();
			break;
		default:
			break;
		}
	}

	private void commit() {
		if (valid(this)) {
			Map<String, String> map = new HashMap<String, String>();
			Tiaojian condition = new Tiaojian();
			condition.setCstName(StringUtil.getEditTextString(name));
			condition.setHandTel(StringUtil.getEditTextString(tel));
			condition.setTjType(getString(R.string.shtj));
			condition.setAreaGUID(house.getAreaGUID());
			condition.setQdSalesId(SharedPreferenceUtils.getPrefString(ctx, "userInfo",
					"UserGUID"));
			// The whole request body is the JSON of condition, stored under one empty-string key.
			map.put("", JSON.toJSONString(condition));
			BGYVolley.startRequest(ctx, Url.REQUEST_URL_ROOT
					+ "?api=mlxyUser.wxTuiJie", map,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// Only a success response moves on; finishing here means Back from the
							// client list does not return to the filled form.
							if (JsonUtil.isSuccess(ctx, response, true)) {
								Intent i = new Intent(ctx,
										MyClentsListActivity.class);
								startActivity(i);
								finish();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Any network failure only shows a toast and leaves the form filled
							// for another try.
							UIUtil.showToast(ctx, getString(R.string.pub_fail_net));
						}
					});

		}
	}

}
