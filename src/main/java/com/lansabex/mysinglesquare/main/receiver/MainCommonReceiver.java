/*
 * Dispatches several broadcasts by action. A secure-chatroom destruction request uninstalls that
 * chatroom's launcher shortcut. Removing either skin package posts a theme-removal event on the
 * shared messaging event helper, and removing the edge package posts an edge-removal event.
 * Package added and replaced only log the package name. A null context or intent ends handling at
 * once.
 */
package com.lansabex.mysinglesquare.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;

import unnamed.Logger2;
import unnamed.MessagingEvents;
import unnamed.ShortcutUtils;

public class MainCommonReceiver extends BroadcastReceiver {

	public String tag = MainCommonReceiver.class.getSimpleName();

	/**
	 * Takes the intent's data URI and returns the part after the first colon, for example
	 * "package:com.example.app" gives "com.example.app". Any exception, such as missing data or no
	 * colon, is logged and yields "".
	 */
	public final String extractPackageName(Intent intent) {
		try {
			String uri = intent.getData().toString();
			String[] packageUri = uri.split(":");
			return packageUri[1];
		}catch (Exception e) {
			Logger2.logException(e, tag);
			return "";
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (context == null || intent == null)
			return;

		Logger2.logWarning("onReceive : "+intent.getAction(), tag);

		String action = intent.getAction();

		/* secret deletion */
		if (action != null && "delete_secure_chatroom_by_destruction".equals(action)) {
			if (Logger2.isErrorEnabled()) {
				Logger2.logError("[MainCommonReceiver] delete_secure_chatroom_by_destruction ", tag);
			}

			// Missing chatroom IDs and chat type default to -1 and are passed to the shortcut
			// removal as they are.
			long clientChatroomId = intent.getLongExtra("clientChatroomId", -1L);
			long serverChatroomId = intent.getLongExtra("serverChatroomId", -1L);
			int chatType = intent.getIntExtra("chatType", -1);
			String title = intent.getStringExtra("title");

			ShortcutUtils.uninstallShortcutByAccount(CommonApplication.getAppContext(), clientChatroomId, serverChatroomId, chatType, title);
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) { // package 가 remove 되었을 때
			String removedPkg = extractPackageName(intent);
			Logger2.logWarning("[REMOVED] package : " + removedPkg, tag);


			// An empty name from extractPackageName matches neither branch, so no event is posted.
			if (!TextUtils.isEmpty(removedPkg) && (
					"com.lansabex.mysinglesquare.skin.darkgray".equals(removedPkg) || "com.lansabex.mysinglesquare.skin.sepia".equals(removedPkg))) {
				MessagingEvents.getSharedHelper().post(new MessagingEvents.ThemeRemovalEvent(MessagingEvents.ThemeRemovalEvent.ThemeRemovalType.REMOVE_THEME));
			} else if (!TextUtils.isEmpty(removedPkg) && "com.lansabex.android.knoxmessenger.edge".equals(removedPkg)) {
				MessagingEvents.getSharedHelper().post(new MessagingEvents.EdgeRemovalEvent(MessagingEvents.EdgeRemovalEvent.EdgeRemovalType.REMOVE_EDGE));
			}

		} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) { // package 가 추가 되었을 때
			Logger2.logWarning("[ADDED] package : " + extractPackageName(intent), tag);

		} else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) { // package 가 replace 되었을 때
			Logger2.logWarning("[REPLACED] package : " + extractPackageName(intent), tag);
		}
	}

}
