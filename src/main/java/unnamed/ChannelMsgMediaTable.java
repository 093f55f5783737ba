/*
 * Defines the SQLite table for media attached to channel messages and creates it on demand.
 * createTable builds one CREATE TABLE statement from the column enums, runs it on the given
 * database and reports success as a boolean rather than throwing.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class ChannelMsgMediaTable {
    public static final Uri CHANNEL_MESSAGE_MEDIA_URI = MediaTable.CHANNEL_MESSAGE_MEDIA.getUri();

    public static String getTableName() {
        return "channel_msg_media";
    }

    /**
     * Returns false whenever execSQL throws. Because of IF NOT EXISTS, calling it on a database
     * that already has the table returns true and leaves the existing table and its rows as they
     * are.
     */
    public static boolean createTable(SQLiteDatabase db) {
        boolean result = true;
        // Each media row points at its parent row in channel_msg through the pair (message id,
        // sender), so deleting the parent or changing those keys cascades to this row. UNIQUE on
        // the message id with ON CONFLICT REPLACE keeps at most one media row per message: a
        // second insert for the same id replaces the first. FILE_OPERATION and STATUS_CODE default
        // to -1 when not given.
        String sql = "CREATE TABLE IF NOT EXISTS " +
                getTableName() +
                "(" +
                ChannelMsgMediaColumn.ID.getName() + " INTEGER PRIMARY KEY," +
                ChannelMsgMediaColumn.MESSAGE_ID.getName() + " INTEGER NOT NULL," +
                ChannelMsgMediaColumn.SENDER.getName() + " TEXT NOT NULL," +
                ChannelMsgMediaColumn.DOWNLOAD_PATH.getName() + " TEXT," +
                ChannelMsgMediaColumn.INFO.getName() + " TEXT," +
                ChannelMsgMediaColumn.TYPE.getName() + " INTEGER NOT NULL," +
                ChannelMsgMediaColumn.USER_NAME.getName() + " TEXT," +
                ChannelMsgMediaColumn.ESP_FILE_ID.getName() + " TEXT," +
                ChannelMsgMediaColumn.OTP_KEY.getName() + " TEXT," +
                ChannelMsgMediaColumn.FILE_NAME.getName() + " TEXT," +
                ChannelMsgMediaColumn.FILE_SIZE.getName() + " TEXT," +
                ChannelMsgMediaColumn.FILE_TYPE.getName() + " TEXT," +
                ChannelMsgMediaColumn.FILE_EXT_NAME.getName() + " TEXT," +
                ChannelMsgMediaColumn.FILE_OPERATION.getName() + " INTEGER default -1," +
                ChannelMsgMediaColumn.STATUS_CODE.getName() + " INTEGER default -1," +
                ChannelMsgMediaColumn.CHAT_MSG_MEDIA_R1.getName() + " TEXT," +
                ChannelMsgMediaColumn.CHAT_MSG_MEDIA_R2.getName() + " TEXT," +
                "CONSTRAINT fk_channelmessagemedia_channlemessage FOREIGN KEY ( " +
                ChannelMsgMediaColumn.MESSAGE_ID.getName() + ", " + ChannelMsgMediaColumn.SENDER.getName() +
                " )REFERENCES " +
                "channel_msg" + " ( " +
                MessageColumn.MESSAGE_ID.getColumnName() + ", " + MessageColumn.SENDER.getColumnName() +
                " )ON DELETE CASCADE ON UPDATE CASCADE," +
                "UNIQUE (" + ChannelMsgMediaColumn.MESSAGE_ID.getName() + ") ON CONFLICT REPLACE" +
                " );";
        String statement = StringUtils.concat(new Object[]{sql});
        try {
            db.execSQL(statement);
        } catch (Exception e) {
            result = false;
        }

        return result;
    }
}
