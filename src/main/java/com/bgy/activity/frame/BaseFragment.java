/*
 * Keeps each fragment registered on the default EventBus from onCreate to onDestroy. The empty
 * String handler gives every subclass a subscriber method for register to find, and subclasses
 * override it.
 */
package com.bgy.activity.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import de.greenrobot.event.EventBus;

/**
 * Fragment 基类：存活期间（onCreate 到 onDestroy）在 EventBus 上注册
 */
public class BaseFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus 消息，子类按需覆盖
	 */
	public void onEventMainThread(String event) {
	}
}
