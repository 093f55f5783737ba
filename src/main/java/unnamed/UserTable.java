/*
 * Defines the SQLite user table named usr. createTable builds a CREATE TABLE IF NOT EXISTS
 * statement from UserProfileField column names and runs it. getContentUri appends the table name
 * to the BuddyProvider base URI.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lansabex.mysinglesquare.buddy.provider.BuddyProvider;

public class UserTable {
    public static final String TAG = "zr4";

    public static boolean createTable(SQLiteDatabase sqLiteDatabase) {
        Logger2.logWarning("TM_DB createTable", TAG);
        boolean created = false;
        // ID is the text primary key. The local and global names, division, company, position and
        // charge are required text. The image msec, presence, favorite, blocked, new, vip and
        // executive columns are integers defaulting to 0. All other columns are nullable text,
        // joined in this fixed order.
        String sql = StringUtils.concat("CREATE TABLE IF NOT EXISTS ", getTableName(), " (", UserProfileField.ID.getValue(), " TEXT PRIMARY KEY NOT NULL, ", UserProfileField.EPID.getValue(), " TEXT, ", UserProfileField.LOCAL_NAME.getValue(), " TEXT NOT NULL, ", UserProfileField.GLOBAL_NAME.getValue(), " TEXT NOT NULL, ", UserProfileField.NICK_NAME.getValue(), " TEXT, ", UserProfileField.BY_NAME.getValue(), " TEXT, ", UserProfileField.STATUSMSG.getValue(), " TEXT, ", UserProfileField.DIVISION.getValue(), " TEXT NOT NULL, ", UserProfileField.DIVISION_EN.getValue(), " TEXT, ", UserProfileField.COMPANY.getValue(), " TEXT NOT NULL, ", UserProfileField.COMPANY_EN.getValue(), " TEXT, ", UserProfileField.PHONENUMBER.getValue(), " TEXT, ", UserProfileField.BIZNUMBER.getValue(), " TEXT, ", UserProfileField.VOIPNUMBER.getValue(), " TEXT, ", UserProfileField.EMAIL.getValue(), " TEXT, ", UserProfileField.IMGURL.getValue(), " TEXT, ", UserProfileField.IMG_MSEC.getValue(), " INTEGER NOT NULL DEFAULT 0, ", UserProfileField.POSITION.getValue(), " TEXT NOT NULL, ", UserProfileField.POSITION_EN.getValue(), " TEXT, ", UserProfileField.CHARGE.getValue(), " TEXT NOT NULL, ", UserProfileField.CHARGE_EN.getValue(), " TEXT, ", UserProfileField.PRESENCE.getValue(), " INTEGER NOT NULL DEFAULT 0, ", UserProfileField.FAVORITE.getValue(), " INTEGER NOT NULL DEFAULT 0, ", UserProfileField.BLOCKED.getValue(), " INTEGER NOT NULL DEFAULT 0, ", UserProfileField.NEW.getValue(), " INTEGER NOT NULL DEFAULT 0,", UserProfileField.VIP.getValue(), " INTEGER NOT NULL DEFAULT 0,", UserProfileField.EXECUTIVE.getValue(), " INTEGER NOT NULL DEFAULT 0,", UserProfileField.PRESENCE_JSON.getValue(), " TEXT, ", UserProfileField.USR_R1.getValue(), " TEXT, ", UserProfileField.USR_R2.getValue(), " TEXT, ", UserProfileField.VCHATCD.getValue(), " TEXT, ", UserProfileField.BOTPVDCD.getValue(), " TEXT ", ");");
        // Any exception from execSQL is caught and logged, so the method reports failure by
        // returning false instead of throwing. Because of IF NOT EXISTS, calling it again on an
        // existing table returns true without changing that table's columns.
        try {
            sqLiteDatabase.execSQL(sql);
            created = true;
        } catch (Exception e) {
            Logger2.logWarning("createTable exception : " + e.toString(), TAG);
        }
        return created;
    }

    /**
     * Also used as the last path segment of getContentUri, giving the base URI followed by /usr.
     */
    public static String getTableName() {
        return "usr";
    }

    public static Uri getContentUri() {
        return BuddyProvider.getContentUri().buildUpon().appendPath(getTableName()).build();
    }
}
