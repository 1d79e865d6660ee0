/*
 * Feeds a ListView with the units of one special sale, passed in as a list alongside a parent
 * House. Each row shows the unit's photo, address, area name, layout and size, decoration and two
 * prices. It also shows a status image: allsale when getIsRenGou is "1" and weisale otherwise.
 * Tapping a row copies the parent's commission onto the unit and opens
 * HouseMoreDetail_SpecialSales with it under "house". The status image is placed left to right
 * according to the screen width, read once in the constructor.
 */
package com.prinotix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.util.AppHelper;
import com.android.util.LogUtil;
import com.android.util.StringUtil;
import com.dm.lfthpd.R;
import com.prinotix.activity.HouseMoreDetail_SpecialSales;
import com.prinotix.model.House;
import com.prinotix.service.UtilTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HouseListAdapterDetail_SpecialSales extends BaseAdapter {

	private List<House> _items;
	private House motherHouse;
	private LayoutInflater _inflater;
	private Context context;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The screen width is read once here and reused by every getView call to place the status
	 * image.
	 */
	private int windowWidth;
	public HouseListAdapterDetail_SpecialSales(Context context, House house,
			List<House> items) {
		_inflater = LayoutInflater.from(context);
		_items = items;
		this.motherHouse = house;
		this.context = context;
		windowWidth = AppHelper.getWidth(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getItem and getView are never reached for it.
		return _items != null ? _items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return _items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = _inflater.inflate(R.layout.list_item_housespecialsales7, null);
			holder = new ViewHolder();
			holder.smallView = (ImageView) convertView
					.findViewById(R.id.smallView);
			holder.allsale = (ImageView) convertView.findViewById(R.id.allsale);
			holder.tips1 = (TextView) convertView.findViewById(R.id.tips1);
			holder.tips2 = (TextView) convertView.findViewById(R.id.tips2);
			holder.tips3 = (TextView) convertView.findViewById(R.id.tips3);
			holder.tips4 = (TextView) convertView.findViewById(R.id.tips4);
			holder.tips5 = (TextView) convertView.findViewById(R.id.tips5);
			holder.tips6 = (TextView) convertView.findViewById(R.id.tips6);
			// The line on tips5 is applied only when a row is inflated; recycled rows keep it, and
			// tips5 always shows the price.
			StringUtil.addTextViewLine(holder.tips5, 0);
			holder.ll = (RelativeLayout) convertView.findViewById(R.id.ll);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final House sp = _items.get(position);
		
		imageLoader.displayImage(sp.getPhotoalbumURL(), holder.smallView, UtilTools
				.getOptions(true), null);
		holder.tips1.setText(sp.getAddress());
		holder.tips2.setText(sp.getAreaName());
		// Layout and size are joined by a comma and followed by the pingfangmi text; for example
		// "3-room" and "89" give "3-room,89" plus that text.
		holder.tips3.setText(sp.getHuXing()+","+sp.getMainJi()+context.getString(R.string.pingfangmi));
		holder.tips4.setText(sp.getZhuangXiu());
		holder.tips5.setText("￥"+sp.getPrice());
		holder.tips6.setText("￥"+sp.getYouHui());
		// Only the exact string "1" selects allsale; any other value selects weisale.
		holder.allsale.setBackgroundResource(sp.getIsRenGou().equals("1") ? R.drawable.allsale : R.drawable.weisale);
		holder.ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, HouseMoreDetail_SpecialSales.class);
				// The commission is copied onto the unit when it is tapped and changes the House
				// in the list itself, so the detail screen gets the parent's commission.
				sp.setCommission(motherHouse.getCommission());
				i.putExtra("house", sp);
				// Logs the unit's activity start and end dates, joined by "-", just before the
				// detail screen opens.
				LogUtil.i( sp.getActivityBgDate()+"-"+sp.getActivityEndDate());
				context.startActivity(i);
			}
		});
		// New params are built on every bind and replace any from the layout, keeping the image
		// centred vertically.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout. CENTER_VERTICAL);
		// The left margin is half the screen width minus 60dp; at 1080px wide, if dip2px turns
		// 60dp into 180px, the margin is 540 - 180 = 360px.
		params.setMargins(windowWidth / 2 - AppHelper.dip2px(context, 60), 0,
				0, 0);
		holder.allsale.setLayoutParams(params);
		return convertView;
	}

	public class ViewHolder {
		public ImageView smallView;
		public ImageView allsale;
		public TextView tips1;
		public RelativeLayout ll;
		public TextView tips2;
		public TextView tips3;
		public TextView tips4;
		public TextView tips5;
		public TextView tips6;
	}
}
