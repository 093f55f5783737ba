/*
 * Serves memo, memo group, flag and trash-can rows of the shared SQLite database through content
 * URIs under an authority built from the package name. The UriMatcher created at class load maps
 * each of the four table paths to a Routes code, and getSelectQuery, getDeleteQuery, insertRow and
 * updateRows each switch on such a code to pick one of the four tables. Inserts into the memo,
 * group and flag tables turn a constraint clash into an update keyed on one column and report the
 * row id found afterwards. Updates first check for matching rows inside a transaction. For each of
 * the four routes, a write adds a URI to the caller's publishUri list.
 */
package com.lansabex.mysinglesquare.memo.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.provider.BaseContentProvider;

import java.util.ArrayList;
import java.util.List;

import unnamed.AesCipherUtil;
import unnamed.DatabaseHelperProvider;
import unnamed.Logger2;
import unnamed.MemoColumn;
import unnamed.MemoFlagColumn;
import unnamed.MemoFlagTable;
import unnamed.MemoGroupColumn;
import unnamed.MemoGroupTableHelper;
import unnamed.MemoTable;
import unnamed.MemoTrashColumn;
import unnamed.MemoTrashTable;
import unnamed.SqlQueryBuilder;

public class MemoProvider extends BaseContentProvider {
    /**
     * Built during class initialization through getAuthority, so CommonApplication must already
     * hold an application context when MemoProvider is first loaded.
     */
    public static final UriMatcher uriMatcher = buildUriMatcher();
    /**
     * This authority is fixed. It equals getAuthority() only when the package name is
     * com.lansabex.mysinglesquare.
     */
    public final static Uri CONTENT_URI = Uri.parse("content://com.lansabex.mysinglesquare.memo.provider");
    public static final String className = MemoProvider.class.getSimpleName();

    /**
     * Sets up the shared DatabaseHelperProvider with this provider's context; Android calls
     * onCreate before the provider serves any request.
     */
    @Override
    public boolean onCreate() {
        DatabaseHelperProvider.initialize(getContext());
        return false;
    }

    @Override
    public UriMatcher getUriMatcher() {
        return uriMatcher;
    }

    /**
     * Registers the four table paths under the runtime authority; any other path, the bare
     * authority included, yields UriMatcher.NO_MATCH (-1). The Counts codes are not registered
     * here.
     */
    public static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(getAuthority(), "MEMO", MemoProvider.Routes.MEMO);
        matcher.addURI(getAuthority(), "MEMO_GROUP", MemoProvider.Routes.MEMO_GROUP);
        matcher.addURI(getAuthority(), "MEMO_FLAG", MemoProvider.Routes.MEMO_FLAG);
        matcher.addURI(getAuthority(), "MEMO_TRASHCAN", MemoProvider.Routes.MEMO_TRASH);

