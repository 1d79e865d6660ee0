package com.android.upload;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 文件上传回调(BGYVolley.uploadFile)
 * onSuccess / onFailure 由使用者实现
 */
public abstract class UploadHandler extends AsyncHttpResponseHandler {

	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		super.onProgress(bytesWritten, totalSize);
		int progress = totalSize > 0 ? (int) (bytesWritten * 100L / totalSize) : 0;
		onProgress(bytesWritten, totalSize, progress);
	}

	/**
	 * 上传进度
	 * 
	 * @param bytesWritten 已上传字节
	 * @param totalSize 总字节
	 * @param progress 百分比(0-100)
	 */
	public void onProgress(int bytesWritten, int totalSize, int progress) {
	}
}
