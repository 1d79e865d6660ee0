package com.android.util;

/**
 * 对话框回调，按需覆盖
 */
public class OnDialogListener {

	public void onConfirmClick() {
	}

	public void onConfirmClick(String content) {
	}

	public void onCancel() {
	}

	public void onSelect(int position) {
	}

	public void onSelect(int position, String content) {
	}
}
