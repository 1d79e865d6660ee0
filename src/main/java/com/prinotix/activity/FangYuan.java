/*
 * Fragment that lists houses from Arean.GetList with pull-to-refresh, load-more and two popup
 * filters, area and house type. The chosen filter values live in the city and roomsort fields and
 * getData copies them into the shared condition just before each request, so every load uses the
 * latest choice. Picking a filter or pulling down resets the page to 1, while load-more takes the
 * page number from the list view. The area choices come from City.GetList through getArea, which
 * rebuilds cityList with a leading entry named by the infinite string.
 */
package com.prinotix.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.util.AppHelper;
import com.android.util.ListUtil;
import com.android.util.LogUtil;
import com.android.util.UIUtil;
import com.android.view.PullListView;
import com.android.view.popupbutton.PopupAdapter;
import com.android.view.popupbutton.PopupButton;
import com.android.view.popupbutton.PopupButtonListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.bgy.activity.frame.BaseFragment;
import com.bgy.activity.frame.Url;
import com.dm.lfthpd.R;
import com.prinotix.adapter.HouseListAdapter;
import com.prinotix.model.City;
import com.prinotix.model.House;
import com.prinotix.model.Tiaojian;
import com.prinotix.service.HouseService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FangYuan extends BaseFragment {

	private View v;
	private Context ctx;

	@ViewInject(R.id.listView1)
	private PullListView listView;

	@ViewInject(R.id.tv_count)
	private TextView tv_count;
	
	@ViewInject(R.id.area)
	private PopupButton areaBtn;
	
	@ViewInject(R.id.type)
	private PopupButton typeBtn;
	
	private HouseListAdapter adapter;

	public List<House> list;

	private Tiaojian condition;

	private LayoutInflater inflater;

	/**
	 * Area name sent with each request; it starts as the infinite string and afterwards holds the
	 * name of the chosen cityList entry.
	 */
	private String city;

	/**
	 * House type sent with each request; it starts as the infinite string and afterwards holds the
	 * chosen entry of the house_type array.
	 */
	private String roomsort;
	
	private PopupAdapter popupadapter;
	
	/**
	 * Backing list of popupadapter; it is empty until getArea succeeds, and after that its first
	 * entry is the added infinite-named entry.
	 */
	private List<City> cityList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.activity_housesource, container, false);
		ctx = getActivity();
		ViewUtils.inject(this,v);

		roomsort = getString(R.string.infinite);
		city = getString(R.string.infinite);
		condition = new Tiaojian();
		// Page size 20, the same number the callbacks pass to setFootViewContent.
		condition.setPageSize("20");
		condition.setPageIndex("1");

		list = new ArrayList<House>();
		adapter = new HouseListAdapter(ctx, list);

		setViews();
		return v;
	}

	private void setViews() {
		
		inflater = LayoutInflater.from(ctx);
		
		// 所属城区
		View view = inflater.inflate(R.layout.view_popupbutton_popup, null);
		ListView lv = (ListView) view.findViewById(R.id.lv);
		cityList = new ArrayList<City>();
		popupadapter = new PopupAdapter(ctx, cityList , "");
		lv.setAdapter(popupadapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
				// Position 0 is the added entry: the button shows the generic zone label, but city
				// still takes that entry's name, the infinite string. Any pick shows the refresh
				// indicator and restarts at page 1.
				popupadapter.setPressPostion(position);
				popupadapter.notifyDataSetChanged();
				if(position == 0)
					areaBtn.setText(getString(R.string.zone));
				else
					areaBtn.setText(cityList.get(position).getName());
				city = cityList.get(position).getName();
				areaBtn.hidePopup();
				listView.onRefreshStart();
				condition.setPageIndex("1");
				getData(ctx);
			}
		});
		areaBtn.setListener(new PopupButtonListener() {
			@Override
			public void onShow() {
				// Fetches areas only while the list is still empty, for example when the first
				// getArea call failed or has not answered yet; a filled list is not fetched again.
				if(cityList.size() == 0)
					getArea(ctx);
			}

			@Override
			public void onHide() {

			}
		});
		areaBtn.setPopupView(view);
		
		// 房屋类型
		View view2 = inflater.inflate(R.layout.view_popupbutton_popup, null);
		ListView lv2 = (ListView) view2.findViewById(R.id.lv);
		// Entries come straight from the house_type array; for position 0 the button goes back to
		// the house_type label, while roomsort still takes arr2[0].
		final String[] arr2 = getResources().getStringArray(R.array.house_type);
		ArrayList<String> l2 = ListUtil.arrayToList(arr2);
		final PopupAdapter popupadapter2 = new PopupAdapter(ctx, l2, "");
		// Marks the first entry as selected before any pick.
		popupadapter2.setPressPostion(0);
		lv2.setAdapter(popupadapter2);
		lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
				popupadapter2.setPressPostion(position);
				popupadapter2.notifyDataSetChanged();
				if(position == 0)
					typeBtn.setText(getString(R.string.house_type));
				else
					typeBtn.setText(arr2[position]);
				typeBtn.hidePopup();
				roomsort = arr2[position];
				listView.onRefreshStart();
				condition.setPageIndex("1");
				getData(ctx);
			}
		});
		typeBtn.setPopupView(view2);
		
		listView.setAdapter(adapter);

		// 下拉刷新
		listView.setonRefreshListener(new PullListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				condition.setPageIndex("1");
				getData(ctx);
			}

		});

		// 上拉加载更多
		listView.setOnLoadMoreListener(new PullListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Load-more uses the list view's own index as the next page number.
				condition.setPageIndex(listView.index + "");
				getData(ctx);
			}
		});

		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AppHelper.hideBoard(ctx);
				return false;
			}
		});

		// First load: the refresh indicator starts, the page index is taken from the list view,
		// then houses and areas are requested together.
		listView.onRefreshStart();
		condition.setPageIndex(listView.index+"");
		getData(ctx);
		getArea(ctx);
	}

	@OnItemClick(R.id.listView1)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	private void getData(Context ctx) {
		Map<String, String> map = new HashMap<String, String>();
		// The filters are copied in here, so callers only need to set the page index before
		// calling.
		condition.setRoomsort(roomsort);
		condition.setCity(city);
		condition.setAppSource(null);
		
		map.put("",JSON.toJSONString(condition));
		BGYVolley.startRequest(ctx, false,Url.REQUEST_URL_ROOT + "?api=Arean.GetList", map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The parsed rows and the shared list go to the list view with page size
						// 20 and the no-data text, and the adapter is notified afterwards; the row
						// count is logged.
						ArrayList<House> listTemp = HouseService.parseHouseString(ctx, response);
						LogUtil.i(listTemp.size());
						listView.setFootViewContent(list, listTemp, 20,
								ctx.getString(R.string.pub_nodata));
						adapter.notifyDataSetChanged();
						AppHelper.hideBoard(ctx);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the page index is reset to the list view's index, so a retry
						// asks for the same page; a toast reports the network failure.
						listView.setFootViewContent(list, null, 20,
								ctx.getString(R.string.pub_nodata));
						condition.setPageIndex(listView.index + "");
						adapter.notifyDataSetChanged();

						UIUtil.showToast(ctx,ctx.getString(R.string.pub_fail_net));
					}
				});
	}
	
	
	private void getArea(final Context ctx) {
		Map<String, String> map = new HashMap<String, String>();
		// The API name is sent here as a form parameter, while getData puts it in the URL query.
		map.put("api", "City.GetList");
		BGYVolley.startRequest(ctx, false , Url.REQUEST_URL_ROOT, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						ArrayList<City> listTemp = HouseService.parseCityString(ctx, response);
						// Clearing first keeps overlapping calls from setViews and onShow from
						// adding duplicate entries; the infinite-named entry is added again at
						// position 0 and the selection is reset to it.
						cityList.clear();
						City city = new City();
						city.setName(ctx.getString(R.string.infinite));
						cityList.add(city);
						cityList.addAll(listTemp);
						popupadapter.setPressPostion(0);
						popupadapter.notifyDataSetChanged();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						UIUtil.showToast(ctx,ctx.getString(R.string.pub_fail_net));
					}
				});
			
		
	}
}
