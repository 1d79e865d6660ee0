package com.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择框（DateTimePicker）
 * year 为 -1 只选时间，hour 为 -1 只选日期，0 表示当前时间；
 * 确定时写出 "yyyy-MM-dd HH:mm"、"yyyy-MM-dd" 或 "HH:mm"
 */
public class DateTimePickerDialog extends AlertDialog {

	private boolean showDate;
	private boolean showTime;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;

	private OnDateTimeSetListener onDateTimeSetListener;

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(AlertDialog dialog, String date);
	}

	public DateTimePickerDialog(Context context, int year, int month, int day, int hour, int minute) {
		super(context);
		showDate = year != -1;
		showTime = hour != -1;

		// 与 DateTimePicker 相同的初值
		Calendar now = Calendar.getInstance();
		if (year == 0 || year == -1) {
			mYear = now.get(Calendar.YEAR);
			mMonth = now.get(Calendar.MONTH) + 1;
			mDay = now.get(Calendar.DAY_OF_MONTH);
		} else {
			mYear = year;
			mMonth = month;
			mDay = day;
		}
		if (hour == 0) {
			mHour = now.get(Calendar.HOUR_OF_DAY);
			mMinute = now.get(Calendar.MINUTE);
		} else if (hour != -1) {
			mHour = hour;
			mMinute = minute;
		}

		DateTimePicker picker = new DateTimePicker(context, year, month, day, hour, minute);
		picker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
			@Override
			public void onDateTimeChanged(DateTimePicker view, int year, int month, int dayOfMonth, int hourOfDay,
					int minute) {
				mYear = year;
				mMonth = month;
				mDay = dayOfMonth;
				mHour = hourOfDay;
				mMinute = minute;
			}
		});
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
		String date = String.format(Locale.US, "%04d-%02d-%02d", mYear, mMonth, mDay);
		String time = String.format(Locale.US, "%02d:%02d", mHour, mMinute);
		if (showDate && showTime)
			return date + " " + time;
		return showDate ? date : time;
	}
}
