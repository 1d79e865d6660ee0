/*
 * Shows the complaint hotline and the sales adviser from the static
 * FangYuan_SpecialSales.globalVar, read once in onCreate. Each row is shown only when its number
 * is non-empty, and tapping it passes that number to UIUtil.showTel. When globalVar is null, both
 * rows are hidden and a toast is shown, but the screen stays open.
 */
package com.prinotix.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.util.AppHelper;
import com.android.util.StringUtil;
import com.android.util.UIUtil;
import com.bgy.activity.frame.BaseActivity;
import com.dm.lfthpd.R;
import com.prinotix.model.GlobalVar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 联系客服: 投诉热线与销售顾问,点击拨打
 */
@ContentView(R.layout.activity_kefu)
public class KefuActivity extends BaseActivity {
	@ViewInject(R.id.hotlineLayout)
	private ViewGroup hotlineLayout;
	@ViewInject(R.id.hotline)
	private TextView hotline;
	@ViewInject(R.id.salesLayout)
	private ViewGroup salesLayout;
	@ViewInject(R.id.salesName)
	private TextView salesName;
	@ViewInject(R.id.salesTel)
	private TextView salesTel;
	private Context ctx;// this
	private GlobalVar globalVar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		ViewUtils.inject(this);
		// Only the reference is kept, so a later reassignment of the static field is not seen
		// while this screen is open.
		globalVar = FangYuan_SpecialSales.globalVar;
		setView();
	}

	private void setView() {
		if (globalVar == null) {
			// With both rows hidden they cannot be tapped, so the click handler never reaches the
			// null globalVar.
			AppHelper.setVisibleByBoolean(false, hotlineLayout, salesLayout);
			UIUtil.showToast(ctx, getString(R.string.pub_fail_intent));
			return;
		}
		hotline.setText(globalVar.getComplaintHotline());
		salesName.setText(globalVar.getSalesName());
		salesTel.setText(globalVar.getSalesTel());
		// The sales row depends only on salesTel, so a name without a number is not shown.
		AppHelper.setVisibleByBoolean(hotlineLayout, StringUtil.isNotNullOrEmpty(globalVar.getComplaintHotline()));
		AppHelper.setVisibleByBoolean(salesLayout, StringUtil.isNotNullOrEmpty(globalVar.getSalesTel()));
	}

	@OnClick({ R.id.backBtn, R.id.hotlineLayout, R.id.salesLayout })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.hotlineLayout:
			UIUtil.showTel(ctx, globalVar.getComplaintHotline());
			break;
		case R.id.salesLayout:
			UIUtil.showTel(ctx, globalVar.getSalesTel());
			break;
		}
	}
}
