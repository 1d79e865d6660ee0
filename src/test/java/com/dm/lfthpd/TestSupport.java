package com.dm.lfthpd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.util.UIUtil;
import com.android.volley.toolbox.BGYVolley;
import com.bgy.activity.frame.Url;
import com.prinotix.activity.FangYuan_SpecialSales;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import lfthpd.stub.StubServer;
import net.sourceforge.simcpux.WXPayUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the tests share: the server stand-in, a clean app state, waiting for answers, moving between screens. */
public final class TestSupport {

	/**
	 * Under 100000 at start, so newTel's eight digits hold it.
	 */
	private static final AtomicInteger TELS = new AtomicInteger((int) (System.nanoTime() % 100000));

	private TestSupport() {
	}

	/** Starts the server stand-in once for the whole run (the JVM), whichever sandbox asks first; resets app state. */
	public static void setUp() {
		// Lock and flag live in System, which every Robolectric sandbox shares; a static field
		// here exists once per sandbox class loader.
		synchronized (System.class) {
			if (System.getProperty("lfthpd.test.server") == null) {
				StubServer.start(URI.create(Url.ROOT).getPort());
				System.setProperty("lfthpd.test.server", "on");
			}
		}
		try {
			// With no default instance, EventBus.getDefault() builds a fresh bus without earlier
			// screens' subscribers.
			Field field = EventBus.class.getDeclaredField("defaultInstance");
			field.setAccessible(true);
			field.set(null, null);
			// Static: reset so no test inherits the last one's count.
			field = BGYVolley.class.getDeclaredField("retryCount");
			field.setAccessible(true);
			field.set(null, 0);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		UIUtil.dismissProgressDialog();
		FangYuan_SpecialSales.VIEWSTATUS = FangYuan_SpecialSales.VIEWSTATUS_MIAOSHA;
		FangYuan_SpecialSales.globalVar = null;
		WXPayUtil.setPaid(false);
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** A phone number nobody has used in this run. */
	public static String newTel() {
		// A count of 4243 gives "13700004243", 11 digits.
		return "137" + String.format("%08d", TELS.incrementAndGet());
	}

	/** Runs the main looper until done holds (answers arrive from the network threads), at most 10 s. */
	public static void waitFor(BooleanSupplier done) {
		// Each round moves the looper clock 20 ms and sleeps 50 ms of real time, for the network
		// threads: 200 rounds make 10 s of sleep.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}

	/** Lets the requests in flight come back: the main looper runs for a while. */
	public static void settle() {
		for (int i = 0; i < 10; i++) {
			// idle() runs only what is due now without moving the clock; delayed posts stay
			// queued.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen that the given one started last, started as Android would start it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		// Removes the intent it returns, so each start is checked once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + ", got " + intent);
		}
		return (T) Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Logs in through the Login screen with the seed's broker (or any tel / password) and waits for the answer. */
	public static void login(String tel, String password) {
		com.prinotix.activity.Login login = start(com.prinotix.activity.Login.class);
		type(login, R.id.name, tel);
		type(login, R.id.pwd, password);
		login.findViewById(R.id.loginBtn).performClick();
		// Fails with "timed out" unless the screen calls finish().
		waitFor(login::isFinishing);
	}

	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Every text shown under the view, joined by "|". */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			// Buttons and edit fields are TextViews too; an empty text still adds "|", as in
			// "a||b|".
			sb.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
