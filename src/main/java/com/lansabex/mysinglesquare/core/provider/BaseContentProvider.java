package com.lansabex.mysinglesquare.core.provider;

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

import unnamed.ModuleManager;
import unnamed.ChatRoomCryptoApi;
import unnamed.ElapsedTimer2;
import unnamed.FeatureFlag3;
import unnamed.SqlQueryBuilder;
import unnamed.DatabaseHelperProvider;
import unnamed.Logger;

/**
 * The base class of local database content provider.
 */
abstract public class BaseContentProvider extends ContentProvider {
    public final static String baseSimpleName = BaseContentProvider.class.getSimpleName();
    public final String logTag = this.getClass().getSimpleName() + ", " + baseSimpleName;

    /**
     * Outcome of insertRow. A negative rowId marks a failure, and insert() only notifies when
     * rowId > -1.
     */
    public static class InsertResult {
        public final long rowId;
        public final Uri uri;

        /**
         * The result of the row insert.
         *
         * @param rowId The row ID of the newly inserted row. ID is negative if there is a failure.
         * @param uri The URI associated with the newly inserted data.
         */
        public InsertResult(long rowId, Uri uri) {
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

    /**
     * Set only while applyOperations runs on this thread. While it is true, insert, update and
     * delete skip their own notifyChange calls, so a batch sends its notifications once, after the
     * transaction ends.
     */
    public final ThreadLocal<Boolean> batchFlag = new ThreadLocal<>();

    public BaseContentProvider() {
        // getCipherColumns() is called from the base constructor, before subclass field
        // initializers run. Implementations must not rely on instance fields of the subclass. The
        // columns are registered only if the flag is on and the security module exists at
        // construction time.
        if (FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled()) {
            ChatRoomCryptoApi securityChatroomCrypto = ModuleManager.getInstance().getSecurityModule();
            if (securityChatroomCrypto != null) {
                securityChatroomCrypto.addColumnListToNeedCipher(getCipherColumns());
            }
        }
    }


//--------------------------------------------------------------------------------------------------
// The methods related a base behavior, abstract methods.
//--------------------------------------------------------------------------------------------------

    /**
     * Return the columns of SQLite table to be encrypted.
     */
    abstract public List<String> getCipherColumns();

    abstract public UriMatcher getUriMatcher();

    /**
     * Insert a row if an insert query is defined.
     *
     * @see BaseContentProvider#insert(Uri, ContentValues)
     */
    abstract public InsertResult insertRow(Uri uri, int matcherId,
            SQLiteDatabase inOutDb, ContentValues initValues, List<Uri> inOutNotifyUris);

    /**
     * Return the query to delete the rows specified by the URI.
     *
     * @see BaseContentProvider#delete(Uri, String, String[])
     */
    abstract public SqlQueryBuilder getDeleteQuery(Uri uri, final int matcherId);

    /**
     * Update rows if an update query is defined.
     *
     * @see BaseContentProvider#update(Uri, ContentValues, String, String[])
     */
    abstract public int updateRows(Uri uri, int matcherId,
            SQLiteDatabase inOutDb, ContentValues values, String where, String[] whereArgs,
            List<Uri> inOutNotifyUris);

    /**
     * Return the query to select the rows specified by the URI.
     *
     * @see BaseContentProvider#query(Uri, String[], String, String[], String)
     */
    abstract public SqlQueryBuilder getSelectQuery(Uri uri, final int matcherId);

    /**
     * Read the rows specified by the URI if any query is not defined.
     *
     * @see BaseContentProvider#query(Uri, String[], String, String[], String)
     */
    public Cursor queryDefault(int matcherId,
            Uri uri, SQLiteDatabase db,
            String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    public boolean isInBatch() {
        // A thread that never ran a batch holds null here, which counts as false.
        return batchFlag != null && batchFlag.get() != null && batchFlag.get();
    }

    /**
     * Apply a set of statements using the same transaction.
     * This method returns null when the database is not open.
     *
     * @param notify The flag to represent the operation to be notified or not.
     */
    public ContentProviderResult[] applyOperations(final ArrayList<ContentProviderOperation> operations,
            final boolean notify) throws OperationApplicationException {
        // Returns null before beginTransaction, so no operation is applied when the database is
        // not open.
        SQLiteDatabase db = DatabaseHelperProvider.getHelper(getContext()).getWritableDatabase();
        HashSet<Uri> notifyUris = new HashSet<>();
        if (!db.isOpen()) {
            Logger.warn("applyBatch db is not opened ... fault case", logTag);
            return null;
        }

        db.beginTransaction();
        final int numOperations = operations.size();
        final ContentProviderResult[] results = new ContentProviderResult[numOperations];
        try {
            // Set before any operation is applied, so the insert, update and delete calls made
            // through ContentProviderOperation.apply see isInBatch() as true and leave notifying
            // to this method.
            batchFlag.set(true);
            for (int i = 0; i < numOperations; i++) {
                // Passing the results filled so far lets an operation back-reference an earlier
                // result by its index.
                results[i] = operations.get(i).apply(this, results, i);
                // The HashSet keeps one entry per distinct operation URI. Ten operations on one
                // URI still produce a single notifyChange.
                notifyUris.add(operations.get(i).getUri());
            }
            // Only reached when every operation returned. Any throw leaves the transaction
            // unmarked, so endTransaction rolls it back.
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            Logger.logException(e, logTag);
            throw new OperationApplicationException(e);
        } finally {
            // Reset in finally, so a failed batch does not keep this thread suppressing
            // notifications for later single calls.
            batchFlag.set(false);
            // This runs on the failure path as well. When notify is true, the URIs collected
            // before the failure are still notified. Errors from endTransaction or notifying are
            // only logged, so they never replace the exception or results of the try block.
            try {
                db.endTransaction();
                if (notify) {
                    for (Uri notifyUri : notifyUris) {
                        getContext().getContentResolver().notifyChange(notifyUri, null);
                    }
                }
            } catch (SQLiteException e) {
                Logger.logException(e, logTag);
            }
        }
        return results;
    }

    /**
     * Apply a set of statements using the same transaction.
     * This method returns null when the database is not open.
     *
     * @see BaseContentProvider#applyOperations(ArrayList, boolean)
     */
    @Override
    public ContentProviderResult[] applyBatch(
            final ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        return applyOperations(operations, true);
    }

    /**
     * Delete rows specified by the URI if a delete query is defined.
     *
     * @param uri the target URI
     * @param selection the selection string for the SQL query
     * @param selectionArgs the selection arguments for the SQL query
     */
    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        int result = -1;
        ElapsedTimer2 elapsedTimer = ElapsedTimer2.create().start();
        try {
            if(Logger.isDebugEnabled()) Logger.debug("DB delete is started. " + uri.toString(), logTag);

            SQLiteDatabase db = DatabaseHelperProvider.getHelper(getContext()).getWritableDatabase();
            if(!db.isOpen()) {
                Logger.error("delete but db is not opened", logTag);
            }

            SqlQueryBuilder queryBuilder
                = getDeleteQuery(uri, getUriMatcher().match(uri));
            if (queryBuilder == null) {
                if (Logger.isWarnEnabled()) {
                    Logger.warn("delete query(), not defined uri:" + uri, logTag);
                }
                return result;
            }
            try {
                // Exceptions from the delete itself, SQLite ones included, are logged and rethrown,
                // so the typed catches below map them to their codes.
                result = queryBuilder.where(selection, selectionArgs).delete(db);
            } catch (Exception e) {
                if (Logger.isWarnEnabled()) {
                    Logger.warn("Delete Query Exceptions :: " + e.toString(), logTag);
                }
                throw e;
            }

            // Only the request URI is notified, and only when at least one row was removed outside
            // a batch.
            if (result > 0 && !isInBatch()) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } catch (SQLiteConstraintException e) {
            Logger.info("" + e, logTag);
            // Error paths return the code of the matching ExceptionUri type instead of a row
            // count. More specific SQLite exceptions must stay above SQLiteException to be told
            // apart.
            result = ExceptionUri.ExceptionType.CONSTRAINT.getCode();
        } catch (SQLiteFullException e) {
            Logger.logException(e, logTag);
            result = ExceptionUri.ExceptionType.FULL.getCode();
        } catch (SQLiteDiskIOException e) {
            Logger.logException(e, logTag);
            result = ExceptionUri.ExceptionType.DISK_IO.getCode();
        } catch (SQLiteException e) {
            Logger.logException(e, logTag);
            result = ExceptionUri.ExceptionType.NORMAL.getCode();
        } catch (Exception e) {
            Logger.logException(e, logTag);
            result = ExceptionUri.ExceptionType.UNKNOWN.getCode();
        } finally {
            if(Logger.isDebugEnabled()) Logger.debug("DB delete is ended, elapsed. elapsed:"
                    + elapsedTimer.stop() + ", " + uri + ", returnInteger:" + String.valueOf(result), logTag);
        }
        return result;
    }

    /**
     * Insert a row if an insert query is defined.
     * This method also can do encryption depending on the feature flag.
     *
     * @param uri The content URI to insert a row
     * @param initialValues A set of column_name/value pairs to add to the database
     *
     * @return The URI of the newly inserted row, or null if the security module is unavailable.
     */
    @Override
    public Uri insert(final Uri uri, final ContentValues initialValues) {
        // Every other path overwrites this value, so it is never returned. On the early null
        // return it is what the finally log prints.
        Uri resultUri = ContactsContract.AUTHORITY_URI;
        ElapsedTimer2 elapsedTimer = ElapsedTimer2.create().start();
        try {
            if(Logger.isDebugEnabled()) Logger.debug("DB insert is started. " + uri.toString(), logTag);

            if (FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled()) {
                ChatRoomCryptoApi securityChatroomCrypto = ModuleManager.getInstance().getSecurityModule();
                if (securityChatroomCrypto == null) {
                    if(Logger.isErrorEnabled()) Logger.error("Fail to get the SecurityModule.", logTag);
                    // Refuses the insert entirely, with no database access, rather than store
                    // unencrypted values.
                    return null;
                }

                // The return value is unused. insertRow receives initialValues as encryptValues
                // leaves it, and encryption happens before the database is touched.
                securityChatroomCrypto.encryptValues(initialValues);
            }

            SQLiteDatabase db = DatabaseHelperProvider.getHelper(getContext()).getWritableDatabase();
            int matcherId = getUriMatcher().match(uri);
            ArrayList<Uri> notifyUris = new ArrayList<>();
            if (!db.isOpen()) {
                Logger.warn("DB insert but db is not opened", logTag);
            }
            InsertResult result = insertRow(uri, matcherId, db, initialValues, notifyUris);
            resultUri = result.getUri();
            long newID = result.getRowId();

            // Row id 0 counts as success; any negative id is a failure and suppresses
            // notification. Which URIs are notified is up to insertRow through notifyUris.
            if (!isInBatch() && newID > -1 && notifyUris.size() > 0) {
                for (Uri notifyUri : notifyUris) {
                    getContext().getContentResolver().notifyChange(notifyUri, null);
                }
            }
            notifyUris.clear();
        } catch (SQLiteConstraintException e) {
            Logger.info("" + e, logTag);
            resultUri = ExceptionUri.toUri(ExceptionUri.ExceptionType.CONSTRAINT);
        } catch (SQLiteFullException e) {
            Logger.logException(e, logTag);
            resultUri = ExceptionUri.toUri(ExceptionUri.ExceptionType.FULL);
        } catch (SQLiteDiskIOException e) {
            Logger.logException(e, logTag);
            resultUri = ExceptionUri.toUri(ExceptionUri.ExceptionType.DISK_IO);
        } catch (SQLiteException e) {
            Logger.logException(e, logTag);
            resultUri = ExceptionUri.toUri(ExceptionUri.ExceptionType.NORMAL);
        } catch (Exception e) {
            Logger.logException(e, logTag);
            resultUri = ExceptionUri.toUri(ExceptionUri.ExceptionType.UNKNOWN);
        } finally {
            if(Logger.isDebugEnabled()) Logger.debug("DB insert is ended. elapsed:" + elapsedTimer.stop() + ", " + uri + ", " + resultUri.toString(), logTag);
        }
        return resultUri;
    }

    /**
     * Read rows from the SQLite query specified.
     * This method also can do decryption depending on the feature flag.
     *
     * @param uri The URI to query
     * @param projection A list of which columns to return. Passing null will return all columns
     * @param selection The SQL WHERE clause (without the WHERE itself)
     * @param selectionArgs You may include ?s in selection, which will be replaced by the values into the selectionArgs
     * @param sortOrder How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself)
     *
     * @return A Cursor object
     */
    @Override
    public Cursor query(final Uri uri, final String[] projection,
            final String selection, final String[] selectionArgs, final String sortOrder) {
        Cursor cursor = null;
        ElapsedTimer2 elapsedTimer = ElapsedTimer2.create().start();
        try {
            if(Logger.isDebugEnabled()) Logger.debug("DB query is started. " + uri.toString(), logTag);

            // Reads use the readable database. Writes use the writable one.
            SQLiteDatabase db = DatabaseHelperProvider.getHelper(getContext()).getReadableDatabase();
            if(!db.isOpen()) {
                Logger.warn("query  but db is not opened", logTag);
            }
            int matcherId = getUriMatcher().match(uri);
            SqlQueryBuilder queryBuilder = getSelectQuery(uri, matcherId);
            // The caller's selection is added to the subclass query here. queryDefault receives it
            // unchanged, and the base queryDefault always returns null.
            if(queryBuilder != null) {
                cursor
                    = queryBuilder.where(selection, selectionArgs).query(db, projection, sortOrder);
            } else {
                cursor
                    = queryDefault(matcherId, uri, db, projection, selection, selectionArgs, sortOrder);
                if (cursor == null) {
                    Logger.warn("no matcher for query()", logTag);
                }
            }

            // With the flag off, the raw cursor is returned, including null when nothing matched
            // the URI.
            if (!FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled()) {
                return cursor;
            }

            ChatRoomCryptoApi securityChatroomCrypto = ModuleManager.getInstance().getSecurityModule();
            if (securityChatroomCrypto == null) {
                if(Logger.isErrorEnabled()) Logger.error("Fail to get the module of security", logTag);
                // Unlike insert and update, a missing security module does not block the read. The
                // cursor is returned without decryption.
                return cursor;
            }

            Cursor decryptCursor;
            try {
                decryptCursor = securityChatroomCrypto.decryptValues(cursor);
            } catch (Exception e) {
                if (cursor != null) {
                    cursor.close();
                }
                throw e;
            }
            return decryptCursor;
        } catch (SQLiteConstraintException e) {
            Logger.info("" + e, logTag);
        } catch (SQLiteFullException e) {
            Logger.logException(e, logTag);
        } catch (SQLiteDiskIOException e) {
            Logger.logException(e, logTag);
        } catch (SQLiteException e) {
            Logger.logException(e, logTag);
        } catch (Exception e) {
            Logger.logException(e, logTag);
        } finally {
            if(Logger.isDebugEnabled()) Logger.debug("DB query is ended. elapsed:" + elapsedTimer.stop() + ", " + uri, logTag);
        }
        // Any exception during a query yields null. Queries have no error codes.
        return null;
    }

    /**
     * Update a row in the SQLite database.
     * This method also can do encryption depending on the feature flag.
     *
     * @param uri The URI to query
     * @param values A set of column_name/value pairs to update in the database
     * @param where An optional filter to match rows to update
     * @param whereArgs You may include ?s in the where clause, which will be replaced by the values into the selectionArgs
     *
     * @returns The number of rows affected.
     */
    @Override
    public int update(final Uri uri, ContentValues values, final String where, final String[] whereArgs) {
        int result = -1;
        ElapsedTimer2 elapsedTimer = ElapsedTimer2.create().start();
        try {
            if(Logger.isDebugEnabled()) Logger.debug("DB update is started. " + uri.toString(), logTag);

            if (FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled()) {
                ChatRoomCryptoApi securityChatroomCrypto = ModuleManager.getInstance().getSecurityModule();
                if (securityChatroomCrypto == null) {
                    if(Logger.isErrorEnabled()) Logger.error("Fail to get the SecurityModule.", logTag);
                    // Same value as the default result, so callers cannot tell a missing module
                    // from other failures returning -1. The database is not touched.
                    return -1;
                }

                // Encryption runs before updateRows, so the subclass gets values after
                // encryptValues has processed them.
                securityChatroomCrypto.encryptValues(values);
            }

            SQLiteDatabase db = DatabaseHelperProvider.getHelper(getContext()).getWritableDatabase();
            int matcherId = getUriMatcher().match(uri);
            if (!db.isOpen()) {
                Logger.error("db is not opened", logTag);
            }
            ArrayList<Uri> notifyUris = new ArrayList<>();
            result = updateRows(uri, matcherId, db, values, where, whereArgs, notifyUris);

            // Notifications go out only when rows changed outside a batch and updateRows added
            // URIs.
            if (!isInBatch()  && result > 0 && notifyUris.size() > 0) {
                for (Uri notifyUri : notifyUris) {
                    getContext().getContentResolver().notifyChange(notifyUri, null);
                }
            }
            notifyUris.clear();
        } catch (SQLiteConstraintException e) {
            Logger.info("" + e, logTag);
            result = ExceptionUri.ExceptionType.CONSTRAINT.getCode();
        } catch (SQLiteFullException e) {
            Logger.logException(e, logTag);
            result = ExceptionUri.ExceptionType.FULL.getCode();
        } catch (SQLiteDiskIOException e) {
            Logger.logException(e, logTag);
            result = ExceptionUri.ExceptionType.DISK_IO.getCode();
        } catch (SQLiteException e) {
            Logger.logException(e, logTag);
            result = ExceptionUri.ExceptionType.NORMAL.getCode();
        } catch (Exception e) {
            Logger.logException(e, logTag);
            result = ExceptionUri.ExceptionType.UNKNOWN.getCode();
        } finally {
            if(Logger.isDebugEnabled()) Logger.debug("DB update is ended. elapsed:" + elapsedTimer.stop() + ", " + uri + ", returnInteger:" + String.valueOf(result), logTag);
        }
        return result;
    }
}
