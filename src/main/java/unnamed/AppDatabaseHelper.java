/*
 * Opens the app's SQLite database at schema version 11 through a shared singleton, and coordinates
 * table creation and migration with migration helpers supplied by modules. On creation or upgrade,
 * registerHelpers fills upgradeHelpers from each available module type. The base and helper steps
 * then run, and the list is cleared so the next callback registers afresh. All migration work runs
 * in one transaction, and finishHelpers runs only when that transaction committed without an
 * exception. onOpen turns on foreign keys, delete-mode journaling and secure delete for writable
 * connections.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** local Data storage Class */

public final class AppDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on an existing database file,
     * passing its stored version and this one.
     */
    public static final int TEAMS_DATABASE_VERSION = 11;
    public static final String TAG = AppDatabaseHelper.class.getSimpleName();
    /**
     * Set by the first getInstance call; every later caller receives this same helper.
     */
    public static AppDatabaseHelper instance = null;
    /**
     * Filled by registerHelpers and emptied at the end of onCreate and onUpgrade. It can hold null
     * entries when a provider returns no helper, and each loop over it skips those entries.
     */
    public final List<DatabaseMigration2> upgradeHelpers;

    public AppDatabaseHelper(Context context) {
        super(context, "knoxteams.db", null, TEAMS_DATABASE_VERSION);
        upgradeHelpers = new ArrayList<>();

    }

    /**
     * The synchronized check means concurrent first calls still build only one helper; the context
     * passed on any later call is ignored.
     */
    public static synchronized AppDatabaseHelper getInstance(Context context) {
        if (null == instance) {
            instance = new AppDatabaseHelper(context);
        }
        return instance;
    }

    public final void runMigrations(SQLiteDatabase db, int oldVersion, boolean isCreate) {
        // finishHelpers is reached only when runInTransaction reports that everything committed.
        if (runInTransaction(db, oldVersion, isCreate)) {
            finishHelpers();
        }
    }

    public final void migrateHelpers(SQLiteDatabase db, int oldVersion, boolean isCreate) {
        for (DatabaseMigration2 helper : upgradeHelpers) {
            if (helper != null) {
                // Each helper is passed the result of its own getVersion() as the old version, not
                // the oldVersion argument.
                helper.migrate(db, helper.getVersion(), isCreate);
            }
        }
    }

    /**
     * Returns false when any base or helper step throws. setTransactionSuccessful is then skipped,
     * so endTransaction rolls back everything done in this call. The exception is swallowed here,
     * and only the false result reports it.
     */
    public final boolean runInTransaction(SQLiteDatabase db, int oldVersion, boolean isCreate) {
        db.beginTransaction();
        try {
            migrateBase(db, oldVersion, isCreate);
            migrateHelpers(db, oldVersion, isCreate);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    @Override
    public synchronized void close() {
        super.close();
    }

    public final void upgradeSchema(int oldVersion, int newVersion) {

    }

    public final void createAll(SQLiteDatabase db) {
        createBaseTables(db);
        createHelperTables(db);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Logger2.logDebug("onCreate(), Teams SQLiteDatabase: " + sqLiteDatabase.getPath(), TAG);
        // Registration must come first, because both createAll and runMigrations iterate
        // upgradeHelpers.
        registerHelpers();
        createAll(sqLiteDatabase);
        // A new database also runs the migrations, with oldVersion 1 and isCreate true.
        runMigrations(sqLiteDatabase, 1, true);
        // Clearing keeps helpers from piling up if another create or upgrade callback runs on this
        // same instance.
        upgradeHelpers.clear();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
            // journal_mode and secure_delete return a result row, so they are issued through
            // rawQuery instead of execSQL.
            Cursor journalCursor = db.rawQuery("PRAGMA journal_mode=DELETE", null);
            if (journalCursor != null && journalCursor.getCount() != 0) {
                journalCursor.moveToFirst();
                journalCursor.close();
            }
            Cursor secureDeleteCursor = db.rawQuery("PRAGMA secure_delete=TRUE", null);
            if (secureDeleteCursor != null && secureDeleteCursor.getCount() != 0) {
                secureDeleteCursor.moveToFirst();
                secureDeleteCursor.close();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Logger2.logError("onUpgrade(), oldVersion:" + oldVersion + ", newVersion:" + newVersion, TAG);
        upgradeSchema(oldVersion, newVersion);
        registerHelpers();
        // Upgrades go through the same transactional path as creation, with isCreate false.
        runMigrations(sqLiteDatabase, oldVersion, false);
        upgradeHelpers.clear();
    }

    public final void createBaseTables(SQLiteDatabase sqLiteDatabase) {
    }

    public final void migrateBase(SQLiteDatabase db, int oldVersion, boolean isCreate) {

    }

    public final void createHelperTables(SQLiteDatabase sqLiteDatabase) {
        for (DatabaseMigration2 helper : upgradeHelpers) {
            if (helper != null) {
                // During creation, each non-null registered helper is given the new database
                // through needsMigration.
                helper.needsMigration(sqLiteDatabase);
            }
        }
    }

    public final boolean registerHelpers() {
        // Only modules that ModuleRegistry reports as available are asked for a provider. A
        // provider that fails to build is logged and skipped, so one module cannot stop the others
        // from registering.
        for (ModuleType2 moduleType : ModuleType2.values()) {
            if (ModuleRegistry.getInstance().isModuleAvailable(moduleType)) {
                DbUpgradeProvider dbUpgradeHelperProvider = null;
                try {
                    dbUpgradeHelperProvider = ModuleRegistry.getInstance().createOptionalModule(moduleType);
                } catch (Exception e) {
                    Logger2.logException(e, TAG);
                }

                if (null != dbUpgradeHelperProvider) {
                    DatabaseMigration2 dbUpgradeHelper = dbUpgradeHelperProvider.getDBUpgradeHelper();
                    upgradeHelpers.add(dbUpgradeHelper);
                }
            }
        }

        // Always returns true; a failed module shows up only as a missing helper.
        return true;
    }

    public final void finishHelpers() {
        for (DatabaseMigration2 helper : upgradeHelpers) {
            if (helper != null) {
                // Runs only after a committed migration; each non-null helper gets isDestructive
                // called once.
                helper.isDestructive();
            }
        }
    }
}
