/*
 * Collects a buyer's name, phone and ID number for one house and passes them, with the house, to
 * NoteMiaoShaSure for confirmation. The amount hint is read from FangYuan_SpecialSales.globalVar,
 * so that shared value must be set before this screen opens. payComplete sends OrderID to
 * SecondKill.SetPaySuccess and, on success, posts the list-refresh string and closes the screen.
 */
package com.prinotix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.prinotix.model.MyClents;
import com.prinotix.model.Tiaojian;
import com.lidroid.xutils.JsonUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import net.sourceforge.simcpux.WXPayUtil;

@ContentView(R.layout.activity_note)
public class NoteMiaoSha extends BaseActivity{
	@ViewInject(R.id.tel)
	private EditTextWithValidator tel;
	@ViewInject(R.id.idcard)
	private EditTextWithValidator idcard;
	@ViewInject(R.id.name)
	private EditTextWithValidator name;
	@ViewInject(R.id.price)
	private TextView price;
	@ViewInject(R.id.address)
	private TextView address;
	
	private Context ctx;
	
	private House house;
	
	private WXPayUtil wxPayUtil;// 专门处理支付的工具类
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		ViewUtils.inject(this);
		// The House arrives as a Serializable extra under "house"; commit forwards the same object
		// to the next screen.
		house = (House) getIntent().getSerializableExtra("house");
		wxPayUtil = new WXPayUtil(ctx);
		// With no globalVar only a toast is shown, and the screen stays open with the amount hint
		// and address left unset.
		if (FangYuan_SpecialSales.globalVar == null) {
			UIUtil.showToast(ctx, getString(R.string.pub_fail_intent));
		} else {
			price.setHint(String.format(getString(R.string.payamount),FangYuan_SpecialSales.globalVar.getSecondKillAmount()));
			// The address reads as the area name followed by the address in parentheses, e.g. area
			// "A" and address "B" give "A(B)".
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
	 * Only when valid(this) returns true are the three field texts copied into a MyClents and sent
	 * with the house under the "clent" and "house" keys that NoteMiaoShaSure reads back.
	 */
	private void commit() {
		if (valid(this)) {
			Intent intent = new Intent(ctx,NoteMiaoShaSure.class);
			MyClents clent = new MyClents();
			clent.setCstName(StringUtil.getEditTextString(name));
			clent.setHandTel(StringUtil.getEditTextString(tel));
			clent.setCardId(StringUtil.getEditTextString(idcard));
			intent.putExtra("clent", clent);
			intent.putExtra("house", house);
			startActivity(intent);
		}
	}
	
	
	private String OrderID;
	
	private void payComplete() {
			Map<String, String> map = new HashMap<String, String>();
			Tiaojian tiaojian = new Tiaojian();
			tiaojian.setOrderID(OrderID);
			// The Tiaojian holds only the order ID and is serialized to JSON as the map's single
			// entry.
			map.put("", JSON.toJSONString(tiaojian));
			BGYVolley.startRequest(ctx, Url.REQUEST_URL_ROOT
					+ "?api=SecondKill.SetPaySuccess", map,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// JsonUtil.isSuccess judges the response text, and only then is the
							// refresh string posted and the screen closed; a network error only
							// shows a toast.
							if (JsonUtil.isSuccess(ctx, response, null, true, true)) {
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
