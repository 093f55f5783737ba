/*
 * Reads and writes channel-membership rows through a ContentResolver. Query helpers either hand
 * back an open cursor, from the member table or from a route that joins members with user data, or
 * read one value and close the cursor themselves. Writers build ContentValues and then update rows
 * matched by channel id and member user id, insert single rows, or queue provider operations. The
 * two batch methods share one contract: given an operation list they only append to it and return
 * 0, and given null they run the work at once and return the provider's count.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.provider.ExceptionUri;
import com.lansabex.teams.workspace.message.ChannelMemberEntity;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import java.util.ArrayList;
import java.util.List;

public class ChannelMemberDao {
    public static final String TAG = "ga0";

    /**
     * Finds the current user's own row in the channel and compares its type column with the owner
     * role value. A missing row or a null cursor gives false, and only the first matching row is
     * read.
     */
    public static boolean isChannelOwner(ContentResolver contentResolver, long channelId) {
        long selfUserId = ModuleRegistry.getInstance().getLifecycleModule().getUserId();
        Cursor cursor = null;
        boolean result = false;
        try {
            cursor = contentResolver.query(ChannelMemberTable.CONTENT_URI,
                    new String[]{ChannelMemberColumn.TYPE.getColumnName()},
                    StringUtils.concat(ChannelMemberColumn.CHANNEL_ID.getColumnName()
                            , " = ? AND "
                            , ChannelMemberColumn.MEMBER_USER_ID
                            , " = ? "),
                    new String[]{String.valueOf(channelId), String.valueOf(selfUserId)},
                    null);
            // moveToFirst fails on an empty result, so exist is false when the current user has no
            // row in this channel.
            boolean exist = cursor != null && cursor.moveToFirst();
            if (exist) {
                // Column 0 is TYPE, the only column in the projection.
                result = cursor.getInt(0) == ChannelMemberRole.OWNER.getValue();
            }
        } finally {
            // Closing in finally releases the cursor even when the query or the read throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Only builds the insert and does not run it; insertMembersBatch collects these for one
     * applyBatch call.
     */
    public static ContentProviderOperation buildInsertOperation(ContentValues values) {
        return ContentProviderOperation.newInsert(ChannelMemberTable.CONTENT_URI).withValues(values).build();
    }

    /**
     * Returns an open cursor over every membership of userId from the member-join-user route. The
     * caller must close it and must handle null, which ContentResolver.query may return.
     */
    public static Cursor queryMembershipsByUser(ContentResolver contentResolver, long userId) {
        return contentResolver.query(
                WorkspaceProvider.UriRoute.CHANNEL_MEMBER_JOIN_USER.buildUri(),
                null,
                StringUtils.concat(ChannelMemberColumn.MEMBER_USER_ID.getColumnName(),
                        " = ?"),
                new String[]{String.valueOf(userId)},
                null
        );
    }

    /**
     * Same join as queryMembershipsByUser, narrowed to one channel. The arguments bind in
     * selection order: user id first, then channel id.
     */
    public static Cursor queryMemberInChannel(ContentResolver contentResolver, long channelId, long userId) {
        return contentResolver.query(
                WorkspaceProvider.UriRoute.CHANNEL_MEMBER_JOIN_USER.buildUri(),
                null,
                StringUtils.concat(ChannelMemberColumn.MEMBER_USER_ID.getColumnName(),
                        " = ?",
                        " AND ", ChannelMemberColumn.CHANNEL_ID.getColumnName(), " = ?"),
                new String[]{String.valueOf(userId), String.valueOf(channelId)},
                null
        );
    }

    /**
     * Returns all rows of one channel from the join route, with the current user included, unlike
     * getMemberUserIds.
     */
    public static Cursor queryChannelMembers(ContentResolver contentResolver, long channelId) {
        return contentResolver.query(WorkspaceProvider.UriRoute.CHANNEL_MEMBER_JOIN_USER.buildUri(), null,
                StringUtils.concat(ChannelMemberColumn.CHANNEL_ID.getColumnName(), " = ?"),
                new String[]{String.valueOf(channelId)},
                null
        );
    }

    /**
     * Same as queryChannelMembers, but keeps only members whose joined email column IS NULL.
     */
    public static Cursor queryChannelMembersWithoutEmail(ContentResolver contentResolver, long channelId) {
        return contentResolver.query(WorkspaceProvider.UriRoute.CHANNEL_MEMBER_JOIN_USER.buildUri(), null,
                StringUtils.concat(ChannelMemberColumn.CHANNEL_ID.getColumnName(), " = ?",
                        " AND ", UserProfileField2.EMAIL.getColumnName(), " IS NULL"),
                new String[]{String.valueOf(channelId)},
                null
        );
    }

    /**
     * Collects member user ids from the plain member table and skips the current user. An unknown
     * channel or a null cursor gives an empty list. Example: members 5, 7 and 9, with 7 as the
     * current user, return [5, 9].
     */
    public static List<Long> getMemberUserIds(ContentResolver contentResolver, long channelId) {
        List<Long> result = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = contentResolver.query(
                    ChannelMemberTable.CONTENT_URI,
                    null,
                    StringUtils.concat(ChannelMemberColumn.CHANNEL_ID.getColumnName(),
                            " = ?"),
                    new String[]{String.valueOf(channelId)},
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                // The index is fetched once before the loop, because every row of the cursor has
                // the same columns.
                int userIdIndex = cursor.getColumnIndex(ChannelMemberColumn.MEMBER_USER_ID.getColumnName());

                do {
                    long userId = cursor.getLong(userIdIndex);

                    if (TeamsUtils.isCurrentUser(userId)) {
                        // In a do-while, continue still evaluates moveToNext, so skipping the
                        // current user does not end the loop.
                        continue;
                    }
                    result.add(userId);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Reads the owner from the workspace list rather than the member table, matching channelId
     * against the server channel id column. It uses the application context's resolver and returns
     * 0 when no row matches.
     */
    public static long getChannelOwnerUserId(long channelId) {
        long channelOwnerUserId = 0;
        Uri uri = WorkspaceProvider.getWorkspaceListUri();
        String where = ChannelColumn.SERVER_CHANNEL_ID + " = ?";
        String[] args = new String[]{String.valueOf(channelId)};
        Cursor cursor = null;
        try {
            cursor = CommonApplication.getAppContext().getContentResolver().query(
                    uri, null, where, args, null);
            // getCount guards the read; if several rows match, only the first row's owner is used.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                channelOwnerUserId = cursor.getLong(cursor.getColumnIndex(ChannelColumn.CHANNEL_OWNER_USER.getColumnName()));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return channelOwnerUserId;
    }

    /**
     * Counts member rows of the channel whose read-message time is at or after timestamp, so the
     * result is a number of rows. Example: read times 100, 200 and 300 with timestamp 200 give 2,
     * because the comparison is inclusive.
     */
    public static int countMessagesSince(ContentResolver contentResolver, long channelId, long timestamp) {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = contentResolver.query(ChannelMemberTable.CONTENT_URI,
                    null,
                    StringUtils.concat(ChannelMemberColumn.READ_MESSAGE_TIME.getColumnName(),
                            " >= ?",
                            " AND ",
                            ChannelMemberColumn.CHANNEL_ID.getColumnName(),
                            " = ?"),
                    new String[]{String.valueOf(timestamp), String.valueOf(channelId)},
                    null);

            if (cursor != null) {
                count = cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Reads the member-type string for a user from the contact provider. It returns an empty
     * string when no row matches.
     */
    public static String getMemberType(long userId) {
        String result = "";
        String[] projection = {UserProfileField2.MEMBER_TYPE.getColumnName()};
        String where = UserProfileField2.ID + "=?";
        String[] args = {String.valueOf(userId)};
        Cursor cursor = CommonApplication.getAppContext().getContentResolver().query(
                ContactUriProvider.getContentUri(), projection, where, args, null);

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                // Column 0 is MEMBER_TYPE, the only projected column.
                result = cursor.getString(0);
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        // A null from getString becomes an empty string, so this method never returns null.
        return result == null ? "" : result;
    }


    /**
     * Returns one member's stored read-message time through the workspace module's query, or -1
     * when no row exists. try-with-resources closes the cursor and skips close when the cursor is
     * null.
     */
    public static long getReadMessageTime(long channelId, long userId) {
        long watermark = -1;
        try (Cursor cursor = ModuleRegistry.getInstance().getWorkspaceModule().queryChannelMember(
                CommonApplication.getAppContext().getContentResolver()
                , null
                , ChannelMemberColumn.CHANNEL_ID.getColumnName() + " = ? AND " + ChannelMemberColumn.MEMBER_USER_ID + " = ? "
                , new String[]{String.valueOf(channelId), String.valueOf(userId)}
                , null)) {

            if (cursor != null && cursor.getCount() != 0) {
                // Resetting to before the first row lets moveToNext land on the first row wherever
                // the returned cursor was positioned.
                cursor.moveToPosition(-1);
                if (cursor.moveToNext()) {
                    watermark = cursor.getLong(cursor.getColumnIndex(ChannelMemberColumn.READ_MESSAGE_TIME.getColumnName()));
                }
            }
        }
        return watermark;
    }

    /**
     * Inserts one complete member row, with role, workspace, local name and status, and returns
     * the URI the provider gives back.
     */
    public static Uri insertMember(ContentResolver contentResolver, long channelId, long workspaceId, long userId,
                                   ChannelMemberRole memberType, String localName, String accountStatus) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(ChannelMemberColumn.CHANNEL_ID.getColumnName(), channelId);
        contentValues.put(ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), userId);
        // The role is stored as its numeric value, the same value that isChannelOwner compares
        // against.
        contentValues.put(ChannelMemberColumn.TYPE.getColumnName(), memberType.getValue());
        contentValues.put(ChannelMemberColumn.WORKSPACE_ID.getColumnName(), workspaceId);
        contentValues.put(UserProfileField2.LOCAL_NAME.getColumnName(), localName);
        contentValues.put(ChannelMemberColumn.MEMBER_STATUS.getColumnName(), accountStatus);

        return insertValues(contentResolver, contentValues);
    }

    /**
     * Single-row insert into the member table, used by insertMember and setOwnerRole.
     */
    public static Uri insertValues(ContentResolver contentResolver, ContentValues videoValues) {
        return contentResolver.insert(ChannelMemberTable.CONTENT_URI, videoValues);
    }

    /**
     * Passing null as the operation list makes insertMembersBatch apply the batch itself and
     * return the applied count.
     */
    public static int insertMembers(ContentResolver contentResolver, long channelId, ChatType chatType, List<ChannelMemberEntity> members) {
        return insertMembersBatch(null, contentResolver, channelId, chatType, members);
    }

    /**
     * Builds one insert per entity with channel id, user id, optional role and local name, and
     * returns 0 for null or empty input. Unlike insertMember, it does not set the workspace id or
     * the status.
     */
    public static int insertMembersBatch(ArrayList<ContentProviderOperation> operations, ContentResolver contentResolver, long channelId, ChatType chatType, List<ChannelMemberEntity> members) {
        if (members == null || members.size() == 0) {
            return 0;
        }

        ArrayList<ContentProviderOperation> opers = (operations != null) ? operations : new ArrayList<>();
        for (ChannelMemberEntity entity : members) {
            ContentValues values = new ContentValues();

            values.put(ChannelMemberColumn.CHANNEL_ID.getColumnName(), channelId);
            values.put(ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), entity.getUserId());
            ChannelMemberRole memberType = entity.getMemberType();
            // A null or UNDEFINED role leaves the type column out of that row's values.
            if (memberType != null && memberType != ChannelMemberRole.UNDEFINED) {
                values.put(ChannelMemberColumn.TYPE.getColumnName(), memberType.getValue());
            }
            values.put(UserProfileField2.LOCAL_NAME.getColumnName(), entity.getUserName());
            opers.add(buildInsertOperation(values));
        }

        // Operations supplied by the caller are applied by the caller
        if (operations != null) return 0;

        try {
            // applyBatch returns one result per operation, so three members give 3. Both exception
            // types are logged and reported as 0.
            return contentResolver.applyBatch(WorkspaceProvider.getAuthority(), opers).length;
        } catch (RemoteException e) {
            Logger2.logException(e, TAG);
            return 0;
        } catch (OperationApplicationException e) {
            Logger2.logException(e, TAG);
            return 0;
        }
    }


    /**
     * Compares the owner recorded in the workspace list with the current user id. A missing
     * channel row yields owner 0, which matches only a user id of 0.
     */
    public static boolean isCurrentUserOwner(long channelId) {
        long selfUserId = ModuleRegistry.getInstance().getLifecycleModule().getUserId();
        return !(getChannelOwnerUserId(channelId) != selfUserId);
    }

    /**
     * Writes the given status's label into the row matched by channel and member user id, together
     * with the other values set below, and returns the updated row count.
     */
    public static int updateMemberStatus(ContentResolver contentResolver, long channelId, long userId, AccountStatus accountStatus) {
        ContentValues values = new ContentValues();
        values.put(ChannelMemberColumn.CHANNEL_ID.getColumnName(), -1);
        values.put(ChannelMemberColumn.WORKSPACE_ID.getColumnName(), -1);
        values.put(ChannelMemberColumn.MEMBER_STATUS.getColumnName(), accountStatus.getLabel());
        return contentResolver.update(ChannelMemberTable.CONTENT_URI,
                values,
                ChannelMemberColumn.CHANNEL_ID.getColumnName() + " =? AND "
                        + ChannelMemberColumn.MEMBER_USER_ID.getColumnName() + " =? ",
                new String[]{String.valueOf(channelId), String.valueOf(userId)});
    }

    /**
     * Stores the start and end strings unparsed on the member's row and returns the updated count,
     * which is 0 when the user is not a member.
     */
    public static int updateAccessPeriod(ContentResolver contentResolver, long channelId, long userId, String startDate, String endDate) {
        ContentValues values = new ContentValues();
        values.put(ChannelMemberColumn.MEMBER_ACCESS_START_DATE.getColumnName(), startDate);
        values.put(ChannelMemberColumn.MEMBER_ACCESS_END_DATE.getColumnName(), endDate);

        return contentResolver.update(ChannelMemberTable.CONTENT_URI,
                values,
                ChannelMemberColumn.CHANNEL_ID.getColumnName() + " =? AND "
                        + ChannelMemberColumn.MEMBER_USER_ID.getColumnName() + " =? ",
                new String[]{String.valueOf(channelId), String.valueOf(userId)});
    }

    /**
     * Moves ownership in two updates. First, every row typed as owner in the channel is demoted to
     * normal; then userId's row is set to owner. Returns demoted rows plus new-owner rows.
     * Example: one old owner and an existing member row give 1 + 1 = 2; no old owner and a failed
     * insert give 0.
     */
    public static int setOwnerRole(ContentResolver resolver, long channelId, long userId) {
        ContentValues values = new ContentValues();
        values.put(ChannelMemberColumn.TYPE.getColumnName(), ChannelMemberRole.NORMAL.getValue());
        int ret = resolver.update(ChannelMemberTable.CONTENT_URI,
                values,
                ChannelMemberColumn.CHANNEL_ID.getColumnName() + " =? AND "
                        + ChannelMemberColumn.TYPE.getColumnName() + " =? ",
                new String[]{String.valueOf(channelId), String.valueOf(ChannelMemberRole.OWNER.getValue())});

        // The same ContentValues is reused, so it must be cleared to drop the normal type before
        // the owner type is written.
        values.clear();
        values.put(ChannelMemberColumn.TYPE.getColumnName(), ChannelMemberRole.OWNER.getValue());
        int updated = resolver.update(ChannelMemberTable.CONTENT_URI,
                values,
                ChannelMemberColumn.CHANNEL_ID.getColumnName() + " =? AND "
                        + ChannelMemberColumn.MEMBER_USER_ID.getColumnName() + " =? ",
                new String[]{String.valueOf(channelId), String.valueOf(userId)});

        int ownerCount = updated;
        if (updated <= 0) {
            // New owner is not a member yet: insert the row, counting it once when the insert succeeds
            values.put(ChannelMemberColumn.CHANNEL_ID.getColumnName(), channelId);
            values.put(ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), userId);
            if (!ExceptionUri.isExceptionUri(insertValues(resolver, values))) {
                ownerCount = 1;
            }
        }
        return ownerCount + ret;
    }

    /**
     * Sets a user's local name through the update-user route, matching on the user id column; the
     * provider decides which rows that route changes.
     */
    public static int updateUserLocalName(ContentResolver contentResolver, long userId, String name) {
        ContentValues values = new ContentValues();
        values.put(UserProfileField2.LOCAL_NAME.getColumnName(), name);

        return contentResolver.update(WorkspaceProvider.UriRoute.CHANNEL_MEMBER_UPDATE_USER.buildUri(),
                values,
                StringUtils.concat(UserProfileField2.ID.getColumnName(), "=?"),
                new String[]{String.valueOf(userId)});
    }

    /**
     * Changes the role to normal only when the member's current role is secure-pending; any other
     * role is left as it is, and 0 is returned.
     */
    public static int clearSecurePending(ContentResolver contentResolver, long channelId, long userId) {
        ContentValues values = new ContentValues();
        values.put(ChannelMemberColumn.TYPE.getColumnName(), ChannelMemberRole.NORMAL.getValue());
        int ret = contentResolver.update(ChannelMemberTable.CONTENT_URI,
                values,
                ChannelMemberColumn.MEMBER_USER_ID.getColumnName() + " = ? AND "
                        + ChannelMemberColumn.CHANNEL_ID.getColumnName() + " = ? AND "
                        + ChannelMemberColumn.TYPE.getColumnName() + " = ? ",
                new String[]{String.valueOf(userId), String.valueOf(channelId), String.valueOf(ChannelMemberRole.SECURE_PENDING.getValue())});

        return ret;
    }

    /**
     * Passes no selection, so the read-time route receives the channel id and user id only as
     * positional arguments, in that order. The update count is discarded.
     */
    public static void updateReadTime(ContentResolver contentResolver, long channelId, long userId, long readTime) {
        Uri uri = WorkspaceProvider.UriRoute.CHANNEL_MEMBER_UPDATE_READ_TIME.buildUri();
        ContentValues values = new ContentValues();
        values.put(ChannelMemberColumn.CHANNEL_MEMB_R1.getColumnName(), "" + readTime);
        contentResolver.update(uri, values, null, new String[]{String.valueOf(channelId), String.valueOf(userId)});
    }

    /**
     * Passing null makes updateWatermarkBatch run the update now and return the provider's count.
     */
    public static int updateWatermark(ContentResolver contentResolver, long channelId, long userId, ChatType chatType, long lastReadMessageTime, long messageId) {
        return updateWatermarkBatch(null, contentResolver, channelId, userId, chatType, lastReadMessageTime, messageId);
    }

    /**
     * Sets read time and message id through the watermark route. With an operation list it queues
     * the update with the same arguments and returns 0; otherwise it updates at once.
     */
    public static int updateWatermarkBatch(ArrayList<ContentProviderOperation> operations, ContentResolver contentResolver, long channelId, long myUserId, ChatType chatType, long lastReadMessageTime, long messageId) {
        int ret = 0;
        Uri uri = WorkspaceProvider.UriRoute.CHANNEL_MEMBER_UPDATE_WATERMARK.buildUri();
        ContentValues values = new ContentValues();
        values.put(ChannelMemberColumn.READ_MESSAGE_TIME.getColumnName(), lastReadMessageTime);
        values.put(MessageColumn.MESSAGE_ID.getColumnName(), messageId);
        // The selection is null, so argument order alone tells the route which value is the
        // channel id, the user id and the chat type.
        String[] args = new String[]{String.valueOf(channelId), String.valueOf(myUserId), String.valueOf(chatType.getValue())};

        if (operations != null) {
            operations.add(ContentProviderOperation.newUpdate(uri).withValues(values).withSelection(null, args).build());
            return ret;
        } else {
            return contentResolver.update(uri, values, null, args);
        }
    }


}
