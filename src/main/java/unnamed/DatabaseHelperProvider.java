package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The messenger database (squareformysingle.db). Each module of ModuleType that answers a
 * MessagingModuleListener hands in its DatabaseMigration, which creates its tables and upgrades
 * them from the version that the module keeps in its own preferences.
 */
public final class DatabaseHelperProvider extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "squareformysingle.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which lets every
     * module migrate from the version it stored.
     */
    public static final int DATABASE_VERSION = 12;
    public static final String TAG = DatabaseHelperProvider.class.getSimpleName();
    public static DatabaseHelperProvider instance = null;
    public final List<DatabaseMigration> upgradeHelpers;

    public DatabaseHelperProvider(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        upgradeHelpers = new ArrayList<>();
    }

    /**
     * Creates one shared helper on first use. Later calls ignore their context.
     */
    public static synchronized DatabaseHelperProvider getInstance(Context context) {
        if (null == instance) {
            instance = new DatabaseHelperProvider(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public static DatabaseHelperProvider getHelper(Context context) {
        return getInstance(context);
    }

    public static void init(Context context) {
        getInstance(context);
    }

    public static void initialize(Context context) {
        getInstance(context);
    }

    public static void initDatabase(Context context) {
        getInstance(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger2.logDebug("onCreate(), SQLiteDatabase: " + db.getPath(), TAG);
        registerHelpers();
        for (DatabaseMigration helper : upgradeHelpers) {
            helper.onCreateTables(db);
        }
        // The tables of a new database are created in their first form; each module then
        // upgrades them from the version it has stored.
        migrateHelpers(db, true);
        upgradeHelpers.clear();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.logError("onUpgrade(), oldVersion:" + oldVersion + ", newVersion:" + newVersion, TAG);
        registerHelpers();
        migrateHelpers(db, false);
        upgradeHelpers.clear();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
            Cursor journalCursor = db.rawQuery("PRAGMA journal_mode=DELETE", null);
            if (journalCursor != null) {
                journalCursor.close();
            }
            Cursor secureDeleteCursor = db.rawQuery("PRAGMA secure_delete=TRUE", null);
            if (secureDeleteCursor != null) {
                secureDeleteCursor.moveToFirst();
                secureDeleteCursor.close();
            }
        }
    }

    /**
     * Each helper upgrades from its own getDbVersion(); shouldRunMigration() then records the
     * version it reached.
     */
    public final void migrateHelpers(SQLiteDatabase db, boolean isCreate) {
        for (DatabaseMigration helper : upgradeHelpers) {
            helper.onUpgradeDatabase(db, helper.getDbVersion(), isCreate);
        }
        for (DatabaseMigration helper : upgradeHelpers) {
            helper.shouldRunMigration();
        }
    }

    /**
     * Adds the migration helper of every available module that is a MessagingModuleListener. A
     * module that can't be created is logged and skipped.
     */
    public final void registerHelpers() {
        upgradeHelpers.clear();
        for (ModuleType moduleType : ModuleType.values()) {
            if (!ModuleManager.getInstance().isModuleAvailable(moduleType)) {
                continue;
            }
            try {
                MessagingModuleListener module = ModuleManager.getInstance().createModuleOrNull(moduleType);
                if (module != null) {
                    DatabaseMigration helper = module.getDBUpgradeHelper();
                    if (helper != null) {
                        upgradeHelpers.add(helper);
                    }
                }
            } catch (Exception e) {
                Logger2.logException(e, TAG);
            }
        }
    }
}
