/*
 * Shows one House from the "house" extra as a header above a pull-to-refresh list of related House
 * rows. onCreate inflates the header layout, binds views from it and from the activity layout, and
 * hands over to setView. setView fills the header, sets which controls appear from the static
 * FangYuan_SpecialSales.VIEWSTATUS, attaches header and adapter to the PullListView and starts the
 * first load. getdata sends a shared Tiaojian condition, whose page index follows listView.index,
 * to an API chosen by VIEWSTATUS and feeds the result through the list view in pages of 20. The
 * click handler offers the same actions as HouseDetail, plus a link to that screen.
 */
package com.prinotix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.util.AppHelper;
import com.android.util.OnDialogListener;
import com.android.util.SharedPreferenceUtils;
import com.android.util.StringUtil;
import com.android.util.UIUtil;
import com.android.view.PullListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.bgy.activity.frame.BaseActivity;
import com.bgy.activity.frame.Url;
import com.dm.lfthpd.R;
import com.prinotix.adapter.HouseListAdapterDetail_SpecialSales;
import com.prinotix.model.House;
import com.prinotix.model.Tiaojian;
import com.prinotix.service.HouseService;
import com.prinotix.service.UtilTools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:房源特卖
 */
@ContentView(R.layout.activity_house_detailspecialsales)
public class HouseDetail_SpecialSales extends BaseActivity {
	public static final String FROM = "FROM";
	public static final int FROM_LF = 1;
	public static final int FROM_TM = 2;
	@ViewInject(R.id.webview)
	private HWebView webview;
	@ViewInject(R.id.areaName)
	private TextView areaName;
	@ViewInject(R.id.city)
	private TextView city;
	@ViewInject(R.id.price)
	private TextView price;
	@ViewInject(R.id.houseType)
	private TextView houseType;
	@ViewInject(R.id.yongjin)
	private TextView yongjin;
	@ViewInject(R.id.yongjinlayout)
	private ViewGroup yongjinlayout;
	@ViewInject(R.id.renchouguanli)
	private Button renchouguanli;
	@ViewInject(R.id.renchouguanlilabel)
	private TextView renchouguanlilabel;
	@ViewInject(R.id.tuijinBtn)
	private Button tuijinBtn;
	@ViewInject(R.id.image)
	private ImageView image;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.listView)
	private PullListView listView;
	@ViewInject(R.id.yhxx)
	private TextView yhxx;
	@ViewInject(R.id.time)
	private TextView time;
	@ViewInject(R.id.address)
	private TextView address;
	private Context ctx;// this
	private LayoutInflater inflater;
	private House house;
	private HouseListAdapterDetail_SpecialSales adapter;
	/**
	 * Backing list shared by the adapter and the list view's page handling, kept across refreshes
	 * and load-more calls.
	 */
	private List<House> list;
	/**
	 * Persists across requests, so the page size set once in setView stays in every later request.
	 */
	private Tiaojian condition;
	/**
	 * Header view added to the list as its head view, so the header fields scroll together with
	 * the rows.
	 */
	private ViewGroup topView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		inflater = LayoutInflater.from(ctx);
		// Inflated without a parent because the PullListView receives it as a head view later in
		// setView.
		topView = (ViewGroup) inflater.inflate(R.layout.view_housedetailspecialsales, null);
		// Header views are bound from topView first, then the remaining views from the activity's
		// content layout. Both must happen before setView touches any field.
		ViewUtils.inject(this, topView);
		ViewUtils.inject(this);
		house = (House) getIntent().getSerializableExtra("house");
		// A missing House closes the screen before setView, so no request is ever sent.
		if (house == null) {
			UIUtil.showToast(ctx, getString(R.string.pub_fail_intent));
			finish();
			return;
		}
		setView();
	}

	private void setView() {
		if (StringUtil.isNotNullOrEmpty(house.getSlideURL())) {
			webview.setVisibility(View.VISIBLE);
			image.setVisibility(View.GONE);
			webview.loadUrl(house.getSlideURL());
		} else {
			image.setVisibility(View.VISIBLE);
			webview.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(house.getPath(), image,
					UtilTools.getOptions(true), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								// scale the image height to the screen width, keeping its aspect ratio
								image.getLayoutParams().height = AppHelper
										.getWidth(ctx)
										* loadedImage.getHeight()
										/ loadedImage.getWidth();
							}

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
		}
		// The page size of 20 must stay in step with the 20 passed to setFootViewContent in
		// getdata.
		condition = new Tiaojian();
		condition.setPageSize("20");
		areaName.setText(house.getAreaName());
		yongjin.setText(house.getCommission());
		// Empty when globalVar is null, otherwise the join text filled with the sale start date.
		renchouguanlilabel
				.setText(FangYuan_SpecialSales.globalVar == null ? "" : String
						.format(getString(R.string.join), FangYuan_SpecialSales.globalVar.getSaleFaStartDate()));
		// VIEWSTATUS is read once here. The renchou button and its label get a true flag only in
		// RENCHOU mode, and tuijinBtn with the yongjin layout only in QIANGFANG mode.
		AppHelper.setVisibleByBoolean(
				FangYuan_SpecialSales.VIEWSTATUS == FangYuan_SpecialSales.VIEWSTATUS_RENCHOU, renchouguanli,
				renchouguanlilabel);
		AppHelper.setVisibleByBoolean(
				FangYuan_SpecialSales.VIEWSTATUS == FangYuan_SpecialSales.VIEWSTATUS_QIANGFANG, tuijinBtn,
				yongjinlayout);
		// A present address is shown without parentheses, while the noaddr fallback is wrapped in
		// them.
		if (StringUtil.isNotNullOrEmpty(house.getAddress())) {
			address.setText(house.getAddress());
		} else {
			address.setText("(" + getString(R.string.noaddr) + ")");
		}
		list = new ArrayList<House>();
		// The adapter gets the parent House and the same list instance that getdata passes to
		// setFootViewContent, so notifyDataSetChanged picks up whatever that call leaves in it.
		adapter = new HouseListAdapterDetail_SpecialSales(ctx, house, list);
		listView.addCustomerHeadView(topView);
		listView.setAdapter(adapter);
		listView.setonRefreshListener(new PullListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// getdata sets the page index again from listView.index, so the value actually
				// sent is the list view's counter at request time.
				condition.setPageIndex(1 + "");
				getdata();
			}
		});
		listView.setOnLoadMoreListener(new PullListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				condition.setPageIndex(listView.index + "");
				getdata();
			}
		});
		// The first load runs as a refresh started from code, before any user gesture.
		listView.onRefreshStart();
		getdata();
	}

	private void getdata() {
		Map<String, String> map = new HashMap<String, String>();
		condition.setAreaGUID(house.getAreaGUID());
		// FaID is sent only in MIAOSHA mode. Otherwise it is null, which fastjson leaves out of
		// the JSON under its default settings.
		condition.setFaID(FangYuan_SpecialSales.VIEWSTATUS == FangYuan_SpecialSales.VIEWSTATUS_MIAOSHA ? house
				.getFaID() : null);
		condition.setPageIndex(listView.index + "");
		// Arean.GetTeMaiList is the fallback when VIEWSTATUS matches none of the three cases. In
		// MIAOSHA mode, for example, the URL ends in ?api=Room.GetSecondKillList and the body also
		// carries the FaID.
		String api = "Arean.GetTeMaiList";
		switch (FangYuan_SpecialSales.VIEWSTATUS) {
		case FangYuan_SpecialSales.VIEWSTATUS_RENCHOU:
			api = "Room.GetSaleFaList";
			break;
		case FangYuan_SpecialSales.VIEWSTATUS_MIAOSHA:
			api = "Room.GetSecondKillList";
			break;
		case FangYuan_SpecialSales.VIEWSTATUS_QIANGFANG:
			api = "Room.GetTeMaiList";
			break;
		}
		map.put("", JSON.toJSONString(condition));
		BGYVolley.startRequest(ctx, false, Url.REQUEST_URL_ROOT + "?api=" + api, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String str) {
						// The loop walks the whole list, not only the new page. If the list holds
						// 40 rows after a second page, all 40 are stamped again with the parent
						// house's activity begin and end dates.
						List<House> temp = HouseService.parseHouseDetailString_SpecialSales(ctx, str);
						listView.setFootViewContent(list, temp, 20);
						for (int i = 0, size = list.size(); i < size; i++) {
							list.get(i).setActivityBgDate(house.getActivityBgDate());
							list.get(i).setActivityEndDate(house.getActivityEndDate());
						}
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A null page is passed when nothing arrived. The page index is then taken
						// from listView.index again, so the next request follows the counter the
						// list view keeps.
						listView.setFootViewContent(list, null, 20);
						condition.setPageIndex(listView.index + "");
						adapter.notifyDataSetChanged();
						UIUtil.showToast(ctx, getString(R.string.pub_fail_net));
					}
				});
	}

	@OnClick({ R.id.backBtn, R.id.info, R.id.projectInfoRL, R.id.huxing, R.id.renchouguanli, R.id.tuijinBtn, R.id.dial,
			R.id.houseLocationRL, 2131034230 })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.dial:
			if (StringUtil.isNotNullOrEmpty(house.getTel())) {
				UIUtil.showAskDialog(ctx, getString(R.string.asktel), new OnDialogListener() {
					@Override
					public void onConfirmClick() {
						super.onConfirmClick();
						Intent callIntent = new Intent("android.intent.action.CALL", Uri.parse("tel://" + house.getTel()));
						ctx.startActivity(callIntent);
					}
				});
			} else {
				UIUtil.showToast(ctx, getString(R.string.notel));
			}

			break;
		case R.id.houseLocationRL:
			// Availability is judged by the address text, while the page opened is Url.XMWZ plus
			// the area GUID.
			if (StringUtil.isNotNullOrEmpty(house.getAddress())) {
				Intent locationIntent = new Intent(ctx, HWebViewActivity.class);
				locationIntent.putExtra("URL", Url.XMWZ + house.getAreaGUID());
				locationIntent.putExtra("TITLE", getString(R.string.localtitle));
				ctx.startActivity(locationIntent);
			} else {
				UIUtil.showToast(ctx, getString(R.string.nolocal));
			}
			break;
		case R.id.projectInfoRL:
			Intent i = new Intent(ctx, HouseMoreDetail.class);
			i.putExtra("house", house);
			ctx.startActivity(i);
			break;
		case R.id.huxing:
			if (StringUtil.isNotNullOrEmpty(house.getPhotoalbumURL())) {
				Intent intent = new Intent(ctx, HWebViewActivity.class);
				intent.putExtra("URL", house.getPhotoalbumURL());
				intent.putExtra("TITLE", getString(R.string.huxingtitle));
				startActivity(intent);
			} else {
				UIUtil.showToast(ctx, getString(R.string.nophoto));
			}

			break;
		case R.id.renchouguanli:
			// Opens NoteRenChou with the House directly, with no stored-tel check in this class.
			Intent renchouIntent = new Intent(ctx, NoteRenChou.class);
			renchouIntent.putExtra("house", house);
			ctx.startActivity(renchouIntent);
			break;
		case R.id.tuijinBtn:
			// Same login and userType gate as HouseDetail, except that userType "0" always leads
			// to Tuijie here.
			if (StringUtil.isNotNullOrEmpty(SharedPreferenceUtils.getPrefString(ctx, "userInfo", "tel"))) {
				if (SharedPreferenceUtils.getPrefString(ctx, "userInfo", "userType").equals("0")) {
					Intent intent = new Intent(ctx, Tuijie.class);
					intent.putExtra("house", house);
					ctx.startActivity(intent);
				} else {
					UIUtil.showToast(ctx,
							SharedPreferenceUtils.getPrefString(ctx, "userInfo", "salerInfo"));
				}
			} else {
				Intent intent = new Intent(ctx, Login.class);
				ctx.startActivity(intent);
			}
			break;
		case R.id.info:
			// No FROM extra is added, so HouseDetail reads 0 from getInt and takes its non-FROM_TM
			// path.
			Intent detailIntent = new Intent(ctx, HouseDetail.class);
			detailIntent.putExtra("house", house);
			startActivity(detailIntent);
			break;
		}
	}
}
