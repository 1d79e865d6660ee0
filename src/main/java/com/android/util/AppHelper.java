package com.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

public class AppHelper {

	/**
	 * true 显示，false 隐藏（GONE）
	 */
	public static void setVisibleByBoolean(View view, boolean visible) {
		if (view != null)
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public static void setVisibleByBoolean(boolean visible, View... views) {
		if (views == null)
			return;
		for (View view : views)
			setVisibleByBoolean(view, visible);
	}

	/**
	 * 收起当前焦点的软键盘
	 */
	public static void hideBoard(Context ctx) {
		if (!(ctx instanceof Activity))
			return;
		View focus = ((Activity) ctx).getCurrentFocus();
		if (focus == null)
			return;
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context ctx, float dip) {
		float scale = ctx.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * 已安装的、包名符合 pattern（正则）的应用
	 */
	public static List<PackageInfo> getInstalledPackage(Context ctx, String pattern) {
		List<PackageInfo> result = new ArrayList<PackageInfo>();
		List<PackageInfo> packages = ctx.getPackageManager().getInstalledPackages(0);
		if (packages == null)
			return result;
		for (PackageInfo info : packages) {
			if (info.packageName != null && info.packageName.matches(pattern))
				result.add(info);
		}
		return result;
	}
}
