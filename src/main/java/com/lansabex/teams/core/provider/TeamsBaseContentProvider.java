/*
 * Provides the shared ContentProvider plumbing for the app's database-backed providers. Each
 * insert, query, update and delete maps its uri through the subclass's UriMatcher, passes the
 * matched code to a subclass hook or QueryBuilder, and runs it on the AppDatabaseHelper database.
 * When the LOCAL_DB_ENCRYPTION flag is on, written values are encrypted and returned cursors
 * decrypted through the security module, whose cipher column list is registered by the
 * constructor. SQLite failures in single writes are logged and turned into ExceptionUri error
 * codes or uris rather than thrown. applyOperations wraps a batch in one transaction and sets a
 * per-thread flag so single operations skip their own change notifications, then notifies each
 * changed uri once at the end.
 */
package com.lansabex.teams.core.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.AppDatabaseHelper;
import unnamed.ChatEncryptionService;
import unnamed.ElapsedTimer2;
import unnamed.FeatureFlag3;
import unnamed.Logger2;
import unnamed.ModuleRegistry;
import unnamed.QueryBuilder;

/**
 * Subclasses supply the matcher, handlers, write hooks and cipher columns. The public CRUD methods
 * call them in a fixed order: match the uri first, then hand the resulting code to the hook.
 */
public abstract class TeamsBaseContentProvider extends ContentProvider {

    /** Row id and resulting uri of an insert handled by a subclass. */
    public static class WriteResult {
        public final long rowId;
        public final Uri uri;

        public WriteResult(long rowId, Uri uri) {
            this.rowId = rowId;
            this.uri = uri;
        }

        public long getRowId() {
            return rowId;
        }

        public Uri getUri() {
            return uri;
        }
    }

    public static final String TAG = TeamsBaseContentProvider.class.getSimpleName();
    /**
     * Built per instance from getClass(), so a subclass named X logs as "X,
     * TeamsBaseContentProvider" and log lines show which concrete provider wrote them.
     */
    public final String logTag = getClass().getSimpleName() + ", " + TAG;
    // Set while a batch is applied, so single operations leave change notifications to the batch.
    public final ThreadLocal<Boolean> batchActive = new ThreadLocal<>();


    /**
     * getColumnsToEncrypt is called from here, so a subclass implementation runs before that
     * subclass's own field initializers have run.
     */
    public TeamsBaseContentProvider() {
        if (FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled()) {
            ChatEncryptionService securityModule = ModuleRegistry.getInstance().getSecurityModule();
            if (securityModule != null) {
                securityModule.addColumnListToNeedCipher(getColumnsToEncrypt());
            }
        }
    }

    /**
     * Read only at construction, and only when encryption is enabled; later changes to the
     * returned list are not registered again here.
     */
    public abstract List<String> getColumnsToEncrypt();

    public abstract UriMatcher getUriMatcher();

    public abstract QueryBuilder getDeleteHandler(Uri uri, int match);

    /**
     * May return null for a code it does not handle; query then falls back to queryExtra.
     */
    public abstract QueryBuilder getQueryHandler(Uri uri, int match);

    /**
     * insert reads the uri and row id straight from the returned object, so a null result ends in
     * the generic exception path and an UNKNOWN error uri. Uris added to the list are notified
     * only when the row id is not negative and no batch is active.
     */
    public abstract WriteResult insertRows(Uri uri, int match, SQLiteDatabase db, ContentValues values, List<Uri> uris);

