/*
 * Schema migration for the messaging database. It reads its version from a stored preference,
 * always reports that migration is needed, and adds up to two integer columns to channel_msg
 * depending on the old version.
 */
package unnamed;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class MessagingDbMigration extends DatabaseMigration2 {
    @Override
    public int getVersion() {
        return (int) TChannelProvider.getInstance().getValue(PreferenceKey2.DATABASE_VERSION_MESSAGING);
    }

    @Override
    public boolean needsMigration(SQLiteDatabase db) {
        return true;
    }

    @Override
    public boolean isDestructive() {
        // A query for destructiveness also writes 3 as the stored messaging database version, and
        // then reports false.
        TChannelProvider.getInstance().setValue(PreferenceKey2.DATABASE_VERSION_MESSAGING, 3);
        return false;
    }

    @Override
    public boolean migrate(SQLiteDatabase db, int oldVersion, boolean recreationRequired) {
        try {
            // Steps are cumulative. From version 1 both columns are added; from version 2 only the
            // second. A SQLException is printed and swallowed, and the method returns false in
            // every case.
            if (oldVersion < 2) {
                db.execSQL("ALTER TABLE channel_msg ADD COLUMN " +
                           MessageColumn.APP_MSG_REQUESTER_ID.getValue() +
                           " INTEGER DEFAULT 0 ");
            }

            if (oldVersion < 3) {
                db.execSQL("ALTER TABLE channel_msg ADD COLUMN " +
                           MessageColumn.MULTI_PARENT_MSG_ID.getValue() +
                           " INTEGER DEFAULT 0 ");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
}
