/*
 * Supplies a title-bar variant built once in its constructor from a different layout. It reads the
 * title and the tool button's text, visibility and background from XML attributes. It also applies
 * a logo and background colour stored under "systemSetting" in preferences, and keeps references
 * to the inflated child views in fields. Unlike ActionBar, it never recycles its TypedArray,
 * leaves the logo as the layout defines it when no preference is set, and never changes the title
 * colour.
 */
package com.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.util.SharedPreferenceUtils;
import com.android.util.StringUtil;
import com.android.volley.R;

@SuppressLint("Recycle")
public class ActionBarView extends RelativeLayout {

	// 标题
	private String title;

	// 工具按钮
	private String toolButtonText;
	private int toolButtonBackground;
	private int toolButtonTextColor;
	private int toolButtonVisibility;

	private Button toolButton;
	private ImageView logo_area;
	private RelativeLayout backbutton;
	private LinearLayout root;
	private RelativeLayout titlelayout;
	private RelativeLayout logolayout;
	private ImageButton back_defaule;

	public ActionBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating into this attaches the chat layout's children, so every findViewById lookup
		// below depends on those ids existing in view_actionbar_chat.
		layoutInflater.inflate(R.layout.view_actionbar_chat, this);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.actionBar);

		// The title comes from barViewTitle, not barTitle, and is applied only when it is
		// non-empty.
		title = typedArray.getString(R.styleable.actionBar_barViewTitle);
		toolButtonText = typedArray.getString(R.styleable.actionBar_toolButtonText);
		toolButtonVisibility = typedArray.getInt(R.styleable.actionBar_toolButtonVisibility, View.GONE);
		// The default of 0 means the later setBackgroundResource call clears the tool button's
		// background when the attribute is absent.
		toolButtonBackground = typedArray.getResourceId(R.styleable.actionBar_toolButtonBackground, 0);
		toolButtonTextColor = typedArray.getColor(R.styleable.actionBar_toolButtonTextColor, R.drawable.button_nobg);
		// 标题
		if (StringUtil.isNotNullOrEmpty(title)) {
			((TextView) findViewById(R.id.title)).setText(title);
		}

		// The view references can only be looked up after the inflate above has added the
		// children.
		toolButton = (Button) findViewById(R.id.toolButton);
		logo_area = (ImageView) findViewById(R.id.logo_area);
		root = (LinearLayout) findViewById(R.id.root);
		backbutton = (RelativeLayout) findViewById(R.id.backbutton);
		titlelayout = (RelativeLayout) findViewById(R.id.backbutton);
		logolayout = (RelativeLayout) findViewById(R.id.logolayout);
		back_defaule = (ImageButton) findViewById(R.id.back_defaule);

		// logo
		if (!SharedPreferenceUtils.getPrefString(context, "systemSetting", "actionBarLogoId").equals("")) {
			// A stored logo value must be a decimal integer drawable id, or parseInt throws
			// NumberFormatException; with no stored value the ImageView keeps its layout image.
			logo_area.setImageResource(Integer.parseInt(SharedPreferenceUtils.getPrefString(context, "systemSetting", "actionBarLogoId","0")));
		}

		// actionbar背景
		if (StringUtil.isNotNullOrEmpty(SharedPreferenceUtils.getPrefString(context, "systemSetting", "actionBarbg"))) {
			// The same stored colour resource id is applied to both root and backbutton so the
			// back area matches the bar's background.
			root.setBackgroundColor(getResources().getColor(Integer.parseInt(SharedPreferenceUtils.getPrefString(context, "systemSetting", "actionBarbg"))));
			backbutton.setBackgroundColor(getResources().getColor(Integer.parseInt(SharedPreferenceUtils.getPrefString(context, "systemSetting", "actionBarbg"))));
		} 
		// 工具按钮
		toolButton.setVisibility(toolButtonVisibility);
		toolButton.setBackgroundResource(toolButtonBackground);
		toolButton.setText(toolButtonText);
	}
}
