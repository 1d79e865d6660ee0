/*
 * Supplies a custom title bar that builds itself entirely in its constructor from an inflated
 * layout. It takes the title, title colour and the settings of two optional tool buttons from XML
 * attributes, and takes the logo and background colour from the "systemSetting" preference store.
 * Nothing changes after construction; the views are looked up once, configured, and the TypedArray
 * is recycled.
 */
package com.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.util.SharedPreferenceUtils;
import com.android.util.StringUtil;
import com.android.volley.R;

@SuppressLint("Recycle")
public class ActionBar extends RelativeLayout {

	// 标题
	private String title;

	// 工具按钮
	private String toolButtonText;
	private int toolButtonTextColor;
	private int toolButtonVisibility;
	private int toolButtonBackground;
	
	private int toolButtonWithImageVisibility;
	private int toolButtonWithImageBackground;
	

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the layout's children to this bar, so the findViewById
		// calls below can resolve title, arrow_area, root and the buttons.
		layoutInflater.inflate(R.layout.view_actionbar, this);

		// All XML attributes are read from this one TypedArray, so it must stay open until the
		// last read and be recycled only after that.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.actionBar);

		// The title and its colour are applied only when the title is non-empty, so an absent
		// attribute leaves whatever the layout itself defines.
		title = typedArray.getString(R.styleable.actionBar_barTitle);
		// title color
		int actionbartitle_color = typedArray.getColor(R.styleable.actionBar_barTitleColor, getResources().getColor(R.color.white));

		// 标题
		if (StringUtil.isNotNullOrEmpty(title)) {
			((TextView) findViewById(R.id.title)).setText(title);
			((TextView) findViewById(R.id.title)).setTextColor(actionbartitle_color);
		}
		// logo
		Button logo_area=(Button) findViewById(R.id.arrow_area);
		// A non-empty stored logo value is treated as a drawable resource id, and it must be a
		// decimal integer or parseInt throws NumberFormatException; an empty value falls back to
		// btn_back.
		if (!SharedPreferenceUtils.getPrefString(context, "systemSetting", "actionBarLogoId").equals("")) {
			logo_area.setBackgroundResource(Integer.parseInt(SharedPreferenceUtils.getPrefString(context, "systemSetting", "actionBarLogoId","0")));
		} else {
			logo_area.setBackgroundResource(R.drawable.btn_back);
		}
		// actionbar背景
		LinearLayout root=(LinearLayout) findViewById(R.id.root);
		// The stored background value is read as a colour resource id and resolved through
		// getResources().getColor, so it must name a colour resource and not a raw colour.
		if (StringUtil.isNotNullOrEmpty(SharedPreferenceUtils.getPrefString(context, "systemSetting", "actionBarbg"))) {
			root.setBackgroundColor(getResources().getColor(Integer.parseInt(SharedPreferenceUtils.getPrefString(context, "systemSetting", "actionBarbg"))));
		}
		// toolButton
		Button toolButton = (Button) findViewById(R.id.toolButton);
		toolButtonText = typedArray.getString(R.styleable.actionBar_toolButtonText);
		// The tool button stays hidden (GONE) unless the XML sets a visibility.
		toolButtonVisibility = typedArray.getInt(R.styleable.actionBar_toolButtonVisibility, View.GONE);
		toolButtonTextColor = typedArray.getResourceId(R.styleable.actionBar_toolButtonTextColor, R.drawable.button_nobg);
		toolButton.setVisibility(toolButtonVisibility);
		toolButton.setText(toolButtonText);
		toolButton.setTextColor(getResources().getColor(toolButtonTextColor));

		// toolButtonWithImage
		Button toolButtonWithImage = (Button) findViewById(R.id.toolButtonWithImage);
		toolButtonWithImageVisibility = typedArray.getInt(R.styleable.actionBar_toolButtonWithImageVisibility, View.GONE);
		// A default of 0 means setBackgroundResource(0) clears the image button's background when
		// no attribute is given.
		toolButtonWithImageBackground = typedArray.getResourceId(R.styleable.actionBar_toolButtonWithImageBackground, 0);
		toolButtonWithImage.setVisibility(toolButtonWithImageVisibility);
		toolButtonWithImage.setBackgroundResource(toolButtonWithImageBackground);
		typedArray.recycle();
	}
}
