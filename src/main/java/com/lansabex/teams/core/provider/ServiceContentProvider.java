/*
 * Abstract provider base in which only query does real work. Query resolves a SqlQueryBuilder
 * through the subclass's matcher and getHandler, then runs it on the readable database with the
 * caller's selection, projection and sort order. When the local database encryption flag is on,
 * the cursor goes through the security module's decryptValues. The constructor registers the
 * subclass's cipher columns with that module under the same flag. Query failures are logged and
 * yield null; insert, update, delete, getType and onCreate return fixed defaults.
 */
package com.lansabex.teams.core.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;

import java.util.List;

import unnamed.AppDatabaseHelper;
import unnamed.ChatEncryptionService;
import unnamed.ElapsedTimer2;
import unnamed.FeatureFlag3;
import unnamed.Logger;
import unnamed.ModuleRegistry;
import unnamed.SqlQueryBuilder;

abstract public class ServiceContentProvider extends ContentProvider {

    public static final String TAG = ServiceContentProvider.class.getSimpleName();

    /**
     * With a subclass named FooProvider this is "FooProvider, ServiceContentProvider".
     */
    public final String logTag;

    public ServiceContentProvider() {
        logTag = getClass().getSimpleName() + ", " + TAG;
        if (FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled()) {
            ChatEncryptionService security = ModuleRegistry.getInstance().getSecurityModule();
            if (security != null) {
                // getCipherColumns is called from this constructor, so subclass implementations
                // must not rely on their own instance fields, which are not yet initialized.
                security.addColumnListToNeedCipher(getCipherColumns());
            }
        }
    }

    public abstract List<String> getCipherColumns();

    public abstract UriMatcher getServiceUriMatcher();

    /**
     * Returning null makes query log an error and produce a null cursor.
     */
    public abstract SqlQueryBuilder getHandler(Uri uri, int match);

    @Override
    public boolean onCreate() {
        // Reports the provider as not loaded unless a subclass overrides this.
        return false;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        /* check start time */
        ElapsedTimer2 etimer = ElapsedTimer2.create().start();
        try {
            if (Logger.isDebugEnabled()) {
                Logger.logDebug("DB query is started. " + uri.toString(), logTag);
            }

            Cursor cursor;
            AppDatabaseHelper helper = AppDatabaseHelper.getInstance(getContext());
            SQLiteDatabase db = helper.getReadableDatabase();

            // A closed database only produces an error log; the query still goes ahead.
            if (!db.isOpen()) {
                if (Logger.isErrorEnabled()) {
                    Logger.logError("query  but db is not opened", logTag);
                }
            }

            // An unmatched URI passes NO_MATCH (-1) to getHandler, which decides what to return.
            SqlQueryBuilder qb = getHandler(uri, getServiceUriMatcher().match(uri));
            if (qb != null) {
                cursor = qb.where(selection, selectionArgs)
                        .query(db,
                                projection,
                                sortOrder);
            } else {
                if (Logger.isErrorEnabled()) {
                    Logger.logError("no matcher for query()", logTag);
                }
                cursor = null;
            }

            // The flag is read on every query, and a null cursor from an unmatched URI is still
            // handed to decryptValues.
            if (FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled()) {
                ChatEncryptionService security = ModuleRegistry.getInstance().getSecurityModule();

                if (security == null) {
                    if (Logger.isVerboseEnabled()) {
                        Logger.logWarning("Fail to get the module of security", logTag);
                    }
                } else {
                    cursor = security.decryptValues(cursor);
                }
            }

            return cursor;

        } catch(SQLiteConstraintException e) {
            if (Logger.isErrorEnabled()) {
                Logger.logTrace("SCP SQLiteConstraintException", logTag);
            }
        } catch(SQLiteFullException e) {
            if (Logger.isErrorEnabled()) {
                Logger.logError("SCP SQLiteFullException", logTag);
            }
        } catch(SQLiteDiskIOException e) {
            if (Logger.isErrorEnabled()) {
                Logger.logError("SCP SQLiteDiskIOException", logTag);
            }
        } catch (SQLiteException e) {
            // This handler must follow the three before it, which catch subclasses of
            // SQLiteException; listing it first would not compile. Every handler here swallows the
            // exception.
            if (Logger.isErrorEnabled()) {
                Logger.logError("SCP SQLiteException", logTag);
            }
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.logError("SCP Exception", logTag);
            }
        } finally {
            // Runs on both the return and the exception paths, so the elapsed time is logged once
            // per call when debug logging is on.
            if (Logger.isDebugEnabled()) {
                Logger.logDebug("DB query is ended. elapsed:" + etimer.stop() + ", " + uri , logTag);
            }
        }
        // Reached only after one of the handlers above has caught an exception.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // No row is ever inserted; callers get null.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Reports zero rows updated without touching the database.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Reports zero rows deleted without touching the database.
        return 0;
    }
}
