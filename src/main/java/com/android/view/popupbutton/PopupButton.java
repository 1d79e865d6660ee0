/*
 * Toggles a drop-down PopupWindow under the button on each click and keeps the button's selected
 * state in step with it. setPopupView must be called first; until then a click does only what a
 * plain Button does. Showing happens in performClick. Clearing the selection and the onHide
 * callback run from onDismiss, so they fire however the window closes, including a touch outside
 * it.
 */
package com.android.view.popupbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

/**
 * 点击时在下方弹出/收起窗口的按钮
 */
public class PopupButton extends Button implements PopupWindow.OnDismissListener {

	private PopupWindow popupWindow;
	private PopupButtonListener listener;

	public PopupButton(Context context) {
		super(context);
	}

	public PopupButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置弹出的内容
	 */
	public void setPopupView(View view) {
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(this);
	}

	public void setListener(PopupButtonListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		if (popupWindow != null) {
			if (popupWindow.isShowing())
				hidePopup();
			else
				showPopup();
		}
		// super.performClick still runs after the toggle, so any OnClickListener set on the button
		// also sees the click.
		return super.performClick();
	}

	private void showPopup() {
		popupWindow.showAsDropDown(this);
		setSelected(true);
		if (listener != null)
			listener.onShow();
	}

	public void hidePopup() {
		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
	}

	@Override
	public void onDismiss() {
		setSelected(false);
		if (listener != null)
			listener.onHide();
	}
}
