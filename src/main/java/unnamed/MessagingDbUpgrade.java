/*
 * Migrates the buddy database. needsMigration creates the buddy URI and extra tables and then
 * reports that migration is needed. migrate adds INTEGER columns to the tusr table according to
 * the version it is given. isDestructive stores 4 as the buddy database version, and getVersion
 * reads that value back.
 */
package unnamed;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * @class : MessagingDbUpgrade
 * @brief : 버디 테이블 DB 마이그레이션
 */
public class MessagingDbUpgrade extends DatabaseMigration2 {
    public final String logTag = MessagingDbUpgrade.class.getSimpleName();

    @Override
    public boolean needsMigration(SQLiteDatabase db) {

        BuddyUris.createTable(db);
        BuddyExtraTables.createTable(db);
        return true;
    }

    @Override
    public int getVersion() {
        // The version is read from the buddy preference store and cast to int.
        return (int)TBuddyManager.getInstance().get(PrefKey4.DATABASE_VERSION_BUDDY);
    }

    @Override
    public boolean migrate(final SQLiteDatabase db, final int currentVersion, final boolean isDatabaseFileFresh) {
        try {

            // Versions below 3 get two accept columns that default to 0. A version-2 database runs
            // this block and then the version-4 block below, so the steps apply in order.
            if (currentVersion < 3)
                    {
                db.execSQL("ALTER TABLE tusr"
                        + " ADD COLUMN " + UserProfileField2.IS_NECESSARY_ACCEPT.getValue()
                        + " INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE tusr"
                        + " ADD COLUMN " + UserProfileField2.IS_OPTIONAL_ACCEPT.getValue()
                        + " INTEGER DEFAULT 0 ");

            }

            //현재 버전이 4보다 낮을 경우
            if (currentVersion < 4) {
                // Only databases below version 4 get this column, because ALTER TABLE ADD COLUMN
                // fails in SQLite when the column already exists.
                Logger.logError("TM_DB alter table profile_update_msec", logTag);
                db.execSQL("ALTER TABLE tusr" +
                        " ADD COLUMN " + UserProfileField2.PROFILE_UPDATE_MSEC +
                        " INTEGER DEFAULT 0");
            }

        } catch (SQLException e) {
            // An SQLException from any statement is printed, and the ALTER statements after it in
            // the try block are skipped.
            e.printStackTrace();
        }

        return false;

    }

    @Override
    public boolean isDestructive() {
        // This writes the preference that getVersion reads, so a later getVersion call returns 4.
        TBuddyManager.getInstance().put(PrefKey4.DATABASE_VERSION_BUDDY, 4);
        return false;
    }
}
