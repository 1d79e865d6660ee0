/*
 * Lists MyAgent entries with name, phone in parentheses and a role label. Tapping a row's root
 * opens MyClentsListActivity with the agent under "agent". Tapping jiechu first shows a
 * confirmation dialog, and only on confirm does jiechu send a Broker.DeleteBroker request through
 * BGYVolley. A successful response removes the agent from the list passed to the constructor and
 * refreshes the rows, and a network error only shows a toast.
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

import com.alibaba.fastjson.JSON;
import com.android.util.OnDialogListener;
import com.android.util.SharedPreferenceUtils;
import com.android.util.UIUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.bgy.activity.frame.Url;
import com.dm.lfthpd.R;
import com.prinotix.activity.MyClentsListActivity;
import com.prinotix.model.MyAgent;
import com.prinotix.model.Tiaojian;
import com.lidroid.xutils.JsonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 经纪人列表适配器
 */
public class MyAgentListAdapter extends BaseAdapter {
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    private LayoutInflater _inflater;

    /**
     * The same list object the caller passed in, which jiechu mutates on a successful delete, so
     * the caller's list shrinks too.
     */
    private List<MyAgent> _items;

    /**
     * 适配器
     *
     * @param context     上下文
     * @param items 数据列表
     */
    public MyAgentListAdapter(Context context, List<MyAgent> items) {
        _inflater = LayoutInflater.from(context);
        _items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem and getView, which index it directly, are not
        // called.
        return _items != null ? _items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return _items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position and does not follow an agent once one is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Every row inflates the same layout, and a recycled row reuses its holder from the
            // tag.
            convertView = _inflater.inflate(R.layout.list_item_myagent, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.role = (TextView) convertView.findViewById(R.id.role);
            holder.tel = (TextView) convertView.findViewById(R.id.tel);
            holder.jiechu = (TextView) convertView.findViewById(R.id.jiechu);
            holder.root = (RelativeLayout) convertView.findViewById(R.id.root);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the two anonymous listeners capture the agent shown in this bind.
        final MyAgent sp = _items.get(position);
        holder.name.setText(sp.getName());
        // A handtel of 12345 shows as (12345), and a null value shows as (null) through string
        // concatenation.
        holder.tel.setText("(" +sp.getHandtel() + ")");
        // A role of "a" in either case shows the first fixed label, and any other value shows the
        // second.
        if (sp.getRole().equalsIgnoreCase("a"))
            holder.role.setText("管理员");
        else
            holder.role.setText("经纪人");

        // Both listeners are replaced on every bind, so a recycled row never acts on its previous
        // agent.
        holder.root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,MyClentsListActivity.class);
                intent.putExtra("agent", sp);
                context.startActivity(intent);
            }
        });

        holder.jiechu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog text is the surejiechu format filled with the agent's name, and the
                // delete request starts only from onConfirmClick.
                UIUtil.showAskDialog(context, String.format(context.getString(R.string.surejiechu), sp.getName()), new OnDialogListener() {
                    @Override
                    public void onConfirmClick() {
                        super.onConfirmClick();
                        jiechu(context, sp);
                    }
                });
            }
        });
        return convertView;
    }

    /**
     * Builds the delete request from the logged-in user and the chosen agent, and touches the list
     * only after the server reports success.
     */
    private void jiechu(final Context ctx,final MyAgent agent) {
        Map<String,String> map = new HashMap<>();
        Tiaojian tj = new Tiaojian();
        // The current user's id is read from the "userInfo" preferences under "UserGUID".
        tj.setUserID(SharedPreferenceUtils.getPrefString(ctx,"userInfo","UserGUID"));
        tj.setBrokerID(agent.getUserID());
        // The whole Tiaojian, serialized by fastjson, is the map's only entry and is sent as the
        // request parameters.
        map.put("", JSON.toJSONString(tj));
        BGYVolley.startRequest(ctx, Url.REQUEST_URL_ROOT + "?api=Broker.DeleteBroker", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only a response that JsonUtil.isSuccess accepts removes the row, so a rejected
                // delete leaves the list unchanged.
                if (JsonUtil.isSuccess(ctx,response,true)) {
                    // Removal goes by equals on the captured agent rather than by position, so it
                    // still finds the agent if the list order changed while the request ran.
                    _items.remove(agent);
                    notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a transport error the list is left as it was and only the pub_fail_net
                // message is shown.
                UIUtil.showToast(ctx,ctx.getString(R.string.pub_fail_net));
            }
        });

    }

    public class ViewHolder {
        public TextView name,role,tel,jiechu;
        public RelativeLayout root;
    }
}
