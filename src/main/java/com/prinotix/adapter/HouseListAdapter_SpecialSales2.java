/*
 * Binds a list of House objects to rows whose layout depends on the static
 * FangYuan_SpecialSales.VIEWSTATUS. When it equals VIEWSTATUS_MIAOSHA, rows use
 * list_item_housespecialsales6 plus a status badge placed relative to the screen width. Otherwise
 * rows use list_item_housespecialsales7. The layout is picked only when a row is first inflated,
 * while the badge and its position are set on every bind, and a tap on ll opens
 * HouseMoreDetail_SpecialSales with the house under "house".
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
import com.android.util.StringUtil;
import com.dm.lfthpd.R;
import com.prinotix.activity.FangYuan_SpecialSales;
import com.prinotix.activity.HouseMoreDetail_SpecialSales;
import com.prinotix.model.House;
import com.prinotix.service.UtilTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 适配器
 */
public class HouseListAdapter_SpecialSales2 extends BaseAdapter {
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    private LayoutInflater _inflater;

    private List<House> _items;
    /**
     * Read once in the constructor through AppHelper.getWidth and used only for the badge's left
     * margin.
     */
    private int windowWidth;
    /**
     * 适配器
     *
     * @param context     上下文
     * @param items 数据列表
     */
    public HouseListAdapter_SpecialSales2(Context context, List<House> items) {
        _inflater = LayoutInflater.from(context);
        _items = items;
        this.context = context;
        this.windowWidth = AppHelper.getWidth(context);
    }

    @Override
    public int getCount() {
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
            int item;
            // This choice is made only for a new row, so a recycled convertView keeps the layout
            // it was inflated with even if VIEWSTATUS has changed since.
            if(FangYuan_SpecialSales.VIEWSTATUS == FangYuan_SpecialSales.VIEWSTATUS_MIAOSHA){
                item = R.layout.list_item_housespecialsales6;
            }else{
                item = R.layout.list_item_housespecialsales7;
            }

            convertView = _inflater.inflate(item, null);
            holder = new ViewHolder();
            holder.smallView = (ImageView) convertView.findViewById(R.id.smallView);
            holder.allsale = (ImageView) convertView.findViewById(R.id.allsale);
            holder.tips1 = (TextView) convertView.findViewById(R.id.tips1);
            holder.tips2 = (TextView) convertView.findViewById(R.id.tips2);
            holder.tips3 = (TextView) convertView.findViewById(R.id.tips3);
            holder.tips4 = (TextView) convertView.findViewById(R.id.tips4);
            holder.tips5 = (TextView) convertView.findViewById(R.id.tips5);
            holder.tips6 = (TextView) convertView.findViewById(R.id.tips6);
            holder.tips7 = (TextView) convertView.findViewById(R.id.tips7);
            // StringUtil.addTextViewLine is applied to tips5 with the red colour once, at
            // inflation, so recycled rows keep it without applying it again.
            StringUtil.addTextViewLine(holder.tips5,0,context.getResources().getColor(R.color.red));
            holder.ll = (RelativeLayout) convertView.findViewById(R.id.ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final House sp = _items.get(position);
        imageLoader.displayImage(sp.getPhotoalbumURL(), holder.smallView, UtilTools.getOptions(true), null);
        holder.tips1.setText(sp.getAddress());
        holder.tips2.setText(sp.getAreaName());
        // The unit string pingfangmi is appended only when getMainJi lacks it, so a value of 89
        // shows as the getHuXing text, a comma, 89 and the unit, while a value that already
        // contains the unit is not doubled.
        if(!sp.getMainJi().contains(context.getString(R.string.pingfangmi))){
            holder.tips3.setText(sp.getHuXing() + "," + sp.getMainJi()+context.getString(R.string.pingfangmi));
        }else{
            holder.tips3.setText(sp.getHuXing() + "," +sp.getMainJi());
        }
        holder.tips4.setText(sp.getZhuangXiu());
        // The pricelabel format takes two arguments, the price and getPricePj here, and the
        // discount and getYouHuiPj on the next line.
        holder.tips5.setText(String.format(context.getString(R.string.pricelabel), sp.getPrice(),sp.getPricePj()));
        holder.tips6.setText(String.format(context.getString(R.string.pricelabel), sp.getYouHui(),sp.getYouHuiPj()));

        // findViewById returns null when the inflated layout has no tips7, so this check lets the
        // same binding code serve both layouts.
        if(null!=holder.tips7){
            holder.tips7.setText(sp.getAreaAddr());
        }
        // The badge is only managed in the VIEWSTATUS_MIAOSHA mode.
        if(FangYuan_SpecialSales.VIEWSTATUS == FangYuan_SpecialSales.VIEWSTATUS_MIAOSHA) {
            // 状态
            if (sp.getProjectState().equals(context.getResources().getString(R.string.qiyongzhong)))
            {
                // The badge is allsale when getIsRenGou is exactly "1" and miaoshazhong for any
                // other value, and both cases require the project state to equal the qiyongzhong
                // string.
                if (sp.getIsRenGou().equals("1"))
                    holder.allsale.setBackgroundResource(R.drawable.allsale);
                else
                    holder.allsale.setBackgroundResource(R.drawable.miaoshazhong);
            } else {
                // A resource id of 0 removes the background, which clears a badge left on a
                // recycled row by its previous item.
                holder.allsale.setBackgroundResource(0);
            }
        }

        // Set again on every bind so the captured house matches the row's current position.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, HouseMoreDetail_SpecialSales.class);
                intent.putExtra("house", sp);
                context.startActivity(intent);
            }
        });

        // The badge margin is recomputed on each bind because the layout params are replaced, not
        // adjusted.
        if(FangYuan_SpecialSales.VIEWSTATUS == FangYuan_SpecialSales.VIEWSTATUS_MIAOSHA) {
            // New params with CENTER_VERTICAL replace whatever the layout gave allsale, so any
            // horizontal rules from the XML no longer apply.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            // Left margin is half the window width minus 60dp in pixels, so if dip2px returns 180
            // for 60dp on a 1080-pixel-wide window the margin is 540 − 180 = 360.
            lp.setMargins(windowWidth / 2 - AppHelper.dip2px(context,60.0F), 0, 0, 0);
            holder.allsale.setLayoutParams(lp);
        }

        return convertView;
    }

    public class ViewHolder {
        public ImageView smallView, allsale;
        public TextView tips1, tips2, tips3, tips4, tips5, tips6, tips7;
        public RelativeLayout ll;
    }
}
