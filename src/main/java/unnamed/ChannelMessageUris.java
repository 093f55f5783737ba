/*
 * Provides the content URI of the channel-message route in the workspace provider, builders for
 * query URIs that append fixed keywords and numeric segments to it, and the SQLite DDL for the
 * channel_msg table. All builders start from CONTENT_URI, so every URI they return shares its
 * prefix. Numbers and flags travel as path segments, which pathSegmentAsLong can read back as
 * longs. createTable assembles the schema from MessageColumn and ChannelColumn names, and the
 * foreign key ties each message to a channel row.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import java.util.List;

public class ChannelMessageUris
{
    /**
     * All three constants are assigned the same Uri object in the static block, so they are
     * interchangeable aliases.
     */
    public static final Uri CONTENT_URI;
    public static final Uri baseUri;
    public static final Uri BASE_URI;
    static {
            CONTENT_URI = WorkspaceProvider.UriRoute.CHANNEL_MESSAGE.buildUri();
            baseUri = CONTENT_URI;
            BASE_URI = CONTENT_URI;
    }

    /**
     * Indexes count from the first segment of the whole path, including those of CONTENT_URI.
     * Returns -1 when the path is too short, and a segment that is not a number throws
     * NumberFormatException. For a URI built by limitedMessagesUri(42, 3), the last two segments
     * are "42" and "3".
     */
    public static long pathSegmentAsLong(Uri uri, int index) {
            List pathSegments = uri.getPathSegments();
            return pathSegments.size() > index?Long.valueOf(((String)pathSegments.get(index))).longValue():-1L;
    }

    /**
     * Must stay equal to the table name written into the CREATE statement below.
     */
    public static String getTableName() {
            return "channel_msg";
    }

    public static boolean createTable(SQLiteDatabase database) {
            // The primary key is the pair (message id, sender), so the same message id may appear
            // once per sender. Rows reference the channel table through the client channel id,
            // with cascading delete and update. IF NOT EXISTS leaves an existing table untouched,
            // even one with an older layout, and still reports success.
            String sql = StringUtils.concat(new Object[]{"CREATE TABLE IF NOT EXISTS ", "channel_msg", " ( ", MessageColumn.MESSAGE_ID.getColumnName(), " INTEGER NOT NULL, ", MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), " INTEGER NOT NULL, ", MessageColumn.CONTENT.getColumnName(), " TEXT, ", MessageColumn.TYPE_CODE.getColumnName(), " INTEGER NOT NULL, ", MessageColumn.RECEIVE_TIME.getColumnName(), " INTEGER, ", MessageColumn.SENDER.getColumnName(), " TEXT NOT NULL, ", MessageColumn.SERVER_CHANNEL_ID.getColumnName(), " TEXT, ", MessageColumn.STATUS_CODE.getColumnName(), " INTEGER, ", MessageColumn.NEED_UPDATE.getColumnName(), " TEXT NOT NULL DEFAULT \'N\', ", MessageColumn.READ_ACK.getColumnName(), " INTEGER NOT NULL DEFAULT 0, ", MessageColumn.RECALL.getColumnName(), " INTEGER NOT NULL DEFAULT -1, ", MessageColumn.READ_COUNT.getColumnName(), " INTEGER NOT NULL DEFAULT 0, ", MessageColumn.SUB_TYPE_CODE.getColumnName(), " INTEGER DEFAULT 0,", MessageColumn.NEED_SHOW.getColumnName(), " INTEGER NOT NULL DEFAULT 1, ", MessageColumn.OPENGRAPH_DATA.getColumnName(), " TEXT, ", MessageColumn.CHANNEL_MSG_R1.getColumnName(), " TEXT, ", MessageColumn.CHANNEL_MSG_R2.getColumnName(), " TEXT, ", MessageColumn.IS_PINNED.getColumnName(), " INTEGER DEFAULT 0, ", MessageColumn.PINNED_BY_ID.getColumnName(), " TEXT DEFAULT \'0\', ", MessageColumn.PINNED_BY_NAME.getColumnName(), " TEXT , ", MessageColumn.FORWARDED_BY.getColumnName(), " TEXT DEFAULT \'0\' , ", MessageColumn.FORWARDED_BY_NAME.getColumnName(), " TEXT , ", MessageColumn.MENTION_USER_IDS.getColumnName(), " TEXT, ", MessageColumn.IS_EDITED.getColumnName(), " INTEGER DEFAULT 0, ", MessageColumn.UPDATED_TIME.getColumnName(), " INTEGER DEFAULT 0, ", MessageColumn.PARENT_MESSAGE_ID.getColumnName(), " INTEGER DEFAULT 0, ", MessageColumn.TOTAL_CHILD_COUNT.getColumnName(), " INTEGER DEFAULT 0, ", MessageColumn.IS_FAVORITED.getColumnName(), " INTEGER DEFAULT 0, ", MessageColumn.ONLY_VISIBLE_USER_ID.getColumnName(), " TEXT , ", MessageColumn.IS_MSG_GAP.getColumnName(), " INTEGER DEFAULT 0, ", MessageColumn.MSG_KEY.getColumnName(), " INTEGER DEFAULT 0, ", MessageColumn.APP_MSG_REQUESTER_ID.getColumnName(), " INTEGER DEFAULT 0, ", MessageColumn.MULTI_PARENT_MSG_ID.getColumnName(), " INTEGER DEFAULT 0, ", "PRIMARY KEY ( ", MessageColumn.MESSAGE_ID.getColumnName(), ", ", MessageColumn.SENDER.getColumnName(), " ), ", "CONSTRAINT fk_channelmessage_channel1 ", "FOREIGN KEY ( ", MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), " ) ", "REFERENCES ", ChannelUri.getTableName(), " ( ", ChannelColumn.CLIENT_CHANNEL_ID.getColumnName(), " ) ", "ON DELETE CASCADE ", "ON UPDATE CASCADE ", ");"});
            boolean created;
            // Any failure from execSQL is caught and reported only as false; the exception is not
            // logged or rethrown.
            try {
                    database.execSQL(sql);
                    created = true;
            } catch (Exception e) {
                    created = false;
            }

            return created;
    }

    /**
     * Path shape: limited/{channelId}/{type}.
     */
    public static Uri limitedMessagesUri(long channelId, int type)
    {
        return CONTENT_URI.buildUpon()
            .appendPath("limited")
            .appendPath(String.valueOf(channelId))
            .appendPath(String.valueOf(type))
            .build();
    }

    public static Uri receiveUri()
    {
        return CONTENT_URI.buildUpon()
            .appendPath("receive")
            .build();
    }

    /**
     * The id is appended as given; Uri.Builder.appendPath encodes characters that are not allowed
     * in a path segment.
     */
    public static Uri receiveByIdUri(String id)
    {
        return CONTENT_URI.buildUpon()
            .appendPath("receive")
            .appendPath(id)
            .build();
    }

    public static Uri childrenByParentMessageIdUri(long parentMessageId)
    {
        return CONTENT_URI.buildUpon()
            .appendPath("mchild_by_mparent_message_id")
            .appendPath(String.valueOf(parentMessageId))
            .build();
    }

    /**
     * The boolean is encoded as a trailing 1 or 0 segment, so the route reads four values after
     * next_message.
     */
    public static Uri nextMessageUri(long messageId, int type, long myClientChannelId, boolean needIs)
    {
        return CONTENT_URI.buildUpon()
            .appendPath("next_message")
            .appendPath(String.valueOf(messageId))
            .appendPath(String.valueOf(type))
            .appendPath(String.valueOf(myClientChannelId))
            .appendPath(String.valueOf(needIs?1:0))
            .build();
    }

    /**
     * Path shape: message_between_timestamp/{channelId}/{t1}/{t2}, with the two timestamps kept in
     * argument order.
     */
    public static Uri messagesBetweenTimestampUri(long channelId, long t1, long t2)
    {
        return CONTENT_URI.buildUpon()
            .appendPath("message_between_timestamp")
            .appendPath(String.valueOf(channelId))
            .appendPath(String.valueOf(t1))
            .appendPath(String.valueOf(t2))
            .build();
    }

    public static Uri parentMessageByIdUri(long channelId, long messageId)
    {
        return CONTENT_URI.buildUpon()
            .appendPath("parent_message_by_message_id")
            .appendPath(String.valueOf(channelId))
            .appendPath(String.valueOf(messageId))
            .build();
    }

    /**
     * Same layout as nextMessageUri, but under the previous_message keyword.
     */
    public static Uri previousMessageUri(long messageId, int type, long myClientChannelId, boolean needIs)
    {
        return CONTENT_URI.buildUpon()
            .appendPath("previous_message")
            .appendPath(String.valueOf(messageId))
            .appendPath(String.valueOf(type))
            .appendPath(String.valueOf(myClientChannelId))
            .appendPath(String.valueOf(needIs?1:0))
            .build();
    }

    /**
     * Path shape: previous_parent_count/{t1}/{count}/{client}.
     */
    public static Uri previousParentCountUri(long t1, int count, long client)
    {
        return CONTENT_URI.buildUpon()
            .appendPath("previous_parent_count")
            .appendPath(String.valueOf(t1))
            .appendPath(String.valueOf(count))
            .appendPath(String.valueOf(client))
            .build();
    }

    public static Uri replyMessageByIdUri(long t1, long t2)
    {
        return CONTENT_URI.buildUpon()
            .appendPath("reply_message_by_message_id")
            .appendPath(String.valueOf(t1))
            .appendPath(String.valueOf(t2))
            .build();
    }

    public static Uri replyByParentMessageIdUri(long parentId)
    {
        return CONTENT_URI.buildUpon()
            .appendPath("reply_by_parent_message_id")
            .appendPath(String.valueOf(parentId))
            .build();
    }

    /**
     * Carries no parameters; the keyword alone selects the route.
     */
    public static Uri lastMessageGetUri()
    {
        return CONTENT_URI.buildUpon()
            .appendPath("last_message_get")
            .build();
    }
}
