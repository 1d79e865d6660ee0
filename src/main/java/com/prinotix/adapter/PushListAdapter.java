/*
 * Binds push messages to list rows. Through the click listener it installs on the given
 * PullListView, it also marks a tapped message as read. Read state lives in two places: each
 * entry's isReaded string drives the unread marker, and the shared read list is written to
 * SharedPreferences as id/type pairs after each tap. A tapped message with a URL then opens in
 * HWebViewActivity.
 */
package com.prinotix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.util.SharedPreferenceUtils;
import com.android.util.StringUtil;
import com.android.view.PullListView;
import com.dm.lfthpd.R;
import com.prinotix.activity.HWebViewActivity;
import com.prinotix.model.PushEntry;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送消息列表(MsgCenterActivity)
 */
public class PushListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater _inflater;
	private List<PushEntry> entries;
	// 已读记录,保存在 SharedPreferences "yxgw"/"yxgw"
	private List<PushEntry> read;

	/**
	 * @param context  上下文
	 * @param listView 列表
	 * @param entries  消息列表
	 * @param read     已读记录
	 */
	public PushListAdapter(Context context, PullListView listView, List<PushEntry> entries, List<PushEntry> read) {
		this.context = context;
		this._inflater = LayoutInflater.from(context);
		this.entries = entries;
		this.read = read;
		// Any item-click listener set on this list later replaces this one.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带头部,按列表的位置取消息
				Object item = parent.getItemAtPosition(position);
				// Taps on header or footer rows give items that are not PushEntry, and they are
				// ignored.
				if (item instanceof PushEntry) {
					onEntryClick((PushEntry) item);
				}
			}
		});
	}

	@Override
	public int getCount() {
		return entries != null ? entries.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions here exclude header rows; the ListView maps its own positions onto them.
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The holder is kept in the view's tag, so a recycled row skips the findViewById
			// lookups.
			convertView = _inflater.inflate(R.layout.list_item_push, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.push_title);
			holder.content = (TextView) convertView.findViewById(R.id.push_content);
			holder.time = (TextView) convertView.findViewById(R.id.push_time);
			holder.unread = convertView.findViewById(R.id.push_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PushEntry sp = entries.get(position);
		holder.title.setText(sp.getTitle());
		holder.content.setText(sp.getContent());
		holder.time.setText(sp.getTime());
		// Any value other than exactly "true", null included, shows the unread marker.
		holder.unread.setVisibility("true".equals(sp.getIsReaded()) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	/**
	 * 点击消息: 记为已读,有链接的打开链接
	 */
	private void onEntryClick(PushEntry entry) {
		entry.setIsReaded("true");
		// contains uses PushEntry.equals, which compares only id and type, so a message is
		// recorded once however often it is tapped.
		if (!read.contains(entry)) {
			read.add(entry);
		}
		// The whole read list is rewritten on every tap.
		saveRead();
		// The redraw hides the marker before the web page opens.
		notifyDataSetChanged();
		if (StringUtil.isNotNullOrEmpty(entry.getUrl())) {
			Intent intent = new Intent(context, HWebViewActivity.class);
			intent.putExtra("URL", entry.getUrl());
			intent.putExtra("TITLE", entry.getTitle());
			context.startActivity(intent);
		}
	}

	/**
	 * 保存已读记录: [{"id":..,"type":..}],PushEntryService.parsePushEntryListStringFromHis 读取
	 */
	private void saveRead() {
		JSONArray array = new JSONArray();
		try {
			for (PushEntry entry : read) {
				JSONObject obj = new JSONObject();
				// A null id or type is saved as an empty string.
				obj.put("id", entry.getId() == null ? "" : entry.getId());
				obj.put("type", entry.getType() == null ? "" : entry.getType());
				array.put(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		SharedPreferenceUtils.setPrefString(context, "yxgw", "yxgw", array.toString());
	}

	public class ViewHolder {
		public TextView title, content, time;
		public View unread;
	}
}
