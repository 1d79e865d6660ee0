/*
 * Thin wrappers over android.util.Log: a logs at info level, b at error level.
 */
package com.tencent.smtt.sdk;

import android.util.Log;

/**
 * X5 签名校验(com.tencent.smtt.sdk.a.a)的日志
 */
public class b_2 {

	public static void a(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void b(String tag, String msg) {
		Log.e(tag, msg);
	}
}
