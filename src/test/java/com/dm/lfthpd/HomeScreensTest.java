/*
 * Robolectric tests that drive the app's main tab screens against the server at Url.ROOT and check
 * what the lists, buttons, popups and web views show. Each test starts MainTab through the
 * statically imported support methods, clicks views by id, and waits with waitFor until the
 * asynchronous list answers arrive before asserting. The helpers at the bottom turn data indexes
 * into adapter positions by skipping the list's header and footer views, so tests can count and
 * read only the rooms, projects or clients. Tests share static state through
 * FangYuan_SpecialSales.globalVar, the stored session and the login made by login().
 */
package com.dm.lfthpd;

import static com.dm.lfthpd.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.util.SharedPreferenceUtils;
import com.android.view.popupbutton.PopupButton;
import com.android.volley.toolbox.BGYVolley;
import com.bgy.activity.frame.Url;
import com.prinotix.activity.*;
import com.prinotix.model.House;
import com.prinotix.model.MyClents;
import com.prinotix.model.Tiaojian;
import com.prinotix.service.HouseService;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The start, the special-sales home, the commission listings, project / room details, web pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

	/**
	 * Runs the statically imported setUp before every test; the tests below assume whatever state
	 * it sets up, including who is logged in.
	 */
	@Before
	public void setUpApp() {
		setUp();
	}

	// the start

	@Test
	public void bottomTabsSwitchPagesAndTabFourAsksForLoginFirst() {
		MainTab main = start(MainTab.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.adViewPager);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(fragment(main, 0) instanceof FangYuan_SpecialSales);

		// Logged out, tab four leaves the pager on page 0 and starts Login instead of switching.
		click(main, R.id.four);
		assertEquals(0, pager.getCurrentItem());
		Login login = next(main, Login.class);
		type(login, R.id.name, "13900000002");
		type(login, R.id.pwd, "123456");
		click(login, R.id.loginBtn);
		// The pager moves only once the login screen has finished, so the page index is checked
		// after waiting for that.
		waitFor(login::isFinishing);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("李娜", text(page(main, 2), R.id.name));

		// Tab buttons do not map to pager pages in order: as asserted here, one is page 0, three
		// is page 1, four is page 2 and two is page 3.
		click(main, R.id.two);
		assertEquals(3, pager.getCurrentItem());
		ListView projects = (ListView) page(main, 3).findViewById(R.id.listView1);
		// The commission list fills asynchronously; count ignores header and footer rows, so 5
		// means five projects.
		waitFor(() -> count(projects) == 5);
		assertEquals("云璟花园", item(projects, 0).getAreaName());

		click(main, R.id.three);
		assertEquals(1, pager.getCurrentItem());
		assertNotNull(page(main, 1).findViewById(R.id.mycard));
		click(main, R.id.one);
		assertEquals(0, pager.getCurrentItem());
		click(main, R.id.four);
		assertEquals(2, pager.getCurrentItem());
		// With a session, pressing tab four again switches the page and leaves no further started
		// activity such as another Login.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	// the special-sales home

	@Test
	public void homeTabsAndProjectRoomSwitchChangeTheList() {
		MainTab main = home();
		ListView list = homeList(main);
		View head = head(list);
		// The first page of flash-sale rooms holds 20 entries.
		assertEquals(20, count(list));
		assertEquals("1栋101", item(list, 0).getRoomTitle());

		click(head, R.id.qiangfang);
		waitFor(() -> count(list) > 0);
		assertEquals(List.of("云璟花园", "番禺山湖别墅", "岳麓书香苑"), names(list));

		click(head, R.id.renchou);
		waitFor(() -> count(list) > 0);
		assertEquals(List.of("顺德江景公寓", "岳麓书香苑"), names(list));
		// The 认筹 tab shows its explanation layout and hides the flash-sale count layout.
		assertEquals(View.VISIBLE, head.findViewById(R.id.renchoushuominglayout).getVisibility());
		assertEquals(View.GONE, head.findViewById(R.id.miaoshacountlayout).getVisibility());

		click(head, R.id.miaosha);
		waitFor(() -> count(list) == 20);
		assertEquals("1栋101", item(list, 0).getRoomTitle());

		click(head, R.id.areaList);
		// count > 0 alone would also hold for the room list still shown, so the wait also needs
		// the first entry to lack a room title, which marks a project entry.
		waitFor(() -> count(list) > 0 && item(list, 0).getRoomTitle() == null);
		assertEquals(List.of("云璟花园", "顺德江景公寓"), names(list));
		click(head, R.id.roomList);
		waitFor(() -> count(list) == 20);
	}

	@Test
	public void cityThenRegionFiltersTheRoomsAndMarksShowTheirState() {
		MainTab main = home();
		ListView list = homeList(main);
		PopupButton area = (PopupButton) head(list).findViewById(R.id.area);
		area.performClick();
		// The area button opens a PopupWindow; Robolectric's application shadow hands back the
		// most recent one.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView cities = (ListView) popup.getContentView().findViewById(R.id.parent_lv);
		ListView regions = (ListView) popup.getContentView().findViewById(R.id.child_lv);
		// The city list has only its 不限 entry until the city answer arrives, so the test waits for
		// more than one entry.
		waitFor(() -> shown(cities).size() > 1);// City.ProvinceList, asked at the start
		assertEquals(List.of("不限", "广州市", "佛山市", "长沙市"), shown(cities));

		// Positions count from 不限: 0 is 不限, 1 is 广州市, 2 is 佛山市, so this opens 佛山市's regions.
		cities.performItemClick(null, 2, 2);
		assertEquals(List.of("不限", "顺德区", "南海区"), shown(regions));
		// Position 1 of the region list is 顺德区; choosing it closes the popup and puts the region
		// on the button.
		regions.performItemClick(null, 1, 1);
		assertFalse(popup.isShowing());
		assertEquals("顺德区", area.getText().toString());
		// The region filter leaves 10 rooms, all in one project.
		waitFor(() -> count(list) == 10);
		assertEquals(Collections.nCopies(10, "顺德江景公寓"), names(list));
		// R0210 is 未启用: no mark
		assertEquals("B座1702", item(list, 9).getRoomTitle());
		assertNull(((ImageView) row(list, 9).findViewById(R.id.allsale)).getBackground());
		// Finds the first room whose getIsRenGou is "0"; the test expects such a room among the
		// ten and that it carries the 秒杀中 mark.
		int open = 0;
		while (!item(list, open).getIsRenGou().equals("0")) {
			open++;
		}
		assertEquals(R.drawable.miaoshazhong, mark(list, open));

		area.performClick();
		// Position 0 of the city list is 不限: it clears the filter, the button goes back to 区域 and
		// the full first page of 20 returns.
		cities.performItemClick(null, 0, 0);
		assertEquals("区域", area.getText().toString());
		waitFor(() -> count(list) == 20);
		// R0101 is sold
		assertEquals("1栋101", item(list, 0).getRoomTitle());
		assertEquals(R.drawable.allsale, mark(list, 0));
	}

	@Test
	public void pullRefreshStartsOverAndLoadMoreAddsTheLastRooms() {
		MainTab main = home();
		ListView list = homeList(main);
		assertEquals(20, count(list));
		// A synthetic drag: down at y=5, moves to y=300 and y=605, then up at y=605, a 600-pixel
		// pull downward that triggers the refresh.
		long t = 0;
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 605, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 605, 0));
		// Right after release the list is emptied, so the refresh starts from nothing rather than
		// merging with the old rows.
		assertEquals(0, count(list));
		waitFor(() -> count(list) == 20);
		// The footer is the last adapter position; clicking it loads the next page, 20 + 5 = 25
		// rooms, whose last is B座1702.
		footer(list).performClick();
		waitFor(() -> count(list) == 25);
		assertEquals("B座1702", item(list, 24).getRoomTitle());
	}

	@Test
	public void rulesPagesOpenAndTheSubscriptionRulesWaitForTheSettings() {
		MainTab main = home();
		View head = head(homeList(main));
		click(head, R.id.killhdsm);
		ShuomingActivity rules = next(main, ShuomingActivity.class);
		assertFalse(rules.isFinishing());
		assertEquals(Url.ROOT + "/page/secondkill-about.html",
				((HWebView) rules.findViewById(R.id.webview)).getUrl());

		// Clearing the static settings makes the 认筹 rules link inert: the click just below starts
		// nothing until the settings are loaded again.
		FangYuan_SpecialSales.globalVar = null;
		click(head, R.id.renchou);
		click(head, R.id.lfhuodongshuoming);
		assertNull(shadowOf(main).getNextStartedActivity());
		waitFor(() -> FangYuan_SpecialSales.globalVar != null);
		// Once the settings are back, the same link starts HWebViewActivity with the page URL and
		// title as extras.
		click(head, R.id.lfhuodongshuoming);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(HWebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Url.ROOT + "/page/salefa-about.html", intent.getStringExtra("URL"));
		assertEquals("活动说明", intent.getStringExtra("TITLE"));
	}

	// the commission listings

	@Test
	public void commissionListFiltersByCityAndHouseType() {
		MainTab main = start(MainTab.class);
		click(main, R.id.two);
		View page = page(main, 3);
		ListView list = (ListView) page.findViewById(R.id.listView1);
		waitFor(() -> count(list) == 5);
		assertEquals(List.of("云璟花园", "顺德江景公寓", "番禺山湖别墅", "岳麓书香苑", "雨花商业街"), names(list));

		PopupButton area = (PopupButton) page.findViewById(R.id.area);
		area.performClick();
		// The commission popups use a single list, R.id.lv, not the parent and child lists of the
		// home area popup.
		ListView cities = popupList();
		waitFor(() -> cities.getAdapter().getCount() == 4);
		assertEquals(List.of("不限", "广州市", "佛山市", "长沙市"), shown(cities));
		// Position 3 is 长沙市; here a city is applied directly, without a region step.
		cities.performItemClick(null, 3, 3);
		assertEquals("长沙市", area.getText().toString());
		waitFor(() -> names(list).equals(List.of("岳麓书香苑", "雨花商业街")));

		PopupButton type = (PopupButton) page.findViewById(R.id.type);
		type.performClick();
		ListView types = popupList();
		assertEquals(List.of("不限", "住宅", "公寓", "别墅", "商铺"), shown(types));
		// Position 1 of the type list is 住宅; combined with 长沙市 only one project remains.
		types.performItemClick(null, 1, 1);
		assertEquals("住宅", type.getText().toString());
		waitFor(() -> names(list).equals(List.of("岳麓书香苑")));

		// the app is left while the lists are still on their way: their answers find the pages gone
		ActivityController<MainTab> left = Robolectric.buildActivity(MainTab.class).setup();
		click(left.get(), R.id.two);
		left.pause().stop().destroy();
		settle();
	}

	@Test
	public void commissionRowOpensTheProjectAndRecommendNeedsLogin() {
		MainTab main = start(MainTab.class);
		click(main, R.id.two);
		ListView list = (ListView) page(main, 3).findViewById(R.id.listView1);
		waitFor(() -> count(list) == 5);
		// Row 1 is 顺德江景公寓, whose area GUID is A02.
		View row = row(list, 1);
		assertEquals("顺德江景公寓", text(row, R.id.tv_house_name));

		// Both the row body and its image open HouseDetail with the row's House in the "house"
		// extra.
		click(row, R.id.ll);
		HouseDetail detail = next(main, HouseDetail.class);
		assertEquals("顺德江景公寓", textOf(detail, R.id.areaName));
		click(row, R.id.imageView1);
		assertEquals("A02", house(next(main, HouseDetail.class)).getAreaGUID());

		// Logged out, the recommend button starts Login; after logging in and reopening tab two,
		// the same row view's button starts Tuijie for A02.
		click(row, R.id.tjBtn);
		next(main, Login.class);
		login("13900000002", "123456");
		click(main, R.id.two);
		click(row, R.id.tjBtn);
		assertEquals("A02", house(next(main, Tuijie.class)).getAreaGUID());
	}

	// project details

	@Test
	public void projectDetailListsItsRoomsAndOpensItsPages() {
		MainTab main = home();
		ListView list = homeList(main);
		click(head(list), R.id.qiangfang);
		waitFor(() -> count(list) == 3);
		click(row(list, 0), R.id.ll);
		HouseDetail_SpecialSales project = next(main, HouseDetail_SpecialSales.class);
		ListView rooms = (ListView) project.findViewById(R.id.listView);
		waitFor(() -> count(rooms) > 0);
		// The project detail lists the rooms of 云璟花园, its first project on the 抢房 tab.
		assertEquals(List.of("5栋2801", "5栋2802"), column(rooms, House::getRoomTitle));
		assertEquals("云璟花园", text(head(rooms), R.id.areaName));
		assertFalse(texts(head(rooms)).contains("优惠："));// rows that nothing fills are not shown

		click(project, R.id.info);
		HouseDetail detail = next(project, HouseDetail.class);
		// The detail's offer text is filled by a later answer, so the test waits for it before
		// reading the other fields.
		waitFor(() -> textOf(detail, R.id.yhxx).equals("认购享95折"));
		assertEquals("2024-06-01至2030-12-31", textOf(detail, R.id.time));

		click(detail, R.id.projectInfoRL);
		HouseMoreDetail more = next(detail, HouseMoreDetail.class);
		assertEquals("云璟地产", textOf(more, R.id.kfs));
		assertEquals("花城大道18号售楼部", textOf(more, R.id.xsdd));

		click(detail, R.id.huxing);
		Intent page = shadowOf(detail).getNextStartedActivity();
		assertEquals(Url.ROOT + "/page/a01-album.html", page.getStringExtra("URL"));
		assertEquals("户型图", page.getStringExtra("TITLE"));
		// The location page URL is Url.XMWZ followed by the project's area GUID, A01.
		click(detail, R.id.houseLocationRL);
		assertEquals(Url.XMWZ + "A01", shadowOf(detail).getNextStartedActivity().getStringExtra("URL"));

		click(detail, R.id.dial);
		assertEquals("确定拨打售楼处电话吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel://020-38880001", call.getDataString());
	}

	@Test
	public void recommendAndRegisterButtonsFollowTheListAndTheLogin() {
		MainTab main = home();
		ListView list = homeList(main);
		click(head(list), R.id.qiangfang);
		waitFor(() -> count(list) == 3);
		// Row 2 of the 抢房 projects is area A04.
		click(row(list, 2), R.id.ll);
		HouseDetail_SpecialSales project = next(main, HouseDetail_SpecialSales.class);
		// As elsewhere, recommending needs a login first; afterwards the same button opens Tuijie
		// for A04.
		click(project, R.id.tuijinBtn);
		next(project, Login.class);
		login("13900000002", "123456");
		click(project, R.id.tuijinBtn);
		assertEquals("A04", house(next(project, Tuijie.class)).getAreaGUID());
		click(project, R.id.info);
		HouseDetail detail = next(project, HouseDetail.class);
		assertEquals("立即推荐", textOf(detail, R.id.tuijinBtn));
		click(detail, R.id.tuijinBtn);
		next(detail, Tuijie.class);

		// 认筹: the project offers registration (登记) instead
		ListView again = backHome(main);
		click(head(again), R.id.renchou);
		waitFor(() -> count(again) == 2);
		click(row(again, 1), R.id.ll);
		project = next(main, HouseDetail_SpecialSales.class);
		// On a 认筹 project the recommend button is hidden and renchouguanli opens NoteRenChou
		// instead, on both the project and its detail screen.
		assertEquals(View.GONE, project.findViewById(R.id.tuijinBtn).getVisibility());
		click(project, R.id.renchouguanli);
		assertEquals("A04", house(next(project, NoteRenChou.class)).getAreaGUID());
		click(project, R.id.info);
		detail = next(project, HouseDetail.class);
		assertEquals(View.GONE, detail.findViewById(R.id.tuijianBottom).getVisibility());
		click(detail, R.id.renchouguanli);
		next(detail, NoteRenChou.class);
	}

	// room details

	@Test
	public void roomDetailShowsTheRoomAndTheStepOfItsList() {
		MainTab main = home();
		ListView list = homeList(main);
		// Row 0 of the home list is the room 1栋101; its detail puts the room's head above the
		// client list.
		click(row(list, 0), R.id.ll);
		HouseMoreDetail_SpecialSales room = next(main, HouseMoreDetail_SpecialSales.class);
		ListView clients = (ListView) room.findViewById(R.id.clentsList);
		View top = head(clients);
		assertEquals("1栋101", text(top, R.id.roomTitle));
		assertEquals("户型：三室两厅", text(top, R.id.huxing));
		assertEquals("我要秒杀", textOf(room, R.id.nextBtn));
		// Logged out, the flash-sale button starts Login.
		click(room, R.id.nextBtn);
		next(room, Login.class);

		// a buyer, on a room of the special sale (抢房): 立即推荐 is for brokers only
		login("13900000004", "123456");
		ListView again = backHome(main);
		click(head(again), R.id.qiangfang);
		waitFor(() -> count(again) == 3);
		click(row(again, 0), R.id.ll);
		ListView rooms = (ListView) next(main, HouseDetail_SpecialSales.class).findViewById(R.id.listView);
		waitFor(() -> count(rooms) == 2);
		click(row(rooms, 0), R.id.ll);
		room = next(main, HouseMoreDetail_SpecialSales.class);
		// The buyer sees 立即推荐, but clicking it starts nothing and shows a toast.
		assertEquals("立即推荐", textOf(room, R.id.nextBtn));
		click(room, R.id.nextBtn);
		assertNull(shadowOf(room).getNextStartedActivity());
		assertTrue(toast().startsWith("购房客户不能推荐客户"));

		// 认筹, 按房源 (after 按楼盘): the 认筹 rooms, and a room offers its 认筹登记
		ListView third = backHome(main);
		click(head(third), R.id.renchou);
		click(head(third), R.id.areaList);
		click(head(third), R.id.roomList);
		// Like the tab test above, the wait also checks for a room title, so the project list left
		// from 按楼盘 is not taken for the rooms.
		waitFor(() -> count(third) == 3 && item(third, 0).getRoomTitle() != null);
		assertEquals(List.of("C座0801", "C座0802", "6栋1201"), column(third, House::getRoomTitle));
		click(row(third, 0), R.id.ll);
		room = next(main, HouseMoreDetail_SpecialSales.class);
		assertEquals("认筹登记", textOf(room, R.id.nextBtn));
		click(room, R.id.nextBtn);
		// The 认筹登记 button passes the room, R0251, to NoteRenChou.
		assertEquals("R0251", house(next(room, NoteRenChou.class)).getRoomGUID());
	}

	@Test
	public void brokersPaidFlashSaleClientOnTheRoomCanSubscribe() {
		// a room nobody has bought yet has no paid order, so the broker's only client on it is this one
		login("13900000002", "123456");
		MainTab main = home();
		ListView list = homeList(main);
		// Scans from the last row backward for a room not yet subscribed (getIsRenGou "0") whose
		// project is 启用中.
		int free = count(list) - 1;
		while (!item(list, free).getIsRenGou().equals("0") || !item(list, free).getProjectState().equals("启用中")) {
			free--;
		}
		House room = item(list, free);
		// Builds a flash-sale order for that room in the broker's name, with a fresh phone number
		// from newTel.
		Tiaojian order = new Tiaojian();
		order.setCstName("孙丽");
		order.setHandTel(newTel());
		order.setCardId("440106199505055678");
		order.setFaID(room.getFaID());
		order.setAreaGUID(room.getAreaGUID());
		order.setRoomid(room.getRoomGUID());
		order.setFxUserHandtel("13900000002");
		order.setPrice("10000.0");
		Tiaojian paid = new Tiaojian();
		// Registering must come first: parseOrderIdString takes the order id from its answer, and
		// SetPaySuccess marks that order paid.
		paid.setOrderID(HouseService.parseOrderIdString(context(), post("SecondKill.Regist", order)));
		post("SecondKill.SetPaySuccess", paid);

		click(row(list, free), R.id.ll);
		HouseMoreDetail_SpecialSales screen = next(main, HouseMoreDetail_SpecialSales.class);
		ListView clients = (ListView) screen.findViewById(R.id.clentsList);
		// The paid order makes its client the room's only client row.
		waitFor(() -> count(clients) == 1);
		View client = row(clients, 0);
		assertEquals("孙丽", text(client, R.id.name));
		// Before subscribing the status is hidden and the 认购 button is shown.
		assertEquals(View.GONE, client.findViewById(R.id.status).getVisibility());
		click(client, R.id.rengou);
		// The confirm title is built from the room's area name and address.
		assertEquals("确定认购" + room.getAreaName() + "(" + room.getAddress() + ")吗？",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
		// Position 1 because the client list has one header, the room head; the wait ends when the
		// data row reports getIsRenGou "1".
		waitFor(() -> count(clients) == 1 && ((MyClents) clients.getItemAtPosition(1)).getIsRenGou().equals("1"));
		client = row(clients, 0);
		// After subscribing the 认购 button hides and the status shows.
		assertEquals(View.GONE, client.findViewById(R.id.rengou).getVisibility());
		assertEquals(View.VISIBLE, client.findViewById(R.id.status).getVisibility());

		click(screen, R.id.nextBtn);
		next(screen, NoteMiaoSha.class);
	}

	// web pages

	@Test
	public void webPagesShowTheirTitleAndUrlAndGoBack() {
		MainTab main = home();
		View head = head(homeList(main));
		// The home head's web view shows the special-sale ad page.
		assertEquals(Url.ROOT + "/page/temai-ad.html", ((HWebView) head.findViewById(R.id.webview)).getUrl());

		click(head, R.id.renchou);
		click(head, R.id.lfhuodongshuoming);
		HWebViewActivity web = next(main, HWebViewActivity.class);
		assertEquals("活动说明", textOf(web, R.id.title));
		WebView view = (WebView) web.findViewById(R.id.webview);
		assertEquals(Url.ROOT + "/page/salefa-about.html", shadowOf(view).getLastLoadedUrl());
		// When the web view can go back, the back key goes back inside it and the screen stays.
		shadowOf(view).setCanGoBack(true);
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		assertFalse(web.isFinishing());
		shadowOf(view).setCanGoBack(false);
		// When it cannot, the back key finishes the screen.
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(web.isFinishing());

		click(head, R.id.lfhuodongshuoming);
		web = next(main, HWebViewActivity.class);
		// The title bar's back button always finishes the screen.
		click(web, R.id.backBtn);
		assertTrue(web.isFinishing());
	}

	@Test
	public void pagesAndDownloadsCarryTheSessionOnlyToTheAppsServer() throws IOException {
		// Stores an outdated session, so the post below has to get a fresh one.
		SharedPreferenceUtils.setPrefString(context(), "sys", "session", "ASP.NET_SessionId=old");
		post("mlxyUser.GetSalerList", new Tiaojian());// logs in again: a session the server knows
		// The fresh session is what the web pages should carry.
		String session = SharedPreferenceUtils.getPrefString(context(), "sys", "session");
		MainTab main = home();
		WebView view = (WebView) ((HWebView) head(homeList(main)).findViewById(R.id.webview)).getView();
		CookieManager cookies = CookieManager.getInstance();
		// A page on Url.ROOT gets the session set as its cookie before it loads.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, Url.ROOT + "/page/xmwz.html?areaGUID=A01");
		assertEquals(session, cookies.getCookie(Url.ROOT + "/page/xmwz.html"));
		// A page on another host gets no cookie.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://localhost:9/news.html");
		assertNull(cookies.getCookie("http://localhost:9/news.html"));

		// a quoted file name, and none at all: the name is the file's or the address's
		Map<String, String> sent = new HashMap<>();
		// Port 0 asks for any free loopback port; the real port is read after start.
		HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		files.createContext("/", ex -> {
			sent.put(ex.getRequestURI().getPath(), String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
			if (ex.getRequestURI().getPath().equals("/plan")) {
				// Only /plan names its file, in a quoted Content-Disposition filename; /menu.pdf
				// must take its name from the path.
				ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"plan.pdf\"");
			}
			// Each answer is the three bytes "pdf", matching the declared length of 3.
			ex.sendResponseHeaders(200, 3);
			try (OutputStream out = ex.getResponseBody()) {
				out.write("pdf".getBytes(StandardCharsets.US_ASCII));
			}
		});
		files.start();
		// Downloads are written to external storage, so it is reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = Environment.getExternalStorageDirectory();
		try {
			int port = files.getAddress().getPort();
			// The file from /plan must be saved as plan.pdf, its header's name without the quotes.
			shadowOf(view).getDownloadListener().onDownloadStart("http://127.0.0.1:" + port + "/plan", "", "", "", 3);
			waitFor(() -> new File(dir, "plan.pdf").exists());
			shadowOf(view).getDownloadListener().onDownloadStart("http://localhost:" + port + "/menu.pdf", "", "", "", 3);
			waitFor(() -> new File(dir, "menu.pdf").exists());
		} finally {
			// Stops the file server even if a wait fails, so its port is not left open.
			files.stop(0);
		}
		assertEquals("{/menu.pdf=null, /plan=" + session + "}", new TreeMap<>(sent).toString());
	}

	// helpers

	private static String textOf(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void click(Activity screen, int id) {
		// Fails with a NullPointerException when the id is not in the screen's views.
		screen.findViewById(id).performClick();
	}

	/**
	 * Same click for views not reached through an activity, such as list heads and rows built by
	 * the adapter.
	 */
	private static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	/** MainTab with its settings and first page of flash-sale rooms loaded. */
	private static MainTab home() {
		MainTab main = start(MainTab.class);
		ListView list = homeList(main);
		// Waits for both the static settings and the first rooms, so tests start from a fully
		// loaded home page.
		waitFor(() -> FangYuan_SpecialSales.globalVar != null && count(list) > 0);
		return main;
	}

	/** After a login MainTab shows the personal centre: tab one makes the home page again. */
	private static ListView backHome(MainTab main) {
		click(main, R.id.one);
		ListView list = homeList(main);
		waitFor(() -> count(list) > 0);
		return list;
	}

	private static Fragment fragment(MainTab main, int i) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.adViewPager);
		// The pager's adapter is a FragmentPagerAdapter; getItem(i) gives the fragment for page i.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
	}

	private static View page(MainTab main, int i) {
		// Null until the fragment has created its view.
		return fragment(main, i).getView();
	}

	private static ListView homeList(MainTab main) {
		return (ListView) page(main, 0).findViewById(R.id.listView1);
	}

	/** The list's own head view (after PullListView's pull head). */
	private static View head(ListView list) {
		// With two header views (pull head, then the list's head) this is position 1, the last
		// header.
		return list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
	}

	private static View footer(ListView list) {
		ListAdapter a = list.getAdapter();
		// The footer is the adapter's last position, after all rows.
		return a.getView(a.getCount() - 1, null, list);
	}

	/** A row as the list's adapter makes it. */
	private static View row(ListView list, int i) {
		// Offsets by the header count, so row 0 with two headers is adapter position 2; a null
		// convertView means a view built fresh for this call.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** The drawable of a flash-sale room row's mark (sold / 秒杀中). */
	private static int mark(ListView list, int i) {
		// Robolectric's drawable shadow records the resource it was created from; a row with no
		// background, like row 9 above, must be checked separately.
		return shadowOf(row(list, i).findViewById(R.id.allsale).getBackground()).getCreatedFromResId();
	}

	private static int count(ListView list) {
		// Subtracts head and foot views: 23 adapter entries with 2 headers and 1 footer give 20
		// rooms.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static House item(ListView list, int i) {
		// Same header offset as row, but returns the data item cast to House.
		return (House) list.getItemAtPosition(list.getHeaderViewsCount() + i);
	}

	private static List<String> names(ListView list) {
		return column(list, House::getAreaName);
	}

	/**
	 * Reads one field of each House in list order, from data index 0 to count - 1.
	 */
	private static List<String> column(ListView list, Function<House, String> field) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < count(list); i++) {
			l.add(field.apply(item(list, i)));
		}
		return l;
	}

	/** The texts a popup list shows. */
	private static List<String> shown(ListView list) {
		// Popup lists have no header views, and each row view is a TextView itself.
		List<String> l = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			l.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		return l;
	}

	private static ListView popupList() {
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv);
	}

	private static House house(Activity screen) {
		// The screens receive their House in the "house" extra.
		return (House) screen.getIntent().getSerializableExtra("house");
	}

	/** Posts to the server the way the screens do (BGYVolley, a Tiaojian as JSON) and returns the answer. */
	private static String post(String api, Tiaojian condition) {
		// A one-element array lets the callbacks set the answer; an error sets "error", so the
		// wait always ends.
		String[] answer = new String[1];
		// The Tiaojian is sent as JSON, the only value in the request map.
		BGYVolley.startRequest(context(), false, Url.REQUEST_URL_ROOT + "?api=" + api,
				new HashMap<>(Map.of("", JSON.toJSONString(condition))), r -> answer[0] = r, e -> answer[0] = "error");
		waitFor(() -> answer[0] != null);
		// An answer without "ret":"0", including "error", fails the test and shows the answer as
		// the message.
		assertTrue(answer[0], answer[0].contains("\"ret\":\"0\""));
		return answer[0];
	}
}
