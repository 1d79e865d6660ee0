package com.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.util.AppHelper;
import com.android.util.OnDialogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 带筛选框的选择列表；选中时回调原列表中的位置与文字
 */
public class FilterDialog extends Dialog {

	private List<String> list;
	private boolean dismissOnPick;
	private OnDialogListener onSelectListener;

	private EditText filterText;
	private ListView listView;
	// 显示的行及其在原列表中的位置
	private List<String> shownList = new ArrayList<String>();
	private List<Integer> shownPositions = new ArrayList<Integer>();
	private ArrayAdapter<String> adapter;

	public FilterDialog(Context context, List<String> list, boolean dismissOnPick) {
		super(context);
		this.list = list == null ? new ArrayList<String>() : list;
		this.dismissOnPick = dismissOnPick;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initViews(context);
	}

	public void setOnSelectListener(OnDialogListener listener) {
		this.onSelectListener = listener;
	}

	private void initViews(Context context) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		int padding = AppHelper.dip2px(context, 10);
		root.setPadding(padding, padding, padding, padding);

		filterText = new EditText(context);
		filterText.setSingleLine(true);
		filterText.setHint("输入关键字筛选");
		root.addView(filterText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		listView = new ListView(context);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, shownList);
		listView.setAdapter(adapter);
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				AppHelper.dip2px(context, 300)));

		setContentView(root);

		filter("");
		filterText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filter(s.toString().trim());
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int original = shownPositions.get(position);
				if (onSelectListener != null)
					onSelectListener.onSelect(original, list.get(original));
				if (dismissOnPick)
					dismiss();
			}
		});
	}

	private void filter(String key) {
		shownList.clear();
		shownPositions.clear();
		String k = key.toLowerCase();
		for (int i = 0; i < list.size(); i++) {
			String item = list.get(i);
			if (k.length() == 0 || (item != null && item.toLowerCase().contains(k))) {
				shownList.add(item);
				shownPositions.add(i);
			}
		}
		adapter.notifyDataSetChanged();
	}
}
