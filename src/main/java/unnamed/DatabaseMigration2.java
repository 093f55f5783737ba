/*
 * Sets out a schema migration step: its version, whether it is destructive, whether a given
 * database needs it, and a migrate call that returns a boolean.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public abstract class DatabaseMigration2 {
    public abstract int getVersion();

    public abstract boolean isDestructive();

    public abstract boolean needsMigration(SQLiteDatabase sqLiteDatabase);

    public abstract boolean migrate(SQLiteDatabase sqLiteDatabase, int version, boolean flag);

    public DatabaseMigration2() {
    }
}
