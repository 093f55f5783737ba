/*
 * Receives Firebase Cloud Messaging pushes, unpacks their data payload and rebroadcasts it as an
 * explicit intent to PushReceiver, and passes new tokens to RegistrationIntentService. Each
 * message takes a short wake lock and is dropped when the FCM push policy is NO. For non-teams
 * pushes it may stop the TCP proxy connection. The stored LAST_PUSH_RECEIVED_TIME limits how often
 * that check can fire across messages.
 */
package com.lansabex.mysinglesquare.notification.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.mysinglesquare.notification.service.RegistrationIntentService;

import unnamed.ChatroomService4;
import unnamed.FileLogger;
import unnamed.Logger2;
import unnamed.MessengerStorage;
import unnamed.MigratoryUtils;
import unnamed.ModuleManager;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.ServiceUtil2;

public class SquareGcmListenerService extends FirebaseMessagingService {
	private static final String TAG = SquareGcmListenerService.class.getSimpleName();

	private static long SKIP_CHECKING_INTERVAL = 10000;
	/**
	 * Static so that a later message can release a lock left by an earlier one before taking its
	 * own.
	 */
	private static PowerManager.WakeLock fcmWakeLock = null;
	private static final String FCM_WAKELOCK_TAG = "knox::FCMWakeLock";

	@Override
	@SuppressLint("NewApi")
	public void onMessageReceived( RemoteMessage remoteMessage) {
		try {
			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			// A lock still held from an earlier message is released first, so this class holds at
			// most one at a time. The new lock is not reference counted and ends by itself after
			// 4000 ms.
			if (fcmWakeLock != null && fcmWakeLock.isHeld()) {
				fcmWakeLock.release();
				fcmWakeLock = null;
			}

			fcmWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, FCM_WAKELOCK_TAG);
			fcmWakeLock.setReferenceCounted(false);
			fcmWakeLock.acquire(4000);
		} catch (Exception ex) {
			Logger2.logError("GCM Wakelock Exception : " + ex, TAG);
		}

		// Checked after the wake lock is taken but before the payload is read, so a disabled push
		// still holds the lock until its timeout.
		String enableFcmService = (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_FCM_PUSH);
		if (enableFcmService.equalsIgnoreCase("NO")) {
			Log.e("MSGTF", "enableFcmService: " + enableFcmService);

			return;
		}

		String messageId = remoteMessage.getData().get("messageId");
		String sentTime = remoteMessage.getData().get("sentTime");
		String chatroomId = remoteMessage.getData().get("chatroomId");

		String message = remoteMessage.getData().get("message");
		String message_eng = "";
		if (remoteMessage.getData().containsKey("message_eng")) {
			message_eng = remoteMessage.getData().get("message_eng");
			Log.e("MSGTF", "message_eng : " + message_eng);
		}

		String receiverId = remoteMessage.getData().get("receiverId");
		String senderId = remoteMessage.getData().get("senderId");
		String msgType = remoteMessage.getData().get("msgType");
		String chatType = remoteMessage.getData().get("chatType");
		String pushType = remoteMessage.getData().get("pushtype");
		boolean isTeams = false;
		// Only a scope value of exactly teams marks the push as teams, while a missing scope or
		// any other value leaves it a message push.
		if(remoteMessage.getData().containsKey("scope"))
			isTeams = remoteMessage.getData().get("scope").equals("teams");

		// A missing or empty chatroomId becomes "0", so logs and the broadcast extra carry a
		// non-empty value.
		if(chatroomId == null || chatroomId.isEmpty()) {
			chatroomId = "0";
		}

		Log.d("MSGTF", "[GCM] <PR>" +  " mi:" + messageId +"// cri:"+chatroomId
				+ "//ri :" + receiverId+ "//si: "+ senderId  +"//msgType :" + msgType 
				+ "//pushtype :" + pushType + "//scope :" + (isTeams? "Teams" : "Message"));

		long currentTime = System.currentTimeMillis();
		long LastPushReceivedTime = (Long) PolicyManager.getInstance().getValue(PreferenceKey.LAST_PUSH_RECEIVED_TIME);

