/*
 * A media database migration that needs no steps. Each needsMigration call creates three tables
 * and reports true, and migrate does nothing and returns false. isDestructive also stores version
 * 1 under the media version key as a side effect.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class MediaDatabaseMigration extends DatabaseMigration2 {

    @Override
    public boolean needsMigration(SQLiteDatabase db) {
        ChannelMsgMediaTable.createTable(db);
        EmoticonSetTable2.createTable(db);
        EmoticonDetailTable2.createTable(db);
        return true;
    }

    @Override
    public int getVersion() {
        return (Integer) TMediaProvider.getInstance().getValue(DbVersionKey.DATABASE_VERSION_MEDIA);
    }

    @Override
    public boolean migrate(SQLiteDatabase db, int newVersion, boolean firstConfig) {
        return false;
    }

    @Override
    public boolean isDestructive() {
        TMediaProvider.getInstance().putValue(DbVersionKey.DATABASE_VERSION_MEDIA, 1);
        return false;
    }
}
