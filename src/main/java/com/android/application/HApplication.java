package com.android.application;

import android.app.Application;

import com.android.util.SharedPreferenceUtils;
import com.android.volley.RequestQueue;
import com.bgy.activity.frame.Url;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用：请求队列与图片加载器
 */
public class HApplication extends Application {

	private static HApplication instance;

	private RequestQueue requestQueue;

	public static HApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		SharedPreferenceUtils.setPrefString(this, "systemSetting", "urlRoot", Url.ROOT);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * 全应用共用一个请求队列
	 */
	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = new RequestQueue();
		}
		return requestQueue;
	}
}
