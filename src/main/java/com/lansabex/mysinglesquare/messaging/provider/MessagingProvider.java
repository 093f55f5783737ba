/*
 * Exposes the chat SQLite tables through a content provider whose URIs are all declared in
 * UriType. buildUriMatcher registers every UriType path under the package-derived authority, and
 * each hook turns the matched int back into a UriType with fromCode before switching on it. Reads
 * and deletes are answered with a SqlQueryBuilder naming a table or join query, a few reads return
 * a Cursor directly from queryDefault, and inserts and updates either run on the database here or
 * go through ChatDatabaseHelper. Writes add to the caller-supplied list the URIs the change
 * affects.
 */
package com.lansabex.mysinglesquare.messaging.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.provider.BaseContentProvider;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatMessageKey;
import unnamed.ChatMessageUris;
import unnamed.ChatMyFeedTable;
import unnamed.ChatQueries;
import unnamed.ChatroomField;
import unnamed.ChatRoomMemberTable;
import unnamed.ChatRoomNoticeColumns;
import unnamed.ChatRoomNoticeTable;
import unnamed.ChatroomMessageColumn;
import unnamed.ChatroomTable;
import unnamed.DatabaseHelperProvider;
import unnamed.FavChatroomTable;
import unnamed.ChatMessageColumn;
import unnamed.Logger2;
import unnamed.SqlQueryBuilder;

public class MessagingProvider extends BaseContentProvider {
    /**
     * Built once when the class loads, so CommonApplication must already have its app context at
     * that point, because getAuthority reads it.
     */
    public static final UriMatcher uriMatcher = buildUriMatcher();

