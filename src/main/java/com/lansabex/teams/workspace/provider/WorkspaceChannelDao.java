/*
 * Reads and writes workspace, channel, channel member, message and user rows, either through the
 * application's ContentResolver on provider URIs or directly on an SQLiteDatabase passed in by the
 * caller. Resolver methods run their cascades as chains of separate calls: expelling or removing
 * members lowers the channel's ACTIVE_MEMBER_COUNT through the count getters, and workspace
 * removal deletes members, then channels, then the workspace row. The database methods wrap each
 * unit of work in a transaction, and the get-or-make queries look for a row, insert a default one
 * on a miss inside that transaction, and query again after it ends. Several provider-facing
 * methods read their inputs by position from selectionArgs, so callers must keep the order each
 * one expects.
 */
package com.lansabex.teams.workspace.provider;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.workspace.LeaveChannelWorkspaceRequestEntry;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.core.module.messaging.ReadState;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.workspace.message.ChannelEntity;
import com.lansabex.teams.workspace.message.ChannelOptionListEntity;

import java.util.ArrayList;

import unnamed.AccountStatus;
import unnamed.ChannelMemberTable;
import unnamed.ChannelMemberRole;
import unnamed.ChannelColumn;
import unnamed.ChannelMemberColumn;
import unnamed.MessageColumn;
import unnamed.MessageQueries;
import unnamed.ChatEncryptionService;
import unnamed.ChannelMessageUris;
import unnamed.UserProfileField2;
import unnamed.WorkspaceField;
import unnamed.FeatureFlag3;
import unnamed.AppUtil;
import unnamed.WorkspaceContract;
import unnamed.QueryBuilder;
import unnamed.ModuleRegistry;
import unnamed.ChannelUri;
import unnamed.ChannelSqlQueries;
import unnamed.Logger2;
import unnamed.MessageEvents;
import unnamed.StringUtils;
import unnamed.MessengerStorage;
import unnamed.MemberStatus;
import unnamed.ConnectionType;

public class WorkspaceChannelDao {
	/**
	 * Log tag passed to the Logger2 calls of this class, except the leave-flow logs, which pass
	 * their own tag.
	 */
	public static final String TAG = "a";

	/**
	 * Outcome of insertOrUpdateMessage, which returns RESULT_SUCCESS_INSERT for a new row,
	 * RESULT_SUCCESS_UPDATE when a stored row was rewritten, and RESULT_FAIL otherwise, including
	 * when a stored row needed no change.
	 */
	public enum MessageSaveResult {
		RESULT_FAIL_INSERT(-2),
		RESULT_FAIL_UPDATE(-1),
		RESULT_FAIL(0),
		RESULT_SUCCESS_INSERT(1),
		RESULT_SUCCESS_UPDATE(2);

		private MessageSaveResult(int value) {
		}
	}

	public WorkspaceChannelDao() {
	}

	/**
	 * Looks up the tenant id of the workspace whose server workspace id equals lWorkspaceId,
	 * reading only the first matching row. Returns 0 when no row matches or the provider returns
	 * no cursor. A null Long becomes the text "null" through String.valueOf, which is then bound
	 * as the argument.
	 */
	public static long getWorkspaceTenantId(Long lWorkspaceId) {
		long nTanantId = 0;
		Cursor cursor = null;
		String[] columns = { WorkspaceField.WORKSPACE_TENANT_ID.getValue() };
		String where = WorkspaceField.SERVER_WORKSPACE_ID + "= ?";
		String[] selectionArgs = { String.valueOf(lWorkspaceId) };
		ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();

		try {
			cursor = resolver.query(WorkspaceContract.baseUri, columns, where, selectionArgs, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				nTanantId = cursor.getLong(cursor.getColumnIndex(WorkspaceField.WORKSPACE_TENANT_ID.getValue()));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return nTanantId;
	}

	/**
	 * 워크스페이스 소속 유저들의 채널멤버 삭제
	 */
	@SuppressWarnings("unused")
	public static boolean deleteWorkspaceMembers(ContentResolver resolver, long wsId, boolean isSelf) {
		// Deletes every channel_memb row of the workspace. With isSelf false it then removes the
		// workspace's channels and the workspace row through deleteWorkspaceAndChannels, and
		// returns that method's result. A delete count of 0 still passes the nDelete >= 0 check,
		// so with isSelf true the result is true even when no member rows existed.
		boolean bResult = false;
		int nDelete = 0;

		String where = ChannelMemberColumn.WORKSPACE_ID + "=?";
		String[] selectionArgs = { String.valueOf(wsId) };

		nDelete = resolver.delete(ChannelMemberTable.CONTENT_URI, where, selectionArgs);
		if (nDelete >= 0) {
			if (isSelf) {
				bResult = true;
			} else {
				bResult = deleteWorkspaceAndChannels(resolver, wsId);
			}
		}

		return bResult;

	}

	/**
	 * Returns the WORKSPACE_ID of the channel with this client channel id. Column 0 is read
	 * because the projection holds only that column. Returns 0 when no row matches or the query
	 * returns null.
	 */
	public static long getWorkspaceIdByClientChannel(ContentResolver resolver, long clientChannelId) {
		long workspaceId = 0;
		Cursor cursor = resolver.query(ChannelUri.CONTENT_URI, new String[] { ChannelColumn.WORKSPACE_ID.getColumnName() },
				ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + " =? ", new String[] { String.valueOf(clientChannelId) }, null);

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					workspaceId = cursor.getLong(0);
				}
			} finally {
				cursor.close();
			}
		}

