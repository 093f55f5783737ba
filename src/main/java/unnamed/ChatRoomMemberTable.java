/*
 * Defines the chat-room membership table: its content URI, and a creator that runs one CREATE
 * TABLE statement and reports whether it ran without throwing.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lansabex.mysinglesquare.messaging.provider.MessagingProvider;

public class ChatRoomMemberTable {
    public static final Uri CHAT_ROOM_PERSON_URI = MessagingProvider.UriType.CHAT_ROOM_PERSON.buildUri();
    public static boolean createTable(SQLiteDatabase dbase) {
        boolean created = false;

        // Each row links a person ID to a chat room ID. The foreign key to the user table cascades
        // deletes and updates. Because of the UNIQUE pair with ON CONFLICT REPLACE, inserting a
        // room/person pair that already exists replaces the old row instead of failing.
        String query = StringUtils.concat("CREATE TABLE IF NOT EXISTS ",
                "chatroom_memb", " ( ",
                ChatRoomMemberColumn.ID.getColumnName(), " INTEGER PRIMARY KEY, ",
                ChatRoomMemberColumn.PERSON_ID.getColumnName(), " TEXT NOT NULL, ",
                ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), " INTEGER NOT NULL, ",
                ChatRoomMemberColumn.READ_MESSAGE_TIME.getColumnName(), " INTEGER, ",
                ChatRoomMemberColumn.TYPE.getColumnName(), " INTEGER, ",
                ChatRoomMemberColumn.CHATROOM_MEMB_R1.getColumnName(), " TEXT, ",
                ChatRoomMemberColumn.CHATROOM_MEMB_R2.getColumnName(), " TEXT, ",

                "CONSTRAINT fk_chatroomperson_person1 ",
                "FOREIGN KEY ( ", ChatRoomMemberColumn.PERSON_ID.getColumnName(), " ) ",
                "REFERENCES ", "usr",
                " ( ", UserProfileField.ID.getValue(), " ) ",

                "ON DELETE CASCADE ",
                "ON UPDATE CASCADE, ",

                "UNIQUE( ",
                ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), ", ",
                ChatRoomMemberColumn.PERSON_ID.getColumnName(), " ) ON CONFLICT REPLACE ",
                ");");

        // IF NOT EXISTS lets repeated calls succeed and return true while leaving an existing
        // table unchanged.
        try {
            dbase.execSQL(query);
            created = true;
        } catch (Exception e) {
        }

        // False only when execSQL threw, and that exception is swallowed.
        return created;
    }

}
