/*
 * Sets up the buddy database and upgrades its user table. onCreateTables creates four tables, and
 * getDbVersion reads the stored buddy database version from BuddyManager. shouldRunMigration
 * stores 3 there before returning false. onUpgradeDatabase adds columns to the usr table step by
 * step, starting from the old version.
 */
package unnamed;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class BuddyDbMigration extends DatabaseMigration {

    public final String tag = BuddyDbMigration.class.getSimpleName();

    @Override
    public boolean onCreateTables(SQLiteDatabase db) {
        ContactsDataUriProvider.createTable(db);

        UserTable.createTable(db);

        ContactGroupTable.createTable(db);

        ContactGroupMemberTable.createTable(db);

        return true;
    }

    @Override
    public int getDbVersion() {
        return (int) BuddyManager
                .getInstance()
                .getValue(PrefKey3.DATABASE_VERSION_BUDDY);
    }

    @Override
    public boolean shouldRunMigration() {
        BuddyManager.getInstance().putValue(PrefKey3.DATABASE_VERSION_BUDDY, 3);
        return false;
    }

    @Override
    public boolean onUpgradeDatabase(SQLiteDatabase db, int oldVersion, boolean shouldUpgrade) {
        try {
            // Steps are cumulative: old version 1 gets all three columns, version 2 gets only the
            // profile update column, and version 3 or higher gets none.
            if (oldVersion < 2) {
                Logger2.logError("TM_DB alter table bot_command, bot_group_chat", tag);
                db.execSQL("ALTER TABLE usr ADD COLUMN "
                        + UserProfileField.BOTCOMMAND + " TEXT");

                db.execSQL("ALTER TABLE usr ADD COLUMN "
                        + UserProfileField.BOT_GROUP_CHAT + " INTEGER DEFAULT 0");
            }
            if (oldVersion < 3) {
                Logger2.logError("TM_DB alter table profile_update_msec", tag);
                db.execSQL("ALTER TABLE usr ADD COLUMN "
                        + UserProfileField.PROFILE_UPDATE_MSEC + " INTEGER DEFAULT 0");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
}
