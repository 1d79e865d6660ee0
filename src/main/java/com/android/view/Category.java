/*
 * Holds one section of a grouped list as a name plus its items, where position 0 stands for the
 * name and item i sits at position i+1.
 */
package com.android.view;

import java.util.ArrayList;
import java.util.List;

public class Category {
	private String mCategoryName;

	private List<Object> mCategoryItem = new ArrayList<Object>();

	// 构造函数
	public Category(String categoryName) {
		mCategoryName = categoryName;
	}

	public String getmCategoryName() {
		return mCategoryName;
	}

	public void addItem(Object object) {
		mCategoryItem.add(object);
	}

	public void addItem(int pPosition, Object object) {
		// The index here goes straight into the item list without the name offset, so addItem(0,
		// x) makes x the result of getItem(1).
		mCategoryItem.add(pPosition, object);
	}

	// 获取当前位置所在的显示信息，位置0为分类名
	public Object getItem(int pPosition) {
		// With two items, getItemCount() is 3 and getItem(2) returns the second item; a position
		// past the end makes List.get throw IndexOutOfBoundsException.
		return pPosition == 0 ? mCategoryName : mCategoryItem.get(pPosition - 1);
	}

	// 获得条目数（含分类名）
	public int getItemCount() {
		return mCategoryItem.size() + 1;
	}

}
