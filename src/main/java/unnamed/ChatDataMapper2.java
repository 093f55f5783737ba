/*
 * Turns rows from content-provider cursors that hold message, channel, workspace and user-profile
 * columns into QueryOptions, MessageInfo and MessageInfo3 objects. Setter names differ from the
 * columns they receive, so the column named in each call is the source of truth. readMessage,
 * readChannel and readWorkspace convert only the current row. The list and map readers move a
 * cursor supplied by the caller from its first row to past its last, without closing it.
 * loadChannel, findUserIdsWithoutImage and loadImageUrl run their own queries through the
 * application's ContentResolver and close their cursors, and readWorkspaces runs a full channel
 * scan of the same cursor inside each workspace row.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatDataMapper2 {
    public static ChatDataMapper2 instance;

    /**
     * The new mapper is not stored in instance, so while instance is null every call returns a
     * fresh object. The mapper has no instance fields, so callers see no difference between these
     * objects.
     */
    public static ChatDataMapper2 getInstance() {
        return instance != null ? instance : new ChatDataMapper2();
    }

    /**
     * Reads the current row and does not move the cursor. Every referenced column must be present,
     * since getColumnIndex returns -1 for a missing name. The row must therefore join message
     * columns with the user-profile name, email and position columns and the read-ack column. The
     * three flag columns become true only when they hold exactly 1, so a stored 2 becomes false.
     */
    public static QueryOptions readMessage(Cursor cursor) {
        return new QueryOptions()
                .setMinId(cursor.getLong(cursor.getColumnIndex(MessageField.SERVER_CHANNEL_ID.getKey())))
                .setUserId(cursor.getLong(cursor.getColumnIndex(MessageField.MESSAGE_ID.getKey())))
                .setUnusedId(cursor.getLong(cursor.getColumnIndex(MessageField.WORKSPACE_ID.getKey())))
                .setMaxId(cursor.getLong(cursor.getColumnIndex(MessageField.SENDER.getKey())))
                .setSinceId(cursor.getLong(cursor.getColumnIndex(MessageField.PARENT_MSG_ID.getKey())))
                .setThreadId(cursor.getLong(cursor.getColumnIndex(MessageField.PARENT_SENDER_ID.getKey())))
                .setRoomId(cursor.getLong(cursor.getColumnIndex(MessageField.MESSAGE_TIME.getKey())))
                .setReserved(cursor.getLong(cursor.getColumnIndex(MessageField.PARENT_TIME.getKey())))
                .setUnread(cursor.getInt(cursor.getColumnIndex(MessageField.IS_MENTIONED.getKey())) == 1)
                .setStarred(cursor.getInt(cursor.getColumnIndex(MessageField.IS_REPLY.getKey())) == 1)
                .setArchived(cursor.getInt(cursor.getColumnIndex(MessageField.IS_REACTION.getKey())) == 1)
                .setParentId(cursor.getLong(cursor.getColumnIndex(MessageField.MY_FEED_TYPE.getKey())))
                .setKeyword(cursor.getString(cursor.getColumnIndex(MessageField.MESSAGE.getKey())))
                .setSender(cursor.getString(cursor.getColumnIndex(UserProfileField2.LOCAL_NAME.getValue())))
                .setLabel(cursor.getString(cursor.getColumnIndex(UserProfileField2.GLOBAL_NAME.getValue())))
                .setFolder(cursor.getString(cursor.getColumnIndex(UserProfileField2.EMAIL.getValue())))
                .setTag(cursor.getString(cursor.getColumnIndex(UserProfileField2.POSITION.getValue())))
                .setTitle(cursor.getString(cursor.getColumnIndex(MessageField.MESSAGE_TYPE.getKey())))
                .setCount(cursor.getInt(cursor.getColumnIndex(MessageColumn.READ_ACK.getColumnName())))
                .setStartTime(cursor.getLong(cursor.getColumnIndex(MessageField.MY_FEED_KEY.getKey())))
                .setTimeout(cursor.getLong(cursor.getColumnIndex(MessageField.MULTI_CHILD_CNT.getKey())));
    }

    /**
     * Converts the current row into a MessageInfo, and needs a wide joined row for it. That row
     * must hold channel and workspace columns, the literal last_time and read_flag columns, the
     * user-profile names, and the message content, sender, type code and receive time. setTag
     * takes the global name and setLabel the local name. The favorite, default and deleted flags
     * are true only for the value 1.
     */
    public static MessageInfo readChannel(Cursor cursor) {
        return new MessageInfo()
                .setPriority(cursor.getInt(cursor.getColumnIndex(ChannelColumn.ACTIVE_MEMBER_COUNT.getColumnName())))
                .setScheduledTime(cursor.getLong(cursor.getColumnIndex(ChannelColumn.CREATED_BY.getColumnName())))
                .setExpireTime(cursor.getLong(cursor.getColumnIndex(ChannelColumn.CREATE_TIME.getColumnName())))
                .setDeadline(cursor.getLong(cursor.getColumnIndex(ChannelColumn.LAST_MESSAGE_ID.getColumnName())))
                .setOpenTime(cursor.getLong(cursor.getColumnIndex("last_time")))
                .setLevel(cursor.getInt(cursor.getColumnIndex(ChannelColumn.LAST_READ_MESSAGE_ID.getColumnName())))
                .setRemindTime(cursor.getLong(cursor.getColumnIndex(ChannelColumn.CHANNEL_OWNER_USER.getColumnName())))
                .setIconUrl(cursor.getString(cursor.getColumnIndex(ChannelColumn.PROFILE_URL.getColumnName())))
                .setDescription(cursor.getString(cursor.getColumnIndex(ChannelColumn.CHANNEL_SECURITY_LEVEL.getColumnName())))
                .setRank(cursor.getInt(cursor.getColumnIndex(ChannelColumn.CHANNEL_STATUS.getColumnName())))
                .setCategory(cursor.getString(cursor.getColumnIndex(ChannelColumn.TITLE_NAME.getColumnName())))
                .setSummary(cursor.getString(cursor.getColumnIndex(ChannelColumn.CHANNEL_INTRODUCTION.getColumnName())))
                .setViewCount(cursor.getInt(cursor.getColumnIndex(ChannelColumn.TYPE_CODE.getColumnName())))
                .setLikeCount(cursor.getInt(cursor.getColumnIndex(ChannelColumn.UNREAD_MESSAGE_COUNT.getColumnName())))
                .setCloseTime(cursor.getLong(cursor.getColumnIndex(ChannelColumn.UPDATED_BY.getColumnName())))
                .setPublishTime(cursor.getLong(cursor.getColumnIndex(ChannelColumn.UPDATE_TIME.getColumnName())))
                .setLocation(cursor.getString(cursor.getColumnIndex(WorkspaceField.WORKSPACE_COLOR.getValue())))
                .setNote(cursor.getString(cursor.getColumnIndex(ChannelColumn.OPTION_LIST.getColumnName())))
                .setSubject(cursor.getString(cursor.getColumnIndex(WorkspaceField.WORKSPACE_ICON.getValue())))
                .setArchiveTime(cursor.getLong(cursor.getColumnIndex(WorkspaceField.WORKSPACE_OWNER_USER.getValue())))
                .setUpdatedTime(cursor.getLong(cursor.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName())))
                .setEndTime(cursor.getLong(cursor.getColumnIndex(ChannelColumn.WORKSPACE_ID.getColumnName())))
                .setEnabled(cursor.getInt(cursor.getColumnIndex(ChannelColumn.IS_FAVORITE.getColumnName())) == 1)
                .setTag(cursor.getString(cursor.getColumnIndex(UserProfileField2.GLOBAL_NAME.getValue())))
                .setPinned(cursor.getInt(cursor.getColumnIndex(ChannelColumn.IS_DEFAULT.getColumnName())) == 1)
                .setRead(cursor.getInt(cursor.getColumnIndex(ChannelColumn.IS_DELETED.getColumnName())) == 1)
                .setThumbnailUrl(cursor.getString(cursor.getColumnIndex(MessageColumn.CONTENT.getColumnName())))
                .setDeleteTime(cursor.getLong(cursor.getColumnIndex(MessageColumn.SENDER.getColumnName())))
                .setLabel(cursor.getString(cursor.getColumnIndex(UserProfileField2.LOCAL_NAME.getValue())))
                .setStatus(cursor.getInt(cursor.getColumnIndex(MessageColumn.TYPE_CODE.getColumnName())))
                .setModifyTime(cursor.getLong(cursor.getColumnIndex(MessageColumn.RECEIVE_TIME.getColumnName())))
                .setType(cursor.getInt(cursor.getColumnIndex("read_flag")))
                .setStartTime(cursor.getLong(cursor.getColumnIndex(ChannelColumn.SERVER_CHANNEL_ID.getColumnName())))
                .setDueTime(cursor.getLong(cursor.getColumnIndex(WorkspaceField.SERVER_WORKSPACE_ID.getValue())))
                .setContent(cursor.getString(cursor.getColumnIndex(WorkspaceField.WORKSPACE_OPTION.getValue())))
                .setTitle(cursor.getString(cursor.getColumnIndex(WorkspaceField.TITLE_NAME.getValue())))
                .setUrl(cursor.getString(cursor.getColumnIndex(WorkspaceField.WORKSPACE_INTRODUCTION.getValue())))
                .setCreatedTime(cursor.getLong(cursor.getColumnIndex(WorkspaceField.WORKSPACE_TENANT_ID.getValue())))
                .setAuthor(cursor.getString(cursor.getColumnIndex(WorkspaceField.WORKSPACE_ABBRIVATION_NAME.getValue())))
                ;
    }

    /**
     * Looks up one row by server channel ID on the workspace list URI and copies a subset of its
     * fields. These are the workspace and channel titles and introductions, the color, icon and
     * abbreviation, four ID columns and the channel type code. For channelId 42 the single
     * selection argument is the string 42.
     */
    public MessageInfo loadChannel(long channelId) {
        Uri uri = WorkspaceProvider.getWorkspaceListUri();
        String selection = ChannelColumn.SERVER_CHANNEL_ID + " = ?";
        String[] selectionArgs = {String.valueOf(channelId)};
        MessageInfo item = new MessageInfo();

        // try-with-resources closes the cursor, and skips the close when query returns null.
        try (Cursor cursor = CommonApplication.getAppContext()
                .getContentResolver()
                .query(uri, null, selection, selectionArgs, null)) {
            // Only the first matching row is read. If no row matches, the caller gets a
            // MessageInfo with default fields rather than null.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                item.setTitle(cursor.getString(cursor.getColumnIndex(WorkspaceField.TITLE_NAME.getValue())));
                item.setUrl(cursor.getString(cursor.getColumnIndex(WorkspaceField.WORKSPACE_INTRODUCTION.getValue())));
                item.setCategory(cursor.getString(cursor.getColumnIndex(ChannelColumn.TITLE_NAME.getColumnName())));
                item.setSummary(cursor.getString(cursor.getColumnIndex(ChannelColumn.CHANNEL_INTRODUCTION.getColumnName())));

                item.setLocation(cursor.getString(cursor.getColumnIndex(WorkspaceField.WORKSPACE_COLOR.getValue())));
                item.setSubject(cursor.getString(cursor.getColumnIndex(WorkspaceField.WORKSPACE_ICON.getValue())));
                item.setAuthor(cursor.getString(cursor.getColumnIndex(WorkspaceField.WORKSPACE_ABBRIVATION_NAME.getValue())));

                item.setEndTime(cursor.getLong(cursor.getColumnIndex(WorkspaceField.CLIENT_WORKSPACE_ID.getValue())));
                item.setDueTime(cursor.getLong(cursor.getColumnIndex(WorkspaceField.SERVER_WORKSPACE_ID.getValue())));
                item.setUpdatedTime(cursor.getLong(cursor.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName())));
                item.setStartTime(cursor.getLong(cursor.getColumnIndex(ChannelColumn.SERVER_CHANNEL_ID.getColumnName())));

                item.setViewCount(cursor.getInt(cursor.getColumnIndex(ChannelColumn.TYPE_CODE.getColumnName())));
            }
        }

        return item;
    }

    /**
     * Builds one MessageInfo per row, starting at the first row, and leaves the cursor past the
     * last row. The caller still owns the cursor and must close it.
     */
    public List<MessageInfo> readChannels(Cursor cursor) {
        List<MessageInfo> types = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                MessageInfo e = readChannel(cursor);
                // The notification-enabled column goes into the starred field and the workspace
                // status into flag; readChannel fills neither of these.
                e.setStarred(cursor.getInt(cursor.getColumnIndex(ChannelColumn.IS_NOTIFICATION_ENABLED.getColumnName())) == 1);
                e.setFlag(cursor.getInt(cursor.getColumnIndex(WorkspaceField.WORKSPACE_STATUS.getValue())));

                // likeCount holds the channel's unread-message-count column. Only a positive count
                // triggers the extra query, which counts unread messages by the client channel ID
                // stored in updatedTime. For a count of 0 the reply count keeps its default.
                if (e.getLikeCount() > 0) {
                    e.setReplyCount(MessageQueries.countUnreadMessages(CommonApplication.getAppContext().getContentResolver(), e.getUpdatedTime()));
                }

                types.add(e);
                cursor.moveToNext();
            }
        }

        return types;
    }

    /**
     * Scans every row of the cursor and keeps only the channel rows whose workspace ID equals
     * wsId, adding the same extra fields as readChannels. It moves the cursor back to the first
     * row and leaves it past the last. A caller that is already walking the same cursor must
     * therefore restore its own position.
     */
    public final List<MessageInfo> readChannelsInWorkspace(Cursor cursor, long wsId) {
        List<MessageInfo> types = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                long id = cursor.getLong(cursor.getColumnIndex(ChannelColumn.WORKSPACE_ID.getColumnName()));
                if (wsId == id) {
                    MessageInfo e = readChannel(cursor);
                    e.setStarred(cursor.getInt(cursor.getColumnIndex(ChannelColumn.IS_NOTIFICATION_ENABLED.getColumnName())) == 1);
                    e.setNote(cursor.getString(cursor.getColumnIndex(ChannelColumn.OPTION_LIST.getColumnName())));
                    e.setFlag(cursor.getInt(cursor.getColumnIndex(WorkspaceField.WORKSPACE_STATUS.getValue())));

                    if (e.getLikeCount() > 0) {
                        e.setReplyCount(MessageQueries.countUnreadMessages(CommonApplication.getAppContext().getContentResolver(), e.getUpdatedTime()));
                    }

                    types.add(e);
                }
                cursor.moveToNext();
            }
        }

        return types;
    }

    /**
     * Maps each row's server channel ID to a QueryOptions. The ID becomes minId, the workspace
     * tenant-ID column becomes endTime and the channel security-level column becomes cursor. Rows
     * that share a channel ID overwrite each other: with two rows for ID 7, the map keeps the
     * values of the later row.
     */
    public Map<Long, QueryOptions> readMessagesByChannel(Cursor cursor) {
        Map<Long, QueryOptions> types = new HashMap<>();

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Long channelId = cursor.getLong(cursor.getColumnIndex(ChannelColumn.SERVER_CHANNEL_ID.getColumnName()));
                Long lastMessageId = cursor.getLong(cursor.getColumnIndex(WorkspaceField.WORKSPACE_TENANT_ID.getValue()));
                String from = cursor.getString(cursor.getColumnIndex(ChannelColumn.CHANNEL_SECURITY_LEVEL.getColumnName()));
                QueryOptions temp = new QueryOptions();
                temp.setMinId(channelId).setEndTime(lastMessageId).setCursor(from);
                types.put(channelId, temp);
                cursor.moveToNext();
            }
        }

        return types;
    }

    /**
     * Keys the map by the feed key column and stores the mentioned and reply columns as raw
     * integers in limit and offset. readMessage turns the same columns into booleans. When a feed
     * key repeats, only the last row is kept.
     */
    public Map<Long, QueryOptions> readFeedMessagesByKey(Cursor cursor) {
        Map<Long, QueryOptions> types = new HashMap<>();

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Long myFeedKey = cursor.getLong(cursor.getColumnIndex(MessageField.MY_FEED_KEY.getKey()));
                QueryOptions temp = new QueryOptions();
                temp.setLimit(cursor.getInt(cursor.getColumnIndex(MessageField.IS_MENTIONED.getKey())));
                temp.setOffset(cursor.getInt(cursor.getColumnIndex(MessageField.IS_REPLY.getKey())));
                types.put(myFeedKey, temp);
                cursor.moveToNext();
            }
        }

        return types;
    }

    /**
     * Collects, as decimal strings, the IDs of profiles whose image URL column is null or empty.
     * The result is an empty list when nothing matches or the query returns no cursor.
     */
    public List<String> findUserIdsWithoutImage() {
        List<String> list = new ArrayList<>();
        String[] projection = {
                UserProfileField2.ID.getValue()
        };
        String selection = UserProfileField2.IMGURL + " is null or " + UserProfileField2.IMGURL + "=\"\"";
        Uri uri = ContactUriProvider.getContentUri();
        try (Cursor c = CommonApplication.getAppContext().getContentResolver().query(uri, projection, selection, null, null)) {
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                do {
                    // The projection holds only the ID column, so index 0 is the ID.
                    list.add(String.valueOf(c.getLong(0)));
                } while (c.moveToNext());
            }
        }
        return list;
    }

    /**
     * Returns the image URL column of the first profile whose ID matches userId.
     */
    public String loadImageUrl(long userId) {
        Uri uri = ContactUriProvider.getContentUri();
        String selection = UserProfileField2.ID + "= ?";
        String[] selectionArgs = {String.valueOf(userId)};
        try (Cursor cursor = CommonApplication.getAppContext().getContentResolver().query(uri, null, selection, selectionArgs, null)) {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex(UserProfileField2.IMGURL.getValue()));
            }
        }
        // When no row matches, or there is no cursor, the result is an empty string rather than
        // null.
        return "";
    }

    /**
     * Converts the current workspace row. expiresAt receives the server workspace ID, which
     * readWorkspaces uses to pick out the workspace's channels. The shared-profile column is kept
     * as an integer state, while invite-external and deleted become booleans that are true only
     * for 1.
     */
    public final MessageInfo3 readWorkspace(Cursor cursor) {
        MessageInfo3 type = new MessageInfo3()
                .setSubtitle(cursor.getString(cursor.getColumnIndex(WorkspaceField.TITLE_NAME.getValue())))
                .setState(cursor.getInt(cursor.getColumnIndex(WorkspaceField.WORKSPACE_IS_SHARED_PROFILE.getValue())))
                .setImageUrl(cursor.getString(cursor.getColumnIndex(WorkspaceField.WORKSPACE_ABBRIVATION_NAME.getValue())))
                .setDescription(cursor.getString(cursor.getColumnIndex(WorkspaceField.WORKSPACE_INTRODUCTION.getValue())))
                .setExpiresAt(cursor.getLong(cursor.getColumnIndex(WorkspaceField.SERVER_WORKSPACE_ID.getValue())))
                .setUpdatedAt(cursor.getLong(cursor.getColumnIndex(WorkspaceField.CLIENT_WORKSPACE_ID.getValue())))
                .setLink(cursor.getString(cursor.getColumnIndex(WorkspaceField.WORKSPACE_COLOR.getValue())))
                .setLabel(cursor.getString(cursor.getColumnIndex(WorkspaceField.WORKSPACE_ICON.getValue())))
                .setStartTime(cursor.getLong(cursor.getColumnIndex(WorkspaceField.WORKSPACE_OWNER_USER.getValue())))
                .setType(cursor.getInt(cursor.getColumnIndex(WorkspaceField.WORKSPACE_STATUS.getValue())))
                .setEndTime(cursor.getLong(cursor.getColumnIndex(WorkspaceField.CREATE_TIME.getValue())))
                .setSentTime(cursor.getLong(cursor.getColumnIndex(WorkspaceField.UPDATE_TIME.getValue())))
                .setReadTime(cursor.getLong(cursor.getColumnIndex(WorkspaceField.CREATED_BY.getValue())))
                .setDeliveredTime(cursor.getLong(cursor.getColumnIndex(WorkspaceField.UPDATED_BY.getValue())))
                .setPriority(cursor.getInt(cursor.getColumnIndex(WorkspaceField.LAST_MESSAGE_ID.getValue())))
                .setStatus(cursor.getInt(cursor.getColumnIndex(WorkspaceField.LAST_READ_MESSAGE_ID.getValue())))
                .setLevel(cursor.getInt(cursor.getColumnIndex(WorkspaceField.ACTIVE_MEMBER_COUNT.getValue())))
                .setCount(cursor.getInt(cursor.getColumnIndex(WorkspaceField.UNREAD_MESSAGE_COUNT.getValue())))
                .setTitle(cursor.getString(cursor.getColumnIndex(WorkspaceField.WORKSPACE_STORAGE_PERIOD.getValue())))
                .setEnabled(cursor.getInt(cursor.getColumnIndex(WorkspaceField.WORKSPACE_INVITE_EXTERNAL.getValue())) == 1)
                .setChecked(cursor.getInt(cursor.getColumnIndex(WorkspaceField.IS_DELETED.getValue())) == 1)
                .setMode(cursor.getInt(cursor.getColumnIndex("read_flag")))
                .setTag(cursor.getString(cursor.getColumnIndex(WorkspaceField.WORKSPACE_OPTION.getValue())))
                .setType(cursor.getInt(cursor.getColumnIndex(WorkspaceField.WORKSPACE_STATUS.getValue())))
                .setCreatedAt(cursor.getLong(cursor.getColumnIndex(WorkspaceField.WORKSPACE_TENANT_ID.getValue())));

        return type;
    }

    /**
     * Treats each row as a workspace and attaches every channel row in the same cursor whose
     * workspace ID matches. A cursor of n rows therefore costs n further full scans.
     */
    public List<MessageInfo3> readWorkspaces(Cursor cursor) {
        List<MessageInfo3> types = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                int position = cursor.getPosition();
                MessageInfo3 type = readWorkspace(cursor);
                // Scanning the channels moves the cursor, so restore the row afterwards.
                type.setItems(readChannelsInWorkspace(cursor, type.getExpiresAt()));
                types.add(type);
                // readChannelsInWorkspace leaves the cursor past the last row. Moving back to the
                // saved row before calling moveToNext lets the outer walk resume, for example from
                // saved row 2 to row 3.
                cursor.moveToPosition(position);
                cursor.moveToNext();
            }
        }

        return types;
    }

    /**
     * Converts every row with readMessage, in cursor order. A null or empty cursor gives an empty
     * list.
     */
    public ArrayList<QueryOptions> readMessages(Cursor cursor) {
        ArrayList<QueryOptions> list = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                list.add(readMessage(cursor));
                cursor.moveToNext();
            }
        }
        return list;
    }
}
