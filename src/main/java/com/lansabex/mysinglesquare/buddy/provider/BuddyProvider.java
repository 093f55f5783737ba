/*
 * Content provider that routes buddy, user, group and group-member URIs to the SQLite tables ctct,
 * usr, ctct_grp and ctct_grp_memb. A static UriMatcher turns paths under a package-derived
 * authority into integer codes, and each overridden hook takes such a code and chooses a table, a
 * subquery or a helper method. Inserts try a plain insert first and fall back to an update on a
 * constraint clash. Updates for the four base tables check for matching rows, then update inside a
 * transaction. Each write hook adds the URIs to notify to the caller's changedUris list.
 */
package com.lansabex.mysinglesquare.buddy.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.provider.BaseContentProvider;

import java.util.ArrayList;
import java.util.List;

import unnamed.BuddyContract;
import unnamed.ContactGroupColumn;
import unnamed.ContactGroupMemberTable;
import unnamed.ContactGroupTable;
import unnamed.ContactsDataUriProvider;
import unnamed.ContactDbColumn;
import unnamed.DatabaseHelperProvider;
import unnamed.Logger2;
import unnamed.SqlQueryBuilder;
import unnamed.UserProfileField;
import unnamed.UserTable;

public class BuddyProvider extends BaseContentProvider implements BuddyContract {
    public static final String TAG = BuddyProvider.class.getSimpleName();
    /**
     * Built once when the class is initialised. Building it calls getAuthority, which reads
     * CommonApplication.getAppContext(), so the application context must already exist the first
     * time this class is loaded.
     */
    public static final UriMatcher uriMatcher = buildUriMatcher();

    /**
     * The authority depends on the running package name, so each application id gets its own
     * authority. For a package "a.b" it is "a.b.buddy.provider".
     */
    public static String getAuthority() {
        return CommonApplication.getAppContext().getPackageName() + ".buddy.provider";
    }

    /**
     * Code 101 matches "ctct/", then the PERSON_ID column name as a literal segment, then any one
     * segment ("*" matches a single path segment). The "PATH_..." segments are literal strings, so
     * a client must use exactly those texts. Bare "ctct" (100) is a separate exact match and does
     * not cover the longer paths.
     */
    public static UriMatcher buildUriMatcher() {
        String authority = getAuthority();
        UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(authority, "ctct/" + ContactDbColumn.PERSON_ID.getColumnName() + "/*", 101);
        URI_MATCHER.addURI(authority, "ctct/PATH_CONTACT_COUNT", 102);
        URI_MATCHER.addURI(authority, "ctct/PATH_ALL_CONTACTS", 103);
        URI_MATCHER.addURI(authority, "ctct/PATH_ALL_PERSON", 104);
        URI_MATCHER.addURI(authority, "ctct/PATH_ALL_GROUPS", 106);
        URI_MATCHER.addURI(authority, "ctct/PATH_GROUP_MEMBERS", 109);
        URI_MATCHER.addURI(authority, "ctct/PATH_ALL_GROUPS_WITH_MEMBER", 110);
        URI_MATCHER.addURI(authority, "ctct/PATH_GROUP", 111);
        URI_MATCHER.addURI(authority, "ctct/PATH_ALL_GROUP_PERSON", 112);
        URI_MATCHER.addURI(authority, "ctct", 100);
        URI_MATCHER.addURI(authority, "usr", 105);
        URI_MATCHER.addURI(authority, "ctct_grp", 107);
        URI_MATCHER.addURI(authority, "ctct_grp_memb", 108);
        return URI_MATCHER;
    }

