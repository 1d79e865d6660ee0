package com.android.download;

/**
 * 文件下载回调(BGYVolley.downFile),在主线程调用
 */
public abstract class DownLoadHandler {

	/**
	 * 下载完成
	 * 
	 * @param path 保存的文件路径
	 */
	public abstract void onSuccess(String path);

	/**
	 * 下载失败
	 */
	public abstract void onFailure(Throwable error);
}
