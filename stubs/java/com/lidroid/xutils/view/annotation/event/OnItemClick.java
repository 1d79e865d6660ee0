// Stand-in for xUtils 2's OnItemClick (com.lidroid.xutils, not served): ViewUtils.inject makes a click on an item
// of each of these AdapterViews call the method, public void m(AdapterView, View, int position, long id).
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick {
	int[] value();
}
