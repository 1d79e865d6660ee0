/*
 * Serves a fixed list of BaseFragment pages to a ViewPager by position; a null list gives zero
 * pages. FragmentPagerAdapter keeps the fragments it creates in the FragmentManager under a tag
 * built from the pager id and the position.
 */
package com.prinotix.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bgy.activity.frame.BaseFragment;

import java.util.List;

/**
 * 主界面各页(MainTab)
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
	private Context context;
	private List<BaseFragment> fragments;

	public ViewPagerAdapter(Context context, FragmentManager fm, List<BaseFragment> fragments) {
		super(fm);
		this.context = context;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments != null ? fragments.size() : 0;
	}
}
