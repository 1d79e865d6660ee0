/*
 * Shows a paged list of special-sale listings with a countdown to a timed sale, an advert web view
 * and text counters taken from one configuration request. Three image buttons pick the sale type
 * held in the static VIEWSTATUS, and a radio group picks between the area list and the room list,
 * tracked in status. Together the two values choose the API name, the adapter and the backing
 * list. A two-level city and region popup and the pull-to-refresh and load-more callbacks all
 * write the filter into the shared Tiaojian condition and then call getData or getroomdata, which
 * fill the list through the PullListView footer logic.
 */
package com.prinotix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.util.AppHelper;
import com.android.util.LogUtil;
import com.android.util.SharedPreferenceUtils;
import com.android.util.StringUtil;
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
import com.prinotix.adapter.HouseListAdapter_SpecialSales;
import com.prinotix.adapter.HouseListAdapter_SpecialSales2;
import com.prinotix.model.City;
import com.prinotix.model.GlobalVar;
import com.prinotix.model.House;
import com.prinotix.model.Province;
import com.prinotix.model.Region;
import com.prinotix.model.Tiaojian;
import com.prinotix.service.HouseService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also listens for the area/room radio group; onCheckedChanged switches the list between the two
 * adapters.
 */
public class FangYuan_SpecialSales extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    private LayoutInflater inflater;
    private Context ctx;
    private View v;
    /**
     * Header layout added above the list rows; its views are injected separately from the main
     * layout.
     */
    private ViewGroup topView;
    @ViewInject(R.id.listView1)
    private PullListView listView;
    private HouseListAdapter_SpecialSales areaAdapter;
    private HouseListAdapter_SpecialSales2 roomAdapter;
    /**
     * Starts as the "infinite" string and is not reassigned anywhere else in this class; only
     * getData sends it.
     */
    private String roomsort;
    private String city;
    private String region;
    /**
     * Shared query object reused by every list request. Page index, city, region and sort are
     * overwritten on it before each call, so it always carries the latest filter.
     */
    private Tiaojian condition;
    /**
     * Backing rows for the area adapter; cleared before a fresh first page is loaded.
     */
    public List<House> list;
    /**
     * Backing rows for the room adapter; cleared the same way as list.
     */
    public List<House> roomlist;
    @ViewInject(R.id.renchou)
    private ImageView renchou;
    @ViewInject(R.id.miaosha)
    private ImageView miaosha;
    @ViewInject(R.id.qiangfang)
    private ImageView qiangfang;
    @ViewInject(R.id.filterlayout)
    private ViewGroup filterlayout;
    @ViewInject(R.id.area)
    private PopupButton areaBtn;
    @ViewInject(R.id.type)
    private PopupButton typeBtn;
    @ViewInject(R.id.contentlayout)
    private ViewGroup contentlayout;

    /**
     * Radio id of the current list mode, either R.id.areaList or R.id.roomList; it picks getData
     * or getroomdata. It starts on the room list, which matches the default seckill mode.
     */
    private int status = R.id.roomList;
    @ViewInject(R.id.renchoushuominglayout)
    private ViewGroup renchoushuominglayout;

    @ViewInject(R.id.renchoutime)
    private TextView renchoutime;
    @ViewInject(R.id.renchoushu)
    private TextView renchoushu;
    @ViewInject(R.id.dengjilabel)
    private TextView dengjilabel;
    @ViewInject(R.id.killhuodongshuoming)
    private LinearLayout killhuodongshuoming;
    @ViewInject(R.id.miaoshacountlayout)
    private ViewGroup miaoshacountlayout;
    @ViewInject(R.id.miaoshaing)
    private TextView miaoshaing;

    public static final int VIEWSTATUS_RENCHOU = 1;
    public static final int VIEWSTATUS_MIAOSHA = 2;
    public static final int VIEWSTATUS_QIANGFANG = 3;
    /**
     * Static, so the chosen sale type is shared by every instance and kept after the fragment is
     * recreated; it also picks the API name in both loaders.
     */
    public static int VIEWSTATUS = VIEWSTATUS_MIAOSHA;

    private List<City> cityList;
    private List<Region> regionList;
    private PopupAdapter parentAdapter;
    private PopupAdapter childAdapter;

    private Handler mHandler = new Handler();
    /**
     * Seconds left on the countdown. TimeCount decrements it on a background thread and posts each
     * value to the UI thread through mHandler.
     */
    int time = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both layouts must be inflated and injected before setViews runs, because setViews uses
        // fields from the list layout and from the header.
        v = inflater.inflate(R.layout.activity_housesourcespecialsales, container, false);
        topView = (ViewGroup) inflater.inflate(R.layout.view_housesourcespecialsales, null);
        ctx = getActivity();
        ViewUtils.inject(this, v);
        ViewUtils.inject(this, topView);
        roomsort = getString(R.string.infinite);
        city = getString(R.string.infinite);
        region = getString(R.string.infinite);
        //查询
        condition = new Tiaojian();
        // A page size of 20 matches the 20 passed to setFootViewContent in every response handler.
        condition.setPageSize("20");
        condition.setPageIndex("1");
        list = new ArrayList<>();
        roomlist = new ArrayList<>();
        areaAdapter = new HouseListAdapter_SpecialSales(ctx, list);
        roomAdapter = new HouseListAdapter_SpecialSales2(ctx, roomlist);
        setViews();
        return v;
    }


    @Override
    public void onEventMainThread(String obj) {
        // On a list refresh event, the subscription-count mode only ends the refresh spinner. The
        // other modes restart at page 1 and reload whichever list status selects.
        if (obj.equals("LFTREFRESHMIAOSHALIST")) {
            if (VIEWSTATUS == VIEWSTATUS_RENCHOU) {
                listView.onRefreshComplete();
            } else {
                listView.onRefreshStart();
                condition.setPageIndex("1");
                if (status == R.id.areaList) {
                    getData(ctx);
                } else {
                    getroomdata();
                }
            }
        } else if (obj.equals("LFTLOGINSUCCESS")) {
            // After login, config and seller info are fetched again because both send the stored
            // user id.
            GetTeMaiAdUrl(false);//登录-全局配置信息
            getSalerInfo();
        }
    }


    /**
     * Wires the popup, the list callbacks and the header, then starts the first room-list load
     * plus the area and seller requests.
     */
    private void setViews() {
        GetTeMaiAdUrl(false);//初始化-全局配置信息
        //加载区域
        inflater = LayoutInflater.from(ctx);
        // One popup view holds two lists: cities on the left (parent) and the regions of the
        // picked city on the right (child).
        View view = inflater.inflate(R.layout.view_popupbutton_popup2, null);
        ListView lv = (ListView) view.findViewById(R.id.parent_lv);
        final ListView cLv = (ListView) view.findViewById(R.id.child_lv);
        regionList = new ArrayList<>();
        cityList = new ArrayList<>();
        parentAdapter = new PopupAdapter(ctx, cityList, "name");
        childAdapter = new PopupAdapter(ctx, regionList, "name");
        lv.setAdapter(parentAdapter);
        cLv.setAdapter(childAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                parentAdapter.setPressPostion(position);
                parentAdapter.notifyDataSetChanged();
                city = cityList.get(position).getName();
                LogUtil.i(city);
                // Picking the "infinite" city clears the region choice and reloads at once. A
                // concrete city only fills the region column, and the reload waits for a region
                // pick.
                if (city.equals(getString(R.string.infinite))) {
                    regionList.clear();
                    childAdapter.notifyDataSetChanged();
                    childAdapter.setPressPostion(-1);
                    region = getString(R.string.infinite);
                    areaBtn.setText(getString(R.string.zone));
                    areaBtn.hidePopup();
                    listView.onRefreshStart();
                    condition.setPageIndex("1");
                    if (status == R.id.areaList) {
                        list.clear();
                        areaAdapter.notifyDataSetChanged();
                        getData(ctx);
                    } else {
                        roomlist.clear();
                        roomAdapter.notifyDataSetChanged();
                        getroomdata();
                    }
                } else {
                    regionList.clear();
                    regionList.addAll(cityList.get(position).getRegionList());
                    childAdapter.notifyDataSetChanged();
                    // A press position of -1 leaves no region highlighted until the user picks
                    // one.
                    childAdapter.setPressPostion(-1);
                    cLv.setSelection(0);
                }
            }
        });
        cLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                childAdapter.setPressPostion(position);
                childAdapter.notifyDataSetChanged();
                region = regionList.get(position).getName();
                // When the chosen region is the "infinite" entry, the button shows the city name;
                // otherwise it shows the region.
                areaBtn.setText(regionList.get(position).getName().equals(getString(R.string.infinite)) ? city : region);
                areaBtn.hidePopup();
                listView.onRefreshStart();
                condition.setPageIndex("1");
                if (status == R.id.areaList) {
                    list.clear();
                    areaAdapter.notifyDataSetChanged();
                    getData(ctx);
                } else {
                    roomlist.clear();
                    roomAdapter.notifyDataSetChanged();
                    getroomdata();
                }
            }
        });
        areaBtn.setListener(new PopupButtonListener() {
            @Override
            public void onShow() {
                // Fetches areas again if the city list is still empty, for example after the first
                // getArea call failed.
                if (cityList.size() == 0)
                    getArea(ctx);
            }

            @Override
            public void onHide() {
            }
        });
        areaBtn.setPopupView(view);
        ((RadioGroup) topView.findViewById(R.id.areaSwitch)).setOnCheckedChangeListener(this);
        // The header with the sale buttons and countdown scrolls with the list rows.
        listView.addCustomerHeadView(topView);
        listView.setAdapter(roomAdapter);
        listView.setFootTextColor(ctx.getResources().getColor(R.color.black));
        listView.setonRefreshListener(new PullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The subscription-count mode has nothing to reload on pull, so the spinner is
                // closed right away.
                if (VIEWSTATUS == VIEWSTATUS_RENCHOU) {
                    listView.onRefreshComplete();
                } else {
                    condition.setPageIndex("1");
                    if (status == R.id.areaList) {
                        list.clear();
                        areaAdapter.notifyDataSetChanged();
                        getData(ctx);
                    } else {
                        roomlist.clear();
                        roomAdapter.notifyDataSetChanged();
                        getroomdata();
                    }
                    // Retries the config request on refresh if it has not succeeded yet.
                    if (globalVar == null) {
                        GetTeMaiAdUrl(false);
                    }
                }
            }
        });
        listView.setOnLoadMoreListener(new PullListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page to fetch comes from the list view's own index, so paging stays in step
                // with the footer state kept by PullListView.
                condition.setPageIndex(listView.index + "");
                if (status == R.id.areaList) {
                    getData(ctx);
                } else {
                    getroomdata();
                }
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppHelper.hideBoard(ctx);
                // Returning false lets the list still handle the touch and scroll; the listener
                // only hides the keyboard.
                return false;
            }
        });
        listView.onRefreshStart();
        // The first load uses the list view's current index rather than a fixed "1".
        condition.setPageIndex(listView.index + "");
        getroomdata();
        getArea(ctx);
        getSalerInfo();
    }


    /**
     * Static config from Arean.GetTeMaiAdUrl. It is null until a response parses, and several
     * places check for null to decide whether to request it again.
     */
    public static GlobalVar globalVar;


    /**
     * Guards startTime so that only one countdown thread is started per instance. It is cleared
     * when setup throws, so a later config response can try again.
     */
    private boolean isStarted;
    private Thread timeThread;


    /**
     * Both arguments use the format yyyy-MM-dd HH:mm:ss. Each getTimeInterval call measures from
     * the device clock, so subtracting the two cancels that clock and leaves endTime minus
     * startTime. For example, a start five hours after the server's current time gives 18000
     * seconds, whatever the device time is.
     */
    private void startTime(String startTime, String endTime) {
        if (!isStarted) {
            isStarted = true;
        } else {
            return;
        }

        try {
            SimpleDateFormat sDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            String nowdate = sDateFormat.format(new Date());
            time = getTimeInterval(endTime) - getTimeInterval(startTime);
            LogUtil.i(nowdate);
            LogUtil.i("time:" + time);
            // A zero or negative gap means the sale has begun. The countdown is hidden and the
            // in-progress label is shown.
            if (time <= 0) {
                day.setText("0");
                hour.setText("0");
                min.setText("0");
                sec.setText("0");
                timelayout.setVisibility(View.GONE);
                miaoshaing.setVisibility(View.VISIBLE);
            } else {
                timeThread = new Thread(new TimeCount());
                timeThread.start();
                timelayout.setVisibility(View.VISIBLE);
                miaoshaing.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            isStarted = false;
        }
    }

    // 计算给定时间与当前时间的间隔（秒）
    public static int getTimeInterval(String data) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        int interval = 0;
        try {
            Date currentTime = new Date();
            Date beginTime = dateFormat.parse(data);
            // Integer division by 1000 cuts off sub-second parts before the cast to int.
            interval = (int) ((beginTime.getTime() - currentTime.getTime()) / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return interval;
    }

    /**
     * Ticks once a second until time reaches zero and pushes each new value to setTime on the main
     * thread.
     */
    class TimeCount implements Runnable {

        public void run() {
            while (time > 0) {
                time--;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setTime(time);
                    }
                });
                try {
                    // The interrupt sent from onDestroy lands here during the sleep and ends the
                    // loop.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;// 页面已关闭
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the countdown thread so it does not keep posting updates after the fragment is
        // gone.
        if (timeThread != null)
            timeThread.interrupt();
        super.onDestroy();
    }

    /**
     * Splits seconds into days, hours, minutes and seconds. For example, 90061 gives 1 day (86400)
     * and leaves 3661, which is 1 hour, 1 minute and 1 second. Negative values leave the fields as
     * they are.
     */
    public void setTime(int time) {
        if (time >= 0) {
            long days = time / (24 * 60 * 60);
            long hours = (time % (24 * 60 * 60)) / (60 * 60);
            long minutes = (time % (60 * 60)) / (60);
            long seconds = time % 60;

            day.setText(days + "");
            hour.setText(hours + "");
            min.setText(minutes + "");
            sec.setText(seconds + "");
        }
    }

    @ViewInject(R.id.day)
    private TextView day;
    @ViewInject(R.id.hour)
    private TextView hour;
    @ViewInject(R.id.min)
    private TextView min;
    @ViewInject(R.id.sec)
    private TextView sec;
    @ViewInject(R.id.timelayout)
    private ViewGroup timelayout;

    /**
     * Loads one page of the area list. The API name comes from VIEWSTATUS, and the request falls
     * back to the special-sale list name for any other value.
     */
    private void getData(Context ctx) {
        Map<String, String> map = new HashMap<String, String>();
        condition.setRoomsort(roomsort);
        condition.setCity(city);
        condition.setRegion(region);
        // Area requests send the sort and clear the app source; getroomdata instead clears the
        // sort.
        condition.setAppSource(null);
        // The filter is sent as one JSON string in the request body map.
        map.put("", JSON.toJSONString(condition));
        String api = "Arean.GetTeMaiList";
        switch (VIEWSTATUS) {
            case VIEWSTATUS_RENCHOU:
                api = "Arean.GetSaleFaList";
                break;
            case VIEWSTATUS_MIAOSHA:
                api = "Arean.GetSecondKillList";
                break;
            case VIEWSTATUS_QIANGFANG:
                api = "Arean.GetTeMaiList";
                break;
            default:
                break;
        }
        BGYVolley.startRequest(ctx, false, Url.REQUEST_URL_ROOT + "?api=" + api, map, new Response.Listener<String>() {

            public void onResponse(String response) {
                ArrayList<House> temp = HouseService.parseHouseString(ctx, response);
                // Gives the footer logic the backing list, the parsed page and a page size of 20.
                // The same call also decides the empty-data footer text.
                listView.setFootViewContent(list, temp, 20, ctx.getString(R.string.no_data));
                areaAdapter.notifyDataSetChanged();
                AppHelper.hideBoard(ctx);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A failed request passes null as the page, so the footer ends its loading state
                // without adding rows.
                listView.setFootViewContent(list, null, 20, ctx.getString(R.string.no_data));
                // Realigns the shared page index with the list view after a failure, so the next
                // load uses the list's index.
                condition.setPageIndex(listView.index + "");
                areaAdapter.notifyDataSetChanged();
                UIUtil.showToast(ctx, ctx.getString(R.string.pub_fail_net));
            }
        });
    }

    /**
     * Loads one page of the room list, in the same way as getData but with the Room.* API names
     * and a different parser.
     */
    private void getroomdata() {
        Map<String, String> map = new HashMap<String, String>();
        condition.setCity(city);
        condition.setRegion(region);
        // The room APIs get no sort value, so the sort choice only affects the area list.
        condition.setRoomsort(null);
        map.put("", JSON.toJSONString(condition));
        String api = "Arean.GetTeMaiList";
        switch (VIEWSTATUS) {
            case VIEWSTATUS_MIAOSHA:
                api = "Room.GetSecondKillList";
                break;
            case VIEWSTATUS_RENCHOU:
                api = "Room.GetSaleFaList";
                break;
            case VIEWSTATUS_QIANGFANG:
                api = "Room.GetTeMaiList";
                break;
            default:
                break;
        }
        BGYVolley.startRequest(ctx, false, Url.REQUEST_URL_ROOT + "?api=" + api, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                List<House> temp = HouseService.parseHouseDetailString_SpecialSales(ctx, response);
                listView.setFootViewContent(roomlist, temp, 20, ctx.getString(R.string.no_data));
                roomAdapter.notifyDataSetChanged();
                AppHelper.hideBoard(ctx);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listView.setFootViewContent(roomlist, null, 20, ctx.getString(R.string.no_data));
                condition.setPageIndex(listView.index + "");
                roomAdapter.notifyDataSetChanged();
                UIUtil.showToast(ctx, ctx.getString(R.string.pub_fail_net));
            }
        });
    }

    /**
     * Rebuilds the city popup from City.ProvinceList. The first entry is always a synthetic
     * "infinite" city, followed by the cities of the returned provinces.
     */
    private void getArea(Context ctx) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("api", "City.ProvinceList");
        BGYVolley.startRequest(ctx, false, Url.REQUEST_URL_ROOT, map, new Response.Listener<String>() {

            public void onResponse(String response) {
                ArrayList<Province> listTemp = HouseService.parseCitySpecialString(ctx, response);
                cityList.clear();
                regionList.clear();
                childAdapter.notifyDataSetChanged();
                City city1 = new City();
                city1.setName(ctx.getString(R.string.infinite));
                cityList.add(city1);
                // The loop starts at index 1, so the first province's cities are never added. With
                // three provinces, only the cities of the second and third are listed; with fewer
                // than two, only "infinite" remains.
                if (listTemp.size() >= 2) {
                    int size = listTemp.size();
                    for (int i = 1; i < size; i++)
                        cityList.addAll(listTemp.get(i).getCityList());
                }
                // Highlights the "infinite" entry, which matches the initial city value.
                parentAdapter.setPressPostion(0);
                parentAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UIUtil.showToast(ctx, ctx.getString(R.string.pub_fail_net));
            }
        });
    }


    /**
     * Fetches the global config for the current user id. needShowProgress is passed on to the
     * request and also decides whether a failure shows a toast, so background calls stay quiet and
     * button-triggered ones report errors.
     */
    private void GetTeMaiAdUrl(final boolean needShowProgress) {
        Map<String, String> map = new HashMap<String, String>();
        Tiaojian condition = new Tiaojian();
        condition.setUserID(SharedPreferenceUtils.getPrefString(ctx, "userInfo", "UserGUID"));
        map.put("", JSON.toJSONString(condition));
        BGYVolley.startRequest(ctx, needShowProgress, Url.REQUEST_URL_ROOT + "?api=Arean.GetTeMaiAdUrl", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Overwrites the static config, so a failed parse leaves it null and lets later
                // refreshes request it again.
                globalVar = HouseService.parseADString(ctx, response);
                if (globalVar != null) {
                    //活动倒计时
                    startTime(globalVar.getCurTime(), globalVar.getSecondKillStartTime());

                    //活动广告页
                    webview.loadUrl(globalVar.getTeMaiAdSlideURL());

                    //开售时间
                    renchoutime.setText(StringUtil.isNotNullOrEmpty(globalVar.getSaleFaStartDate()) ?
                            String.format(ctx.getString(R.string.kaishou), globalVar.getSaleFaStartDate()) : "");
                    //排队人数
                    renchoushu.setText(StringUtil.isNotNullOrEmpty(globalVar.getSaleFaQueueCount()) ?
                            String.format(ctx.getString(R.string.yirenchoushu), globalVar.getSaleFaQueueCount()) : "");
                    //登记人数
                    dengjilabel.setText(StringUtil.isNotNullOrEmpty(globalVar.getSecondKillQueueCount()) ?
                            String.format(ctx.getString(R.string.dengjilabel), globalVar.getSecondKillQueueCount()) : "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (needShowProgress)
                    UIUtil.showToast(ctx, ctx.getString(R.string.pub_fail_net));
            }
        });
    }


    /**
     * Sends the stored user id to the seller-info API and hands the reply to HouseService. The
     * error listener is empty, so a failure shows nothing.
     */
    private void getSalerInfo() {
        Map<String, String> map = new HashMap<String, String>();
        Tiaojian condition = new Tiaojian();
        condition.setUserID(SharedPreferenceUtils.getPrefString(ctx, "userInfo", "UserGUID"));
        map.put("", JSON.toJSONString(condition));
        BGYVolley.startRequest(ctx, false, Url.REQUEST_URL_ROOT + "?api=mlxyUser.GetSalerInfo", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                HouseService.parseSalerInfoString(ctx, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.areaList:
                status = R.id.areaList;
                list.clear();
                areaAdapter.notifyDataSetChanged();
                listView.setAdapter(areaAdapter);
                listView.onRefreshStart();
                condition.setPageIndex(listView.index + "");
                getData(ctx);
                break;
            case R.id.roomList:
                status = R.id.roomList;
                roomlist.clear();
                roomAdapter.notifyDataSetChanged();
                listView.setAdapter(roomAdapter);
                listView.onRefreshStart();
                condition.setPageIndex(listView.index + "");
                getroomdata();
                break;
            default:
                break;
        }
    }

    @OnItemClick(R.id.listView1)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * The three sale-type buttons set VIEWSTATUS before setViewChange, because the loader called
     * next reads it to choose its API. The other two ids open explanation screens.
     */
    @OnClick({R.id.renchou, R.id.miaosha, R.id.qiangfang, R.id.lfhuodongshuoming, R.id.killhdsm})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.renchou:
                VIEWSTATUS = VIEWSTATUS_RENCHOU;
                setViewChange(v);
                listView.setBackgroundColor(getResources().getColor(R.color.liangfangjiecolor));
                // setViewChange has just set the area-list mode, so this loads areas with the
                // subscription API.
                getData(ctx);
                break;
            case R.id.miaosha:
                VIEWSTATUS = VIEWSTATUS_MIAOSHA;
                setViewChange(v);
                listView.setBackgroundColor(getResources().getColor(R.color.miaoshacolor));
                // Seckill mode is room-only, so it loads rooms.
                getroomdata();
                break;
            case R.id.qiangfang:
                VIEWSTATUS = VIEWSTATUS_QIANGFANG;
                setViewChange(v);
                listView.setBackgroundColor(getResources().getColor(R.color.temaichangcolor));
                getData(ctx);
                break;
            case R.id.lfhuodongshuoming:
                // Before the config has loaded there is no URL to open, so it is requested with
                // progress and error toasts instead.
                if (globalVar != null) {
                    Intent intent = new Intent(ctx, HWebViewActivity.class);
                    intent.putExtra("TITLE", getString(R.string.readme));
                    intent.putExtra("URL", v.getId() == R.id.killhuodongshuoming
                            ? globalVar.getSecondKillAboutURL() : globalVar.getSaleFaAboutURL());
                    startActivity(intent);
                } else {
                    GetTeMaiAdUrl(true);
                }
                break;
            case R.id.killhdsm:
                Intent intent = new Intent(ctx, ShuomingActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @ViewInject(R.id.webview)
    private HWebView webview;

    /**
     * Highlights the chosen sale button and shows only the header blocks for that type. It hides
     * the filter bar, then sets status and the adapter: room list for seckill, area list for the
     * other two.
     */
    private void setViewChange(View v) {
        listView.onRefreshStart();
        int id = v.getId();
        renchou.setBackgroundResource(id == R.id.renchou ? R.drawable.renchou_press : R.drawable.renchou);
        miaosha.setBackgroundResource(id == R.id.miaosha ? R.drawable.miaosha_press : R.drawable.miaosha);
        qiangfang.setBackgroundResource(id == R.id.qiangfang ? R.drawable.qiangfang_press : R.drawable.qiangfang);
        AppHelper.setVisibleByBoolean(miaoshacountlayout, id == R.id.miaosha);
        AppHelper.setVisibleByBoolean(killhuodongshuoming, id == R.id.miaosha);
        AppHelper.setVisibleByBoolean(renchoushuominglayout, id == R.id.renchou);
        // The filter bar is hidden for every sale type.
        filterlayout.setVisibility(View.GONE);
        if (id == R.id.miaosha) {
            //秒杀只能查看房间
            status = R.id.roomList;
            roomlist.clear();
            roomAdapter.notifyDataSetChanged();
            listView.setAdapter(roomAdapter);
        } else {
            status = R.id.areaList;
            list.clear();
            areaAdapter.notifyDataSetChanged();
            listView.setAdapter(areaAdapter);
        }
        // Realigns the shared page index before the caller starts the load for the new mode.
        condition.setPageIndex(listView.index + "");
    }
}
