/*
 * Shows, read-only, the buyer details and house passed from NoteMiaoSha, registers the order on
 * confirm and starts payment, then reports the payment when a result event arrives. commit sends
 * the details to SecondKill.Regist, keeps the returned order number in OrderID and hands it to
 * wxPayUtil.payWithWX. Later, onEventMainThread reacts to an "errCode" string event by calling
 * payComplete, which reads that same OrderID. Every amount shown or sent comes from
 * FangYuan_SpecialSales.globalVar, which must be non-null when this screen is created.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.bgy.activity.frame.BaseActivity;
import com.bgy.activity.frame.Url;
import com.dm.lfthpd.R;
import com.prinotix.model.House;
import com.prinotix.model.MyClents;
import com.prinotix.model.Tiaojian;
import com.prinotix.service.HouseService;
import com.lidroid.xutils.JsonUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import net.sourceforge.simcpux.WXPayUtil;

@ContentView(R.layout.activity_notesure)
public class NoteMiaoShaSure extends BaseActivity{
	@ViewInject(R.id.tel)
	private TextView tel;
	@ViewInject(R.id.idcard)
	private TextView idcard;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.price)
	private TextView price;
	@ViewInject(R.id.address)
	private TextView address;
	
	private Context ctx;
	
	private House house;
	
	
	private MyClents clent;
	private WXPayUtil wxPayUtil;// 专门处理支付的工具类
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		ViewUtils.inject(this);
		house = (House) getIntent().getSerializableExtra("house");
		// The else branch below reads fields of both objects, so the "clent" and "house" extras
		// from NoteMiaoSha are needed here.
		clent = (MyClents) getIntent().getSerializableExtra("clent");
		wxPayUtil = new WXPayUtil(ctx);
		// Without globalVar the screen shows a toast and closes at once, since every amount it
		// shows or sends is read from that value.
		if (FangYuan_SpecialSales.globalVar == null) {
			UIUtil.showToast(ctx, getString(R.string.pub_fail_intent));
			finish();
		} else {
			name.setText(clent.getCstName());
			tel.setText(clent.getHandTel());
			idcard.setText(clent.getCardId());
			// The amount is shown as the raw string from globalVar after a yen sign, e.g. "99"
			// displays as "￥99".
			price.setText("￥"+FangYuan_SpecialSales.globalVar.getSecondKillAmount());
			address.setText(house.getAreaName() + "(" + house.getAddress() +")");
		}
	}
	
	@OnClick({R.id.backBtn,R.id.save,R.id.hdsm})
	public void OnClick(View view){
		switch (view.getId()) {
		case R.id.backBtn:
			finish();
			break;

		case R.id.save:
			commit();
			break;
		case R.id.hdsm:
			Intent intent = new Intent(ctx,ShuomingActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * EventBus calls this on the main thread for String events posted while the activity is a
	 * registered subscriber. Only strings that start with "errCode" and contain a '0' character
	 * lead to the steps below; any other string is ignored.
	 */
	public void onEventMainThread(String event) {
		// 微信支付完成后的检查
		if (event.startsWith("errCode")) {
			try {
				if (event.contains("0")) {
					EventBus.getDefault().post("LFTHideNOTEBTN");
					// payComplete only starts its request, so the finish() below runs before any
					// response arrives.
					payComplete();
					EventBus.getDefault().post(NoteMiaoSha.class);
					finish();
				}
			} catch (Exception e) {
			}
		}
	}
	
	
	/**
	 * Builds the request from the clent and house objects plus the phone saved under
	 * "userInfo"/"tel". Payment starts only when HouseService.parseOrderIdString returns a
	 * non-empty order number.
	 */
	private void commit() {
		if (valid(this)) {
			Map<String, String> map = new HashMap<String, String>();
			Tiaojian tiaojian = new Tiaojian();
			tiaojian.setCstName(clent.getCstName());
			tiaojian.setHandTel(clent.getHandTel());
			tiaojian.setCardId(clent.getCardId());
			tiaojian.setFaID(house.getFaID());
			tiaojian.setAreaGUID(house.getAreaGUID());
			tiaojian.setRoomid(house.getRoomGUID());
			tiaojian.setFxUserHandtel(SharedPreferenceUtils.getPrefString(ctx, "userInfo", "tel"));
			// The price is sent in hundredths of the amount, rounded: "12.5" becomes 1250.0 and
			// then the string "1250". A non-numeric amount string makes parseDouble throw
			// NumberFormatException.
			tiaojian.setPrice(""+Math.round(Double.parseDouble(FangYuan_SpecialSales.globalVar.getSecondKillAmount())*100));
			map.put("", JSON.toJSONString(tiaojian));
			BGYVolley.startRequest(ctx, Url.REQUEST_URL_ROOT
					+ "?api=SecondKill.Regist", map,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							String result = HouseService
									.parseOrderIdString(ctx, response);
							if (StringUtil.isNotNullOrEmpty(result)) {
								OrderID = result;
								// The payment gets the plain amount, not the hundredths sent
								// above, together with the order number and Url.NOTIFY_URL.
								wxPayUtil.payWithWX(
										ctx.getString(R.string.paytitle_miaosha),
										result,
										Double.parseDouble(FangYuan_SpecialSales.globalVar.getSecondKillAmount()),
										Url.NOTIFY_URL);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							UIUtil.showToast(ctx,
									ctx.getString(R.string.pub_fail_net));
						}
					});
		}
	}
	
	
	/**
	 * Assigned only in commit's success callback; payComplete sends nothing while it is null or
	 * empty.
	 */
	private String OrderID;
	
	private void payComplete() {
		Map<String, String> map = new HashMap<String, String>();
		Tiaojian tiaojian = new Tiaojian();
		tiaojian.setOrderID(OrderID);
		if (StringUtil.isNotNullOrEmpty(OrderID)) {
			map.put("", JSON.toJSONString(tiaojian));
			BGYVolley.startRequest(ctx, Url.REQUEST_URL_ROOT
					+ "?api=SecondKill.SetPaySuccess", map,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							if (JsonUtil.isSuccess(ctx, response, null, true, true)) {
								// On server success the list-refresh string is posted and the
								// screen is closed.
								EventBus.getDefault().post("LFTREFRESHMIAOSHALIST");
								finish();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							UIUtil.showToast(ctx,
									ctx.getString(R.string.pub_fail_net));
						}
					});
		}
	}
	
	
}
