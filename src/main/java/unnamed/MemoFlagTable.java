/*
 * Supplies the content URI and the CREATE TABLE statement for the MEMO_FLAG table, whose column
 * names come from MemoFlagColumn.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lansabex.mysinglesquare.memo.provider.MemoProvider;

public class MemoFlagTable {
    public static Uri getMemoFlagUri() {

        // Adds MEMO_FLAG as a path segment after the provider's base content URI.
        return MemoProvider.getContentUri().buildUpon().appendPath("MEMO_FLAG").build();

    }

    public static boolean createMemoFlagTable(SQLiteDatabase database) {
        boolean result = false;
        String sql = StringUtils.concat("CREATE TABLE IF NOT EXISTS ", "MEMO_FLAG", " ( ", MemoFlagColumn.MEMO_FLAG_IDX.getColumnName(), " Integer PRIMARY KEY AUTOINCREMENT, ",
                MemoFlagColumn.MEMO_FLAG_TEXT.getColumnName(), " TEXT, ",
                MemoFlagColumn.MEMO_FLAG_COLOR.getColumnName(), " TEXT, ",
                MemoFlagColumn.MEMO_FLAG_TIME.getColumnName(), " LONG, ",
                MemoFlagColumn.MEMO_FLAG_ORDER.getColumnName(), " Integer, ",
				MemoFlagColumn.MEMO_FLAG_TAG.getColumnName(), " TEXT",

                " );");
        // Any exception from execSQL is swallowed and shows only as a false return. Because of IF
        // NOT EXISTS, calling this on an existing table returns true and leaves the table
        // unchanged.
        try {
            database.execSQL(sql);
            result = true;
        } catch (Exception e) {
        }

        return result;
    }

}
