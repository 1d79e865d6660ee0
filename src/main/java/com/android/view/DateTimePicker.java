/*
 * Supplies a date-and-time picker made of five NumberPickers for year, month, day, hour and
 * minute, built from a layout in its constructor. Constructor arguments choose between the current
 * date or time, given values, or hiding the date or time pickers. The year and month listeners
 * keep the day picker's range matching the month's length and leap years. Every listener forwards
 * the spinners' current values to an optional OnDateTimeChangedListener.
 */
package com.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.TextView;

import com.android.volley.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

@SuppressLint("NewApi")
public class DateTimePicker extends FrameLayout {

	private final NumberPicker mYearSpinner;
	private final NumberPicker mMonthSpinner;
	private final NumberPicker mDaySpinner;
	private final NumberPicker mHourSpinner;
	private final NumberPicker mMinuteSpinner;
	private TextView fen;
	private Calendar mDate;

	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;

	private OnDateTimeChangedListener mOnDateTimeChangedListener;
	// 年份
	private OnValueChangeListener mOnYearChangedListener = new OnValueChangeListener() {
		
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			
			// Only February depends on the year, so a year change resizes the day range only while
			// month 2 is selected; for example, 2024 gives 29 days and 2023 gives 28.
			if (mMonthSpinner.getValue() ==2) {
				if (new GregorianCalendar().isLeapYear(mYearSpinner.getValue())) {
					mDaySpinner.setMaxValue(29);
					mDaySpinner.setMinValue(1);
				} else {
					mDaySpinner.setMaxValue(28);
					mDaySpinner.setMinValue(1);
				}
			}
			onDateTimeChanged();
		}
	};

	// 月份
	private OnValueChangeListener mOnMonthChangedListener = new OnValueChangeListener() {
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// Each month sets its own day count; for example, 4 gives 1 to 30 and 2 gives 28 or 29
			// depending on the year spinner. When the maximum drops below the current day,
			// NumberPicker lowers the day to fit.
			mMonth = mMonthSpinner.getValue();
			if (mMonth == 1) {
				mDaySpinner.setMaxValue(31);
				mDaySpinner.setMinValue(1);
			} else if (mMonth == 2) {
				if (new GregorianCalendar().isLeapYear(mYearSpinner.getValue())) {
					mDaySpinner.setMaxValue(29);
					mDaySpinner.setMinValue(1);
				} else {
					mDaySpinner.setMaxValue(28);
					mDaySpinner.setMinValue(1);
				}
			} else if (mMonth == 3) {
				mDaySpinner.setMaxValue(31);
				mDaySpinner.setMinValue(1);
			} else if (mMonth == 4) {
				mDaySpinner.setMaxValue(30);
				mDaySpinner.setMinValue(1);
			} else if (mMonth == 5) {
				mDaySpinner.setMaxValue(31);
				mDaySpinner.setMinValue(1);
			} else if (mMonth == 6) {
				mDaySpinner.setMaxValue(30);
				mDaySpinner.setMinValue(1);
			} else if (mMonth == 7) {
				mDaySpinner.setMaxValue(31);
				mDaySpinner.setMinValue(1);
			} else if (mMonth == 8) {
				mDaySpinner.setMaxValue(31);
				mDaySpinner.setMinValue(1);
			} else if (mMonth == 9) {
				mDaySpinner.setMaxValue(30);
				mDaySpinner.setMinValue(1);
			} else if (mMonth == 10) {
				mDaySpinner.setMaxValue(31);
				mDaySpinner.setMinValue(1);
			} else if (mMonth == 11) {
				mDaySpinner.setMaxValue(30);
				mDaySpinner.setMinValue(1);
			} else if (mMonth == 12) {
				mDaySpinner.setMaxValue(31);
				mDaySpinner.setMinValue(1);
			}
			onDateTimeChanged();
		}
	};

	// 天份
	private OnValueChangeListener mOnDayChangedListener = new OnValueChangeListener() {
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			onDateTimeChanged();
		}
	};

	// 小时
	private OnValueChangeListener mOnHourChangedListener = new OnValueChangeListener() {
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			onDateTimeChanged();
		}
	};

	// 分钟
	private OnValueChangeListener mOnMinuteChangedListener = new OnValueChangeListener() {
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			onDateTimeChanged();
		}
	};

	// 日期和时间正在改变
	public interface OnDateTimeChangedListener {
		/**
		 * The callback receives the month as 1 to 12, exactly as the month spinner shows it, not
		 * zero-based as in Calendar.
		 */
		public void onDateTimeChanged(DateTimePicker view, int year, int month, int dayOfMonth, int hourOfDay, int minute);
	}

	/**
	 * 默认值不设置初始化为当前日期和时间
	 * 
	 * @param context 上下文
	 * @param year 年份
	 * @param month 月份
	 * @param day 天份
	 * @param hour 小时
	 * @param minute 分钟
	 */
	@SuppressLint("NewApi")
	public DateTimePicker(Context context, int year, int month, int day, int hour, int minute) {
		super(context);

		inflate(context, R.layout.view_dialog_datedialog, this);

		mYearSpinner = (NumberPicker) findViewById(R.id.np_year);
		mMonthSpinner = (NumberPicker) findViewById(R.id.np_month);
		mDaySpinner = (NumberPicker) findViewById(R.id.np_day);
		mHourSpinner = (NumberPicker) findViewById(R.id.np_hour);
		mMinuteSpinner = (NumberPicker) findViewById(R.id.np_minute);
		fen = (TextView) findViewById(R.id.fen);

		// 时间
		mDate = Calendar.getInstance();

		// 月日年
		if (year == 0) {// 默认值不设置时用当前时间
			// Year 0 selects today's date; Calendar.MONTH is zero-based, so 1 is added to match
			// the spinner's 1 to 12 range.
			mYear = mDate.get(Calendar.YEAR);
			mMonth = mDate.get(Calendar.MONTH) + 1;
			mDay = mDate.get(Calendar.DAY_OF_MONTH);
		} else if (year == -1) {

			mYear = mDate.get(Calendar.YEAR);
			mMonth = mDate.get(Calendar.MONTH) + 1;
			mDay = mDate.get(Calendar.DAY_OF_MONTH);

			// Year -1 also uses today's date but hides the three date spinners. Their values are
			// still reported in the callback.
			mYearSpinner.setVisibility(View.GONE);
			mMonthSpinner.setVisibility(View.GONE);
			mDaySpinner.setVisibility(View.GONE);
		} else {
			mYear = year;
			mMonth = month;
			mDay = day;
		}

		// 时分
		if (hour == 0) {// 默认值不设置时用当前时间
			// Hour 0 means "use now", so midnight cannot be requested; for example, passing hour 0
			// at 14:35 starts the picker at 14:35.
			mHour = mDate.get(Calendar.HOUR_OF_DAY);
			mMinute = mDate.get(Calendar.MINUTE);
		} else if (hour == -1) {
			// With hour -1 the time spinners and the "fen" label are hidden; mHour and mMinute
			// keep their default 0, so the callback reports 0 for both.
			mHourSpinner.setVisibility(View.GONE);
			mMinuteSpinner.setVisibility(View.GONE);
			fen.setVisibility(View.GONE);
		} else {
			mHour = hour;
			mMinute = minute;
		}
		// 年
		mYearSpinner.setMinValue(1900);
		mYearSpinner.setMaxValue(2099);
		mYearSpinner.setValue(mYear);
		mYearSpinner.setOnValueChangedListener(mOnYearChangedListener);
		// 月
		mMonthSpinner.setMaxValue(12); // 设置最大值
		mMonthSpinner.setMinValue(1); // 设置最小值
		mMonthSpinner.setValue(mMonth); // 设置当前值
		mMonthSpinner.setOnValueChangedListener(mOnMonthChangedListener);

		// 日
		mDaySpinner.setMaxValue(31); // 设置最大值
		mDaySpinner.setMinValue(1); // 设置最小值
		mDaySpinner.setValue(mDay); // 设置当前值
		mDaySpinner.setOnValueChangedListener(mOnDayChangedListener);

		// 时
		mHourSpinner.setMaxValue(23); // 设置最大值
		mHourSpinner.setMinValue(0); // 设置最小值
		mHourSpinner.setValue(mHour); // 设置当前值
		mHourSpinner.setOnValueChangedListener(mOnHourChangedListener);

		// 分
		mMinuteSpinner.setMaxValue(59); // 设置最大值
		mMinuteSpinner.setMinValue(0); // 设置最小值
		mMinuteSpinner.setValue(mMinute); // 设置当前值
		mMinuteSpinner.setOnValueChangedListener(mOnMinuteChangedListener);

		// 初次进入运行
		if ((mMonthSpinner.getValue() == 2)) {
			if (new GregorianCalendar().isLeapYear(mYearSpinner.getValue())) {
				mDaySpinner.setMaxValue(29);
				mDaySpinner.setMinValue(1);
			} else {
				mDaySpinner.setMaxValue(28);
				mDaySpinner.setMinValue(1);
			}
		}
		// This repeats the month listener's mapping against the starting month, and its February
		// branch gives the same result as the check just above.
		mMonth = mMonthSpinner.getValue();
		if (mMonth == 1) {
			mDaySpinner.setMaxValue(31);
			mDaySpinner.setMinValue(1);
		} else if (mMonth == 2) {
			if (new GregorianCalendar().isLeapYear(mYearSpinner.getValue())) {
				mDaySpinner.setMaxValue(29);
				mDaySpinner.setMinValue(1);
			} else {
				mDaySpinner.setMaxValue(28);
				mDaySpinner.setMinValue(1);
			}
		} else if (mMonth == 3) {
			mDaySpinner.setMaxValue(31);
			mDaySpinner.setMinValue(1);
		} else if (mMonth == 4) {
			mDaySpinner.setMaxValue(30);
			mDaySpinner.setMinValue(1);
		} else if (mMonth == 5) {
			mDaySpinner.setMaxValue(31);
			mDaySpinner.setMinValue(1);
		} else if (mMonth == 6) {
			mDaySpinner.setMaxValue(30);
			mDaySpinner.setMinValue(1);
		} else if (mMonth == 7) {
			mDaySpinner.setMaxValue(31);
			mDaySpinner.setMinValue(1);
		} else if (mMonth == 8) {
			mDaySpinner.setMaxValue(31);
			mDaySpinner.setMinValue(1);
		} else if (mMonth == 9) {
			mDaySpinner.setMaxValue(30);
			mDaySpinner.setMinValue(1);
		} else if (mMonth == 10) {
			mDaySpinner.setMaxValue(31);
			mDaySpinner.setMinValue(1);
		} else if (mMonth == 11) {
			mDaySpinner.setMaxValue(30);
			mDaySpinner.setMinValue(1);
		} else if (mMonth == 12) {
			mDaySpinner.setMaxValue(31);
			mDaySpinner.setMinValue(1);
		}
	}

	/**
	 * 设置监听
	 * 
	 * @param callBack
	 */
	public void setOnDateTimeChangedListener(OnDateTimeChangedListener callBack) {
		mOnDateTimeChangedListener = callBack;
	}

	/**
	 * 监听回调
	 */
	private void onDateTimeChanged() {
		if (mOnDateTimeChangedListener != null) {
			// Values come from the spinners rather than the fields, because only mMonth is
			// refreshed when the user scrolls.
			mOnDateTimeChangedListener.onDateTimeChanged(this, mYearSpinner.getValue(), mMonthSpinner.getValue(), mDaySpinner.getValue(), mHourSpinner.getValue(),
					mMinuteSpinner.getValue());
		}
	}
}
