package com.android.util;

import java.util.ArrayList;
import java.util.Arrays;

public class ListUtil {

	/**
	 * 数组转 ArrayList
	 */
	public static ArrayList<String> arrayToList(String[] arr) {
		ArrayList<String> list = new ArrayList<String>();
		if (arr != null)
			list.addAll(Arrays.asList(arr));
		return list;
	}
}
