/*
 * Creates the SQLite table that holds chat room notices. Each row is tied to a client chat room by
 * a foreign key that cascades deletes and updates from the chat room table. Loading the class
 * calls buildUri on the provider's notice URI type once, and createChatRoomNoticeTable reports
 * success as a boolean.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.lansabex.mysinglesquare.messaging.provider.MessagingProvider;

public class ChatRoomNoticeTable {

    static {
        MessagingProvider.UriType.CHAT_ROOM_NOTICE.buildUri();
    }

    public static String getTableName(){

        // The same literal is written into the CREATE statement, so both must change together.
        return "chatroom_notice";

    }

    public static boolean createChatRoomNoticeTable(SQLiteDatabase db){

        boolean success = false;

        // IF NOT EXISTS lets a repeat call succeed without altering an existing table. The
        // cascades act only while SQLite foreign key enforcement is on for the connection.
        final String createType1 = StringUtils.concat("CREATE TABLE IF NOT EXISTS ",
                "chatroom_notice",
                " ( ",
                ChatRoomNoticeColumns.CHAT_ROOM_NOTICE_ID.getValue(), " INTEGER PRIMARY KEY, ",
                ChatRoomNoticeColumns.CLIENT_CHATROOM_ID.getValue(), " INTEGER NOT NULL, ",
                ChatRoomNoticeColumns.SERVER_CHATROOM_ID.getValue(), " INTEGER, ",
                ChatRoomNoticeColumns.MSG_ID.getValue(), " INTEGER, ",
                ChatRoomNoticeColumns.MSG_BODY.getValue(), " TEXT, ",
                ChatRoomNoticeColumns.TNS_MSG_BODY.getValue(), " TEXT, ",
                ChatRoomNoticeColumns.SENDER.getValue(), " INTEGER, ",
                ChatRoomNoticeColumns.SENT_TIME.getValue(), " INTEGER, ",
                ChatRoomNoticeColumns.NEED_SHOW.getValue(), " TEXT, ",
                ChatRoomNoticeColumns.CR_NOTICE_R1.getValue(), " TEXT, ",
                ChatRoomNoticeColumns.CR_NOTICE_R2.getValue(), " TEXT, ",
                "CONSTRAINT fk_chatroomnotice_notice1 ",
                "FOREIGN KEY ( ", ChatRoomNoticeColumns.CLIENT_CHATROOM_ID.getValue(), " ) ",
                "REFERENCES ", ChatroomTable.getTableName(),
                " ( ", ChatroomField.CLIENT_CHATROOM_ID.getValue(), " ) ",
                "ON DELETE CASCADE ",
                "ON UPDATE CASCADE ",
                ");");

        // Any failure is swallowed and seen only as a false result.
        try {
            db.execSQL(createType1);
            success = true;
        } catch (Exception e){
        }

        return success;
    }

}
