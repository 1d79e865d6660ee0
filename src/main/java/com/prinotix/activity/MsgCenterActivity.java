/*
 * Message list that pages through the MessageCenter.GetList endpoint for the stored phone, twenty
 * entries per page. Entries that already appear in a locally saved history are marked as read.
 * Pull-to-refresh resets the list index before reloading, and load-more reuses the current index.
 * Both go through getData, which passes each batch to the list footer logic and refreshes the
 * adapter. A push-notification string arriving at onEventMainThread triggers the same refresh
 * path.
 */
package com.prinotix.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.android.util.SharedPreferenceUtils;
import com.android.util.UIUtil;
import com.android.view.PullListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.bgy.activity.frame.BaseActivity;
import com.bgy.activity.frame.Url;
import com.dm.lfthpd.R;
import com.prinotix.adapter.PushListAdapter;
import com.prinotix.model.PushEntry;
import com.prinotix.model.Tiaojian;
import com.prinotix.service.PushEntryService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推送消息页面
 */
@ContentView(R.layout.activity_msgcenter)
public class MsgCenterActivity extends BaseActivity {
	
	@ViewInject(R.id.pushlist)
	private PullListView 	listView;
	private List<PushEntry> entryList;
	private List<PushEntry> historyList;
	private PushListAdapter adapter;
	private Tiaojian 		condition;
	/**
	 * Holds the activity itself. Inside getData it is shadowed by the ctx parameter.
	 */
	private Context 		ctx = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setView();
	}
	
	/** 
	 * 设置列表
	 */
	private void setView() {
		entryList = new ArrayList<PushEntry>();
		// The history is read once here, so entries saved under yxgw later do not mark new results
		// as read until the screen is created again.
		historyList = PushEntryService.parsePushEntryListStringFromHis(SharedPreferenceUtils.getPrefString(ctx, "yxgw", "yxgw"));
		adapter = new PushListAdapter(ctx, listView, entryList, historyList);
		listView.setAdapter(adapter);
		
		// 查询条件
		condition = new Tiaojian();
		// Page size 20 matches the 20 passed to setFootViewContent in both getData callbacks.
		condition.setPageSize("20");
		
		listView.setonRefreshListener(new PullListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Runs before getData, so the page index that request sends is taken from the
				// reset list index.
				listView.setRefreshIndex();
				getData(ctx);
			}
		});
		listView.setOnLoadMoreListener(new PullListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				getData(ctx);
			}
		});
		
		listView.onRefreshStart();
		getData(ctx);
	}

	@OnClick({ R.id.backBtn })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backBtn:
				finish();
				break;
		}
	}
	
	/**
	 * 获取数据
	 * 
	 * @param ctx
	 */
	private void getData(final Context ctx) {
		Map<String, String> params = new HashMap<String, String>();
		// The page index is read from listView.index on every call, so refresh and load-more
		// differ only in what that index holds when they call.
		condition.setPageIndex(listView.index + "");
		condition.setFxUserHandtel(SharedPreferenceUtils.getPrefString(ctx, "userInfo", "tel"));
		params.put("", JSON.toJSONString(condition));
		
		BGYVolley.startRequest(ctx, false, Url.REQUEST_URL_ROOT + "?api=MessageCenter.GetList", params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				List<PushEntry> listTemp = PushEntryService.parsePushEntryListString(response);
				int size = listTemp.size();
				for (int i = 0; i < size; i++) {
					// contains uses PushEntry equality. A response entry equal to any history
					// entry is flagged read, and the others keep their parsed state.
					if (historyList.contains(listTemp.get(i))) {
						listTemp.get(i).setIsReaded("true");
					}
				}
				listView.setFootViewContent(entryList, listTemp, 20, getString(R.string.pub_nodata));
				adapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A null batch is passed on failure so the list footer is still updated with the
				// no-data text.
				listView.setFootViewContent(entryList, null, 20, getString(R.string.pub_nodata));
				UIUtil.showToast(ctx, getString(R.string.pub_fail_net));
			}
		});
	}

	public void onEventMainThread(String str) {
		// Reuses the pull-to-refresh sequence: reset the index, show the refresh state, then
		// reload.
		if (str.equals(JPushInterface.ACTION_NOTIFICATION_RECEIVED)) {
			// 推送消息
			listView.setRefreshIndex();
			listView.onRefreshStart();
			getData(ctx);	
		}
	}
}
