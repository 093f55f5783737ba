/*
 * Defines the SQLite table for task records: createTable builds it, truncateTable empties it, and
 * getContentUri gives its content URI under the task provider. Both database helpers report
 * failure as false instead of throwing.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lansabex.mysinglesquare.task.database.TaskProvider;

public class PimsTaskTable {
    public static final String TABLE_NAME = "pims_task_all_info";

    /**
     * IF NOT EXISTS makes this a no-op on an existing table, so columns added here do not reach a
     * table created earlier.
     */
    public static boolean createTable(SQLiteDatabase sqliteDB) {
        boolean isSuccess = true;
        // The primary key autoincrements; created and modified default to 0, start, end and due
        // dates are nullable integers, and the other fields are text.
        String createTable =
                StringUtils.concat(
                        "CREATE TABLE IF NOT EXISTS ", TABLE_NAME, " ( ",
                        TaskField.TASK_PK.getValue(), " Integer PRIMARY KEY AUTOINCREMENT, ",

                        TaskField.TASK_ID.getValue(), " TEXT, ",          // 개별 ID
                        TaskField.TASK_GROUP_ID.getValue(), " TEXT, ",
                        TaskField.TASK_ORIGINAL_ID.getValue(), " TEXT, ",          // 원 개별 ID

                        TaskField.TASK_OWNER_ID.getValue(), " TEXT, ",          // Owner ID
                        TaskField.TASK_OWNER_EMAIL.getValue(), " TEXT, ",       // Owner Email
                        TaskField.TASK_OWNER_DISPLAY_NAME.getValue(), " TEXT, ",          // Owner 이름
                        TaskField.TASK_CREATED.getValue(), " INTEGER DEFAULT 0, ",
                        TaskField.TASK_MODIFIED.getValue(), " INTEGER DEFAULT 0, ",
                        TaskField.TASK_STATUS.getValue(), " TEXT, ",       // 상태
                        TaskField.TASK_START_DATE.getValue(), " INTEGER, ", //시작일
                        TaskField.TASK_END_DATE.getValue(), " INTEGER, ", //종료일
                        TaskField.TASK_DUE_DATE.getValue(), " INTEGER, ",   //마감일
                        TaskField.TASK_SUBJECT.getValue(), " TEXT, ",  // subject
                        TaskField.TASK_CONTENT_TYPE.getValue(), " TEXT, ",
                        TaskField.TASK_CONTENT.getValue(), " TEXT, ",             // content
                        TaskField.TASK_PROGRESS.getValue(), " TEXT, ",               // 진행률
                        TaskField.TASK_OWNER_PROFILE_URL.getValue(), " TEXT, ",            // 프로파일 url
                        TaskField.TASK_OWNER_MESSENGER_ID.getValue(), " TEXT ",              // 메신저아이디

                        " );"
                );

        try {
            sqliteDB.execSQL(createTable);
        } catch (Exception e) {

            // The exception is dropped; callers learn only that creation failed.
            isSuccess = false;
        }

        return isSuccess;
    }

    public static Uri getContentUri() {
        Uri baseUri = TaskProvider.getContentUri();
        // Appends the table name as one path segment to the provider's base URI.
        return baseUri.buildUpon().appendPath(TABLE_NAME).build();
    }

    public static boolean truncateTable(SQLiteDatabase sqliteDB) {
        boolean isSuccess = true;
        // DELETE without WHERE removes every row but keeps the table, and SQLite does not reset
        // the AUTOINCREMENT counter, so new keys continue from the old maximum.
        String truncateTable =
                StringUtils.concat(
                        "DELETE FROM ", TABLE_NAME
                );

        try {
            sqliteDB.execSQL(truncateTable);
        } catch (Exception e) {
            isSuccess = false;
        }

        return isSuccess;
    }
}
