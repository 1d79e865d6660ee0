package com.android.view.edittextvalidator;

import android.widget.EditText;

/**
 * 输入框校验规则
 */
public abstract class Validator {

	protected String errorMessage;

	public Validator(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * 输入框内容是否通过
	 */
	public abstract boolean isValid(EditText editText);
}
