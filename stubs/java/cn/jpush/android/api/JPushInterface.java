// Stand-in for the JPush SDK's JPushInterface (cn.jpush, the push service; not served): nothing is registered or
// sent anywhere. It keeps the alias and tags the app sets in the prefs "jpush" (keys "alias", "tags") and logs that
// they changed. No notification comes from outside: ACTION_NOTIFICATION_RECEIVED is the broadcast that the app's
// com.dm.push.PushReceiver listens for, and whoever wants a notification (a test) sends it.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Set;

public class JPushInterface {

	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

	private static final String TAG = "JPush";
	private static final String PREFS = "jpush";

	private JPushInterface() {
	}

	/**
	 * Only logs, unlike JPush, whose init starts its push service.
	 */
	public static void init(Context context) {
		Log.i(TAG, "init (stand-in: no push service)");
	}

	/** Records the alias (the user's tel) and tags; an empty alias and no tags clear them. */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		prefs.edit().putString("alias", alias).putStringSet("tags", tags).commit();
		boolean cleared = (alias == null || alias.length() == 0) && (tags == null || tags.isEmpty());
		Log.i(TAG, cleared ? "alias and tags cleared" : "alias and tags set, tags " + tags);
	}
}
