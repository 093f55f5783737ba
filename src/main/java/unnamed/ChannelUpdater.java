/*
 * Writes per-channel fields into the channel table through a ContentResolver, picking each row by
 * its client channel id. Most updaters build ContentValues and pass them to updateChannel. That
 * method either runs the update at once or, in the WithOperations variants, appends a
 * ContentProviderOperation to a caller's batch so several writes can be applied together. Status
 * and chat-type changes first read the current row, to log or check the transition, and some
 * status values also delete rows and message files. Separate methods reset unread counts through
 * their own provider route and update workspace details in the workspace table.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.core.module.messaging.VchatState;
import com.lansabex.teams.workspace.message.ChannelEntity;
import com.lansabex.teams.workspace.message.ChannelOptionListEntity;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import java.util.ArrayList;

public class ChannelUpdater {

	public static final String TAG = "j40";

	/**
	 * Passes a null batch so the update runs at once. The result is the row count the resolver
	 * reports, which is 0 when no row has this client id.
	 */
	public static int updateChannel(final ContentResolver contentResolver, final ContentValues values, final long clientChannelId) {
		return updateChannelWithOperations(null, contentResolver, values, clientChannelId);
	}

	/** Adds the update to operations when given, otherwise runs it right away. */
	public static int updateChannelWithOperations(final ArrayList<ContentProviderOperation> operations, final ContentResolver contentResolver, final ContentValues values, final long clientChannelId) {
		final String selection = ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + " = ?";
		final String[] selectionArgs = new String[] {String.valueOf(clientChannelId)};
		final Uri channelInfoUri = ChannelUri.CONTENT_URI;
		
		// In batch mode nothing is written yet, so 0 is returned. The caller must apply the
		// operations itself, for example with applyBatch, and cannot use this value to tell
		// whether a row matched.
		if (operations != null) {
			operations.add(ContentProviderOperation
					.newUpdate(channelInfoUri)
					.withValues(values)
					.withSelection(selection, selectionArgs)
					.build());
			return 0;
		}
		
		return contentResolver.update(channelInfoUri, values, selection, selectionArgs);
	}
	
	/**
	 * Stores the flag as the integer 1 or 0. The result is true when at least one row with this
	 * client id was updated, and false when none was.
	 */
	public static boolean setNotificationEnabled(final ContentResolver contentResolver, final boolean enabled, final long clientChannelId) {
		final Uri notificationEnabledUpdateUri = ChannelUri.CONTENT_URI;
		final String selection = ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + " = ?";
		
		final ContentValues values = new ContentValues();
		values.put(ChannelColumn.IS_NOTIFICATION_ENABLED.getColumnName(), enabled ? 1 : 0); // 1/0=ON/OFF
		final String[] selectionArgs = new String[] {String.valueOf(clientChannelId)};
		final int updateCount = contentResolver.update(notificationEnabledUpdateUri, values, selection, selectionArgs);
        
		return (updateCount > 0);
	}
	
	/**
	 * Reads the old status only to log the transition; the write below runs whether or not the row
	 * was found. Leaving from another device or being expelled deletes the channel rows first.
	 * Those two states and the destructed, invalid and system-expelled states also delete the
	 * stored message files under the channel's server id. The returned count comes from the final
	 * updateChannel call.
	 */
	public static int updateChannelStatus2(final ContentResolver contentResolver, final long clientChannelId, final MemberState memberState) {
		
		Cursor c = null;
		try {
			c =
					contentResolver.query(ChannelUri.CONTENT_URI,
							new String[] {ChannelColumn.CHANNEL_STATUS.getColumnName(), ChannelColumn.TYPE_CODE.getColumnName()},
							ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + " =? ", new String[] {String.valueOf(clientChannelId)}, null);
			if (c != null && c.moveToFirst()) {
				MemberState statusPrev = MemberState.fromCode(c.getInt(0));
				ChatType.fromValue(c.getInt(1));

                Logger2.logError("updateChannelStatus(), update request to change : "+statusPrev+" -> "+memberState, TAG);
            }
		} finally {
			if (c != null) c.close();
		}
		
		final ContentValues values = new ContentValues();
		values.put(ChannelColumn.CHANNEL_STATUS.getColumnName(), memberState.getCode());

		switch (memberState) {
			case LEAVED_FROM_OTHER_DEVICE:
			case EXPELLED:
				// Deletes through the application context's resolver, not the one passed in.
				final int deletedCount = ChannelDeleter.deleteChannelRowsByClientId(CommonApplication.getAppContext().getContentResolver(), clientChannelId);
				Logger2.logError("updateChannelStatus(), deletedCount:" + deletedCount, TAG);
				break;
		}
		switch (memberState) {
			case LEAVED_FROM_OTHER_DEVICE:
			case EXPELLED:
			case DESTRUCTED:
			case INVALID:
			case EXPELLED_BY_SYSTEM:
			case DESTRUCTED_BY_MIGRATION:
				MessengerStorage.deleteMessageFiles(ModuleRegistry.getInstance().getMessagingModule().getServerChannelIdOfChannel(clientChannelId));
				break;
		}
		
		return updateChannel(contentResolver, values, clientChannelId);
	}
	
	/**
	 * Collects the client channel id of every channel row whose workspace id matches. Returns an
	 * empty list, never null, when nothing matches or the query gives no cursor.
	 */
	public static ArrayList<Long> getChannelIdsOfWorkspace(ContentResolver resolver, long workspaceId, MemberState state) {
		
		long channelId = -1;
		
		Uri channelInfoUri = ChannelUri.CONTENT_URI;
		
		String selection = ChannelColumn.WORKSPACE_ID + "=?";
		String[] selectionArgs = new String[] {""+workspaceId};
		
		Cursor cursor = resolver.query(channelInfoUri, null, selection, selectionArgs, null);
		ArrayList<Long> list = new ArrayList<Long>();
		try {
			// The getCount check guards the do-while loop, which would otherwise read from an
			// empty cursor before testing moveToNext.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					channelId = cursor.getLong(cursor.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName()));
					Logger2.logDebug("updateChannelStatusByWorkspaceId " + channelId, TAG);
					list.add(channelId);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Writes the new type only when ChatType.isDirectTo allows the move from the stored type, and
	 * returns 0 otherwise. When no row is found the check is skipped and the update still runs.
	 */
	public static int updateChatType2(final ContentResolver contentResolver, final long clientChannelId, final ChatType chatType) {
		Cursor c = null;
		try {
			c =
					contentResolver.query(ChannelUri.CONTENT_URI,
							new String[] {ChannelColumn.CHANNEL_STATUS.getColumnName(), ChannelColumn.TYPE_CODE.getColumnName()},
							ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + " =? ", new String[] {String.valueOf(clientChannelId)}, null);
			if (c != null && c.moveToFirst()) {
				ChatType typePrev = ChatType.fromValue(c.getInt(1));
				//Change-request를 중단한다.
				if (!typePrev.isDirectTo(chatType)) {
					Logger2.logDebug("updateChatType(), ignore update request to change : "+typePrev+" -> "+chatType, TAG);
					// Returning here still closes the cursor, because the finally block runs.
					return 0;
				}
				Logger2.logDebug("updateChatType(), update request to change : "+typePrev+" -> "+chatType, TAG);
			}
		}
		finally {
			if (c != null) c.close();
		}
		
		final ContentValues values = new ContentValues();
		values.put(ChannelColumn.TYPE_CODE.getColumnName(), chatType.getValue());
		
		return updateChannel(contentResolver, values, clientChannelId);
	}
	
	/**
	 * Maps the message type to a video-chat state: VCHATSTART or VCHATINVITE gives VCHAT_ING, and
	 * VCHATCANCEL, VCHATEND or VCHATCHANGE gives VCHAT_NONE. Any other type, including null,
	 * returns -1 without touching the database, so -1 can be told apart from a row count of 0.
	 */
	public static int updateVChatStatus(ContentResolver contentResolver, long clientChannelId, String messageType) {
		
		VchatState status = VchatState.UNDEFINED;
		
		if (TextUtils.equals("VCHATSTART", messageType) || TextUtils.equals("VCHATINVITE", messageType)) {
			status = VchatState.VCHAT_ING;
		} else if (TextUtils.equals("VCHATCANCEL", messageType) || 
				TextUtils.equals("VCHATEND", messageType) ||
				TextUtils.equals("VCHATCHANGE", messageType)) {
			status = VchatState.VCHAT_NONE;
		} else {
			return -1;
		}
		final ContentValues values = new ContentValues();
		// The state is stored in its string form, not as an integer code.
		values.put(ChannelColumn.VC_STATUS_CODE.getColumnName(), status.getValueString());

		return updateChannel(contentResolver, values, clientChannelId);
	}
	
	/**
	 * Keeps the channel and returns false only when its last message id is above 0. A missing row
	 * or an id of 0 points it at its newest message (its messages stay) and gives a true result.
	 */
	public static boolean removeChannelIfEmpty(final ContentResolver contentResolver, final long clientChannelId) {
		
		Cursor c = null;
		try {
			c = contentResolver.query(ChannelUri.CONTENT_URI,
					new String[] {ChannelColumn.LAST_MESSAGE_ID.getColumnName()},
					ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + " = ? ",
					new String[] { String.valueOf(clientChannelId)}, null);

			if (c != null && c.moveToFirst()) {
				// A positive last message id keeps the channel and returns false before any
				// delete.
				if (c.getLong(0) > 0) return false;
			}
		} finally {
			if (c != null) c.close();
		}
		
		// Reached when no row matched or the stored last message id is 0 or below. The channel's
		// messages are removed through ChannelQueries.deleteChannelMessages, and the method
		// returns true in either case.
		ChannelQueries.deleteChannelMessages(contentResolver, clientChannelId);
		return true;
	}
	
	/**
	 * Uses the number of rows in the member query as the active member count and writes it to the
	 * channel. Returns a ChannelEntity holding only the client id and that count when the row was
	 * updated. Returns null when the channel has no members or no row was updated.
	 */
	public static ChannelEntity updateMemberCountOfChannel(ContentResolver contentResolver, long clientChannelId, boolean isUpdateTitle) {

		ChannelEntity ancestor = null;
		Cursor cursor = null;

		try {

			cursor = ChannelMemberDao.queryChannelMembers(contentResolver, clientChannelId);

			if (cursor != null && cursor.getCount() > 0/*해당 채널(room_id)의 멤버가 존재*/) {
				ContentValues values = new ContentValues();
				values.put(ChannelColumn.ACTIVE_MEMBER_COUNT.getColumnName(), cursor.getCount());
                Logger2.logWarning("updateMemberAndTitleOfChannel():"+values, "debug_title");

				if (updateChannel(contentResolver, values, clientChannelId) > 0) {
					ancestor = ChannelEntity
							.createWithClientId(clientChannelId)
							.setActiveMemberCount(cursor.getCount());
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ancestor;
	}
	
	public static int updateOptionList(ContentResolver contentResolver, long clientChannelId, ChannelOptionListEntity entity) {
		return updateOptionListWithOperations(null, contentResolver, clientChannelId, entity);
	}

	/**
	 * A null entity does nothing and returns 0. The option list is saved as the entity's JSON
	 * string through channelUpdateUri, not through the CONTENT_URI that updateChannel uses.
	 */
	public static int updateOptionListWithOperations(ArrayList<ContentProviderOperation> operations, ContentResolver contentResolver, long clientChannelId, ChannelOptionListEntity entity) {

		if (entity == null) return 0;

		ContentValues values = new ContentValues();
		values.put(ChannelColumn.OPTION_LIST.getColumnName(), entity.toJsonString());
		
		final Uri optionUpdateUri = ChannelUri.channelUpdateUri();
		final String selection = ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + " =? ";
		final String[] selectionArgs = new String[] {String.valueOf(clientChannelId)};

		if (operations != null) {
			operations.add(ContentProviderOperation
					.newUpdate(optionUpdateUri)
					.withValues(values)
					.withSelection(selection, selectionArgs)
					.build());
			// As in updateChannelWithOperations, a queued update reports 0 because nothing has run
			// yet.
			return 0;
		}
		
		return contentResolver.update(ChannelUri.channelUpdateUri(), values, ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + " =? ", new String[] {String.valueOf(clientChannelId)});
	}
	
	public static int updateProfileUrl(final ContentResolver contentResolver, final long clientChannelId, final String url) {
		
		// A null url leaves the column as it is and returns 0. An empty string is still written.
		if (url == null) return 0;

		final ContentValues values = new ContentValues();
		values.put(ChannelColumn.PROFILE_URL.getColumnName(), url);
		return contentResolver.update(ChannelUri.channelUpdateUri(), values, ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + " =? ", new String[] {String.valueOf(clientChannelId)});
	}
	
	/**
	 * Passes null values and relies on the CHANNEL_UPDATE_UNREAD_COUNT route to carry out the
	 * reset for the selected channel.
	 */
	public static int resetUnreadCount(final ContentResolver contentResolver, final long clientChannelId) {
		Uri updateUnreadCount = WorkspaceProvider.UriRoute.CHANNEL_UPDATE_UNREAD_COUNT.buildUri();
		return contentResolver.update(updateUnreadCount,
				null,
				StringUtils.concat(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName(), " = ?"),
				new String[] {String.valueOf(clientChannelId)});
	}

	/**
	 * Only queues work. With a batch it appends an update on the unread-count route whose single
	 * value is the client id, and returns 1. With a null batch it does nothing and returns 0.
	 */
	public static int resetUnreadCountWithOperations(final ArrayList<ContentProviderOperation> operations, final long clientChannelId) {
		
		Uri updateUnreadCount = WorkspaceProvider.UriRoute.CHANNEL_UPDATE_UNREAD_COUNT.buildUri();
		
		ContentValues values = new ContentValues();
		values.put(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName(), clientChannelId);
		
		boolean isOnTransaction = false;
		
		final String selection = StringUtils.concat(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName(), " = ?");
		final String[] selectionArgs = new String[] {String.valueOf(clientChannelId)};

		if (operations != null) {
			operations.add(ContentProviderOperation
					.newUpdate(updateUnreadCount)
					.withValues(values)
					.withSelection(selection, selectionArgs)
					.build());
			isOnTransaction = true;
		}
		
		return isOnTransaction ? 1 : 0;
	}
	
	/**
	 * Writes the color, introduction and title into the workspace row with the given server
	 * workspace id, using the application's resolver. Null arguments are stored as nulls. Returns
	 * true when at least one row changed.
	 */
	public static boolean updateWorkspaceInfo(long workspaceId, String workspaceColor, String introduction, String titleName) {

		boolean isSuccess = false;

		ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
		Uri uri = WorkspaceProvider.UriRoute.WORKSPACE.buildUri();
		
		ContentValues values = new ContentValues();
		values.put(String.valueOf(WorkspaceField.WORKSPACE_COLOR), workspaceColor);
		values.put(String.valueOf(WorkspaceField.WORKSPACE_INTRODUCTION), introduction);
		values.put(String.valueOf(WorkspaceField.TITLE_NAME), titleName);
		
		String selection = WorkspaceField.SERVER_WORKSPACE_ID.getValue() + " = ?";
		String[] selectionArgs = new String[] {String.valueOf(workspaceId)};
		
		int updateCount = contentResolver.update(uri, values, selection, selectionArgs);
		if (updateCount > 0) {
			isSuccess = true;
		}
		return isSuccess;
	}
}
