/*
 * Registers a user account. The form gathers phone, ID number, name, password and a code, a user
 * type picked with the segmented control or from a list, and optionally a referrer chosen from a
 * server list. The shared tiaojian collects the type and referrer id as they are picked, and
 * commit adds the typed fields before posting it to mlxyUser.wxRegist. On success it sets the push
 * alias, posts the login events and closes.
 */
package com.prinotix.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.android.util.AppHelper;
import com.android.util.OnDialogListener;
import com.android.util.SharedPreferenceUtils;
import com.android.util.StringUtil;
import com.android.util.UIUtil;
import com.android.view.EditTextWithValidator;
import com.android.view.SegmentedGroup;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.bgy.activity.frame.BaseActivity;
import com.bgy.activity.frame.Url;
import com.dm.lfthpd.R;
import com.dm.push.PushUtil;
import com.prinotix.model.Saler;
import com.prinotix.model.Tiaojian;
import com.prinotix.service.HouseService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_reg)
public class Reg extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	@ViewInject(R.id.segmented2)
	private SegmentedGroup segmented;
	@ViewInject(R.id.tel)
	private EditTextWithValidator tel;
	@ViewInject(R.id.idcard)
	private EditText idcard;
	@ViewInject(R.id.name)
	private EditTextWithValidator name;
	@ViewInject(R.id.pwd)
	private EditTextWithValidator pwd;
	@ViewInject(R.id.codelayout)
	private LinearLayout codelayout;
	@ViewInject(R.id.userid)
	private EditTextWithValidator userid;
	@ViewInject(R.id.kuozhanren)
	private EditTextWithValidator kuozhanren;
	@ViewInject(R.id.shenfen)
	private EditTextWithValidator shenfen;
	/**
	 * Holds two labels. A pick's position becomes the user type, so index 0 must stay the entry
	 * that shows the code row, matching the "0" set for R.id.jingjiren.
	 */
	private List<String> shenfenList;
	/**
	 * The referrer list, filled by getdata and reused by every later dialog.
	 */
	private ArrayList<Saler> list;
	
	private Context ctx;
	
	/**
	 * Built once in onCreate and reused, so a type or referrer picked earlier stays set across
	 * repeated commit attempts.
	 */
	private Tiaojian tiaojian;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		tiaojian = new Tiaojian();
		list = new ArrayList<Saler>();
		shenfenList = new ArrayList<String>();
		shenfenList.add("经纪人");
		shenfenList.add("购房客户");
		// Injection must come before the listener is attached, because segmented is null until
		// ViewUtils.inject fills it.
		ViewUtils.inject(this);
		segmented.setOnCheckedChangeListener(this);
	}
	
	/**
	 * The flag is passed to BGYVolley.startRequest and also decides whether the referrer dialog
	 * opens once the data arrives. The click handler always passes true.
	 */
	private void getdata(final boolean needShowProgress) {
		Map<String, String> map = new HashMap<String, String>();
		Tiaojian condition = new Tiaojian();
		map.put("", JSON.toJSONString(condition));
		BGYVolley.startRequest(ctx,needShowProgress, Url.REQUEST_URL_ROOT + "?api=mlxyUser.GetSalerList", map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						ArrayList<Saler> listTemp = HouseService.parseSalerString(ctx,response);
						// Results are appended, so an empty reply leaves list empty and the next
						// referrer click fetches again.
						list.addAll(listTemp);
						if (needShowProgress) {
							showKuoZhanDialog();
						}
					}}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						UIUtil.showToast(ctx, getString(R.string.pub_fail_net));
					}
				});
	}
	
	/**
	 * Runs only when valid(this) returns true. It adds the typed fields to the shared tiaojian,
	 * which already holds any type and referrer picked.
	 */
	private void commit() {
		if (valid(this)) {
			Map<String, String> map = new HashMap<String, String>();
			tiaojian.setHandTel(StringUtil.getEditTextString(tel));
			tiaojian.setCardId(StringUtil.getEditTextString(idcard));
			tiaojian.setCstName(StringUtil.getEditTextString(name));
			tiaojian.setPassword(StringUtil.getEditTextString(pwd));
			tiaojian.setRegCode(StringUtil.getEditTextString(userid));
			map.put("", JSON.toJSONString(tiaojian));
			BGYVolley.startRequest(ctx, Url.REQUEST_URL_ROOT
					+ "?api=mlxyUser.wxRegist", map,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// parseRegString receives the typed password along with the response,
							// and its result alone decides success. On a false result the screen
							// stays open.
							boolean result = HouseService.parseRegString(ctx, response, StringUtil.getEditTextString(pwd));
								if (result) {
									// The push alias is the phone saved under "userInfo"/"tel",
									// read after parseRegString has handled the response.
									PushUtil.getInstance(ctx).setTagAndAlias(ctx, "cchpdslxt", SharedPreferenceUtils.getPrefString(ctx, "userInfo", "tel"));
									EventBus.getDefault().post(Login.class);
									EventBus.getDefault().post("LFTLOGINSUCCESS");
									finish();
								}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							UIUtil.showToast(ctx, getString(R.string.pub_fail_net));
						}
					});
		}
	}
	
	@OnClick({R.id.finishBtn,R.id.backBtn,R.id.kuozhanren,R.id.shenfen})
	public void OnClick(View view){
		switch (view.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.kuozhanren:
			// A size of zero means nothing is loaded yet, so the list is requested and the dialog
			// opens when it arrives. Otherwise the loaded list opens at once.
			if (list.size() == 0) {
				getdata(true);
			}else{
				showKuoZhanDialog();
			}
			break;
		case R.id.finishBtn:
			commit();
			break;
		case R.id.shenfen:
			showShenFengDialog();
			break;
		default:
			break;
		}
	}
	
	private void showShenFengDialog() {
		UIUtil.showSpinnerWindow(ctx, shenfenList, shenfen, shenfen, new OnDialogListener() {
			@Override
			public void onSelect(int position) {
				super.onSelect(position);
				// Position 0 shows codelayout and any other position hides it. The position is
				// stored as the type, e.g. picking index 1 sets "1".
				AppHelper.setVisibleByBoolean(codelayout,position == 0);
				tiaojian.setUserType(position+"");
			}
		});
	}
	
	
	private void showKuoZhanDialog() {
		UIUtil.showFilterChoiceDialog(ctx, list, "username", new OnDialogListener() {
			@Override
			public void onSelect(int position, String content) {
				super.onSelect(position);
				// The position indexes list for both the name shown in the field and the sales id
				// stored in tiaojian.
				kuozhanren.setText(list.get(position).getUsername());
				tiaojian.setSalesID(list.get(position).getUserid());
			}
		});
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The radio group and the list write the same label and type, so whichever changed last
		// wins. For any other checked id the type is left as it was.
		switch (checkedId) {
		case R.id.jingjiren:
			shenfen.setText(getString(R.string.jjr));
			tiaojian.setUserType("0");
			break;
		case R.id.goufangkehu:
			shenfen.setText(getString(R.string.gfkh));
			tiaojian.setUserType("1");
			break;
		default:
			break;
		}
		// Only R.id.jingjiren shows codelayout; every other checked id hides it.
		AppHelper.setVisibleByBoolean(codelayout,checkedId == R.id.jingjiren);
	}
}
