/*
 * Shows one room's details as an unselectable list header and sets the next-step button from the
 * static FangYuan_SpecialSales.VIEWSTATUS. In the MIAOSHA state it also loads this broker's
 * successful customers for the room into the list, and reloads them on the LFTREFRESHMIAOSHALIST
 * event. next sends users without a saved tel to Login. Any logged-in user may go on to
 * NoteRenChou; NoteMiaoSha and Tuijie require userType "0". The house is passed on as the "house"
 * extra.
 */
package com.prinotix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.util.AppHelper;
import com.android.util.SharedPreferenceUtils;
import com.android.util.StringUtil;
import com.android.util.UIUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.bgy.activity.frame.BaseActivity;
import com.bgy.activity.frame.Url;
import com.dm.lfthpd.R;
import com.prinotix.adapter.NoteclentsListAdapter;
import com.prinotix.model.House;
import com.prinotix.model.MyClents;
import com.prinotix.model.Tiaojian;
import com.prinotix.service.HouseService;
import com.prinotix.service.UtilTools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房源详情: 房间信息,以及当前列表(认筹/秒杀/抢房)可做的下一步;
 * 秒杀房源下列出本经纪人在这套房上的客户(可认购)
 */
@ContentView(R.layout.activity_house_more_detail_specialsales)
public class HouseMoreDetail_SpecialSales extends BaseActivity {
	@ViewInject(R.id.clentsList)
	private ListView listView;
	@ViewInject(R.id.nextBtn)
	private Button nextBtn;
	private Context ctx;// this
	private House house;
	private List<MyClents> list;
	private NoteclentsListAdapter adapter;
	// 列表头部: 房间信息
	private ViewGroup topView;
	private ImageView image;
	private TextView areaName, roomTitle, address, huxing, mainji, zhuangxiu, price, youhui, clentslabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		ViewUtils.inject(this);
		house = (House) getIntent().getSerializableExtra("house");
		if (house == null) {
			UIUtil.showToast(ctx, getString(R.string.pub_fail_intent));
			finish();
			return;
		}
		setView();
		// Customers are fetched only in the MIAOSHA state, the same condition that shows their
		// label in setView.
		if (FangYuan_SpecialSales.VIEWSTATUS == FangYuan_SpecialSales.VIEWSTATUS_MIAOSHA) {
			getClents();
		}
	}

	private void setView() {
		// Inflated without a parent because it becomes the list header, not part of the content
		// view.
		topView = (ViewGroup) LayoutInflater.from(ctx).inflate(R.layout.view_house_more_detail_specialsales, null);
		image = (ImageView) topView.findViewById(R.id.image);
		areaName = (TextView) topView.findViewById(R.id.areaName);
		roomTitle = (TextView) topView.findViewById(R.id.roomTitle);
		address = (TextView) topView.findViewById(R.id.address);
		huxing = (TextView) topView.findViewById(R.id.huxing);
		mainji = (TextView) topView.findViewById(R.id.mainji);
		zhuangxiu = (TextView) topView.findViewById(R.id.zhuangxiu);
		price = (TextView) topView.findViewById(R.id.price);
		youhui = (TextView) topView.findViewById(R.id.youhui);
		clentslabel = (TextView) topView.findViewById(R.id.clentslabel);

		// Uses the room's album photo, or the project's big image when the album URL is null or
		// empty.
		String img = StringUtil.isNotNullOrEmpty(house.getPhotoalbumURL()) ? house.getPhotoalbumURL() : house.getAreaBigImg();
		ImageLoader.getInstance().displayImage(img, image, UtilTools.getOptions(true));
		areaName.setText(house.getAreaName());
		roomTitle.setText(house.getRoomTitle());
		address.setText(StringUtil.isNotNullOrEmpty(house.getAddress()) ? house.getAddress() : getString(R.string.noaddr));
		huxing.setText(getString(R.string.app_room_huxing) + value(house.getHuXing()));
		String mj = value(house.getMainJi());
		// Appends the unit only when it is missing. For example, "89" gets the R.string.pingfangmi
		// text appended, a value that already contains that text is kept as is, and an empty area
		// stays empty, so the unit never appears twice.
		if (StringUtil.isNotNullOrEmpty(mj) && !mj.contains(getString(R.string.pingfangmi))) {
			mj = mj + getString(R.string.pingfangmi);
		}
		mainji.setText(getString(R.string.app_room_mainji) + mj);
		zhuangxiu.setText(getString(R.string.app_room_zhuangxiu) + value(house.getZhuangXiu()));
		// pricelabel is formatted with two arguments, the price and PricePj in that order; a null
		// value becomes empty text.
		price.setText(getString(R.string.app_room_price)
				+ String.format(getString(R.string.pricelabel), value(house.getPrice()), value(house.getPricePj())));
		StringUtil.addTextViewLine(price, 0, getResources().getColor(R.color.red));
		youhui.setText(getString(R.string.app_room_youhui)
				+ String.format(getString(R.string.pricelabel), value(house.getYouHui()), value(house.getYouHuiPj())));

		// 下一步: 认筹 / 秒杀 / 抢房(推荐)
		switch (FangYuan_SpecialSales.VIEWSTATUS) {
		case FangYuan_SpecialSales.VIEWSTATUS_RENCHOU:
			nextBtn.setText(getString(R.string.dengjistring));
			break;
		case FangYuan_SpecialSales.VIEWSTATUS_MIAOSHA:
			nextBtn.setText(getString(R.string.app_miaosha_btn));
			break;
		case FangYuan_SpecialSales.VIEWSTATUS_QIANGFANG:
			nextBtn.setText(getString(R.string.lijituijie));
			break;
		// Any other state hides the button, and next returns without doing anything for those same
		// states.
		default:
			nextBtn.setVisibility(View.GONE);
			break;
		}

		// 我的秒杀客户
		AppHelper.setVisibleByBoolean(clentslabel,
				FangYuan_SpecialSales.VIEWSTATUS == FangYuan_SpecialSales.VIEWSTATUS_MIAOSHA);
		// The list starts empty. Later loads refill this same object before notifyDataSetChanged
		// instead of replacing it.
		list = new ArrayList<MyClents>();
		// The adapter gets the house and a label made of the area name with the address in
		// parentheses, e.g. "Name()" when the address is null.
		adapter = new NoteclentsListAdapter(ctx, list, house,
				house.getAreaName() + "(" + value(house.getAddress()) + ")");
		// The header is added before setAdapter. Passing false makes it unselectable, and it
		// shifts every list position by one.
		listView.addHeaderView(topView, null, false);
		listView.setAdapter(adapter);
	}

	private String value(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 本经纪人在这套房上秒杀成功的客户
	 */
	private void getClents() {
		// Without a saved tel no request is made and the list stays empty.
		String tel = SharedPreferenceUtils.getPrefString(ctx, "userInfo", "tel");
		if (!StringUtil.isNotNullOrEmpty(tel)) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		Tiaojian condition = new Tiaojian();
		condition.setFxUserHandtel(tel);
		condition.setRoomid(house.getRoomGUID());
		// Only the first page of 20 customers is requested.
		condition.setPageIndex("1");
		condition.setPageSize("20");
		map.put("", JSON.toJSONString(condition));
		BGYVolley.startRequest(ctx, false, Url.REQUEST_URL_ROOT + "?api=SecondKill.GetMySuccessCust", map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						List<MyClents> temp = HouseService.parseClentsString(ctx, response);
						// Clearing before adding replaces the rows, so a reload does not duplicate
						// customers.
						list.clear();
						list.addAll(temp);
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						UIUtil.showToast(ctx, getString(R.string.pub_fail_net));
					}
				});
	}

	@OnClick({ R.id.backBtn, R.id.nextBtn })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.nextBtn:
			next();
			break;
		}
	}

	/**
	 * 下一步: 未登录先登录;秒杀与抢房只有经纪人可做
	 */
	private void next() {
		// A null or empty tel means no one is logged in: Login opens and this screen stays.
		if (!StringUtil.isNotNullOrEmpty(SharedPreferenceUtils.getPrefString(ctx, "userInfo", "tel"))) {
			Intent intent = new Intent(ctx, Login.class);
			ctx.startActivity(intent);
			return;
		}
		Class<?> target;
		switch (FangYuan_SpecialSales.VIEWSTATUS) {
		case FangYuan_SpecialSales.VIEWSTATUS_RENCHOU:
			target = NoteRenChou.class;
			break;
		case FangYuan_SpecialSales.VIEWSTATUS_MIAOSHA:
			target = NoteMiaoSha.class;
			break;
		case FangYuan_SpecialSales.VIEWSTATUS_QIANGFANG:
			target = Tuijie.class;
			break;
		default:
			return;
		}
		// NoteRenChou is open to any logged-in user. For the other two targets, any userType but
		// "0" gets the saved salerInfo text as a toast; e.g. userType "1" pressing the MIAOSHA
		// button opens nothing.
		if (target != NoteRenChou.class
				&& !SharedPreferenceUtils.getPrefString(ctx, "userInfo", "userType").equals("0")) {
			UIUtil.showToast(ctx, SharedPreferenceUtils.getPrefString(ctx, "userInfo", "salerInfo"));
			return;
		}
		Intent intent = new Intent(ctx, target);
		intent.putExtra("house", house);
		ctx.startActivity(intent);
	}

	public void onEventMainThread(String str) {
		// house is null when onCreate returned early, yet events still arrive until onDestroy
		// unregisters.
		if (house == null) {
			return;
		}
		// Events match only by exact string; any other String is ignored.
		if (str.equals("LFTHideNOTEBTN")) {
			// 已秒杀支付,不再显示按钮
			nextBtn.setVisibility(View.GONE);
		} else if (str.equals("LFTREFRESHMIAOSHALIST")) {
			if (FangYuan_SpecialSales.VIEWSTATUS == FangYuan_SpecialSales.VIEWSTATUS_MIAOSHA) {
				getClents();
			}
		}
	}
}
