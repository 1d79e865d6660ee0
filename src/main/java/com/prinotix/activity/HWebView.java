/*
 * Extends the SDK WebView so that every instance, whichever constructor built it, gets the same
 * setup from setting(): a 2dp progress bar pinned to the top, zoomable wide-viewport settings with
 * caches in private app directories, default page and progress clients, a download listener and
 * cookie support. The session string is read from preferences once, at construction. Through
 * MywebViewClient it is attached as a cookie only to URLs whose host matches Url.ROOT. Downloads
 * go from MyWebViewDownLoadListener to DownloaderTask, which saves the file in the external
 * storage root on a background thread. The file is then opened with a generic view intent if it is
 * an image, or with a fixed office-viewer activity otherwise.
 */
package com.prinotix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.android.util.AppHelper;
import com.android.util.SharedPreferenceUtils;
import com.android.util.UIUtil;
import com.bgy.activity.frame.Url;
import com.dm.lfthpd.R;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class HWebView extends WebView {
	// Custom page client. Inside the constructor this field is still null, so it takes effect only
	// through setBgyWebViewClient.
	private WebViewClient bgyWebViewClient;
	// Custom progress client. Like the page client, it is installed only through
	// setBgyWebChromeClient.
	private WebChromeClient bgyWebChromeClient;
	// The bar added as a child in setting(). MyChromeClient reads this field on every callback.
	private ProgressBar progressBar;
	private Context ctx;
	// Cookie string read from the "sys" preferences once, in setting(). Later preference changes
	// reach only new instances, or DownloaderTask, which reads the preference again.
	private String sessionString;
	private CookieManager cookieManager;

	public HWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Every constructor runs setting() after the superclass is built, so all inflation paths
		// get the same configuration.
		setting(context);
	}

	public HWebView(Context context, AttributeSet attrs, int defStyle,
			boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		setting(context);
	}

	public HWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setting(context);
	}

	public HWebView(Context context) {
		super(context);
		setting(context);
	}

	/**
	 * 设置进度条是否可见
	 * 
	 * @param visiable
	 */
	public void setProgressBarVis(boolean visiable) {
		AppHelper.setVisibleByBoolean(progressBar, visiable);
	}

	// Returning false leaves the long press unconsumed, so the default long-press handling still
	// runs. Field initializers run before setting(), so this is non-null when it is registered.
	OnLongClickListener mLongClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			return false;
		}
	};

	private void setting(Context context) {
		this.ctx = context;
		progressBar = new ProgressBar(ctx, null,
				android.R.attr.progressBarStyleHorizontal);
		// The bar is full width and 2dp tall with gravity TOP, so it draws as a thin strip over
		// the top of the page.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, AppHelper.dip2px(ctx, 2));
		params.gravity = Gravity.TOP;
		progressBar.setLayoutParams(params);
		addView(progressBar);
		setOnLongClickListener(mLongClickListener);

		// When the SDK returns no extension, only a log line is written and the rest of the setup
		// still runs.
		if (getX5WebViewExtension() != null) {
			ProxyWebViewClientExtension proxyWebViewClientExtension = new ProxyWebViewClientExtension() {
				@Override
				public Object onMiscCallBack(String method, Bundle args) {
					return null;
				}
			};
			getX5WebViewExtension().setWebViewClientExtension(
					proxyWebViewClientExtension);
		}else{
			Log.e("robins", "CoreVersion");
		}

		final WebSettings webSetting = getSettings();
		webSetting.setJavaScriptEnabled(true);//设置可以运行js
		webSetting.setAllowFileAccess(true);//设置可以访问文件
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//重新布局，缩放这个网页以适应显示
		webSetting.setSupportZoom(true);//支持缩放
		webSetting.setBuiltInZoomControls(true);//设置是否显示缩放按钮
		webSetting.setUseWideViewPort(true);//使用宽视口
		webSetting.setSupportMultipleWindows(false);//不支持多窗口
		webSetting.setLoadWithOverviewMode(true);//宽屏适配模式

		webSetting.setAppCacheEnabled(true);// 启用应用缓存
		webSetting.setDatabaseEnabled(true);// 启用数据库存储
		webSetting.setDomStorageEnabled(true);
		webSetting.setGeolocationEnabled(true);// 启用定位
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);// 缓存大小不限
		webSetting.setAppCachePath(ctx.getDir("appcache", Context.MODE_PRIVATE).getPath());// 设置缓存路径
		webSetting.setDatabasePath(ctx.getDir("databases", Context.MODE_PRIVATE).getPath());// 设置数据库路径
		webSetting.setGeolocationDatabasePath(ctx.getDir("geolocation", Context.MODE_PRIVATE)
				.getPath());// 设置定位权限缓存
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);// 是否开启插件
		webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);// 设置网页渲染高优先级
		// Build.VERSION.SDK holds the API level as a string. From API 11 a setting hides the zoom
		// buttons; below that the reflection helper does it.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB)
			webSetting.setDisplayZoomControls(false);
		else
			setZoomControlGone(this);
		// 设置UA，标识请求来自APP
		webSetting.setUserAgentString(webSetting.getUserAgentString()
				+ "YousoftApp");

		// 显示效果
		setDrawingCacheEnabled(true);
		setHorizontalScrollBarEnabled(false);// 水平不显示滚动条
		setVerticalScrollBarEnabled(false);// 垂直不显示滚动条

		// 重写点击效果
		setWebViewClient(bgyWebViewClient == null ? new MywebViewClient()
				: bgyWebViewClient);

		// 重写进度条效果
		setWebChromeClient(bgyWebChromeClient == null ? new MyChromeClient()
				: bgyWebChromeClient);

		// 文件下载效果
		setDownloadListener(new MyWebViewDownLoadListener());

		// 获取保存的session id
		sessionString = SharedPreferenceUtils.getPrefString(ctx, "sys",
				"session");

		// createInstance must come before any CookieSyncManager.getInstance() call, both here and
		// in setSessionString.
		CookieSyncManager.createInstance(ctx);
		cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		CookieSyncManager.getInstance().sync(); // 使cookie立刻生效
	}

	/**
	 * 保存 session id
	 * 
	 * @param url
	 *            webview 地址
	 */
	public void setSessionString(String url) {
		// Stores the cached session string as a cookie for url and flushes it. MywebViewClient
		// calls this only for URLs that pass isOwnServer.
		cookieManager.setCookie(url, sessionString); // 设置session
		CookieSyncManager.getInstance().sync(); // 使cookie立刻生效
	}

	/**
	 * 地址是否在本应用的服务器上：session 只发给它
	 */
	private static boolean isOwnServer(String url) {
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(Url.ROOT).getHost());
	}

	/**
	 * 通过反射隐藏缩放按钮
	 */
	public void setZoomControlGone(View view) {
		Field field;
		try {
			// Looks up the private field on the WebView class imported here. If the field is
			// missing or inaccessible, the exception is printed and the zoom buttons are left
			// unchanged.
			field = WebView.class.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			// The replacement controller's zoom controls are set to GONE before the controller is
			// injected into the view.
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

	class MyChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, final int progress) {
			// Any value below 100 shows the bar and sets its level; exactly 100 hides it. For
			// example, 40 followed by 100 shows a 40% strip that then disappears.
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

	/**
	 * 自定义的WebViewClient类
	 */
	class MywebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 在这里向webview中添加session（只给本应用的服务器）
			if (isOwnServer(url))
				setSessionString(url);

			// The session cookie is set before loading, so this request carries it. Returning true
			// marks the load as handled here, which keeps navigation inside this view.
			view.loadUrl(url);
			return true;
		}

	}

	// ###########h5交互特效##################################################

	private abstract class AppInterface {
		/**
		 * H5调用 返回首页
		 */
		public void backToHome() {
			((Activity) ctx).runOnUiThread(new Runnable() {

				// The casts require ctx to be an Activity. finish() is posted through
				// runOnUiThread, so backToHome can be called from any thread.
				@Override
				public void run() {
					((Activity) ctx).finish();
				}
			});
		}

		public abstract void reLoad();
	}

	private interface IAppInterface {
		void reLoad();
	}

	// ######################################################################
	/**
	 * 自定义webviewdownload listener
	 * 
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition,
				String mimetype, long contentLength) {
			// Proceeds only when external storage is mounted and its path is non-empty. Only the
			// URL is passed, because DownloaderTask chooses the file name itself.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)
					&& !Environment.getExternalStorageDirectory().getPath()
							.equals("")) {
				Toast.makeText(ctx, ctx.getString(R.string.HWebView_opening),
						Toast.LENGTH_LONG).show();
				DownloaderTask task = new DownloaderTask();
				task.execute(new String[] { url });
			} else {
				// Otherwise a centered toast is shown and nothing is downloaded.
				Toast toast = Toast.makeText(ctx,
						(ctx.getString(R.string.pub_sd_nouse)),
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}

	}

	// Takes a single URL and returns the saved file name, or null. onPostExecute then runs on the
	// UI thread and decides how to open the file.
	class DownloaderTask extends AsyncTask<String, Void, String> {
		public DownloaderTask() {
			super();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String filePath = "";
			try {
				URL url = new URL(params[0]);
				URLConnection conn = url.openConnection();
				// The session is read from preferences again here. It is sent as a Cookie header
				// only to the app's own host.
				String cookie = SharedPreferenceUtils.getPrefString(ctx, "sys",
						"session");
				if (isOwnServer(params[0]))
					conn.setRequestProperty("Cookie", cookie);
				// getHeaderField opens the connection, so the Cookie property must be set before
				// this line; request properties cannot be changed after connecting.
				String header = conn.getHeaderField("Content-Disposition"); // 截取头部获取文件名称及类型，不带目录
				// guessFileName takes the name from the Content-Disposition header or from the URL
				// path, without any directory.
				String filename = URLUtil.guessFileName(params[0], header, null);

				// The file is written straight into the external storage root. FileOutputStream
				// overwrites any existing file with the same name.
				filePath = Environment.getExternalStorageDirectory().getPath()
						+ File.separator + filename;
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(filePath);
				try {
					// Copies in 1 KB chunks until read returns -1. The finally block closes both
					// streams even if a write throws.
					byte[] tmp = new byte[1024];
					int i = 0;
					while ((i = is.read(tmp)) != -1) {
						fos.write(tmp, 0, i);
					}
				} finally {
					fos.close();
					is.close();
				}
				// On success this returns the bare file name, not filePath. onPostExecute rebuilds
				// the full path from the storage root.
				return filename;
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, whether network or file, yields null, which onPostExecute reports
				// with the network-failure message.
				filePath = null;
			}
			return filePath;
		}

		@Override
		protected void onPostExecute(String filePath) {
			super.onPostExecute(filePath);
			// The progress dialog is dismissed whatever the outcome.
			UIUtil.dismissProgressDialog();
			if (filePath == null) {

				Toast toast = Toast.makeText(ctx,
						(getResources().getString(R.string.pub_fail_net)),
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			File file = new File(Environment.getExternalStorageDirectory()
					.getPath(), filePath);
			String path = file.getPath();

			// This is a substring check in lowercase or all-uppercase only, so "a.Jpg" falls
			// through to the office-viewer branch.
			if (path.contains(".jpg") || path.contains(".png")
					|| path.contains(".JPG") || path.contains(".PNG")
					|| path.contains(".JPEG") || path.contains(".jpeg")) {
				openFiles(ctx, file.getPath());
			} else {
				Intent intent = new Intent();
				// If no package matching this pattern is installed, a toast is shown and nothing
				// is opened.
				if (AppHelper.getInstalledPackage(ctx, "cn.wps.moffice.*")
						.isEmpty()) {
					UIUtil.showToast(ctx, ctx.getString(R.string.pub_check_wps));
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("OpenMode", "ReadOnly"); // 打开模式：只读
				bundle.putBoolean("SendCloseBroad", true); // 关闭时是否发送广播
				bundle.putString("ThirdPackage", ctx.getPackageName());// 传递第三方包名(用于激活广播)

				bundle.putBoolean("CleanCopyPath", true);// 清除第三方进程下的拷贝目录
				bundle.putBoolean("ClearBuffer", true);// 清除第三方进程下的缓存对象
				bundle.putBoolean("ClearTrace", true);// 清除进程下的所有痕迹
				bundle.putBoolean("ClearFile", true);// true代表文件被清除,false代表文件正常关闭,默认为false

				// NEW_TASK lets ctx start the activity even when ctx is not an Activity. The
				// explicit class name targets one fixed viewer; if it is absent, the exception is
				// only printed.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 设置标记
				intent.setAction(Intent.ACTION_VIEW);
				intent.setClassName("cn.wps.moffice_eng",
						"cn.wps.moffice.documentmanager.PreStartActivity");
				Uri uri = Uri.fromFile(file);
				intent.setData(uri);
				intent.putExtras(bundle);
				try {
					ctx.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}

	/**
	 * 根据扩展名返回文件的MIME类型
	 * 
	 * @param file
	 * @return
	 */
	public static String getFileMIMEType(File file) {
		String type = "*";
		/* 取得文件名 */
		String fName = file.getName();
		if (fName.endsWith("apk")) {
			type = "application/vnd.android.package-archive";
		} else if (fName.endsWith("mp3") || fName.endsWith("wma")) {
			type = "audio";
		} else if (fName.endsWith("mp4") || fName.endsWith("3gp")) {
			type = "video";
		} else if (fName.endsWith("jpg") || fName.endsWith("gif")
				|| fName.endsWith("png")) {
			type = "image";
		} else if (fName.endsWith("txt") || fName.endsWith("log")) {
			type = "text";
		}
		type += "/*";
		return type;
	}

	/**
	 * 用系统应用打开文件
	 */
	public static void openFiles(Context ctx, String filePath) {

		File file = new File(filePath);
		file.getName();
		// 直接打开文件
		// 获取后缀名
		String type = getFileMIMEType(file);
		// Starts ACTION_VIEW on the file URI with the derived type. NEW_TASK allows a non-Activity
		// context, and any start failure is only printed.
		Intent filesIntent = new Intent();
		filesIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		filesIntent.setAction(Intent.ACTION_VIEW);
		filesIntent.setDataAndType(Uri.fromFile(file), type);
		try {
			ctx.startActivity(filesIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// Stops parent views from intercepting this gesture, so the page itself receives drags and
		// zooms. The event is then handled as usual.
		requestDisallowInterceptTouchEvent(true);

		return super.onTouchEvent(ev);
	}

	public WebViewClient getBgyWebViewClient() {
		return bgyWebViewClient;
	}

	public void setBgyWebViewClient(WebViewClient bgyWebViewClient) {
		// Stored and installed at once, replacing whichever client is active.
		this.bgyWebViewClient = bgyWebViewClient;
		setWebViewClient(bgyWebViewClient);
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		// Only swaps the reference: the new bar is not added to this view and the old bar remains
		// a child. MyChromeClient updates whichever bar is referenced at the time.
		this.progressBar = progressBar;
	}

	public WebChromeClient getBgyWebChromeClient() {
		return bgyWebChromeClient;
	}

	public void setBgyWebChromeClient(WebChromeClient bgyWebChromeClient) {
		this.bgyWebChromeClient = bgyWebChromeClient;
		setWebChromeClient(bgyWebChromeClient);
	}
}
