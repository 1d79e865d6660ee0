/*
 * Shows a yes/no prompt that displays a text message and reports the user's choice through an
 * optional OnDialogListener. The layout is set in onCreate, but the text and button handlers are
 * bound in onStart. A content change made before the dialog is shown therefore appears on screen.
 * Confirm, cancel and any touch the dialog's views do not consume all dismiss the dialog first and
 * then notify the listener.
 */
package com.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.util.OnDialogListener;
import com.android.volley.R;

public class AskDialog extends Dialog {

	private Context ctx;
	private String content;
	private OnDialogListener onDialogListener;

	public OnDialogListener getOnDialogListener() {
		return onDialogListener;
	}

	public void setOnDialogListener(OnDialogListener onDialogListener) {
		this.onDialogListener = onDialogListener;
	}

	public AskDialog(Context context, String content) {
		super(context, R.style.handledialog);
		ctx = context;
		this.content = content;
	}

	/**
	 * With this constructor content stays null until setContent is called, so the title shows
	 * empty text.
	 */
	public AskDialog(Context context) {
		super(context, R.style.handledialog);
		ctx = context;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_custom_ask_dialog);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Binding in onStart rather than onCreate re-reads content and reattaches the button
		// handlers each time the dialog is shown.
		initViews();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Dialog.onTouchEvent receives touches that no view in the dialog handled, such as taps
		// outside it, and each one is treated as a cancel.
		dismiss();
		onCancelClick();
		return true;
	}
	

	private void initViews() {
		TextView titleText = (TextView) findViewById(R.id.title);
		// 重设标题
		titleText.setText(content);
		
		Button confirmbutton = (Button) findViewById(R.id.confirmButton);
		Button cancelbutton = (Button) findViewById(R.id.cancelButton);

		// 确定按钮
		confirmbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onConfirmClick();
			}
		});
		// 取消按钮
		cancelbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				onCancelClick();
			}
		});
	}

	/**
	 * Both notify methods do nothing when no listener has been set, so the dialog can be used
	 * without one.
	 */
	public void onConfirmClick() {
		if (onDialogListener != null) {
			onDialogListener.onConfirmClick();
		}
	}

	public void onCancelClick() {
		if (onDialogListener != null) {
			onDialogListener.onCancel();
		}
	}
}
