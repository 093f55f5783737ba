/*
 * Database migration whose table work depends on a feature flag and the isKnoxBrand setting.
 * Creating tables does nothing. Upgrading from a version below 2 adds the addon services table
 * when the flag is enabled and isKnoxBrand is false.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseMigrationHelper extends DatabaseMigration {

    @Override
    public int getDbVersion() {
        // Reads the stored database version setting and casts it to int.
        return (int) SettingsCategory.getInstance().getValue(SettingKey.SETTING_DATABASE_VERSION);
    }

    @Override
    public boolean shouldRunMigration() {
        // Never requests a migration run; its only effect is to store version 1 in settings when
        // the same flag and brand condition holds.
        if (FeatureFlag3.KIS_FEATURE.getEnabled() && !AppConfig.isKnoxBrand) {
            SettingsCategory.getInstance().putValue(SettingKey.SETTING_DATABASE_VERSION, 1);
        }
        return false;
    }

    @Override
    public boolean onCreateTables(SQLiteDatabase sqLiteDatabase) {
        return true;
    }

    @Override
    public boolean onUpgradeDatabase(SQLiteDatabase sqLiteDatabase, int i, boolean fromException) {
        // Only i below 2, for example 0 or 1, creates the table; the method returns false on every
        // path.
        if (i < 2) {
            if (FeatureFlag3.KIS_FEATURE.getEnabled() && !AppConfig.isKnoxBrand) {
                sqLiteDatabase.execSQL(AddonServicesContract.CREATE_TABLE_SQL);
            }
        }
        return false;
    }
}
