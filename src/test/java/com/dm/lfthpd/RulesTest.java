/*
 * Robolectric tests that check the rules the screens and parsers keep, using TestSupport's static
 * helpers to start screens, follow the activities they open, type into fields, wait on conditions
 * and read the latest toast. The tests cover paging in a list's foot row, form validation, the
 * filter dialog's position, HouseService's handling of refusals and keys, how many re-logins an
 * unknown session gets, and how many days the date picker offers. The private helpers at the
 * bottom read a ListView past its header and footer views, search a view tree depth-first for the
 * first view of a type, count writes to the sys prefs during one request, and turn a picker wheel
 * by calling its listener through reflection.
 */
package com.dm.lfthpd;

import static com.dm.lfthpd.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.util.SharedPreferenceUtils;
import com.android.view.DateTimePicker;
import com.android.view.EditTextWithValidator;
import com.android.view.FilterDialog;
import com.android.view.PullListView;
import com.android.volley.toolbox.BGYVolley;
import com.bgy.activity.frame.Url;
import com.prinotix.activity.FangYuan_SpecialSales;
import com.prinotix.activity.Login;
import com.prinotix.activity.MainTab;
import com.prinotix.activity.MyMiaoShaActivity;
import com.prinotix.activity.MySetting;
import com.prinotix.activity.Reg;
import com.prinotix.activity.UpdatePwd;
import com.prinotix.adapter.ViewPagerAdapter;
import com.prinotix.model.House;
import com.prinotix.model.MyClents;
import com.prinotix.model.Province;
import com.prinotix.model.Region;
import com.prinotix.service.HouseService;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lfthpd.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules, branches and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Before
	public void setUpApp() {
		// JUnit runs this before every test, so each test starts from whatever state
		// TestSupport.setUp sets up.
		setUp();
	}

	@Test
	public void pagingReplacesPageOneAppendsFullPagesEndsOnAShortPageAndKeepsTheListOnFailure() {
		MainTab main = start(MainTab.class);
		PullListView list = (PullListView) main.findViewById(R.id.listView1);
		// The first page has come once the list holds 20 rooms and the foot offers 加载更多.
		waitFor(() -> rows(list) == 20 && foot(list).equals("加载更多"));
		// The index is the page the next load more asks for, so it is 2 after page one (the retry
		// below asks for page 2 again).
		assertEquals(2, list.index);

		footer(list).performClick();// 加载更多: page 2 (5 rooms) is appended
		// Page two brings 5 rows, 20 + 5 = 25, and fewer than 20 rows on a page make the foot say
		// 已全部加载.
		waitFor(() -> rows(list) == 25);
		// Row 20 is the sixth-from-last, zero-based, so it is the first room of page two.
		assertEquals("B座1502", row(list, 20).getRoomTitle());
		assertEquals("已全部加载", foot(list));
		footer(list).performClick();// the end: no further load more
		assertEquals("已全部加载", foot(list));

		EventBus.getDefault().post("LFTREFRESHMIAOSHALIST");// the refresh after a payment: page 1 again
		waitFor(() -> foot(list).equals("加载更多"));
		// Page one replaces the list rather than appending to it, so the count falls back from 25
		// to 20 and the index back to 2.
		assertEquals(20, rows(list));
		assertEquals(2, list.index);

		// a failed request, as the screen's error listener hands it over: list and index stay
		FangYuan_SpecialSales home = (FangYuan_SpecialSales) ((ViewPagerAdapter) ((ViewPager) main
				.findViewById(R.id.adViewPager)).getAdapter()).getItem(0);
		// Null data with a page size of 20 leaves the rows and the index as they were and shows
		// the retry text, not the noDataText passed in.
		list.setFootViewContent(home.roomlist, null, 20, "暂无数据");
		assertEquals(20, rows(list));
		assertEquals(2, list.index);
		assertEquals("加载失败，点击重试", foot(list));
		footer(list).performClick();// the retry asks for the same page 2
		waitFor(() -> rows(list) == 25);

		// nothing at all: the screen's noDataText
		SharedPreferenceUtils.setPrefString(context(), "userInfo", "tel", newTel());
		MyMiaoShaActivity mine = start(MyMiaoShaActivity.class);
		PullListView none = (PullListView) mine.findViewById(R.id.listView1);
		waitFor(() -> foot(none).equals("暂无数据"));
		assertEquals(0, rows(none));
	}

	@Test
	public void validationRefusesEmptyRequiredFieldsAndSkipsHiddenOnes() {
		// A seed user with a known password, so that the settings screen is reached while logged
		// in.
		login("13900000002", "123456");
		MySetting setting = start(MySetting.class);
		setting.findViewById(R.id.pwdlayout).performClick();
		// next returns the activity that the tap on the password row started.
		UpdatePwd screen = next(setting, UpdatePwd.class);
		EditTextWithValidator old = (EditTextWithValidator) screen.findViewById(R.id.password01);

		screen.findViewById(R.id.save).performClick();// all empty: the hint is the message
		assertEquals("请输入原密码", String.valueOf(old.getError()));

		// Reg: the company code sits in the codelayout, hidden for a buyer (no layout uses required="false")
		Login login = start(Login.class);
		login.findViewById(R.id.registerBtn).performClick();
		Reg reg = next(login, Reg.class);
		// Choosing the buyer role keeps the code layout hidden, so the validator skips the empty
		// company code field.
		reg.findViewById(R.id.goufangkehu).performClick();
		type(reg, R.id.name, "孙丽");
		type(reg, R.id.tel, newTel());
		type(reg, R.id.pwd, "123456");
		type(reg, R.id.kuozhanren, "刘芳");
		// valid checks the fields under the root it is given; with the four visible fields typed,
		// nothing is missing.
		assertTrue(reg.valid(reg));
		reg.findViewById(R.id.jingjiren).performClick();
		// The broker role shows the code layout, so the empty company code now fails and its hint
		// becomes the error.
		assertFalse(reg.valid(reg));
		assertEquals("请输入公司注册码", String.valueOf(((EditText) reg.findViewById(R.id.userid)).getError()));
	}

	@Test
	public void filterDialogGivesThePositionInTheOriginalList() {
		Login login = start(Login.class);
		login.findViewById(R.id.registerBtn).performClick();
		Reg reg = next(login, Reg.class);
		reg.findViewById(R.id.kuozhanren).performClick();// loads the salers 陈明, 刘芳, 黄磊, then the dialog
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof FilterDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView rows = find(dialog.getWindow().getDecorView(), ListView.class);
		// Typing one character filters the three salers down to one row.
		find(dialog.getWindow().getDecorView(), EditText.class).setText("刘");
		assertEquals(1, rows.getAdapter().getCount());
		// Position 0 of the filtered list must give back the name that sits at position 1 of the
		// full list, and the click also closes the dialog.
		rows.performItemClick(null, 0, 0);
		assertEquals("刘芳", text(reg.getWindow().getDecorView(), R.id.kuozhanren));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void houseServiceShowsRefusalsAndParseFailuresAndReadsEveryKeyItNeeds() {
		Context ctx = context();
		// a refusal with err shows it; without err shows nothing; bad JSON shows pub_fail_parse
		assertTrue(HouseService.parseHouseString(ctx, "{\"ret\":\"1\",\"err\":\"没有权限\"}").isEmpty());
		assertEquals("没有权限", toast());
		assertFalse(HouseService.parseLoginString(ctx, "{\"ret\":\"1\",\"err\":\"密码错误\"}", "1"));
		assertEquals("密码错误", toast());
		// Clearing the toast first lets the null check below show that neither the ad answer
		// without err nor the client answer with an empty err showed one.
		ShadowToast.reset();
		assertNull(HouseService.parseADString(ctx, "{\"ret\":\"1\"}"));
		assertTrue(HouseService.parseClentsString(ctx, "{\"ret\":\"1\",\"err\":\"\"}").isEmpty());
		assertNull(toast());
		// Input that is not JSON gives an empty list and the parse-failure string.
		assertTrue(HouseService.parseSalerString(ctx, "<html>").isEmpty());
		assertEquals(ctx.getString(R.string.pub_fail_parse), toast());

		// 不限 first among the provinces and among every city's regions; a city without a name is 不限
		List<Province> tree = HouseService.parseCitySpecialString(ctx, "{\"ret\":\"0\",\"package\":[{\"Province\":"
				+ "\"广东省\",\"City\":[{\"Name\":\"广州市\",\"Region\":[{\"Name\":\"天河区\"}]},{\"Name\":\"\",\"Region\":[]}]}]}");
		// The parser puts a 不限 province ahead of the ones it reads, so the read province is at
		// index 1.
		assertEquals("不限|广东省", tree.get(0).getName() + "|" + tree.get(1).getName());
		List<Region> regions = tree.get(1).getCityList().get(0).getRegionList();
		// A named city keeps its name, and 不限 goes ahead of its regions, so the one region read
		// moves to index 1.
		assertEquals("广州市 不限|天河区", tree.get(1).getCityList().get(0).getName() + " " + regions.get(0).getName() + "|"
				+ regions.get(1).getName());
		// A city with an empty name is called 不限, and its region list holds only the added 不限,
		// giving a size of 1.
		assertEquals("不限 1", tree.get(1).getCityList().get(1).getName() + " "
				+ tree.get(1).getCityList().get(1).getRegionList().size());
		// Even a refused answer yields the one added 不限 province.
		assertEquals(1, HouseService.parseCitySpecialString(ctx, "{\"ret\":\"1\"}").size());

		// the project details come under the Chinese labels; a client's area and date under either spelling
		House house = new House();
		HouseService.parseHouseDetailString(ctx, house,
				"{\"ret\":\"0\",\"package\":[{\"优惠信息\":\"9折\",\"开发商\":\"云璟置业\",\"销售地点\":\"售楼处\"}]}");
		// The three detail fields are filled from the keys with Chinese labels.
		assertEquals("9折|云璟置业|售楼处", house.getYh() + "|" + house.getKfs() + "|" + house.getXsdd());
		List<MyClents> clients = HouseService.parseClentsString(ctx, "{\"ret\":\"0\",\"package\":[{\"areaname\":\"云璟花园\","
				+ "\"createdDate\":\"2024-06-01\"},{\"AreaName\":\"A\",\"areaname\":\"B\",\"CreatedDate\":\"C\"}]}");
		assertEquals("云璟花园 2024-06-01", clients.get(0).getAreaName() + " " + clients.get(0).getCreatedDate());
		// The second client has both AreaName and areaname, and the capitalised key wins (A); the
		// capitalised CreatedDate key is read too.
		assertEquals("A C", clients.get(1).getAreaName() + " " + clients.get(1).getCreatedDate());
	}

	@Test
	public void aSessionThatStaysUnknownIsGivenUpAfterTwoReloginsAndTheNextCallLogsInAgain() {
		// the re-login goes to another stand-in (prefs systemSetting/urlRoot), whose sessions this one doesn't know
		String root = SharedPreferenceUtils.getPrefString(context(), "systemSetting", "urlRoot");
		// urlRoot starts at the app's own root, which the test restores at the end.
		assertEquals(Url.ROOT, root);// the app's own setting
		StubServer other = StubServer.start(0);
		List<String> answers = new ArrayList<>();
		try {
			// Pointing urlRoot at the second server sends the re-login there, so the session it
			// hands back is still unknown to the first server.
			SharedPreferenceUtils.setPrefString(context(), "systemSetting", "urlRoot", "http://127.0.0.1:" + other.port());
			// Two session writes and then one answer carrying ret 101 show that the request gives
			// up after two re-logins.
			assertEquals(2, call(answers));// re-logins: the new sessions written to prefs sys/session
			assertEquals(1, answers.size());
			assertTrue(answers.get(0), answers.get(0).contains("\"ret\":\"101\""));
		} finally {
			other.stop();
		}
		answers.clear();
		// With the second server stopped, the re-login writes no session, and the error listener
		// gets the failure.
		assertEquals(0, call(answers));// the re-login finds no server: the caller's error listener hears of it
		assertTrue(answers.get(0), answers.get(0).startsWith("error"));
		SharedPreferenceUtils.setPrefString(context(), "systemSetting", "urlRoot", root);
		answers.clear();
		// Back on the app's own root, one re-login gives a session the server knows, and the
		// answer has ret 0.
		assertEquals(1, call(answers));// the count starts again: one re-login, then the answer
		assertTrue(answers.get(0), answers.get(0).contains("\"ret\":\"0\""));
	}

	@Test
	public void dateTimePickerDaysFollowMonthAndYear() {
		Context ctx = context();
		DateTimePicker picker = new DateTimePicker(ctx, 2024, 2, 10, 9, 5);
		// February of a leap year gives the day wheel a maximum of 29, and the common year on the
		// next line gives 28.
		assertEquals(29, days(picker));
		assertEquals(28, days(new DateTimePicker(ctx, 2023, 2, 10, 9, 5)));
		change(picker, R.id.np_month, 4);
		// Turning the month wheel recomputes the days: 30 for April, 31 for May.
		assertEquals(30, days(picker));
		change(picker, R.id.np_month, 5);
		assertEquals(31, days(picker));
		change(picker, R.id.np_month, 2);
		change(picker, R.id.np_year, 2023);
		// Turning the year wheel also recomputes the days: February goes from 29 back to 28 once
		// the year is common.
		assertEquals(28, days(picker));

	}

	// ---------------------------------------------------------------- helpers

	private static int rows(ListView list) {
		// The adapter counts header and footer views too, so an adapter of 22 with one header and
		// one footer holds 20 rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static House row(ListView list, int i) {
		// getItemAtPosition counts from the first header, so row i sits that many positions
		// further on.
		return (House) list.getItemAtPosition(list.getHeaderViewsCount() + i);
	}

	private static View footer(ListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// The last adapter position is the foot view, which getView hands back for clicking or
		// reading.
		return adapter.getView(adapter.getCount() - 1, null, list);
	}

	private static String foot(ListView list) {
		// The foot's text is in the first child of the foot view.
		return ((TextView) ((ViewGroup) footer(list)).getChildAt(0)).getText().toString();
	}

	/**
	 * A depth-first search that returns the view itself if it matches, else the first match among
	 * its children in order, else null.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A call through BGYVolley with a session the server doesn't know: its answers; returns the re-logins. */
	private static int call(List<String> answers) {
		// A session the server has never issued, which makes the request start a re-login.
		SharedPreferenceUtils.setPrefString(context(), "sys", "session", "ASP.NET_SessionId=stale");
		// A one-element array, so that the lambda can change the count.
		int[] relogins = { 0 };
		// Any change to the sys prefs counts, and registering after the stale write keeps that
		// write out of the count.
		SharedPreferences.OnSharedPreferenceChangeListener counter = (prefs, key) -> relogins[0]++;
		SharedPreferences sys = context().getSharedPreferences("sys", Context.MODE_PRIVATE);
		sys.registerOnSharedPreferenceChangeListener(counter);
		BGYVolley.startRequest(context(), false, Url.REQUEST_URL_ROOT + "?api=mlxyUser.GetSalerList",
				Collections.singletonMap("", "{}"), answers::add, error -> answers.add("error " + error));
		// The request is done once either listener has added its first answer.
		waitFor(() -> !answers.isEmpty());
		// Late writes from the re-login are let through before the counter is removed.
		settle();
		sys.unregisterOnSharedPreferenceChangeListener(counter);
		return relogins[0];
	}

	private static int days(DateTimePicker picker) {
		// The day wheel's maximum is the number of days in the chosen month.
		return ((NumberPicker) picker.findViewById(R.id.np_day)).getMaxValue();
	}

	/** Turns a wheel as a finger does: the value, then the picker's value-change listener. */
	private static void change(DateTimePicker picker, int id, int value) {
		NumberPicker wheel = (NumberPicker) picker.findViewById(id);
		int old = wheel.getValue();
		// setValue does not call the value-change listener, so the listener is called directly
		// below with the old and new values.
		wheel.setValue(value);
		try {
			// The listener sits in a private field of NumberPicker, so reflection reads it.
			Field field = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
			field.setAccessible(true);
			((NumberPicker.OnValueChangeListener) field.get(wheel)).onValueChange(wheel, old, value);
		} catch (ReflectiveOperationException e) {
			// A missing field or refused access fails the test.
			throw new AssertionError(e);
		}
	}
}
