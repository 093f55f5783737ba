/*
 * Content provider for chat message media, emoticon sets and emoticon details. A URI code is
 * mapped through MediaTable2 to a table, and that table drives inserts, selects, deletes, updates
 * and MIME types. The base provider calls these hooks, and each hook receives the code that the
 * shared matcher produced. Inserts and updates add the URIs they change to the caller's
 * changedUriList. Select and delete hooks return a query builder with the table set and leave the
 * where clause to the caller. onCreate must initialise the database helper before any of these
 * hooks can reach the database.
 */
package com.lansabex.mysinglesquare.media.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import com.lansabex.mysinglesquare.core.provider.BaseContentProvider;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatMsgMediaTable;
import unnamed.DatabaseHelperProvider;
import unnamed.EmoticonDetailTable2;
import unnamed.EmoticonSetTable;
import unnamed.Logger2;
import unnamed.MediaColumn;
import unnamed.MediaTable2;
import unnamed.SqlQueryBuilder;

public class MediaProvider extends BaseContentProvider {

    /**
     * Built once at class load and shared by every instance, so codes stay stable across calls.
     */
    public static final UriMatcher uriMatcher = buildUriMatcher();

    /**
     * Registers each MediaTable2 value's table name under one shared authority with that value's
     * code, so match() returns a code that fromCode maps back to the same value.
     */
    public static final UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        final String authority = MediaTable2.getAuthority();

        for (MediaTable2 table : MediaTable2.values()) {
            matcher.addURI(authority, table.getTableName(), table.getCode());
        }

        return matcher;
    }

    @Override
    public List<String> getCipherColumns() {
        List<String> cipherColumnNames = new ArrayList<String>();
        cipherColumnNames.add(MediaColumn.DOWNLOAD_PATH.getColumnName());
        return cipherColumnNames;
    }

    @Override
    public UriMatcher getUriMatcher() {
        return uriMatcher;
    }

    @Override
    public InsertResult insertRow(Uri uri, int uriCode, SQLiteDatabase db, ContentValues values, List<Uri> changedUriList) {
        long rowId = -1;
        MediaTable2 table = MediaTable2.fromCode(uriCode);
        // An unknown code writes nothing and adds no URI to the changed list.
        if (table == null) {
            Logger2.logTrace("insertOperator(), Unknown Uri for matching : " + uri.toString(), MediaProvider.class.getSimpleName());
            return new InsertResult(rowId, uri);
        }

        switch (table) {
            case CHAT_MESSAGE_MEDIA:
                rowId = db.insertOrThrow(ChatMsgMediaTable.getTableName(), null, values);
                changedUriList.add(uri);
                break;
            case EMOTICON_SET:
                rowId = db.insertOrThrow(EmoticonSetTable.getTableName(), null, values);
                changedUriList.add(uri);
                break;
            case EMOTICON_DETAIL:
                rowId = db.insertOrThrow(EmoticonDetailTable2.getTableName(), null, values);
                changedUriList.add(uri);
                break;
            // No row is written here, so the returned row id stays -1.
            default: {
                changedUriList.add(ContactsContract.AUTHORITY_URI);
                Logger2.logTrace("Unknown Uri : " + uri.toString(), MediaProvider.class.getSimpleName());
                break;
            }
        }
        return new InsertResult(rowId, uri);
    }

    @Override
    public SqlQueryBuilder getDeleteQuery(Uri uri, int code) {
        SqlQueryBuilder builder = new SqlQueryBuilder();
        MediaTable2 table = MediaTable2.fromCode(code);
        if (table == null) {
            return builder;
        }

        switch (table) {
            case CHAT_MESSAGE_MEDIA:
                return builder.setTable("chat_msg_media");
            case EMOTICON_SET:
                return builder.setTable("emoticon_set");
            case EMOTICON_DETAIL:
                return builder.setTable("emoticon_detail_table");
        }
        return builder;
    }

    @Override
    public String getType(Uri uri) {
        // A URI that matches nothing gets NO_MATCH from the matcher; if fromCode then returns
        // null, an exception is thrown instead of a MIME type.
        MediaTable2 table = MediaTable2.fromCode(uriMatcher.match(uri));
        if (table == null) {
            throw new UnsupportedOperationException("UnKnown Uri : " + uri);
        }
        return table.getMimeType();
    }

    @Override
    public SqlQueryBuilder getSelectQuery(Uri uri, int uriCode) {
        SqlQueryBuilder builder = new SqlQueryBuilder();
        MediaTable2 table = MediaTable2.fromCode(uriCode);
        if (table == null) {
            return builder;
        }

        switch (table) {
            case CHAT_MESSAGE_MEDIA:
                return builder.setTable("chat_msg_media");
            case EMOTICON_SET:
                return builder.setTable("emoticon_set");
            case EMOTICON_DETAIL:
                return builder.setTable("emoticon_detail_table");
        }

        return builder;
    }

    @Override
    public int updateRows(Uri uri, int uriCode, SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs, List<Uri> changedUriList) {
        // Reuses getDeleteQuery only for its table choice; the caller's selection and arguments
        // become the where clause for the update.
        int count = getDeleteQuery(uri, uriCode).where(selection, selectionArgs).update(db, values);
        // The URI is added even when the update changes zero rows.
        changedUriList.add(uri);
        return count;
    }

    @Override
    public boolean onCreate() {
        DatabaseHelperProvider.init(getContext());
        return true;
    }
}
