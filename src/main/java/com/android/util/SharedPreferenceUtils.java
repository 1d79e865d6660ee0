/*
 * Wraps SharedPreferences access so that each read or write names its preferences file, which is
 * opened in private mode on every call. The short getters delegate to their overloads with "", 0
 * or false as the default. The setters write with commit, and one method wipes every preferences
 * file of the app.
 */
package com.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/*
 * @describe: SharedPreferences 存取信息
 */
public class SharedPreferenceUtils {

	// 获取缓冲中的String值
	public static String getPrefString(Context ctx, String fileName, String key) {
		return getPrefString(ctx, fileName, key, "");
	}

	// 获取缓冲中的String值
	public static String getPrefString(Context ctx, String fileName,
			String key, String defaultVal) {
		SharedPreferences settings = ctx.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return settings.getString(key, defaultVal);
	}

	public static void setPrefString(Context ctx, String fileName, String key,
			String value) {
		SharedPreferences settings = ctx.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		// commit writes to disk before it returns, so the value is stored once the call ends, and
		// the calling thread waits for the write.
		settings.edit().putString(key, value).commit();
	}

	public static int getPrefInteger(Context ctx, String fileName,
			String key) {
		return getPrefInteger(ctx, fileName, key, 0);
	}

	// 获取缓冲中的Integer值
	public static int getPrefInteger(Context ctx, String fileName, String key,
			int defaultVal) {
		SharedPreferences settings = ctx.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return settings.getInt(key, defaultVal);
	}

	public static void setPrefInteger(Context ctx, String fileName, String key,
			int value) {
		SharedPreferences settings = ctx.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		settings.edit().putInt(key, value).commit();
	}

	public static boolean getPrefBoolean(Context ctx, String fileName,
			String key) {
		return getPrefBoolean(ctx, fileName, key, false);
	}

	// 获取缓冲中的Boolean值
	public static boolean getPrefBoolean(Context ctx, String fileName,
			String key, boolean defaultVal) {
		SharedPreferences settings = ctx.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return settings.getBoolean(key, defaultVal);
	}

	// 删除应用的所有SharedPreferences文件
	public static void cleanSharedPreference(Context context) {
		// Each preferences file is stored as name.xml in shared_prefs under the app's data
		// directory. Nothing happens when that path is missing or is not a directory.
		File file = new File(context.getApplicationInfo().dataDir, "shared_prefs");

		if (file == null || !file.exists()) {
			return;
		}

		if (!file.isDirectory()) {
			return;
		}

		File[] files = file.listFiles();
		// The name before ".xml" is the preferences name, so for "settings.xml" the preferences
		// "settings" are cleared and then the file itself is deleted.
		for (File f : files) {
			// 先清空缓存中的内容，免得之后读到或写回旧值
			context.getSharedPreferences(f.getName().split("\\.xml")[0],
					Context.MODE_PRIVATE).edit().clear().commit();
			f.delete();
		}
	}

}
