/*
 * Builds content URIs for chat message queries by appending fixed path words and values to the
 * chat message base URI from MessagingProvider. It also creates the chat_msg table and reads
 * numeric ids back out of URI path segments. getTableName returns the same name the CREATE
 * statement uses.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lansabex.mysinglesquare.messaging.provider.MessagingProvider;

import java.util.List;

public class ChatMessageUris {
    public static final Uri baseUri = MessagingProvider.UriType.CHAT_MESSAGE.buildUri();

    /**
     * Appends limited, the room id and the limit as three segments; for room 42 and limit 20 the
     * path ends in limited/42/20.
     */
    public static Uri buildLimitedUri(long clientChatroomId, int limit) {
        return baseUri
                .buildUpon()
                .appendPath("limited")
                .appendPath(String.valueOf(clientChatroomId))
                .appendPath(String.valueOf(limit))
                .build();
    }

    public static Uri buildMediaChatroomUri() {
        return baseUri.buildUpon().appendPath("message_media_chatroom").build();
    }

    public static Uri buildReceiveUri() {
        return baseUri.buildUpon().appendPath("receive").build();
    }

    public static Uri buildReceivePathUri(String postfix) {
        return baseUri
                .buildUpon()
                .appendPath("receive")
                .appendPath(postfix)
                .build();
    }

    /**
     * Uri.Builder.appendPath encodes the keyword, so slashes or spaces in it stay inside that one
     * segment.
     */
    public static Uri buildSearchDataUri(long clientChatroomId, String searchKeyword) {
        return baseUri
                .buildUpon()
                .appendPath("search_data")
                .appendPath(String.valueOf(clientChatroomId))
                .appendPath(searchKeyword)
                .build();
    }

    public static Uri buildSearchMediaUri(String searchKeyword) {
        return baseUri
                .buildUpon()
                .appendPath("search_media_data")
                .appendPath(searchKeyword)
                .build();
    }

    public static Uri buildLastMessageUri() {
        return baseUri.buildUpon().appendPath("last_message_get").build();
    }

    /**
     * Returns true only when execSQL completes; any exception is swallowed and reported as false.
     * IF NOT EXISTS lets a call on an existing table succeed without changing it.
     */
    public static boolean createTable(SQLiteDatabase db) {
        boolean result = false;
        // Rows are unique per message id and sender pair. Where SQLite enforces foreign keys, each
        // row must reference an existing chatroom row, and deleting or re-keying that chatroom
        // deletes or updates its messages through the cascades.
        String stmt = StringUtils.concat("CREATE TABLE IF NOT EXISTS ",

                "chat_msg", " ( ",

                ChatMessageKey.MESSAGE_ID.getValue(), " INTEGER NOT NULL, ",
                ChatMessageKey.CLIENT_CHATROOM_ID.getValue(), " INTEGER NOT NULL, ",
                ChatMessageKey.CONTENT.getValue(), " TEXT, ",
                ChatMessageKey.TYPE_CODE.getValue(), " INTEGER NOT NULL, ",
                ChatMessageKey.RECEIVE_TIME.getValue(), " INTEGER, ",
                ChatMessageKey.SENDER.getValue(), " TEXT NOT NULL, ",
                ChatMessageKey.SERVER_CHATROOM_ID.getValue(), " TEXT, ",
                ChatMessageKey.STATUS_CODE.getValue(), " INTEGER, ",
                ChatMessageKey.NEED_UPDATE.getValue(), " TEXT NOT NULL DEFAULT 'N', ",
                ChatMessageKey.READ_ACK.getValue(), " INTEGER NOT NULL DEFAULT 0, ",
                ChatMessageKey.RECALL.getValue(), " INTEGER NOT NULL DEFAULT -1, ",
                ChatMessageKey.READ_COUNT.getValue(), " INTEGER NOT NULL DEFAULT 0, ",
                ChatMessageKey.SUB_TYPE_CODE.getValue(), " INTEGER DEFAULT 0,",
                ChatMessageKey.NEED_SHOW.getValue(), " INTEGER NOT NULL DEFAULT 1, ",
                ChatMessageKey.OPENGRAPH_DATA.getValue(), " TEXT, ",
                ChatMessageKey.CHAT_MSG_R1.getValue(), " TEXT, ",
                ChatMessageKey.CHAT_MSG_R2.getValue(), " TEXT, ",

                "PRIMARY KEY ( ", ChatMessageKey.MESSAGE_ID.getValue(), ", ", ChatMessageKey.SENDER.getValue(), " ), ",

                "CONSTRAINT fk_chatmessage_chatroom1 ",

                "FOREIGN KEY ( ", ChatMessageKey.CLIENT_CHATROOM_ID.getValue(), " ) ",


                "REFERENCES ",

                ChatroomTable.getTableName(), " ( ", ChatroomField.CLIENT_CHATROOM_ID.getValue(), " ) ",

                "ON DELETE CASCADE ",
                "ON UPDATE CASCADE ",

                ");");
        try {
            db.execSQL(stmt);
            result = true;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Returns -1 when the path has no segment at that position; otherwise the segment must be
     * numeric or Long.valueOf throws NumberFormatException. For segments [x, limited, 42],
     * position 2 gives 42 and position 3 gives -1.
     */
    public static long parseIdSegment(Uri uri, int segmentPosition) {
        List<String> paths = uri.getPathSegments();
        return paths.size() > segmentPosition ? Long.valueOf(paths.get(segmentPosition)) : -1;
    }

    public static String getTableName() {
        return "chat_msg";
    }
}
