/*
 * Creates the memo table and builds its content URI. createTable joins the column names from
 * MemoColumn into one CREATE TABLE IF NOT EXISTS statement and reports failure by returning false
 * instead of throwing. getContentUri appends the table name to the provider's base URI.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lansabex.mysinglesquare.memo.provider.MemoProvider;

public class MemoTable {

    public static boolean createTable(SQLiteDatabase db) {
        boolean isSuccess = true;
        // IF NOT EXISTS makes repeat calls no-ops, which also means column changes here never
        // alter a table that already exists. The DAV UID column is UNIQUE, so inserting a second
        // row with the same non-null uid fails, while SQLite still allows several NULL uids.
        // SQLite gives the declared type LONG numeric affinity.
        String query = StringUtils.concat(
                "CREATE TABLE IF NOT EXISTS ", TABLE_NAME, " ( ",
                MemoColumn.MEMO_IDX.getValue(), " Integer PRIMARY KEY AUTOINCREMENT, ",
                MemoColumn.MEMO_TITLE.getValue(), " TEXT, ",
                MemoColumn.MEMO_BODY.getValue(), " TEXT, ",
                MemoColumn.MEMO_GROUP_ID.getValue(), " TEXT, ",
                MemoColumn.MEMO_FLAG1_COLOR.getValue(), " TEXT, ",
                MemoColumn.MEMO_FLAG1_TEXT.getValue(), " TEXT, ",
                MemoColumn.MEMO_FLAG2_COLOR.getValue(), " TEXT, ",
                MemoColumn.MEMO_FLAG2_TEXT.getValue(), " TEXT, ",
                MemoColumn.MEMO_FLAG3_COLOR.getValue(), " TEXT, ",
                MemoColumn.MEMO_FLAG3_TEXT.getValue(), " TEXT, ",
                MemoColumn.MEMO_FLAG4_COLOR.getValue(), " TEXT, ",
                MemoColumn.MEMO_FLAG4_TEXT.getValue(), " TEXT, ",
                MemoColumn.MEMO_FLAG5_COLOR.getValue(), " TEXT, ",
                MemoColumn.MEMO_FLAG5_TEXT.getValue(), " TEXT, ",
                MemoColumn.MEMO_ALARM_TIME.getValue(), " LONG, ",
                MemoColumn.MEMO_ALARM_REPEAT.getValue(), " Integer, ",
                MemoColumn.MEMO_TIMESTAMP.getValue(), " LONG, ",
                MemoColumn.MEMO_CREATE_TIME.getValue(), " LONG, ",
                MemoColumn.MEMO_DAV_DTS.getValue(), " TEXT, ",
                MemoColumn.MEMO_DAV_CREATED.getValue(), " TEXT, ",
                MemoColumn.MEMO_DAV_MODIFY.getValue(), " TEXT, ",
                MemoColumn.MEMO_DAV_UID.getValue(), " TEXT UNIQUE, ",
                MemoColumn.MEMO_DAV_PRIORITY.getValue(), " TEXT, ",
                MemoColumn.MEMO_DAV_CLASS.getValue(), " TEXT, ",
                MemoColumn.MEMO_DAV_CATE.getValue(), " TEXT, ",
                MemoColumn.MEMO_DAV_XMCS.getValue(), " TEXT, ",
                MemoColumn.MEMO_DAV_XMCC.getValue(), " TEXT, ",
                MemoColumn.MEMO_MEMO_URL.getValue(), " TEXT, ",
                MemoColumn.MEMO_MEMO_STATUS.getValue(), " TEXT, ",
                MemoColumn.MEMO_MEMO_TAG.getValue(), " TEXT",
                " );"
        );
        // Any exception, including an SQLException from bad SQL, becomes false; the caller gets no
        // detail of the cause.
        try {
            db.execSQL(query);
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }


    public static Uri getContentUri() {
        // Appends the table name as one path segment to the provider's base URI, giving base/MEMO.
        return MemoProvider.getContentUri().buildUpon().appendPath(TABLE_NAME).build();
    }
    private static final String TABLE_NAME = "MEMO";

}
