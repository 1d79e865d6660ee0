/*
 * Feeds a ListView from a List of House, one row per house showing its image, area name, price and
 * commission text, and deal and referral counts. Row views are looked up once and kept in a
 * ViewHolder stored as the view's tag, so recycled rows skip findViewById. Tapping the image or
 * the ll layout opens HouseDetail with the house under "house". The referral button opens Tuijie
 * with the same extra, which that screen needs, when a phone number is stored; otherwise it opens
 * Login.
 */
package com.prinotix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.SharedPreferenceUtils;
import com.android.util.StringUtil;
import com.dm.lfthpd.R;
import com.prinotix.activity.HouseDetail;
import com.prinotix.activity.Login;
import com.prinotix.activity.Tuijie;
import com.prinotix.model.House;
import com.prinotix.service.UtilTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HouseListAdapter extends BaseAdapter {

	private List<House> _items;
	private LayoutInflater _inflater;
	private Context context;
	public ImageLoader imageLoader = ImageLoader.getInstance();

	public HouseListAdapter(Context context, List<House> items) {
		_inflater = LayoutInflater.from(context);
		_items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the ListView never calls getItem or getView for it.
		return _items != null ? _items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return _items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as its id; no id is taken from House.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is built only when the ListView has no recycled view to offer; otherwise the
		// cached holder is reused.
		if (convertView == null) {
			convertView = _inflater.inflate(R.layout.list_item_housetj, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.tv_house_name = (TextView) convertView
					.findViewById(R.id.tv_house_name);
			holder.tv_house_price = (TextView) convertView
					.findViewById(R.id.tv_house_price);
			holder.tv_house_area = (TextView) convertView
					.findViewById(R.id.tv_house_area);
			holder.tjBtn = (TextView) convertView.findViewById(R.id.tjBtn);
			holder.cjNo = (TextView) convertView.findViewById(R.id.cjNo);
			holder.tjNo = (TextView) convertView.findViewById(R.id.tjNo);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// sp is final so each listener keeps this row's house. All listeners are set again on
		// every bind, so a recycled row never opens the house it showed before.
		final House sp = _items.get(position);

		imageLoader.displayImage(sp.getPath(), holder.image, UtilTools
				.getOptions(true), null);
		holder.tv_house_name.setText(sp.getAreaName());
		// The yongjintips format gets the average price first and the commission second, in that
		// order.
		holder.tv_house_price.setText(String.format(context.getString(R.string.yongjintips),sp.getAveragePrice(),sp.getCommission()));
		holder.cjNo.setText(sp.getChengJiaoShu());
		holder.tjNo.setText(sp.getTuiJieShu());
		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, HouseDetail.class);
				i.putExtra("house", sp);
				context.startActivity(i);

			}
		});
		holder.ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, HouseDetail.class);
				i.putExtra("house", sp);
				context.startActivity(i);
			}
		});

		holder.tjBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A stored "tel" counts as logged in here, just as in Wallet; without it the
				// referral screen is never opened.
				if (StringUtil.isNotNullOrEmpty(SharedPreferenceUtils.getPrefString(context,
						"userInfo", "tel"))) {
					Intent i = new Intent(context, Tuijie.class);
					i.putExtra("house", sp);
					context.startActivity(i);
				} else {
					Intent i = new Intent(context, Login.class);
					context.startActivity(i);
				}
			}
		});

		return convertView;
	}

	/**
	 * Holds the row's views after the first lookup so that rebinding only sets their contents.
	 */
	public class ViewHolder {
		public ImageView image;
		public TextView tv_house_name;
		public TextView tv_house_price;
		public TextView tv_house_area;
		public LinearLayout ll;
		public TextView commission;
		public TextView tjBtn;
		public TextView cjNo;
		public TextView tjNo;
	}
	
	
}
