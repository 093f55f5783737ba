package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The ctct table of the teams buddy provider: one row per contact, keyed by the user id.
 */
public class BuddyUris {
    public static final String TAG = BuddyUris.class.getSimpleName();

    public static Uri getContentUri() {
        return ContactUris.getContactsUri();
    }

    /**
     * Returns false when the statement fails; IF NOT EXISTS makes repeated calls harmless.
     */
    public static boolean createTable(SQLiteDatabase db) {
        boolean result = false;
        String sql = StringUtils.concat("CREATE TABLE IF NOT EXISTS ", getTableName(), " ( ",
                ProfileKeyType.PERSON_ID.getValue(), " TEXT PRIMARY KEY NOT NULL, ",
                ProfileKeyType.CTCT_R1.getValue(), " TEXT, ",
                ProfileKeyType.CTCT_R2.getValue(), " TEXT ",
                ");");
        try {
            db.execSQL(sql);
            result = true;
        } catch (Exception e) {
            Logger2.logWarning("createTable exception : " + e.toString(), TAG);
        }
        return result;
    }

    public static String getTableName() {
        return "ctct";
    }
}
