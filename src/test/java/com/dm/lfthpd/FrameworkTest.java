/*
 * Exercises the app's shared framework under Robolectric against a real Activity: BGYVolley
 * requests, the dialogs and pop-up pickers UIUtil builds, custom bars and dialogs, photo capture
 * and shrinking, and package, reflection, preference and JSON helpers. Each test drives the code
 * the way a user or the system would, through clicks, the back key and activity results, then
 * reads the outcome through Robolectric shadows. Asynchronous results land in one-element arrays
 * or lists filled by the callbacks, and the test waits on those before asserting. Requests to
 * Url.REQUEST_URL_ROOT or Url.ROOT need that server to answer; the others use loopback sockets or
 * an in-process HttpServer.
 */
package com.dm.lfthpd;

import static com.dm.lfthpd.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.android.download.DownLoadHandler;
import com.android.upload.UploadHandler;
import com.android.util.DateUtil;
import com.android.util.OnDialogListener;
import com.android.util.PackageUtil;
import com.android.util.ReflectUtil;
import com.android.util.SharedPreferenceUtils;
import com.android.util.TakePhotoUtil;
import com.android.util.TextChanger;
import com.android.util.UIUtil;
import com.android.view.ActionBar;
import com.android.view.ActionBarView;
import com.android.view.AskDialog;
import com.android.view.AskInputDialog;
import com.android.view.Category;
import com.android.view.FilterDialog;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BGYVolley;
import com.bgy.activity.frame.Url;
import com.lidroid.xutils.JsonUtil;
import com.lidroid.xutils.view.annotation.JsonInject;
import com.prinotix.model.Saler;
import com.prinotix.model.Tiaojian;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app's framework used as a library: requests, dialogs and pickers, views, photos, utilities, X5 helpers. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	/**
	 * Gives each test a fresh directory for uploaded, downloaded and photo files; JUnit deletes it
	 * after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Rebuilt before every test and taken through its full lifecycle, so dialogs and popups have a
	 * window to attach to and any activity it starts is recorded on its shadow.
	 */
	private Activity host;

	@Before
	public void setUpApp() {
		// The shared TestSupport setup runs before the activity is built.
		setUp();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Records what a dialog tells its listener. */
	private static class Calls extends OnDialogListener {
		/**
		 * Each callback appends one string. Tests compare the whole sequence to a list or check
		 * only the newest entry with last(). The overloads that carry content add it to the
		 * string, so a plain confirm and a confirm with text stay distinguishable.
		 */
		final List<String> calls = new ArrayList<String>();

		@Override
		public void onConfirmClick() {
			calls.add("confirm");
		}

		@Override
		public void onConfirmClick(String content) {
			calls.add("confirm " + content);
		}

		@Override
		public void onCancel() {
			calls.add("cancel");
		}

		@Override
		public void onSelect(int position) {
			calls.add("select " + position);
		}

		@Override
		public void onSelect(int position, String content) {
			calls.add("select " + position + " " + content);
		}

		String last() {
			// Throws IndexOutOfBoundsException when nothing has been recorded, so a missing
			// callback fails the test instead of comparing against null.
			return calls.get(calls.size() - 1);
		}
	}

	private static void idle() {
		// Runs every task queued on the main looper, so dismissals, posted dialog changes and
		// layout have happened before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// 18 BGYVolley

	private static Map<String, String> loginForm() {
		// Builds a login condition from a fixed phone number and password and stores its JSON as
		// the map's single entry; every request test below sends this same form.
		Tiaojian condition = new Tiaojian();
		condition.setHandTel("13900000002");
		condition.setPassword("123456");
		Map<String, String> map = new HashMap<String, String>();
		map.put("", JSON.toJSONString(condition));
		return map;
	}

	private static String name(String answer) {
		// Reads package.Name from the answer; if the answer has no package object the lookup
		// yields null and getString throws, which shows up as a test error.
		return JSON.parseObject(answer).getJSONObject("package").getString("Name");
	}

	@Test
	public void startRequestPostsTheFormAndShowsProgressUntilTheAnswer() {
		// Written from the response callback; the one-element array lets the lambda hand its
		// result to the test thread.
		String[] answer = new String[1];
		BGYVolley.startRequest(host, Url.REQUEST_URL_ROOT + "?api=mlxyUser.Login", loginForm(), r -> answer[0] = r,
				e -> fail("error " + e));
		// The progress dialog must already be showing when startRequest returns, before any answer
		// has arrived.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof com.android.view.ProgressDialog);
		assertTrue(progress.isShowing());
		waitFor(() -> answer[0] != null);
		assertEquals("李娜", name(answer[0]));
		// Once the answer has been delivered, the progress dialog has been dismissed.
		assertFalse(progress.isShowing());
	}

	@Test
	public void aRefusedConnectionAndATimeoutReachTheErrorListener() throws IOException {
		int free;
		// Binding port 0 and then closing the socket leaves a loopback port with no listener, so
		// the request's connection is refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			free = socket.getLocalPort();
		}
		VolleyError[] error = new VolleyError[1];
		BGYVolley.startRequest(host, "http://127.0.0.1:" + free + "/open/handler.ashx?api=mlxyUser.Login", loginForm(),
				r -> fail(r), e -> error[0] = e);
		waitFor(() -> error[0] != null);
		// An error dismisses the progress dialog just as an answer does.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// a server that takes the connection and never answers: 1 s, then one retry of 2 s
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			// With backlog 5 the operating system accepts the connection even though accept() is
			// never called, so the request waits with no reply until it times out.
			error[0] = null;
			// Uses the longer overload that takes the extra boolean and the trailing 1. With the
			// timing in the comment above, the error arrives after about 1 + 2 = 3 s, while the
			// silent socket is still open inside the try.
			BGYVolley.startRequest(host, false, "http://127.0.0.1:" + silent.getLocalPort() + "/open/handler.ashx",
					loginForm(), r -> fail(r), e -> error[0] = e, 1);
			waitFor(() -> error[0] != null);
		}
	}

	@Test
	public void aStaleSessionLogsInAgainAndRepeatsTheCall() {
		// Seeds a session value the server will not accept. The request should then log in again
		// and repeat the original call rather than report an error.
		SharedPreferenceUtils.setPrefString(host, "sys", "session", "ASP.NET_SessionId=old");
		List<String> answers = new ArrayList<String>();
		BGYVolley.startRequest(host, Url.REQUEST_URL_ROOT + "?api=mlxyUser.Login", loginForm(), answers::add,
				e -> fail("error " + e));
		waitFor(() -> !answers.isEmpty());
		// After settle, exactly one answer must have been delivered: the repeated call does not
		// also pass on the stale first reply.
		settle();
		assertEquals(1, answers.size());
		assertEquals("李娜", name(answers.get(0)));
		String session = SharedPreferenceUtils.getPrefString(host, "sys", "session");
		// The stored session has been replaced by a new ASP.NET_SessionId cookie made of word
		// characters only, and it is not the seeded value.
		assertTrue(session, session.matches("ASP\\.NET_SessionId=\\w+") && !session.endsWith("=old"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void uploadFilePostsMultipartAndDownFileSavesTheBody() throws Exception {
		File up = tmp.newFile("up.txt");
		// Non-ASCII content checks that the file's bytes travel unchanged through the multipart
		// body.
		Files.write(up.toPath(), "照片".getBytes(StandardCharsets.UTF_8));
		String[] received = new String[1];
		// Binds an ephemeral loopback port. The handler records the Content-Type and raw body,
		// then answers with two bytes; the declared length 2 has to match what is written.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/upload", ex -> {
			received[0] = ex.getRequestHeaders().getFirst("Content-Type") + "\n"
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, 2);
			try (OutputStream out = ex.getResponseBody()) {
				out.write("ok".getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		String[] body = new String[1];
		try {
			BGYVolley.uploadFile(host, up.getPath(), "http://127.0.0.1:" + server.getAddress().getPort() + "/upload",
					new UploadHandler() {
						@Override
						public void onSuccess(int status, Header[] headers, byte[] response) {
							body[0] = new String(response, StandardCharsets.UTF_8);
						}

						@Override
						public void onFailure(int status, Header[] headers, byte[] response, Throwable e) {
							body[0] = "failure " + e;
						}
					});
			waitFor(() -> body[0] != null);
		} finally {
			// Stopping in finally frees the port even when the wait or the upload fails.
			server.stop(0);
		}
		assertEquals("ok", body[0]);
		// The upload must be multipart, with the file sent under the form field profile_picture
		// and keeping its own file name.
		assertTrue(received[0], received[0].startsWith("multipart/form-data"));
		assertTrue(received[0], received[0].contains("name=\"profile_picture\"; filename=\"up.txt\""));
		assertTrue(received[0], received[0].contains("照片"));

		String[] saved = new String[1];
		// The dir subfolder does not exist yet, so a successful download means the parent
		// directory was created before the body was written.
		File down = new File(tmp.getRoot(), "dir/x.png");
		BGYVolley.downFile(Url.ROOT + "/img/x.png", down.getPath(), new DownLoadHandler() {
			@Override
			public void onSuccess(String path) {
				saved[0] = path;
			}

			@Override
			public void onFailure(Throwable error) {
				saved[0] = "failure " + error;
			}
		});
		waitFor(() -> saved[0] != null);
		assertEquals(down.getPath(), saved[0]);
		// Bytes 1 to 3 of every PNG file spell PNG, so the saved body is the image itself and not
		// an error page.
		assertEquals("PNG", new String(Files.readAllBytes(down.toPath()), 1, 3, StandardCharsets.US_ASCII));
	}

	// 19 UIUtil

	/** A text view on the host screen, laid out: the pickers' target and anchor. */
	private TextView field(String text) {
		TextView view = new TextView(host);
		view.setText(text);
		// Setting the view as content at 300x60 and idling lays it out, giving the pickers a
		// measured view to anchor to.
		host.setContentView(view, new ViewGroup.LayoutParams(300, 60));
		idle();
		return view;
	}

	@Test
	public void toastInfoAskAndProgressDialogs() {
		UIUtil.showToast(host, "已保存");
		assertEquals("已保存", toast());
		// The toast is centred on screen, not left at the default bottom position.
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());

		UIUtil.showInfo(host, "资料已提交");
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("资料已提交", shadowOf(info).getMessage().toString());
		// The info dialog's positive button closes it.
		info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(info.isShowing());

		Calls listener = new Calls();
		// Confirming this dialog and cancelling the next one records confirm and then cancel. The
		// input dialog's confirm then passes the edited text, giving the three entries checked
		// below.
		UIUtil.showAskDialog(host, "确定退出登录？", listener);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定退出登录？", text(ask.getWindow().getDecorView(), R.id.title));
		ask.findViewById(R.id.confirmButton).performClick();
		assertFalse(ask.isShowing());
		UIUtil.showAskDialog(host, "确定解除？", listener);
		ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();

		UIUtil.showAskInputDialog(host, "修改姓名", "王强", listener);
		Dialog input = ShadowDialog.getLatestDialog();
		assertEquals("王强", text(input.getWindow().getDecorView(), R.id.content));
		((EditText) input.findViewById(R.id.content)).setText("王小强");
		input.findViewById(R.id.confirmButton).performClick();
		assertEquals(Arrays.asList("confirm", "cancel", "confirm 王小强"), listener.calls);

		// the loading dialog is shown once however often it is asked for; dismissing it when the work is done is no
		// cancel, the back key is
		UIUtil.showProgressDialog(host, "提交中", listener);
		Dialog progress = ShadowDialog.getLatestDialog();
		UIUtil.showProgressDialog(host, "又一次", listener);
		// A second request while one is showing reuses the same dialog, and the first message
		// stays on it.
		assertSame(progress, ShadowDialog.getLatestDialog());
		assertTrue(texts(progress.getWindow().getDecorView()).contains("提交中"));
		UIUtil.dismissProgressDialog();
		idle();
		assertFalse(progress.isShowing());
		// Dismissing records nothing, so the newest entry is still the input dialog's confirm.
		assertEquals("confirm 王小强", listener.last());
		UIUtil.showProgressDialog(host, "提交中", listener);
		back(ShadowDialog.getLatestDialog());
		assertEquals("cancel", listener.last());

		int[] cancels = new int[1];
		// This overload takes a title, a message and a cancel callback, and shows the platform
		// ProgressDialog rather than the app's own class.
		UIUtil.showProgressDialog(host, "上传", "请稍候", () -> cancels[0]++);
		Dialog system = ShadowDialog.getLatestDialog();
		assertTrue(system instanceof android.app.ProgressDialog && system.isShowing());
		UIUtil.dismissProgressDialog();
		idle();
		assertFalse(system.isShowing());
		// A programmatic dismiss does not run the cancel callback; only the back key below does,
		// taking the count from 0 to 1.
		assertEquals(0, cancels[0]);
		UIUtil.showProgressDialog(host, "上传", "请稍候", () -> cancels[0]++);
		back(ShadowDialog.getLatestDialog());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, cancels[0]);
	}

	private static void back(Dialog dialog) {
		// Sends only ACTION_DOWN; the idle that follows lets the dismissal and its callbacks run.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void choiceFilterChoiceAndTelDialogs() {
		Calls listener = new Calls();
		UIUtil.showChoiceDialog(host, new String[] { "男", "女" }, listener);
		// For a plain string array, clicking item 1 reports select 1 with no text.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("select 1", listener.last());

		List<Saler> salers = salers("张三", "李四", "王五");
		// The items are shown by reading each saler's username field, in list order.
		UIUtil.showChoiceDialog(host, salers, "username", listener);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("[张三, 李四, 王五]", Arrays.toString(shadowOf(choice).getItems()));
		shadowOf(choice).clickOnItem(2);
		assertEquals("select 2", listener.last());

		UIUtil.showFilterChoiceDialog(host, salers, "username", listener);
		Dialog filter = ShadowDialog.getLatestDialog();
		assertTrue(filter instanceof FilterDialog);
		ListView rows = findList(filter.getWindow().getDecorView());
		assertEquals(3, rows.getAdapter().getCount());
		// Clicking position 1 reports both the position and that row's text, then closes the
		// filter dialog.
		rows.performItemClick(null, 1, 1);
		assertEquals("select 1 李四", listener.last());
		assertFalse(filter.isShowing());

		UIUtil.showTel(host, "13900000001");
		AlertDialog tel = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("呼叫", shadowOf(tel).getItems()[0].toString());
		shadowOf(tel).clickOnItem(0);
		Intent call = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://13900000001", call.getDataString());
	}

	private static List<Saler> salers(String... names) {
		List<Saler> salers = new ArrayList<Saler>();
		for (String name : names) {
			Saler saler = new Saler();
			// Userid is set to S- plus the name, so the reflection tests can tell the two fields
			// apart.
			saler.setUserid("S-" + name);
			saler.setUsername(name);
			salers.add(saler);
		}
		return salers;
	}

	private static ListView findList(View view) {
		// Depth-first search that returns the first ListView it reaches, or null when the tree has
		// none. For a view that is not a ViewGroup, the loop condition is false from the start.
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = findList(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void spinnerWindowsWriteThePickIntoTheField() {
		TextView field = field("");
		Calls listener = new Calls();
		// The same field is both the target that receives the pick and the anchor of the popup.
		UIUtil.showSpinnerWindow(host, Arrays.asList("经纪人", "购房者"), field, field, listener);
		PopupWindow popup = shadowOf(host.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.listView)).performItemClick(null, 1, 1);
		assertEquals("购房者", field.getText().toString());
		assertEquals("select 1", listener.last());
		assertFalse(popup.isShowing());

		// a tap on an unticked row appends it, on a ticked one removes it
		field.setText("");
		UIUtil.showMultiSpinnerWindow(host, Arrays.asList("一房", "二房", "三房"), field, field, 0, listener);
		PopupWindow multi = shadowOf(host.getApplication()).getLatestPopupWindow();
		ListView rows = (ListView) multi.getContentView().findViewById(R.id.listView);
		// Rows must be laid out before getChildAt returns them, and the clicks pass those row
		// views along.
		idle();
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		// Rows 0 and then 2 give their texts joined in tap order. Tapping row 0 again removes only
		// its text, and the popup stays open for more picks.
		assertEquals("一房三房", field.getText().toString());
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertEquals("三房", field.getText().toString());
		assertTrue(multi.isShowing());
	}

	/** Turns a wheel of the date dialog as a finger would: the new value, and the change told. */
	private static void turn(Dialog dialog, int id, int value) {
		NumberPicker picker = (NumberPicker) dialog.findViewById(id);
		int old = picker.getValue();
		// NumberPicker.setValue does not notify the change listener, so the listener is called
		// directly with the old and new values, as a user's scroll would do.
		picker.setValue(value);
		shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
	}

	private static String confirm(AlertDialog dialog, TextView field) {
		// Clicks OK and idles so the write-back runs, then returns what the field now holds.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return field.getText().toString();
	}

	@Test
	public void dateTimeAndDateTimeDialogsWriteThePickedValueBack() {
		TextView field = field("2024-02-10");
		// Mode 0 is date only, so the hour wheel is hidden. Turning the day from 10 to 20 writes
		// 2024-02-20.
		UIUtil.showDateDialog(host, field, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.np_hour).getVisibility());
		turn(dialog, R.id.np_day, 20);
		assertEquals("2024-02-20", confirm(dialog, field));
		// Parsing the written text with DateUtil proves the field holds a format the app can read
		// back; getDate is the day of the month.
		assertEquals(20, DateUtil.getDateByStr(field.getText().toString()).getDate());

		field.setText("08:30");
		// Mode 1 is time only, so the year wheel is hidden. Minute 30 turned to 45 gives 08:45.
		UIUtil.showDateDialog(host, field, 1);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.np_year).getVisibility());
		turn(dialog, R.id.np_minute, 45);
		assertEquals("08:45", confirm(dialog, field));

		field.setText("2024-03-05 14:20");
		// Mode 2 keeps both date and time. Hour 14 turned to 16 changes only the hour in the
		// written value.
		UIUtil.showDateDialog(host, field, 2);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		turn(dialog, R.id.np_hour, 16);
		assertEquals("2024-03-05 16:20", confirm(dialog, field));
		assertEquals(16, DateUtil.getDateByStr(field.getText().toString()).getHours());
	}

	// 20 views

	@Test
	public void actionBarsTakeTheirAttributesAndTheSmallViewsWork() {
		ActionBar bar = new ActionBar(host, Robolectric.buildAttributeSet().addAttribute(R.attr.barTitle, "我的钱包")
				.addAttribute(R.attr.barTitleColor, "#ff0000").addAttribute(R.attr.toolButtonText, "绑定")
				.addAttribute(R.attr.toolButtonVisibility, "visible").build());
		assertEquals("我的钱包", text(bar, R.id.title));
		// The attribute #ff0000 parses to opaque red, 0xffff0000.
		assertEquals(0xffff0000, ((TextView) bar.findViewById(R.id.title)).getCurrentTextColor());
		assertEquals("绑定", text(bar, R.id.toolButton));
		assertEquals(View.VISIBLE, bar.findViewById(R.id.toolButton).getVisibility());
		assertEquals(View.GONE, bar.findViewById(R.id.toolButtonWithImage).getVisibility());

		// No visibility attribute is given here, so the tool button gets its text but stays gone,
		// unlike the ActionBar above.
		ActionBarView barView = new ActionBarView(host, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.barViewTitle, "消息中心").addAttribute(R.attr.toolButtonText, "全部已读").build());
		assertEquals("消息中心", text(barView, R.id.title));
		assertEquals("全部已读", text(barView, R.id.toolButton));
		assertEquals(View.GONE, barView.findViewById(R.id.toolButton).getVisibility());

		Calls listener = new Calls();
		AskDialog ask = new AskDialog(host);
		ask.setContent("确定删除？");
		ask.setOnDialogListener(listener);
		ask.show();
		assertEquals("确定删除？", text(ask.getWindow().getDecorView(), R.id.title));
		// A touch on the ask dialog closes it and is reported as a cancel, which is the first of
		// the two cancels checked below.
		ask.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertFalse(ask.isShowing());
		AskInputDialog input = new AskInputDialog(host, "银行卡号");
		input.setOnDialogListener(listener);
		input.show();
		assertEquals("银行卡号", text(input.getWindow().getDecorView(), R.id.title));
		// Built with only a title, the input dialog starts with empty content.
		assertEquals("", text(input.getWindow().getDecorView(), R.id.content));
		input.findViewById(R.id.cancelButton).performClick();
		assertFalse(input.isShowing());
		assertEquals(Arrays.asList("cancel", "cancel"), listener.calls);

		Category category = new Category("热门城市");
		category.addItem("长沙");
		category.addItem(0, "北京");
		// The category's name counts as item 0. Two added items therefore give a count of 3, and
		// addItem(0, ...) places its item ahead of the one added earlier.
		assertEquals(3, category.getItemCount());
		assertEquals(Arrays.asList("热门城市", "北京", "长沙"),
				Arrays.asList(category.getItem(0), category.getItem(1), category.getItem(2)));

		List<String> edits = new ArrayList<String>();
		EditText edit = new EditText(host);
		edit.addTextChangedListener(new TextChanger() {
			@Override
			public void afterEditChanged(Editable editable) {
				edits.add(editable.toString());
			}
		});
		edit.setText("13900000001");
		// A single setText fires afterEditChanged exactly once, with the full new text.
		assertEquals(Collections.singletonList("13900000001"), edits);
	}

	// 21 TakePhotoUtil

	private static void jpeg(File file, int width, int height, boolean noise) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if (noise) {
			// Noise makes the JPEG compress poorly, so the file is large, while a blank bitmap
			// stays small. The fixed seed 7 writes the same file on every run.
			Random random = new Random(7);
			int[] pixels = new int[width * height];
			for (int i = 0; i < pixels.length; i++) {
				pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
			}
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
	}

	private static void orientation(File file, int orientation) throws IOException {
		// Rewrites the orientation tag inside the existing file.
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		exif.saveAttributes();
	}

	@Test
	public void takePhotoStartsCameraGalleryAndCropAndReturnsThePicture() throws IOException {
		// The photo helper runs with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Bitmap[] result = new Bitmap[1];
		TakePhotoUtil photo = new TakePhotoUtil(host);
		File pic = new File(tmp.getRoot(), "camera.jpg");
		int camera = TakePhotoUtil.activity_result_camara_with_data;

		// With false, the camera result is returned directly; the overload without the flag, used
		// further down, goes through a crop step first.
		photo.takePhoto(pic.getPath(), camera, false, b -> result[0] = b);
		IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		assertEquals(Uri.fromFile(pic), started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertEquals(camera, started.requestCode);
		// the camera took a 40x20 picture held sideways
		jpeg(pic, 40, 20, false);
		orientation(pic, ExifInterface.ORIENTATION_ROTATE_90);
		// A cancelled result never calls back.
		photo.onActivityResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(result[0]);
		// RESULT_OK decodes the file and turns it by the EXIF 90 degrees, so the 40x20 picture
		// comes back 20 wide and 40 high.
		photo.onActivityResult(camera, Activity.RESULT_OK, null);
		assertEquals(20, result[0].getWidth());
		assertEquals(40, result[0].getHeight());

		// The gallery request code starts ACTION_PICK for images instead of the camera.
		photo.takePhoto(pic.getPath(), TakePhotoUtil.activity_result_image_with_data, false, b -> result[0] = b);
		started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, started.intent.getAction());
		assertEquals("image/*", started.intent.getType());

		// Cleared so the null check after the camera result means the callback has not run yet.
		result[0] = null;
		photo.takePhoto(pic.getPath(), camera, b -> result[0] = b);
		shadowOf(host).getNextStartedActivityForResult();
		jpeg(pic, 40, 20, false);
		photo.onActivityResult(camera, Activity.RESULT_OK, null);
		// The camera result starts the system crop on the picture's own file with the crop request
		// code, and the callback waits for the crop to finish.
		started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", started.intent.getAction());
		assertEquals(Uri.fromFile(pic), started.intent.getData());
		assertEquals(TakePhotoUtil.activity_result_crop_with_data, started.requestCode);
		assertNull(result[0]);
		// the cropper writes where it was told; the result takes the picture's place
		Uri cropped = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		jpeg(new File(cropped.getPath()), 16, 16, false);
		photo.onActivityResult(TakePhotoUtil.activity_result_crop_with_data, Activity.RESULT_OK, null);
		assertEquals(16, result[0].getWidth());
		// The cropped 16x16 picture is returned and has also been written over the original file.
		assertEquals(16, BitmapFactory.decodeFile(pic.getPath()).getWidth());
	}

	@Test
	public void bigPicturesShrinkAndTheExifOrientationGivesTheRotation() throws IOException {
		TakePhotoUtil photo = new TakePhotoUtil(host);
		File big = new File(tmp.getRoot(), "big.jpg");
		jpeg(big, 640, 960, true);
		// Noise keeps this picture above 150 in the unit getFileSize reports.
		assertTrue(TakePhotoUtil.getFileSize(big.getPath()) > 150);
		File small = new File(tmp.getRoot(), "small.jpg");
		Locale locale = Locale.getDefault();
		// Runs the shrink under a locale that writes numbers with a decimal comma; the call must
		// still succeed.
		Locale.setDefault(Locale.GERMANY);// sizes are written with a decimal comma there
		try {
			// The 640x960 picture comes back halved, 320 wide, and the file saved to small.jpg is
			// 480 high.
			assertEquals(320, photo.saveAsSmallBitmap(big.getPath(), small.getPath()).getWidth());
		} finally {
			// Restored in finally so later tests keep the default locale even if the call throws.
			Locale.setDefault(locale);
		}
		assertEquals(480, BitmapFactory.decodeFile(small.getPath()).getHeight());

		// Without an orientation tag the degree is 0; the 180 and 270 tags give those degrees.
		assertEquals(0, photo.readPictureDegree(big.getPath()));
		orientation(big, ExifInterface.ORIENTATION_ROTATE_180);
		assertEquals(180, photo.readPictureDegree(big.getPath()));
		orientation(big, ExifInterface.ORIENTATION_ROTATE_270);
		assertEquals(270, photo.readPictureDegree(big.getPath()));
	}

	// 22 utilities

	/** A model as the app's parsers would write one, filled by JsonUtil.jsonToObject. */
	public static class Room {
		/**
		 * Either key fills title; the JSON below supplies only roomTitle.
		 */
		@JsonInject({ "title", "roomTitle" })
		String title;
		@JsonInject("floor")
		int floor;
		/**
		 * A nested object and a list of objects are filled by recursing into Area's own
		 * annotations.
		 */
		@JsonInject("area")
		Area area;
		@JsonInject("buyers")
		List<Area> buyers;
	}

	/**
	 * Nested model for area and for each entry of buyers; only areaName is mapped.
	 */
	public static class Area {
		@JsonInject("areaName")
		String name;
	}

	@Test
	public void packageReflectPrefsAndJsonUtilities() throws Exception {
		// The meta-data value and the version come from the test manifest; the version is compared
		// as a double with zero tolerance.
		assertEquals("developer-default", PackageUtil.getApplicationStringMeta(host, "JPUSH_CHANNEL"));
		assertEquals(1.0, PackageUtil.getVersionName(host), 0);
		assertEquals("", PackageUtil.getActivityStringMeta(host, "JPUSH_CHANNEL"));// no meta-data of its own
		assertFalse(PackageUtil.getActivityBooleanMeta(host, "JPUSH_CHANNEL"));
		PackageInfo app = shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName());
		// Even after versionName changes to 1.2.3, the helper still returns 1.0.
		app.versionName = "1.2.3";
		// With the application's meta-data removed, the string helper returns an empty string and
		// the boolean helper false, rather than throwing.
		app.applicationInfo.metaData = null;
		assertEquals(1.0, PackageUtil.getVersionName(host), 0);
		assertEquals("", PackageUtil.getApplicationStringMeta(host, "JPUSH_CHANNEL"));
		assertFalse(PackageUtil.getApplicationBooleanMeta(host, "JPUSH_CHANNEL"));

		List<Saler> salers = salers("张三", "李四");
		assertArrayEquals(new String[] { "张三", "李四" }, ReflectUtil.reflectFieldArray(salers, "username"));
		assertEquals(Arrays.asList("S-张三", "S-李四"), ReflectUtil.reflectFieldList(salers, "userid"));
		assertEquals("李四", ReflectUtil.reflectField(salers.get(1), "username"));
		// Asking for a field the class does not have yields an empty string.
		assertEquals("", ReflectUtil.reflectField(salers.get(1), "nothing"));

		SharedPreferenceUtils.setPrefString(host, "userInfo", "tel", "13900000002");
		assertEquals("13900000002", SharedPreferenceUtils.getPrefString(host, "userInfo", "tel"));
		SharedPreferenceUtils.setPrefInteger(host, "userInfo", "count", 7);
		assertEquals(7, SharedPreferenceUtils.getPrefInteger(host, "userInfo", "count"));
		// A boolean written straight through the platform is read back by the helper, so both use
		// the same named file in private mode.
		host.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putBoolean("remember", true).commit();
		assertTrue(SharedPreferenceUtils.getPrefBoolean(host, "userInfo", "remember"));
		// For a missing key, the default passed in is returned.
		assertTrue(SharedPreferenceUtils.getPrefBoolean(host, "userInfo", "none", true));
		// After clearing, the userInfo file reads back its defaults: an empty string and false.
		SharedPreferenceUtils.cleanSharedPreference(host);
		assertEquals("", SharedPreferenceUtils.getPrefString(host, "userInfo", "tel"));
		assertFalse(SharedPreferenceUtils.getPrefBoolean(host, "userInfo", "remember"));

		// ret 0 counts as success and shows a stock success toast; ret 1 returns false and shows
		// the server's err text instead.
		assertTrue(JsonUtil.isSuccess(host, "{\"ret\":\"0\"}", true));
		assertEquals("操作成功", toast());
		assertFalse(JsonUtil.isSuccess(host, "{\"ret\":\"1\",\"err\":\"该手机号未注册\"}", true));
		assertEquals("该手机号未注册", toast());

		Room room = (Room) JsonUtil.jsonToObject(new JSONObject("{\"roomTitle\":\"R0101\",\"floor\":12,"
				+ "\"area\":{\"areaName\":\"云璟花园\"},\"buyers\":[{\"areaName\":\"甲\"},{\"areaName\":\"乙\"}]}"),
				Room.class);
		assertEquals("R0101", room.title);
		assertEquals(12, room.floor);
		assertEquals("云璟花园", room.area.name);
		assertEquals(2, room.buyers.size());
		assertEquals("乙", room.buyers.get(1).name);
	}

	// 23 X5

	public static class Base {
		protected String greet(String name) {
			return "你好" + name;
		}
	}

	/**
	 * Declares nothing of its own, so greet can only be found by searching the superclass.
	 */
	public static class Child extends Base {
	}

	@Test
	public void theX5SignatureCheckRefusesAndTheReflectionHelpersCall() throws Exception {
		// Looked up by reflection with a Context parameter and invoked statically; for this test
		// host the result must be false.
		Method check = Class.forName("com.tencent.smtt.sdk.a.a").getMethod("a", Context.class);
		assertEquals(false, check.invoke(null, host));

		assertEquals(42, com.tencent.smtt.a.a.a(Integer.class, "parseInt", new Class[] { String.class }, "42"));
		assertEquals(3, com.tencent.smtt.a.a.a(new StringBuilder("abc"), "length"));
		assertSame(host.getApplication(), com.tencent.smtt.a.a.a("com.android.application.HApplication", "getInstance"));
		// For Child, the method that is found must be the one Base declares, and a name that
		// neither class declares must give null.
		Method greet = com.tencent.smtt.a.a.a(new Child(), "greet", String.class);
		assertEquals(Base.class, greet.getDeclaringClass());
		assertNull(com.tencent.smtt.a.a.a(new Child(), "wave", String.class));
	}
}