    /**
     * Each constant pairs the matcher code returned for its path with the MIME type getType
     * reports; codes must stay distinct, because fromCode returns the first constant that has a
     * given code.
     */
    public enum UriType {
        CHAT_ROOM(100, "chatroom", "vnd.android.cursor.dir/vnd.knoxmessage.chatroom"),
        CHAT_CHATLIST(101, "chatroom/chatlist", "vnd.android.cursor.dir/vnd.knoxmessage.chatroom"),
        CHAT_ROOM_GET_ID(102, "chatroom/get_or_make_chatroom_id", "vnd.android.cursor.dir/vnd.knoxmessage.chatroom"),
        CHAT_ROOM_SET_UNREAD_COUNT_TO_ZERO(103, "chatroom/set_unread_count_to_zero", "vnd.android.cursor.dir/vnd.knoxmessage.chatroom"),
        CHAT_ROOM_ADD_UNREAD_COUNT(104, "chatroom/add_unread_count", "vnd.android.cursor.dir/vnd.knoxmessage.chatroom"),
        CHAT_ROOM_LASTMSGID_JOIN_MESSAGE(105, "chatroom/last_msg_id_join_message", "vnd.android.cursor.dir/vnd.knoxmessage.chatroom"),
        CHAT_ROOM_UPDATE_OPTIONS(106, "chatroom/update_options", "vnd.android.cursor.dir/vnd.knoxmessage.chatroom"),
        CHAT_ROOM_UPDATE_UNREAD_COUNT(107, "chatroom/update_unread_count", "vnd.android.cursor.dir/vnd.knoxmessage.chatroom"),
        CHAT_ROOM_UPDATE_MEMBER_COUNT(108, "chatroom/update_member_count", "vnd.android.cursor.dir/vnd.knoxmessage.chatroom"),
        CHAT_ROOM_UPDATE_TITLE(109, "chatroom/update_title", "vnd.android.cursor.dir/vnd.knoxmessage.chatroom"),
        CHAT_ROOM_SET_UNREAD_COUNT(110, "chatroom/set_unread_count", "vnd.android.cursor.dir/vnd.knoxmessage.chatroom"),
        CHAT_ROOM_UPDATE_VCHAT_STATUS(111, "chatroom/update_vchat_status", "vnd.android.cursor.dir/vnd.knoxmessage.chatroom"),
        CHAT_CHATLIST_WITH_FAV(112, "chatroom/chatlist_with_fav", "vnd.android.cursor.dir/vnd.knoxmessage.chatroom"),
        CHAT_MESSAGE(200, "chat_msg", "vnd.android.cursor.dir/vnd.knoxmessage.chatmessage"),
        CHAT_MESSAGE_SEND(201, "chat_msg/send", "vnd.android.cursor.dir/vnd.knoxmessage.chatmessage"),
        CHAT_MESSAGE_RECEIVE(202, "chat_msg/receive", "vnd.android.cursor.dir/vnd.knoxmessage.chatmessage"),
        CHAT_LAST_MESSAGE(203, "chat_msg/last_message_get", "vnd.android.cursor.dir/vnd.knoxmessage.chatmessage"),
        CHAT_MESSAGE_OJOIN_MEDIA_IJOIN_CHATROOM(204, "chat_msg/message_media_chatroom", "vnd.android.cursor.dir/vnd.knoxmessage.chatmessage"),
        CHAT_MESSAGE_OJOIN_MEDIA_OJOIN_USER(205, "chat_msg/message_media_user", "vnd.android.cursor.dir/vnd.knoxmessage.chatmessage"),
        /**
         * For a URI such as chat_msg/limited/42/30 the path segments are chat_msg, limited, 42 and
         * 30, so getSelectQuery reads the two wildcards at indexes 2 and 3.
         */
        CHAT_MESSAGE_FOR_CHAT_ROOM_ORDERED_LIMITED(206, "chat_msg/limited/*/*", "vnd.android.cursor.dir/vnd.knoxmessage.chatmessage"),
        CHAT_MESSAGE_SEARCH_MESSAGE(216, "chat_msg/search_data/*/*", "vnd.android.cursor.dir/vnd.knoxmessage.chatmessage"),
        CHAT_MESSAGE_MEDIA_SEARCH_MESSAGE(217, "chat_msg/search_media_data/*", "vnd.android.cursor.dir/vnd.knoxmessage.chatmessage"),
        CHAT_MESSAGE_OJOIN_CHATROOM(207, "chat_msg/join_chatroom", "vnd.android.cursor.dir/vnd.knoxmessage.chatmessage"),
        CHAT_MESSAGE_LIMITED_OJOIN_CHATROOM(208, "chat_msg/join_chatroom/limited/*", "vnd.android.cursor.dir/vnd.knoxmessage.chatmessage"),
        /**
         * buildUriMatcher registers paths in this declaration order, and UriMatcher tries a node's
         * children in the order they were added and takes the first that fits, so this wildcard
         * must stay after the literal chat_msg paths or chat_msg/send would match here as code
         * 210.
         */
        CHAT_MESSAGE_FOR_CHAT_ROOM(210, "chat_msg/*", "vnd.android.cursor.dir/vnd.knoxmessage.chatmessage"),
        CHAT_MY_FEED(211, "chat_my_feed_msg", "vnd.android.cursor.dir/vnd.knoxmessage.chatmyfeed"),
        CHAT_MY_FEED_LIST(212, "chat_my_feed_msg/my_feed_list", "vnd.android.cursor.dir/vnd.knoxmessage.chatmyfeed"),
        CHAT_ROOM_PERSON(300, "chatroom_memb", "vnd.android.cursor.dir/vnd.knoxmessage.chatroomperson"),
        CHAT_ROOM_PERSON_UPDATE_USER(301, "chatroom_memb/update_user", "vnd.android.cursor.dir/vnd.knoxmessage.chatroomperson"),
        CHAT_ROOM_PERSON_JOIN_USER(302, "chatroom_memb/join_user", "vnd.android.cursor.dir/vnd.knoxmessage.chatroomperson"),
        CHAT_ROOM_PERSON_GET_MEMBER(303, "chatroom_memb/get_member", "vnd.android.cursor.dir/vnd.knoxmessage.chatroomperson"),
        CHAT_ROOM_PERSON_UPDATE_WATERMARK(304, "chatroom_memb/update_watermark", "vnd.android.cursor.dir/vnd.knoxmessage.chatroomperson"),
        CHAT_ROOM_PERSON_UPDATE_READ_TIME(305, "chatroom_memb/update_read_time", "vnd.android.cursor.dir/vnd.knoxmessage.chatroomperson"),
        FAV_CHAT_ROOM(400, "fav_chatroom", "vnd.android.cursor.dir/vnd.knoxmessage.chatroomperson"),
        FAV_CHAT_ROOM_JOIN(401, "fav_chatroom/join_chatroom", "vnd.android.cursor.dir/vnd.knoxmessage.chatroomperson"),
        CHAT_ROOM_NOTICE(500, "chatroom_notice", "vnd.android.cursor.dir/vnd.knoxmessage.chatroomnotice"),
        IMPORTANT_MESSAGE_ALL(600, "important_msg", "vnd.android.cursor.dir/vnd.knoxmessage.importantmessage"),
        IMPORTANT_MESSAGE_BY_CHATROOM_ID(601, "important_msg/by_chatroomid/*", "vnd.android.cursor.dir/vnd.knoxmessage.importantmessage"),
        USER_ITEM(1000, "usr/*", "vnd.android.cursor.dir/vnd.knoxmessage.user");
        
