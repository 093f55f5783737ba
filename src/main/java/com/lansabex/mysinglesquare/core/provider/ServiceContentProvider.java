/*
 * Abstract base for content providers that read from the shared SQLite database. Subclasses supply
 * a UriMatcher, a query builder for each matched id and the columns to encrypt. When local
 * database encryption is on, the constructor registers those columns with the security module.
 * query then runs match, builder, where clause and optional decryption in that order, turns every
 * exception into a logged null cursor, and logs timing in finally. Insert, update, delete, getType
 * and onCreate here return fixed values: null, 0 or false.
 */
package com.lansabex.mysinglesquare.core.provider;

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

import unnamed.ModuleManager;
import unnamed.ChatRoomCryptoApi;
import unnamed.ElapsedTimer2;
import unnamed.FeatureFlag3;
import unnamed.SqlQueryBuilder;
import unnamed.DatabaseHelperProvider;
import unnamed.Logger2;

public abstract class ServiceContentProvider extends ContentProvider {
    public static final String TAG = ServiceContentProvider.class.getSimpleName();
    /**
     * Joins the concrete subclass name with this class's name; a subclass named X gives "X,
     * ServiceContentProvider".
     */
    public final String logTag = getClass().getSimpleName() + ", " + TAG;

    public abstract UriMatcher getUriMatcher();

    public abstract List<String> getCipherColumns();

    /**
     * Returns the builder for a matched id; when it returns null, query logs a missing matcher and
     * leaves the cursor null.
     */
    public abstract SqlQueryBuilder getMatcher(Uri uri, int matcherId);

    public ServiceContentProvider() {
        if (FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled()) {
            ChatRoomCryptoApi securityModule = ModuleManager.getInstance().getSecurityModule();
            if (securityModule != null) {
                // getCipherColumns runs inside this constructor, before any subclass fields are
                // set, so implementations must not rely on instance state.
                securityModule.addColumnListToNeedCipher(getCipherColumns());
            }
        }
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Started before the try so the finally block can report elapsed time on both success and
        // failure paths.
        ElapsedTimer2 elapsedTimer = ElapsedTimer2.create().start();

        try {
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug("DB query is started. " + uri.toString(), logTag);
            }

            SQLiteDatabase db = DatabaseHelperProvider.getInstance(getContext()).getReadableDatabase();
            // A closed database is only logged; the query still goes ahead, and any exception it
            // raises is caught below.
            if (!db.isOpen()) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logError("query  but db is not opened", logTag);
                }
            }

            int matcherId = getUriMatcher().match(uri);
            SqlQueryBuilder query = getMatcher(uri, matcherId);

            Cursor cursor = null;
            if (null != query) {
                // The caller's selection and args become the WHERE clause on the subclass builder,
                // and projection and sort order are applied after that.
                cursor = query.where(selection, selectionArgs).query(db, projection, sortOrder);
            } else {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logError("no matcher for query()", logTag);
                }
            }

            // While the flag is on, the cursor goes through the security module; if no module is
            // available, the cursor is returned undecrypted.
            if (FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled()) {
                ChatRoomCryptoApi securityModule = ModuleManager.getInstance().getSecurityModule();
                if (null != securityModule) {
                    cursor = securityModule.decryptValues(cursor);
                } else {
                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("Fail to get the module of security", logTag);
                    }
                }
            }
            return cursor;
        } catch (SQLiteConstraintException e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logTrace("SCP SQLiteConstraintException", logTag);
            }
            // Every failure path returns null instead of throwing, so callers must check for a
            // null cursor.
            return null;
        } catch (SQLiteFullException e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("SCP SQLiteFullException", logTag);
            }
            return null;
        } catch (SQLiteDiskIOException e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("SCP SQLiteDiskIOException", logTag);
            }
            return null;
        } catch (SQLiteException e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("SCP SQLiteException", logTag);
            }
            return null;
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("SCP Exception: " + e + ", " + uri, logTag);
            }
            return null;
        } finally {
            if (Logger2.isDebugEnabled2()) {
                // The timer is stopped only when debug logging is on.
                Logger2.logDebug("DB query is ended. elapsed:" + elapsedTimer.stop() + ", " + uri, logTag);
            }
        }
    }

    @Override
    public boolean onCreate() {
        // Returning false tells Android this provider did not load successfully.
        return false;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }
}