    /**
     * Returns only the base URI with no path, so callers append a table path to reach a matched
     * code. The authority is logged at warning level, but only when verbose logging is on.
     */
    public static Uri getContentUri() {
        String authority = getAuthority();
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("authority : " + authority, TAG);
        }
        return Uri.parse("content://" + authority);
    }

    @Override
    public UriMatcher getUriMatcher() {
        return uriMatcher;
    }

    /**
     * rowId stays -1 for codes with no insert branch. The notified URI is the table's own content
     * URI rather than the request URI, and unmatched codes notify the Contacts authority instead.
     * For code 100 the returned value may be an update count rather than a row id (see
     * insertOrUpdateBuddy).
     */
    @Override
    public BaseContentProvider.InsertResult insertRow(Uri uri, int match, SQLiteDatabase db, ContentValues values, List<Uri> changedUris) {
        String uriStr = uri.toString();
        long rowId = -1;
        switch (match) {
            case 100: // buddyInsertOrUpdate
                rowId = insertOrUpdateBuddy(db, values);
                changedUris.add(ContactsDataUriProvider.getContentUri());
                break;
            case 105:
                rowId = insertOrUpdatePerson(db, values);
                changedUris.add(UserTable.getContentUri());
                break;

            case 107: // groupsInsertOrUpdate
                rowId = insertOrUpdateGroup(db, values);
                changedUris.add(ContactGroupTable.getContentUri());
                break;

            case 108: // groupbuddyInsertOrUpdate
                rowId = insertGroupMember(db, values);
                changedUris.add(ContactGroupMemberTable.getContentUri());
                break;
            default:
                changedUris.add(ContactsContract.AUTHORITY_URI);
                Logger2.logTrace("Unknown Uri : " + uriStr, TAG);
                break;
        }
        return new BaseContentProvider.InsertResult(rowId, uri);
    }

    /**
     * Maps write codes to bare table names. Codes 111 and 107 both resolve to ctct_grp. Any other
     * code gets a builder with no table set. updateRows also uses this builder for its fallback
     * branch.
     */
    @Override
    public SqlQueryBuilder getDeleteQuery(Uri uri, int match) {
        SqlQueryBuilder selectQuery = new SqlQueryBuilder();
        switch (match) {
            case 100:
                return selectQuery.setTable("ctct");
            case 111:
            case 107:
                return selectQuery.setTable("ctct_grp");
            case 108:
                return selectQuery.setTable("ctct_grp_memb");
            case 105:
                return selectQuery.setTable("usr");
        }
        return selectQuery;
    }

    /**
     * Code 101 gets the item type. Codes 102, 103, 105, 107, 108 and 111 get the directory type.
     * Every other code, including 100, 104, 106, 109, 110 and 112, throws
     * UnsupportedOperationException.
     */
    @Override
    public String getType(Uri uri) {
        String type = "";
        switch (uriMatcher.match(uri)) {
            case 101:
                type = "vnd.knoxmessage.cursor.item/vnd.knoxmessage.buddy";
                break;
            case 111:
            case 107:
            case 108:
            case 102:
            case 103:
            case 105:
                type = "vnd.knoxmessage.cursor.dir/vnd.knoxmessage.buddy";
                break;
            default:
                throw new UnsupportedOperationException("UnKonwn Uri : " + uri);
        }
        return type;
    }

    /**
     * Returns a new list on each call. It holds twenty column names: eighteen user profile fields
     * followed by the group name and profile URL columns of the group table.
     */
    @Override
    public List<String> getCipherColumns() {
        List<String> cipherColumns = new ArrayList<String>();
        cipherColumns.add(UserProfileField.LOCAL_NAME.getValue());
        cipherColumns.add(UserProfileField.GLOBAL_NAME.getValue());
        cipherColumns.add(UserProfileField.NICK_NAME.getValue());
        cipherColumns.add(UserProfileField.BY_NAME.getValue());
        cipherColumns.add(UserProfileField.STATUSMSG.getValue());
        cipherColumns.add(UserProfileField.DIVISION.getValue());
        cipherColumns.add(UserProfileField.DIVISION_EN.getValue());
        cipherColumns.add(UserProfileField.COMPANY.getValue());
        cipherColumns.add(UserProfileField.COMPANY_EN.getValue());
        cipherColumns.add(UserProfileField.PHONENUMBER.getValue());
        cipherColumns.add(UserProfileField.BIZNUMBER.getValue());
        cipherColumns.add(UserProfileField.VOIPNUMBER.getValue());
        cipherColumns.add(UserProfileField.EMAIL.getValue());
        cipherColumns.add(UserProfileField.IMGURL.getValue());
        cipherColumns.add(UserProfileField.POSITION.getValue());
        cipherColumns.add(UserProfileField.POSITION_EN.getValue());
        cipherColumns.add(UserProfileField.CHARGE.getValue());
        cipherColumns.add(UserProfileField.CHARGE_EN.getValue());
        cipherColumns.add(ContactGroupColumn.GROUP_NAME.getValue());
        cipherColumns.add(ContactGroupColumn.PROFILE_URL.getValue());
        return cipherColumns;
    }

    /**
     * Each case sets the builder's table to a contract query or a parenthesised subquery, so
     * selections run over a derived table. Each case also logs that text at warning level. Codes
     * 103 and 105 both read all of usr. Code 102 yields a single-row count of ctct. Codes 100,
     * 101, 107 and 108 fall to default and return null.
     */
    @Override
    public SqlQueryBuilder getSelectQuery(Uri uri, int match) {
        SqlQueryBuilder selectQuery = new SqlQueryBuilder();
        switch (match) {
            case 112:
                Logger2.logWarning(BuddyContract.ALL_GROUP_PERSON_QUERY, TAG);
                return selectQuery.setTable(BuddyContract.ALL_GROUP_PERSON_QUERY);
            case 104:
                Logger2.logWarning(BuddyContract.ALL_PERSON_QUERY, TAG);
                return selectQuery.setTable(BuddyContract.ALL_PERSON_QUERY);
            case 106:
                Logger2.logWarning(BuddyContract.ALL_GROUPS_QUERY, TAG);
                return selectQuery.setTable(BuddyContract.ALL_GROUPS_QUERY);
            case 109:
                Logger2.logWarning(BuddyContract.GROUP_MEMBERS_QUERY, TAG);
                return selectQuery.setTable(BuddyContract.GROUP_MEMBERS_QUERY);
            case 103:
                Logger2.logWarning("(SELECT * FROM usr)", TAG);
                return selectQuery.setTable("(SELECT * FROM usr)");
            case 105:
                Logger2.logWarning("(SELECT * FROM usr)", TAG);
                return selectQuery.setTable("(SELECT * FROM usr)");
            case 110:
                Logger2.logWarning("(SELECT * FROM ctct_grp_memb)", TAG);
                return selectQuery.setTable("(SELECT * FROM ctct_grp_memb)");
            case 102:
                Logger2.logWarning("(SELECT COUNT(*) FROM ctct)", TAG);
                return selectQuery.setTable("(SELECT COUNT(*) FROM ctct)");
            case 111:
                Logger2.logWarning("(SELECT * FROM ctct_grp)", TAG);
                return selectQuery.setTable("(SELECT * FROM ctct_grp)");
            default:
                return null;
        }
    }

    /**
     * Codes 100, 105, 107 and 108 go to helpers that check for matching rows before updating.
     * Those helpers return -1 when no row matches, or (except updateBuddies) when an exception is
     * swallowed. Any other code applies the where clause to getDeleteQuery's builder, so code 111
     * updates ctct_grp. Every branch notifies the request URI itself, unlike insertRow.
     */
    @Override
    public int updateRows(Uri uri, int match, SQLiteDatabase db, ContentValues values, String where, String[] selectionArgs, List<Uri> changedUris) {
        int ret = -1;
        switch (match) {
            case 100:
                ret = updateBuddies(db, values, where, selectionArgs);
                changedUris.add(uri);
                break;
            case 105:
                ret = updatePersons(db, values, where, selectionArgs);
                changedUris.add(uri);
                break;
            case 107:
                ret = updateGroups(db, values, where, selectionArgs);
                changedUris.add(uri);
                break;
            case 108:
                ret = updateGroupMembers(db, values, where, selectionArgs);
                changedUris.add(uri);
                break;
            default:
                ret = getDeleteQuery(uri, match).where(where, selectionArgs).update(db, values);
                changedUris.add(uri);
                break;
        }
        return ret;
    }

    /**
     * A closed database is only logged here; the insert is still attempted.
     */
    public final long insertOrUpdateBuddy(SQLiteDatabase db, ContentValues values) {
        if (!db.isOpen()) {
            Logger2.logWarning("buddyInsertOrUpdate but db is not opened", TAG);
        }

        long rowId = 0L;
        try {
            // insertOrThrow raises SQLiteConstraintException on a unique or not-null clash instead
            // of returning -1, and that is what makes the update fallback below reachable.
            rowId = db.insertOrThrow("ctct", null, values);
        } catch (SQLiteConstraintException e) {
            if (values.containsKey(ContactDbColumn.PERSON_ID.getColumnName())) {
                // On a constraint clash the row is updated by PERSON_ID instead. The result then
                // holds the number of rows updated, not a row id. Without PERSON_ID in values
                // the constraint error is rethrown.
                rowId = db.update("ctct", values, ContactDbColumn.PERSON_ID.getColumnName() + "=?", new String[]{values
                    .getAsString(ContactDbColumn.PERSON_ID.getColumnName())});
            } else {
                throw e;
            }
        }

        return rowId;
    }

    /**
     * Works like insertOrUpdateBuddy on usr, keyed on the profile ID field. The difference is that
     * a clash without an ID key is swallowed, and the method then returns 0. Example: for values
     * {ID:"7", name:"x"}, a clash runs UPDATE usr SET name='x' WHERE ID='7' and returns 1 if one
     * row matched.
     */
    public final long insertOrUpdatePerson(SQLiteDatabase db, ContentValues values) {
        if (!db.isOpen()) {
            Logger2.logWarning("personInsertOrUpdate but db is not opened", TAG);
        }

        long rowId = 0L;
        try {
            rowId = db.insertOrThrow("usr", null, values);
        } catch (SQLiteConstraintException e) {
            if (values.containsKey(UserProfileField.ID.getValue())) {
                String id = values.getAsString(UserProfileField.ID.getValue());
                // Removing ID keeps the key column itself out of the SET list. This mutates the
                // caller's ContentValues, so the ID is gone from them afterwards.
                values.remove(UserProfileField.ID.getValue());
                rowId = db.update("usr", values, UserProfileField.ID.getValue() + "=?", new String[]{id});
            }
        }

        return rowId;
    }

    /**
     * Queries ctct_grp with the same where clause first. The update runs only when at least one
     * row matches; otherwise the result is -1 rather than 0. An exception is logged and swallowed.
     * Because setTransactionSuccessful is skipped in that case, endTransaction rolls the work
     * back, and -1 is still returned.
     */
    public final int updateGroups(SQLiteDatabase db, ContentValues values, String where, String[] selectionArgs) {
        int ret = -1;

        Cursor c = null;
        db.beginTransaction();
        try {
            c = db.query("ctct_grp", null, where, selectionArgs, null, null, null);
            // A null cursor or an empty match leaves ret at -1, yet the transaction is still
            // marked successful.
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                ret = db.update("ctct_grp", values, where, selectionArgs);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), TAG);
        } finally {
            // endTransaction runs before the cursor is closed. Both happen on success and on
            // failure.
            db.endTransaction();
            if (c != null) {
                c.close();
            }
        }

        return ret;
    }

    /**
     * Same query-then-update pattern as updateGroups, applied to the usr table, with exceptions
     * logged and swallowed.
     */
    public final int updatePersons(SQLiteDatabase db, ContentValues values, String where, String[] selectionArgs) {
        int ret = -1;

        Cursor c = null;
        db.beginTransaction();
        try {
            c = db.query("usr", null, where, selectionArgs, null, null, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                ret = db.update("usr", values, where, selectionArgs);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), TAG);
        } finally {
            db.endTransaction();
            if (c != null) {
                c.close();
            }
        }

        return ret;
    }

    /**
     * Same query-then-update pattern as updateGroups, applied to ctct_grp_memb, with exceptions
     * logged and swallowed.
     */
    public final int updateGroupMembers(SQLiteDatabase db, ContentValues values, String where, String[] selectionArgs) {
        int ret = -1;

        Cursor c = null;
        db.beginTransaction();
        try {
            c = db.query("ctct_grp_memb", null, where, selectionArgs, null, null, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                ret = db.update("ctct_grp_memb", values, where, selectionArgs);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), TAG);
        } finally {
            db.endTransaction();
            if (c != null) {
                c.close();
            }
        }

        return ret;
    }

    /**
     * Same query-then-update pattern as updateGroups, on ctct, except that a caught exception is
     * logged and rethrown.
     */
    public final int updateBuddies(SQLiteDatabase db, ContentValues values, String where, String[] selectionArgs) {
        int ret = -1;

        Cursor c = null;
        db.beginTransaction();
        try {
            c = db.query("ctct", null, where, selectionArgs, null, null, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                ret = db.update("ctct", values, where, selectionArgs);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), TAG);
            // The rethrow leaves before setTransactionSuccessful, so the finally block ends the
            // transaction as failed, rolling it back, and still closes the cursor.
            throw e;
        } finally {
            db.endTransaction();
            if (c != null) {
                c.close();
            }
        }

        return ret;
    }

    /**
     * On a constraint clash the row is updated by the group ID column. Unlike
     * insertOrUpdatePerson, the ID stays in the values and so is also written. With no ID key the
     * clash is swallowed and 0 is returned.
     */
    public final long insertOrUpdateGroup(SQLiteDatabase db, ContentValues values) {
        if (!db.isOpen()) {
            Logger2.logWarning("groupsInsertOrUpdate but db is not opened", TAG);
        }

        long rowId = 0L;

        try {
            rowId = db.insertOrThrow("ctct_grp", null, values);
        } catch (SQLiteConstraintException e) {
            if (values.containsKey(ContactGroupColumn.ID.getValue())) {
                rowId = db.update("ctct_grp", values, ContactGroupColumn.ID.getValue() + "=?", new String[]{values.getAsString(ContactGroupColumn.ID
                    .getValue())});
            }
        }

        return rowId;
    }

    /**
     * Has no update fallback, so a constraint clash, such as a duplicate member row, propagates to
     * the caller as an exception.
     */
    public final long insertGroupMember(SQLiteDatabase db, ContentValues values) {
        if (!db.isOpen()) {
            Logger2.logWarning("groupbuddyInsertOrUpdate but db is not opened", TAG);
        }
        return db.insertOrThrow("ctct_grp_memb", null, values);
    }

    /**
     * Android calls onCreate before the provider serves requests, so the database helper is
     * initialised with the provider's context before any of the hooks above run.
     */
    @Override
    public boolean onCreate() {
        DatabaseHelperProvider.init(getContext());
        return false;
    }
}
