package com.android.view.edittextvalidator;

import android.widget.EditText;

import com.android.util.StringUtil;

/**
 * 内容须与给定的值（或另一个输入框的内容）相同
 */
public class SameValueValidator extends Validator {

	private String expected;
	private EditText other;

	public SameValueValidator(String expected, String errorMessage) {
		super(errorMessage);
		this.expected = expected;
	}

	public SameValueValidator(EditText other, String errorMessage) {
		super(errorMessage);
		this.other = other;
	}

	@Override
	public boolean isValid(EditText editText) {
		String value = other != null ? StringUtil.getEditTextString(other) : (expected == null ? "" : expected);
		return value.equals(StringUtil.getEditTextString(editText));
	}
}
