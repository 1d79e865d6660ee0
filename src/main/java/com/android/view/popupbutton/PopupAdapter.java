package com.android.view.popupbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.util.AppHelper;
import com.android.util.ReflectUtil;
import com.android.util.StringUtil;

import java.util.List;

/**
 * 弹出列表的适配器：显示每项的 fieldName 字段；fieldName 为 "" 时显示该项本身
 */
public class PopupAdapter extends BaseAdapter {

	private static final int COLOR_NORMAL = Color.parseColor("#333333");
	private static final int COLOR_PRESS = Color.parseColor("#E4393C");
	private static final int BG_NORMAL = Color.WHITE;
	private static final int BG_PRESS = Color.parseColor("#F2F2F2");

	private Context context;
	private List<?> list;
	private String fieldName;
	private int pressPostion = -1;

	public PopupAdapter(Context context, List<?> list, String fieldName) {
		this.context = context;
		this.list = list;
		this.fieldName = fieldName;
	}

	/**
	 * 标记选中的行（-1 不标记）
	 */
	public void setPressPostion(int position) {
		this.pressPostion = position;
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
		TextView textView;
		if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			textView = new TextView(context);
			int padding = AppHelper.dip2px(context, 15);
			textView.setPadding(padding, 0, padding, 0);
			textView.setMinHeight(AppHelper.dip2px(context, 44));
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		textView.setText(getText(list.get(position)));
		boolean press = position == pressPostion;
		textView.setTextColor(press ? COLOR_PRESS : COLOR_NORMAL);
		textView.setBackgroundColor(press ? BG_PRESS : BG_NORMAL);
		return textView;
	}

	private String getText(Object item) {
		if (item == null)
			return "";
		if (StringUtil.isNotNullOrEmpty(fieldName))
			return ReflectUtil.reflectField(item, fieldName);
		return item.toString();
	}
}
