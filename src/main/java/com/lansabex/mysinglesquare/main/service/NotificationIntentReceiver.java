package com.lansabex.mysinglesquare.main.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.Logger2;

/**
 * Takes the quick-panel services' broadcasts that switch the message preview for wearables off
 * (while a notification is being rebuilt) and on again (once it is posted).
 */
public class NotificationIntentReceiver extends BroadcastReceiver {
	public static final String TAG = NotificationIntentReceiver.class.getSimpleName();

	public static final String ACTION_ENABLE_MESSAGES = "com.lansabex.android.preview.support.wearable.notifications.ACTION_ENABLE_MESSAGES";
	public static final String ACTION_DISABLE_MESSAGES = "com.lansabex.android.preview.support.wearable.notifications.ACTION_DISABLE_MESSAGES";

	public static volatile boolean messagesEnabled = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		if (ACTION_ENABLE_MESSAGES.equals(intent.getAction())) {
			messagesEnabled = true;
		} else if (ACTION_DISABLE_MESSAGES.equals(intent.getAction())) {
			messagesEnabled = false;
		}
		Logger2.logDebug("wearable messages enabled: " + messagesEnabled, TAG);
	}
}
