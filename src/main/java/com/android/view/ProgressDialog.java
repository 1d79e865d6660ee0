package com.android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.util.AppHelper;
import com.android.util.OnDialogListener;
import com.android.util.StringUtil;
import com.android.volley.R;

/**
 * 加载进度框；取消（返回键或 cancel()）时回调 onCancel()
 */
public class ProgressDialog extends Dialog {

	private OnDialogListener onDialogListener;

	public ProgressDialog(Context context, String message) {
		super(context, R.style.handledialog);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setGravity(Gravity.CENTER_VERTICAL);
		root.setBackgroundColor(Color.parseColor("#CC000000"));
		int padding = AppHelper.dip2px(context, 16);
		root.setPadding(padding, padding, padding, padding);

		ProgressBar progressBar = new ProgressBar(context);
		root.addView(progressBar, new LinearLayout.LayoutParams(AppHelper.dip2px(context, 36),
				AppHelper.dip2px(context, 36)));

		TextView messageText = new TextView(context);
		messageText.setTextColor(Color.WHITE);
		messageText.setPadding(padding, 0, 0, 0);
		messageText.setText(StringUtil.isNotNullOrEmpty(message) ? message : "正在加载...");
		root.addView(messageText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
		setCanceledOnTouchOutside(false);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (onDialogListener != null)
					onDialogListener.onCancel();
			}
		});
	}

	public void setOnDialogListener(OnDialogListener onDialogListener) {
		this.onDialogListener = onDialogListener;
	}
}