		return workspaceId;
	}

	/**
	 * 워크스페이스 소속 유저들의 채널멤버 추방
	 */
	@SuppressWarnings("unused")
	public static boolean expelWorkspaceMembers(ContentResolver resolver, long workspaceId, ArrayList<Long> expelMemberIds, Long clientChannelID) {
		// Marks the listed users as EXPELLED in the workspace's channel_memb rows; this is a
		// status update, not a delete. When at least one row changed, the active member count of
		// clientChannelID is lowered by the full list size, even if fewer rows matched. Each id
		// becomes one bound placeholder, so ids [7, 9] give "IN (?,?)" with args {"7","9"}. The
		// workspace id is concatenated into the SQL text.
		boolean bResult = false;
		int nDelete = 0;

		Uri uri = ChannelMemberTable.CONTENT_URI;

		// Capacity hint of one '?' plus one ',' per id.
		StringBuilder selectionBuilder = new StringBuilder(expelMemberIds.size() * 2);
		String strInPlaceHolder;
		String selectionSpecs[] = new String[expelMemberIds.size()];

		for (int i = 0; i < expelMemberIds.size(); i++) {
			if (i > 0) {
				selectionBuilder.append(",");
			}

			selectionBuilder.append("?");
			selectionSpecs[i] = String.valueOf(expelMemberIds.get(i));
		}

		strInPlaceHolder = selectionBuilder.toString();

		String where = ChannelMemberColumn.WORKSPACE_ID + "=" + workspaceId + " AND "
				+ ChannelMemberColumn.MEMBER_USER_ID + " IN (" + strInPlaceHolder + ")";

		ContentValues values = new ContentValues();
		values.put(ChannelMemberColumn.MEMBER_STATUS.getColumnName(), AccountStatus.EXPELLED.getLabel());

		nDelete = resolver.update(uri, values, where, selectionSpecs);

		if (nDelete > 0) {
			bResult = true;
			decrementActiveMemberCountBy(clientChannelID, expelMemberIds.size());
		}

		return bResult;
	}

	/**
	 * 채널 소속 유저들의 추방
	 */
	public static boolean expelChannelMembers(ContentResolver resolver, long channelId, ArrayList<Long> expelMemberIds) {
		// Uses the same placeholder building and EXPELLED status update as expelWorkspaceMembers,
		// but only on rows whose CHANNEL_ID equals channelId. When any row changed, that same
		// channelId is passed to decrementActiveMemberCountBy, which matches it against the
		// CLIENT_CHANNEL_ID column, and the count drops by the list size.
		boolean bResult = false;
		int nDelete = 0;

		Uri uri = ChannelMemberTable.CONTENT_URI;

		StringBuilder selectionBuilder = new StringBuilder(expelMemberIds.size() * 2);
		String strInPlaceHolder;
		String selectionSpecs[] = new String[expelMemberIds.size()];

		for (int i = 0; i < expelMemberIds.size(); i++) {
			if (i > 0) {
				selectionBuilder.append(",");
			}

			selectionBuilder.append("?");
			selectionSpecs[i] = String.valueOf(expelMemberIds.get(i));
		}

		strInPlaceHolder = selectionBuilder.toString();

		String where = ChannelMemberColumn.CHANNEL_ID + "=" + channelId + " AND "
				+ ChannelMemberColumn.MEMBER_USER_ID + " IN (" + strInPlaceHolder + ")";

		ContentValues values = new ContentValues();
		values.put(ChannelMemberColumn.MEMBER_STATUS.getColumnName(), AccountStatus.EXPELLED.getLabel());

		nDelete = resolver.update(uri, values, where, selectionSpecs);

		if (nDelete > 0) {
			bResult = true;
			decrementActiveMemberCountBy(channelId, expelMemberIds.size());
		}

		return bResult;
	}

	/**
	 * Immediate form of addUpdateChannelOperation: the null operations list makes it run the
	 * update now and return the changed row count.
	 */
	public static int updateChannelByClientId(ContentResolver cr, ContentValues values, long clientChannelId) {
		return addUpdateChannelOperation(null, cr, values, clientChannelId);
	}

	/**
	 * Updates the channel row with this client channel id. With a non-null list the update is only
	 * appended as a ContentProviderOperation for a later applyBatch, and 0 is returned, so the
	 * result says nothing about matching rows. With null the update runs through cr and the
	 * affected row count is returned.
	 */
	public static int addUpdateChannelOperation(ArrayList<ContentProviderOperation> operations, ContentResolver cr, ContentValues values, long clientChannelId) {
		Uri uri = ChannelUri.CONTENT_URI;
		String where = ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + " = ?";
		String selectionArgs[] = new String[] { String.valueOf(clientChannelId) };

		if (operations != null) {
			operations.add(ContentProviderOperation.newUpdate(uri).withValues(values).withSelection(where, selectionArgs).build());
			return 0;
		} else {
			return cr.update(uri, values, where, selectionArgs); // TODO consider using batches from applyBatch() instead.
		}
	}

	/**
	 * 멤버 삭제시 카운트 감소 client channelId기준
	 */
	public static int decrementActiveMemberCountBy(long clientChannelID, int decount) {
		// Reads the current count, subtracts decount and writes the result back; the read and the
		// write are separate provider calls with no transaction around them. The write is skipped,
		// returning 0, when the stored count is 0 or the channel row is missing. The result is not
		// clamped: a count of 3 with decount 5 stores -2.
		int nActiveCount = getActiveMemberCountByClientChannel(clientChannelID);
		int nRet = 0;

		if (nActiveCount > 0) {
			ContentValues values = new ContentValues();
			values.put(ChannelColumn.ACTIVE_MEMBER_COUNT.getColumnName(), nActiveCount - decount);

			String where = ChannelColumn.CLIENT_CHANNEL_ID + " = ?";
			String[] selectionArgs = new String[] { String.valueOf(clientChannelID) };

			nRet = CommonApplication.getAppContext().getContentResolver().update(ChannelUri.CONTENT_URI, values, where, selectionArgs);
		}

		return nRet;
	}

	/**
	 * 멤버 삭제시 카운트 감소 channelId기준
	 * @param sessionId : Server channel ID
	 * @return
	 */
	public static int decrementActiveMemberCount(long sessionId) {
		// Writes the stored count minus one, keyed by server channel id, without the
		// positive-count check of decrementActiveMemberCountBy, so a stored 0 becomes -1. When no
		// channel matches, the read yields 0 and the update changes no rows, returning 0.
		int nActiveCount = getActiveMemberCountByServerChannel(sessionId);

		ContentValues values = new ContentValues();
		values.put(ChannelColumn.ACTIVE_MEMBER_COUNT.getColumnName(), nActiveCount - 1);

		String where = ChannelColumn.SERVER_CHANNEL_ID + " = ?";
		String[] selectionArgs = new String[] { String.valueOf(sessionId) };

		return CommonApplication.getAppContext().getContentResolver().update(ChannelUri.CONTENT_URI, values, where, selectionArgs);
	}

	public static boolean deleteChannel(ContentResolver resolver, Long clientChannelID, Long wsId) {
		// Removes the channel row by client channel id. Returns true whatever the delete count is,
		// and wsId is not part of the selection.
		resolver.delete(ChannelUri.CONTENT_URI, ChannelColumn.CLIENT_CHANNEL_ID + "=?", new String[] { String.valueOf(clientChannelID) });
		return true;
	}

	/**
	 * 채널 방장 update
	 * 
	 * @param sessionId
	 *            : Server Channel ID
	 * @param newHost
	 *            : 새 방장 user ID
	 * @return
	 */
	public static boolean updateChannelOwner(ContentResolver resolver, Long sessionId, Long wsId, Long oldHost, Long newHost) {
		// Changes the owner only while the row's current owner is still oldHost, so a repeated or
		// out-of-date transfer matches no row and returns false. The channel is matched by server
		// channel id and workspace id together.
		Uri uri = ChannelUri.CONTENT_URI;

		String where = ChannelColumn.SERVER_CHANNEL_ID + "= ?"
				+ " AND " + ChannelColumn.WORKSPACE_ID + " = ?"
				+ " AND " + ChannelColumn.CHANNEL_OWNER_USER + " = ?";
		String[] selectionArgs = new String[] { String.valueOf(sessionId),
				String.valueOf(wsId), String.valueOf(oldHost) };

		ContentValues values = new ContentValues();
		values.put(ChannelColumn.CHANNEL_OWNER_USER.getColumnName(), newHost);

		int nResult = resolver.update(uri, values, where, selectionArgs);

		return nResult > 0;
	}

	/**
	 * workspace 호스트 update
	 */
	public static int updateWorkspaceOwner(ContentResolver resolver, Long wsId, Long newOwner) {
		// Sets the owner of the workspace matched by server workspace id, with no check on the
		// previous owner. Returns the affected row count.
		Uri uri = WorkspaceContract.baseUri;

		String where = WorkspaceField.SERVER_WORKSPACE_ID + "= ?";

		String[] selectionArgs = new String[] { String.valueOf(wsId) };

		ContentValues values = new ContentValues();
		values.put(WorkspaceField.WORKSPACE_OWNER_USER.getValue(), newOwner);

		int nResult = resolver.update(uri, values, where, selectionArgs);

		return nResult;
	}

	public static boolean updateWorkspaceOwnerAndChannels(ContentResolver resolver, Long wsId, Long oldHost, Long newHost) {
		// Runs two updates with no transaction around them. The workspace owner changes only if it
		// is still oldHost, while every default channel (IS_DEFAULT = 1) of the workspace gets
		// newHost whether or not the first update matched. Always returns true.
		Uri uri = WorkspaceContract.baseUri;

		String where = WorkspaceField.SERVER_WORKSPACE_ID + "= ?"
				+ " AND " + WorkspaceField.WORKSPACE_OWNER_USER + " = ?";

		String[] selectionArgs = new String[] { String.valueOf(wsId), String.valueOf(oldHost) };

		ContentValues values = new ContentValues();
		values.put(WorkspaceField.WORKSPACE_OWNER_USER.getValue(), newHost);

		resolver.update(uri, values, where, selectionArgs);

		uri = ChannelUri.CONTENT_URI;

		where = ChannelColumn.WORKSPACE_ID + "= ?"
				+ " AND " + ChannelColumn.IS_DEFAULT + " = ?";
		selectionArgs = new String[] { String.valueOf(wsId), String.valueOf(1) };

		ContentValues channelValues = new ContentValues();
		channelValues.put(ChannelColumn.CHANNEL_OWNER_USER.getColumnName(), newHost);

		resolver.update(uri, channelValues, where, selectionArgs);

		return true;
	}

	/**
	 * Workspace 삭제
	 */
	public static boolean deleteWorkspaceAll(ContentResolver resolver, long wsId) {
		// Full removal path through deleteWorkspaceMembers with isSelf false: member rows first,
		// then channels, then the workspace row.
		return deleteWorkspaceMembers(resolver, wsId, false);
	}

	/**
	 * workspace Tuple삭제
	 */
	public static boolean deleteWorkspaceRow(ContentResolver resolver, long wsId) {
		// Deletes the workspace row by server workspace id; returns true only if at least one row
		// was removed.
		boolean bResult = false;
		int nDelete = 0;

		Uri uri = WorkspaceContract.baseUri;
		String where = WorkspaceField.SERVER_WORKSPACE_ID + "=?";
		String[] selectionArgs = { String.valueOf(wsId) };

		nDelete = resolver.delete(uri, where, selectionArgs);

		if (nDelete > 0) {
			bResult = true;
		}

		return bResult;
	}

	/**
	 * Deletes all channels of the workspace and only then the workspace row. If the workspace has
	 * no channel rows, the delete count is 0, the workspace row is kept and the result is false.
	 */
	public static boolean deleteWorkspaceAndChannels(ContentResolver resolver, long wsId) {
		boolean bResult = false;
		int nDelete = 0;

		Uri uri = ChannelUri.CONTENT_URI;
		String where = ChannelColumn.WORKSPACE_ID + "=?";
		String[] selectionArgs = { String.valueOf(wsId) };

		nDelete = resolver.delete(uri, where, selectionArgs);

		if (nDelete > 0) {
			bResult = deleteWorkspaceRow(resolver, wsId);
		}

		return bResult;
	}

	public static void deleteChannelsOfWorkspace(ContentResolver resolver, long wsId) {
		// Removes only non-default channels (IS_DEFAULT = 0), so the workspace's default channel
		// stays in place.
		resolver.delete(ChannelUri.CONTENT_URI, ChannelColumn.WORKSPACE_ID + "=? AND " + ChannelColumn.IS_DEFAULT + "=?",
					new String[] { String.valueOf(wsId), "0" });
	}

	/**
	 * @param sessionId
	 *            삭제할 워크스페이스의 기본 채널 client channel ID
	 * @return 업데이트된 워크스페이스 수, 기본 채널이 아니면 -1
	 */
	@SuppressWarnings("unused")
	public static int markWorkspaceDeletedByChannel(ContentResolver resolver, long sessionId) {
		// Soft-deletes a workspace through its default channel. It looks up the channel by client
		// channel id and returns -1 when the channel is not the default one. Otherwise it removes
		// the workspace's non-default channels and sets IS_DELETED = 1 on the workspace row,
		// keeping both that row and the default channel. When no channel matches, the channel
		// delete is skipped, but the flag update still runs with workspace id 0.
		String where = "";
		Cursor cursor = null;
		long lWorkspaceId = 0;
		boolean isOriginWorkspace = false;

		cursor = resolver.query(ChannelUri.CONTENT_URI,
					new String[] { ChannelColumn.IS_DEFAULT.getColumnName(), ChannelColumn.WORKSPACE_ID.getColumnName() },
					ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + " =? ", new String[] { String.valueOf(sessionId) }, null);

		try {
			if (cursor != null && cursor.moveToFirst()) {
				// Column 0 is IS_DEFAULT and column 1 is WORKSPACE_ID, following the projection
				// order.
				isOriginWorkspace = (cursor.getInt(0) == 1);
				lWorkspaceId = cursor.getLong(1);

				if (!isOriginWorkspace) {
					// Returning inside the try block still runs the finally block, so the cursor
					// is closed on this path too.
					return -1;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		if (isOriginWorkspace) {
			deleteChannelsOfWorkspace(resolver, lWorkspaceId);
		}

		// 삭제할 워크스페이스 조회
		where = WorkspaceField.SERVER_WORKSPACE_ID + "=?";
		String[] selectionArgs = { String.valueOf(lWorkspaceId) };

		// 워크스페이스 삭제 플래그를 업데이트함
		ContentValues values = new ContentValues();
		values.put(WorkspaceField.IS_DELETED.getValue(), 1);

		int nDeleted = resolver.update(WorkspaceContract.baseUri, values, where, selectionArgs);


		return nDeleted;
	}

	public static int markWorkspaceDeleted(ContentResolver resolver, String workspaceIds) {
		// The whole string is bound as one argument to "=?", so it must hold a single id. A
		// comma-separated list would be compared as one literal value.
		String where = WorkspaceField.SERVER_WORKSPACE_ID + "=?";
		String[] selectionArgs = { workspaceIds };

		// 워크스페이스 삭제 플래그를 업데이트함
		ContentValues values = new ContentValues();
		values.put(WorkspaceField.IS_DELETED.getValue(), 1);

		int nDeleted = resolver.update(WorkspaceContract.baseUri, values, where, selectionArgs);

		return nDeleted;
	}

	/**
	 * Collects the server channel ids of all channels in the given workspaces, using a placeholder
	 * IN list built the same way as in the expel methods. Returns an empty list when nothing
	 * matches or the query returns null. It uses the application context's resolver rather than
	 * one passed in.
	 */
	public static ArrayList<Long> getChannelIdsByWorkspaces(ArrayList<Long> workspaceIds) {
		ArrayList<Long> sessionIds = new ArrayList<Long>();
		Cursor cursor = null;

		Uri uri = ChannelUri.CONTENT_URI;

		StringBuilder selectionBuilder = new StringBuilder(workspaceIds.size() * 2);
		String strInPlaceHolder;
		String selectionSpecs[] = new String[workspaceIds.size()];

		for (int i = 0; i < workspaceIds.size(); i++) {
			if (i > 0) {
				selectionBuilder.append(",");
			}

			selectionBuilder.append("?");
			selectionSpecs[i] = String.valueOf(workspaceIds.get(i));
		}

		strInPlaceHolder = selectionBuilder.toString();

		String[] columns = { ChannelColumn.SERVER_CHANNEL_ID.getColumnName() };
		String where = ChannelColumn.WORKSPACE_ID + " IN (" + strInPlaceHolder + ")";
		String[] selectionArgs = selectionSpecs;
		ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();

		cursor = resolver.query(uri, columns, where, selectionArgs, null);

		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						long sessionId = cursor.getLong(cursor.getColumnIndex(ChannelColumn.SERVER_CHANNEL_ID.getColumnName()));
						sessionIds.add(sessionId);
						cursor.moveToNext();
					}
				}
			} finally {
				cursor.close();
			}
		}
		return sessionIds;
	}

	/**
	 * @param clientChannelID
	 *            : Client Channel ID
	 * @return int : active count
	 */
	public static int getActiveMemberCountByClientChannel(long clientChannelID) {
		// Returns the channel's active member count, or 0 with a debug log when the row is
		// missing. To callers such as decrementActiveMemberCountBy, a stored 0 and a missing row
		// look the same.
		Cursor cursor = null;
		String[] columns = { ChannelColumn.ACTIVE_MEMBER_COUNT.getColumnName() };
		String where = ChannelColumn.CLIENT_CHANNEL_ID + "= ?";
		String selectionArgs[] = { String.valueOf(clientChannelID) };
		ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();

		cursor = resolver.query(ChannelUri.CONTENT_URI, columns, where, selectionArgs, null);

		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				return cursor.getInt(cursor.getColumnIndex(ChannelColumn.ACTIVE_MEMBER_COUNT.getColumnName()));
			} else {
				Logger2.logDebug("Channel Count not found", TAG);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * @param sessionId : Server Channel ID
	 * @return int : active count
	 */
	public static int getActiveMemberCountByServerChannel(long sessionId) {
		// Server-channel-id counterpart used by decrementActiveMemberCount, with the same 0
		// fallback when no row is found.
		Cursor cursor = null;
		String[] columns = { ChannelColumn.ACTIVE_MEMBER_COUNT.getColumnName() };
		String where = ChannelColumn.SERVER_CHANNEL_ID + "= ?";
		String selectionArgs[] = { String.valueOf(sessionId) };
		ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();

		try {
			cursor = resolver.query(ChannelUri.CONTENT_URI, columns, where, selectionArgs, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				return cursor.getInt(cursor.getColumnIndex(ChannelColumn.ACTIVE_MEMBER_COUNT.getColumnName()));
			} else {
				Logger2.logDebug("Channel Count not found", TAG);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * @param channelId
	 *            : Channel ID
	 * @return Member ID List
	 */
	public static ArrayList<Long> getChannelMemberIds(Long channelId) {
		// Lists MEMBER_USER_ID of every channel_memb row whose CHANNEL_ID matches, in cursor
		// order. The list is empty when nothing matches.
		Cursor cursor = null;
		ArrayList<Long> memberIDList = new ArrayList<Long>();

		String[] columns = { ChannelMemberColumn.MEMBER_USER_ID.getColumnName() };
		String where = ChannelMemberColumn.CHANNEL_ID + "= ?";
		String selectionArgs[] = { String.valueOf(channelId) };
		ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();

		cursor = resolver.query(ChannelMemberTable.CONTENT_URI, columns, where, selectionArgs, null);

		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						long memberId = cursor.getLong(cursor.getColumnIndex(ChannelMemberColumn.MEMBER_USER_ID.getColumnName()));
						memberIDList.add(memberId);
						cursor.moveToNext();
					}
				}
			} finally {
				cursor.close();
			}
		}
		Logger2.logDebug("Server Channel Id not found", TAG);
		return memberIDList;
	}

	public static int updateChannelMember(SQLiteDatabase db, ContentValues values, String where, String[] selectionArgs) {
		// The selection is always built here as CHANNEL_ID = ? AND MEMBER_USER_ID = ?, so
		// selectionArgs must hold the channel id and then the member user id, in that order.
		db.beginTransaction(); // BEGIN_INCLUDE(transaction)

		int numRows = 0;
		try {
			String channelIdWhere = StringUtils.concat(ChannelMemberColumn.CHANNEL_ID.getColumnName(), " =? ", "AND ", ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), " =?");
			numRows = db.update("channel_memb", values, channelIdWhere, selectionArgs);

			db.setTransactionSuccessful(); // marks the successful end of a transaction

		} finally {
			db.endTransaction();
		}

		return numRows;
	}

	public static int updateChannelMemberCount(SQLiteDatabase db, ContentValues values, String where, String[] selectionArgs) {
		// Recounts the channel_memb rows of the channel in selectionArgs and stores that number in
		// ACTIVE_MEMBER_COUNT of the channel rows matched by where. The count has no status
		// filter, so 4 member rows including one EXPELLED store 4. The same selectionArgs are
		// bound to both statements, so they must hold only the channel id, and where must use
		// exactly one placeholder.
		db.beginTransaction();

		Cursor cursor = null;
		int numRows = 0;
		try {
			// 1. query member count from channel_memb
			String[] columns = { ChannelMemberColumn.ID.getColumnName() };
			String channelIdWhere = StringUtils.concat(ChannelMemberColumn.CHANNEL_ID.getColumnName(), " = ?");
			cursor = db.query("channel_memb", // Which table to query
						columns, channelIdWhere, selectionArgs, null, null, null);

			// 2. update member count of channel
			if (cursor != null) {
				int rows = cursor.getCount();
				ContentValues insertValues = new ContentValues();
				insertValues.put(ChannelColumn.ACTIVE_MEMBER_COUNT.getColumnName(), rows);
				numRows = db.update("channel", insertValues, where, selectionArgs);
			}

			db.setTransactionSuccessful(); // marks the successful end of a
											// transaction
		} finally {
			db.endTransaction(); // commits all the changes that were made
									// during the time between the method calls.

			// 3. release cursor
			if (cursor != null) {
				cursor.close();
			}
		} // END_INCLUDE(transaction)
		return numRows;
	}

	public static int updateUnreadMessageCount(SQLiteDatabase db, ContentValues values, String where, String[] selectionArgs) {
		// Recomputes the unread count from channel_msg instead of adjusting it. It counts the
		// channel's messages that were sent by someone other than the current user, are not SYSTEM
		// type, have MULTI_PARENT_MSG_ID 0, are UNREAD and are not successfully recalled, then
		// stores that count in UNREAD_MESSAGE_COUNT. Returns 0 and writes nothing when no
		// lifecycle module is registered, because the current user id is needed.
		ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
		if (lifecycleModule == null) {
			return 0;
		}

		Cursor cursor = null;
		int numRows = 0;

		db.beginTransaction(); // BEGIN_INCLUDE(transaction)
		try {
			// 1. unread message count
			String[] columns = { MessageColumn.MESSAGE_ID.getColumnName() };

			// The constants and the user id are concatenated into the SQL text, and only the
			// client channel id is bound, so selectionArgs must carry that one value; the channel
			// update's where reuses it.
			String unreadWhere = StringUtils.concat(
					MessageColumn.SENDER.getColumnName(), " != ", String.valueOf(lifecycleModule.getUserId()), " AND ",
					MessageColumn.TYPE_CODE.getColumnName(), " != ", String.valueOf(MessageType.SYSTEM.getCode()), " AND ",
					MessageColumn.MULTI_PARENT_MSG_ID.getColumnName(), " = ", String.valueOf(0), " AND ",
					MessageColumn.READ_ACK.getColumnName(), " = ", String.valueOf(ReadState.UNREAD.getValue()), " AND ",
					MessageColumn.RECALL.getColumnName(), " != ", String.valueOf(RecallState.RECALL_SUCCESS.getCode()), " AND ",
					MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), " = ?");
			cursor = db.query("channel_msg", // Which table to query
						columns, unreadWhere, selectionArgs, null, null, null);

			// 2. update count of channel
			if (cursor != null) {
				int rows = cursor.getCount();
				ContentValues insertValues = new ContentValues();
				insertValues.put(ChannelColumn.UNREAD_MESSAGE_COUNT.getColumnName(), rows);
				numRows = db.update("channel", insertValues, where, selectionArgs);
			}

			db.setTransactionSuccessful(); // marks the successful end of a
											// transaction

		} finally {
			db.endTransaction(); // commits all the changes that were made
									// during the time between the method calls.
			// 3. release cursor
			if (cursor != null) {
				cursor.close();
			}
		} // END_INCLUDE(transaction)

		return numRows;
	}

	public static void leaveChannelWorkspace(ContentResolver resolver, LeaveChannelWorkspaceRequestEntry req) {
		// Entry point of the leave flow; deleteChannelForLeave runs the whole cascade.
		WorkspaceChannelDao.deleteChannelForLeave(resolver, req);
	}

	public static void deleteChannelForLeave(ContentResolver resolver, LeaveChannelWorkspaceRequestEntry req) {
		// Deletes the channel row by req.clientChannelId. Only when a row was removed does it post
		// a DELETE_DB channel event, remove the owner's member row (which also lowers the count)
		// and delete the message files stored under req.channelId. When the channel row is already
		// gone, none of these follow, so a repeated leave changes nothing.
		int nDelete = 0;

		String where = ChannelColumn.CLIENT_CHANNEL_ID + " = ?";
		String selectionArgs[] = { String.valueOf(req.clientChannelId) };

		nDelete = resolver.delete(ChannelUri.CONTENT_URI, where, selectionArgs);

		if (nDelete > 0) {
			MessageEvents.ChannelEvent event = new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.DELETE_DB,
					ChannelEntity.createWithClientId(req.clientChannelId.longValue()));
			MessageEvents.getEventBus().post(event);

			Logger2.logVerbose("DB ==> Remove member from Channel = ", "LeaveWorkspace");

			WorkspaceChannelDao.deleteChannelMemberForLeave(resolver, req);

			MessengerStorage.deleteMessageFiles(req.channelId);
		}
	}

	public static void deleteChannelMemberForLeave(ContentResolver resolver, LeaveChannelWorkspaceRequestEntry req) {
		// Removes the membership of req.ownerUserId. CHANNEL_ID is matched against
		// req.clientChannelId, while the count decrement that follows is keyed by req.channelId as
		// a server channel id. The decrement runs only when a member row was deleted.
		int nDelete = 0;
		String where = ChannelMemberColumn.MEMBER_USER_ID + " = ?" + " AND " + ChannelMemberColumn.CHANNEL_ID + "=?";
		String selectionArgs[] = { String.valueOf(req.ownerUserId), String.valueOf(req.clientChannelId) };

		nDelete = resolver.delete(ChannelMemberTable.CONTENT_URI, where, selectionArgs);

		if (nDelete > 0) {
			Logger2.logVerbose("DB ==> Remove member from Channel = ", "LeaveWorkspace");
			decrementActiveMemberCount(req.channelId);
		}
	}

	/**
	 * 채널 삭제
	 */
	public static boolean deleteChannelMembership(ContentResolver resolver, Long wsId, Long channelId, Long clientChannelId, Long userId,
			boolean isWorkspace) {

		// Message files are deleted before any row is touched, so they are gone even if a later
		// database step fails. For a channel (isWorkspace false) it deletes the channel's member
		// rows in that workspace and then the channel row, and deleteChannel reports true whatever
		// it removed. For a workspace it runs the full removal of deleteWorkspaceMembers with
		// isSelf false.
		MessengerStorage.deleteMessageFiles(channelId);

		if (!isWorkspace) {
			// ChatRoome Member Table Tuple 삭제
			int nRet = resolver.delete(ChannelMemberTable.CONTENT_URI, ChannelMemberColumn.CHANNEL_ID + "=? AND "
						+ ChannelMemberColumn.WORKSPACE_ID + "=?",
						new String[] { String.valueOf(clientChannelId), String.valueOf(wsId) });

			if (nRet >= 0) {
				if (deleteChannel(resolver, clientChannelId, wsId)) {
					return true;
				}
			}
		} else {
			return deleteWorkspaceMembers(resolver, wsId, false);
		}
		return false;
	}

	/**
	 * 워크스페이스 회원관리시 Update
	 *
	 * @param resolver
	 * @param values
	 * @param wsId
	 * @return
	 */
	public static int updateWorkspaceByClientId(ContentResolver resolver, ContentValues values, long wsId) {
		// Immediate form of addUpdateWorkspaceOperation. The row is matched by
		// CLIENT_WORKSPACE_ID, not by the server id that the other workspace updates use.
		return addUpdateWorkspaceOperation(null, resolver, values, wsId);
	}

	public static int addUpdateWorkspaceOperation(ArrayList<ContentProviderOperation> contentProviderOperations, ContentResolver resolver, ContentValues values, long workspaceId) {
		// Same batch-or-run pattern as addUpdateChannelOperation: with a list the update is queued
		// and 0 is returned; with null it runs at once and the row count is returned.
		Uri uri = WorkspaceContract.baseUri;
		String where = WorkspaceField.CLIENT_WORKSPACE_ID.getValue() + " = ?";
		String selectionArgs[] = new String[] { String.valueOf(workspaceId) };

		if (contentProviderOperations != null) {
			contentProviderOperations.add(ContentProviderOperation.newUpdate(uri).withValues(values).withSelection(where, selectionArgs).build());
			return 0;
		} else {
			return resolver.update(uri, values, where, selectionArgs); // TODO consider using batches from applyBatch() instead.
		}
	}

	public static long upsertChannelMemberFromValues(SQLiteDatabase db, ContentValues values) {
		// A missing user id defaults to 0 and a missing channel id to -1. The upsert runs only
		// when both differ from 0, passing LOCAL_NAME (empty if absent) for the user profile step.
		// Otherwise it logs only when verbose logging is on and returns 0.
		long userId = values.containsKey(ChannelMemberColumn.MEMBER_USER_ID.getColumnName()) ? values.getAsLong(ChannelMemberColumn.MEMBER_USER_ID.getColumnName()) : 0;
		long channelId = values.containsKey(ChannelMemberColumn.CHANNEL_ID.getColumnName()) ? values.getAsLong(ChannelMemberColumn.CHANNEL_ID.getColumnName()) : -1;

		if (userId != 0 && channelId != 0) {
			UserProfileField2 localName = UserProfileField2.LOCAL_NAME;
			String userLocalName = values.containsKey(localName.getValue()) ? values.getAsString(localName.getValue()) : "";
			return upsertChannelMember(db, channelId, userId, userLocalName, values);
		} else {
			if (Logger2.isVerboseEnabled()) {
				Logger2.logWarning("Invalid parameter", TAG);
			}
		}

		return 0;
	}
	
	public static long insertChannelMember(SQLiteDatabase db, long channelId, long wsId, int type) {
		// get user info
		ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
		if (lifecycleModule == null) {
			return -1;
		}

		long userId = lifecycleModule.getUserId();
		String localName = ModuleRegistry.getInstance().getBuddyModule().getMyName();
		// A non-empty own name is encrypted when local DB encryption is enabled and a security
		// module exists, so in that mode the tusr local name written by upsertChannelMember is
		// ciphertext. updateReadWaterMark decrypts it for that reason.
		if (!TextUtils.isEmpty(localName) && FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled()) {
			ChatEncryptionService security = ModuleRegistry.getInstance().getSecurityModule();
			if (security != null) {
				localName = security.encryptMsg(localName);
			}
		}

		// 3. insert a new channel member
		ContentValues values = new ContentValues();
		values.put(ChannelMemberColumn.CHANNEL_ID.getColumnName(), channelId);
		values.put(ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), userId);
		values.put(ChannelMemberColumn.WORKSPACE_ID.getColumnName(), wsId);
		values.put(ChannelMemberColumn.TYPE.getColumnName(), type);
		values.put(ChannelMemberColumn.MEMBER_STATUS.getColumnName(), AccountStatus.ACTIVATED.getLabel());

		return upsertChannelMember(db, channelId, userId, localName, values);
	}

	public static void updateWorkspaceOwnerByChannel(ContentResolver resolver, Long clientChannelId, Long newOwnerMember) {
		// Copies a channel owner change to the workspace only when the channel is the workspace's
		// default channel (IS_DEFAULT = 1). The channel's WORKSPACE_ID is passed to
		// updateWorkspaceOwner, which matches it against SERVER_WORKSPACE_ID. Any exception is
		// printed and swallowed, so the caller gets no signal of failure.
		Cursor cursor = null;
		Uri uri = null;
		String where = "";
		String[] whereArgs = null;

		try {
			// 1.워크스페이스ID 구하기
			String[] projection = new String[] {
					ChannelColumn.WORKSPACE_ID.getColumnName(),
					ChannelColumn.IS_DEFAULT.getColumnName()
			};
			where = ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + "=?";
			whereArgs = new String[] { String.valueOf(clientChannelId) };
			uri = ChannelUri.CONTENT_URI;
			cursor = resolver.query(uri, projection, where, whereArgs, null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					if (cursor.getInt(cursor.getColumnIndex(ChannelColumn.IS_DEFAULT.getColumnName())) == 1) {
						long clientWorkspaceId = cursor.getLong(cursor.getColumnIndex(ChannelColumn.WORKSPACE_ID.getColumnName()));
						updateWorkspaceOwner(resolver, clientWorkspaceId, newOwnerMember);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	public static int setMessagePinned(Long sessionChannelId, Long messageId, boolean isPinned, Long pinnedBy) {
		// Updates the pin state of one message, identified by server channel id and message id.
		// The pinner id is stored as text, and unpinning sets PINNED_BY_ID to the string "0"
		// instead of clearing it. Returns the affected row count.
		ContentValues values = new ContentValues();
		values.put(MessageColumn.IS_PINNED.getColumnName(), isPinned ? 1 : 0);
		values.put(MessageColumn.PINNED_BY_ID.getColumnName(), isPinned ? String.valueOf(pinnedBy) : "0");

		String where = MessageColumn.SERVER_CHANNEL_ID.getColumnName() + " = ? AND " + MessageColumn.MESSAGE_ID + "=?";
		String[] selectionArgs = { String.valueOf(sessionChannelId), String.valueOf(messageId) };

		return CommonApplication.getAppContext().getContentResolver()
				.update(ChannelMessageUris.CONTENT_URI, values, where, selectionArgs);
	}

	public static int setMessageFavorite(Long sessionChannelId, Long messageId, boolean isFavorite) {
		// Sets IS_FAVORITED to 1 or 0 on the message matched by server channel id and message id;
		// returns the rows changed.
		ContentValues values = new ContentValues();
		values.put(MessageColumn.IS_FAVORITED.getColumnName(), isFavorite ? 1 : 0);

		String where = MessageColumn.SERVER_CHANNEL_ID.getColumnName() + " = ? AND " + MessageColumn.MESSAGE_ID + "=?";
		String[] selectionArgs = { String.valueOf(sessionChannelId), String.valueOf(messageId) };

		return CommonApplication.getAppContext().getContentResolver()
				.update(ChannelMessageUris.CONTENT_URI, values, where, selectionArgs);
	}

	public static long updateUserLocalName(SQLiteDatabase db, long userId, String localName) {
		// Writes only LOCAL_NAME of the tusr row with this user id. The affected row count is
		// returned widened to long.
		ContentValues values = new ContentValues();
		UserProfileField2 localNameField = UserProfileField2.LOCAL_NAME;

		values.put(localNameField.getValue(), localName);

		String where = UserProfileField2.ID.getValue() + " = ?";
		String[] selectionArgs = { String.valueOf(userId) };

		return db.update("tusr", // mTableUsers
					values, where, selectionArgs);
	}

	public static Cursor queryUserById(SQLiteDatabase db, long userId) {
		// A null projection returns all columns of the matching tusr rows; the caller must close
		// the cursor.
		String selection = UserProfileField2.ID.getValue() + "=?";
		String[] selectionArgs = { String.valueOf(userId) };

		return db.query("tusr", // Table
					null, selection, selectionArgs, null, null, null);
	}

	/**
	 * Result of getUserRowStatus. upsertChannelMember uses it to decide whether the user profile
	 * row must be inserted, have its local name filled in, or be left alone.
	 */
	public enum UserRowStatus {
		STATUS_EXIST(0),
		STATUS_NEED_TO_UPDATE(1),
		STATUS_NOT_EXIST(2);

		@SuppressWarnings("unused")
		private UserRowStatus(int value) {
		}
	}

	public static UserRowStatus getUserRowStatus(SQLiteDatabase db, long userId) {
		// Classifies by the first tusr row: no row or a null cursor gives STATUS_NOT_EXIST, a row
		// with an empty or null LOCAL_NAME gives STATUS_NEED_TO_UPDATE, and anything else gives
		// STATUS_EXIST.
		UserRowStatus nUserRowStatus = UserRowStatus.STATUS_NOT_EXIST;

		Cursor cursor = queryUserById(db, userId);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			String localName = cursor.getString(cursor.getColumnIndex(UserProfileField2.LOCAL_NAME.getValue()));

			if (TextUtils.isEmpty(localName)) {
				nUserRowStatus = UserRowStatus.STATUS_NEED_TO_UPDATE;
			} else {
				nUserRowStatus = UserRowStatus.STATUS_EXIST;
			}
		}

		if (cursor != null) {
			cursor.close();
		}
		return nUserRowStatus;
	}

	public static int updateChannel(SQLiteDatabase db, ContentValues values, String where, String[] selectionArgs) {
		// Plain update of the channel table in its own transaction. Called inside an outer
		// transaction on the same database, it nests within that transaction.
		db.beginTransaction(); // BEGIN_INCLUDE(transaction)

		int numRows = 0;

		try {
			numRows = db.update("channel", values, where, selectionArgs);
			db.setTransactionSuccessful(); // marks the successful end of a
											// transaction
		} finally {
			db.endTransaction(); // commits all the changes that were made
									// during the time between the method calls.
		} // END_INCLUDE(transaction)

		return numRows;
	}

	public static int updateChannelIfUnread(SQLiteDatabase db, ContentValues values, String where, String[] selectionArgs) {
		// Applies values only if the first channel row matched by where has UNREAD_MESSAGE_COUNT
		// above 0. For example, a reset to 0 is skipped and 0 is returned when the count is
		// already 0. The check and the update run in one transaction.
		db.beginTransaction(); // BEGIN_INCLUDE(transaction)

		Cursor c = null;
		int numRows = 0;

		try {
			String[] columns = { ChannelColumn.UNREAD_MESSAGE_COUNT.getColumnName() };
			c = db.query("channel", // mTableChannels
						columns, where, selectionArgs, null, null, null);

			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				if (c.getInt(0) > 0) {
					numRows = db.update("channel", values, where, selectionArgs);
				}
			}
			db.setTransactionSuccessful(); // marks the successful end of a
											// transaction
		} finally {
			db.endTransaction(); // commits all the changes that were made
									// during the time between the method calls.
			// 3. release cursor

			if (c != null) {
				c.close();
			}
		} // END_INCLUDE(transaction)

		return numRows;
	}

	public static int updateChannelOptionList(SQLiteDatabase db, ContentValues values, String where, String[] selectionArgs) {
		// Merges instead of replacing. The stored OPTION_LIST JSON of the first matched row is
		// parsed, the incoming OPTION_LIST is copied over it, and the merged JSON replaces that
		// key in values before the update. Because values is changed in place, the caller sees the
		// merged string afterwards. When no row matches, nothing is written and 0 is returned.
		db.beginTransaction(); // BEGIN_INCLUDE(transaction)

		int numRows = 0;

		try {
			String[] columns = { ChannelColumn.OPTION_LIST.getColumnName() };
			// try-with-resources closes the cursor before endTransaction runs in the outer
			// finally.
			try (Cursor cursor = db.query("channel", columns, where, selectionArgs, null, null, null)) {
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					// merge the stored option list with the new one
					ChannelOptionListEntity optionList = new ChannelOptionListEntity(cursor.getString(0));
					optionList.copyValuesFrom(new ChannelOptionListEntity(values.getAsString(ChannelColumn.OPTION_LIST.getColumnName())));
					String mergedOptions = optionList.toJsonString();
					values.put(ChannelColumn.OPTION_LIST.getColumnName(), mergedOptions);
					numRows = db.update("channel", values, where, selectionArgs);
				}
				db.setTransactionSuccessful(); // marks the successful end of a
												// transaction
			}
		} finally {
			db.endTransaction();
		} // END_INCLUDE(transaction)

		return numRows;
	}

	public static MessageSaveResult insertOrUpdateMessage(SQLiteDatabase db, ContentValues values) {
		// Upserts one channel_msg row keyed by message id, client channel id and sender. values
		// must hold MESSAGE_ID, CLIENT_CHANNEL_ID and SENDER; getAsLong returns null for a missing
		// key, and unboxing that null throws before any query.
		MessageSaveResult result = MessageSaveResult.RESULT_FAIL;
		db.beginTransaction(); // BEGIN_INCLUDE(transaction)

		Cursor cursor = null;
		try {
			long messageId = values.getAsLong(MessageColumn.MESSAGE_ID.getColumnName());
			long clientChannelId = values.getAsLong(MessageColumn.CLIENT_CHANNEL_ID.getColumnName());
			long senderId = values.getAsLong(MessageColumn.SENDER.getColumnName());

			// 1. query the stored message
			String[] columns = { MessageColumn.NEED_UPDATE.getColumnName(), MessageColumn.RECEIVE_TIME.getColumnName() };
			String where = StringUtils.concat(MessageColumn.MESSAGE_ID.getColumnName(), "=? AND ",
					MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), "=? AND ", MessageColumn.SENDER.getColumnName(), "=?");
			String[] selectionArgs = { String.valueOf(messageId), String.valueOf(clientChannelId), String.valueOf(senderId) };
			cursor = db.query("channel_msg", columns, where, selectionArgs, null, null, null);

			// When no row is stored, values are inserted whole with insertOrThrow, so a constraint
			// failure throws, the transaction is not marked successful and it rolls back.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				String needUpdate = cursor.getString(0);
				long receiveTime = cursor.getLong(1);
				// A stored row flagged NEED_UPDATE "Y" (any case) takes content, flag, receive
				// time and, if given, status code from values. Otherwise only a strictly later
				// receive time is copied. Example: stored flag "N" at time 100 with incoming 150
				// sets only RECEIVE_TIME to 150; incoming 90 writes nothing and returns
				// RESULT_FAIL.
				boolean isNewerReceive = !"Y".equalsIgnoreCase(needUpdate)
						&& receiveTime < values.getAsLong(MessageColumn.RECEIVE_TIME.getColumnName());

				// 2. update when the message is flagged for update or received later
				if ("Y".equalsIgnoreCase(needUpdate) || isNewerReceive) {
					ContentValues updateValues = new ContentValues();
					if (isNewerReceive) {
						updateValues.put(MessageColumn.RECEIVE_TIME.getColumnName(), values.getAsLong(MessageColumn.RECEIVE_TIME.getColumnName()));
					} else {
						updateValues.put(MessageColumn.NEED_UPDATE.getColumnName(), values.getAsString(MessageColumn.NEED_UPDATE.getColumnName()));
						updateValues.put(MessageColumn.CONTENT.getColumnName(), values.getAsString(MessageColumn.CONTENT.getColumnName()));
						updateValues.put(MessageColumn.RECEIVE_TIME.getColumnName(), values.getAsLong(MessageColumn.RECEIVE_TIME.getColumnName()));
						if (values.containsKey(MessageColumn.STATUS_CODE.getColumnName())) {
							updateValues.put(MessageColumn.STATUS_CODE.getColumnName(), values.getAsLong(MessageColumn.STATUS_CODE.getColumnName()));
						}
					}

					// RESULT_SUCCESS_UPDATE is returned only when the update changed at least one
					// row.
					if (db.update("channel_msg", updateValues, where, selectionArgs) > 0) {
						result = MessageSaveResult.RESULT_SUCCESS_UPDATE;
					}
				}
			} else if (db.insertOrThrow("channel_msg", null, values) > 0) {
				// 3. new message
				result = MessageSaveResult.RESULT_SUCCESS_INSERT;
			}

			db.setTransactionSuccessful(); // marks the successful end of a
											// transaction
		} finally {
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		} // END_INCLUDE(transaction)

		return result;
	}

	public static int updateReadWaterMark(SQLiteDatabase db, ContentValues values, String where, String[] selectionArgs) {
		// Moves a member's read watermark and updates read counts of the current user's messages.
		// selectionArgs hold [0] client channel id, [1] member user id and [2] chat type value;
		// values must hold MESSAGE_ID and READ_MESSAGE_TIME. Returns the channel_memb rows
		// updated, 0 when nothing moved, and -1 without a lifecycle module. The early return
		// leaves the transaction unmarked, so it rolls back.
		db.beginTransaction(); // BEGIN_INCLUDE(transaction)

		Cursor cursor = null;
		Cursor messageCursor = null;
		Cursor countCursor = null;
		int nRowsUpdate = 0;

		try {
			long messageId = values.getAsLong(MessageColumn.MESSAGE_ID.getColumnName());

			ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
			if (lifecycleModule == null) {
				return -1;
			}
			long userId = lifecycleModule.getUserId();

			// count member
			int nUnreadCount = 0;
			String[] tableColumns = new String[] { ChannelColumn.ACTIVE_MEMBER_COUNT.getColumnName() };
			String selection = StringUtils.concat(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName(), " =? ");
			countCursor = db.query("channel", tableColumns, selection, new String[] { selectionArgs[0] }, null, null, null);

			if (countCursor != null && countCursor.getCount() > 0) {
				countCursor.moveToFirst();
				// Readers other than the sender: a channel with 5 active members gives
				// nUnreadCount 4, the cap that group READ_COUNT may reach. It stays 0 when the
				// channel row is missing.
				nUnreadCount = countCursor.getInt(0) - 1; // 자신 제외
			}

			// 1. 채널 멤버의 기존 읽은 시간 조회
			String[] tableColumns1 = { ChannelMemberColumn.READ_MESSAGE_TIME.getColumnName(), ChannelMemberColumn.MEMBER_USER_ID.getColumnName() };
			selection = StringUtils.concat(ChannelMemberColumn.CHANNEL_ID.getColumnName(), " =? ", "AND ", ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), " =?");
			// The stored READ_MESSAGE_TIME of the member in selectionArgs[1] is the lower bound of
			// the window of newly read messages.
			cursor = db.query("channel_memb", tableColumns1, selection, new String[] { selectionArgs[0], selectionArgs[1] }, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				long oldReadTime = cursor.getLong(0);
				long newReadTime = values.getAsLong(ChannelMemberColumn.READ_MESSAGE_TIME.getColumnName());
				ChatType chatType = ChatType.fromValue(Integer.parseInt(selectionArgs[2]));
				String[] tableMessageColumn = new String[] { MessageColumn.MESSAGE_ID.getColumnName() };
				// Selects messages the current user sent in this channel with a receive time after
				// oldReadTime and up to newReadTime; only whether any exist matters. Example: old
				// 1000 and new 1500 select the user's messages received after 1000 up to and
				// including 1500.
				String messageIdWhere = StringUtils.concat(MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), " = ? AND ", MessageColumn.SENDER.getColumnName(), " = ? AND ",
							MessageColumn.RECEIVE_TIME.getColumnName(), " > ? AND ", MessageColumn.RECEIVE_TIME.getColumnName(), " <= ? ");
				messageCursor = db.query("channel_msg",
						tableMessageColumn, messageIdWhere, new String[] { selectionArgs[0], String.valueOf(userId), String.valueOf(oldReadTime), String.valueOf(newReadTime) },
						null, null, null);

				if (messageCursor != null && messageCursor.getCount() > 0) {
					// When the watermark does not move forward, group chats set READ_COUNT to the
					// value MessageQueries.getReadCount returns for the channel, and one-to-one
					// chats set every message up to newReadTime that still has READ_COUNT 0 to 1.
					// The member row keeps its old read time in this branch.
					if (oldReadTime >= newReadTime) {
						int nReadcount = MessageQueries.getReadCount(CommonApplication.getAppContext().getContentResolver(), Long.parseLong(selectionArgs[0]));
						Logger2.logWarning("<MU:RC>Update WaterMark Message Count (" + messageCursor.getCount() + ")", TAG);
						if (Logger2.isVerboseEnabled()) {
							Logger2.logWarning(StringUtils.concat("oldReadTime : ", String.valueOf(oldReadTime), " newReadTime : ", String.valueOf(newReadTime)), TAG);
						}

						if (chatType == ChatType.ONETOONE) {
							String arrayUpdateReadCountQuery = StringUtils.concat(
										"UPDATE ", "channel_msg", " SET ", MessageColumn.READ_COUNT.getColumnName(),
										" = (1)", " WHERE ", MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), " = ? AND ",
										MessageColumn.SENDER.getColumnName(), " = ? AND ", MessageColumn.READ_COUNT.getColumnName(), " = ? AND ",
										MessageColumn.RECEIVE_TIME.getColumnName(), " <= ? ");
							db.execSQL(arrayUpdateReadCountQuery, new String[] { selectionArgs[0], String.valueOf(userId), String.valueOf(0), String.valueOf(newReadTime) });
						} else {
							String arrayUpdateReadCountQuery = StringUtils.concat(
									"UPDATE ", "channel_msg", " SET ", MessageColumn.READ_COUNT.getColumnName(),
									" =  ? ", " WHERE ", MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), " = ? AND ",
									MessageColumn.SENDER.getColumnName(), " = ? AND ", MessageColumn.READ_COUNT.getColumnName(),
									" < ? AND ", MessageColumn.RECEIVE_TIME.getColumnName(), " > ? AND ",
									MessageColumn.RECEIVE_TIME.getColumnName(), " <= ? ");
							// Binding follows the placeholder order: the new value, channel,
							// sender, the same value as the cap, then newReadTime as the lower and
							// oldReadTime as the upper receive-time bound.
							db.execSQL(arrayUpdateReadCountQuery, new String[] { String.valueOf(nReadcount),
										selectionArgs[0], String.valueOf(userId), String.valueOf(nReadcount), String.valueOf(newReadTime), String.valueOf(oldReadTime) });
						}
					} else {
						// Forward move. In group chats each message in the window gains 1 while it
						// is below nUnreadCount, so with 5 members a message at 4 stays at 4. In
						// one-to-one chats every message up to newReadTime still at 0 becomes 1.
						Logger2.logError("<MU:RC>Update WaterMark Message Count (msgid" + messageId + ":" + messageCursor.getCount() + ")", TAG);
						if (Logger2.isVerboseEnabled()) {
							Logger2.logWarning(StringUtils.concat("oldReadTime : ", String.valueOf(oldReadTime), " newReadTime : ", String.valueOf(newReadTime)), TAG);
						}

						if (chatType != ChatType.ONETOONE) { // 그룹 대화
							String arrayUpdateReadCountQuery = StringUtils.concat(
									"UPDATE ", "channel_msg", " SET ", MessageColumn.READ_COUNT.getColumnName(),
									" = (", MessageColumn.READ_COUNT.getColumnName(), " + 1)",
									" WHERE ", MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), " = ? AND ",
									MessageColumn.SENDER.getColumnName(), " = ? AND ", MessageColumn.READ_COUNT.getColumnName(), " < ? AND ",
									MessageColumn.RECEIVE_TIME.getColumnName(), " > ? AND ",
									MessageColumn.RECEIVE_TIME.getColumnName(), " <= ? ");
							db.execSQL(arrayUpdateReadCountQuery, new String[] { selectionArgs[0], String.valueOf(userId), String.valueOf(nUnreadCount), String.valueOf(oldReadTime), String.valueOf(newReadTime) });
						} else { // 1:1 대화
							String arrayUpdateReadCountQuery = StringUtils.concat(
									"UPDATE ", "channel_msg", " SET ", MessageColumn.READ_COUNT.getColumnName(),
									" = (1)", " WHERE ", MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), " = ? AND ",
									MessageColumn.SENDER.getColumnName(), " = ? AND ", MessageColumn.READ_COUNT.getColumnName(), " = ? AND ",
									MessageColumn.RECEIVE_TIME.getColumnName(), " <= ? ");
							db.execSQL(arrayUpdateReadCountQuery,
									new String[] { selectionArgs[0], String.valueOf(userId), String.valueOf(0), String.valueOf(newReadTime) });
						}

						// 읽은 멤버 이름을 CHANNEL_MSG_R1 컬럼에 덧붙임
						if (AppUtil.isReady()) {
							// Records the reader's decrypted local name in CHANNEL_MSG_R1 for the
							// same window. Rows that already hold a value get "," plus the name
							// appended, and NULL rows get the name alone. The append runs first
							// because filling the NULL rows first would make them non-null and add
							// the name to them twice. Both statements use READ_COUNT <=
							// nUnreadCount, which includes rows just incremented.
							ChatEncryptionService ep = ModuleRegistry.getInstance().getSecurityModule();

							// Column 1 of the member cursor is MEMBER_USER_ID of the reader in
							// selectionArgs[1], the second projected column. The name is read from
							// this database and decrypted because local names may be stored
							// encrypted.
							long senderId = cursor.getLong(1);
							String strSenderID = com.lansabex.teams.messaging.provider.ChannelDao.getUserLocalName(db, senderId);
							strSenderID = ep.decryptMsg(strSenderID);

							String arrayUpdateContentQuery = StringUtils.concat(
									"UPDATE ", "channel_msg", " SET ", MessageColumn.CHANNEL_MSG_R1.getColumnName(),
									" = ", MessageColumn.CHANNEL_MSG_R1.getColumnName(), "||", "','",
									"|| ?",
									" WHERE ", MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), " = ? AND ",
									MessageColumn.SENDER.getColumnName(), " = ? AND ", MessageColumn.READ_COUNT.getColumnName(), " <= ? AND ",
									MessageColumn.RECEIVE_TIME.getColumnName(), " > ? AND ",
									MessageColumn.RECEIVE_TIME.getColumnName(), " <= ? AND ", MessageColumn.CHANNEL_MSG_R1.getColumnName(), " IS NOT NULL");

							db.execSQL(arrayUpdateContentQuery,
									new String[] { strSenderID, selectionArgs[0], String.valueOf(userId), String.valueOf(nUnreadCount), String.valueOf(oldReadTime), String.valueOf(newReadTime) });

							arrayUpdateContentQuery = StringUtils.concat(
									"UPDATE ", "channel_msg", " SET ", MessageColumn.CHANNEL_MSG_R1.getColumnName(),
									" = ?",
									" WHERE ", MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), " = ? AND ",
									MessageColumn.SENDER.getColumnName(), " = ? AND ", MessageColumn.READ_COUNT.getColumnName(), " <= ? AND ",
									MessageColumn.RECEIVE_TIME.getColumnName(), " > ? AND ",
									MessageColumn.RECEIVE_TIME.getColumnName(), " <= ? AND ", MessageColumn.CHANNEL_MSG_R1.getColumnName(), " IS NULL");

							db.execSQL(arrayUpdateContentQuery,
									new String[] { strSenderID, selectionArgs[0], String.valueOf(userId), String.valueOf(nUnreadCount), String.valueOf(oldReadTime), String.valueOf(newReadTime) });
						}
						// MESSAGE_ID is removed before values are written to channel_memb, so only
						// the remaining member columns are stored, with CHANNEL_MEMB_R1 reset to
						// "0". The caller's values object is changed in place.
						values.remove(MessageColumn.MESSAGE_ID.getColumnName());
						values.put(ChannelMemberColumn.CHANNEL_MEMB_R1.getColumnName(), "0");
						nRowsUpdate = db.update("channel_memb", values, StringUtils.concat(ChannelMemberColumn.CHANNEL_ID.getColumnName(), " =? ", "AND ",
									ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), " =?"), new String[] { selectionArgs[0], selectionArgs[1] });
					}
				}
			}
			// Also reached when there is no member row or no message in the window. The
			// transaction then commits with nothing written, and 0 is returned.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction(); // commits all the changes that were made
									// during the time between the method calls.
			// 3. release cursor
			if (cursor != null) {
				cursor.close();
			}
			if (messageCursor != null) {
				messageCursor.close();
			}
			if (countCursor != null) {
				countCursor.close();
			}
		} // END_INCLUDE(transaction)

		return nRowsUpdate;
	}

	public static Cursor queryWorkspaceByArgs(SQLiteDatabase db, String[] projectionIn, String where, String[] selectionArgs, String sortOrder) {
		// Reads positional selectionArgs: [1] server workspace id, [2] connection type code and,
		// if present, [3] creation time, which otherwise defaults to now. An unknown or missing
		// type returns null without querying. A non-numeric fourth value makes Long.valueOf throw
		// NumberFormatException.
		Cursor cursor = null;

		// 1. get arguments
		String strUserId = selectionArgs[0];
		String sessionId = (selectionArgs.length > 1) ? selectionArgs[1] : "";
		ConnectionType type = (selectionArgs.length > 2) ? ConnectionType.fromCode(String.valueOf(selectionArgs[2])) : ConnectionType.UNKNOWN;
		long lTimeNow = System.currentTimeMillis();
		long created = (selectionArgs.length > 3) ? Long.valueOf(selectionArgs[3]).longValue() : lTimeNow;

		// 2. validate type
		if (type == ConnectionType.UNKNOWN) {
			return cursor;
		}

		cursor = getOrMakeWorkspace(db, sessionId, type, projectionIn, sortOrder, created);
		return cursor;
	}

	/**
	 * Finds a workspace by server id whose status is not EXPELLED. If none exists, inserts a
	 * default row and re-queries after commit. An empty sessionId is only logged and inserts no
	 * row.
	 */
	public static Cursor getOrMakeWorkspace(SQLiteDatabase db, String sessionId, ConnectionType wsType, String[] projectionIn, String sortOrder, long created) {
		Cursor cursor = null;

		// 1. initialize QueryBuilder
		QueryBuilder qb = new QueryBuilder();

		if (TextUtils.isEmpty(sessionId)) {
			Logger2.logError("getOrMakeForWorksapce() - sessionId is null", TAG);
		}

		String where = null;
		String[] selectionArgs = null;
		boolean isChanelNotFoundAndRetry = false;

		qb.table("workspace");

		where = WorkspaceField.SERVER_WORKSPACE_ID.getValue() + "=? AND " + WorkspaceField.WORKSPACE_STATUS + "!=?";
		selectionArgs = new String[] { sessionId, Integer.toString(MemberStatus.EXPELLED.getCode()) };

		// 2. query
		db.beginTransaction(); // Begins a transaction in EXCLUSIVE mode.
		try {
			cursor = qb.where(where, selectionArgs).query(db, projectionIn, sortOrder); // cursor 반환

			// The miss check and the default insert commit in the same transaction. With an empty
			// sessionId nothing is inserted, and the empty cursor from the first query is
			// returned.
			if ((cursor == null || cursor.getCount() == 0) && !TextUtils.isEmpty(sessionId)) {
				insertDefaultWorkspace(db, sessionId, wsType, created);
				isChanelNotFoundAndRetry = true;
			}
			db.setTransactionSuccessful(); // marks the successful end of a
											// transaction
		} finally {
			db.endTransaction(); // commits all the changes that were made
									// during the time between the method calls.
		} // END_INCLUDE(transaction)

		// Queries again after the transaction ends so the returned cursor holds the inserted row
		// instead of the earlier empty result, and closes that earlier cursor first.
		if (isChanelNotFoundAndRetry) {
			if (cursor != null) {
				cursor.close();
			}
			cursor = qb.where(where, selectionArgs).query(db, projectionIn, sortOrder);
		}

		return cursor;
	}

	public static Cursor queryMessageListByUser(ContentResolver resolver, ChatType chType, long userId,
			long serverWsId, long clientChannelId, long devStartMessageId) {
		// Packs the arguments by position for the CHANNEL_GET_ID route: user id, server workspace
		// id (empty when not positive), client channel id, chat type value and start message id.
		// The caller owns the returned cursor.
		String[] projection = null;

		String strUserId = String.valueOf(userId);
		String strClientWSId = (serverWsId > 0) ? String.valueOf(serverWsId) : "";
		String strClientChId = String.valueOf(clientChannelId);

		String selection = ChannelMemberColumn.MEMBER_USER_ID.getColumnName() + "=?";
		String[] arrayArgs = { strUserId, strClientWSId, strClientChId, String.valueOf(chType.getValue()),
				String.valueOf(devStartMessageId) };

		Cursor cursor = resolver.query(WorkspaceProvider.UriRoute.CHANNEL_GET_ID.buildUri(), projection, selection, arrayArgs, null);

		return cursor;
	}

	public static Cursor queryWorkspaceMembers(ContentResolver resolver, ConnectionType wsType, long userId,
			long serverWsId, long devStartMemberId) {
		// Packs the arguments by position for the get-or-make workspace URI: user id, server
		// workspace id (empty when not positive), connection type code and start member id.
		String strUserId = String.valueOf(userId);
		String strClientWSId = (serverWsId > 0) ? String.valueOf(serverWsId) : "";

		String selection = ChannelMemberColumn.MEMBER_USER_ID.getColumnName() + "=?";
		String[] arrayArgs = { strUserId, strClientWSId, wsType.getCode(), String.valueOf(devStartMemberId) };

		Cursor cursor = resolver.query(WorkspaceContract.getOrMakeWorkspaceIdUri(), null, selection, arrayArgs, null);

		return cursor;
	}

	/**
	 * value값 update
	 */
	public static long upsertChannelMember(SQLiteDatabase db, long channelId, long userId, String localName, ContentValues values) {
		// One transaction covers both the user profile and the membership. It first makes sure a
		// tusr row exists: it inserts one when absent, or fills LOCAL_NAME when it is empty and a
		// name is given. It then updates or inserts the channel_memb row for (channelId, userId).
		// The update copies only READ_MESSAGE_TIME, TYPE and MEMBER_STATUS from values and returns
		// 0 when none are present. The insert returns the new row id.
		long rows = 0;
		Cursor cursor = null;

		db.beginTransaction();

		try {
			// 1. update user profile
			switch (getUserRowStatus(db, userId)) {
			case STATUS_NOT_EXIST:
				insertUser(db, userId, localName);
				break;
			case STATUS_NEED_TO_UPDATE:
				if (!TextUtils.isEmpty(localName)) {
					updateUserLocalName(db, userId, localName);
				}
				break;
			default:
				break;
			}

			// 2. query existing user information
			String[] columns = { ChannelMemberColumn.ID.getColumnName(), ChannelMemberColumn.TYPE.getColumnName() };

			cursor = db.query("channel_memb",
					columns,
					ChannelMemberColumn.CHANNEL_ID.getColumnName() + " = ? " +
								" AND " +
								ChannelMemberColumn.MEMBER_USER_ID.getColumnName() + " = ? ",
					new String[] { String.valueOf(channelId), String.valueOf(userId) },
					null, null, null);

			// 3. update or insert
			if (cursor != null && cursor.moveToPosition(0)) {
				// found the tuple
				if (Logger2.isVerboseEnabled()) {
					Logger2.logWarning("ChatRoomMember is exist. update information", TAG);
				}

				// A type change is only logged, with verbose logging on; the TYPE in values still
				// overwrites the stored type below. A missing TYPE is compared as 0.
				int privType = cursor.getInt(1);
				Integer newType = values.containsKey(ChannelMemberColumn.TYPE.getColumnName()) ? values.getAsInteger(ChannelMemberColumn.TYPE.getColumnName()) : null;
				int privNewType = (newType != null) ? newType : 0;

				if (privType != privNewType) {
					if (Logger2.isVerboseEnabled()) {
						Logger2.logWarning("Type of Member is different. oldtype : " + String.valueOf(privType) + ", newtype : " + String.valueOf(privNewType), TAG);
					}
				}

				ContentValues updateValues = new ContentValues();
				if (values.containsKey(ChannelMemberColumn.READ_MESSAGE_TIME.getColumnName())) {
					updateValues.put(ChannelMemberColumn.READ_MESSAGE_TIME.getColumnName(),
								values.getAsLong(ChannelMemberColumn.READ_MESSAGE_TIME.getColumnName()));
				}

				if (values.containsKey(ChannelMemberColumn.TYPE.getColumnName())) {
					updateValues.put(ChannelMemberColumn.TYPE.getColumnName(),
								values.getAsInteger(ChannelMemberColumn.TYPE.getColumnName()));
				}

				if (values.containsKey(ChannelMemberColumn.MEMBER_STATUS.getColumnName())) {
					updateValues.put(ChannelMemberColumn.MEMBER_STATUS.getColumnName(),
								values.getAsString(ChannelMemberColumn.MEMBER_STATUS.getColumnName()));
				}

				if (updateValues.size() > 0) {

					rows = db.update("channel_memb",
							updateValues,
							ChannelMemberColumn.CHANNEL_ID.getColumnName() + " = ? "
										+ " AND "
										+ ChannelMemberColumn.MEMBER_USER_ID.getColumnName() + " = ? ",
							new String[] { String.valueOf(channelId), String.valueOf(userId) });
				} else {
					rows = 0;
					if (Logger2.isVerboseEnabled()) {
						Logger2.logWarning("The member's data to update is not exist.", TAG);
					}
				}
			} else {
				// new member
				if (values.containsKey(UserProfileField2.LOCAL_NAME.getValue())) {
					// LOCAL_NAME already went to the tusr row above, so it is stripped before the
					// member insert; this changes the caller's values object.
					values.remove(UserProfileField2.LOCAL_NAME.getValue());
				}

				// insertOrThrow lets a constraint failure throw, which leaves the transaction
				// unmarked so the profile changes above roll back as well.
				rows = db.insertOrThrow("channel_memb", // mTableChannelMember
						null, values);
			}

			db.setTransactionSuccessful(); // marks the successful end of a
											// transaction
		} finally {
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}

		return rows;
	}

	/**
	 * return new user rowid
	 */
	public static long insertUser(SQLiteDatabase db, long userId, String localName) {
		// Creates the tusr row with the given local name and empty strings for the other profile
		// fields. A duplicate or constraint failure throws, which aborts the enclosing transaction
		// of upsertChannelMember.
		ContentValues values = new ContentValues();

		values.put(UserProfileField2.ID.getValue(), userId);
		values.put(UserProfileField2.LOCAL_NAME.getValue(), localName);
		values.put(UserProfileField2.GLOBAL_NAME.getValue(), "");
		values.put(UserProfileField2.DIVISION.getValue(), "");
		values.put(UserProfileField2.COMPANY.getValue(), "");
		values.put(UserProfileField2.POSITION.getValue(), "");
		values.put(UserProfileField2.CHARGE.getValue(), "");

		return db.insertOrThrow("tusr", // mTableUsers
				null, values);
	}

	/**
	 * 채널의 row를 새로 insert한다.
	 */
	public static long insertDefaultChannel(SQLiteDatabase db, String channelId, String workspaceId,
			ChatType chType, long createTime) {
		// Creates a minimal channel row with the chat type, an unread count of 0 and the creation
		// time. The server channel id and workspace id are set only when non-empty. Returns the
		// new rowid, which getOrMakeChannel uses as the member's channel id.
		ContentValues values = new ContentValues();
		values.put(ChannelColumn.TYPE_CODE.getColumnName(), chType.getValue());
		values.put(ChannelColumn.UNREAD_MESSAGE_COUNT.getColumnName(), 0);
		values.put(ChannelColumn.CREATE_TIME.getColumnName(), createTime);

		if (!TextUtils.isEmpty(channelId)) {
			values.put(ChannelColumn.SERVER_CHANNEL_ID.getColumnName(), channelId);
		}
		if (!TextUtils.isEmpty(workspaceId)) {
			values.put(ChannelColumn.WORKSPACE_ID.getColumnName(), workspaceId);
		}

		if (Logger2.isVerboseEnabled()) {
			Logger2.logWarning(StringUtils.concat("[insertDefaultChannel]", "type : ", chType.toString(), " chID : ", channelId, " wsID : ", workspaceId), TAG);
		}

		return db.insertOrThrow("channel", // mTableChannels
				null, values);
	}

	/**
	 * default type workspace의 row를 새로 insert한다.
	 */
	public static long insertDefaultWorkspace(SQLiteDatabase db, String sessionId, ConnectionType wsType, long created) {
		// Minimal workspace row: the connection type code is written to both TYPE_CODE and
		// WORKSPACE_OPTION, with status 0 and an unread count of 0. The server workspace id is set
		// only when non-empty. Returns the new rowid.
		ContentValues values = new ContentValues();
		values.put(WorkspaceField.TYPE_CODE.getValue(), wsType.getCode());
		values.put(WorkspaceField.WORKSPACE_OPTION.getValue(), wsType.getCode());
		values.put(WorkspaceField.WORKSPACE_STATUS.getValue(), 0);
		values.put(WorkspaceField.UNREAD_MESSAGE_COUNT.getValue(), 0);
		values.put(WorkspaceField.CREATE_TIME.getValue(), created);
		if (!TextUtils.isEmpty(sessionId))
			values.put(WorkspaceField.SERVER_WORKSPACE_ID.getValue(), sessionId);

		if (Logger2.isVerboseEnabled()) {
			Logger2.logWarning(StringUtils.concat("[insertDefaultWorkspace]", values.toString() + ", type : ", wsType.toString(), " serverWorkspaceId : ", sessionId), TAG);
		}

		return db.insertOrThrow("workspace", // TABLE_NAME
				null, values);
	}

	public static Cursor queryChannelByArgs(SQLiteDatabase db, String[] projectionIn, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;

		// 1. get arguments
		String strUserId = selectionArgs[0];
		String strWorkspaceId = (selectionArgs.length > 1) ? selectionArgs[1] : "";
		String strClientChId = (selectionArgs.length > 2) ? selectionArgs[2] : "";
		ChatType chType = (selectionArgs.length > 3) ? ChatType.fromValue(Integer.parseInt(selectionArgs[3])) : ChatType.UNKNOWN;
		long lTimeNow = System.currentTimeMillis();
		long createTime = (selectionArgs.length > 4) ? Long.valueOf(selectionArgs[4]).longValue() : lTimeNow;

		// 2. validate type
		if (chType == ChatType.UNKNOWN) {
			return cursor;
		}

		cursor = getOrMakeChannel(db, strWorkspaceId, strClientChId, chType, projectionIn,
				sortOrder, createTime);
		return cursor;
	}

	/**
	 * The channel row of the server channel in the workspace, made through the provider's
	 * get-or-make route when it is missing; its active member count is set to the count given.
	 * The tenant id is not stored on the channel row. The caller owns the returned cursor.
	 */
	public static Cursor getOrMakeChannelInWS(ContentResolver resolver, ChatType chatType, long workspaceId,
			long serverChannelId, long tenantId, int memberCount) {
		ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
		// Without a lifecycle module the user id argument is empty and the query still runs.
		String userId = lifecycleModule == null ? "" : String.valueOf(lifecycleModule.getUserId());
		String[] args = new String[] { userId, String.valueOf(workspaceId), String.valueOf(serverChannelId),
				String.valueOf(chatType.getValue()), String.valueOf(System.currentTimeMillis()) };
		Cursor cursor = resolver.query(WorkspaceProvider.UriRoute.CHANNEL_GET_ID.buildUri(), null, null, args, null);
		if (cursor != null && cursor.moveToFirst()) {
			long clientChannelId = cursor.getLong(cursor.getColumnIndexOrThrow(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName()));
			ContentValues values = new ContentValues();
			values.put(ChannelColumn.ACTIVE_MEMBER_COUNT.getColumnName(), memberCount);
			updateChannelByClientId(resolver, values, clientChannelId);
			// Rewinds to before the first row so the caller can iterate from the start, as with a
			// fresh cursor.
			cursor.moveToPosition(-1);
		}
		return cursor;
	}

	public static Cursor getOrMakeChannel(SQLiteDatabase db, String strClientWorkspaceId, String strClientChId,
			ChatType chType, String[] projectionIn, String sortOrder, long createTime) {
		Cursor cursor = null;

		// 1. initialize QueryBuilder
		QueryBuilder qb = new QueryBuilder();

		if (TextUtils.isEmpty(strClientChId)) {
			Logger2.logError("getOrMakeForChannel() - chId is null", TAG);
		}

		String where = null;
		String[] selectionArgs = null;
		boolean isChanelNotFoundAndRetry = true;

		// 2. make query
		qb.table("channel");

		if (strClientWorkspaceId != null && strClientWorkspaceId.trim().length() > 0) {
			where = ChannelColumn.SERVER_CHANNEL_ID.getColumnName() + "=? AND "
					+ ChannelColumn.WORKSPACE_ID.getColumnName() + "= ?";
			selectionArgs = new String[] { strClientChId, strClientWorkspaceId };
		} else {
			where = ChannelColumn.SERVER_CHANNEL_ID.getColumnName() + "=? AND "
					+ ChannelColumn.CHANNEL_STATUS + "!=?";
			selectionArgs = new String[] { strClientChId, Integer.toString(MemberState.EXPELLED.getCode()) };
		}

		// 3. query
		db.beginTransaction(); // Begins a transaction in EXCLUSIVE mode.
		try {
			cursor = qb.where(where, selectionArgs).query(db, projectionIn, sortOrder); // cursor 반환

			if (cursor != null && cursor.getCount() != 0) {
				isChanelNotFoundAndRetry = false;
			} else {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				long nChannelId = WorkspaceChannelDao.insertDefaultChannel(db, strClientChId, strClientWorkspaceId, chType, createTime); // rowid 반환
				// The miss path parses the workspace id as a long for the member's workspace
				// column, so it needs a numeric workspace id; an empty one makes Long.valueOf
				// throw NumberFormatException, and the transaction rolls back.
				long nDefaultMemberId = Long.valueOf(strClientWorkspaceId);

				// 4-1. insertChannelMember
				WorkspaceChannelDao.insertChannelMember(db, nChannelId, nDefaultMemberId, ChannelMemberRole.NORMAL.getValue());
			}
			db.setTransactionSuccessful(); // marks the successful end of a
											// transaction
		} finally {
			db.endTransaction(); // commits all the changes that were made
									// during the time between the method calls.
		} // END_INCLUDE(transaction)

		if (isChanelNotFoundAndRetry) {
			if (cursor != null) {
				cursor.close();
			}
			cursor = qb.where(where, selectionArgs).query(db, projectionIn, sortOrder);
		}

		return cursor;
	}

	public static Cursor queryMessagesForUser(SQLiteDatabase db, String[] projectionIn, String selection,
			String[] selectionArgs, String sortOrder) {
		// Runs the fixed channelMemberQuery with the current user id formatted into its text and
		// selectionArgs bound. Returns null when no lifecycle module is registered.
		ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
		if (lifecycleModule == null) {
			return null;
		}
		long userId = lifecycleModule.getUserId();

		Cursor cursor = db.
					rawQuery(String.
								format(
										ChannelSqlQueries.channelMemberQuery,
										userId),
								selectionArgs);
		return cursor;
	}

	/**
	 * 채널 업데이트 마지막 메시지 읽음
	 */
	public static Cursor rawQueryChannelMessages(SQLiteDatabase db, String clientChannelId, String[] projectionIn, String sortOrder) {
		// Runs channelUpdateLastMessage with the client channel id bound to both of its
		// placeholders. The transaction ends before the cursor is returned, and SQLiteCursor fills
		// its window lazily, so rows are read when the caller first moves the cursor.
		QueryBuilder qb = new QueryBuilder();
		Cursor cursor;

		qb.table("channel_msg");

		String[] args = { clientChannelId, clientChannelId };

		// 2. query
		db.beginTransaction(); // Begins a transaction in EXCLUSIVE mode.
		try {
			cursor = db.
						rawQuery(ChannelSqlQueries.channelUpdateLastMessage,
						args);

			db.setTransactionSuccessful(); // marks the successful end of a
											// transaction
		} finally {
			db.endTransaction();
		} // END_INCLUDE(transaction)

		return cursor;
	}

	public static Cursor queryChannelMessageList(SQLiteDatabase db, String[] projectionIn, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor;

		// Only selectionArgs[0] is used, as the client channel id; an empty array passes null in
		// its place.
		cursor = rawQueryChannelMessages(db, (selectionArgs.length > 0) ? selectionArgs[0] : null, projectionIn, sortOrder);

		return cursor;
	}
}