		// Only check the connection again once SKIP_CHECKING_INTERVAL has passed since the last recorded push
		boolean mIsCheckingPush = false;
		// A stored time of zero counts as no earlier check. Suppose the stored time is 1,000,000
		// ms: a push at 1,008,000 falls inside the window (1,008,000 <= 1,010,000) and leaves the
		// stored time unchanged. A push at 1,010,001 enables the check and stores 1,010,001, so
		// the window counts from the last check, not from every push.
		if(LastPushReceivedTime == 0){
			PolicyManager.getInstance().putValue(PreferenceKey.LAST_PUSH_RECEIVED_TIME, currentTime);
			mIsCheckingPush = true;
		}else {
			if (currentTime <= LastPushReceivedTime + SKIP_CHECKING_INTERVAL) {
				mIsCheckingPush = false;
			}else {
				PolicyManager.getInstance().putValue(PreferenceKey.LAST_PUSH_RECEIVED_TIME, currentTime);
				mIsCheckingPush = true;
			}
		}
		ChatroomService4 chatroomService = ModuleManager.getInstance().getMessagingModule();

		// Teams pushes never touch the connection. For other pushes the proxy is stopped only when
		// the messaging module reports that a reconnect is needed, the proxy reports that it is
		// connected, and the throttle above allows a check.
		if(chatroomService != null && !isTeams) {
			boolean mNeedtoStop = chatroomService.isHavetoReconnect(currentTime);
			Log.e("MSGTF", "mNeedtoStop: " + mNeedtoStop + " //checkConnect(): " + BlueTcpProxyControl.getInstance().checkConnect()+"// mIsCheckingPush: " + mIsCheckingPush);
			if(mNeedtoStop && BlueTcpProxyControl.getInstance().checkConnect() && mIsCheckingPush){
				BlueTcpProxyControl.getInstance().stop();
			}
		}

		// Writes an extra trace to SR.txt in the app storage directory while MigratoryUtils
		// reports active. A failure here is logged and does not stop delivery.
		if (MigratoryUtils.isActive()) {
			Log.e("MSGTF", "(receiver)GCM" + " messageId: " + messageId + "//chatroomId: " + chatroomId);
			try {
				Context appCtx = CommonApplication.getAppContext();
				FileLogger mFileLogger_TEMP = new FileLogger(appCtx, MessengerStorage.getOrCreateStorageDir("app"), "SR.txt");
				mFileLogger_TEMP.writeInfo("MSGTF", "(receiver)GCM" + " messageId: " + messageId + "//chatroomId: " + chatroomId);
			} catch (Exception e) {
				Logger2.logError("GCM Exception", TAG);
			}
		}

		try {
			// The explicit component and package send the broadcast straight to PushReceiver, and
			// FLAG_INCLUDE_STOPPED_PACKAGES lets it reach the app even while the app is in the
			// stopped state. message_eng is added only when the payload had it.
			Intent intent = new Intent(this, PushReceiver.class);
			intent.putExtra("PUSHDATA", "GCM");
			intent.putExtra("chatroomId", chatroomId);
			intent.putExtra("messageId", messageId);
			intent.putExtra("chatType", chatType);
			intent.putExtra("senderId", senderId);
			intent.putExtra("messageType", msgType);
			intent.putExtra("sentTime", sentTime);
			intent.putExtra("receiverId", receiverId);
			intent.putExtra("message", message);
			if (remoteMessage.getData().containsKey("message_eng"))
				intent.putExtra("message_eng", message_eng);
			intent.setAction("com.lansabex.push.onmessage");
			intent.setPackage("com.lansabex.mysinglesquare");
			intent.putExtra("isTeams", isTeams);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			sendBroadcast(intent);
		}catch (Exception e){
			Log.e("MyGcmListenerService", "sendBroadcast Exception");
		}

		try {
			new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG).writeInfo("GCM", "mI:"+messageId + "// sT:"+sentTime + "// crI:"+chatroomId);
		} catch (Exception e) {
			Log.e("MyGcmListenerService", "FileLogger Exception");
		}
	}

	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		Log.e("MSGTF", "22 "+ "FCM token - "+"<redacted>");
		// Each new token starts RegistrationIntentService with the token as its extra, and the
		// token is not stored here.
		Intent intent = new Intent(this, RegistrationIntentService.class);
		intent.putExtra("token", token);
		ServiceUtil2.startServiceCompat(this, intent);
	}
}
