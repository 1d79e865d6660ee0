/*
 * Robolectric tests that walk the sales flows the way a user taps through them: recommending a
 * client, a pre-sale subscription with a queue number, buying a flash-sale room, unpaid payments,
 * the message centre's read marks and the service page. Each test logs in, reaches its screen
 * through the route helpers, and fills forms with fill or recommend. Rows are then found with item
 * or waitForItem, which scan every adapter position and keep only items of the wanted type. The
 * tests that expect a paid order call WXPayUtil.setPaid(true) before paying, and
 * FangYuan_SpecialSales.globalVar holds the sale settings that the forms read, which two tests
 * clear to reach the closing path.
 */
package com.dm.lfthpd;

import static com.dm.lfthpd.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.prinotix.activity.FangYuan_SpecialSales;
import com.prinotix.activity.HWebViewActivity;
import com.prinotix.activity.HouseDetail_SpecialSales;
import com.prinotix.activity.HouseMoreDetail_SpecialSales;
import com.prinotix.activity.KefuActivity;
import com.prinotix.activity.MainTab;
import com.prinotix.activity.MsgCenterActivity;
import com.prinotix.activity.MyChouActivity;
import com.prinotix.activity.MyChouClentsDetail;
import com.prinotix.activity.MyClentsDetail;
import com.prinotix.activity.MyClentsListActivity;
import com.prinotix.activity.MyMiaoShaActivity;
import com.prinotix.activity.MyMiaoShaClentsDetail;
import com.prinotix.activity.NoteMiaoSha;
import com.prinotix.activity.NoteMiaoShaSure;
import com.prinotix.activity.NoteRenChou;
import com.prinotix.activity.Reg;
import com.prinotix.activity.Tuijie;
import com.prinotix.model.GlobalVar;
import com.prinotix.model.House;
import com.prinotix.model.MyClents;
import com.prinotix.model.PushEntry;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import net.sourceforge.simcpux.WXPayUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Recommending clients, pre-sale subscription, flash sale, payment, messages and the service page. */
@RunWith(RobolectricTestRunner.class)
public class SalesTest {

	/** The seed broker of company C02, whom the other tests leave alone: his clients and orders are these tests'. */
	private static final String BROKER = "13900000003";
	/**
	 * The ID number that fill types into every form, compared again on each detail screen.
	 */
	private static final String IDCARD = "440106199001011234";

	/** The payment answers that WeChat Pay gave the screens ("errCode:..."). */
	private final List<String> payments = new ArrayList<>();

	@Before
	public void setUpApp() {
		// JUnit runs this before every test, so each test starts from the state that
		// TestSupport.setUp sets up.
		setUp();
	}

	/**
	 * EventBus delivers posted String events here on the main thread once the instance is
	 * registered; only strings starting with errCode are kept, so other string events are ignored.
	 */
	public void onEventMainThread(String event) {
		if (event.startsWith("errCode")) {
			payments.add(event);
		}
	}

