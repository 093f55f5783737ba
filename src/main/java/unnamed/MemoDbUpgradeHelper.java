/*
 * Supplies memo database setup to the DatabaseMigration base: table creation, a version read from
 * memo preferences, and upgrade and migration hooks that both return false. Upgrades only log.
 * shouldRunMigration stores version 1 as a side effect, so a later getDbVersion call reads 1.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MemoDbUpgradeHelper extends DatabaseMigration {
    public static final String TAG = "e04";

    @Override // unnamed.DatabaseMigration
    public boolean onUpgradeDatabase(SQLiteDatabase sQLiteDatabase, int i, boolean z) {
        Logger2.logWarning(TAG, "upgradeDatabase() ----------------------------------- ");
        return false;
    }

    public MemoDbUpgradeHelper() {
        Logger2.logWarning(TAG, "MemoDBUpgradeHelper() ----------------------------------- ");
    }

    @Override // unnamed.DatabaseMigration
    public int getDbVersion() {
        // The stored Integer is unboxed directly, so a null preference value throws
        // NullPointerException.
        return ((Integer) MemoPreferenceHolder.getInstance().getValue(MemoSetting.MEMO_DATABASE_VERSION)).intValue();
    }

    @Override // unnamed.DatabaseMigration
    public boolean shouldRunMigration() {
        // Writes version 1 on every call, even though it reports that no migration should run.
        MemoPreferenceHolder.getInstance().putValue(MemoSetting.MEMO_DATABASE_VERSION, 1);
        return false;
    }

    @Override // unnamed.DatabaseMigration
    public boolean onCreateTables(SQLiteDatabase sQLiteDatabase) {
        Log.e(TAG, "Tables start ----------------------------------- ");
        // Creates the memo, group, flag and trash tables in that order. Each helper's result only
        // decides whether a line is logged, and the method returns true either way.
        if (MemoTable.createTable(sQLiteDatabase)) {
            Log.e(TAG, "1 Tables > true ");
        }
        if (MemoGroupTableHelper.createMemoGroupTable(sQLiteDatabase)) {
            Log.e(TAG, "2 Tables > true ");
        }
        if (MemoFlagTable.createMemoFlagTable(sQLiteDatabase)) {
            Log.e(TAG, "3 Tables > true ");
        }
        if (MemoTrashTable.createTable(sQLiteDatabase)) {
            Log.e(TAG, "4 Tables > true ");
        }
        Log.e(TAG, "Tables end ----------------------------------- ");
        return true;
    }
}
