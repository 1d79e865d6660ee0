/*
 * Paged list of clients fetched from the SaleFa.QueueNoList endpoint for one phone number, twenty
 * per page. The phone defaults to the stored tel, but a MyAgent passed in the agent intent extra
 * replaces it with that agent's handtel and also sets the title. Refresh requests page 1,
 * load-more requests listView.index, and getData hands each response to the list footer logic
 * before notifying MyChouAdapter. The renchou button opens NoteRenChou.
 */
package com.prinotix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.util.AppHelper;
import com.android.util.LogUtil;
import com.android.util.SharedPreferenceUtils;
import com.android.util.UIUtil;
import com.android.view.PullListView;
import com.android.view.popupbutton.PopupButton;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.bgy.activity.frame.BaseActivity;
import com.bgy.activity.frame.Url;
import com.dm.lfthpd.R;
import com.prinotix.adapter.MyChouAdapter;
import com.prinotix.model.MyAgent;
import com.prinotix.model.MyClents;
import com.prinotix.model.Tiaojian;
import com.prinotix.service.HouseService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的抄录客户页面
 */
@ContentView(R.layout.activity_mychouclents)
public class MyChouActivity extends BaseActivity { 
	// 页面控件
	@ViewInject(R.id.type) 
	private PopupButton 			typeBtn;
	@ViewInject(R.id.area) 
	private PopupButton 			areaBtn; 
	@ViewInject(R.id.listView1)
	private PullListView 			listView; 
	@ViewInject(R.id.title)
	private TextView 				title;
	@ViewInject(R.id.tv_count)
	private TextView 			    tv_count;
	
	// 数据
	private String 					userID;
	private String 					tel;
	/**
	 * This is the same list the adapter was built on, so filling it in the getData callbacks and
	 * then notifying the adapter updates the rows.
	 */
	public List<MyClents> 			list;
	private Context 				ctx;
	private Tiaojian   				condition;
	private MyChouAdapter 			adapter;
	 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		ViewUtils.inject(this);
		
		// 初始化
		condition = new Tiaojian();
		condition.setPageSize("20");
		condition.setPageIndex("1");
		list = new ArrayList<MyClents>();
		// Created before setViews, which attaches this adapter to the list.
		adapter = new MyChouAdapter(ctx, list);
		
		setViews();
	}
	
	/** 
	 * 给页面设置内容
	 */
	private void setViews() {
		listView.setAdapter(adapter);
		listView.setonRefreshListener(new PullListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh always asks the server for page 1.
				condition.setPageIndex( "1"); 
				getData(ctx);
			}
		});
		listView.setOnLoadMoreListener(new PullListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Load-more asks for whatever page index the list currently holds.
				condition.setPageIndex( listView.index + ""); 
				getData(ctx);
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the list, so scrolling and pulling still
				// work while the keyboard is hidden.
				AppHelper.hideBoard(ctx);
				return false;
			}
		});
		
		listView.onRefreshStart();
		// Replaces the page 1 set in onCreate with the list's index after onRefreshStart.
		condition.setPageIndex(listView.index + "");
		userID = SharedPreferenceUtils.getPrefString(ctx, "userInfo", "UserGUID");
		tel = SharedPreferenceUtils.getPrefString(ctx, "userInfo", "tel");
		// An agent extra switches the screen to that agent's clients. Without one, the logged-in
		// user's stored values are kept.
		if (getIntent() != null) {
			MyAgent agent = (MyAgent) getIntent().getSerializableExtra("agent");
			if (agent != null) {
				title.setText(String.format(getString(R.string.agentclient), agent.getName()));
				userID = agent.getUserID();
				tel = agent.getHandtel();
			}
		}
		getData(ctx);
	}

	@OnClick({ R.id.backBtn, R.id.renchou })
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.backBtn:
				finish();
				break;
			case R.id.renchou:
				Intent intent = new Intent(ctx, NoteRenChou.class);
				ctx.startActivity(intent);
				break;
		}
	}

	/**
	 * 请求服务器，获取客户信息
	 * 
	 * @param ctx
	 */
	private void getData(final Context ctx) {
		Map<String, String> map = new HashMap<String, String>();
		// tel is either the stored one or the agent's, depending on what setViews chose.
		condition.setFxUserHandtel(tel);
		map.put("", JSON.toJSONString(condition));

		BGYVolley.startRequest(ctx, false, Url.REQUEST_URL_ROOT + "?api=SaleFa.QueueNoList", map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				ArrayList<MyClents> listTemp = HouseService.parseClentsString(ctx, response);
				LogUtil.i(listTemp.size());
				listView.setFootViewContent(list, listTemp, 20, getString(R.string.pub_nodata));
				adapter.notifyDataSetChanged();
				// Hides the keyboard again after each successful load.
				AppHelper.hideBoard(ctx);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				listView.setFootViewContent(list, null, 20, getString(R.string.pub_nodata));
				// After a failure, the page index is synced back to the list so the next request
				// uses the list's current index.
				condition.setPageIndex(listView.index + "");
				adapter.notifyDataSetChanged();
				UIUtil.showToast(ctx, getString(R.string.pub_fail_net));
			}
		});
	}
	
	@OnItemClick({ R.id.listView1 })
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
