package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Schema of the task module in the messenger database: the task table (pims_task_all_info).
 * There is one schema version, so an upgrade changes nothing.
 */
public class TaskDatabaseMigration extends DatabaseMigration {
    public static final String TAG = TaskDatabaseMigration.class.getSimpleName();

    private static final int TASK_DATABASE_VERSION = 1;

    @Override
    public boolean onCreateTables(SQLiteDatabase db) {
        boolean result = PimsTaskTable.createTable(db);
        if (!result) {
            Logger2.logWarning("task table not created", TAG);
        }
        return result;
    }

    @Override
    public boolean shouldRunMigration() {
        return false;
    }

    @Override
    public int getDbVersion() {
        return TASK_DATABASE_VERSION;
    }

    @Override
    public boolean onUpgradeDatabase(SQLiteDatabase db, int oldVersion, boolean migration) {
        return false;
    }
}
