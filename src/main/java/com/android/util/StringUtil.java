package com.android.util;

import android.graphics.Paint;
import android.widget.TextView;

import java.net.URLDecoder;

public class StringUtil {

	public static boolean isNotNullOrEmpty(String str) {
		return str != null && str.trim().length() > 0;
	}

	/**
	 * 输入框内容（去首尾空格）
	 */
	public static String getEditTextString(TextView textView) {
		if (textView == null || textView.getText() == null)
			return "";
		return textView.getText().toString().trim();
	}

	/**
	 * UTF-8 URL 解码，解不了时原样返回
	 */
	public static String getUtf8Decode(String str) {
		if (str == null)
			return "";
		try {
			return URLDecoder.decode(str, "UTF-8");
		} catch (Exception e) {
			return str;
		}
	}

	/**
	 * 服务器时间只显示日期："2026-12-10 10:00:00" 或 "2026-12-10T10:00:00" 显示为 "2026-12-10"
	 */
	public static String getDateString(String str) {
		if (!isNotNullOrEmpty(str))
			return "";
		String s = str.trim();
		int end = s.indexOf(' ');
		int t = s.indexOf('T');
		if (t > 0 && (end < 0 || t < end))
			end = t;
		return end > 0 ? s.substring(0, end) : s;
	}

	/**
	 * 给文字加线
	 * 
	 * @param type 0 中划线（删除线，原价），其它 下划线
	 */
	public static void addTextViewLine(TextView textView, int type) {
		int flag = type == 0 ? Paint.STRIKE_THRU_TEXT_FLAG : Paint.UNDERLINE_TEXT_FLAG;
		textView.getPaint().setFlags(textView.getPaint().getFlags() | flag | Paint.ANTI_ALIAS_FLAG);
		textView.invalidate();
	}

	/**
	 * 给文字加线，线与文字用 color 色
	 */
	public static void addTextViewLine(TextView textView, int type, int color) {
		textView.setTextColor(color);
		addTextViewLine(textView, type);
	}
}
