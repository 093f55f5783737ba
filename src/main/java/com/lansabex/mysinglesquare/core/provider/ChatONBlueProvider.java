/*
 * Content provider for the core database that fills in BaseContentProvider's hooks: a UriMatcher,
 * query and delete builders, insert and update handlers, and cipher columns. It also obtains the
 * shared database helper when created. The matcher starts with NO_MATCH and nothing is added to
 * it, so every lookup yields -1. As a result, getType falls to its default branch, and insert and
 * update throw UnsupportedOperationException for any URI.
 */
package com.lansabex.mysinglesquare.core.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lansabex.common.CommonApplication;

import java.util.List;

import unnamed.SqlQueryBuilder;
import unnamed.DatabaseHelperProvider;

public class ChatONBlueProvider extends BaseContentProvider {
    /**
     * Built once when the class loads, and that build calls getAuthority, so CommonApplication's
     * context must already be available.
     */
    public static final UriMatcher uriMatcher = buildUriMatcher();

    public static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        ChatONBlueProvider.getAuthority();
        return matcher;
    }

    /**
     * The app's package name followed by ".core.provider"; ExceptionUri uses the same string as
     * the host of its URIs.
     */
    public static String getAuthority() {
        return CommonApplication.getAppContext().getPackageName() + ".core.provider";
    }

    @Override
    public UriMatcher getUriMatcher() {
        return uriMatcher;
    }

    @Override
    public InsertResult insertRow(Uri uri, int matcherId, SQLiteDatabase db, ContentValues values, List<Uri> notificationUris) {
        throw new UnsupportedOperationException("UnKonwn Uri : " + uri);
    }

    @Override
    public SqlQueryBuilder getDeleteQuery(Uri uri, int matcherId) {
        return new SqlQueryBuilder();
    }

    @Override
    public String getType(Uri uri) {
        int matcherId = uriMatcher.match(uri);
        switch (matcherId) {
            default:
                throw new UnsupportedOperationException("UnKonwn Uri : " + uri);
        }
    }

    @Override
    public SqlQueryBuilder getSelectQuery(Uri uri, int matcherId) {
        new SqlQueryBuilder();
        return null;
    }

    @Override
    public int updateRows(Uri uri, int matcherId, SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs, List<Uri> notificationUris) {
        throw new UnsupportedOperationException("UnKonwn Uri : " + uri);
    }

    @Override
    public boolean onCreate() {
        // Gets the DatabaseHelperProvider instance for this context, then reports a successful
        // start to Android with true.
        DatabaseHelperProvider.getInstance(getContext());
        return true;
    }

    @Override
    public List<String> getCipherColumns() {
        return null;
    }
}
