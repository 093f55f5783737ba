/*
 * Abstract contract for SQLite schema setup and upgrade: subclasses create tables, report a
 * version, decide whether to run, and apply upgrades.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public abstract class DatabaseMigration {

    public abstract boolean onCreateTables(SQLiteDatabase db);

    public abstract boolean shouldRunMigration();

    public abstract int getDbVersion();

    public abstract boolean onUpgradeDatabase(SQLiteDatabase db, int oldVersion, boolean migration);
}
