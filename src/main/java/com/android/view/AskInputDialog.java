/*
 * Shows a prompt with a fixed title and an editable text field, and passes the typed text to an
 * optional OnDialogListener. The title is given at construction. The initial text comes from
 * content, which must be set before the dialog is shown because views are bound in onStart.
 * Confirm hands over the field's current text; cancel and any unhandled touch report onCancel.
 */
package com.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.util.OnDialogListener;
import com.android.util.StringUtil;
import com.android.volley.R;

public class AskInputDialog extends Dialog {

	private Context ctx;
	private String content;
	private EditText contentEditText;
	private String titleName;
	private OnDialogListener onDialogListener;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public OnDialogListener getOnDialogListener() {
		return onDialogListener;
	}

	public void setOnDialogListener(OnDialogListener onDialogListener) {
		this.onDialogListener = onDialogListener;
	}

	/**
	 * The constructor's String is the title; the prefilled field text is the separate content set
	 * through setContent.
	 */
	public AskInputDialog(Context context, String titleName) {
		super(context, R.style.handledialog);
		ctx = context;
		this.titleName = titleName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_custom_askinput_dialog);
	}

	@Override
	protected void onStart() {
		super.onStart();
		initViews();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dismiss();
		onCancelClick();
		return true;
	}

	private void initViews() {
		TextView titleText = (TextView) findViewById(R.id.title);
		// 重设标题
		titleText.setText(titleName);

		Button confirmbutton = (Button) findViewById(R.id.confirmButton);
		final EditText contentText = (EditText) findViewById(R.id.content);
		// Only non-empty content is prefilled, and the cursor is placed after its last character;
		// for "abc" the selection is set to 3.
		if (StringUtil.isNotNullOrEmpty(content)) {
			contentText.setText(content);
			// 光标移到最后字符后面
			contentText.setSelection(content.length());
		}
		Button cancelbutton = (Button) findViewById(R.id.cancelButton);

		// 确定按钮
		confirmbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The text is read when confirm is pressed, so the listener gets exactly what is
				// in the field, including an empty string if the user cleared it.
				onConfirmClick(contentText.getText().toString());
			}
		});
		// 取消按钮
		cancelbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel notifies before dismissing, while confirm dismisses before notifying.
				onCancelClick();
				dismiss();
			}
		});
	}

	public void onConfirmClick(String content) {
		if (onDialogListener != null) {
			onDialogListener.onConfirmClick(content);
		}
	}

	public void onCancelClick() {
		if (onDialogListener != null) {
			onDialogListener.onCancel();
		}
	}

}
