/*
 * Shows the current user's agent list in a pull-to-refresh list, fetched from the
 * Broker.BrokerList endpoint. onCreate builds one paging condition and one list, and setViews
 * attaches the adapter and starts the first load. Every load goes through getData, whose callbacks
 * hand the result to the list view and then refresh the adapter. Pulling down resets the page to
 * 1; there is no load-more listener here, and each request asks for up to 200 rows.
 */
package com.prinotix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.util.AppHelper;
import com.android.util.SharedPreferenceUtils;
import com.android.util.UIUtil;
import com.android.view.PullListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.bgy.activity.frame.BaseActivity;
import com.bgy.activity.frame.Url;
import com.dm.lfthpd.R;
import com.prinotix.adapter.MyAgentListAdapter;
import com.prinotix.model.MyAgent;
import com.prinotix.model.Tiaojian;
import com.prinotix.service.HouseService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_agentslist)
public class AgentListActivity extends BaseActivity {

	private Context ctx;

	@ViewInject(R.id.listView1)
	private PullListView listView;
	
	@ViewInject(R.id.tv_count)
	private TextView tv_count;

	private MyAgentListAdapter adapter;

	public List<MyAgent> list;

	/**
	 * Paging and user filter reused by every request; its page index is rewritten before each call
	 * and again after a failure.
	 */
	private Tiaojian condition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		ViewUtils.inject(this);

		condition = new Tiaojian();
		condition.setPageSize("200");
		condition.setPageIndex("1");

		// The list and the adapter are both made before setViews, which attaches the adapter and
		// at once starts a request whose callbacks use both.
		list = new ArrayList<MyAgent>();
		adapter = new MyAgentListAdapter(ctx, list);
		
		setViews();
	}

	
	private void setViews() {

		listView.setAdapter(adapter);

		// 下拉刷新
		listView.setonRefreshListener(new PullListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				condition.setPageIndex("1");
				getData(ctx);
			}

		});
		
		// Hides the soft keyboard on any touch; returning false leaves the event unconsumed, so
		// the list still scrolls.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AppHelper.hideBoard(ctx);
				return false;
			}
		});
		
		// The page index is read from the list view after onRefreshStart, so it reflects the
		// view's state at the start of this first refresh.
		listView.onRefreshStart();
		condition.setPageIndex(listView.index+"");
		getData(ctx);
	}

	@OnClick({ R.id.backBtn ,R.id.tuijian})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backBtn:
			finish();
			break;
			
		case R.id.tuijian:
			Intent i = new Intent(ctx,Tuijie.class);
			ctx.startActivity(i);
			break;

		default:
			break;
		}
	}


	/**
	 * The user id is re-read from the userInfo preferences on every call, so a changed UserGUID
	 * takes effect on the next refresh; the whole condition goes as one JSON value in the form
	 * map.
	 */
	private void getData(final Context ctx) {
		Map<String, String> map = new HashMap<String, String>();
		condition.setUserID(SharedPreferenceUtils.getPrefString(ctx, "userInfo","UserGUID"));
		map.put("",JSON.toJSONString(condition));
		BGYVolley.startRequest(ctx, false,Url.REQUEST_URL_ROOT + "?api=Broker.BrokerList", map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						ArrayList<MyAgent> listTemp = HouseService.parseAgentString(ctx, response);
						// The parsed rows and the shared list go to the list view with 20 as its
						// page size and the no-data text for its footer; the adapter is notified
						// afterwards so the rows redraw.
						listView.setFootViewContent(list, listTemp, 20,getString(R.string.pub_nodata));
						adapter.notifyDataSetChanged();
						AppHelper.hideBoard(ctx);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure null is passed as the new rows and the page index is reset to
						// the list view's index, so the next request starts from there; a
						// network-failure toast follows.
						listView.setFootViewContent(list, null, 20,
								getString(R.string.pub_nodata));
						condition.setPageIndex(listView.index + "");
						adapter.notifyDataSetChanged();

						UIUtil.showToast(ctx,getString(R.string.pub_fail_net));
					}
				});
	}
}
