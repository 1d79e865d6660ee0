/*
 * Shows the project details of the House passed as the "house" extra, and closes with a toast if
 * it is missing. The fields are drawn at once from what the House already holds. When yh is still
 * null, the details are fetched with Arean.GetModel by areaGUID, parsed into the same House, and
 * setView redraws every field. Null strings show as empty text.
 */
package com.prinotix.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.util.UIUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.bgy.activity.frame.BaseActivity;
import com.bgy.activity.frame.Url;
import com.dm.lfthpd.R;
import com.prinotix.model.House;
import com.prinotix.model.Tiaojian;
import com.prinotix.service.HouseService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 项目详情(优惠、活动时间、开盘、入住、物业费……)
 */
@ContentView(R.layout.activity_house_more_detail)
public class HouseMoreDetail extends BaseActivity {
	@ViewInject(R.id.areaName)
	private TextView areaName;
	@ViewInject(R.id.yh)
	private TextView yh;
	@ViewInject(R.id.hdsj)
	private TextView hdsj;
	@ViewInject(R.id.mjd)
	private TextView mjd;
	@ViewInject(R.id.kpsj)
	private TextView kpsj;
	@ViewInject(R.id.rzsj)
	private TextView rzsj;
	@ViewInject(R.id.wyf)
	private TextView wyf;
	@ViewInject(R.id.kfs)
	private TextView kfs;
	@ViewInject(R.id.xmjs)
	private TextView xmjs;
	@ViewInject(R.id.xmpt)
	private TextView xmpt;
	@ViewInject(R.id.jtzk)
	private TextView jtzk;
	@ViewInject(R.id.jczx)
	private TextView jczx;
	@ViewInject(R.id.lczk)
	private TextView lczk;
	@ViewInject(R.id.cwxx)
	private TextView cwxx;
	@ViewInject(R.id.xgxx)
	private TextView xgxx;
	@ViewInject(R.id.xsdd)
	private TextView xsdd;
	private Context ctx;// this
	private House house;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ctx is set first because the toast below and the request callbacks use it.
		ctx = this;
		// Injection applies the @ContentView layout and fills the @ViewInject fields, so it must
		// come before setView touches them.
		ViewUtils.inject(this);
		house = (House) getIntent().getSerializableExtra("house");
		if (house == null) {
			UIUtil.showToast(ctx, getString(R.string.pub_fail_intent));
			finish();
			// Returning here keeps setView and getdata from running with a null house.
			return;
		}
		// Drawn before any request, so known values appear at once and empty text fills the rest.
		setView();
		// 从特卖楼盘进来时还没有详情,自己查询
		if (!isLoaded()) {
			getdata();
		}
	}

	private void setView() {
		areaName.setText(value(house.getAreaName()));
		yh.setText(value(house.getYh()));
		hdsj.setText(value(house.getHdsj()));
		mjd.setText(value(house.getMjd()));
		kpsj.setText(value(house.getKpsj()));
		rzsj.setText(value(house.getRzsj()));
		wyf.setText(value(house.getWyf()));
		kfs.setText(value(house.getKfs()));
		xmjs.setText(value(house.getXmjs()));
		xmpt.setText(value(house.getXmpt()));
		jtzk.setText(value(house.getJtzk()));
		jczx.setText(value(house.getJczx()));
		lczk.setText(value(house.getLczk()));
		cwxx.setText(value(house.getCwxx()));
		xgxx.setText(value(house.getXgxx()));
		xsdd.setText(value(house.getXsdd()));
	}

	/**
	 * 详情是否已由 HouseService.parseHouseDetailString 填好(它一次填全部)
	 */
	private boolean isLoaded() {
		// Only yh is tested. A House whose yh is null triggers getdata even if other fields are
		// already set.
		return house.getYh() != null;
	}

	private String value(String str) {
		return str == null ? "" : str;
	}

	private void getdata() {
		Map<String, String> map = new HashMap<String, String>();
		Tiaojian condition = new Tiaojian();
		condition.setAreaGUID(house.getAreaGUID());
		// The whole condition goes as JSON in a single map entry; only areaGUID is set on it.
		map.put("", JSON.toJSONString(condition));
		BGYVolley.startRequest(ctx, false, Url.REQUEST_URL_ROOT + "?api=Arean.GetModel", map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String str) {
						// The parser writes into this same house object, so the redraw that
						// follows shows the fetched values.
						HouseService.parseHouseDetailString(ctx, house, str);
						setView();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the fields already drawn are left as they are.
						UIUtil.showToast(ctx, getString(R.string.pub_fail_net));
					}
				});
	}

	@OnClick({ R.id.backBtn })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		}
	}
}
