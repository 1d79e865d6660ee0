// Stand-in for the WeChat Pay helper (net.sourceforge.simcpux, after the WeChat SDK sample; not served). WeChat Pay
// is billing, so this never charges anything and contacts nobody: payWithWX answers at once that the payment did
// not go through, by posting "errCode:-2" (cancelled by the user) to EventBus.getDefault(), the answer that
// NoteRenChou and NoteMiaoShaSure read in onEventMainThread(String): an "errCode..." string containing "0" counts
// as paid there, so the unpaid answer holds no "0". setPaid(true) makes it post "errCode:0" (paid) instead; only
// tests call it. The default is unpaid, and nothing in the app or the start program calls setPaid.
package net.sourceforge.simcpux;

import android.content.Context;
import android.util.Log;

import de.greenrobot.event.EventBus;

public class WXPayUtil {

	private static final String TAG = "WXPayUtil";

	private static volatile boolean paid = false;

	public WXPayUtil(Context context) {
	}

	/** For tests only: true makes every later payWithWX answer paid, false (the default) unpaid. */
	public static void setPaid(boolean paid) {
		WXPayUtil.paid = paid;
	}

	/** Charges nothing; posts the result of the payment to EventBus. */
	public void payWithWX(String title, String orderId, double amount, String notifyUrl) {
		String result = paid ? "errCode:0" : "errCode:-2";
		Log.i(TAG, "pay " + orderId + " (" + amount + "): " + result + " (stand-in, nothing charged)");
		EventBus.getDefault().post(result);
	}
}
