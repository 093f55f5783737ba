/*
 * Answers channel and message questions through the app's content resolver, mostly from a single
 * column of the first matching row. The private helpers do the shared work: args() turns an id
 * into a one-element selection argument, and getString/getLong run a one-column query, close the
 * cursor and fall back to null or a caller default. Methods returning a Cursor leave closing it to
 * the caller. The write methods either update rows directly or build ContentProviderOperations,
 * which the caller must apply itself. The last two methods read a channel's member names and build
 * an operation that sets the channel title from them.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ReadAckState;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.workspace.message.ChannelOptionListEntity;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import java.util.ArrayList;

/**
 * Static queries on the channel and channel_msg tables of the workspace provider (knoxteams.db).
 * Channels are named by their client channel id unless a parameter says server id. The missed
 * video chat count of a channel is its vc_ab_st_cnt column.
 */
public class ChannelQueries {
    private static final String TAG = ChannelQueries.class.getSimpleName();

    /**
     * Each of these two selections has one placeholder, so it is paired with a single argument,
     * usually from args().
     */
    private static final String WHERE_CLIENT_ID = ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + " = ?";
    private static final String WHERE_SERVER_ID = ChannelColumn.SERVER_CHANNEL_ID.getColumnName() + " = ?";
    private static final String NAME_SEPARATOR = ", ";

    /**
     * String.valueOf gives the decimal text of the id, for example 42 becomes "42".
     */
    private static String[] args(long id) {
        return new String[]{String.valueOf(id)};
    }

    /**
     * Used by the methods that take no resolver parameter.
     */
    private static ContentResolver resolver() {
        return CommonApplication.getAppContext().getContentResolver();
    }

