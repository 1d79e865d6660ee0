/*
 * Edits the bank card bound to the user: bank name, account number and account holder name. The
 * fields are prefilled from the userInfo preferences. The bank is chosen by opening CardType,
 * which posts the tapped button's view id as a string that onEventMainThread turns back into a
 * bank name. Saving sends the three values to mlxyUser.EditBank and, on success, writes them back
 * to preferences so the next visit shows them.
 */
package com.prinotix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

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
import com.prinotix.model.Tiaojian;
import com.lidroid.xutils.JsonUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_bindcard)
public class BindCard extends BaseActivity{

	private Context ctx;
	
	@ViewInject(R.id.type)
	private EditTextWithValidator type;
	
	@ViewInject(R.id.name)
	private EditTextWithValidator name;
	
	@ViewInject(R.id.cardNo)
	private EditTextWithValidator cardNo;
	
	@ViewInject(R.id.save)
	private Button save;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		ViewUtils.inject(this);
		setView();
	}

	
	
	/**
	 * A non-empty saved holder name is read as a card already being bound, so the save button is
	 * relabelled with the xg string; bank and account number are filled in either way.
	 */
	private void setView() {
		cardNo.setText(SharedPreferenceUtils.getPrefString(ctx, "userInfo", "BankAccount"));
		type.setText(SharedPreferenceUtils.getPrefString(ctx, "userInfo", "Bank"));
		String nameString = SharedPreferenceUtils.getPrefString(ctx, "userInfo", "BankAccountName");
		if(StringUtil.isNotNullOrEmpty(nameString)){
			name.setText(nameString);
			save.setText(getString(R.string.xg));
		}
	}



	/**
	 * EventBus calls this by name for String events on the main thread while the activity is
	 * registered. The string is parsed as an int and matched against the same view ids that
	 * CardType posts; for example a tap on R.id.gs arrives as that id in decimal and sets the gs
	 * bank name. Ids outside the five cases leave the field unchanged.
	 */
	public void onEventMainThread(String event) {
		try {
			switch (Integer.parseInt(event)) {
			case R.id.js:
				type.setText(getString(R.string.js));
				break;
				
			case R.id.gs:
				type.setText(getString(R.string.gs));
				break;
				
			case R.id.ny:
				type.setText(getString(R.string.ny));
				break;
				
			case R.id.zs:
				type.setText(getString(R.string.zs));
				break;
				
			case R.id.zh:
				type.setText(getString(R.string.zh));
				break;
			}

		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	
	
	@OnClick({ R.id.backBtn,R.id.save,R.id.type,2131034170,2131034171 })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
			
		case R.id.save:
			commit();
			break;

		// The bank field opens the chooser screen instead of taking typed text.
		case R.id.type:
			startActivity(new Intent(ctx, CardType.class));
			break;
		}
	}

	
	
	
	/**
	 * Sends only when valid(...) accepts the form; the user id comes from preferences, the other
	 * three values from the fields.
	 */
	private void commit() {
		if (valid(BindCard.this)) {
			Map<String, String> map = new HashMap<String, String>();
			Tiaojian condition = new Tiaojian();
			condition.setUserID(SharedPreferenceUtils.getPrefString(ctx, "userInfo","UserGUID"));
			condition.setBank(StringUtil.getEditTextString(type));
			condition.setBankAccount(StringUtil.getEditTextString(cardNo));
			condition.setBankAccountName(StringUtil.getEditTextString(name));			
			map.put("",JSON.toJSONString(condition));
			BGYVolley.startRequest(ctx, Url.REQUEST_URL_ROOT + "?api=mlxyUser.EditBank", map,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// The values stored in preferences are read from the fields again when
							// the response arrives, not captured when the request was sent, so
							// edits made while it is pending are what get stored.
							if(JsonUtil.isSuccess(ctx, response, true)){
								SharedPreferenceUtils.setPrefString(ctx, "userInfo", "Bank", StringUtil.getEditTextString(type));
								SharedPreferenceUtils.setPrefString(ctx, "userInfo", "BankAccount", StringUtil.getEditTextString(cardNo));
								SharedPreferenceUtils.setPrefString(ctx, "userInfo", "BankAccountName", StringUtil.getEditTextString(name));	
								finish();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							UIUtil.showToast(ctx,getString(R.string.pub_fail_net));
						}
					});
		}
	}
}
