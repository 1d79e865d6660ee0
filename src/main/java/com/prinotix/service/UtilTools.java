/*
 * Builds image display options in which one flag turns memory and disk caching on or off together;
 * EXIF orientation is applied and bitmaps decode as RGB_565, without alpha.
 */
package com.prinotix.service;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class UtilTools {

	/**
	 * 图片显示参数
	 * 
	 * @param cache 是否缓存(内存与磁盘)
	 */
	public static DisplayImageOptions getOptions(boolean cache) {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(cache)
				.cacheOnDisk(cache)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