        return matcher;
    }

    /**
     * Unlike CONTENT_URI, this is rebuilt from the current package on each call; the authority is
     * logged only when verbose logging is on.
     */
    public static Uri getContentUri() {
        String authority = getAuthority();
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("authority : " + authority, className);
        }
        return Uri.parse("content://" + authority);
    }

    public static String getAuthority() {
        // The authority follows the package name. For example, package "com.lansabex.mysinglesquare"
        // gives "com.lansabex.mysinglesquare.memo.provider".
        return CommonApplication.getAppContext().getPackageName() + ".memo.provider";
    }

    /**
     * Gives the table to the builder as a parenthesized subquery. A Counts code therefore reads a
     * single row with one COUNT column, and a Routes code reads every column of the table. Any
     * other code returns null.
     */
    @Override
    public SqlQueryBuilder getSelectQuery(Uri uri, int match) {
        SqlQueryBuilder sqlQuery = new SqlQueryBuilder();

        switch (match) {
            case Counts.MEMO:
                return sqlQuery.setTable("(SELECT COUNT(*) FROM MEMO)");
            case Counts.MEMO_GROUP:
                return sqlQuery.setTable("(SELECT COUNT(*) FROM MEMO_GROUP)");
            case Counts.MEMO_FLAG:
                return sqlQuery.setTable("(SELECT COUNT(*) FROM MEMO_FLAG)");
            case Counts.MEMO_TRASH:
                return sqlQuery.setTable("(SELECT COUNT(*) FROM MEMO_TRASHCAN)");

            case Routes.MEMO:
                return sqlQuery.setTable("(SELECT * FROM MEMO)");

            case Routes.MEMO_GROUP:
                Logger2.logWarning("(SELECT * FROM MEMO_GROUP)", className);
                return sqlQuery.setTable("(SELECT * FROM MEMO_GROUP)");

            case Routes.MEMO_FLAG:
                Logger2.logWarning("(SELECT * FROM MEMO_FLAG)", className);
                return sqlQuery.setTable("(SELECT * FROM MEMO_FLAG)");

            case Routes.MEMO_TRASH:
                Logger2.logWarning("(SELECT * FROM MEMO_TRASHCAN)", className);
                return sqlQuery.setTable("(SELECT * FROM MEMO_TRASHCAN)");

            default:
                return null;
        }
    }

    /**
     * Codes that uriMatcher returns for the four table paths; the provider's switches dispatch on
     * these values.
     */
    public static class Routes {

        public static final int MEMO = 100;
        public static final int MEMO_GROUP = 101;
        public static final int MEMO_FLAG = 102;
        public static final int MEMO_TRASH = 103;
    }

    /**
     * Row-count codes are kept apart from Routes (10 to 13 against 100 to 103) because both sets
     * are case labels in the switch of getSelectQuery, where a duplicate label would not compile.
     */
    public static class Counts {
        public static final int MEMO = 10;
        public static final int MEMO_GROUP = 11;
        public static final int MEMO_FLAG = 12;
        public static final int MEMO_TRASH = 13;
    }
    /**
     * Every URI ends in UnsupportedOperationException, matched or not, so no MIME type is ever
     * returned; the URI goes into the message only after AesCipherUtil.encrypt.
     */
    @Override
    public String getType(Uri uri) {
        final int match = uriMatcher.match(uri);

        switch (match) {
            default:
                throw new UnsupportedOperationException("MOP UnKnown [[[[[[[[[" + AesCipherUtil.encrypt(uri.toString()) + "]]]]]]]]]");
        }
    }

    /**
     * Builds a new list on each call with the names of the columns reported as cipher columns: 9
     * from MEMO, 2 from MEMO_GROUP, 1 from MEMO_FLAG and 9 from MEMO_TRASHCAN, 21 in all.
     * MemoColumn names come from getValue, the others from getColumnName.
     */
    @Override
    public List<String> getCipherColumns() {
        List<String> cipherList = new ArrayList<>();
        cipherList.add(MemoColumn.MEMO_TITLE.getValue());
        cipherList.add(MemoColumn.MEMO_BODY.getValue());
        cipherList.add(MemoColumn.MEMO_GROUP_ID.getValue());
        cipherList.add(MemoColumn.MEMO_FLAG1_TEXT.getValue());
        cipherList.add(MemoColumn.MEMO_FLAG2_TEXT.getValue());
        cipherList.add(MemoColumn.MEMO_FLAG3_TEXT.getValue());
        cipherList.add(MemoColumn.MEMO_FLAG4_TEXT.getValue());
        cipherList.add(MemoColumn.MEMO_FLAG5_TEXT.getValue());
        cipherList.add(MemoColumn.MEMO_DAV_CATE.getValue());


        cipherList.add(MemoGroupColumn.MEMO_GRP_NAME.getColumnName());
        cipherList.add(MemoGroupColumn.MEMO_GRP_ID.getColumnName());

        cipherList.add(MemoFlagColumn.MEMO_FLAG_TEXT.getColumnName());


        cipherList.add(MemoTrashColumn.MEMO_TRASH_TITLE.getColumnName());
        cipherList.add(MemoTrashColumn.MEMO_TRASH_BODY.getColumnName());
        cipherList.add(MemoTrashColumn.MEMO_TRASH_GROUP_ID.getColumnName());
        cipherList.add(MemoTrashColumn.MEMO_TRASH_FLAG1_TEXT.getColumnName());
        cipherList.add(MemoTrashColumn.MEMO_TRASH_FLAG2_TEXT.getColumnName());
        cipherList.add(MemoTrashColumn.MEMO_TRASH_FLAG3_TEXT.getColumnName());
        cipherList.add(MemoTrashColumn.MEMO_TRASH_FLAG4_TEXT.getColumnName());
        cipherList.add(MemoTrashColumn.MEMO_TRASH_FLAG5_TEXT.getColumnName());
        cipherList.add(MemoTrashColumn.MEMO_TRASH_DAV_CATE.getColumnName());
        return cipherList;
    }

    /**
     * Dispatches to the table's insert helper and wraps the returned id with the request URI. The
     * helpers return the new or updated row id, or 0 when a clash could not be resolved.
     */
    @Override
    public BaseContentProvider.InsertResult insertRow(Uri uri, int match, SQLiteDatabase db, ContentValues values, List<Uri> publishUri) {
        long rowId;
        switch (match) {
            case Routes.MEMO:
                rowId = insertMemo(db, values);
                // The table URI is published whatever id came back, including 0.
                publishUri.add(MemoTable.getContentUri());
                break;
            case Routes.MEMO_GROUP:
                rowId = insertGroup(db, values);
                publishUri.add(MemoGroupTableHelper.getMemoGroupUri());
                break;
            case Routes.MEMO_FLAG:
                rowId = insertFlag(db, values);
                publishUri.add(MemoFlagTable.getMemoFlagUri());
                break;
            case Routes.MEMO_TRASH:
                rowId = insertTrashcan(db, values);
                publishUri.add(MemoTrashTable.getContentUri());
                break;
            // Unknown codes are only logged, with the URI encrypted, and give -1; nothing is added
            // to publishUri.
            default:
                Logger2.logError("MOP UnKnown [[[[[[[[[" + AesCipherUtil.encrypt(uri.toString()) + "]]]]]]]]]", className);
                rowId = -1;
        }
        return new InsertResult(rowId, uri);
    }

    @Override
    public int updateRows(Uri uri, int match, SQLiteDatabase db, ContentValues values, String where, String[] selectionArgs, List<Uri> publishUri) {
        int rowsUpdated;

            switch (match) {
                case Routes.MEMO:
                    rowsUpdated = updateMemo(db, values, where, selectionArgs);
                    publishUri.add(uri);
                    break;

                case Routes.MEMO_GROUP:
                    rowsUpdated = updateGroup(db, values, where, selectionArgs);
                    publishUri.add(uri);
                    break;
                case Routes.MEMO_FLAG:
                    rowsUpdated = updateFlag(db, values, where, selectionArgs);
                    publishUri.add(uri);
                    break;
                case Routes.MEMO_TRASH:
                    rowsUpdated = updateTrashcan(db, values, where, selectionArgs);
                    publishUri.add(uri);
                    break;
                default:
                    // Other codes fall back to the builder from getDeleteQuery, filtered by the
                    // same where and arguments, and publish the request URI as well.
                    rowsUpdated = getDeleteQuery(uri, match).where(where, selectionArgs).update(db, values);
                    publishUri.add(uri);
                    break;
            }
        return rowsUpdated;
    }

    @Override
    public SqlQueryBuilder getDeleteQuery(Uri uri, int match) {
        SqlQueryBuilder query = new SqlQueryBuilder();

        switch (match) {

            case Routes.MEMO:
                return query.setTable("MEMO");

            case Routes.MEMO_GROUP:
                return query.setTable("MEMO_GROUP");

            case Routes.MEMO_FLAG:
                return query.setTable("MEMO_FLAG");

            case Routes.MEMO_TRASH:
                return query.setTable("MEMO_TRASHCAN");

            default:
                return query;
        }
    }

    /**
     * Inserts one memo row and returns its new row id. A closed database is only logged and the
     * insert still runs. Only SQLiteConstraintException is caught, so other SQL errors reach the
     * caller.
     */
    public final long insertMemo(SQLiteDatabase db, ContentValues values) {
        if (!db.isOpen()) {
            Logger2.logError("MOP" + " - db is not opened", className);
        }

        long retId = 0;

        try {
            retId = db.insertOrThrow("MEMO", null, values);
        } catch (SQLiteConstraintException e) {
            // Row already exists: update it by its memo URL instead
            Logger2.logError("MOP" + " - SQLiteConstraintException", className);
            // On a constraint clash the row is updated by its memo URL. retId then holds the id of
            // the updated row. Without a memo URL in values, or when no row matched, 0 is returned.
            MemoColumn column = MemoColumn.MEMO_MEMO_URL;

            if (values.containsKey(column.getValue())) {
                String memoUrl = values.getAsString(column.getValue());
                // values still holds the URL column, so the update writes the same URL back.
                // Example: a clash for URL u with one stored row holding u updates that row, and
                // findRowId returns its rowid.
                if (db.update("MEMO", values, column.getValue() + "=?", new String[]{memoUrl}) > 0) {
                    retId = findRowId(db, "MEMO", column.getValue(), memoUrl);
                }
            }
        }
        return retId;
    }

    /**
     * The same insert-or-update as insertMemo, keyed on the group id column; returns the inserted
     * or updated row id, or 0 when nothing could be written.
     */
    public final long insertGroup(SQLiteDatabase db, ContentValues values) {
        if (!db.isOpen()) {
            Logger2.logError("MOP" + " - db is not opened", className);
        }

        long retId = 0;

        try {
            retId = db.insertOrThrow("MEMO_GROUP", null, values);
        } catch (SQLiteConstraintException e) {
            MemoGroupColumn column = MemoGroupColumn.MEMO_GRP_ID;
            if (values.containsKey(column.getColumnName())) {
                String memoGroupId = values.getAsString(column.getColumnName());
                // Removing the id changes the caller's ContentValues, so the update does not set
                // the key column, while the saved id still drives the WHERE clause and findRowId.
                // If the id was the only entry, values is left empty, and SQLiteDatabase.update
                // rejects that with IllegalArgumentException, which is not caught here.
                values.remove(column.getColumnName());

                if (db.update("MEMO_GROUP", values, column.getColumnName() + "=?", new String[]{memoGroupId}) > 0) {
                    retId = findRowId(db, "MEMO_GROUP", column.getColumnName(), memoGroupId);
                }
            }
        }
        return retId;
    }

    /**
     * Insert-or-update keyed on the flag text column. The key stays in values, so the matched row
     * is rewritten with the same text plus any other given columns. It returns 0 when the text is
     * absent or no row matched.
     */
    public final long insertFlag(SQLiteDatabase db, ContentValues values) {
        if (!db.isOpen()) {
            Logger2.logError("MOP" + " - db is not opened", className);
        }

        long retId = 0;

        try {
            retId = db.insertOrThrow("MEMO_FLAG", null, values);
        } catch (SQLiteConstraintException e) {
            MemoFlagColumn column = MemoFlagColumn.MEMO_FLAG_TEXT;
            if (values.containsKey(column.getColumnName())) {
                String memoFlag = values.getAsString(column.getColumnName());

                if (db.update("MEMO_FLAG", values, column.getColumnName() + "=?", new String[]{memoFlag}) > 0) {
                    retId = findRowId(db, "MEMO_FLAG", column.getColumnName(), memoFlag);
                }
            }
        }
        return retId;
    }

    /**
     * Reads the SQLite rowid of a row whose column equals value, taking the cursor's first row, or
     * returns 0 when none matches. With several matches, the first row the query returns wins, in
     * no set order. The cursor is closed in finally even if reading throws.
     */
    private static long findRowId(SQLiteDatabase db, String table, String column, String value) {
        Cursor cursor = db.query(table, new String[]{"rowid"}, column + "=?", new String[]{value}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Unlike the other inserts, no clash is caught here: insertOrThrow's SQLException,
     * SQLiteConstraintException included, goes straight to the caller, and there is no update
     * fallback.
     */
    public final long insertTrashcan(SQLiteDatabase db, ContentValues values) {
        if (!db.isOpen()) {
            Logger2.logError("MOP" + " - db is not opened", className);
        }

        long retId;


        retId = db.insertOrThrow("MEMO_TRASHCAN", null, values);


        return retId;
    }


    /**
     * Queries the matching rows and updates only when there is at least one, all in one
     * transaction. It returns the number of updated rows, or -1 when nothing matched or an
     * exception was caught. Example: a where clause matching two rows gives 2, and one matching
     * none gives -1, not 0.
     */
    public final int updateMemo(SQLiteDatabase db, ContentValues values, String where, String[] selectionArgs) {
        int rowId = -1;

        db.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = db.query("MEMO", null, where, selectionArgs, null, null, null);
            if (cursor != null &&
                    cursor.getCount() > 0) {
                cursor.moveToFirst();

                rowId = db.update("MEMO", values, where, selectionArgs);
            }
            // Reached even when no row matched, so the empty transaction still commits.
            db.setTransactionSuccessful();

        } catch (Exception e) {
            // An exception from the query or the update skips setTransactionSuccessful, so
            // endTransaction rolls back and rowId is still -1.
            Logger2.logError("MOP" + " - db Exception", className);
        } finally {
            // Ends the transaction before closing the cursor; both run whether or not an exception
            // was caught.
            db.endTransaction();
            if (cursor != null) cursor.close();
        }

        return rowId;
    }

    /**
     * The same check-then-update transaction as updateMemo, against MEMO_GROUP; -1 means no match
     * or a caught exception.
     */
    public final int updateGroup(SQLiteDatabase db, ContentValues values, String where, String[] selectionArgs) {
        int rowId = -1;

        db.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = db.query("MEMO_GROUP", null, where, selectionArgs, null, null, null);
            if (cursor != null &&
                    cursor.getCount() > 0) {
                cursor.moveToFirst();

                rowId = db.update("MEMO_GROUP", values, where, selectionArgs);
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            Logger2.logError("MOP" + " - db Exception", className);
        } finally {
            db.endTransaction();
            if (cursor != null) cursor.close();
        }

        return rowId;
    }

    /**
     * The same check-then-update transaction as updateMemo, against MEMO_FLAG. Unlike insertFlag,
     * the rows come from the caller's where clause, not from the flag text.
     */
    public final int updateFlag(SQLiteDatabase db, ContentValues values, String where, String[] selectionArgs) {
        int rowId = -1;

        db.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = db.query("MEMO_FLAG", null, where, selectionArgs, null, null, null);
            if (cursor != null &&
                    cursor.getCount() > 0) {
                cursor.moveToFirst();

                rowId = db.update("MEMO_FLAG", values, where, selectionArgs);
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            Logger2.logError("MOP" + " - db Exception", className);
        } finally {
            db.endTransaction();
            if (cursor != null) cursor.close();
        }

        return rowId;
    }

    /**
     * The same check-then-update transaction as updateMemo, against MEMO_TRASHCAN. A null where
     * matches every row, so all rows are updated and their count is returned.
     */
    public final int updateTrashcan(SQLiteDatabase db, ContentValues values, String where, String[] selectionArgs) {
        int rowId = -1;

        db.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = db.query("MEMO_TRASHCAN", null, where, selectionArgs, null, null, null);
            if (cursor != null &&
                    cursor.getCount() > 0) {
                cursor.moveToFirst();

                rowId = db.update("MEMO_TRASHCAN", values, where, selectionArgs);
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            Logger2.logError("MOP" + " - db Exception", className);
        } finally {
            db.endTransaction();
            if (cursor != null) cursor.close();
        }

        return rowId;
    }



}
