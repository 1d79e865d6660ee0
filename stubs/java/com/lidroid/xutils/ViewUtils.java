// Stand-in for xUtils 2's ViewUtils (com.lidroid.xutils, not served): sets an activity's @ContentView layout, puts
// the views named by @ViewInject into their fields and wires @OnClick / @OnItemClick methods, by reflection.
// A view that is not under the given root is skipped and its field left as it is, so that a second inject (a
// fragment's list head view after its main view) keeps what the first one set.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	private ViewUtils() {
	}

	/** Sets the activity's @ContentView layout (if it has one), then injects from its window. */
	public static void inject(Activity activity) {
		ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
		inject(activity, activity.getWindow().getDecorView());
	}

	/** Injects the views under root into handler (a fragment, an activity with a head view, ...). */
	public static void inject(Object handler, View root) {
		for (Class<?> type = handler.getClass(); isAppClass(type); type = type.getSuperclass()) {
			injectFields(handler, type, root);
			injectMethods(handler, type, root);
		}
	}

	/** The handler's own classes; the walk up stops at the framework's (Activity, Fragment, Object). */
	private static boolean isAppClass(Class<?> type) {
		if (type == null) {
			return false;
		}
		String name = type.getName();
		return !(name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")
				|| name.startsWith("javax."));
	}

	private static void injectFields(Object handler, Class<?> type, View root) {
		for (Field field : type.getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if (viewInject == null) {
				continue;
			}
			View view = root.findViewById(viewInject.value());
			if (view == null) {
				continue;
			}
			field.setAccessible(true);
			try {
				field.set(handler, view);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static void injectMethods(final Object handler, Class<?> type, View root) {
		for (final Method method : type.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick != null) {
				method.setAccessible(true);
				for (int id : onClick.value()) {
					View view = root.findViewById(id);
					if (view != null) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								invoke(handler, method, v);
							}
						});
					}
				}
			}
			OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
			if (onItemClick != null) {
				method.setAccessible(true);
				for (int id : onItemClick.value()) {
					View view = root.findViewById(id);
					if (view instanceof AdapterView) {
						((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
								invoke(handler, method, parent, v, position, rowId);
							}
						});
					}
				}
			}
		}
	}

	/** Calls the handler's method; what the method throws goes on unchanged. */
	private static void invoke(Object handler, Method method, Object... args) {
		try {
			method.invoke(handler, args);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		}
	}
}
