package com.android.util;

/**
 * 进度框取消回调
 */
public interface IProgressDialogCallback {

	public void onCancel();
}
