/*
 * Creates the user profile table of the teams database and supplies its name. createTable builds
 * one CREATE TABLE statement from the UserProfileField2 column names and runs it on the database
 * it is given. It reports success as a boolean instead of throwing, so a caller can carry on after
 * a failure, which is only logged. The statement embeds getTableName, so the name and the created
 * table always agree.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * The tusr table of the teams database: the profiles of users, columns of UserProfileField2. The
 * acceptance and profile-update columns are added by MessagingDbUpgrade.
 */
public class BuddyExtraTables {
    public static final String TAG = BuddyExtraTables.class.getSimpleName();

    /**
     * Returns false when the statement fails; IF NOT EXISTS makes repeated calls harmless.
     */
    public static boolean createTable(SQLiteDatabase db) {
        // Stays false unless execSQL returns normally, so any exception leaves the result false.
        boolean result = false;
        // The id column is a text primary key that may not be null. The flag and counter columns
        // are INTEGER NOT NULL DEFAULT 0, so a row inserted without them reads 0 rather than null.
        // TENANT_ID and MEMBER_TYPE also default to 0 but still accept an explicit null.
        String sql = StringUtils.concat("CREATE TABLE IF NOT EXISTS ", getTableName(), " (",
                UserProfileField2.ID.getValue(), " TEXT PRIMARY KEY NOT NULL, ",
                UserProfileField2.EPID.getValue(), " TEXT, ",
                UserProfileField2.LOCAL_NAME.getValue(), " TEXT, ",
                UserProfileField2.GLOBAL_NAME.getValue(), " TEXT, ",
                UserProfileField2.NICK_NAME.getValue(), " TEXT, ",
                UserProfileField2.BY_NAME.getValue(), " TEXT, ",
                UserProfileField2.STATUSMSG.getValue(), " TEXT, ",
                UserProfileField2.DIVISION.getValue(), " TEXT, ",
                UserProfileField2.DIVISION_EN.getValue(), " TEXT, ",
                UserProfileField2.COMPANY.getValue(), " TEXT, ",
                UserProfileField2.COMPANY_EN.getValue(), " TEXT, ",
                UserProfileField2.PHONENUMBER.getValue(), " TEXT, ",
                UserProfileField2.BIZNUMBER.getValue(), " TEXT, ",
                UserProfileField2.VOIPNUMBER.getValue(), " TEXT, ",
                UserProfileField2.EMAIL.getValue(), " TEXT, ",
                UserProfileField2.IMGURL.getValue(), " TEXT, ",
                UserProfileField2.IMG_MSEC.getValue(), " INTEGER NOT NULL DEFAULT 0, ",
                UserProfileField2.POSITION.getValue(), " TEXT, ",
                UserProfileField2.POSITION_EN.getValue(), " TEXT, ",
                UserProfileField2.CHARGE.getValue(), " TEXT, ",
                UserProfileField2.CHARGE_EN.getValue(), " TEXT, ",
                UserProfileField2.PRESENCE.getValue(), " INTEGER NOT NULL DEFAULT 0, ",
                UserProfileField2.FAVORITE.getValue(), " INTEGER NOT NULL DEFAULT 0, ",
                UserProfileField2.BLOCKED.getValue(), " INTEGER NOT NULL DEFAULT 0, ",
                UserProfileField2.NEW.getValue(), " INTEGER NOT NULL DEFAULT 0, ",
                UserProfileField2.VIP.getValue(), " INTEGER NOT NULL DEFAULT 0, ",
                UserProfileField2.EXECUTIVE.getValue(), " INTEGER NOT NULL DEFAULT 0, ",
                UserProfileField2.PRESENCE_JSON.getValue(), " TEXT, ",
                UserProfileField2.USR_OPTION.getValue(), " TEXT, ",
                UserProfileField2.USR_TYPECD.getValue(), " TEXT, ",
                UserProfileField2.VCHATCD.getValue(), " TEXT, ",
                UserProfileField2.BOTPVDCD.getValue(), " TEXT, ",
                UserProfileField2.TENANT_ID.getValue(), " INTEGER DEFAULT 0, ",
                UserProfileField2.MEMBER_TYPE.getValue(), " INTEGER DEFAULT 0 ",
                ");");
        // Every exception is caught, not only SQLiteException, and is logged as a warning; the
        // caller learns of it only through the false return.
        try {
            db.execSQL(sql);
            result = true;
        } catch (Exception e) {
            Logger2.logWarning("createTable exception : " + e.toString(), TAG);
        }
        return result;
    }

    /**
     * createTable puts this name into its statement, so changing it changes the table that
     * createTable makes.
     */
    public static String getTableName() {
        return "tusr";
    }
}