        public final int code;
        public final String path;
        public final String mimeType;

        UriType(int code, String path, String mimeType) {
            this.code = code;
            this.path = path;
            this.mimeType = mimeType;
        }

        public int getCode() {
            return this.code;
        }

        public String getPath() {
            return this.path;
        }

        public String getMimeType() {
            return this.mimeType;
        }

        /**
         * Linear scan over all constants; returns null for an unregistered code, including the -1
         * the matcher yields for an unknown URI, and each caller in this class checks for that
         * null first.
         */
        public static UriType fromCode(int code) {
            for (UriType uriType : values()) {
                if (uriType.getCode() == code) {
                    return uriType;
                }
            }
            return null;
        }

        public Uri buildUri() {
            return MessagingProvider.getContentUri().buildUpon().appendEncodedPath(getPath()).build();
        }
    }

    public static final UriMatcher buildUriMatcher() {
        // -1 is the code of the root node and also what match returns when nothing fits, which
        // fromCode then maps to null.
        UriMatcher matcher = new UriMatcher(-1);
        String authority = getAuthority();
        for (UriType uriType : UriType.values()) {
            matcher.addURI(authority, uriType.getPath(), uriType.getCode());
        }
        return matcher;
    }

    /**
     * The authority follows the installed package name, so the provider's manifest authority must
     * be this same string for these URIs to resolve.
     */
    public static String getAuthority() {
        return CommonApplication.getAppContext().getPackageName() + ".messaging.provider";
    }

