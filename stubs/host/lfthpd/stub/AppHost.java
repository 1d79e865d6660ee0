// Stand-in for the host that starts the app: Android itself, played here by Robolectric.
// Not a test (the README's test command does not run it): the README's start command runs it.
// It starts the server stand-in on loopback, starts MainTab as Android starts the launcher activity
// (HApplication first), lets the first requests finish, saves target/start.png and prints the shown texts.
package lfthpd.stub;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bgy.activity.frame.Url;
import com.dm.lfthpd.R;
import com.prinotix.activity.MainTab;

import java.io.FileOutputStream;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1280dp")
public class AppHost {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(URI.create(Url.ROOT).getPort());
		try {
			MainTab activity = Robolectric.buildActivity(MainTab.class).setup().get();
			View screen = activity.getWindow().getDecorView();
			ListView list = (ListView) screen.findViewById(R.id.listView1);
			TextView queued = (TextView) screen.findViewById(R.id.dengjilabel);
			for (int i = 0; i < 150 && (list.getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount()
					|| queued.getText().length() == 0); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(100);
			}
			shadowOf(Looper.getMainLooper()).idle();
			int width = screen.getResources().getDisplayMetrics().widthPixels;
			int height = screen.getResources().getDisplayMetrics().heightPixels;
			screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			screen.layout(0, 0, width, height);
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			print(screen);
			System.out.println("screen saved: target/start.png");
		} finally {
			server.stop();
		}
	}

	private static void print(View view) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
