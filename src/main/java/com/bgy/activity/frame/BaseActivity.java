/*
 * Base for screens. It stays registered on the default EventBus from onCreate to onDestroy and
 * finishes itself when a Class event equal to its own runtime class is posted, so any code can
 * close a given screen by posting that class. valid walks the decor view tree depth-first and
 * stops at the first visible EditTextWithValidator whose validate returns an error.
 */
package com.bgy.activity.frame;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.android.view.EditTextWithValidator;

import de.greenrobot.event.EventBus;

/**
 * 页面基类
 * 在 EventBus 上注册（onCreate）与注销（onDestroy）；校验页面上的输入框
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 关闭页面：收到的类就是本页面的类时关闭
	 */
	public void onEventMainThread(Class c) {
		// getClass is the runtime subclass, so posting BaseActivity.class closes only instances
		// whose exact class is BaseActivity, never its subclasses.
		if (c != null && c.equals(getClass())) {
			finish();
		}
	}

	/**
	 * 校验页面上所有显示着的 EditTextWithValidator
	 * 
	 * @return 全部通过为 true；否则在第一个未通过的输入框上显示错误并返回 false
	 */
	public boolean valid(Activity activity) {
		View root = activity.getWindow().getDecorView();
		return validView(root);
	}

	private boolean validView(View view) {
		if (view instanceof EditTextWithValidator) {
			EditTextWithValidator editText = (EditTextWithValidator) view;
			// A field that is not shown, including one whose ancestor is hidden, is skipped and
			// counts as passing.
			if (editText.isShown()) {
				String error = editText.validate();
				if (error != null) {
					editText.setError(error);
					editText.requestFocus();
					return false;
				}
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (!validView(group.getChildAt(i)))
					return false;
			}
		}
		return true;
	}
}
