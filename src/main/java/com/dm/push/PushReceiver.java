/*
 * Reacts only to the notification-received broadcast and reposts that action string on the default
 * EventBus, so String subscribers can refresh; any other action is ignored.
 */
package com.dm.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

/**
 * 接收推送：收到通知后让消息中心刷新
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			EventBus.getDefault().post(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		}
	}
}
