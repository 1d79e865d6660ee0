/*
 * Shows the details of one House handed in through the intent extra "house". onCreate binds the
 * views and labels the main button from the FROM extra. setView then fills the header and text
 * fields from the House, and getdata asks the Arean.GetModel endpoint for more data about the same
 * area. The response is handed to HouseService together with this activity's House object, and the
 * yh and hdsj values are then read back from that object. Section visibility follows the static
 * FangYuan_SpecialSales.VIEWSTATUS, and several click actions check the "tel" entry stored under
 * "userInfo" to decide whether the user must log in first.
 */
package com.prinotix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.bgy.activity.frame.BaseActivity;
import com.bgy.activity.frame.Url;
import com.dm.lfthpd.R;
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

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_house_detail)
public class HouseDetail extends BaseActivity {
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
	@ViewInject(R.id.renchoulayout)
	private ViewGroup renchoulayout;
	@ViewInject(R.id.renchouguanlilabel)
	private TextView renchouguanlilabel;
	@ViewInject(R.id.tuijianBottom)
	private ViewGroup tuijianBottom;
	@ViewInject(R.id.tuijinBtn)
	private Button tuijinBtn;
	@ViewInject(R.id.image)
	private ImageView image;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.yhxx)
	private TextView yhxx;
	@ViewInject(R.id.time)
	private TextView time;
	@ViewInject(R.id.address)
	private TextView address;
	/**
	 * Kept so the anonymous listeners below can pass the activity as a Context.
	 */
	private Context ctx;// this
	private House house;
	/**
	 * Value of the FROM extra. Only FROM_TM is tested in this class, so any other value, including
	 * the 0 that Bundle.getInt returns when the key is absent, takes the default path.
	 */
	private int from = 0;
	public static final String FROM = "FROM";
	public static final int FROM_FY = 1;
	public static final int FROM_TM = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		// Injection must run before any view field is touched, because tuijinBtn is used two lines
		// down and is only bound here.
		ViewUtils.inject(this);
		house = (House) getIntent().getSerializableExtra("house");
		from = getIntent().getExtras().getInt(FROM);
		// The label is set before the null check on house, so it runs even when the screen is
		// about to close.
		tuijinBtn.setText(from == FROM_TM ? getString(R.string.dengjistring) : getString(R.string.lijituijie));
		// Without a House nothing can be shown or requested, so the screen closes at once and
		// neither setView nor getdata is reached.
		if (house == null) {
			UIUtil.showToast(ctx, getString(R.string.pub_fail_intent));
			finish();
			return;
		}
		setView();
		getdata();
	}

	private void setView() {
		// A non-empty slide URL wins and the web view takes the header. Otherwise the picture at
		// house.getPath() is loaded into the image view instead.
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
							// Worked example: on a 1080-pixel-wide screen an 800x600 bitmap gives
							// 1080 * 600 / 800 = 810. Multiplying before dividing keeps integer
							// truncation from losing precision early.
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
		areaName.setText(house.getAreaName());
		city.setText("[" + house.getCity() + "]");
		price.setText(house.getAveragePrice());
		houseType.setText(house.getRoomsort());
		yongjin.setText(house.getCommission());
		// Empty when FangYuan_SpecialSales.globalVar is null, otherwise the join format string
		// filled with its sale start date.
		renchouguanlilabel
				.setText(FangYuan_SpecialSales.globalVar == null ? "" : String
						.format(getString(R.string.join), FangYuan_SpecialSales.globalVar.getSaleFaStartDate()));
		// VIEWSTATUS is read once here, so the mode in force when the screen opens decides which
		// section each call gets a true flag for. The tuijian bottom bar gets it outside RENCHOU,
		// the renchou layout only in RENCHOU, and tuijinBtn outside MIAOSHA.
		AppHelper.setVisibleByBoolean(
				FangYuan_SpecialSales.VIEWSTATUS != FangYuan_SpecialSales.VIEWSTATUS_RENCHOU, tuijianBottom);
		AppHelper.setVisibleByBoolean(
				FangYuan_SpecialSales.VIEWSTATUS == FangYuan_SpecialSales.VIEWSTATUS_RENCHOU, renchoulayout);
		AppHelper.setVisibleByBoolean(FangYuan_SpecialSales.VIEWSTATUS != FangYuan_SpecialSales.VIEWSTATUS_MIAOSHA,
				tuijinBtn);
		// The address is shown in parentheses, and an empty or missing address falls back to the
		// noaddr string, also in parentheses.
		if (StringUtil.isNotNullOrEmpty(house.getAddress())) {
			address.setText("(" + house.getAddress() + ")");
		} else {
			address.setText("(" + getString(R.string.noaddr) + ")");
		}
	}

	private void getdata() {
		// The request body has a single entry under an empty key. Its value is the JSON of a
		// Tiaojian that holds only this area's GUID.
		Map<String, String> map = new HashMap<String, String>();
		Tiaojian condition = new Tiaojian();
		condition.setAreaGUID(house.getAreaGUID());
		map.put("", JSON.toJSONString(condition));
		BGYVolley.startRequest(ctx, false, Url.REQUEST_URL_ROOT + "?api=Arean.GetModel", map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String str) {
						// The parse step receives this activity's House, and the checks below read
						// yh and hdsj back from that same object. A field is only overwritten when
						// the value is non-empty, so the layout's own text stays for missing
						// values.
						HouseService.parseHouseDetailString(ctx, house, str);
						if (StringUtil.isNotNullOrEmpty(house.getYh())) {
							yhxx.setText(house.getYh());
						}
						if (StringUtil.isNotNullOrEmpty(house.getHdsj())) {
							time.setText(house.getHdsj());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On network failure only a toast is shown, and the fields filled by
						// setView stay as they are.
						UIUtil.showToast(ctx, getString(R.string.pub_fail_net));
					}
				});
	}

	@OnClick({ R.id.backBtn, R.id.projectInfoRL, R.id.huxing, R.id.renchouguanli, R.id.tuijinBtn, R.id.dial,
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
			// Availability is judged by the address text, but the page opened is Url.XMWZ followed
			// by the area GUID.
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
			// Passes the House as the "house" extra to HouseMoreDetail.
			Intent i = new Intent(ctx, HouseMoreDetail.class);
			i.putExtra("house", house);
			ctx.startActivity(i);
			break;
		case R.id.huxing:
			// Opens the photo album URL in the in-app web view, while an empty URL only shows the
			// nophoto toast.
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

			// A non-empty stored "tel" under "userInfo" counts as logged in. Those users go to
			// NoteRenChou and others to Login, and both receive the House.
			Intent renchouIntent = new Intent(ctx,
					StringUtil.isNotNullOrEmpty(SharedPreferenceUtils.getPrefString(ctx, "userInfo", "tel")) ?
					NoteRenChou.class : Login.class);
			renchouIntent.putExtra("house", house);
			ctx.startActivity(renchouIntent);
			break;
		case R.id.tuijinBtn:
			// A user who is not logged in goes to Login without the House. A logged-in user with
			// userType "0" goes on with the House, to NoteRenChou when the screen was opened with
			// FROM_TM and to Tuijie otherwise. Any other userType only sees the stored salerInfo
			// text as a toast.
			if (StringUtil.isNotNullOrEmpty(SharedPreferenceUtils.getPrefString(ctx, "userInfo", "tel"))) {
				if (SharedPreferenceUtils.getPrefString(ctx, "userInfo", "userType").equals("0")) {
					Intent intent = null;
					if (from == FROM_TM) {
						intent = new Intent(ctx, NoteRenChou.class);
					} else {
						intent = new Intent(ctx, Tuijie.class);
					}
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
		}
	}
}
