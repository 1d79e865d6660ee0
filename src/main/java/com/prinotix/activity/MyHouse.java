/*
 * Shows the signed-in user's profile page as a fragment. It fills the name and phone number from
 * the "userInfo" shared preferences, and shows or hides menu rows by the stored userType and Role.
 * setView refreshes both the text and the row visibility; it runs on view creation, in onStart,
 * when the page becomes visible and on a login event, while a second event reruns only the
 * visibility step. Most clicks open another screen. Log-out and the "jiechu" row first ask for
 * confirmation, then blank stored user fields and post "LFTLOGGOUT" on the default EventBus, and
 * the "jiechu" path does this only after a successful server reply.
 */
package com.prinotix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.util.AppHelper;
import com.android.util.LogUtil;
import com.android.util.OnDialogListener;
import com.android.util.SharedPreferenceUtils;
import com.android.util.UIUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.bgy.activity.frame.BaseFragment;
import com.bgy.activity.frame.Url;
import com.dm.lfthpd.R;
import com.dm.push.PushUtil;
import com.prinotix.model.Tiaojian;
import com.lidroid.xutils.JsonUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class MyHouse extends BaseFragment {

    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.tel)
    private TextView tel;

    private View v;
    /**
     * Host activity, set in onCreateView; it is still null before that, which setUserVisibleHint
     * checks before touching any views.
     */
    private Context ctx;
    @ViewInject(R.id.agentlist)
    private LinearLayout agentlist;
    @ViewInject(R.id.askforAdmin)
    private LinearLayout askforAdmin;
    /**
     * wx, jiechu and renchoulayout, like agentlist and askforAdmin, are shown only when the stored
     * userType is "0" (see setvisible).
     */
    @ViewInject(R.id.wx)
    private ViewGroup wx;

    @ViewInject(R.id.jiechu)
    private ViewGroup jiechu;
    @ViewInject(R.id.renchoulayout)
    private ViewGroup renchoulayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        v = inflater.inflate(R.layout.activity_myhouse, container, false);
        ctx = MyHouse.this.getActivity();
        // Injection must come before setView, otherwise the injected TextViews and layouts are
        // still null when setView uses them.
        ViewUtils.inject(this, v);
        setView();
        return v;
    }

    /**
     * "LFTLOGINSUCCESS" reloads name, phone and visibility; "LFTASKSUCCSS" reruns only the
     * visibility rules. Any other string is passed to the base class and otherwise ignored.
     */
    @Override
    public void onEventMainThread(String eventBusStr) {
        super.onEventMainThread(eventBusStr);
        if (eventBusStr.equals("LFTLOGINSUCCESS")) {
            setView();
        } else if (eventBusStr.equals("LFTASKSUCCSS")) {
            setvisible();
        }
    }

    private void setView() {
        name.setText(SharedPreferenceUtils.getPrefString(ctx, "userInfo",
                "name"));
        tel.setText(SharedPreferenceUtils.getPrefString(ctx, "userInfo", "tel"));
        setvisible();

    }

    /**
     * The first call switches all five rows together on userType "0". The next two calls then
     * narrow agentlist to Role "a" and askforAdmin to Role "b", case ignored, each still requiring
     * userType "0". Example: userType "0" with Role "B" leaves wx, jiechu, renchoulayout and
     * askforAdmin shown and hides agentlist; any other userType hides all five. The order matters,
     * because running the group call last would overwrite the two role-specific results.
     */
    private void setvisible() {
        AppHelper.setVisibleByBoolean(SharedPreferenceUtils.getPrefString(ctx,
                        "userInfo", "userType").equals("0"), agentlist, askforAdmin,
                wx, jiechu, renchoulayout);
        AppHelper.setVisibleByBoolean(agentlist, SharedPreferenceUtils.getPrefString(ctx,
                        "userInfo", "Role").equalsIgnoreCase("a")
                        && SharedPreferenceUtils.getPrefString(ctx, "userInfo",
                        "userType").equals("0"));
        AppHelper.setVisibleByBoolean(askforAdmin, SharedPreferenceUtils.getPrefString(ctx,
                        "userInfo", "Role").equalsIgnoreCase("b")
                        && SharedPreferenceUtils.getPrefString(ctx, "userInfo",
                        "userType").equals("0"));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rereads preferences on every start, so values written by other screens while this one
        // was stopped are shown on return.
        setView();
        LogUtil.i("22");
    }

    /**
     * A single handler is bound by xUtils to these eleven views. The parameter v shadows the
     * root-view field, so here it is the clicked view. Each case starts an activity, except jiechu
     * and logout, which go through a confirmation dialog.
     */
    @OnClick({R.id.renchoulayout, R.id.msgcenter, R.id.settinglayout,
            R.id.wx, R.id.miaoshalayout, R.id.askforAdmin, R.id.agentlist, R.id.calllayout,
            R.id.alertPwd, R.id.jiechu, R.id.logout})
    public void OnClick(View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.renchoulayout:
                intent = new Intent(ctx, MyChouActivity.class);
                startActivity(intent);
                break;
            case R.id.msgcenter:
                intent = new Intent(ctx, MsgCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.settinglayout:
                intent = new Intent(ctx, MySetting.class);
                startActivity(intent);
                break;
            case R.id.wx:
                intent = new Intent(ctx, MyClentsListActivity.class);
                startActivity(intent);
                break;
            case R.id.miaoshalayout:
                intent = new Intent(ctx, MyMiaoShaActivity.class);
                startActivity(intent);
                break;
            case R.id.askforAdmin:
                intent = new Intent(ctx, AskForAdmin.class);
                startActivity(intent);
                break;
            case R.id.agentlist:
                intent = new Intent(ctx, AgentListActivity.class);
                startActivity(intent);
                break;
            case R.id.calllayout:
                intent = new Intent(ctx, KefuActivity.class);
                startActivity(intent);
                break;
            case R.id.alertPwd:
                intent = new Intent(ctx, UpdatePwd.class);
                startActivity(intent);
                break;
            case R.id.jiechu:
                // Nothing is sent until the user confirms; jiechu() then makes the server request.
                UIUtil.showAskDialog(ctx, getString(R.string.jiechu),
                        new OnDialogListener() {

                            @Override
                            public void onConfirmClick() {
                                super.onConfirmClick();
                                jiechu();

                            }
                        });
                break;
            case R.id.logout:
                UIUtil.showAskDialog(ctx, getString(R.string.logout),
                        new OnDialogListener() {

                            @Override
                            public void onConfirmClick() {
                                super.onConfirmClick();
                                // On confirm, ten user fields are blanked, from name through
                                // UserGUID.
                                SharedPreferenceUtils.setPrefString(ctx,
                                        "userInfo", "name", "");
                                SharedPreferenceUtils.setPrefString(ctx,
                                        "userInfo", "tel", "");
                                SharedPreferenceUtils.setPrefString(ctx,
                                        "userInfo", "pwd", "");
                                SharedPreferenceUtils.setPrefString(ctx,
                                        "userInfo", "idNo", "");
                                SharedPreferenceUtils.setPrefString(ctx,
                                        "userInfo", "userid", "");
                                SharedPreferenceUtils.setPrefString(ctx,
                                        "userInfo", "BankAccount", "");
                                SharedPreferenceUtils.setPrefString(ctx,
                                        "userInfo", "BankAccountName", "");
                                SharedPreferenceUtils.setPrefString(ctx,
                                        "userInfo", "Bank", "");
                                SharedPreferenceUtils.setPrefString(ctx,
                                        "userInfo", "salerInfo", "");
                                SharedPreferenceUtils.setPrefString(ctx,
                                        "userInfo", "UserGUID", "");
                                // Posted only after the preferences are written, so any subscriber
                                // that reads userInfo in response sees the cleared values.
                                EventBus.getDefault().post("LFTLOGGOUT");
                                // Also removes the push tags and alias for this device, so pushes
                                // addressed to the old user's tags or alias are no longer matched.
                                PushUtil.getInstance(ctx).cleanTagAndAlias(ctx);


                            }
                        });
                break;
        }

    }

    /**
     * Builds a Tiaojian carrying only the broker id, taken from the stored UserGUID. It serializes
     * that with fastjson as the only map entry and sends it to the Broker.RelieveCompay API.
     */
    private void jiechu() {
        Map<String, String> map = new HashMap<String, String>();
        Tiaojian condition = new Tiaojian();
        condition.setBrokerID(SharedPreferenceUtils.getPrefString(ctx,
                "userInfo", "UserGUID"));
        map.put("", JSON.toJSONString(condition));

        BGYVolley.startRequest(ctx, Url.REQUEST_URL_ROOT
                        + "?api=Broker.RelieveCompay", map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        // Stored data changes only when isSuccess accepts the response body. Then
                        // twelve fields are blanked, including the remembered password and id
                        // entries, CompanyID and Role, which the log-out path does not touch.
                        if (JsonUtil.isSuccess(ctx, result, true)) {
                            SharedPreferenceUtils.setPrefString(ctx,
                                    "userInfo", "name", "");
                            SharedPreferenceUtils.setPrefString(ctx,
                                    "userInfo", "tel", "");
                            SharedPreferenceUtils.setPrefString(ctx,
                                    "userInfo", "pwd", "");
                            SharedPreferenceUtils.setPrefString(ctx,
                                    "userInfo", "pwd_remmber", "");
                            SharedPreferenceUtils.setPrefString(ctx,
                                    "userInfo", "idNo", "");
                            SharedPreferenceUtils.setPrefString(ctx,
                                    "userInfo", "idNo_remmber", "");
                            SharedPreferenceUtils.setPrefString(ctx,
                                    "userInfo", "CompanyID", "");
                            SharedPreferenceUtils.setPrefString(ctx,
                                    "userInfo", "UserGUID", "");
                            SharedPreferenceUtils.setPrefString(ctx,
                                    "userInfo", "Bank", "");
                            SharedPreferenceUtils.setPrefString(ctx,
                                    "userInfo", "BankAccount", "");
                            SharedPreferenceUtils.setPrefString(ctx,
                                    "userInfo", "BankAccountName", "");
                            SharedPreferenceUtils.setPrefString(ctx,
                                    "userInfo", "Role", "");
                            // The same sign-out event as the log-out path, posted after all fields
                            // are cleared.
                            EventBus.getDefault().post("LFTLOGGOUT");


                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only shows a toast; no stored field is changed.
                        UIUtil.showToast(ctx,
                                getString(R.string.pub_fail_net));

                    }
                });

    }

    /**
     * Can be called before onCreateView, when ctx and the injected views are still null; the ctx
     * check skips setView in that case.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.i("来到这里");
        if (isVisibleToUser && ctx != null) {
            setView();
        }
    }
}
