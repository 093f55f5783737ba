/*
 * Migration for the security store, which keeps its version in security preferences instead of in
 * tables. Upgrades run as cumulative gates on the old version, and each gate rewrites preference
 * flags or runs key checks. shouldRunMigration records 5 as the stored version and returns false.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class SecurityDbMigration extends DatabaseMigration {
    public static final String TAG = "xr5";

    public SecurityDbMigration() {
    }

    @Override
    public int getDbVersion() {
        return (Integer) SecurityPreferences.getInstance().getValue(PreferenceKey4.DATABASE_VERSION_SECURITY);
    }

    @Override
    public boolean onCreateTables(SQLiteDatabase db) {
        return true;
    }

    @Override
    public boolean onUpgradeDatabase(SQLiteDatabase db, int oldVersion, boolean needToendTransaction) {
        // Gates are checked in order, and each one applies when oldVersion is below its number.
        // For example, an old version of 3 runs only the gates for 4 and 5.
        int nextVersion = 2;
        // If the public-key flag was set, it is turned off and both stored public key values are
        // emptied.
        if (oldVersion < nextVersion && (Boolean) SecurityPreferences.getInstance().getValue(PreferenceKey4.PREF_SET_PUBLIC_KEY)) {
            SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_SET_PUBLIC_KEY, false);
            SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_PUBLIC_KEY_ENC, "");
            SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_PUBLIC_KEY_SIGN, "");
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("SecurityPreference.PREF_SET_PUBLIC_KEY is changed true to false", TAG);
            }
        }

        nextVersion = 3;
        if (oldVersion < nextVersion) {
            SecureKeyChecker.checkSecureFrameworkMyInfo2();
        }

        nextVersion = 4;
        // This gate also needs oldVersion to be at least 2, so an upgrade from 1 never sets the
        // private-key check flag.
        if (oldVersion < nextVersion && 2 <= oldVersion) {
            SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_NEED_TO_CHECK_VALID_MY_PRIVATE_KEY, true);
            Logger2.logDebug("checkKey, set flag to check private key on DB Upgrade", TAG);
            // The private key is checked at once only when an app security key is set; otherwise
            // only the flag is left for a later check.
            if (SecureChatManager2.getInstance().isAppSecurityKeySet()) {
                Logger2.logDebug("checkKey, has appkey, check now", TAG);
                SecureKeyChecker.checkPrivateKeyIfNeeded();
            }
        }

        nextVersion = 5;
        if (oldVersion < nextVersion) {
            SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_PUBLIC_KEY_ID, 1L);
        }

        return false;
    }

    @Override
    public boolean shouldRunMigration() {
        SecurityPreferences.getInstance().putValue(PreferenceKey4.DATABASE_VERSION_SECURITY, 5);
        return false;
    }
}
