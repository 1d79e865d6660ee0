/*
 * Binds a list of House objects to list rows built from one layout, showing a large image loaded
 * through the shared ImageLoader and several text fields for each house. getView reuses a recycled
 * row through the ViewHolder stored as its tag, then rebinds every field and a new click listener
 * for the item now at that position. Tapping a row's ll layout opens HouseDetail_SpecialSales with
 * the house in the Intent under the key "house". The list given to the constructor is stored as
 * is, not copied.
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

import com.dm.lfthpd.R;
import com.prinotix.activity.HouseDetail_SpecialSales;
import com.prinotix.model.House;
import com.prinotix.service.UtilTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 适配器
 */
public class HouseListAdapter_SpecialSales extends BaseAdapter {
    /**
     * ImageLoader.getInstance() returns the library's singleton, so each adapter in this package
     * shares one loader.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    private LayoutInflater _inflater;

    /**
     * getCount treats a null list as empty, so the ListView never calls getItem or getView, which
     * index this list directly, while it is null.
     */
    private List<House> _items;

    /**
     * 适配器
     *
     * @param context     上下文
     * @param items 数据列表
     */
    public HouseListAdapter_SpecialSales(Context context, List<House> items) {
        _inflater = LayoutInflater.from(context);
        _items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows rather than an exception.
        return _items != null ? _items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return _items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Declaring two view types makes the ListView keep separate recycle pools, although
        // getView inflates the same layout for both.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions get type 0 and odd ones type 1, so row 4 is only handed a recycled row
        // from an even position and row 7 only one from an odd position.
        return (position % 2 == 0 ? 0 : 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null parent, the layout_ attributes on the layout's root are not resolved
            // against the list.
            convertView = _inflater.inflate(R.layout.list_item_housespecialsales8, null);
            holder = new ViewHolder();
            holder.bigView = (ImageView) convertView.findViewById(R.id.bigView);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.taoshu = (TextView) convertView.findViewById(R.id.taoshu);
            holder.zhekou = (TextView) convertView.findViewById(R.id.zhekou);
            holder.sort = (TextView) convertView.findViewById(R.id.sort);
            holder.youhui = (TextView) convertView.findViewById(R.id.youhui);
            holder.mj = (TextView) convertView.findViewById(R.id.mj);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            // Storing the holder as the tag lets recycled rows skip every findViewById call.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the anonymous click listener below can capture the item of this bind.
        final House sp = _items.get(position);
        // The image is fetched asynchronously with the options from UtilTools.getOptions(true),
        // and the null listener means no loading callbacks.
        imageLoader.displayImage(sp.getBigImg(), holder.bigView, UtilTools.getOptions(true), null);
        holder.zhekou.setText(sp.getZheKou());
        // The taoshu format resource is filled with the count from getKeRenGouShu, and the address
        // below is filled into the dizhi resource the same way.
        holder.taoshu.setText(String.format(context.getString(R.string.taoshu),sp.getKeRenGouShu()));
        holder.name.setText(sp.getAreaName());
        holder.sort.setText(sp.getRoomsort());
        holder.youhui.setText(sp.getTeJiaDuan());
        holder.mj.setText(sp.getMainJi());
        holder.address.setText(String.format(context.getString(R.string.dizhi), sp.getAddress()));

        // A new listener replaces the one set for the row's previous item, so a tap always opens
        // the house currently shown.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, HouseDetail_SpecialSales.class);
                // This putExtra call compiles only because House is Serializable or Parcelable,
                // and the detail screen reads it back under "house".
                intent.putExtra("house", sp);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public ImageView bigView;
        public TextView name;
        public LinearLayout ll;
        public TextView address,taoshu,zhekou,sort,youhui,mj;
    }
}
