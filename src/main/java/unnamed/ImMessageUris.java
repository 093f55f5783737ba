/*
 * Holds the content URIs and the schema of the saved-message table. baseUri comes from the
 * messaging provider's URI type, and buildImportantListUri narrows it to one chat room.
 * createTable builds the DDL from the ChatMessageColumn names and runs it.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lansabex.mysinglesquare.messaging.provider.MessagingProvider;

/**
 * Content URIs of the important_msg table (saved messages) and its schema, made of the
 * ChatMessageColumn columns.
 */
public class ImMessageUris {
    /**
     * Built once when the class loads; every derived URI extends its path.
     */
    public static final Uri baseUri = MessagingProvider.UriType.IMPORTANT_MESSAGE_ALL.buildUri();

    /**
     * Path important_msg/by_chatroomid/<serverChatroomId>, read back from segment 2 by the
     * provider.
     */
    public static Uri buildImportantListUri(long chatRoomId) {
        // For room id 42 the result is baseUri followed by by_chatroomid/42.
        return baseUri
                .buildUpon()
                .appendPath("by_chatroomid")
                .appendPath(String.valueOf(chatRoomId))
                .build();
    }

    /**
     * One row per saved message. Returns false when the statement fails.
     */
    public static boolean createTable(SQLiteDatabase db) {
        boolean result = false;
        // The NOT NULL DEFAULT columns let an insert omit the alarm flag ('N') and the alarm time
        // (0). IF NOT EXISTS makes a second call succeed without touching the existing table.
        String stmt = StringUtils.concat("CREATE TABLE IF NOT EXISTS ",
                getTableName(), " ( ",
                ChatMessageColumn.IM_MESSAGE_ID.getValue(), " INTEGER NOT NULL, ",
                ChatMessageColumn.IM_SVR_CHATROOM_ID.getValue(), " INTEGER, ",
                ChatMessageColumn.IM_MESSAGE_CONTENTS.getValue(), " TEXT, ",
                ChatMessageColumn.IM_SEND_TIME.getValue(), " INTEGER, ",
                ChatMessageColumn.IM_ALARM_YN.getValue(), " TEXT NOT NULL DEFAULT 'N', ",
                ChatMessageColumn.IM_CREATE_TIME.getValue(), " INTEGER, ",
                ChatMessageColumn.IM_UPDATE_TIME.getValue(), " INTEGER, ",
                ChatMessageColumn.IM_ALARM_TIME.getValue(), " INTEGER NOT NULL DEFAULT 0 ",
                ");");
        try {
            db.execSQL(stmt);
            result = true;
        } catch (Exception e) {
            // Any failure is logged and swallowed, so callers learn of it only through the false
            // result.
            Logger2.logException(e, ImMessageUris.class.getSimpleName());
        }
        return result;
    }

    /**
     * Also used as the table name inside createTable's statement.
     */
    public static String getTableName() {
        return "important_msg";
    }
}