    /**
     * Falls back to 0 when there is no lifecycle module or no user id. buildMemberNames then skips
     * only rows whose member id is 0.
     */
    private static long myUserId() {
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null || lifecycleModule.getUserId() == null) {
            return 0L;
        }
        return lifecycleModule.getUserId();
    }

    /**
     * No sort order is passed, so the "first row" read by getString and getLong is whichever row
     * the provider returns first.
     */
    private static Cursor queryChannel(ContentResolver resolver, String[] projection, String selection, String[] selectionArgs) {
        return resolver.query(ChannelUri.CONTENT_URI, projection, selection, selectionArgs, null);
    }

    /**
     * Returns null when the query gives no cursor or no row. Try-with-resources closes the cursor
     * on every path and skips the close when it is null.
     */
    private static String getString(ContentResolver resolver, String selection, String[] selectionArgs, ChannelColumn column) {
        try (Cursor cursor = queryChannel(resolver, new String[]{column.getColumnName()}, selection, selectionArgs)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }

    /**
     * The default covers a missing cursor, a missing row and a NULL column value. For example,
     * getWorkspaceId on an unknown server id yields -1.
     */
    private static long getLong(ContentResolver resolver, String selection, String[] selectionArgs, ChannelColumn column, long defaultValue) {
        try (Cursor cursor = queryChannel(resolver, new String[]{column.getColumnName()}, selection, selectionArgs)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        }
        return defaultValue;
    }

    /**
     * Channel rows
     */
    public static Cursor getChannelList(ContentResolver resolver) {
        // Channels whose last message id is highest come first.
        return resolver.query(ChannelUri.CONTENT_URI, null, null, null, ChannelColumn.LAST_MESSAGE_ID.getColumnName() + " DESC");
    }

    public static Cursor getChannelListHasUnreadMsg(ContentResolver resolver) {
        // Same order as getChannelList, but only rows with an unread count above zero.
        return resolver.query(ChannelUri.CONTENT_URI, null, ChannelColumn.UNREAD_MESSAGE_COUNT.getColumnName() + " > 0", null,
                ChannelColumn.LAST_MESSAGE_ID.getColumnName() + " DESC");
    }

    public static Cursor queryChannelIds(ContentResolver resolver) {
        return queryChannel(resolver, new String[]{ChannelColumn.CLIENT_CHANNEL_ID.getColumnName(),
                ChannelColumn.SERVER_CHANNEL_ID.getColumnName(), ChannelColumn.WORKSPACE_ID.getColumnName(),
                ChannelColumn.CHANNEL_STATUS.getColumnName()}, null, null);
    }

    public static Cursor getInfoOfChatRoom(ContentResolver resolver, long clientChannelId) {
        return queryChannel(resolver, null, WHERE_CLIENT_ID, args(clientChannelId));
    }

    /**
     * The channel joined with its workspace row.
     */
    public static Cursor getInfoOfChannelWithWorkspace(ContentResolver resolver, long serverChannelId) {
        return resolver.query(WorkspaceProvider.UriRoute.WORKSPACE_GET_JOIN_CHANNEL.buildUri(), null, WHERE_SERVER_ID,
                args(serverChannelId), null);
    }

    /**
     * The channel of this server id and type; requireChannelActive keeps only channels whose
     * status is NORMAL.
     */
    public static Cursor queryChannelInfo(ContentResolver resolver, long serverChannelId, ChatType chatType, boolean requireChannelActive) {
        // The placeholders are server id, then type code. The optional status placeholder is
        // appended last.
        String selection = WHERE_SERVER_ID + " AND " + ChannelColumn.TYPE_CODE.getColumnName() + " = ?";
        String[] selectionArgs = {String.valueOf(serverChannelId), String.valueOf(chatType.getValue())};
        if (requireChannelActive) {
            selection += " AND " + ChannelColumn.CHANNEL_STATUS.getColumnName() + " = ?";
            // Java arrays have a fixed length, so the argument array is rebuilt in placeholder
            // order. For example, server id 7 with the active filter gives ["7", type value,
            // NORMAL code].
            selectionArgs = new String[]{selectionArgs[0], selectionArgs[1], String.valueOf(MemberState.NORMAL.getCode())};
        }
        return queryChannel(resolver, null, selection, selectionArgs);
    }

    /**
     * The channel row for a message of userId in the server channel, made (with me as member)
     * when missing; createTime is used for a new row.
     */
    public static Cursor queryChannelMembers(ContentResolver resolver, ChatType chatType, long userId, long serverChannelId, long createTime) {
        // No selection is passed, so these five values in this order are the route's only input. A
        // createTime of 0 or below is replaced with the current time.
        String[] selectionArgs = {String.valueOf(userId), "", String.valueOf(serverChannelId), String.valueOf(chatType.getValue()),
                String.valueOf(createTime > 0 ? createTime : System.currentTimeMillis())};
        return resolver.query(WorkspaceProvider.UriRoute.CHANNEL_GET_ID.buildUri(), null, null, selectionArgs, null);
    }

    /**
     * The id text is passed as the argument unchanged. Any number of matching rows above zero
     * counts as existing.
     */
    public static boolean isExistChannelRoom(String serverChannelId) {
        try (Cursor cursor = queryChannel(resolver(), new String[]{ChannelColumn.CLIENT_CHANNEL_ID.getColumnName()}, WHERE_SERVER_ID,
                new String[]{serverChannelId})) {
            return cursor != null && cursor.getCount() > 0;
        }
    }

    public static long getWorkspaceId(String serverChannelId) {
        return getLong(resolver(), WHERE_SERVER_ID, new String[]{serverChannelId}, ChannelColumn.WORKSPACE_ID, -1L);
    }

    public static long getChannelOwnerId(String serverChannelId) {
        return getLong(resolver(), WHERE_SERVER_ID, new String[]{serverChannelId}, ChannelColumn.CHANNEL_OWNER_USER, -1L);
    }

    /**
     * Ids
     */
    public static long getClientChannelId(Long serverChannelId) {
        // A null id returns -1 without querying. Otherwise the Long is unboxed into args().
        if (serverChannelId == null) {
            return -1L;
        }
        return getLong(resolver(), WHERE_SERVER_ID, args(serverChannelId), ChannelColumn.CLIENT_CHANNEL_ID, -1L);
    }

    /**
     * isDirectChat picks the one-to-one channel of this server id, else the other kinds.
     */
    public static long getClientChannelIdOfChannel(ContentResolver resolver, long serverChannelId, boolean isDirectChat) {
        // The argument is always the one-to-one type value; only the operator flips. So true
        // matches that type and false matches every other type.
        String selection = WHERE_SERVER_ID + " AND " + ChannelColumn.TYPE_CODE.getColumnName() + (isDirectChat ? " = ?" : " != ?");
        return getLong(resolver, selection, new String[]{String.valueOf(serverChannelId), String.valueOf(ChatType.ONETOONE.getValue())},
                ChannelColumn.CLIENT_CHANNEL_ID, -1L);
    }

    /**
     * The client id of the server channel; excludeDeleted skips channels marked deleted.
     */
    public static long getClientChannelIdOfChannel2(ContentResolver resolver, long serverChannelId, boolean excludeDeleted) {
        String selection = WHERE_SERVER_ID;
        if (excludeDeleted) {
            // IFNULL treats a row whose deleted flag was never set as not deleted.
            selection += " AND IFNULL(" + ChannelColumn.IS_DELETED.getColumnName() + ", 0) = 0";
        }
        return getLong(resolver, selection, args(serverChannelId), ChannelColumn.CLIENT_CHANNEL_ID, -1L);
    }

    public static long getServerChannelIdOfChannel(ContentResolver resolver, long clientChannelId) {
        return getLong(resolver, WHERE_CLIENT_ID, args(clientChannelId), ChannelColumn.SERVER_CHANNEL_ID, -1L);
    }

    /**
     * Only the first row is read, even if several channels of a workspace are marked default.
     */
    private static final String WHERE_DEFAULT_OF_WORKSPACE = ChannelColumn.WORKSPACE_ID.getColumnName() + " = ? AND "
            + ChannelColumn.IS_DEFAULT.getColumnName() + " = 1";

    public static long getDefaultClientChannelId(long workspaceId) {
        return getLong(resolver(), WHERE_DEFAULT_OF_WORKSPACE, args(workspaceId), ChannelColumn.CLIENT_CHANNEL_ID, -1L);
    }

    public static long getDefaultServerChannelId(long workspaceId) {
        return getLong(resolver(), WHERE_DEFAULT_OF_WORKSPACE, args(workspaceId), ChannelColumn.SERVER_CHANNEL_ID, -1L);
    }

    /**
     * Attributes
     */
    public static ChatType getChatType(ContentResolver resolver, long clientChannelId) {
        // The column is read as a long and cast to int. A missing row or NULL type becomes the
        // UNKNOWN value before the fromValue lookup.
        return ChatType.fromValue((int) getLong(resolver, WHERE_CLIENT_ID, args(clientChannelId), ChannelColumn.TYPE_CODE,
                ChatType.UNKNOWN.getValue()));
    }

    public static ChatType getChatTypeOfChatRoom(ContentResolver resolver, long serverChannelId) {
        return ChatType.fromValue((int) getLong(resolver, WHERE_SERVER_ID, args(serverChannelId), ChannelColumn.TYPE_CODE,
                ChatType.UNKNOWN.getValue()));
    }

    public static MemberState getChannelStatus(ContentResolver resolver, long clientChannelId) {
        // Same pattern as getChatType, with UNKNOWN's code as the fallback.
        return MemberState.fromCode((int) getLong(resolver, WHERE_CLIENT_ID, args(clientChannelId), ChannelColumn.CHANNEL_STATUS,
                MemberState.UNKNOWN.getCode()));
    }

    public static String getProfileUrl(ContentResolver resolver, long clientChannelId) {
        return getString(resolver, WHERE_CLIENT_ID, args(clientChannelId), ChannelColumn.PROFILE_URL);
    }

    /**
     * The security level of the channel, looked up by server channel id and else by client id.
     */
    public static String getChannelSecurityLevel(ContentResolver resolver, long channelId) {
        // The id is first tried as a server channel id. If a row matches, its value is returned
        // even when it is null, and no client-id lookup follows.
        try (Cursor cursor = queryChannel(resolver, new String[]{ChannelColumn.CHANNEL_SECURITY_LEVEL.getColumnName()},
                WHERE_SERVER_ID, args(channelId))) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        // Reached only when no channel has this server id; the same number is then treated as a
        // client channel id.
        return getString(resolver, WHERE_CLIENT_ID, args(channelId), ChannelColumn.CHANNEL_SECURITY_LEVEL);
    }

    public static ChannelOptionListEntity getChannelOptionList(ContentResolver resolver, long clientChannelId) {
        try (Cursor cursor = queryChannel(resolver, new String[]{ChannelColumn.OPTION_LIST.getColumnName()}, WHERE_CLIENT_ID,
                args(clientChannelId))) {
            // A missing channel returns null. An existing channel with empty or NULL options gets
            // a default entity instead of a parsed one.
            if (cursor != null && cursor.moveToFirst()) {
                String options = cursor.getString(0);
                return TextUtils.isEmpty(options) ? new ChannelOptionListEntity() : new ChannelOptionListEntity(options);
            }
        }
        return null;
    }

    /**
     * A channel whose flag was never stored counts as enabled.
     */
    public static boolean isNotificationEnabled(ContentResolver resolver, long clientChannelId) {
        // The fallback 1 covers a missing row or NULL flag. Any nonzero stored value counts as
        // enabled.
        return getLong(resolver, WHERE_CLIENT_ID, args(clientChannelId), ChannelColumn.IS_NOTIFICATION_ENABLED, 1L) != 0L;
    }

    public static boolean getChannelNotificationStatus(ContentResolver resolver, long clientChannelId) {
        return isNotificationEnabled(resolver, clientChannelId);
    }

    /**
     * Unread counts and missed video chats
     */
    public static int resetUnreadMessageCount(ContentResolver resolver, long clientChannelId) {
        ContentValues values = new ContentValues();
        values.put(ChannelColumn.UNREAD_MESSAGE_COUNT.getColumnName(), 0);
        // This goes through its own provider route rather than the channel content URI. It returns
        // the number of rows updated.
        return resolver.update(WorkspaceProvider.UriRoute.CHANNEL_SET_UNREAD_COUNT_TO_ZERO.buildUri(), values, WHERE_CLIENT_ID,
                args(clientChannelId));
    }

    public static int setCountOfUnreadMessageToZero(ContentResolver resolver, long clientChannelId) {
        return resetUnreadMessageCount(resolver, clientChannelId);
    }

    public static int getCountOfUnreadMessage(ContentResolver resolver) {
        int total = 0;
        // Rows with zero or negative counts are filtered out before summing. For example, channels
        // with 2, 0 and 5 unread give 7.
        try (Cursor cursor = queryChannel(resolver, new String[]{ChannelColumn.UNREAD_MESSAGE_COUNT.getColumnName()},
                ChannelColumn.UNREAD_MESSAGE_COUNT.getColumnName() + " > 0", null)) {
            while (cursor != null && cursor.moveToNext()) {
                total += cursor.getInt(0);
            }
        }
        return total;
    }

    /**
     * Counts channels with unread messages, not the messages themselves.
     */
    public static int getCountOfChatRoomHasUnreadMsg(ContentResolver resolver) {
        try (Cursor cursor = getChannelListHasUnreadMsg(resolver)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }

    public static int getVcAbsentStatusCount(ContentResolver resolver, long clientChannelId) {
        // A missing row or NULL column gives 0.
        return (int) getLong(resolver, WHERE_CLIENT_ID, args(clientChannelId), ChannelColumn.VC_ABSENT_STATUS_CNT, 0L);
    }

    public static int resetVcAbsentStatusCount(ContentResolver resolver, long clientChannelId) {
        ContentValues values = new ContentValues();
        values.put(ChannelColumn.VC_ABSENT_STATUS_CNT.getColumnName(), 0);
        // Unlike resetUnreadMessageCount, this writes through the plain channel URI.
        return resolver.update(ChannelUri.CONTENT_URI, values, WHERE_CLIENT_ID, args(clientChannelId));
    }

    public static int getCountOfAbsenceVchat(ContentResolver resolver) {
        int total = 0;
        // Same summing as getCountOfUnreadMessage, applied to the missed video chat column.
        try (Cursor cursor = queryChannel(resolver, new String[]{ChannelColumn.VC_ABSENT_STATUS_CNT.getColumnName()},
                ChannelColumn.VC_ABSENT_STATUS_CNT.getColumnName() + " > 0", null)) {
            while (cursor != null && cursor.moveToNext()) {
                total += cursor.getInt(0);
            }
        }
        return total;
    }

    /**
     * Messages
     */
    public static Cursor queryMessagesByChannel(ContentResolver resolver, long clientChannelId) {
        // Oldest message first; the caller closes the cursor.
        return resolver.query(ChannelMessageUris.CONTENT_URI, null, MessageColumn.CLIENT_CHANNEL_ID.getColumnName() + " = ?",
                args(clientChannelId), MessageColumn.RECEIVE_TIME.getColumnName() + " ASC");
    }

    /**
     * After a message or file of the channel was deleted (or the channel has no last message), the
     * channel is pointed at its newest message; the messages themselves stay.
     */
    public static int deleteChannelMessages(ContentResolver resolver, long clientChannelId) {
        // Sorting by receive time descending puts the newest message of the channel first.
        try (Cursor cursor = resolver.query(ChannelMessageUris.CONTENT_URI, new String[]{MessageColumn.MESSAGE_ID.getColumnName()},
                MessageColumn.CLIENT_CHANNEL_ID.getColumnName() + " = ?", args(clientChannelId), MessageColumn.RECEIVE_TIME.getColumnName() + " DESC")) {
            // With no messages left, nothing is updated and the channel keeps its previous last
            // message id.
            if (cursor == null || !cursor.moveToFirst()) {
                return 0;
            }
            ContentValues values = new ContentValues();
            // The newest message's id becomes the channel's last message id. The method returns
            // how many channel rows changed.
            values.put(ChannelColumn.LAST_MESSAGE_ID.getColumnName(), cursor.getLong(0));
            return resolver.update(ChannelUri.CONTENT_URI, values, WHERE_CLIENT_ID, args(clientChannelId));
        }
    }

    public static long getLastReceiveTime(ContentResolver resolver, long clientChannelId) {
        // The descending sort makes the first row the latest receive time.
        try (Cursor cursor = resolver.query(ChannelMessageUris.CONTENT_URI, new String[]{MessageColumn.RECEIVE_TIME.getColumnName()},
                MessageColumn.CLIENT_CHANNEL_ID.getColumnName() + " = ?", args(clientChannelId),
                MessageColumn.RECEIVE_TIME.getColumnName() + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        // 0 means the channel has no stored messages.
        return 0L;
    }

    /**
     * The receive time of the oldest unread message of the server channel, or -1 when all are
     * read; messageId, when above zero, limits it to messages from that one on.
     */
    public static long getEarliestUnreadTime(ContentResolver resolver, long serverChannelId, long messageId) {
        String selection = MessageColumn.SERVER_CHANNEL_ID.getColumnName() + " = ? AND " + MessageColumn.READ_ACK.getColumnName() + " = ?";
        String[] selectionArgs = {String.valueOf(serverChannelId), String.valueOf(ReadAckState.UNREAD.getValue())};
        // Only a positive messageId adds the lower bound; 0 or a negative value searches all
        // unread messages.
        if (messageId > 0) {
            selection += " AND " + MessageColumn.MESSAGE_ID.getColumnName() + " >= ?";
            // The array is rebuilt in placeholder order. For example, messageId 100 gives [server
            // id, UNREAD value, "100"], so only ids from 100 up are considered.
            selectionArgs = new String[]{selectionArgs[0], selectionArgs[1], String.valueOf(messageId)};
        }
        // The ascending sort makes the first row the earliest unread receive time.
        try (Cursor cursor = resolver.query(ChannelMessageUris.CONTENT_URI, new String[]{MessageColumn.RECEIVE_TIME.getColumnName()},
                selection, selectionArgs, MessageColumn.RECEIVE_TIME.getColumnName() + " ASC")) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        return -1L;
    }

    /**
     * The gap flag of the message (null when the message is not stored).
     */
    public static Integer getMessageGapFlag(ContentResolver resolver, long messageId) {
        try (Cursor cursor = resolver.query(ChannelMessageUris.CONTENT_URI, new String[]{MessageColumn.IS_MSG_GAP.getColumnName()},
                MessageColumn.MESSAGE_ID.getColumnName() + " = ?", args(messageId), null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // A stored NULL flag reads as 0, so a null return means only that the message row
                // is missing.
                return cursor.isNull(0) ? 0 : cursor.getInt(0);
            }
        }
        return null;
    }

    public static ContentProviderOperation buildLastMessageUpdate(ContentResolver resolver, long clientChannelId, long lastMessageId) {
        // Only builds the operation; nothing changes until the caller applies it in a batch.
        return ContentProviderOperation.newUpdate(ChannelUri.CONTENT_URI)
                .withSelection(WHERE_CLIENT_ID, args(clientChannelId))
                .withValue(ChannelColumn.LAST_MESSAGE_ID.getColumnName(), lastMessageId)
                .build();
    }

    /**
     * Titles from members
     */
    /**
     * The names in a member cursor joined with the user table (tusr), in cursor order, joined by
     * ", "; maxNames 0 takes all; my own row only when includeMe.
     */
    public static String buildMemberNames(Cursor memberCursor, int maxNames, boolean includeMe) {
        StringBuilder names = new StringBuilder();
        if (memberCursor == null) {
            return "";
        }
        // A missing column gives index -1. Without the member column no row is skipped as mine;
        // without the name column every row is skipped, and the result is "".
        int userIndex = memberCursor.getColumnIndex(ChannelMemberColumn.MEMBER_USER_ID.getColumnName());
        int nameIndex = memberCursor.getColumnIndex(UserProfileField2.LOCAL_NAME.getColumnName());
        // With includeMe true the id is never compared, so the lifecycle lookup is avoided.
        long me = includeMe ? 0L : myUserId();
        int count = 0;
        // Rewinds so that a cursor already moved by the caller is read from its first row.
        memberCursor.moveToPosition(-1);
        while (memberCursor.moveToNext()) {
            if (!includeMe && userIndex >= 0 && memberCursor.getLong(userIndex) == me) {
                continue;
            }
            String name = nameIndex >= 0 ? memberCursor.getString(nameIndex) : null;
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            if (names.length() > 0) {
                names.append(NAME_SEPARATOR);
            }
            names.append(name);
            // Only appended names are counted, so skipped rows do not use up maxNames. For
            // example, with maxNames 2 and rows A, me, B, C, excluding me gives "A, B".
            if (maxNames > 0 && ++count >= maxNames) {
                break;
            }
        }
        return names.toString();
    }

    /**
     * Adds to operations the update of the channel's title to its members' names, and returns the
     * names.
     */
    public static String buildMemberNameUpdate(ArrayList<ContentProviderOperation> operations, ContentResolver resolver,
            long clientChannelId, int maxNames, boolean includeMe) {
        String names;
        // The member cursor is closed before the operation is built; only the joined names leave
        // this block.
        try (Cursor memberCursor = resolver.query(WorkspaceProvider.UriRoute.CHANNEL_MEMBER_JOIN_USER.buildUri(), null,
                ChannelMemberColumn.CHANNEL_ID.getColumnName() + " = ?", args(clientChannelId), null)) {
            names = buildMemberNames(memberCursor, maxNames, includeMe);
        }
        // The update is added even when no names were found, which sets the title to "". It is not
        // applied here.
        operations.add(ContentProviderOperation.newUpdate(ChannelUri.CONTENT_URI)
                .withSelection(WHERE_CLIENT_ID, args(clientChannelId))
                .withValue(ChannelColumn.TITLE_NAME.getColumnName(), names)
                .build());
        return names;
    }
}
