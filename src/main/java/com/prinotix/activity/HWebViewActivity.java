/*
 * Shows one page in a platform WebView, inside an activity whose layout and views are injected by
 * annotations. onCreate reads the URL and TITLE extras and shows a toast and finishes when the URL
 * is empty. setView then configures the view and loads the URL. Links open inside the view, the
 * progress bar tracks loading, and the back key steps through page history before closing the
 * screen.
 */
package com.prinotix.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.android.util.StringUtil;
import com.android.util.UIUtil;
import com.bgy.activity.frame.BaseActivity;
import com.dm.lfthpd.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;

@ContentView(R.layout.activity_webview)
public class HWebViewActivity extends BaseActivity {
	/**
	 * Keys for the intent extras read in onCreate.
	 */
	public static final String TITLE = "TITLE";
	public static final String WATERMARKTEXT="WATERMARKTEXT";
	public static final String URL = "URL";
	private Context ctx;
	@ViewInject(R.id.progressBar1)
	private ProgressBar progressBar;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.webview)
	private WebView webView;
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		// Injection must run before title and webView are used; the layout itself comes from
		// @ContentView.
		ViewUtils.inject(this);

		// getExtras() must be non-null, so the starting intent has to carry extras.
		url = getIntent().getExtras().getString(URL);
		if (!StringUtil.isNotNullOrEmpty(url)) {
			UIUtil.showToast(ctx, getString(R.string.pub_fail_intent));
			finish();
		}
		title.setText(getIntent().getExtras().getString(TITLE));
		setView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setView() {
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(true);
		ws.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		ws.setBuiltInZoomControls(true);
		ws.setAllowFileAccess(true);
		ws.setBlockNetworkImage(false);
		ws.setBlockNetworkLoads(false);
		ws.setDomStorageEnabled(true);
		// Below API 11 the reflection helper hides the zoom buttons instead.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB)
			ws.setDisplayZoomControls(false);
		else
			setZoomControlGone(webView);

		webView.setWebViewClient(new webViewClient());
		webView.setWebChromeClient(new chromeClient());
		webView.loadUrl(url);
	}

	/**
	 * 通过反射隐藏缩放按钮
	 */
	public void setZoomControlGone(View view) {
		Field field;
		try {
			// Looks up the private field on android.webkit.WebView. Any failure is only printed.
			field = WebView.class.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			@SuppressWarnings("deprecation")
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(
					view);
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
			try {
				field.set(view, mZoomButtonsController);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	class chromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, final int progress) {
			// Below 100 the bar is shown at that value; 100 hides it.
			if (progress != 100) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(progress);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);

		}
	}

	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link in this same view and returns true, so navigation never leaves the
			// activity.
			view.loadUrl(url);
			return true;
		}
	}

	@OnClick(value = { R.id.backBtn })
	public void onClick(View v) {
		switch (v.getId()) {
		// The header back button closes the activity directly, skipping page history.
		case R.id.backBtn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// Back moves one page back while history exists, otherwise it closes the activity;
		// returning true consumes the key. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack())
				webView.goBack();
			else
				finish();
		} else
			result = super.onKeyDown(keyCode, event);

		return result;
	}
}
