/*
 * Defines the SQLite table that holds emoticon details, with one row per emoticon linked to its
 * set by a required set id, together with its order, name, file name, update time, remote and
 * local URLs and two spare text columns. createEmoticonDetailTable builds the CREATE statement
 * from EmoticonColumn names and runs it on the database it is given.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class EmoticonDetailTable {
    static {
        // Runs once, when the class is first loaded; the returned URI is not kept.
        MediaTable.EMOTICON_DETAIL.getUri();
    }

    public static String getTableName() {
        return "emoticon_detail_table";
    }

    public static boolean createEmoticonDetailTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes repeated calls harmless, so an existing table and its rows stay
        // unchanged.
        String sql = StringUtils.concat(
                "CREATE TABLE IF NOT EXISTS ", "emoticon_detail_table",
                " ( ",
                EmoticonColumn.ID.getValue(), " Integer PRIMARY KEY AUTOINCREMENT, ",
                EmoticonColumn.EMOTICON_SET_ID.getValue(), " INTEGER NOT NULL, ",
                EmoticonColumn.EMOTICON_DETAIL_ORDER.getValue(), " Integer, ",
                EmoticonColumn.EMOTICON_DETAIL_NAME.getValue(), " TEXT, ",
                EmoticonColumn.EMOTICON_DETAIL_FILENAME.getValue(), " TEXT, ",
                EmoticonColumn.EMOTICON_DETAIL_UPDATETIME.getValue(), " LONG, ",
                EmoticonColumn.EMOTICON_DETAIL_URL.getValue(), " TEXT, ",
                EmoticonColumn.EMOTICON_DETAIL_LOCAL_URL.getValue(), " TEXT, ",
                EmoticonColumn.EMOTICON_DETAIL_R1.getValue(), " TEXT, ",
                EmoticonColumn.EMOTICON_DETAIL_R2.getValue(), " TEXT ",
                ");");
        try {
            db.execSQL(sql);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
