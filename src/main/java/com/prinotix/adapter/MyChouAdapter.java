/*
 * Lists MyClents entries in the list_item_myclents layout, showing area name, customer name, queue
 * number and creation date in each row. Rows are recycled through a ViewHolder kept as the row's
 * tag, and each bind sets a new click listener. Tapping a row's root opens MyChouClentsDetail with
 * the entry under "clents".
 */
package com.prinotix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dm.lfthpd.R;
import com.prinotix.activity.MyChouClentsDetail;
import com.prinotix.model.MyClents;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyChouAdapter extends BaseAdapter {
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    private LayoutInflater _inflater;
    /**
     * Stored without copying, and getCount treats null as an empty list.
     */
    private List<MyClents> _items;

    /**
     * 适配器
     *
     * @param context     上下文
     * @param items 数据列表
     */
    public MyChouAdapter(Context context, List<MyClents> items) {
        _inflater = LayoutInflater.from(context);
        _items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem and getView are never asked to index it.
        return _items != null ? _items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return _items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it does not follow an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // This layout is shared with MyMiaoShaAdapter and MyclentsListAdapter, which fill the
            // same four text views with different fields.
            convertView = _inflater.inflate(R.layout.list_item_myclents, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_myguest_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_myguest_time);
            holder.tel = (TextView) convertView.findViewById(R.id.tv_myguest_number);
            holder.areaName = (TextView) convertView.findViewById(R.id.tv_myguest_static);
            holder.root = (RelativeLayout) convertView.findViewById(R.id.root);
            // Keeping the holder in the tag lets recycled rows skip the findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyClents sp = _items.get(position);
        holder.areaName.setText(sp.getAreaName());
        holder.name.setText(sp.getCstName());
        // The view held as tel shows the queue number from getQueueNo here, not a phone number.
        holder.tel.setText(sp.getQueueNo());
        holder.time.setText(sp.getCreatedDate());
        // Replaced on each bind so the tap opens the entry now shown, which is captured through
        // the final sp.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,MyChouClentsDetail.class);
                // The key "clents" is what the detail screen reads back, and this call compiles
                // only because MyClents is Serializable or Parcelable.
                intent.putExtra("clents", sp);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView name, time, tel, areaName;
        public RelativeLayout root;
    }
}
