package com.android.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

	private static final String TAG = "lfthpd";

	public static void i(Object msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
