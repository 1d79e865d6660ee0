/*
 * Robolectric tests that drive the account screens with real clicks and typed text against the
 * server at Url.ROOT. They then check the stored userInfo preferences, toasts and view visibility.
 * New users register with numbers from newTel, while fixed accounts with password 123456 serve as
 * admin, broker and a user without role entries. Asynchronous results are awaited with waitFor,
 * and the helpers at the end wrap registration, popup and dialog choices, and lookups in MyHouse
 * and the broker list.
 */
package com.dm.lfthpd;

import static com.dm.lfthpd.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.util.SharedPreferenceUtils;
import com.android.view.AskDialog;
import com.android.view.FilterDialog;
import com.prinotix.activity.AgentListActivity;
import com.prinotix.activity.AskForAdmin;
import com.prinotix.activity.BindCard;
import com.prinotix.activity.CardType;
import com.prinotix.activity.FangYuan_SpecialSales;
import com.prinotix.activity.Login;
import com.prinotix.activity.MainTab;
import com.prinotix.activity.MyClentsListActivity;
import com.prinotix.activity.MySetting;
import com.prinotix.activity.Reg;
import com.prinotix.activity.UpdateName;
import com.prinotix.activity.UpdatePwd;
import com.prinotix.model.MyAgent;
import com.prinotix.model.MyClents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Register, login / logout / leaving the company, MyHouse, brokers, bank card, name and password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Several tests assert empty userInfo values, so they rely on setUp leaving no user logged in.
	 */
	@Before
	public void setUpApp() {
		setUp();
	}

	@Test
	public void brokerRegistersFromLoginWithCompanyCodeAndIsLoggedIn() {
		MainTab main = start(MainTab.class);
		// Tab four with no logged-in user leads to Login, not MyHouse.
		main.findViewById(R.id.four).performClick();
		Login login = next(main, Login.class);
		login.findViewById(R.id.registerBtn).performClick();
		Reg reg = next(login, Reg.class);
		View code = reg.findViewById(R.id.codelayout);
		reg.findViewById(R.id.shenfen).performClick();
		// Position 1 in the identity popup is the buyer, which hides the company-code row;
		// position 0 is the broker.
		pickInPopup(1);
		assertEquals("购房客户", text(reg.getWindow().getDecorView(), R.id.shenfen));
		assertEquals(View.GONE, code.getVisibility());
		reg.findViewById(R.id.shenfen).performClick();
		pickInPopup(0);
		assertEquals(View.VISIBLE, code.getVisibility());
		// The goufangkehu and jingjiren buttons switch the same state as the popup, including the
		// shenfen text.
		reg.findViewById(R.id.goufangkehu).performClick();
		assertEquals(View.GONE, code.getVisibility());
		reg.findViewById(R.id.jingjiren).performClick();
		assertEquals(View.VISIBLE, code.getVisibility());
		assertEquals("经纪人", text(reg.getWindow().getDecorView(), R.id.shenfen));

		String tel = newTel();
		fill(reg, tel, "刘芳", "SC2024");
		reg.findViewById(R.id.finishBtn).performClick();
		// Success finishes Reg and the Login beneath it, then stores the new user in userInfo.
		waitFor(reg::isFinishing);
		assertTrue(login.isFinishing());
		assertEquals(tel, pref("tel"));
		// Code SC2024 is expected to give CompanyID C01, and a new broker Role b.
		assertEquals("C01", pref("CompanyID"));
		assertEquals("b", pref("Role"));
		// Page 2 is the MyHouse page.
		assertEquals(2, ((ViewPager) main.findViewById(R.id.adViewPager)).getCurrentItem());
		// the chosen saler is his saler on the server: the home screen reloads its settings on login
		waitFor(() -> FangYuan_SpecialSales.globalVar != null
				&& "刘芳".equals(FangYuan_SpecialSales.globalVar.getSalesName()));
	}

	@Test
	public void registerRefusesATelTwiceAndAWrongCodeAndABuyerNeedsNoCode() {
		Reg reg = start(Reg.class);
		reg.findViewById(R.id.jingjiren).performClick();
		// The fixed broker's number is already registered, so the server refuses it.
		fill(reg, "13900000002", "陈明", "SC2024");
		reg.findViewById(R.id.finishBtn).performClick();
		waitFor(() -> "该手机号已注册".equals(toast()));
		String tel = newTel();
		type(reg, R.id.tel, tel);
		// A fresh number with an unknown code is refused as well; Reg stays open and nothing is
		// saved.
		type(reg, R.id.userid, "NO2024");
		reg.findViewById(R.id.finishBtn).performClick();
		waitFor(() -> "注册码不正确".equals(toast()));
		assertFalse(reg.isFinishing());
		assertEquals("", pref("tel"));

		// a buyer: the hidden code is neither checked nor needed
		reg.findViewById(R.id.goufangkehu).performClick();
		// The code is emptied to show that the buyer path needs none; a buyer gets userType 1 and
		// no company.
		type(reg, R.id.userid, "");
		reg.findViewById(R.id.finishBtn).performClick();
		waitFor(reg::isFinishing);
		assertEquals(tel, pref("tel"));
		assertEquals("1", pref("userType"));
		assertEquals("", pref("CompanyID"));
	}

	@Test
	public void loginRefusesAWrongPasswordAndRemembersWhenAsked() {
		Login login = start(Login.class);
		type(login, R.id.name, "13900000004");
		type(login, R.id.pwd, "654321");
		login.findViewById(R.id.loginBtn).performClick();
		waitFor(() -> "密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		type(login, R.id.pwd, "123456");
		((CheckBox) login.findViewById(R.id.remmber)).setChecked(true);
		// With remmber ticked, the next Login opens with the number, the password and the box
		// already filled in.
		login.findViewById(R.id.loginBtn).performClick();
		waitFor(login::isFinishing);
		assertEquals("赵敏", pref("name"));

		Login again = start(Login.class);
		assertEquals("13900000004", text(again.getWindow().getDecorView(), R.id.name));
		assertEquals("123456", text(again.getWindow().getDecorView(), R.id.pwd));
		assertTrue(((CheckBox) again.findViewById(R.id.remmber)).isChecked());
		((CheckBox) again.findViewById(R.id.remmber)).setChecked(false);
		// Logging in with the box unticked clears what was remembered.
		again.findViewById(R.id.loginBtn).performClick();
		waitFor(again::isFinishing);
		assertEquals("", text(start(Login.class).getWindow().getDecorView(), R.id.name));
	}

	@Test
	public void aStaleSessionIsRenewedByOneLoginAsTheSavedUserAndAWrongSavedPasswordGetsNone() {
		login("13900000001", "123456");
		MainTab main = start(MainTab.class);
		View house = myHouse(main);
		// A stale session value makes the client renew its session with the saved userInfo
		// credentials.
		SharedPreferenceUtils.setPrefString(context(), "sys", "session", "ASP.NET_SessionId=stale");
		int[] relogins = { 0 };
		SharedPreferences sys = context().getSharedPreferences("sys", Context.MODE_PRIVATE);
		// Each write to the sys preferences counts once; a total of one means a single renewal,
		// not one per request.
		SharedPreferences.OnSharedPreferenceChangeListener counter = (prefs, key) -> relogins[0]++;
		sys.registerOnSharedPreferenceChangeListener(counter);
		house.findViewById(R.id.wx).performClick();
		ListView list = (ListView) next(main, MyClentsListActivity.class).findViewById(R.id.listView1);
		// Rows beyond the headers and footers show that the request succeeded after renewal.
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		sys.unregisterOnSharedPreferenceChangeListener(counter);
		assertEquals(1, relogins[0]);

		// With a wrong saved password, renewal fails: a toast, the stale session kept, and an
		// empty list.
		SharedPreferenceUtils.setPrefString(context(), "userInfo", "pwd", "000000");
		SharedPreferenceUtils.setPrefString(context(), "sys", "session", "ASP.NET_SessionId=stale");
		house.findViewById(R.id.wx).performClick();
		ListView none = (ListView) next(main, MyClentsListActivity.class).findViewById(R.id.listView1);
		waitFor(() -> "用户名或密码错误".equals(toast()));// the screen is told that the login was refused
		// settle lets pending work finish, so any late writes would show in the checks below.
		settle();
		assertEquals("ASP.NET_SessionId=stale", sys.getString("session", ""));
		assertEquals(none.getHeaderViewsCount() + none.getFooterViewsCount(), none.getAdapter().getCount());
	}

	@Test
	public void logoutAsksThenClearsTheUserAndGoesBackHome() {
		login("13900000004", "123456");
		MainTab main = start(MainTab.class);
		View house = myHouse(main);
		house.findViewById(R.id.logout).performClick();
		// Cancel must keep the user; only confirm clears tel and UserGUID and returns the pager to
		// page 0.
		AskDialog ask = (AskDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定退出登录吗？", text(ask.getWindow().getDecorView(), R.id.title));
		ask.findViewById(R.id.cancelButton).performClick();
		assertEquals("13900000004", pref("tel"));
		house.findViewById(R.id.logout).performClick();
		confirm();
		assertEquals("", pref("tel"));
		assertEquals("", pref("UserGUID"));
		assertEquals(0, ((ViewPager) main.findViewById(R.id.adViewPager)).getCurrentItem());
	}

	@Test
	public void brokerLeavesHisCompanyAndIsNoLongerListed() {
		String tel = newUser("SC2024");
		MainTab main = start(MainTab.class);
		// jiechu asks for confirmation, then logs the broker out and clears his company.
		myHouse(main).findViewById(R.id.jiechu).performClick();
		confirm();
		waitFor(() -> pref("tel").isEmpty());
		assertEquals("", pref("CompanyID"));
		assertEquals(0, ((ViewPager) main.findViewById(R.id.adViewPager)).getCurrentItem());

		// Waiting for the fixed broker proves the admin's list has loaded before checking that the
		// one who left is absent.
		login("13900000001", "123456");
		ListView list = (ListView) start(AgentListActivity.class).findViewById(R.id.listView1);
		waitFor(() -> agentRow(list, "13900000002") >= 0);
		assertEquals(-1, agentRow(list, tel));
	}

	@Test
	public void myHouseShowsTheUserAndTheEntriesOfHisTypeAndRole() {
		MainTab main = start(MainTab.class);
		// The same MyHouse view is reused across three logins, so it must refresh itself when the
		// user changes.
		login("13900000004", "123456");
		View house = myHouse(main);
		assertEquals("赵敏", text(house, R.id.name));
		assertEquals("13900000004", text(house, R.id.tel));
		// shown gives the visible role entries, each followed by a space; here none, then a
		// broker's four, then admin with agentlist instead of askforAdmin.
		assertEquals("", shown(house));
		login("13900000002", "123456");
		assertEquals("李娜", text(house, R.id.name));
		assertEquals("askforAdmin wx jiechu renchoulayout ", shown(house));
		login("13900000001", "123456");
		assertEquals("agentlist wx jiechu renchoulayout ", shown(house));
	}

	@Test
	public void adminListsBrokersOpensTheirClientsAndRemovesOne() {
		String tel = newUser("SC2024");
		login("13900000001", "123456");
		MainTab main = start(MainTab.class);
		myHouse(main).findViewById(R.id.agentlist).performClick();
		AgentListActivity agents = next(main, AgentListActivity.class);
		ListView list = (ListView) agents.findViewById(R.id.listView1);
		// The new broker must appear in the list, so brokers registered during the run are
		// included.
		waitFor(() -> agentRow(list, tel) >= 0);

		// A row built with getView is clicked, which runs the adapter's listeners without the row
		// being on screen.
		list.getAdapter().getView(agentRow(list, "13900000002"), null, list).findViewById(R.id.root).performClick();
		MyClentsListActivity clients = next(agents, MyClentsListActivity.class);
		assertEquals("李娜的客户", text(clients.getWindow().getDecorView(), R.id.title));
		ListView cl = (ListView) clients.findViewById(R.id.listView1);
		waitFor(() -> cl.getAdapter().getCount() > cl.getHeaderViewsCount() + cl.getFooterViewsCount());
		StringBuilder names = new StringBuilder();
		for (int i = cl.getHeaderViewsCount(); i < cl.getAdapter().getCount() - cl.getFooterViewsCount(); i++) {
			names.append(((MyClents) cl.getItemAtPosition(i)).getCstName()).append(' ');
		}
		// The fixed broker's clients must include two expected names and not a third.
		assertTrue(names.toString(), names.toString().contains("张三 ") && names.toString().contains("李四 "));
		assertFalse(names.toString().contains("王五"));

		int row = agentRow(list, tel);
		list.getAdapter().getView(row, null, list).findViewById(R.id.jiechu).performClick();
		confirm();
		// Removal drops the row both here and from a freshly opened list, while the fixed broker
		// remains.
		waitFor(() -> agentRow(list, tel) < 0);
		assertTrue(agentRow(list, "13900000002") >= 0);
		ListView fresh = (ListView) start(AgentListActivity.class).findViewById(R.id.listView1);
		waitFor(() -> agentRow(fresh, "13900000002") >= 0);
		assertEquals(-1, agentRow(fresh, tel));
	}

	@Test
	public void brokerBecomesAdminOnlyWithHisCompanysAdminPassword() {
		newUser("SC2024");
		MainTab main = start(MainTab.class);
		View house = myHouse(main);
		house.findViewById(R.id.askforAdmin).performClick();
		AskForAdmin ask = next(main, AskForAdmin.class);
		// A wrong admin password shows a toast and keeps the screen open; the right one sets Role
		// a, and MyHouse switches to the admin entries.
		type(ask, R.id.pwd, "admin999");
		ask.findViewById(R.id.save).performClick();
		waitFor(() -> "管理员密码错误".equals(toast()));
		assertFalse(ask.isFinishing());
		type(ask, R.id.pwd, "admin888");
		ask.findViewById(R.id.save).performClick();
		waitFor(ask::isFinishing);
		assertEquals("a", pref("Role"));
		assertEquals("agentlist wx jiechu renchoulayout ", shown(house));
	}

	@Test
	public void bankCardChosenInCardTypeIsSavedAndReturnedByLogin() {
		MainTab main = start(MainTab.class);
		// Without a user, mycard goes through Login to Reg; after registering, it opens BindCard.
		main.findViewById(R.id.three).performClick();
		main.findViewById(R.id.mycard).performClick();
		Login login = next(main, Login.class);
		login.findViewById(R.id.registerBtn).performClick();
		String tel = newTel();
		register(next(login, Reg.class), tel, null);
		main.findViewById(R.id.mycard).performClick();
		BindCard card = next(main, BindCard.class);
		card.findViewById(R.id.type).performClick();
		CardType types = next(card, CardType.class);
		// Choosing gs closes CardType and puts that bank's name in BindCard's type field.
		types.findViewById(R.id.gs).performClick();
		assertTrue(types.isFinishing());
		assertEquals(main.getString(R.string.gs), text(card.getWindow().getDecorView(), R.id.type));
		type(card, R.id.name, "测试户");
		type(card, R.id.cardNo, "6222000011112222");
		card.findViewById(R.id.save).performClick();
		waitFor(card::isFinishing);
		assertEquals("中国工商银行", pref("Bank"));

		// Clearing Bank locally and then logging in proves the card comes back from the server.
		SharedPreferenceUtils.setPrefString(context(), "userInfo", "Bank", "");
		login(tel, "123456");
		assertEquals("中国工商银行", pref("Bank"));
		assertEquals("6222000011112222", pref("BankAccount"));
		main.findViewById(R.id.mycard).performClick();
		BindCard again = next(main, BindCard.class);
		assertEquals("测试户", text(again.getWindow().getDecorView(), R.id.name));
		// With a card saved, BindCard reopens filled in, and its save button shows the xg string.
		assertEquals(main.getString(R.string.xg), text(again.getWindow().getDecorView(), R.id.save));
	}

	@Test
	public void updateNameIsSavedShownInMyHouseAndMySetting() {
		String tel = newUser(null);
		MainTab main = start(MainTab.class);
		View house = myHouse(main);
		house.findViewById(R.id.settinglayout).performClick();
		MySetting setting = next(main, MySetting.class);
		setting.findViewById(R.id.namelayout).performClick();
		UpdateName update = next(setting, UpdateName.class);
		assertEquals("测试" + tel.substring(7), text(update.getWindow().getDecorView(), R.id.name));
		type(update, R.id.name, "新名字");
		update.findViewById(R.id.save).performClick();
		waitFor(update::isFinishing);
		// The new name must show in MyHouse and in the still open MySetting, and survive a fresh
		// login after the local copy is cleared.
		assertEquals("新名字", text(house, R.id.name));
		assertEquals("新名字", text(setting.getWindow().getDecorView(), R.id.name));
		SharedPreferenceUtils.setPrefString(context(), "userInfo", "name", "");
		login(tel, "123456");
		assertEquals("新名字", pref("name"));
		setting.findViewById(R.id.pwdlayout).performClick();
		next(setting, UpdatePwd.class);
	}

	@Test
	public void updatePwdChecksTheOldPasswordAndTheRepeatThenChangesIt() {
		String tel = newUser(null);
		MainTab main = start(MainTab.class);
		myHouse(main).findViewById(R.id.alertPwd).performClick();
		UpdatePwd pwd = next(main, UpdatePwd.class);
		type(pwd, R.id.password01, "000000");
		type(pwd, R.id.password02, "654321");
		type(pwd, R.id.repassword02, "654321");
		pwd.findViewById(R.id.save).performClick();
		// Errors are set on the field at fault: password01 for a wrong old password, repassword02
		// for a mismatched repeat.
		assertEquals("原密码不正确", String.valueOf(((EditText) pwd.findViewById(R.id.password01)).getError()));
		type(pwd, R.id.password01, "123456");
		type(pwd, R.id.repassword02, "654320");
		pwd.findViewById(R.id.save).performClick();
		assertEquals("两次输入的新密码不一致", String.valueOf(((EditText) pwd.findViewById(R.id.repassword02)).getError()));
		// settle lets pending work run, so the screen would already be closing had the mismatch
		// not stopped the save.
		settle();
		assertFalse(pwd.isFinishing());
		type(pwd, R.id.repassword02, "654321");
		pwd.findViewById(R.id.save).performClick();
		waitFor(pwd::isFinishing);

		Login old = start(Login.class);
		type(old, R.id.name, tel);
		type(old, R.id.pwd, "123456");
		old.findViewById(R.id.loginBtn).performClick();
		// Once changed, the old password is refused and the new one logs in.
		waitFor(() -> "密码错误".equals(toast()));
		login(tel, "654321");
		assertEquals(tel, pref("tel"));
	}

	// ---------------------------------------------------------------- helpers

	private static String pref(String key) {
		// Every assertion about the logged-in user reads userInfo through this helper.
		return SharedPreferenceUtils.getPrefString(context(), "userInfo", key);
	}

	/** Registers through a new Reg screen (a broker with the code, a buyer without) and is logged in; the tel. */
	private static String newUser(String code) {
		String tel = newTel();
		register(start(Reg.class), tel, code);
		return tel;
	}

	private static void register(Reg reg, String tel, String code) {
		// A null code registers a buyer with an empty code; otherwise a broker with that code.
		reg.findViewById(code == null ? R.id.goufangkehu : R.id.jingjiren).performClick();
		fill(reg, tel, "陈明", code == null ? "" : code);
		reg.findViewById(R.id.finishBtn).performClick();
		waitFor(reg::isFinishing);
	}

	/** Fills Reg: the saler picked in the chooser (GetSalerList in a FilterDialog), name, tel, password, code. */
	private static void fill(Reg reg, String tel, String saler, String code) {
		// The saler chooser loads asynchronously, so the test waits for the FilterDialog before
		// searching it.
		reg.findViewById(R.id.kuozhanren).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof FilterDialog);
		ListView salers = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < salers.getCount(); i++) {
			// saler.equals(item) is true only for a matching String item; if nothing matches, the
			// assertion below fails.
			if (saler.equals(salers.getItemAtPosition(i))) {
				salers.performItemClick(null, i, i);
			}
		}
		assertEquals(saler, text(reg.getWindow().getDecorView(), R.id.kuozhanren));
		// The name ends with the tel's characters after the seventh, e.g. an eleven-digit tel
		// ending 5678 gives the prefix plus 5678.
		type(reg, R.id.name, "测试" + tel.substring(7));
		type(reg, R.id.tel, tel);
		type(reg, R.id.pwd, "123456");
		type(reg, R.id.userid, code);
	}

	private static void pickInPopup(int position) {
		// Takes the latest PopupWindow in the app, so it must follow the click that opened it; the
		// pick must also close the popup.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.listView)).performItemClick(null, position, position);
		assertFalse(popup.isShowing());
	}

	private static void confirm() {
		// Acts on whichever dialog was shown last, so it must follow the click that raised the
		// confirmation.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.confirmButton).performClick();
	}

	/** MainTab's tab four when logged in: the MyHouse page's view. */
	private static View myHouse(MainTab main) {
		main.findViewById(R.id.four).performClick();
		// FragmentPagerAdapter tags pages android:switcher:<pager id>:<position>; the wait covers
		// both the fragment being attached and its view existing.
		String tag = "android:switcher:" + R.id.adViewPager + ":2";
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** The MyHouse entries shown (of those that depend on userType and Role). */
	private static String shown(View house) {
		StringBuilder sb = new StringBuilder();
		// ids and names are parallel arrays in the order that the expected strings follow.
		int[] ids = { R.id.agentlist, R.id.askforAdmin, R.id.wx, R.id.jiechu, R.id.renchoulayout };
		String[] names = { "agentlist", "askforAdmin", "wx", "jiechu", "renchoulayout" };
		for (int i = 0; i < ids.length; i++) {
			if (house.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
				sb.append(names[i]).append(' ');
			}
		}
		return sb.toString();
	}

	/** The list position of the broker with that tel, -1 when not listed. */
	private static int agentRow(ListView list, String tel) {
		// Only rows between the headers and footers are scanned, so each item cast is a MyAgent.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			if (tel.equals(((MyAgent) list.getItemAtPosition(i)).getHandtel())) {
				return i;
			}
		}
		return -1;
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// Depth-first: the view itself is checked before its children, and the first match in
		// child order wins; null when none matches.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
