package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lansabex.mysinglesquare.buddy.provider.BuddyProvider;

/**
 * Schema and content URI for the "usr" table.
 */
public class UserTable {
    public static final String TAG = "zr4";

    /**
     * Returns true on success. Any exception is logged and turned into false, so this never
     * throws. IF NOT EXISTS makes repeated calls harmless.
     */
    public static boolean createTable(SQLiteDatabase sqLiteDatabase) {
        Logger2.logWarning("TM_DB createTable", TAG);
        boolean z = false;
        // ID is the TEXT primary key. Local and global name, division, company, position and
        // charge are NOT NULL, so inserts must supply them. Integer flag columns default to 0.
        String sql = StringUtils.concat("CREATE TABLE IF NOT EXISTS ", getTableName(), " (", UserColumn.ID.getValue(), " TEXT PRIMARY KEY NOT NULL, ", UserColumn.EPID.getValue(), " TEXT, ", UserColumn.LOCAL_NAME.getValue(), " TEXT NOT NULL, ", UserColumn.GLOBAL_NAME.getValue(), " TEXT NOT NULL, ", UserColumn.NICK_NAME.getValue(), " TEXT, ", UserColumn.BY_NAME.getValue(), " TEXT, ", UserColumn.STATUSMSG.getValue(), " TEXT, ", UserColumn.DIVISION.getValue(), " TEXT NOT NULL, ", UserColumn.DIVISION_EN.getValue(), " TEXT, ", UserColumn.COMPANY.getValue(), " TEXT NOT NULL, ", UserColumn.COMPANY_EN.getValue(), " TEXT, ", UserColumn.PHONENUMBER.getValue(), " TEXT, ", UserColumn.BIZNUMBER.getValue(), " TEXT, ", UserColumn.VOIPNUMBER.getValue(), " TEXT, ", UserColumn.EMAIL.getValue(), " TEXT, ", UserColumn.IMGURL.getValue(), " TEXT, ", UserColumn.IMG_MSEC.getValue(), " INTEGER NOT NULL DEFAULT 0, ", UserColumn.POSITION.getValue(), " TEXT NOT NULL, ", UserColumn.POSITION_EN.getValue(), " TEXT, ", UserColumn.CHARGE.getValue(), " TEXT NOT NULL, ", UserColumn.CHARGE_EN.getValue(), " TEXT, ", UserColumn.PRESENCE.getValue(), " INTEGER NOT NULL DEFAULT 0, ", UserColumn.FAVORITE.getValue(), " INTEGER NOT NULL DEFAULT 0, ", UserColumn.BLOCKED.getValue(), " INTEGER NOT NULL DEFAULT 0, ", UserColumn.NEW.getValue(), " INTEGER NOT NULL DEFAULT 0,", UserColumn.VIP.getValue(), " INTEGER NOT NULL DEFAULT 0,", UserColumn.EXECUTIVE.getValue(), " INTEGER NOT NULL DEFAULT 0,", UserColumn.PRESENCE_JSON.getValue(), " TEXT, ", UserColumn.USR_R1.getValue(), " TEXT, ", UserColumn.USR_R2.getValue(), " TEXT, ", UserColumn.VCHATCD.getValue(), " TEXT, ", UserColumn.BOTPVDCD.getValue(), " TEXT ", ");");
        try {
            sqLiteDatabase.execSQL(sql);
            z = true;
        } catch (Exception e) {
            Logger2.logWarning("createTable exception : " + e.toString(), TAG);
        }
        return z;
    }

    public static String getTableName() {
        return "usr";
    }

    public static Uri getContentUri() {
        // Appends the table name to the provider URI, giving a path ending in /usr.
        return BuddyProvider.getContentUri().buildUpon().appendPath(getTableName()).build();
    }
}
