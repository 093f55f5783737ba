package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Schema of the media module in the messenger database: the chat message media table and the
 * emoticon set and detail tables. There is one schema version, so an upgrade changes nothing.
 */
public class MediaDbUpgradeHelper extends DatabaseMigration {
    public static final String TAG = MediaDbUpgradeHelper.class.getSimpleName();

    private static final int MEDIA_DATABASE_VERSION = 1;

    @Override
    public boolean onCreateTables(SQLiteDatabase db) {
        boolean result = ChatMsgMediaTable.createTable(db);
        result &= EmoticonSetTable.createTable(db);
        result &= EmoticonDetailTable.createEmoticonDetailTable(db);
        if (!result) {
            Logger2.logWarning("media tables not all created", TAG);
        }
        return result;
    }

    @Override
    public boolean shouldRunMigration() {
        return false;
    }

    @Override
    public int getDbVersion() {
        return MEDIA_DATABASE_VERSION;
    }

    @Override
    public boolean onUpgradeDatabase(SQLiteDatabase db, int oldVersion, boolean migration) {
        return false;
    }
}
