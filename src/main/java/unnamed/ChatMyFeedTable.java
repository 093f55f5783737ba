/*
 * Creates the SQLite table holding feed message rows and exposes its name and content URI. Column
 * names come from the ChatroomMessageColumn constants, and each row links to a chatroom row
 * through its client chatroom id.
 */
package unnamed;

import static unnamed.ChatroomMessageColumn.*;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lansabex.mysinglesquare.messaging.provider.MessagingProvider;

public class ChatMyFeedTable {

    private static final String TABLE_CHAT_MY_FEED_MESSAGE = "chat_my_feed_msg";

    public static boolean createTable(SQLiteDatabase db) {
        boolean result = false;

        // The message id is the primary key, and the foreign key cascades deletes and id updates
        // from the chatroom table, so removing a chatroom removes its feed rows when SQLite
        // foreign key enforcement is on.
        String createTableMyFeed = StringUtils.join(
                "CREATE TABLE IF NOT EXISTS ",
                TABLE_CHAT_MY_FEED_MESSAGE,
                " ( ",
                MESSAGE_ID.getColumnName(), " INTEGER NOT NULL, ",
                CLIENT_CHATROOM_ID.getColumnName(), " INTEGER, ",
                SERVER_CHATROOM_ID.getColumnName(), " TEXT, ",
                SENDER.getColumnName(), " INTEGER, ",
                IS_REPLY.getColumnName(), " INTEGER NOT NULL DEFAULT 0, ",
                PARENT_MSG_ID.getColumnName(), " INTEGER, ",
                PARENT_TIME.getColumnName(), " INTEGER, ",
                MESSAGE.getColumnName(), " TEXT, ",
                MESSAGE_TIME.getColumnName(), " INTEGER, ",
                IS_MENTIONED.getColumnName(), " INTEGER NOT NULL DEFAULT 0, ",
                IS_REACTION.getColumnName(), " INTEGER NOT NULL DEFAULT 0, ",
                MY_FEED_TYPE.getColumnName(), " INTEGER, ",
                MESSAGE_TYPE.getColumnName(), " TEXT , ",
                "PRIMARY KEY ( ", MESSAGE_ID.getColumnName(), " ), ",
                "CONSTRAINT fk_chatmessage_chatroom1 ",
                "FOREIGN KEY ( ", CLIENT_CHATROOM_ID.getColumnName(), " ) ",
                "REFERENCES ", ChatroomTable.getTableName(), " ( ", ChatroomField.CLIENT_CHATROOM_ID.getValue(), " ) ",
                "ON DELETE CASCADE ",
                "ON UPDATE CASCADE ",
                ");"
        );

        // Any failure is swallowed and reported only as false; IF NOT EXISTS makes a repeat call
        // on an existing table succeed with true.
        try {
            db.execSQL(createTableMyFeed);
            result = true;
        } catch (Exception e) {
            // do nothing
        }
        return result;
    }

    public static String getTableName() {
        return TABLE_CHAT_MY_FEED_MESSAGE;
    }

    /**
     * Built once, when the class initializes.
     */
    public static final Uri chatMyFeedUri = MessagingProvider.UriType.CHAT_MY_FEED.buildUri();
}
