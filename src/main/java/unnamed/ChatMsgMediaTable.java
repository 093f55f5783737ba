/*
 * Defines the SQLite table that holds media attached to chat messages: its name, its content URI
 * (taken from MediaTable2) and the statement that creates it.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class ChatMsgMediaTable
{
    public static final Uri CHAT_MSG_MEDIA_URI = MediaTable2.CHAT_MESSAGE_MEDIA.getUri();

    public static String getTableName()
    {
        return "chat_msg_media";
    }

    public static boolean createTable(SQLiteDatabase db)
    {
        // Each row points to a chat_msg row by message id and sender, so deleting or updating that
        // message cascades here. The UNIQUE clause on message id means a second media row for the
        // same message replaces the first.
        String CREATE_TABLE_MEDIA = StringUtils.concat("CREATE TABLE IF NOT EXISTS ", getTableName(), " ( ", MediaColumn.ID.getColumnName(), " INTEGER PRIMARY KEY, ", MediaColumn.MESSAGE_ID.getColumnName(), " INTEGER NOT NULL, ", MediaColumn.SENDER.getColumnName(), " TEXT NOT NULL, ",
                MediaColumn.DOWNLOAD_PATH.getColumnName(), " TEXT, ", MediaColumn.INFO.getColumnName(), " TEXT, ", MediaColumn.TYPE.getColumnName(), " INTEGER NOT NULL, ", MediaColumn.CHAT_MSG_MEDIA_R1.getColumnName(), " TEXT, ", MediaColumn.CHAT_MSG_MEDIA_R2.getColumnName(), " TEXT, "
                , "CONSTRAINT fk_chatmessagemedia_chatmessage1 ", "FOREIGN KEY ( ", MediaColumn.MESSAGE_ID.getColumnName(), ", ", MediaColumn.SENDER.getColumnName(), " ) ", "REFERENCES ", "chat_msg", " ( ", ChatMessageKey.MESSAGE_ID.getValue(), ", ",
                ChatMessageKey.SENDER.getValue(), " ) ", "ON DELETE CASCADE ", "ON UPDATE CASCADE, ", "UNIQUE (", MediaColumn.MESSAGE_ID.getColumnName(), ") ON CONFLICT REPLACE ", ");");

        // Returns true only when execSQL completes; any exception is swallowed and reported as
        // false. IF NOT EXISTS makes repeat calls succeed without changing anything.
        boolean bTransaction = false;
        try
        {
            db.execSQL(CREATE_TABLE_MEDIA);
            bTransaction = true;
        }
        catch (Exception e)
        {
        }

        return bTransaction;
    }
}
