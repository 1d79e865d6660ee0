package com.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	// 日期控件写出的格式：日期时间、日期、时间
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "HH:mm" };

	/**
	 * 字符串转日期（"yyyy-MM-dd HH:mm"、"yyyy-MM-dd" 或 "HH:mm"）
	 * 
	 * @return 无法识别时为 null
	 */
	public static Date getDateByStr(String str) {
		if (!StringUtil.isNotNullOrEmpty(str))
			return null;
		String s = str.trim().replace('T', ' ');
		for (String pattern : PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			try {
				return format.parse(s);
			} catch (ParseException e) {
			}
		}
		return null;
	}
}
