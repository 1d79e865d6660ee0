/*
 * Lazily created singleton around JPushInterface.setAliasAndTags. After login it sets the alias
 * and a one-element tag set; cleaning sends an empty alias and an empty set. getInstance ignores
 * its Context argument.
 */
package com.dm.push;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送：设置、清除别名和标签
 */
public class PushUtil {
	private static PushUtil instance;

	private PushUtil() {
	}

	public static synchronized PushUtil getInstance(Context ctx) {
		if (instance == null) {
			instance = new PushUtil();
		}
		return instance;
	}

	/**
	 * 登录后设置标签和别名（别名为手机号）
	 */
	public void setTagAndAlias(Context ctx, String tag, String alias) {
		Set<String> tags = new HashSet<String>();
		tags.add(tag);
		JPushInterface.setAliasAndTags(ctx, alias, tags);
	}

	/**
	 * 退出登录后清除标签和别名
	 */
	public void cleanTagAndAlias(Context ctx) {
		JPushInterface.setAliasAndTags(ctx, "", new HashSet<String>());
	}
}
