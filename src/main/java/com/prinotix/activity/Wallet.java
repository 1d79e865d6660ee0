/*
 * A fragment that inflates the wallet layout and injects its views into this object. Its one click
 * handler, for mycard, opens BindCard when a phone number is stored under "tel" in the "userInfo"
 * preferences, and opens Login when none is stored.
 */
package com.prinotix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.util.SharedPreferenceUtils;
import com.android.util.StringUtil;
import com.android.view.PullListView;
import com.android.view.popupbutton.PopupButton;
import com.bgy.activity.frame.BaseFragment;
import com.dm.lfthpd.R;
import com.prinotix.model.House;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * @fileName Wallet.java
 */
public class Wallet extends BaseFragment {
	private View v;
	@ViewInject(R.id.listView1)
	private PullListView listView;
	private Context ctx;
	public List<House> list;
	@ViewInject(R.id.area)
	private PopupButton areaBtn;
	@ViewInject(R.id.type)
	private PopupButton typeBtn;
	@ViewInject(R.id.tv_count)
	private TextView tv_count;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.activity_wallet_main, container, false);
		// The host activity is kept as ctx; onClick uses it for the preference lookup and the
		// Intents.
		ctx = getActivity();
		// A fragment's views live in the inflated tree, so injection is given v as the root to
		// search.
		ViewUtils.inject(this, v);
		return v;
	}

	@OnClick({R.id.mycard})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mycard:
			// Any stored phone number counts as being logged in; a null or empty value sends the
			// user to Login instead.
			if (StringUtil.isNotNullOrEmpty(SharedPreferenceUtils.getPrefString(ctx,
					"userInfo", "tel"))) {
				Intent i = new Intent(ctx,BindCard.class);
				ctx.startActivity(i);
			} else {
				Intent i = new Intent(ctx, Login.class);
				startActivity(i);
			}
			break;
		}
	}
}
