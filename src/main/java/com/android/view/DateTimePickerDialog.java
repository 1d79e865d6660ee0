package com.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.android.volley.R;

import java.util.Locale;

/**
 * 日期时间选择框（DateTimePicker）
 * year 为 -1 只选时间，hour 为 -1 只选日期，0 表示当前时间；
 * 确定时写出 "yyyy-MM-dd HH:mm"、"yyyy-MM-dd" 或 "HH:mm"
 */
public class DateTimePickerDialog extends AlertDialog {

	private boolean showDate;
	private boolean showTime;
	private DateTimePicker picker;

	private OnDateTimeSetListener onDateTimeSetListener;

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(AlertDialog dialog, String date);
	}

	public DateTimePickerDialog(Context context, int year, int month, int day, int hour, int minute) {
		super(context);
		showDate = year != -1;
		showTime = hour != -1;

		picker = new DateTimePicker(context, year, month, day, hour, minute);
		setView(picker);

		setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (onDateTimeSetListener != null)
					onDateTimeSetListener.OnDateTimeSet(DateTimePickerDialog.this, getDateString());
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
		this.onDateTimeSetListener = listener;
	}

	private String getDateString() {
		String date = String.format(Locale.US, "%04d-%02d-%02d", value(R.id.np_year), value(R.id.np_month),
				value(R.id.np_day));
		String time = String.format(Locale.US, "%02d:%02d", value(R.id.np_hour), value(R.id.np_minute));
		if (showDate && showTime)
			return date + " " + time;
		return showDate ? date : time;
	}

	// DateTimePicker 没有取值方法，直接读它的数字选择器
	private int value(int id) {
		return ((NumberPicker) picker.findViewById(id)).getValue();
	}
}
