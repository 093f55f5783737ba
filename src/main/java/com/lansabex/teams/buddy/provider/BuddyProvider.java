/*
 * Serves a content provider for two tables, ctct and tusr, whose names also serve as the URI path
 * segments registered in the shared static UriMatcher. The base provider asks this class for the
 * matcher, a query or delete builder per match code, insert and update handling, and the profile
 * columns to encrypt, and each handler switches on the same match codes. Inserts try a plain
 * insert and turn a constraint failure into an update keyed by PERSON_ID or ID. Updates run a
 * check query and then the update inside one transaction. Each insert or update branch adds one
 * URI to the caller's notify list.
 */
package com.lansabex.teams.buddy.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.provider.TeamsBaseContentProvider;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContactJoinQueries;
import unnamed.BuddyUris;
import unnamed.ContactUriProvider;
import unnamed.AppDatabaseHelper;
import unnamed.Logger2;
import unnamed.ProfileKeyType;
import unnamed.QueryBuilder;
import unnamed.UserProfileField2;

public class BuddyProvider extends TeamsBaseContentProvider implements ContactJoinQueries {

    public static final String TAG = BuddyProvider.class.getSimpleName();

    /**
     * Match codes returned by uriMatcher; each handler below switches on them, and a code with no
     * case of its own falls to that handler's default branch.
     */
    static final int CONTACT                 = 100;
    static final int CONTACT_WITH_ID         = 101;
    static final int COUNT_OF_CONTACTS       = 102;
    static final int ALL_CONTACTS_WITH_QUERY = 103;
    static final int ALL_PERSONS             = 104;
    static final int PERSON                  = 105;
    static final int ALL_GROUPS              = 106;
    static final int GROUP_MEMBERS           = 109;
    static final int ALL_GROUPS_WITH_MEMBER  = 110;

    /**
     * Used both as the ctct URI segment and as the table name in the SQL text and SQLiteDatabase
     * calls, so changing it moves both.
     */
    static final String CONTACT_PATH = "ctct";

    /**
     * Likewise the tusr URI segment and table name.
     */
    static final String PERSON_PATH = "tusr";

    /**
     * Built once when the class initializes, which calls getAuthority and so needs the application
     * context from CommonApplication to be available by then.
     */
    public static final UriMatcher uriMatcher = buildUriMatcher();

    /**
     * UriMatcher 값 등록
     */
    public static UriMatcher buildUriMatcher() {

        // Any URI not registered below matches NO_MATCH, which getType turns into an exception and
        // the other handlers send to their default branch.
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        // The trailing * stands for exactly one more path segment after the PERSON_ID key segment,
        // so a URI with two or more segments after it does not match CONTACT_WITH_ID.
        uriMatcher.addURI(getAuthority(), CONTACT_PATH + "/" + ProfileKeyType.PERSON_ID.getValue() + "/*", CONTACT_WITH_ID);

        // The remaining ctct routes use fixed text segments, so the URI must end in exactly that
        // word; for example ctct/PATH_CONTACT_COUNT yields COUNT_OF_CONTACTS.
        uriMatcher.addURI(getAuthority(), CONTACT_PATH + "/PATH_CONTACT_COUNT", COUNT_OF_CONTACTS);

        uriMatcher.addURI(getAuthority(), CONTACT_PATH + "/PATH_ALL_CONTACTS", ALL_CONTACTS_WITH_QUERY);

        uriMatcher.addURI(getAuthority(), CONTACT_PATH + "/PATH_ALL_PERSON", ALL_PERSONS);

        uriMatcher.addURI(getAuthority(), CONTACT_PATH + "/PATH_ALL_GROUPS", ALL_GROUPS);

        uriMatcher.addURI(getAuthority(), CONTACT_PATH + "/PATH_GROUP_MEMBERS", GROUP_MEMBERS);

        uriMatcher.addURI(getAuthority(), CONTACT_PATH + "/PATH_ALL_GROUPS_WITH_MEMBER", ALL_GROUPS_WITH_MEMBER);

        // The bare table paths map to CONTACT and PERSON, the only codes that insertRows,
        // updateRows and getDeleteHandler tie to a table.
        uriMatcher.addURI(getAuthority(), CONTACT_PATH, CONTACT);

        uriMatcher.addURI(getAuthority(), PERSON_PATH, PERSON);

        return uriMatcher;
    }

