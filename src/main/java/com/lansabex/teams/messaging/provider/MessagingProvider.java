/*
 * Content provider for channels, channel members, channel messages and users, built on
 * TeamsBaseContentProvider. UriType ties each path under the package-based authority to a code and
 * MIME type. The static matcher built from it gives the codes that the handlers switch on. Reads
 * use table names or prebuilt join queries from ChannelMessageQueries, and two codes run custom
 * cursors through ChannelDao. Inserts and updates either write directly or go through ChannelDao,
 * and each case chooses which URIs to notify. Four text columns are named for encryption.
 */
package com.lansabex.teams.messaging.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.provider.TeamsBaseContentProvider;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppDatabaseHelper;
import unnamed.ChannelColumn;
import unnamed.ChannelMemberTable;
import unnamed.ChannelMessageQueries;
import unnamed.ChannelMessageUris;
import unnamed.ChannelUri;
import unnamed.Logger2;
import unnamed.MessageColumn;
import unnamed.QueryBuilder;

public class MessagingProvider extends TeamsBaseContentProvider {
    /**
     * Built during class loading, so CommonApplication must already hold its app context before
     * anything touches this class.
     */
    public static final UriMatcher uriMatcher = buildUriMatcher();

    public static final UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = MessagingProvider.getAuthority();
        for (final UriType intent : UriType.values()) {
            matcher.addURI(authority, intent.getPath(), intent.getCode());
        }
        return matcher;
    }

    public static String getAuthority() {
        // For example, package com.x yields authority com.x.tmessaging.provider.
        return CommonApplication.getAppContext().getPackageName() + ".tmessaging.provider";
    }

    public static Uri getContentUri() {
        final String authority = getAuthority();
        // The authority is logged at warning level, but only when verbose logging is on.
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("authority : " + authority, "MessagingProvider");
        }
        return Uri.parse("content://" + authority);
    }

    @Override
    public Cursor queryExtra(int uriCode,
                                Uri uri,
                                SQLiteDatabase db,
                                String[] projection,
                                String selection,
                                String[] selectionArgs,
                                String sortOrder) {
        Cursor cursor = null;
        final UriType uriType = UriType.fromCode(uriCode);
        // Returns null both for an unknown code and, through the default branch, for any type
        // other than the two below.
        if (uriType == null) {
            Logger2.logError("customQuery(), not defined matcher:" + uriCode, "MessagingProvider");
            return null;
        }

        switch (uriType) {
            case CHAT_LAST_MESSAGE:
                cursor = ChannelDao.queryChannelMessagesForArgs(db,
                        projection,
                        selection,
                        selectionArgs,
                        sortOrder);
                break;
            case CHAT_ROOM_GET_ID:
                cursor = ChannelDao.queryChatRoom(db, projection, selection, selectionArgs, sortOrder);
                break;
            default:
                break;
        }

        return cursor;
    }

    @Override
    public List<String> getColumnsToEncrypt() {
        // Message content, OpenGraph data, channel title and channel profile URL are the columns
        // handed to the base class for encryption.
        final ArrayList<String> result = new ArrayList<>();
        result.add(MessageColumn.CONTENT.getColumnName());
        result.add(ChannelColumn.TITLE_NAME.getColumnName());
        result.add(ChannelColumn.PROFILE_URL.getColumnName());
        result.add(MessageColumn.OPENGRAPH_DATA.getColumnName());
        return result;
    }

    @Override
    public UriMatcher getUriMatcher() {
        return uriMatcher;
    }

    @Override
    public WriteResult insertRows(Uri uri,
                                     int uriCode,
                                     SQLiteDatabase db,
                                     ContentValues values,
                                     List<Uri> notificationUris) {
        long id = -1;
        Uri newUri = uri;
        final UriType uriType = UriType.fromCode(uriCode);
        if (uriType == null) {
            Logger2.logTrace("insertOperator(), Unknown Uri for matching : " + uri.toString(),
                    "MessagingProvider");
            return new WriteResult(-1, uri);
        }

        switch (uriType) {
            case CHANNEL:
                id = db.insertOrThrow(ChannelUri.getTableName(), null, values);
                // Only channel inserts return a URI carrying the new row id, for example
                // .../channel/42.
                newUri = Uri.withAppendedPath(uri, String.valueOf(id));
                notificationUris.add(uri);
                break;
            case CHAT_ROOM_PERSON:
                id = ChannelDao.insertChannelMember(db, values);
                notificationUris.add(uri);
                break;
            case CHAT_MESSAGE:
                id = db.insertOrThrow(ChannelMessageUris.getTableName(), null, values);
                notificationUris.add(uri);
                break;
            // The notification URI is added before the insert, so if insertOrThrow throws, the
            // list already holds it.
            case CHAT_MESSAGE_SEND:
                notificationUris.add(uri);
                id = db.insertOrThrow(ChannelMessageUris.getTableName(), null, values);
                break;
            case CHAT_MESSAGE_RECEIVE:
                // Receive notifies the general message URI, not the receive path. The returned URI
                // depends on the upsert. An insert gives the receive URI for the message id, an
                // update keeps CONTENT_URI, and any other result gives the receive URI for id "0".
                // The id stays -1 in every case.
                notificationUris.add(newUri = ChannelMessageUris.CONTENT_URI);
                ChannelDao.UpsertResult upsert = ChannelDao.upsertChannelMessage(db, values);

                if (upsert == ChannelDao.UpsertResult.RESULT_SUCCESS_INSERT) {
                    // On insert, values must carry MESSAGE_ID, or getAsLong returns null and
                    // longValue throws. For example, message id 77 gives receiveByIdUri("77").
                    newUri =
                            ChannelMessageUris.receiveByIdUri(String.valueOf(
                                    values.getAsLong(MessageColumn.MESSAGE_ID.getColumnName()).longValue()));
                } else if (upsert != ChannelDao.UpsertResult.RESULT_SUCCESS_UPDATE) {
                    newUri =
                            ChannelMessageUris.receiveByIdUri(String.valueOf(0));
                }
                break;
            default:
                // Any other matched type inserts nothing, keeps id -1 and notifies the contacts
                // authority URI.
                notificationUris.add(ContactsContract.AUTHORITY_URI);
                Logger2.logTrace("Unknown Uri : " + uri.toString(), "MessagingProvider");
                break;
        }

        return new WriteResult(id, newUri);
    }

    @Override
    public QueryBuilder getDeleteHandler(Uri uri, int uriCode) {
        final QueryBuilder builder = new QueryBuilder();
        final UriType uriType = UriType.fromCode(uriCode);
        // Returns null for an unknown code. Matched types outside this switch get a builder with
        // no table.
        if (uriType == null) {
            return null;
        }

        switch (uriType) {
            case CHANNEL:
                return builder.table("channel");
            case CHAT_ROOM_PERSON:
                return builder.table("channel_memb");
            // Updating a member's user data targets the user table tusr, not channel_memb.
            case CHAT_ROOM_PERSON_UPDATE_USER:
                return builder.table("tusr");
            case CHAT_MESSAGE:
                return builder.table("channel_msg");
            default:
        }
        return builder;
    }

    @Override
    public String getType(Uri uri) {
        final UriType entityType = UriType.fromCode(uriMatcher.match(uri));
        if (entityType == null) {
            throw new UnsupportedOperationException("UnKonwn Uri : " + uri);
        }
        return entityType.getMimeType();
    }

    @Override
    public QueryBuilder getQueryHandler(Uri uri, int uriCode) {
        final QueryBuilder builder = new QueryBuilder();
        final UriType uriType = UriType.fromCode(uriCode);
        if (uriType == null) {
            return null;
        }

        switch (uriType) {
            case CHANNEL:
                return builder.table("channel");
            case CHAT_ROOM_PERSON:
                return builder.table("channel_memb");
            case CHAT_ROOM_PERSON_JOIN_USER:
                // Passes a prebuilt query string from ChannelMessageQueries in place of a table
                // name, so reads run against that join.
                return builder.table(ChannelMessageQueries.channelMemberUserQuery);
            case CHAT_ROOM_LASTMSGID_JOIN_MESSAGE:
                return builder.table(ChannelMessageQueries.channelWithLastMessageQuery);
            case CHAT_MESSAGE:
                return builder.table("channel_msg");
            case CHAT_MESSAGE_FOR_CHAT_ROOM:
                return builder.table(ChannelMessageQueries.selectMsgWithMediaAndUserQuery);
            case CHAT_MESSAGE_FOR_CHAT_ROOM_ORDERED_LIMITED:
                // For channel_msg/limited/12/50 the segments are [channel_msg, limited, 12, 50],
                // so the room is 12 and the limit is 50. Parsing to long and back means a
                // non-numeric segment throws NumberFormatException before it reaches the formatted
                // query.
                List<String> pathSegments = uri.getPathSegments();
                final String chatRoomId = String.valueOf(Long.parseLong(pathSegments.get(2)));
                final String limit = String.valueOf(Long.parseLong(pathSegments.get(3)));
                return builder.table(String.format(ChannelMessageQueries.selectMsgPagedQuery,
                        chatRoomId,
                        limit));
            case CHAT_MESSAGE_LIMITED_OJOIN_CHATROOM:
                // For channel_msg/join_channel/limited/9, segment 3 is the channel id "9", parsed
                // the same way.
                final String channelId = String.valueOf(Long.parseLong(uri.getPathSegments().get(3)));
                return builder.table(String.format(ChannelMessageQueries.recentChannelMsgQuery,
                        channelId));
            case USER_ITEM:
                return builder.table("tusr");
            default:
        }

        // Types not listed, such as the update and insert-only paths, get null instead of a
        // builder.
        return null;
    }

    @Override
    public int updateRows(Uri uri,
                             int uriCode,
                             SQLiteDatabase db,
                             ContentValues values,
                             String selection,
                             String[] selectionArgs,
                             List<Uri> notificationUris) {
        // Fetched before the type check but used only in the default branch below.
        final QueryBuilder builder = getDeleteHandler(uri, uriCode);
        final UriType uriType = UriType.fromCode(uriCode);
        int affected = 0;
        if (uriType == null) {
            Logger2.logTrace("updateOperator(), Unknown Uri for matching : " + uri.toString(),
                    "MessagingProvider");
            // Unknown codes return -1 rather than 0 affected rows.
            return -1;
        }

        switch (uriType) {
            case CHAT_ROOM_SET_UNREAD_COUNT_TO_ZERO:
                affected =
                        ChannelDao.updateUnreadCountIfPositive(db,
                                values,
                                selection,
                                selectionArgs);
                // Unread-count changes notify the channel content URI instead of the request URI,
                // so observers of channels see them.
                notificationUris.add(ChannelUri.CONTENT_URI);
                break;
            case CHAT_ROOM_ADD_UNREAD_COUNT:
                affected =
                        ChannelDao.addUnreadMessageCount(db, values, selection, selectionArgs);
                notificationUris.add(ChannelUri.CONTENT_URI);
                break;
            case CHAT_ROOM_PERSON_UPDATE_READ_TIME:
                affected = ChannelDao.updateChannelMember(db, values, selection, selectionArgs);
                // Member read-time and watermark updates notify the channel member URI.
                notificationUris.add(ChannelMemberTable.CONTENT_URI);
                break;

            case CHAT_ROOM_PERSON_UPDATE_WATERMARK:
                affected = ChannelDao.updateReadWatermark(db, values, selection, selectionArgs);
                notificationUris.add(ChannelMemberTable.CONTENT_URI);
                break;
            case CHAT_ROOM_UPDATE_OPTIONS:
                affected = ChannelDao.updateOptionList(db, values, selection, selectionArgs);
                notificationUris.add(ChannelUri.CONTENT_URI);
                break;
            case CHAT_ROOM_UPDATE_UNREAD_COUNT:
                affected =
                        ChannelDao.updateUnreadMessageCount(db, values, selection, selectionArgs);
                notificationUris.add(ChannelUri.CONTENT_URI);
                break;
            case CHAT_ROOM_UPDATE_TITLE:
                // Title and member-count updates add no notification URI.
                affected =
                        ChannelDao.updateChannelTitle(db, values, selection, selectionArgs);
                break;
            case CHAT_ROOM_UPDATE_MEMBER_COUNT:
                affected =
                        ChannelDao.updateActiveMemberCount(db, values, selection, selectionArgs);
                break;
            case CHAT_ROOM_SET_UNREAD_COUNT:
                affected =
                        ChannelDao.updateChannel(db, values, selection, selectionArgs);
                notificationUris.add(ChannelUri.CONTENT_URI);
                break;
            default:
                if (builder == null) {
                    Logger2.logTrace("updateOperator(), builder is null : " + uri.toString(),
                            "MessagingProvider");
                    return -1;
                }
                // The default branch updates the table chosen by getDeleteHandler, which is
                // channel, channel_memb, tusr or channel_msg, and notifies the request URI.
                affected = builder.where(selection, selectionArgs).update(db, values);
                notificationUris.add(uri);
        }
        return affected;
    }

    @Override
    public boolean onCreate() {
        AppDatabaseHelper.getInstance(getContext());
        return true;
    }

    /**
     * Each constant holds its matcher code, its path relative to the authority (where * matches
     * one segment) and the MIME type getType returns. Codes are grouped: 100s for channels, 200s
     * for messages, 300s for members and 1000 for users.
     */
    public enum UriType {
        CHANNEL(100, "channel", "vnd.android.cursor.dir/vnd.knoxmessage.channel"),
        CHAT_ROOM_GET_ID(102, "channel/get_or_make_channel_id", "vnd.android.cursor.dir" +
                "/vnd.knoxmessage.channel"),
        CHAT_ROOM_SET_UNREAD_COUNT_TO_ZERO(103,
                "channel/set_unread_count_to_zero",
                "vnd.android.cursor.dir" + "/vnd.knoxmessage.channel"),
        CHAT_ROOM_ADD_UNREAD_COUNT(104, "channel/add_unread_count", "vnd.android.cursor.dir" +
                "/vnd.knoxmessage.channel"),
        CHAT_ROOM_LASTMSGID_JOIN_MESSAGE(105,
                "channel/last_msg_id_join_message",
                "vnd.android.cursor.dir" + "/vnd.knoxmessage.channel"),
        CHAT_ROOM_UPDATE_OPTIONS(106, "channel/update_options", "vnd.android.cursor.dir" +
                "/vnd.knoxmessage.channel"),
        CHAT_ROOM_UPDATE_UNREAD_COUNT(107,
                "channel/update_unread_count",
                "vnd.android.cursor.dir" + "/vnd.knoxmessage.channel"),
        CHAT_ROOM_UPDATE_MEMBER_COUNT(108,
                "channel/update_member_count",
                "vnd.android.cursor.dir" + "/vnd.knoxmessage.channel"),
        CHAT_ROOM_UPDATE_TITLE(109, "channel/update_title", "vnd.android.cursor" + ".dir/vnd.knoxmessage.channel"),
        CHAT_ROOM_SET_UNREAD_COUNT(110, "channel/set_unread_count", "vnd.android.cursor" +
                ".dir/vnd.knoxmessage.channel"),
        CHAT_MESSAGE(200, "channel_msg", "vnd.android.cursor.dir" + "/vnd.knoxmessage" + ".channelmessage"),
        CHAT_MESSAGE_SEND(201, "channel_msg/send", "vnd.android.cursor.dir" + "/vnd" + "" +
                ".knoxmessage.channelmessage"),
        CHAT_MESSAGE_RECEIVE(202, "channel_msg/receive", "vnd.android.cursor.dir" + "/vnd" +
                ".knoxmessage.channelmessage"),
        CHAT_LAST_MESSAGE(203, "channel_msg/last_message_get", "vnd.android.cursor.dir" + "/vnd.knoxmessage.channelmessage"),
        CHAT_MESSAGE_FOR_CHAT_ROOM_ORDERED_LIMITED(206,
                "channel_msg/limited/*/*",
                "vnd.android.cursor.dir" + "/vnd.knoxmessage.channelmessage"),
        CHAT_MESSAGE_LIMITED_OJOIN_CHATROOM(208,
                "channel_msg/join_channel/limited/*",
                "vnd.android.cursor.dir" + "/vnd.knoxmessage.channelmessage"),
        /**
         * Declared after the other channel_msg paths, so as the matcher is built the literal
         * second segments they use are tried before this wildcard.
         */
        CHAT_MESSAGE_FOR_CHAT_ROOM(210, "channel_msg/*", "vnd.android.cursor.dir" + "/vnd" + ".knoxmessage.channelmessage"),
        CHAT_ROOM_PERSON(300, "channel_memb", "vnd.android.cursor.dir" + "/vnd.knoxmessage" +
                ".channelmember"),
        CHAT_ROOM_PERSON_UPDATE_USER(301, "channel_memb/update_user", "vnd.android.cursor" +
                ".dir/vnd.knoxmessage.channelmember"),
        CHAT_ROOM_PERSON_JOIN_USER(302, "channel_memb/join_user", "vnd.android.cursor.dir/vnd" +
                ".knoxmessage.channelmember"),
        CHAT_ROOM_PERSON_UPDATE_WATERMARK(304,
                "channel_memb/update_watermark",
                "vnd.android.cursor.dir" + "/vnd.knoxmessage.channelmember"),
        CHAT_ROOM_PERSON_UPDATE_READ_TIME(305,
                "channel_memb/update_read_time",
                "vnd.android.cursor.dir" + "/vnd.knoxmessage.channelmember"),
        /**
         * Needs exactly one segment after tusr. A bare tusr path does not match.
         */
        USER_ITEM(1000, "tusr/*", "vnd.android.cursor.dir/vnd.knoxmessage.user");

        public final int code;
        public final String path;
        public final String mimeType;

        private UriType(int code, String path, String mimeType) {
            this.code = code;
            this.path = path;
            this.mimeType = mimeType;
        }

        /**
         * Linear scan over all constants. It returns null for NO_MATCH (-1) or any unused code,
         * and callers check for that.
         */
        public static UriType fromCode(int code) {
            for (UriType table: values()) {
                if (table.getCode() == code) {
                    return table;
                }
            }
            return null;
        }

        public String getMimeType() {
            return mimeType;
        }

        public Uri buildUri() {
            return getContentUri().buildUpon().appendEncodedPath(getPath()).build();
        }

        public String getPath() {
            return path;
        }

        public int getCode() {
            return code;
        }
    }
}
