/*
 * Main screen holding four fragments in a ViewPager whose swiping is turned off, so pages change
 * only through the four bottom tabs or through EventBus strings. Tab clicks map to page indexes,
 * and the page change listener then highlights the matching tab background. The mapping is not in
 * order: tab two shows page 3 and tab three shows page 1. The fourth tab opens page 2 only when a
 * phone number is stored; otherwise it starts Login, whose success event brings the pager to page
 * 2. The activity registers with EventBus in onCreate, unregisters in onDestroy, and initializes
 * push, binding the alias when a phone is stored.
 */
package com.prinotix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.util.SharedPreferenceUtils;
import com.android.util.StringUtil;
import com.android.view.ControlScrollViewPager;
import com.bgy.activity.frame.BaseFragment;
import com.dm.lfthpd.R;
import com.dm.push.PushUtil;
import com.prinotix.adapter.ViewPagerAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
@ContentView(R.layout.activity_maintab)
public class MainTab extends FragmentActivity{
	
	Context			ctx;
	
	@ViewInject(R.id.one)
	private RelativeLayout 	one;
	@ViewInject(R.id.two)	
	private RelativeLayout 	two;
	@ViewInject(R.id.three)	
	private RelativeLayout 	three;
	@ViewInject(R.id.four)	
	private RelativeLayout 	four;
	
	@ViewInject(R.id.oneView)
	private ImageView 		oneView;
	@ViewInject(R.id.twoView)	
	private ImageView 		twoView;
	@ViewInject(R.id.threeView)	
	private ImageView 		threeView;
	@ViewInject(R.id.fourView)	
	private ImageView 		fourView;
	
	@ViewInject(R.id.oneText)
	private TextView 		oneText;
	@ViewInject(R.id.twoText)
	private TextView 		twoText;
	@ViewInject(R.id.threeText)
	private TextView 		threeText;
	@ViewInject(R.id.fourText)
	private TextView 		fourText;
	
	private ControlScrollViewPager  mNewsViewPager;
	private ViewPagerAdapter		mPageAdaper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		ViewUtils.inject(this);
		// Registered before the pager is built so the login and logout strings reach
		// onEventMainThread. This is paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		setView();
		
		JPushInterface.init(this);
		// Skips alias binding when no tel is stored, as for a user who has not logged in.
		if (StringUtil.isNotNullOrEmpty(SharedPreferenceUtils.getPrefString(this, "userInfo", "tel"))) {
			PushUtil.getInstance(this).setTagAndAlias(this, "cchpdslxt", 
					SharedPreferenceUtils.getPrefString(this, "userInfo", "tel"));
		}
	}
	
	/** 
	 * 设置页面
	 */
	private void setView() {
		
		// 显示视图
		mNewsViewPager =(ControlScrollViewPager) findViewById(R.id.adViewPager);
		// With swiping off, the setCurrentItem calls in onClick and onEventMainThread are the only
		// way the page changes.
		mNewsViewPager.setScrollable(false);
		List<BaseFragment> fragments = new ArrayList<BaseFragment>();
		// The list order fixes the page indexes: 0 FangYuan_SpecialSales, 1 Wallet, 2 MyHouse, 3
		// FangYuan. onClick, onPageSelected and onEventMainThread all rely on these numbers.
		fragments.add(new FangYuan_SpecialSales());
		fragments.add(new Wallet());
		fragments.add(new MyHouse());
		fragments.add(new FangYuan());
		mPageAdaper = new ViewPagerAdapter(ctx, getSupportFragmentManager(), fragments);
		mNewsViewPager.setAdapter(mPageAdaper);
		// The listener is attached after this call, so this first selection does not update the
		// tab backgrounds.
		mNewsViewPager.setCurrentItem(0);
		mNewsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageSelected(int page) {
				// 导航栏
				if (page == 0) {
					one.setBackgroundResource(R.drawable.bottom_press);
					two.setBackgroundResource(R.drawable.bottomcontent);
					three.setBackgroundResource(R.drawable.bottomcontent);
					four.setBackgroundResource(R.drawable.bottomcontent);
				} else if (page == 1) {	
					one.setBackgroundResource(R.drawable.bottomcontent);
					two.setBackgroundResource(R.drawable.bottomcontent);
					three.setBackgroundResource(R.drawable.bottom_press);
					four.setBackgroundResource(R.drawable.bottomcontent);
				} else if (page == 2) {	
					one.setBackgroundResource(R.drawable.bottomcontent);
					two.setBackgroundResource(R.drawable.bottomcontent);
					three.setBackgroundResource(R.drawable.bottomcontent);
					four.setBackgroundResource(R.drawable.bottom_press);
				} else if (page == 3) {	
					one.setBackgroundResource(R.drawable.bottomcontent);
					two.setBackgroundResource(R.drawable.bottom_press);
					three.setBackgroundResource(R.drawable.bottomcontent);
					four.setBackgroundResource(R.drawable.bottomcontent);
				}
			}
		});
	}
	
	@OnClick({ R.id.one, R.id.two, R.id.three, R.id.four })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.one://主页
			mNewsViewPager.setCurrentItem(0);
			break;
		case R.id.two://外返佣
			mNewsViewPager.setCurrentItem(3);
			break;
		case R.id.three://外拓
			mNewsViewPager.setCurrentItem(1);
			break;
		case R.id.four://个人中心
			// The same stored-tel check as in onCreate chooses between page 2 and the Login
			// screen. After a successful login, the event handler moves the pager to page 2.
			if (StringUtil.isNotNullOrEmpty(SharedPreferenceUtils.getPrefString(ctx, "userInfo", "tel"))){
				mNewsViewPager.setCurrentItem(2);
			}else{
				Intent intent = new Intent(ctx, Login.class);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * LFTLOGINSUCCESS shows page 2 and LFTLOGGOUT returns to page 0. Any other string is ignored.
	 */
	public void onEventMainThread(String str) {
		// 登录成功
		if (str.equals("LFTLOGINSUCCESS")) {
			mNewsViewPager.setCurrentItem(2);
		}else if (str.equals("LFTLOGGOUT")){
			mNewsViewPager.setCurrentItem(0);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
