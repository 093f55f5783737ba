/*
 * Holds the schema for the emoticon detail SQLite table. createTable builds and runs its CREATE
 * statement, and static fields expose the content URI and a matching DROP statement, both set once
 * when the class loads.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class EmoticonDetailTable2 {
    public static final Uri EMOTICON_DETAIL_URI;
    public static String DROP_TABLE_SQL;

    public static boolean createTable(final SQLiteDatabase db) {
        boolean result = false;
        // Columns are taken from EmoticonColumn2 in a fixed order, ten in all. IF NOT EXISTS lets
        // repeat calls on an existing table succeed without altering it.
        final String sql = StringUtils.concat(new Object[] { "CREATE TABLE IF NOT EXISTS ", EmoticonDetailTable2.getTableName(), " ( ", EmoticonColumn2.ID.getColumnName(), " Integer PRIMARY KEY AUTOINCREMENT, ", EmoticonColumn2.EMOTICON_SET_ID.getColumnName(), " INTEGER NOT NULL, ", EmoticonColumn2.EMOTICON_DETAIL_ORDER.getColumnName(), " Integer, ", EmoticonColumn2.EMOTICON_DETAIL_NAME.getColumnName(), " TEXT, ", EmoticonColumn2.EMOTICON_DETAIL_FILENAME.getColumnName(), " TEXT, ", EmoticonColumn2.EMOTICON_DETAIL_UPDATETIME.getColumnName(), " LONG, ", EmoticonColumn2.EMOTICON_DETAIL_URL.getColumnName(), " TEXT, ", EmoticonColumn2.EMOTICON_DETAIL_LOCAL_URL.getColumnName(), " TEXT, ", EmoticonColumn2.EMOTICON_DETAIL_R1.getColumnName(), " TEXT, ", EmoticonColumn2.EMOTICON_DETAIL_R2.getColumnName(), " TEXT ", ");" });
        try {
            db.execSQL(sql);
            result = true;
        }
        catch (Exception e) {}
        // Any exception from execSQL is swallowed, so a false return is the only failure signal a
        // caller receives.
        return result;
    }

    public static String getTableName() {
        return "emoticon_detail_table";
    }

    static {
        EMOTICON_DETAIL_URI = MediaTable2.EMOTICON_DETAIL.getUri();
        // The table name is spelled out here and must stay in step with getTableName.
        EmoticonDetailTable2.DROP_TABLE_SQL = "DROP TABLE IF EXISTS emoticon_detail_table";
    }
}
