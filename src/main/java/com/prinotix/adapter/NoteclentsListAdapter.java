/*
 * Binds a list of MyClents records to rows that show name, phone, creation date and either a
 * button or a status label. getView reuses recycled rows through a ViewHolder kept in the view
 * tag. On every bind it resets the button and status from that row's MyClents and from the single
 * House that all rows share. Confirming the button's dialog calls rengou, which posts the client's
 * ID and OrderID and, on success, broadcasts a refresh event over EventBus instead of editing the
 * list itself.
 */
package com.prinotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.util.OnDialogListener;
import com.android.util.UIUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.bgy.activity.frame.Url;
import com.dm.lfthpd.R;
import com.prinotix.model.House;
import com.prinotix.model.MyClents;
import com.prinotix.model.Tiaojian;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoteclentsListAdapter extends BaseAdapter
{
	private LayoutInflater _inflater;
	private Context context;
	private List<MyClents> _items;
	private String addr;
	/**
	 * Set once in the constructor and read for every row, so all rows follow the same project
	 * state.
	 */
	private House house;
	public NoteclentsListAdapter(Context context,List<MyClents> items,House house,String addr)
	{
		_inflater = LayoutInflater.from(context);
		this._items = items;
		this.context = context;
		this.addr = addr;
		this.house = house;
	}

	public int getCount()
	{
		// A null list gives zero rows, so the list never asks getItem or getView for an index into
		// it.
		return _items != null ? _items.size() : 0;
	}

	public Object getItem(int position)
	{
		return _items.get(position);
	}

	public long getItemId(int position)
	{
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Inflation and findViewById run only for new rows; recycled rows get their cached views
		// back from the tag.
		if (convertView == null)
		{
			convertView = _inflater.inflate(R.layout.list_item_noteclents,	null);
			holder = new ViewHolder();

			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.time = (TextView)convertView.findViewById(R.id.time);
			holder.tel = (TextView)convertView.findViewById(R.id.tel);
			holder.rengou = (Button)convertView.findViewById(R.id.rengou);
			holder.status = (TextView)convertView.findViewById(R.id.status);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener can capture it; each bind installs a new listener, so a
		// recycled row acts on its current client and not on the one it showed before.
		final MyClents sp = _items.get(position);
		
		holder.name.setText(sp.getCstName());
		holder.tel.setText(sp.getHandTel());
		holder.time.setText(sp.getCreatedDate());
		
		holder.rengou.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				// The addr text is formatted into the prompt, and rengou runs only from
				// onConfirmClick, so cancelling sends nothing.
				UIUtil.showAskDialog(context, String.format(context.getString(R.string.surerengou), addr), new OnDialogListener()
				{
					@Override
					public void onConfirmClick() 
					{
						super.onConfirmClick();
						rengou(sp);
					}
				});
			}
		});
		// Both branches set the colour, enabled and clickable states, because a recycled row keeps
		// whatever the previous row left. The state must equal the resource text exactly to
		// disable the button.
		if(house.getProjectState().equals(context.getString(R.string.weiqiyong)))
		{
			holder.rengou.setBackgroundColor(context.getResources().getColor(R.color.gray));
			holder.rengou.setEnabled(false);
			holder.rengou.setClickable(false);
		}
		else
		{
			holder.rengou.setBackgroundResource(R.drawable.orange_normal);
			holder.rengou.setEnabled(true);
			holder.rengou.setClickable(true);
		}
		
		// A value of "0" shows the button. Any other value hides it and shows the status instead,
		// where "1" shows an image with no text and anything else shows the failure text.
		if(sp.getIsRenGou().equals("0"))
		{
			holder.status.setVisibility(View.GONE);
			holder.rengou.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.rengou.setVisibility(View.GONE);
			holder.status.setVisibility(View.VISIBLE);
			if(sp.getIsSuccess().equals("1"))
			{
				holder.status.setBackgroundResource(R.drawable.allsale);
				holder.status.setText("");
			}else
			{
				// Resource 0 clears the image a recycled success row may still carry.
				holder.status.setBackgroundResource(0);
				holder.status.setText(context.getString(R.string.miaoshafail));
			}
		}
		return convertView;
	}
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private void rengou(MyClents sp)
	{
		// The request body carries one form value: the JSON of a Tiaojian that holds only the
		// client's ID and OrderID.
		Map<String, String> map = new HashMap<String, String>();
		Tiaojian condition = new Tiaojian();
		condition.setID(sp.getID());
		condition.setOrderID(sp.getOrderID());
		map.put("", JSON.toJSONString(condition));
		String url = Url.REQUEST_URL_ROOT +"?api=SecondKill.RenGou";
		BGYVolley.startRequest(context, url, map, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response) 
			{
				// The response body is ignored, so any successful reply triggers the refresh; the
				// rows change only after a subscriber reloads the data.
				EventBus.getDefault().post("LFTREFRESHMIAOSHALIST");
			}
		},new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error) 
			{
				// A failed request only shows a toast; it is not retried and the row stays as it
				// was.
				UIUtil.showToast(context, context.getString(R.string.pub_fail_net));
			}
		});
	}
	/**
	 * One instance is created per inflated row and reused through the view tag for as long as that
	 * row is recycled.
	 */
	public class ViewHolder
	{
		public TextView name, tel,time,status;
		public Button rengou;
	}
}
