/*
 * Shows one client passed in the intent under "clents". It fills the name, phone, area and
 * creation date, then asks AllSales.GetModel for the client's progress. The reply is parsed into
 * the same MyClents object, and three dated steps fill in, turn red and move the progress image
 * forward. A state text is also shown, coloured green or red when it matches one of two string
 * resources. The intent check in onCreate must come before setViews, because everything after it
 * reads clents.
 */
package com.prinotix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.util.LogUtil;
import com.android.util.StringUtil;
import com.android.util.UIUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.bgy.activity.frame.BaseActivity;
import com.bgy.activity.frame.Url;
import com.dm.lfthpd.R;
import com.prinotix.model.MyClents;
import com.prinotix.model.Tiaojian;
import com.prinotix.service.HouseService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * FileName: MyClentsDetail.java
 * Description: 我的客户 -> 详情
 *
 */
@ContentView(R.layout.activity_myclents_detail)
public class MyClentsDetail extends BaseActivity {

	/**
	 * Holds the client from the intent; the response parser writes the jsdate, rgdate, qydate and
	 * jsstate fields into it, and the callback reads them back from it.
	 */
	private MyClents clents;
	private Context ctx;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.tel)
	private TextView tel;
	@ViewInject(R.id.areaName)
	private TextView areaName;
	@ViewInject(R.id.time1)
	private TextView time1;
	@ViewInject(R.id.time)
	private TextView time;
	@ViewInject(R.id.time2)
	private TextView time2;
	@ViewInject(R.id.time3)
	private TextView time3;
	@ViewInject(R.id.prtext2)
	private TextView prtext2;
	@ViewInject(R.id.prtext3)
	private TextView prtext3;
	@ViewInject(R.id.time4)
	private TextView time4;
	@ViewInject(R.id.prtext4)
	private TextView prtext4;
	@ViewInject(R.id.proimg)
	private ImageView proimg;
	@ViewInject(R.id.state2)
	private TextView state2;
	@ViewInject(R.id.prtext1)
	private TextView prtext1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		ViewUtils.inject(this);

		clents = (MyClents) getIntent().getSerializableExtra("clents");

		// With no record, later setText calls and the request would fail, so the screen toasts and
		// finishes; the return stops setViews from running.
		if (clents == null) {
			UIUtil.showToast(ctx, getString(R.string.pub_fail_intent));
			finish();
			return;
		}

		setViews();
	}

	/**
	 * Shows only the fields present in the intent record, then starts the request that fills the
	 * remaining steps.
	 */
	private void setViews() {
		name.setText(clents.getCstName());
		time.setText(clents.getCreatedDate());
		time1.setText(clents.getCreatedDate());// 同上
		tel.setText(clents.getHandTel());
		areaName.setText(clents.getAreaName());

		getData();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		Tiaojian condition = new Tiaojian();
		condition.setCstId(clents.getCstId());
		condition.setAreaGUID(clents.getAreaGUID());
		// The condition is sent as one JSON string under an empty key, carrying only the client id
		// and area GUID.
		map.put("", JSON.toJSONString(condition));
		BGYVolley.startRequest(ctx, false, Url.REQUEST_URL_ROOT + "?api=AllSales.GetModel", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				HouseService.parseClentsProString(ctx, clents, response);
				// Each matching date resets the same image, so the later step wins: jsdate alone
				// gives p_lc02, jsdate with rgdate gives p_lc03, and any qydate gives p_lc04
				// whatever else is set.
				if (StringUtil.isNotNullOrEmpty(clents.getJsdate())) {
					time2.setText(clents.getJsdate());
					prtext2.setTextColor(ctx.getResources().getColor(R.color.hong));
					proimg.setBackgroundResource(R.drawable.p_lc02);
				}
				if (StringUtil.isNotNullOrEmpty(clents.getRgdate())) {
					time3.setText(clents.getRgdate());
					prtext3.setTextColor(ctx.getResources().getColor(R.color.hong));
					proimg.setBackgroundResource(R.drawable.p_lc03);
				}
				if (StringUtil.isNotNullOrEmpty(clents.getQydate())) {
					time4.setText(clents.getQydate());
					prtext4.setTextColor(ctx.getResources().getColor(R.color.hong));
					proimg.setBackgroundResource(R.drawable.p_lc04);
				}
				// The raw state is shown as sent, but it is trimmed before comparing, so " text "
				// still matches; a state equal to neither jscg nor jssb keeps the layout's colour.
				if (StringUtil.isNotNullOrEmpty(clents.getJsstate())) {
					state2.setText(clents.getJsstate());
					LogUtil.i(clents.getJsstate());
					if (clents.getJsstate().trim().equals(getString(R.string.jscg))) {
						state2.setTextColor(getResources().getColor(R.color.green));
					} else if(clents.getJsstate().trim().equals(getString(R.string.jssb))){
						state2.setTextColor(getResources().getColor(R.color.red));
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Only a toast appears on failure; the intent fields stay, and steps two to four
				// stay unfilled.
				UIUtil.showToast(ctx, getString(R.string.pub_fail_net));
			}
		});
	}

	/**
	 * reprot reaches the default branch and does nothing; registerBtn opens Reg without passing
	 * the client.
	 */
	@OnClick({ R.id.reprot, R.id.registerBtn, R.id.backBtn })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.registerBtn:
			Intent intent = new Intent(ctx, Reg.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
