/*
 * Forwards chat-member, buddy, inbox and unread-count queries to the messaging and buddy modules
 * held by the ModuleManager singleton, and returns their Cursor, Uri or count unchanged. No state
 * is kept here, and each call looks the module up again, so results follow whatever modules the
 * manager holds at call time.
 */
package com.lansabex;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import unnamed.ChatroomMemberDataSource;
import unnamed.ModuleManager;

public class MessengerCoreFactory implements ChatroomMemberDataSource {
	private static final String TAG = MessengerCoreFactory.class.getSimpleName();
	@Override
	public int getCountOfUnreadMessage() {
		return ModuleManager.getInstance().getMessagingModule().getCountOfUnreadMessage();
	}
	
	public Cursor queryAllBuddy(ContentResolver cr, String[] projection, String email) {
		return ModuleManager.getInstance().getBuddyModule().queryAllBuddy(cr, projection, email);
	}

	public Cursor queryAllGroupBuddy(ContentResolver cr) {
		return ModuleManager.getInstance().getBuddyModule().queryAllGroupBuddy(cr);
	}

	@Override
	public Cursor queryChatroomMemberJoinUser(ContentResolver cr, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return ModuleManager.getInstance().getMessagingModule().queryChatroomMemberJoinUser(cr, projection, selection, selectionArgs, sortOrder);
	}

	public Uri queryInboxTable(ContentResolver cr) {
		return ModuleManager.getInstance().getMessagingModule().queryInboxTable(cr);
	}
	
	/**
	 * Unlike queryInboxTable, this one delegates to the module's queryAllChatroomWithFav.
	 */
	public Uri queryInboxTableWithFav(ContentResolver cr) {
		return ModuleManager.getInstance().getMessagingModule().queryAllChatroomWithFav(cr);
	}
}
