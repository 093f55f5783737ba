package com.lansabex.mysinglesquare.main.service;

import unnamed.ChatroomService4;
import unnamed.Logger2;
import unnamed.MessagingRequestApi;
import unnamed.ModuleManager;
import unnamed.ModuleRegistry;

/**
 * Unread counts for the launcher badge and the notification panel, and the panel display modes
 * stored under the noti panel type setting (0 shows every alert).
 */
public class UnreadCountHelper {
	public static final String TAG = UnreadCountHelper.class.getSimpleName();

	public enum AlertDisplayMode {
		ONLY_ALERT_ON(1),
		ALWAYS_HIDE(2);

		public final int value;

		AlertDisplayMode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Unread messages of the messenger chats and of the teams channels together. A module that is
	 * not loaded counts 0.
	 */
	public static int getTotalUnreadCount() {
		int count = 0;
		try {
			ChatroomService4 messenger = ModuleManager.getInstance().getMessagingModule();
			if (messenger != null) {
				count += messenger.getCountOfUnreadMessage();
			}
			MessagingRequestApi teams = ModuleRegistry.getInstance().getMessagingModule();
			if (teams != null) {
				count += teams.getCountOfUnreadMessage();
			}
		} catch (Exception e) {
			Logger2.logException(e, TAG);
		}
		return count;
	}
}
