/*
 * Holds the name and schema of the fav_chatroom table, which adds two text columns to chatroom
 * rows keyed by client chatroom id.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.lansabex.mysinglesquare.messaging.provider.MessagingProvider;

public class FavChatroomTable {
    static {
        MessagingProvider.UriType.FAV_CHAT_ROOM.getPath();
    }

    public static String getTableName() {
        return "fav_chatroom";
    }

    /**
     * Creates the table only if it is absent. It is keyed by a unique, non-null client chatroom id
     * that references the chatroom table and cascades its deletes and updates. Any SQL exception
     * is swallowed and reported as false.
     */
    public static boolean createTable(SQLiteDatabase db) {
        boolean result = false;
        String sql = StringUtils.concat(new Object[]{"CREATE TABLE IF NOT EXISTS ", "fav_chatroom", " ( ", ChatroomColumn.CLIENT_CHATROOM_ID.getValue(), " INTEGER UNIQUE NOT NULL, ", ChatroomColumn.FAV_CHATROOM_R1.getValue(), " TEXT, ", ChatroomColumn.FAV_CHATROOM_R2.getValue(), " TEXT, ", "CONSTRAINT fk_favchatroom1_chatroom1 ", "FOREIGN KEY ( ", ChatroomColumn.CLIENT_CHATROOM_ID.getValue(), " ) ", "REFERENCES ", ChatroomTable.getTableName(), " ( ", ChatroomField.CLIENT_CHATROOM_ID.getValue(), " ) ", "ON DELETE CASCADE ", "ON UPDATE CASCADE ", ");"});

        try {
            db.execSQL(sql);
            result = true;
        } catch (Exception e) {
        }

        return result;
    }
}
