/*
 * A content provider whose URI matcher has no registered routes, so every request ends in a
 * default branch. Inserts, updates and type lookups throw UnsupportedOperationException, the
 * delete handler is an empty QueryBuilder, and the query handler is null. Its authority comes from
 * the application's package name.
 */
package com.lansabex.teams.core.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lansabex.common.CommonApplication;

import java.util.List;

import unnamed.AppDatabaseHelper;
import unnamed.QueryBuilder;

public class ChatONBlueProvider extends TeamsBaseContentProvider {

	/**
	 * Built once at class initialization; because createUriMatcher adds nothing, match() returns
	 * UriMatcher.NO_MATCH (-1) for every URI.
	 */
	public static final UriMatcher uriMatcher = createUriMatcher();

	// No URIs are registered; the authority is only computed.
	public static UriMatcher createUriMatcher() {

		UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		String authority = ChatONBlueProvider.getAuthority();

		return uriMatcher;
	}

	/**
	 * For package "com.example.app" this gives "com.example.app.core.provider"; the application
	 * context must already exist, including when uriMatcher is initialized.
	 */
	public static String getAuthority() {
		return CommonApplication.getAppContext().getPackageName() + ".core.provider";
	}

	@Override
	public UriMatcher getUriMatcher() {
		return uriMatcher;
	}

	@Override
	public boolean onCreate() {

		// Gets the shared helper instance; creation is reported as successful in every case.
		AppDatabaseHelper db = AppDatabaseHelper.getInstance(getContext());

		return true;
	}

	@Override
	public List<String> getColumnsToEncrypt() {

		// Null, not an empty list, is returned.
		List<String> columnsToEncrypt = null;

		return columnsToEncrypt;
	}

	@Override
	public WriteResult insertRows(Uri uri, int matchCode, SQLiteDatabase db,
			ContentValues values, List<Uri> pendingNotifications) {

		// Only a default branch exists, so any match code throws.
		switch (matchCode) {

		default:
			throw new UnsupportedOperationException("UnKonwn Uri : " + uri);
		}
	}

	@Override
	public QueryBuilder getDeleteHandler(Uri uri, int matchCode) {

		// No case configures the builder, so it is returned with no conditions set.
		QueryBuilder builder = new QueryBuilder();
		switch (matchCode) {
		default:
			break;
		}

		return builder;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		default:
			throw new UnsupportedOperationException("UnKonwn Uri : " + uri);
		}
	}

	@Override
	public QueryBuilder getQueryHandler(Uri uri, int matchCode) {
		QueryBuilder builder = new QueryBuilder();
		switch (matchCode) {

		default:
			break;
		}
		// Null is returned for every match code.
		return null;
	}

	@Override
	public int updateRows(Uri uri, int matchCode, SQLiteDatabase db,
			ContentValues values, String where, String[] whereArgs,
			List<Uri> pendingNotifications) {
		switch (matchCode) {
		default:
			throw new UnsupportedOperationException("UnKonwn Uri : " + uri);
		}
	}
}