    public static Uri getContentUri() {
        String authority = getAuthority();
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("authority : " + authority, MessagingProvider.class.getSimpleName());
        }
        return Uri.parse("content://" + authority);
    }

    public static Uri getChatMyFeedListUri() {
        return UriType.CHAT_MY_FEED_LIST.buildUri();
    }

    public static Uri getChatListUri() {
        return UriType.CHAT_CHATLIST.buildUri();
    }

    public static Uri getChatListWithFavUri() {
        return UriType.CHAT_CHATLIST_WITH_FAV.buildUri();
    }

    public static Uri getChatRoomPersonUri(long id) {
        return UriType.CHAT_ROOM_PERSON.buildUri();
    }

    public static Uri getChatMessageForChatRoomUri() {
        return UriType.CHAT_MESSAGE_FOR_CHAT_ROOM.buildUri();
    }

    /**
     * Serves the three lookups that need custom SQL from ChatDatabaseHelper; any other matched
     * type yields a null cursor, and so does an unknown code after it is logged.
     */
    @Override
    public Cursor queryDefault(int match, Uri uri, SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        UriType uriType = UriType.fromCode(match);
        Cursor cursor = null;
        if (uriType == null) {
            Logger2.logError("customQuery(), not defined matcher:" + match, MessagingProvider.class.getSimpleName());
            return null;
        }
        switch (uriType) {
            case CHAT_ROOM_GET_ID:
                cursor = ChatDatabaseHelper.queryChatRoomByType(db, projection, selection, selectionArgs, sortOrder);
                break;
            case CHAT_LAST_MESSAGE:
                cursor = ChatDatabaseHelper.queryChatMessagesForRoom(db, projection, selection, selectionArgs, sortOrder);
                break;
            case CHAT_ROOM_PERSON_GET_MEMBER:
                cursor = ChatDatabaseHelper.queryChatRoomsByUser(db, projection, selection, selectionArgs, sortOrder);
                break;
            default:
                break;
        }
        return cursor;
    }

    /**
     * Builds a new list on each call holding nine column names taken from five column enums, in a
     * fixed order.
     */
    @Override
    public List<String> getCipherColumns() {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(ChatMessageKey.CONTENT.getValue());
        arrayList.add(ChatroomField.TITLE_NAME.getValue());
        arrayList.add(ChatroomField.PROFILE_URL.getValue());
        arrayList.add(ChatRoomNoticeColumns.MSG_BODY.getValue());
        arrayList.add(ChatRoomNoticeColumns.TNS_MSG_BODY.getValue());
        arrayList.add(ChatMessageKey.OPENGRAPH_DATA.getValue());
        arrayList.add(ChatMessageColumn.IM_MESSAGE_CONTENTS.getValue());
        arrayList.add(ChatroomField.TITLE_NICKNAME.getValue());
        arrayList.add(ChatroomMessageColumn.MESSAGE.getColumnName());
        return arrayList;
    }

    @Override
    public UriMatcher getUriMatcher() {
        return uriMatcher;
    }

    /**
     * Returns the row id and the URI for the caller and adds to list the URI the insert affects;
     * insertOrThrow failures are not caught, so a SQLException leaves this method, and an unknown
     * code returns -1 with the original URI and adds nothing.
     */
    @Override
    public BaseContentProvider.InsertResult insertRow(Uri uri, int match, SQLiteDatabase db, ContentValues values, List<Uri> list) {
        UriType uriType = UriType.fromCode(match);
        // Stays -1 in any branch that does not assign it, which includes CHAT_MESSAGE_RECEIVE and
        // the default branch.
        long rowId = -1;
        if (uriType == null) {
            Logger2.logTrace("insertOperator(), Unknown Uri for matching : " + uri.toString(), MessagingProvider.class.getSimpleName());
            return new BaseContentProvider.InsertResult(-1L, uri);
        }
        Uri insertedUri;
        switch (uriType) {
            // Room, favorite and notice inserts return the new row's URI, e.g. chatroom/17 for row
            // id 17, while the list keeps the collection URI they were inserted through.
            case CHAT_ROOM:
                rowId = db.insertOrThrow(ChatroomTable.getTableName(), null, values);
                insertedUri = Uri.withAppendedPath(uri, String.valueOf(rowId));
                list.add(uri);
                uri = insertedUri;
                break;
            case FAV_CHAT_ROOM:
                rowId = db.insertOrThrow(FavChatroomTable.getTableName(), null, values);
                insertedUri = Uri.withAppendedPath(uri, String.valueOf(rowId));
                list.add(uri);
                uri = insertedUri;
                break;
            // Message, member, important-message, feed and send inserts return the URI they were
            // called with, unchanged.
            case CHAT_MESSAGE:
                rowId = db.insertOrThrow(ChatMessageUris.getTableName(), null, values);
                list.add(uri);
                break;
            case CHAT_ROOM_PERSON:
                // Member rows go through upsertChatRoomMember rather than a plain insert, and its
                // return value becomes the row id.
                rowId = ChatDatabaseHelper.upsertChatRoomMember(db, values);
                list.add(uri);
                break;
            case CHAT_ROOM_NOTICE:
                rowId = db.insertOrThrow(ChatRoomNoticeTable.getTableName(), null, values);
                insertedUri = Uri.withAppendedPath(uri, String.valueOf(rowId));
                list.add(uri);
                uri = insertedUri;
                break;
            case IMPORTANT_MESSAGE_ALL:
                rowId = ChatDatabaseHelper.insertImportantMessage(db, values);
                list.add(uri);
                break;
            case CHAT_MY_FEED:
                rowId = db.insertOrThrow(ChatMyFeedTable.getTableName(), null, values);
                list.add(uri);
                break;
            // Here the list entry is added before the insert, the reverse of the other branches.
            case CHAT_MESSAGE_SEND:
                list.add(uri);
                rowId = db.insertOrThrow(ChatMessageUris.getTableName(), null, values);
                break;
            // The list gets the shared message base URI rather than the receive URI, and the
            // returned URI reports what saveChatMessage did.
            case CHAT_MESSAGE_RECEIVE:
                Uri baseUri = ChatMessageUris.baseUri;
                list.add(baseUri);
                ChatDatabaseHelper.ChatMsgSaveResult saveResult = ChatDatabaseHelper.saveChatMessage(db, values);
                if (saveResult == ChatDatabaseHelper.ChatMsgSaveResult.RESULT_SUCCESS_INSERT) {
                    // A fresh insert returns the receive path ending in the values' MESSAGE_ID,
                    // e.g. 9001; values must contain MESSAGE_ID, or getAsLong returns null and
                    // longValue throws.
                    uri = ChatMessageUris.buildReceivePathUri(String.valueOf(values.getAsLong(ChatMessageKey.MESSAGE_ID.getValue()).longValue()));
                    break;
                } else if (saveResult != ChatDatabaseHelper.ChatMsgSaveResult.RESULT_SUCCESS_UPDATE) {
                    // Any result other than insert or update returns the receive path ending in 0.
                    uri = ChatMessageUris.buildReceivePathUri(String.valueOf(0));
                    break;
                } else {
                    // An updated message keeps the base message URI
                    uri = baseUri;
                    break;
                }
            default:
                list.add(ContactsContract.AUTHORITY_URI);
                Logger2.logTrace("Unknown Uri : " + uri.toString(), MessagingProvider.class.getSimpleName());
                break;
        }
        return new BaseContentProvider.InsertResult(rowId, uri);
    }

    /**
     * Maps the types that name a single table to that table; an unknown code gives null, and a
     * known type not listed gets a builder with no table set. updateRows reuses this builder for
     * its generic update.
     */
    @Override
    public SqlQueryBuilder getDeleteQuery(Uri uri, int match) {
        SqlQueryBuilder sqlQueryBuilder = new SqlQueryBuilder();
        UriType uriType = UriType.fromCode(match);
        if (uriType == null) {
            return null;
        }
        switch (uriType) {
            case CHAT_ROOM:
                return sqlQueryBuilder.setTable("chatroom");
            case FAV_CHAT_ROOM:
                return sqlQueryBuilder.setTable("fav_chatroom");
            case CHAT_MESSAGE:
                return sqlQueryBuilder.setTable("chat_msg");
            case CHAT_ROOM_PERSON:
                return sqlQueryBuilder.setTable("chatroom_memb");
            // The update-user member path resolves to the usr table, not chatroom_memb.
            case CHAT_ROOM_PERSON_UPDATE_USER:
                return sqlQueryBuilder.setTable("usr");
            case CHAT_ROOM_NOTICE:
                return sqlQueryBuilder.setTable("chatroom_notice");
            case IMPORTANT_MESSAGE_ALL:
                return sqlQueryBuilder.setTable("important_msg");
            case CHAT_MY_FEED:
                return sqlQueryBuilder.setTable("chat_my_feed_msg");
            default:
                return sqlQueryBuilder;
        }
    }

    /**
     * Called with only the URI, so it runs the matcher itself; every type reports a
     * vnd.android.cursor.dir type, and an unmatched URI throws instead of returning null.
     */
    @Override
    public String getType(Uri uri) {
        UriType uriType = UriType.fromCode(uriMatcher.match(uri));
        if (uriType != null) {
            return uriType.getMimeType();
        }
        throw new UnsupportedOperationException("UnKonwn Uri : " + uri);
    }

    /**
     * Returns a builder whose table is either a table name or a query string from ChatQueries,
     * with numeric wildcard values filled into format strings. Types not listed, such as the three
     * served by queryDefault and the update, send and receive paths, return null.
     */
    @Override
    public SqlQueryBuilder getSelectQuery(Uri uri, int match) {
        SqlQueryBuilder sqlQueryBuilder = new SqlQueryBuilder();
        UriType uriType = UriType.fromCode(match);
        if (uriType == null) {
            return null;
        }
        switch (uriType) {
            case CHAT_ROOM:
                return sqlQueryBuilder.setTable("chatroom");
            case FAV_CHAT_ROOM:
                return sqlQueryBuilder.setTable("fav_chatroom");
            case CHAT_MESSAGE:
                return sqlQueryBuilder.setTable("chat_msg");
            case CHAT_ROOM_PERSON:
                return sqlQueryBuilder.setTable("chatroom_memb");
            case CHAT_ROOM_NOTICE:
                return sqlQueryBuilder.setTable("chatroom_notice");
            case IMPORTANT_MESSAGE_ALL:
                return sqlQueryBuilder.setTable(ChatQueries.importantMessageQuery);
            case CHAT_MY_FEED:
                return sqlQueryBuilder.setTable("chat_my_feed_msg");
            case FAV_CHAT_ROOM_JOIN:
                return sqlQueryBuilder.setTable(ChatQueries.getFavoriteChatroomQuery());
            case CHAT_MESSAGE_FOR_CHAT_ROOM:
                return sqlQueryBuilder.setTable(ChatQueries.messageJoinQuery);
            // Index 3 is the wildcard after chat_msg/join_chatroom/limited.
            case CHAT_MESSAGE_LIMITED_OJOIN_CHATROOM:
                return sqlQueryBuilder.setTable(String.format(ChatQueries.recentRoomMessagesQuery, numericSegment(uri, 3)));
            case CHAT_MESSAGE_OJOIN_CHATROOM:
                return sqlQueryBuilder.setTable(ChatQueries.allRoomMessagesQuery);
            case CHAT_MESSAGE_FOR_CHAT_ROOM_ORDERED_LIMITED:
                // For chat_msg/limited/42/30 the format receives "42" then "30", in that argument
                // order.
                return sqlQueryBuilder.setTable(String.format(ChatQueries.limitedMessageListQuery, numericSegment(uri, 2), numericSegment(uri, 3)));
            case CHAT_MESSAGE_SEARCH_MESSAGE:
                String searchSegment = uri.getPathSegments().get(3);
                return sqlQueryBuilder.setTable(ChatQueries.typedMessageListQuery);
            case CHAT_MESSAGE_MEDIA_SEARCH_MESSAGE:
                return sqlQueryBuilder.setTable(ChatQueries.messageListQuery);
            case CHAT_CHATLIST:
                return sqlQueryBuilder.setTable(ChatQueries.getChatListQuery());
            case CHAT_CHATLIST_WITH_FAV:
                return sqlQueryBuilder.setTable(ChatQueries.getChatListSortedQuery());
            case CHAT_ROOM_LASTMSGID_JOIN_MESSAGE:
                return sqlQueryBuilder.setTable(ChatQueries.chatroomLastMessageJoinQuery);
            case CHAT_ROOM_PERSON_JOIN_USER:
                return sqlQueryBuilder.setTable(ChatQueries.chatroomMemberUserQuery);
            case CHAT_MESSAGE_OJOIN_MEDIA_IJOIN_CHATROOM:
                return sqlQueryBuilder.setTable(ChatQueries.messageMediaChatroomQuery);
            case CHAT_MESSAGE_OJOIN_MEDIA_OJOIN_USER:
                return sqlQueryBuilder.setTable(ChatQueries.messageMediaUserQuery);
            case USER_ITEM:
                return sqlQueryBuilder.setTable("usr");
            case IMPORTANT_MESSAGE_BY_CHATROOM_ID:
                // For important_msg/by_chatroomid/5 the format receives "5".
                return sqlQueryBuilder.setTable(String.format(ChatQueries.importantMessageJoinQuery, numericSegment(uri, 2)));
            case CHAT_MY_FEED_LIST:
                return sqlQueryBuilder.setTable(ChatQueries.myFeedQuery);
            default:
                return null;
        }
    }

    /**
     * Round-trips the segment through Long.parseLong, so only a plain decimal integer reaches the
     * query text: " 42 " becomes "42", "007" becomes "7", and a non-numeric segment throws
     * NumberFormatException out of getSelectQuery.
     */
    private static String numericSegment(Uri uri, int index) {
        return String.valueOf(Long.parseLong(uri.getPathSegments().get(index).trim()));
    }

    /**
     * Specific types call a ChatDatabaseHelper update and add to list the URI the change affects;
     * every other matched type updates the table chosen by getDeleteQuery with the given
     * selection. Returns the helper's count, or -1 for an unknown code.
     */
    @Override
    public int updateRows(Uri uri, int match, SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs, List<Uri> list) {
        // Built before the code check, since the default branch below reuses it as the generic
        // update target.
        SqlQueryBuilder deleteQuery = getDeleteQuery(uri, match);
        UriType uriType = UriType.fromCode(match);
        if (uriType == null) {
            Logger2.logTrace("updateOperator(), Unknown Uri for matching : " + uri.toString(), MessagingProvider.class.getSimpleName());
            return -1;
        }
        int count = -1;
        switch (uriType) {
            case CHAT_ROOM_SET_UNREAD_COUNT_TO_ZERO:
                count = ChatDatabaseHelper.clearUnreadMessageCount(db, values, selection, selectionArgs);
                list.add(ChatroomTable.CONTENT_URI);
                break;
            case CHAT_ROOM_ADD_UNREAD_COUNT:
                count = ChatDatabaseHelper.addUnreadMessageCount(db, values, selection, selectionArgs);
                list.add(ChatroomTable.CONTENT_URI);
                break;
            case CHAT_ROOM_UPDATE_OPTIONS:
                count = ChatDatabaseHelper.appendChatRoomOptions(db, values, selection, selectionArgs);
                list.add(ChatroomTable.CONTENT_URI);
                break;
            case CHAT_ROOM_UPDATE_UNREAD_COUNT:
                count = ChatDatabaseHelper.updateUnreadMessageCount(db, values, selection, selectionArgs);
                list.add(ChatroomTable.CONTENT_URI);
                break;
            // Member-count and title updates add nothing to list, unlike the other chatroom
            // updates.
            case CHAT_ROOM_UPDATE_MEMBER_COUNT:
                count = ChatDatabaseHelper.updateActiveMemberCount(db, values, selection, selectionArgs);
                break;
            case CHAT_ROOM_UPDATE_TITLE:
                count = ChatDatabaseHelper.updateChatRoomTitle(db, values, selection, selectionArgs);
                break;
            case CHAT_ROOM_SET_UNREAD_COUNT:
                count = ChatDatabaseHelper.updateChatRoom(db, values, selection, selectionArgs);
                list.add(ChatroomTable.CONTENT_URI);
                break;
            case CHAT_ROOM_UPDATE_VCHAT_STATUS:
                count = ChatDatabaseHelper.updateChatRoomR1(db, values, selection, selectionArgs);
                list.add(ChatroomTable.CONTENT_URI);
                break;
            case CHAT_ROOM_PERSON_UPDATE_WATERMARK:
                count = ChatDatabaseHelper.updateReadWaterMark(db, values, selection, selectionArgs);
                list.add(ChatRoomMemberTable.CHAT_ROOM_PERSON_URI);
                break;
            case CHAT_ROOM_PERSON_UPDATE_READ_TIME:
                count = ChatDatabaseHelper.updateChatRoomMember(db, values, selection, selectionArgs);
                list.add(ChatRoomMemberTable.CHAT_ROOM_PERSON_URI);
                break;
            // This helper receives only the values; selection and selectionArgs are not passed on.
            case IMPORTANT_MESSAGE_ALL:
                count = ChatDatabaseHelper.updateImportantMessage(db, values);
                list.add(uri);
                break;
            default:
                if (deleteQuery == null) {
                    Logger2.logTrace("updateOperator(), builder is null : " + uri.toString(), MessagingProvider.class.getSimpleName());
                    return -1;
                }
                // For CHAT_ROOM_PERSON_UPDATE_USER this updates the usr table named by
                // getDeleteQuery; for a type getDeleteQuery maps to no table, such as
                // CHAT_ROOM_GET_ID, the builder has no table set.
                count = deleteQuery.where(selection, selectionArgs).update(db, values);
                list.add(uri);
                break;
        }
        return count;
    }

    /**
     * Initializes DatabaseHelperProvider with the provider context before any query or write
     * reaches the database helpers, and reports success unconditionally.
     */
    @Override
    public boolean onCreate() {
        DatabaseHelperProvider.initialize(getContext());
        return true;
    }
}