    /**
     * module 의 authority 파라메타 정보값을 반환한다.
     */
    public static String getAuthority() {
        // Example: a package name of com.example.app gives the authority
        // com.example.app.tbuddy.provider.
        return CommonApplication.getAppContext().getPackageName() + ".tbuddy.provider";
    }

    /**
     * module 의 contentUri 정보값을 반환한다.
     */
    public static Uri getContentUri() {

        String authority = getAuthority();
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("authority : " + authority, TAG);
        }
        return Uri.parse("content://" + authority);
    }

    @Override
    public List<String> getColumnsToEncrypt() {
        // A new list is built on each call, so a caller may change it; it names 18 profile text
        // columns, and neither ID nor PERSON_ID, the keys used in the update filters below, is
        // among them.
        List<String> encryptColumns = new ArrayList<>();
        encryptColumns.add(UserProfileField2.LOCAL_NAME.getValue());
        encryptColumns.add(UserProfileField2.GLOBAL_NAME.getValue());
        encryptColumns.add(UserProfileField2.NICK_NAME.getValue());
        encryptColumns.add(UserProfileField2.BY_NAME.getValue());
        encryptColumns.add(UserProfileField2.STATUSMSG.getValue());
        encryptColumns.add(UserProfileField2.DIVISION.getValue());
        encryptColumns.add(UserProfileField2.DIVISION_EN.getValue());
        encryptColumns.add(UserProfileField2.COMPANY.getValue());
        encryptColumns.add(UserProfileField2.COMPANY_EN.getValue());
        encryptColumns.add(UserProfileField2.PHONENUMBER.getValue());
        encryptColumns.add(UserProfileField2.BIZNUMBER.getValue());
        encryptColumns.add(UserProfileField2.VOIPNUMBER.getValue());
        encryptColumns.add(UserProfileField2.EMAIL.getValue());
        encryptColumns.add(UserProfileField2.IMGURL.getValue());
        encryptColumns.add(UserProfileField2.POSITION.getValue());
        encryptColumns.add(UserProfileField2.POSITION_EN.getValue());
        encryptColumns.add(UserProfileField2.CHARGE.getValue());
        encryptColumns.add(UserProfileField2.CHARGE_EN.getValue());

        return encryptColumns;
    }

    @Override
    public UriMatcher getUriMatcher() {
        return uriMatcher;
    }

    @Override
    public QueryBuilder getQueryHandler(Uri uri, int match) {
        // Only four codes get a builder, each with a subquery or join text in place of a table
        // name; every other code, CONTACT and CONTACT_WITH_ID included, returns null.
        QueryBuilder builder = new QueryBuilder();
        switch (match) {
            case COUNT_OF_CONTACTS: {
                // The parenthesized subquery sits where a table name goes, so querying this route
                // yields a single row holding the ctct row count.
                String query = "(SELECT COUNT(*) FROM " + CONTACT_PATH + ")";
                Logger2.logWarning(query, TAG);
                return builder.table(query);
            }
            case ALL_CONTACTS_WITH_QUERY: {
                // Reads every tusr row, the same subquery that PERSON uses below.
                String query = "(SELECT * FROM " + PERSON_PATH + ")";
                Logger2.logWarning(query, TAG);
                return builder.table(query);
            }
            case ALL_PERSONS: {
                // Uses the join text supplied through ContactJoinQueries.
                String query = CONTACT_JOIN_SQL;
                Logger2.logWarning(query, TAG);
                return builder.table(query);
            }
            case PERSON: {
                String query = "(SELECT * FROM " + PERSON_PATH + ")";
                Logger2.logWarning(query, TAG);
                return builder.table(query);
            }
            default:
                return null;
        }
    }

    @Override
    public int updateRows(Uri uri, int match,
                          SQLiteDatabase database,
                          ContentValues values,
                          String whereClause,
                          String[] whereArgs,
                          List<Uri> notifyUris) {
        // updateBuddy and updatePerson return -1 when the selection matches no row, so this count
        // can be -1 rather than 0.
        int updateCnt;
        switch (match) {
            case CONTACT: {
                updateCnt = updateBuddy(database, values, whereClause, whereArgs);
                // In each branch the request URI itself is what observers are notified on.
                notifyUris.add(uri);
                break;
            }
            case PERSON: {
                updateCnt = updatePerson(database, values, whereClause, whereArgs);
                notifyUris.add(uri);
                break;
            }
            default: {
                // For codes other than CONTACT and PERSON, getDeleteHandler returns a builder with
                // no table set, and this update runs on that builder.
                updateCnt =
                        getDeleteHandler(uri, match).where(whereClause, whereArgs).update(database, values);
                notifyUris.add(uri);
                break;
            }
        }
        return updateCnt;
    }

    @Override
    public QueryBuilder getDeleteHandler(Uri uri, int match) {
        QueryBuilder builder = new QueryBuilder();
        switch (match) {
            // Only CONTACT and PERSON map to a table; any other code gets the bare builder, and
            // updateRows reuses this method for its default case.
            case CONTACT: {
                return builder.table(CONTACT_PATH);
            }
            case PERSON: {
                return builder.table(PERSON_PATH);
            }
            default:
                return builder;
        }
    }

    @Override
    public WriteResult insertRows(Uri uri, int match,
                                               SQLiteDatabase database,
                                               ContentValues values,
                                               List<Uri> notifyUris) {

        // Stays -1 for unmatched codes, so the WriteResult then carries -1 together with the
        // request URI.
        long id = -1;

        switch (match) {
            case CONTACT: {
                // Gives a row id after a fresh insert, but an update count after a PERSON_ID
                // conflict.
                id = insertOrUpdateBuddy(database, values);
                // Inserts notify module-level content URIs instead of the request URI: BuddyUris
                // for ctct here, ContactUriProvider for tusr below.
                notifyUris.add(BuddyUris.getContentUri());
                break;
            }
            case PERSON: {
                id = insertOrUpdatePerson(database, values);
                notifyUris.add(ContactUriProvider.getContentUri());
                break;
            }
            default: {
                // Unknown codes write nothing but still add the contacts authority URI to the
                // notify list.
                notifyUris.add(ContactsContract.AUTHORITY_URI);
                Logger2.logTrace("Unknown Uri : " + uri.toString(), TAG);
            }
        }
        return new WriteResult(id, uri);
    }

    @Override
    public String getType(Uri uri) {
        // Only six matches have a MIME type; the group paths throw.
        switch (uriMatcher.match(uri)) {
            case CONTACT:
                return "vnd.knoxmessage.cursor.dir/vnd.knoxmessage.buddy";
            case ALL_PERSONS:
                return "vnd.knoxmessage.cursor.dir/vnd.knoxmessage.buddy";
            case CONTACT_WITH_ID:
                return "vnd.knoxmessage.cursor.item/vnd.knoxmessage.buddy";
            case COUNT_OF_CONTACTS:
                return "vnd.knoxmessage.cursor.dir/vnd.knoxmessage.buddy";
            case ALL_CONTACTS_WITH_QUERY:
                return "vnd.knoxmessage.cursor.dir/vnd.knoxmessage.buddy";
            case PERSON:
                return "vnd.knoxmessage.cursor.dir/vnd.knoxmessage.buddy";
            default:
                throw new UnsupportedOperationException("UnKonwn Uri : " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        // Obtains the AppDatabaseHelper singleton with the provider's context before any query
        // arrives.
        AppDatabaseHelper.getInstance(getContext());
        return false;
    }


    /**
     * Same insert-then-update pattern on ctct, keyed by PERSON_ID. Here PERSON_ID stays in values,
     * so the update writes it back with its own value; without PERSON_ID the constraint error is
     * rethrown. A closed database is only logged; the insert is still attempted.
     */
    public final long insertOrUpdateBuddy(SQLiteDatabase database, ContentValues values) {
        if (!database.isOpen()) {
            Logger2.logWarning("buddyInsertOrUpdate but db is not opened", TAG);
        }

        long id = 0;
        try {
            // insertOrThrow, unlike insert, raises SQLiteConstraintException on a unique or key
            // conflict, and that exception is what drives the update fallback.
            id = database.insertOrThrow(CONTACT_PATH, null, values);
        } catch (SQLiteConstraintException e) {
            if (values.containsKey(ProfileKeyType.PERSON_ID.getValue())) {
                // The update count, not a row id, becomes the return value; for example one
                // existing row with that PERSON_ID yields 1, and a conflict on another column with
                // no matching PERSON_ID row yields 0.
                id = database.update(CONTACT_PATH, values,
                        ProfileKeyType.PERSON_ID.getValue() + "=?",
                        new String[]{
                                values.getAsString(ProfileKeyType.PERSON_ID.getValue())
                        });
            } else {
                throw e;
            }
        }

        return id;
    }

    /**
     * Inserts into tusr and, on a constraint conflict, updates the row whose ID equals the ID in
     * values, returning the number of rows updated, e.g. 1. Unlike insertOrUpdateBuddy, a conflict
     * without an ID is swallowed and 0 is returned. The ID entry is also removed from the caller's
     * ContentValues before the update, so the caller sees values without it afterwards. A closed
     * database is only logged.
     */
    public final long insertOrUpdatePerson(SQLiteDatabase database, ContentValues values) {
        if (!database.isOpen()) {
            Logger2.logWarning("personInsertOrUpdate but db is not opened", TAG);
        }

        long id = 0;
        try {
            id = database.insertOrThrow(PERSON_PATH, null, values);
        } catch (SQLiteConstraintException e) {
            if (values.containsKey(UserProfileField2.ID.getValue())) {
                String userId = values.getAsString(UserProfileField2.ID.getValue());
                // Removing ID keeps the key column out of the SET list; userId was read first, so
                // the WHERE argument still has it.
                values.remove(UserProfileField2.ID.getValue());

                id = database.update(PERSON_PATH, values,
                        UserProfileField2.ID.getValue() + "=?",
                        new String[]{
                                userId
                        });
            }
        }

        return id;
    }

    /**
     * Updates tusr rows only when the selection matches at least one row. Returns -1 when nothing
     * matches; exceptions are logged and rethrown.
     */
    public final int updatePerson(SQLiteDatabase db, ContentValues values, String s, String[] args) {
        int result = -1;
        Cursor cursor = null;
        db.beginTransaction();
        try {
            // The check query uses the same selection and arguments as the update, inside the same
            // transaction; a null selection matches every row, so both steps then cover the whole
            // table.
            cursor = db.query(PERSON_PATH, null, s, args, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                result = db.update(PERSON_PATH, values, s, args);

            }

            // Marked successful even when no row matched, so endTransaction commits; an exception
            // skips this line and endTransaction rolls the transaction back.
            db.setTransactionSuccessful();

        } catch (Exception e) {
            Logger2.logError(e.getMessage(), TAG);
            throw e;

        } finally {
            // endTransaction runs before the cursor is closed, and both happen whether the body
            // finished or threw.
            db.endTransaction();

            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Same as updatePerson, but on the ctct table, and a caught exception is logged and rethrown.
     */
    public final int updateBuddy(SQLiteDatabase db, ContentValues values, String s, String[] args) {
        int result = -1;
        Cursor cursor = null;
        db.beginTransaction();
        try {
            // Mirrors updatePerson step for step, with the same check query, the same -1 when
            // nothing matches, and the same commit when it does.
            cursor = db.query(CONTACT_PATH, null, s, args, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                result = db.update(CONTACT_PATH, values, s, args);

            }

            db.setTransactionSuccessful();

        } catch (Exception e) {
            Logger2.logError(e.getMessage(), TAG);
            throw e;

        } finally {
            db.endTransaction();

            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }
}
