package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * The teams security module keeps its keys in its own key store, not in the teams database, so it
 * adds no tables there and has one schema version.
 */
public class SecurityDbUpgradeHelper extends DatabaseMigration2 {

    private static final int SECURITY_DATABASE_VERSION = 1;

    @Override
    public boolean needsMigration(SQLiteDatabase db) {
        return false;
    }

    @Override
    public int getVersion() {
        return SECURITY_DATABASE_VERSION;
    }

    @Override
    public boolean migrate(SQLiteDatabase db, int version, boolean isCreate) {
        return false;
    }

    @Override
    public boolean isDestructive() {
        return false;
    }
}
