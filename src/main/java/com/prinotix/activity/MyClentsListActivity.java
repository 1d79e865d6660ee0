/*
 * Lists clients from AllSales.GetList in a pull-to-refresh list, loading on open and again on each
 * pull. By default it asks for the logged-in user's clients, read from the "userInfo" preferences.
 * When an agent is passed in the intent, it asks for that agent's clients and puts the agent's
 * name in the title. One Tiaojian condition is reused for every request, so its page index and
 * user id carry over between calls. Results are handed to the list view, which updates the shared
 * list before the adapter is notified.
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
import com.prinotix.adapter.MyclentsListAdapter;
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
 * FileName: MyClentsListActivity.java
 * Description: 我的客户列表
 * 
 */
@ContentView(R.layout.activity_myclentslist)
public class MyClentsListActivity extends BaseActivity {

	// 控件初始化
	@ViewInject(R.id.title)
	private TextView title;

	@ViewInject(R.id.listView1)
	private PullListView listView;

	/**
	 * The adapter is built on this same list instance, so changes that setFootViewContent makes to
	 * it show once notifyDataSetChanged is called.
	 */
	public List<MyClents> list;
	private MyclentsListAdapter adapter;
	private Context ctx;
	@ViewInject(R.id.area)
	private PopupButton areaBtn;
	@ViewInject(R.id.type)
	private PopupButton typeBtn;
	@ViewInject(R.id.tv_count)
    private TextView tv_count;
	/**
	 * Reused by every request, so changes to the page index and user id made between calls are
	 * kept in it.
	 */
	private Tiaojian condition;
    private String userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		ViewUtils.inject(this);
		condition = new Tiaojian();
		// 分页，start
		condition.setPageSize("200");
		condition.setPageIndex("1");
		// 分页，end
		list = new ArrayList<MyClents>();
		adapter = new MyclentsListAdapter(ctx, list);
		setViews();
	}

	private void setViews() {
		listView.setAdapter(adapter);
		listView.setonRefreshListener(new PullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull always asks for the first page again, using the userID already chosen in
				// setViews.
				condition.setPageIndex("1");
				getData(ctx);
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false hides the keyboard without taking the touch, so the list still
				// scrolls and can be pulled.
				AppHelper.hideBoard(ctx);
				return false;
			}
		});
		listView.onRefreshStart();

		// 分页
		condition.setPageIndex(listView.index + "");
		
		userID = SharedPreferenceUtils.getPrefString(ctx, "userInfo", "UserGUID");
		if(getIntent()!=null){
			MyAgent agent = (MyAgent) getIntent().getSerializableExtra("agent");
			// An agent passed in the intent replaces the stored user, so the list shows that
			// agent's clients, and the title formats the agent's name into the agentclient string.
			if(agent!=null){
				title.setText(String.format(getString(R.string.agentclient), agent.getName()));
				userID = agent.getUserID();
			}
		}
		
		// 请求网络
		getData(ctx);
	}
	
	@OnClick({R.id.backBtn,R.id.tuijian})
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.backBtn:
			finish();
			break;
		case R.id.tuijian:
			Intent intent = new Intent(ctx,Tuijie.class);
			ctx.startActivity(intent);
			break;
		}
	}
	
	@OnItemClick(R.id.listView1)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * 获取数据
	 * 
	 * @param ctx
	 */
	private void getData(final Context ctx) {
		Map<String, String> map = new HashMap<String, String>();
		// userID is copied in on every call, so the agent choice made in setViews also holds for
		// each refresh.
		condition.setUserID(userID);
		map.put("", JSON.toJSONString(condition));
		BGYVolley.startRequest(ctx, false, Url.REQUEST_URL_ROOT + "?api=AllSales.GetList", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String res) {
				ArrayList<MyClents> listTemp = HouseService.parseClentsString(ctx, res);
				LogUtil.i(listTemp.size());
				// The previous list and the new page are handed to the list view together with 20
				// and the no-data text, which updates the shared list and the footer.
				listView.setFootViewContent(list, listTemp, 20, getString(R.string.pub_nodata));
				adapter.notifyDataSetChanged();

				AppHelper.hideBoard(ctx);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// With a null page the list view only updates its footer; the page index is then
				// taken back from the list view so the next request matches its index.
				listView.setFootViewContent(list, null, 20, getString(R.string.pub_nodata));
				condition.setPageIndex(listView.index + "");
				adapter.notifyDataSetChanged();
				UIUtil.showToast(ctx, getString(R.string.pub_fail_net));
			}
		});
	}
}
