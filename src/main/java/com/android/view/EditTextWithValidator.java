package com.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.android.util.StringUtil;
import com.android.view.edittextvalidator.Validator;
import com.android.volley.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带校验的输入框：默认必填（布局里 required="false" 可改），另可加校验规则
 */
public class EditTextWithValidator extends EditText {

	private boolean required = true;
	private List<Validator> validators = new ArrayList<Validator>();

	public EditTextWithValidator(Context context) {
		super(context);
	}

	public EditTextWithValidator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public EditTextWithValidator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextWithValidator);
		required = typedArray.getBoolean(R.styleable.EditTextWithValidator_required, true);
		typedArray.recycle();
	}

	public void addValidator(Validator validator) {
		validators.add(validator);
	}

	/**
	 * 执行校验
	 * 
	 * @return 第一条错误信息，全部通过为 null
	 */
	public String validate() {
		String text = StringUtil.getEditTextString(this);
		if (text.length() == 0) {
			if (!required)
				return null;
			CharSequence hint = getHint();
			if (hint == null || !StringUtil.isNotNullOrEmpty(hint.toString()))
				return "此项不能为空";
			String h = hint.toString().trim();
			return h.startsWith("请") ? h : "请输入" + h;
		}
		for (Validator validator : validators) {
			if (!validator.isValid(this))
				return validator.getErrorMessage();
		}
		return null;
	}
}
