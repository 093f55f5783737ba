/*
 * Defines the MEMO_TRASHCAN SQLite table. getContentUri builds the table's content URI by
 * appending the table name as a path segment to MemoProvider's base URI. createTable runs the
 * table's CREATE statement on a database the caller supplies. Column names come from
 * MemoTrashColumn constants, so the schema uses whatever names those return.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lansabex.mysinglesquare.memo.provider.MemoProvider;

public class MemoTrashTable
{

    public static Uri getContentUri()
    {
        Uri baseUri = MemoProvider.getContentUri();
        Uri.Builder builder = baseUri.buildUpon();

        // The path segment is the same name used as the table name in createTable.
        builder.appendPath("MEMO_TRASHCAN");

        return builder.build();
    }

    public static boolean createTable(SQLiteDatabase db)
    {
        // Because of IF NOT EXISTS, repeated calls succeed on an existing table, but that table
        // keeps its old columns, so editing this list does not change a table already created.
        // Integer PRIMARY KEY AUTOINCREMENT makes the index column the rowid and SQLite never
        // reuses its values. The UNIQUE constraint on the DAV UID column makes an insert that
        // repeats a UID already present hit a constraint conflict. Columns declared LONG get
        // NUMERIC affinity, since that type name matches none of SQLite's INTEGER, TEXT, BLOB or
        // REAL patterns.
        String TABLE_CREATE ="CREATE TABLE IF NOT EXISTS " +
                "MEMO_TRASHCAN" + " ( " +
                MemoTrashColumn.MEMO_TRASH_IDX.getColumnName() + " Integer PRIMARY KEY AUTOINCREMENT, " +
                MemoTrashColumn.MEMO_TRASH_TITLE.getColumnName() + " TEXT, " +
                MemoTrashColumn.MEMO_TRASH_BODY.getColumnName() + " TEXT, " +
                MemoTrashColumn.MEMO_TRASH_GROUP_ID.getColumnName() + " TEXT, " +
                MemoTrashColumn.MEMO_TRASH_FLAG1_COLOR.getColumnName() + " TEXT, " +
                MemoTrashColumn.MEMO_TRASH_FLAG1_TEXT.getColumnName() + " TEXT, " +
                MemoTrashColumn.MEMO_TRASH_FLAG2_COLOR.getColumnName() + " TEXT, " +
                MemoTrashColumn.MEMO_TRASH_FLAG2_TEXT.getColumnName() + " TEXT, " +
                MemoTrashColumn.MEMO_TRASH_FLAG3_COLOR.getColumnName() + " TEXT, " +
                MemoTrashColumn.MEMO_TRASH_FLAG3_TEXT.getColumnName() + " TEXT, " +
                MemoTrashColumn.MEMO_TRASH_FLAG4_COLOR.getColumnName() + " TEXT, " +
                MemoTrashColumn.MEMO_TRASH_FLAG4_TEXT.getColumnName() + " TEXT, " +
                MemoTrashColumn.MEMO_TRASH_FLAG5_COLOR.getColumnName() + " TEXT, " +
                MemoTrashColumn.MEMO_TRASH_FLAG5_TEXT.getColumnName() + " TEXT, " +
                MemoTrashColumn.MEMO_TRASH_ALARM_TIME.getColumnName() + " LONG, " +
                MemoTrashColumn.MEMO_TRASH_ALARM_REPEAT.getColumnName() + " Integer, " +
                MemoTrashColumn.MEMO_TRASH_TIMESTAMP.getColumnName() + " LONG, " +
                MemoTrashColumn.MEMO_TRASH_CREATE_TIME.getColumnName() + " LONG, " +
                MemoTrashColumn.MEMO_TRASH_DAV_DTS.getColumnName() + " TEXT, " +
                MemoTrashColumn.MEMO_TRASH_DAV_CREATED.getColumnName() + " TEXT, " +
                MemoTrashColumn.MEMO_TRASH_DAV_MODIFY.getColumnName() + " TEXT, " +
                MemoTrashColumn.MEMO_TRASH_DAV_UID.getColumnName() + " TEXT UNIQUE, " +
                MemoTrashColumn.MEMO_TRASH_DAV_PRIORITY.getColumnName() + " TEXT, " +
                MemoTrashColumn.MEMO_TRASH_DAV_CLASS.getColumnName() + " TEXT, " +
                MemoTrashColumn.MEMO_TRASH_DAV_CATE.getColumnName() + " TEXT, " +
                MemoTrashColumn.MEMO_TRASH_DAV_XMCS.getColumnName() + " TEXT, " +
                MemoTrashColumn.MEMO_TRASH_DAV_XMCC.getColumnName() + " TEXT, " +
                MemoTrashColumn.MEMO_TRASH_MEMO_URL.getColumnName() + " TEXT, " +
                MemoTrashColumn.MEMO_TRASH_MEMO_STATUS.getColumnName() + " TEXT, " +
                MemoTrashColumn.MEMO_TRASH_MEMO_TAG.getColumnName() + " TEXT" +
                " );";

        // Returns true only when execSQL completes; any exception from it is caught and reported
        // as false with no detail kept.
        boolean result = false;

        try
        {
            db.execSQL(TABLE_CREATE);
            result = true;

        } catch (Exception e) {

        }

        return result;
    }

}