	@Test
	public void recommendedClientIsListedWithItsDetailAndCannotBeRecommendedTwice() {
		login(BROKER, "123456");
		MainTab main = start(MainTab.class);
		HouseDetail_SpecialSales project = project(main, R.id.qiangfang, "云璟花园");
		String tel = newTel();
		// A newly made tel, so the first recommendation is of a client the server has not seen.
		Tuijie tuijie = recommend(project, "推荐" + tel, tel);
		// Tuijie finishes only when the recommendation is accepted.
		waitFor(tuijie::isFinishing);

		MyClentsListActivity clients = next(tuijie, MyClentsListActivity.class);
		assertEquals(View.GONE, clients.findViewById(R.id.tuijian).getVisibility());// 推荐 is offered on a project
		ListView list = (ListView) clients.findViewById(R.id.listView1);
		MyClents client = waitForItem(list, MyClents.class, c -> tel.equals(c.getHandTel()));
		open(list, client, R.id.root);
		View detail = next(clients, MyClentsDetail.class).getWindow().getDecorView();
		assertEquals("推荐" + tel, text(detail, R.id.name));
		assertEquals(tel, text(detail, R.id.tel));
		assertEquals("云璟花园", text(detail, R.id.areaName));

		// The same tel a second time is refused with a toast, and the form stays open.
		Tuijie again = recommend(project, "又一位", tel);
		waitFor(() -> "该客户已被推荐过此楼盘".equals(toast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void myClientsListsAllTwentyOneRecommendedClients() {
		login(BROKER, "123456");
		MainTab main = start(MainTab.class);
		HouseDetail_SpecialSales project = project(main, R.id.qiangfang, "云璟花园");
		List<String> tels = new ArrayList<>();
		// 21 recommendations, one more than 20, and the loop below needs every one of them in the
		// adapter at once.
		for (int i = 0; i < 21; i++) {
			tels.add(newTel());
			Tuijie tuijie = recommend(project, "客户" + i, tels.get(i));
			waitFor(tuijie::isFinishing);
		}
		ListView list = (ListView) fromMyHouse(main, R.id.wx, MyClentsListActivity.class).findViewById(R.id.listView1);
		// Waits for the first row only, then checks each tel without waiting.
		waitForItem(list, MyClents.class, c -> true);
		for (String tel : tels) {
			assertNotNull(tel, item(list, MyClents.class, c -> tel.equals(c.getHandTel())));
		}
	}

	@Test
	public void clientDetailShowsEachStepOfTheProgress() {
		login("13900000001", "123456");
		MyClentsListActivity clients = start(MyClentsListActivity.class);
		ListView list = (ListView) clients.findViewById(R.id.listView1);
		// Waits for the seed client K03 and taps the root view of its row.
		open(list, waitForItem(list, MyClents.class, c -> "K03".equals(c.getCstId())), R.id.root);
		MyClentsDetail detail = next(clients, MyClentsDetail.class);
		View view = detail.getWindow().getDecorView();
		// The progress fields are filled in later than the name, so the test waits until the state
		// text is non-empty.
		waitFor(() -> text(view, R.id.state2).length() > 0);
		assertEquals("王五", text(view, R.id.name));
		assertEquals("2024-04-03 10:00:00", text(view, R.id.time2));
		assertEquals("2024-04-10 16:00:00", text(view, R.id.time3));
		assertEquals("2024-04-20 10:00:00", text(view, R.id.time4));
		assertEquals("结算成功", text(view, R.id.state2));
		// A settled step is shown in the green colour resource.
		assertEquals(detail.getResources().getColor(R.color.green),
				((TextView) view.findViewById(R.id.state2)).getCurrentTextColor());
		detail.findViewById(R.id.registerBtn).performClick();
		next(detail, Reg.class);
	}

	@Test
	public void paidSubscriptionGetsAQueueNumberListedInMyQueueNumbers() {
		login(BROKER, "123456");
		// The subscription form needs the sale settings, so the test waits for them first.
		MainTab main = startWithSettings();
		NoteRenChou note = renChou(main);
		String tel = newTel();
		fill(note, "认筹" + tel, tel);
		// A paid answer lets the form finish and open the user's queue-number list.
		WXPayUtil.setPaid(true);
		note.findViewById(R.id.save).performClick();
		waitFor(note::isFinishing);

		MyChouActivity mine = next(note, MyChouActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.listView1);
		MyClents order = waitForItem(list, MyClents.class, c -> tel.equals(c.getHandTel()));
		// A paid subscription carries a queue number that the detail screen repeats.
		assertFalse(order.getQueueNo().isEmpty());
		assertEquals("顺德江景公寓", order.getAreaName());
		open(list, order, R.id.root);
		MyChouClentsDetail chou = next(mine, MyChouClentsDetail.class);
		View detail = chou.getWindow().getDecorView();
		assertEquals(order.getQueueNo(), text(detail, R.id.queueNo));
		assertEquals("认筹" + tel, text(detail, R.id.name));
		assertEquals(IDCARD, text(detail, R.id.idcard));
		chou.findViewById(R.id.registerBtn).performClick();
		next(chou, Reg.class);

		FangYuan_SpecialSales.globalVar = null;// the settings failed to come: the form can't be sent, it closes
		mine.findViewById(R.id.renchou).performClick();
		// With globalVar null, the newly opened form finishes at once and shows pub_fail_intent.
		assertTrue(next(mine, NoteRenChou.class).isFinishing());
		assertEquals(mine.getString(R.string.pub_fail_intent), toast());
	}

	@Test
	public void paidFlashSaleTakesTheRoomAndIsListedInMyFlashSales() {
		login(BROKER, "123456");
		MainTab main = startWithSettings();
		HouseMoreDetail_SpecialSales room = room(main, "B座1601");
		room.findViewById(R.id.nextBtn).performClick();
		NoteMiaoSha note = next(room, NoteMiaoSha.class);
		String tel = newTel();
		fill(note, "秒杀" + tel, tel);
		note.findViewById(R.id.save).performClick();
		GlobalVar settings = FangYuan_SpecialSales.globalVar;
		// Saving with the settings cleared opens a confirmation that is already finishing; once
		// they are restored, a second save opens one that stays.
		FangYuan_SpecialSales.globalVar = null;// without the settings the confirmation closes at once
		assertTrue(next(note, NoteMiaoShaSure.class).isFinishing());
		FangYuan_SpecialSales.globalVar = settings;
		note.findViewById(R.id.save).performClick();
		NoteMiaoShaSure sure = next(note, NoteMiaoShaSure.class);
		View form = sure.getWindow().getDecorView();
		// The confirmation repeats the typed name, tel and ID number and shows the price.
		assertEquals("秒杀" + tel + "|" + tel + "|" + IDCARD + "|￥100", text(form, R.id.name) + "|"
				+ text(form, R.id.tel) + "|" + text(form, R.id.idcard) + "|" + text(form, R.id.price));

		WXPayUtil.setPaid(true);
		sure.findViewById(R.id.save).performClick();
		// Paying finishes both the confirmation and the form behind it.
		waitFor(() -> sure.isFinishing() && note.isFinishing());
		ListView buyers = (ListView) room.findViewById(R.id.clentsList);
		// The buyer is listed on the room with isSuccess "1", and the buy button is hidden because
		// the room is taken.
		assertEquals("1", waitForItem(buyers, MyClents.class, c -> tel.equals(c.getHandTel())).getIsSuccess());
		assertEquals(View.GONE, room.findViewById(R.id.nextBtn).getVisibility());

		MyMiaoShaActivity mine = fromMyHouse(main, R.id.miaoshalayout, MyMiaoShaActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.listView1);
		open(list, waitForItem(list, MyClents.class, c -> tel.equals(c.getHandTel())), R.id.root);
		View detail = next(mine, MyMiaoShaClentsDetail.class).getWindow().getDecorView();
		assertEquals("秒杀" + tel, text(detail, R.id.name));
		assertEquals(IDCARD, text(detail, R.id.idcard));
		assertEquals("佛山市顺德区大良滨江路66号B座1601", text(detail, R.id.address));
	}

	@Test
	public void unpaidPaymentLeavesTheFormsOpenAndNoOrderCounts() {
		// Registers so that onEventMainThread collects the payment answers for this test.
		EventBus.getDefault().register(this);
		login(BROKER, "123456");
		MainTab main = startWithSettings();
		HouseMoreDetail_SpecialSales room = room(main, "B座1602");
		room.findViewById(R.id.nextBtn).performClick();
		NoteMiaoSha note = next(room, NoteMiaoSha.class);
		String killTel = newTel();
		fill(note, "未付" + killTel, killTel);
		note.findViewById(R.id.save).performClick();
		NoteMiaoShaSure sure = next(note, NoteMiaoShaSure.class);
		// No setPaid(true) here, so the payment answers errCode:-2.
		sure.findViewById(R.id.save).performClick();
		waitFor(() -> payments.size() == 1);
		// An unpaid answer leaves both forms open and the room's buy button visible.
		assertFalse(sure.isFinishing() || note.isFinishing());
		assertEquals(View.VISIBLE, room.findViewById(R.id.nextBtn).getVisibility());

		NoteRenChou renChou = renChou(main);
		String queueTel = newTel();
		fill(renChou, "未付" + queueTel, queueTel);
		renChou.findViewById(R.id.save).performClick();
		waitFor(() -> payments.size() == 2);
		// Both payments, the flash sale and the subscription, got the same unpaid answer.
		assertEquals("[errCode:-2, errCode:-2]", payments.toString());
		assertFalse(renChou.isFinishing());
		// The unpaid subscription opens no next screen.
		assertNull(shadowOf(renChou).getNextStartedActivity());

		ListView flashSales = (ListView) start(MyMiaoShaActivity.class).findViewById(R.id.listView1);
		ListView queueNumbers = (ListView) start(MyChouActivity.class).findViewById(R.id.listView1);
		// A non-empty foot on both lists shows that their first pages have come before the null
		// checks.
		waitFor(() -> foot(flashSales).length() > 0 && foot(queueNumbers).length() > 0);
		assertNull(item(flashSales, MyClents.class, c -> killTel.equals(c.getHandTel())));
		assertNull(item(queueNumbers, MyClents.class, c -> queueTel.equals(c.getHandTel())));
	}

	@Test
	public void messagesKeepTheirReadMarksThroughAPushAndARestart() {
		login("13900000002", "123456");
		MainTab main = start(MainTab.class);
		MsgCenterActivity center = fromMyHouse(main, R.id.msgcenter, MsgCenterActivity.class);
		ListView list = (ListView) center.findViewById(R.id.pushlist);
		waitFor(() -> foot(list).length() > 0);
		assertEquals("已全部加载", foot(list));
		// Each entry reads as title and read mark in list order; the first and last start unread.
		assertEquals("[佣金结算通知 false, 客户到访提醒 true, 系统维护通知 true, 秒杀活动预告 false]", messages(list));

		PushEntry commission = item(list, PushEntry.class, m -> true);
		// NO_ID taps the whole row through the list, which opens the message's page.
		open(list, commission, View.NO_ID);
		Intent page = shadowOf(center).getNextStartedActivity();
		assertEquals(HWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("URL").endsWith("/page/msg-commission.html"));

		center.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED));
		// A notification broadcast makes the list reload, which shows as a new first item object.
		waitFor(() -> item(list, PushEntry.class, m -> true) != commission);
		// Opening the commission message marked it read, and the reload keeps that mark.
		assertEquals("[佣金结算通知 true, 客户到访提醒 true, 系统维护通知 true, 秒杀活动预告 false]", messages(list));

		ListView restarted = (ListView) start(MsgCenterActivity.class).findViewById(R.id.pushlist);
		waitFor(() -> foot(restarted).length() > 0);
		// A newly started message centre shows the same marks, so they outlive the screen.
		assertEquals(messages(list), messages(restarted));
	}

	@Test
	public void serviceShowsHotlineAndSalesContactAndDials() {
		login("13900000002", "123456");
		MainTab main = startWithSettings();
		KefuActivity kefu = fromMyHouse(main, R.id.calllayout, KefuActivity.class);
		View view = kefu.getWindow().getDecorView();
		// The hotline and the sales contact come from the loaded sale settings, which is why the
		// test waits for them.
		assertEquals("400-830-8888|陈明|13800138001",
				text(view, R.id.hotline) + "|" + text(view, R.id.salesName) + "|" + text(view, R.id.salesTel));

		kefu.findViewById(R.id.salesLayout).performClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("[呼叫, 短信, 复制]", Arrays.toString(dialog.getItems()));
		dialog.clickOnItem(0);
		Intent call = shadowOf(kefu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://13800138001", call.getDataString());
	}

	// ---------------------------------------------------------------- the ways to the screens

	/** The home screen with the sale settings (FangYuan_SpecialSales.globalVar) loaded. */
	private static MainTab startWithSettings() {
		// Waits until the home screen's fragment has loaded the sale settings into the static
		// globalVar.
		MainTab main = start(MainTab.class);
		waitFor(() -> FangYuan_SpecialSales.globalVar != null);
		return main;
	}

	/** A project of the home list that the tab (认筹 / 抢房, or the flash sale's project switch) shows, opened. */
	private static HouseDetail_SpecialSales project(MainTab main, int tab, String areaName) {
		// The tab click chooses which projects the home list shows before the matching project is
		// looked for.
		main.findViewById(tab).performClick();
		ListView list = (ListView) main.findViewById(R.id.listView1);
		// The row is opened by tapping its ll view, not through the list's item click.
		open(list, waitForItem(list, House.class, h -> areaName.equals(h.getAreaName())), R.id.ll);
		return next(main, HouseDetail_SpecialSales.class);
	}

	/** A flash-sale room of 顺德江景公寓, opened from its project. */
	private static HouseMoreDetail_SpecialSales room(MainTab main, String roomTitle) {
		// Flash-sale rooms are reached through the project switch tab and the project's own room
		// list.
		HouseDetail_SpecialSales project = project(main, R.id.areaList, "顺德江景公寓");
		ListView list = (ListView) project.findViewById(R.id.listView);
		open(list, waitForItem(list, House.class, h -> roomTitle.equals(h.getRoomTitle())), R.id.ll);
		return next(project, HouseMoreDetail_SpecialSales.class);
	}

	/** The pre-sale subscription form of 顺德江景公寓 (home 认筹, the project's 认筹). */
	private static NoteRenChou renChou(MainTab main) {
		HouseDetail_SpecialSales project = project(main, R.id.renchou, "顺德江景公寓");
		// The project's subscription button opens the form.
		project.findViewById(R.id.renchouguanli).performClick();
		return next(project, NoteRenChou.class);
	}

	/** The project's 推荐客户 form, filled and sent. */
	private static Tuijie recommend(HouseDetail_SpecialSales project, String name, String tel) {
		// Opens the form from the project, types a name and tel, and sends it; the caller waits on
		// the outcome, because a refusal leaves the form open.
		project.findViewById(R.id.tuijinBtn).performClick();
		Tuijie tuijie = next(project, Tuijie.class);
		type(tuijie, R.id.name, name);
		type(tuijie, R.id.tel, tel);
		tuijie.findViewById(R.id.tuijieBtn).performClick();
		return tuijie;
	}

	/** An entry of the personal centre (tab four), tapped. */
	private static <T extends Activity> T fromMyHouse(MainTab main, int entry, Class<T> screen) {
		// Shows the personal centre tab first, so the entry's view is the one on screen when it is
		// tapped.
		main.findViewById(R.id.four).performClick();
		main.findViewById(entry).performClick();
		return next(main, screen);
	}

	/**
	 * Types the three fields that the subscription and flash-sale forms share; the ID number is
	 * always IDCARD.
	 */
	private static void fill(Activity form, String name, String tel) {
		type(form, R.id.name, name);
		type(form, R.id.tel, tel);
		type(form, R.id.idcard, IDCARD);
	}

	// ---------------------------------------------------------------- lists

	/** The first item of the list (header and foot rows left out) of that type that matches, or null. */
	private static <T> T item(ListView list, Class<T> type, Predicate<T> which) {
		ListAdapter adapter = list.getAdapter();
		// Scans every adapter position; header and foot rows are skipped because their items fail
		// the type check.
		for (int i = 0; i < adapter.getCount(); i++) {
			Object o = adapter.getItem(i);
			if (type.isInstance(o) && which.test(type.cast(o))) {
				return type.cast(o);
			}
		}
		return null;
	}

	private static <T> T waitForItem(ListView list, Class<T> type, Predicate<T> which) {
		// Waits until a match exists, then scans again to return it.
		waitFor(() -> item(list, type, which) != null);
		return item(list, type, which);
	}

	/** Taps the view with that id in the item's row as the row's adapter draws it (NO_ID: the row, through the list). */
	private static void open(ListView list, Object item, int id) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Matches by identity, so item must be the object taken from this adapter.
			if (adapter.getItem(i) == item) {
				// A fresh row view from the adapter, so the tap runs the listeners the adapter
				// sets on it.
				View row = adapter.getView(i, null, list);
				if (id == View.NO_ID) {
					list.performItemClick(row, i, adapter.getItemId(i));
				} else {
					row.findViewById(id).performClick();
				}
				return;
			}
		}
		// Fails the test if the item is not among the adapter's positions.
		throw new AssertionError("not in the list: " + item);
	}

	/** What the list's foot says (empty until the first page has come). */
	private static String foot(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Joins the texts of the last position's view and removes the | separators that texts puts
		// between them.
		return texts(adapter.getView(adapter.getCount() - 1, null, list)).replace("|", "");
	}

	private static String messages(ListView list) {
		List<String> shown = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Only message entries are read, which skips the header and foot rows.
			if (adapter.getItem(i) instanceof PushEntry) {
				PushEntry m = (PushEntry) adapter.getItem(i);
				shown.add(m.getTitle() + " " + m.getIsReaded());
			}
		}
		return shown.toString();
	}
}
