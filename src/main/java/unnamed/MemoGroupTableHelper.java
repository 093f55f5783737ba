/*
 * Supplies the MEMO_GROUP content URI and creates that SQLite table if it does not exist.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lansabex.mysinglesquare.memo.provider.MemoProvider;

public class MemoGroupTableHelper {

    public static Uri getMemoGroupUri() {
        return MemoProvider.getContentUri().buildUpon().appendPath("MEMO_GROUP").build();
    }

    public static boolean createMemoGroupTable(SQLiteDatabase writableDatabase) {
        boolean isCreateContentTable = false;

        // Because of IF NOT EXISTS, a repeat call changes nothing and still returns true. LONG is
        // not an SQLite type keyword, so that column gets NUMERIC affinity.
        String contentCreateSQL = StringUtils.concat(new Object[]{
                "CREATE TABLE IF NOT EXISTS ", "MEMO_GROUP", " ( ",
                MemoGroupColumn.MEMO_GRP_IDX.getColumnName(), " Integer PRIMARY KEY AUTOINCREMENT, ",
                MemoGroupColumn.MEMO_GRP_NAME.getColumnName(), " TEXT, ",
                MemoGroupColumn.MEMO_GRP_ID.getColumnName(), " TEXT, ",
                MemoGroupColumn.MEMO_GRP_TIME.getColumnName(), " LONG, ",
                MemoGroupColumn.MEMO_GRP_ORDER.getColumnName(), " Integer, ",
                MemoGroupColumn.MEMO_GRP_TAG.getColumnName(), " TEXT",
                " );"});

        // Any exception from execSQL is swallowed and reported only as a false return.
        try {
            writableDatabase.execSQL(contentCreateSQL);
            isCreateContentTable = true;
        } catch (Exception x) {
        }

        return isCreateContentTable;
    }
}