    /**
     * The returned count doubles as the trigger for notifications: uris added to the list are
     * notified only when it is above zero and no batch is active.
     */
    public abstract int updateRows(Uri uri, int match, SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs, List<Uri> uris);

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        return applyOperations(operations, true);
    }

    /**
     * Callers that pass notifyChanges false get the same transactional apply but must send change
     * notifications themselves.
     */
    public ContentProviderResult[] applyOperations(ArrayList<ContentProviderOperation> operations, boolean notifyChanges) throws OperationApplicationException {
        SQLiteDatabase db = AppDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        HashSet<Uri> changedUris = new HashSet<>();
        if (!db.isOpen()) {
            Logger2.logError("applyBatch db is not opened ... fault case", logTag);
            // Returns null rather than an empty array when the database is closed, so callers of
            // applyBatch must check for null.
            return null;
        }
        db.beginTransaction();
        final int len = operations.size();
        ContentProviderResult[] results = new ContentProviderResult[len];
        try {
            batchActive.set(true);
            for (int i = 0; i < len; i++) {
                // Passing results lets an operation read back-references to earlier results in the
                // same batch. apply calls this provider's insert, update or delete, and those
                // catch SQLite errors themselves, so such a failure comes back as an error value
                // and does not abort the transaction.
                results[i] = operations.get(i).apply(this, results, i);
                // The set removes duplicates, so five operations on the same uri lead to a single
                // notifyChange after the batch.
                changedUris.add(operations.get(i).getUri());
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException ex) {
            Logger2.logException(ex, logTag);
            // setTransactionSuccessful was skipped, so the endTransaction call in finally rolls
            // the batch back before the wrapped exception reaches the caller.
            throw new OperationApplicationException(ex);
        } finally {
            // Cleared in finally so that a failed batch does not leave this thread suppressing
            // notifications for later single calls.
            batchActive.set(false);
            try {
                db.endTransaction();
                if (notifyChanges) {
                    for (Uri uri : changedUris) {
                        getContext().getContentResolver().notifyChange(uri, null);
                    }
                }
            } catch (SQLiteException ex) {
                // Errors from ending the transaction or notifying are logged and swallowed, so the
                // results array is still returned.
                Logger2.logException(ex, logTag);
            }
        }
        return results;
    }

    public boolean isBatchActive() {
        // Per thread: another thread's batch does not suppress notifications here, and a thread
        // that never ran a batch reads null and gets false.
        return batchActive != null && batchActive.get() != null && batchActive.get();
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        // The result is either the deleted row count or an ExceptionUri error code set by the
        // catch blocks below.
        int returnInteger = -1;
        ElapsedTimer2 elapsedTimer = ElapsedTimer2.create().start();
        try {
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug("DB delete is started. " + uri.toString(), logTag);
            }
            SQLiteDatabase db = AppDatabaseHelper.getInstance(getContext()).getWritableDatabase();
            // A closed database is only logged; the delete is still attempted and any failure
            // falls into the catch blocks.
            if (!db.isOpen()) {
                Logger2.logWarning("delete but db is not opened", logTag);
            }
            int code = getUriMatcher().match(uri);
            QueryBuilder query = getDeleteHandler(uri, code);
            QueryBuilder qb = query.where(where, whereArgs);
            if (qb == null) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logError("delete query(), not defined uri:" + uri, logTag);
                }
            }
            try {
                // SQLite errors thrown here are logged and rethrown, so the ErrorType mapping below
                // reports them.
                returnInteger = qb.delete(db);
            } catch (Exception ex) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logError("Delete Query Exceptions :: " + ex.toString(), logTag);
                }
                throw ex;
            }
            // Deleting 3 rows outside a batch returns 3 and notifies the uri once; inside a batch
            // it returns 3 without notifying, and applyOperations notifies later.
            if (returnInteger > 0) {
                if (!isBatchActive()) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
            }
        } catch (SQLiteConstraintException ex) {
            Logger2.logTrace("" + ex, logTag);
            // The error code is returned in place of a row count, so callers tell success from
            // failure by the value alone.
            returnInteger = ExceptionUri.ErrorType.CONSTRAINT.getCode();
        } catch (SQLiteFullException ex) {
            Logger2.logException(ex, logTag);
            returnInteger = ExceptionUri.ErrorType.FULL.getCode();
        } catch (SQLiteDiskIOException ex) {
            Logger2.logException(ex, logTag);
            returnInteger = ExceptionUri.ErrorType.DISK_IO.getCode();
        } catch (SQLiteException ex) {
            Logger2.logException(ex, logTag);
            returnInteger = ExceptionUri.ErrorType.NORMAL.getCode();
        } catch (Exception ex) {
            Logger2.logException(ex, logTag);
            returnInteger = ExceptionUri.ErrorType.UNKNOWN.getCode();
        } finally {
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug("DB delete is ended, " + "elapsed. elapsed:" + elapsedTimer.stop() + ", " + uri + ", "
                        + "returnInteger:" + String.valueOf(returnInteger), logTag);
            }
        }
        return returnInteger;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        ElapsedTimer2 elapsedTimer = ElapsedTimer2.create().start();
        Uri returnUri = ContactsContract.AUTHORITY_URI;
        try {
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug("DB insert is started. " + uri.toString(), logTag);
            }
            // Values are encrypted in place before the subclass sees them, so insertRows writes
            // ciphered column values.
            if (FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled()) {
                ChatEncryptionService securityModule = ModuleRegistry.getInstance().getSecurityModule();
                if (securityModule == null) {
                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("Fail to get the SecurityModule.", logTag);
                    }
                    // Returns null instead of an error uri when encryption is on but no security
                    // module is available.
                    return null;
                }
                securityModule.encryptValues(initialValues);
            }
            SQLiteDatabase db = AppDatabaseHelper.getInstance(getContext()).getWritableDatabase();
            int code = getUriMatcher().match(uri);
            long rowID = -1;
            ArrayList<Uri> changeUris = new ArrayList<>();
            if (!db.isOpen()) {
                Logger2.logError("DB insert but db is not opened", logTag);
            }
            WriteResult writeResult = insertRows(uri, code, db, initialValues, changeUris);
            returnUri = writeResult.getUri();
            rowID = writeResult.getRowId();
            if (!isBatchActive()) {
                // With row id 7 and two uris collected, two notifyChange calls are made; with row
                // id -1 none are made, even if uris were collected.
                if (rowID > -1 && changeUris.size() > 0) {
                    for (Uri changeUri : changeUris) {
                        getContext().getContentResolver().notifyChange(changeUri, null);
                    }
                }
            }
            changeUris.clear();
        } catch (SQLiteConstraintException ex) {
            Logger2.logTrace("" + ex, logTag);
            // Failures return an error uri built from the ErrorType instead of a row uri, so
            // callers must inspect the returned uri.
            returnUri = ExceptionUri.buildExceptionUri(ExceptionUri.ErrorType.CONSTRAINT);
        } catch (SQLiteFullException ex) {
            Logger2.logException(ex, logTag);
            returnUri = ExceptionUri.buildExceptionUri(ExceptionUri.ErrorType.FULL);
        } catch (SQLiteDiskIOException ex) {
            Logger2.logException(ex, logTag);
            returnUri = ExceptionUri.buildExceptionUri(ExceptionUri.ErrorType.DISK_IO);
        } catch (SQLiteException ex) {
            Logger2.logException(ex, logTag);
            returnUri = ExceptionUri.buildExceptionUri(ExceptionUri.ErrorType.NORMAL);
        } catch (Exception ex) {
            Logger2.logException(ex, logTag);
            returnUri = ExceptionUri.buildExceptionUri(ExceptionUri.ErrorType.UNKNOWN);
        } finally {
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug("DB insert is ended. " + "elapsed:" + elapsedTimer.stop() + ", " + uri + ", " + returnUri.toString(), logTag);
            }
        }
        return returnUri;
    }

    // Fallback for uris without a query handler; subclasses may override.
    public Cursor queryExtra(int code, Uri uri, SQLiteDatabase db, String[] projection, String selection,
                             String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ElapsedTimer2 elapsedTimer = ElapsedTimer2.create().start();
        try {
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug("DB query is started. " + uri.toString(), logTag);
            }
            // Queries use the readable database, unlike the writes, which open the writable one.
            SQLiteDatabase db = AppDatabaseHelper.getInstance(getContext()).getReadableDatabase();
            if (!db.isOpen()) {
                Logger2.logError("query  but db is not opened", logTag);
            }
            int code = getUriMatcher().match(uri);
            Cursor ret = null;
            QueryBuilder qb = getQueryHandler(uri, code);
            // A handler from getQueryHandler takes precedence; queryExtra is only consulted when
            // the handler is null.
            if (qb != null) {
                ret = qb.where(selection, selectionArgs).query(db, projection, sortOrder);
            } else {
                ret = queryExtra(code, uri, db, projection, selection, selectionArgs, sortOrder);
                if (ret == null) {
                    Logger2.logError("no matcher for query()", logTag);
                }
            }
            // Decryption is applied to whatever cursor was produced, whether from the handler or
            // from queryExtra.
            if (FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled()) {
                ChatEncryptionService securityModule = ModuleRegistry.getInstance().getSecurityModule();
                if (securityModule == null) {
                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("Fail to get the module of security", logTag);
                    }
                    // Without a security module the cursor is returned undecrypted, so encrypted
                    // columns reach the caller as stored.
                    return ret;
                }
                return securityModule.decryptValues(ret);
            }
            return ret;
        } catch (SQLiteConstraintException ex) {
            Logger2.logTrace("" + ex, logTag);
        } catch (SQLiteFullException ex) {
            Logger2.logException(ex, logTag);
        } catch (SQLiteDiskIOException ex) {
            Logger2.logException(ex, logTag);
        } catch (SQLiteException ex) {
            Logger2.logException(ex, logTag);
        } catch (Exception ex) {
            Logger2.logException(ex, logTag);
        } finally {
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug("DB query is ended. " + "elapsed:" + elapsedTimer.stop() + ", " + uri, logTag);
            }
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int returnInteger = -1;
        ElapsedTimer2 elapsedTimer = ElapsedTimer2.create().start();
        try {
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug("DB update is started. " + uri.toString(), logTag);
            }
            // Values are encrypted in place before updateRows, mirroring insert.
            if (FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled()) {
                ChatEncryptionService securityModule = ModuleRegistry.getInstance().getSecurityModule();
                if (securityModule == null) {
                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("Fail to get the SecurityModule.", logTag);
                    }
                    // Returns -1 when encryption is on but no security module is available.
                    return returnInteger;
                }
                securityModule.encryptValues(values);
            }
            SQLiteDatabase db = AppDatabaseHelper.getInstance(getContext()).getWritableDatabase();
            int code = getUriMatcher().match(uri);
            if (!db.isOpen()) {
                Logger2.logWarning("db is not opened", logTag);
            }
            ArrayList<Uri> changeUris = new ArrayList<>();
            returnInteger = updateRows(uri, code, db, values, selection, selectionArgs, changeUris);
            if (!isBatchActive()) {
                // An update touching 2 rows with one collected uri notifies that uri once; an
                // update touching 0 rows notifies nothing.
                if (returnInteger > 0) {
                    if (changeUris.size() > 0) {
                        for (Uri changeUri : changeUris) {
                            getContext().getContentResolver().notifyChange(changeUri, null);
                        }
                    }
                }
            }
            changeUris.clear();
        } catch (SQLiteConstraintException ex) {
            Logger2.logTrace("" + ex, logTag);
            // As in delete, the error code replaces the affected-row count in the return value.
            returnInteger = ExceptionUri.ErrorType.CONSTRAINT.getCode();
        } catch (SQLiteFullException ex) {
            Logger2.logException(ex, logTag);
            returnInteger = ExceptionUri.ErrorType.FULL.getCode();
        } catch (SQLiteDiskIOException ex) {
            Logger2.logException(ex, logTag);
            returnInteger = ExceptionUri.ErrorType.DISK_IO.getCode();
        } catch (SQLiteException ex) {
            Logger2.logException(ex, logTag);
            returnInteger = ExceptionUri.ErrorType.NORMAL.getCode();
        } catch (Exception ex) {
            Logger2.logException(ex, logTag);
            returnInteger = ExceptionUri.ErrorType.UNKNOWN.getCode();
        } finally {
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug("DB update is ended. " + "elapsed:" + elapsedTimer.stop() + ", " + uri + ", "
                        + "returnInteger:" + String.valueOf(returnInteger), logTag);
            }
        }
        return returnInteger;
    }
}
