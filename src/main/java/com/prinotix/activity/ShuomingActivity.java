/*
 * Loads the flash-sale explanation page from globalVar's SecondKillAboutURL into an HWebView, and
 * closes with a toast when globalVar or the URL is missing. The back key steps through the web
 * history first and leaves the screen only when there is none.
 */
package com.prinotix.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.android.util.StringUtil;
import com.android.util.UIUtil;
import com.bgy.activity.frame.BaseActivity;
import com.dm.lfthpd.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 秒杀活动说明
 */
@ContentView(R.layout.activity_shuoming)
public class ShuomingActivity extends BaseActivity {
	@ViewInject(R.id.webview)
	private HWebView webview;
	private Context ctx;// this

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		ViewUtils.inject(this);
		// globalVar is checked first, so a missing global gives the toast instead of a
		// NullPointerException.
		String url = FangYuan_SpecialSales.globalVar == null ? null
				: FangYuan_SpecialSales.globalVar.getSecondKillAboutURL();
		if (!StringUtil.isNotNullOrEmpty(url)) {
			UIUtil.showToast(ctx, getString(R.string.pub_fail_intent));
			finish();
			return;
		}
		webview.loadUrl(url);
	}

	@OnClick({ R.id.backBtn })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			// Returning true consumes the key, so the activity is not finished.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
