package com.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.AppHelper;

import java.util.List;

/**
 * 下拉窗口的适配器；多选时每行带一个勾选框，目标控件的文字里含有该项即勾选
 */
public class SpinnerAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	private boolean multi;
	private View target;

	public SpinnerAdapter(Context context, List<String> list) {
		this(context, list, false, null);
	}

	public SpinnerAdapter(Context context, List<String> list, boolean multi, View target) {
		this.context = context;
		this.list = list;
		this.multi = multi;
		this.target = target;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setMinimumHeight(AppHelper.dip2px(context, 40));
			int padding = AppHelper.dip2px(context, 10);
			layout.setPadding(padding, 0, padding, 0);
			layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new ViewHolder();
			holder.textView = new TextView(context);
			holder.textView.setTextColor(Color.parseColor("#333333"));
			holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			layout.addView(holder.textView, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			holder.checkBox = new CheckBox(context);
			// 点击交给列表
			holder.checkBox.setFocusable(false);
			holder.checkBox.setClickable(false);
			layout.addView(holder.checkBox);
			convertView = layout;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String item = list.get(position);
		holder.textView.setText(item);
		holder.checkBox.setVisibility(multi ? View.VISIBLE : View.GONE);
		if (multi) {
			String text = target instanceof TextView ? ((TextView) target).getText().toString() : "";
			holder.checkBox.setChecked(item != null && item.length() > 0 && text.contains(item));
		}
		return convertView;
	}

	public static class ViewHolder {
		public TextView textView;
		public CheckBox checkBox;
	}
}
