/*
 * Content provider for the channel-message media table and the two emoticon tables, built on
 * TeamsBaseContentProvider. Every URI code comes from a MediaTable constant, so matching, MIME
 * types and table names all follow that enum. Queries and deletes get a QueryBuilder naming the
 * table, inserts write directly through SQLiteDatabase, and updates reuse the delete builder. The
 * base class is given the download path column to encrypt.
 */
package com.lansabex.teams.media.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import com.lansabex.teams.core.provider.TeamsBaseContentProvider;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppDatabaseHelper;
import unnamed.ChannelMsgMediaColumn;
import unnamed.ChannelMsgMediaTable;
import unnamed.EmoticonDetailTable;
import unnamed.EmoticonSetTable2;
import unnamed.Logger2;
import unnamed.MediaTable;
import unnamed.QueryBuilder;

public class MediaProvider extends TeamsBaseContentProvider{
	/**
	 * Built once when the class loads, with one path per MediaTable constant, where the path is
	 * the table name itself.
	 */
	public static final UriMatcher uriMatcher = buildUriMatcher();

	public static final UriMatcher buildUriMatcher() {	
		final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		final String authority = MediaTable.getAuthority();
		for (MediaTable table : MediaTable.values()) {
			matcher.addURI(authority, table.getTableName(), table.getCode());
		}
		return matcher;
	}

	@Override
	public List<String> getColumnsToEncrypt() {
		ArrayList<String> columns = new ArrayList<String>();
		columns.add(ChannelMsgMediaColumn.DOWNLOAD_PATH.getColumnName());
		return columns;
	}

    @Override
    public UriMatcher getUriMatcher() {
        return uriMatcher;
    }

	@Override
	public QueryBuilder getDeleteHandler(Uri uri, int uriCode) {
		QueryBuilder builder = new QueryBuilder();
		MediaTable table = MediaTable.fromCode(uriCode);
		// An unknown code yields a builder with no table set, not null.
		if (table == null) {
			return builder;
		}
		
		switch (table) {
		case CHANNEL_MESSAGE_MEDIA:
			return builder.table("channel_msg_media");
		case EMOTICON_SET:
			return builder.table("emoticon_set");
		case EMOTICON_DETAIL:
			return builder.table("emoticon_detail_table");
		}
		return builder;
	}

	@Override
	public String getType(Uri uri) {
		// Unmatched URIs give NO_MATCH, which maps to no table, so getType throws instead of
		// returning null.
		final MediaTable table = MediaTable.fromCode(uriMatcher.match(uri));
		if (table == null) {
			throw new UnsupportedOperationException("UnKonwn Uri : " + uri);
		}
		return table.getMimeType();
	}

	@Override
	public QueryBuilder getQueryHandler(Uri uri, int uriCode) {
		QueryBuilder builder = new QueryBuilder();
		MediaTable table = MediaTable.fromCode(uriCode);
		if (table == null) {
			return builder;
		}
		
		switch (table) {
		case CHANNEL_MESSAGE_MEDIA:
			return builder.table("channel_msg_media");
		case EMOTICON_SET:
			return builder.table("emoticon_set");
		case EMOTICON_DETAIL:
			return builder.table("emoticon_detail_table");
		}
		return builder;
	}

	@Override
	public WriteResult insertRows(Uri uri, int uriCode, SQLiteDatabase db, ContentValues values,
			List<Uri> notificationUris) {
		long id = -1;
		MediaTable table = MediaTable.fromCode(uriCode);
		if (table == null) {
			Logger2.logTrace("insertOperator(), Unknown Uri for matching : " + uri.toString(), "MediaProvider");
			return new WriteResult(id, uri);
		}
				
		switch(table){
		case CHANNEL_MESSAGE_MEDIA:
			// insertOrThrow raises SQLException on failure rather than returning -1, so the caller
			// sees the error.
			id = db.insertOrThrow(ChannelMsgMediaTable.getTableName(), null, values);
			notificationUris.add(uri);
			break;
		case EMOTICON_SET:
			id = db.insertOrThrow(EmoticonSetTable2.getTableName(), null, values);
			notificationUris.add(uri);
			break;
		case EMOTICON_DETAIL:
			id = db.insertOrThrow(EmoticonDetailTable.getTableName(), null, values);
			notificationUris.add(uri);
			break;
		// Reached by MediaTable constants not named above. The id stays -1 and the contacts
		// authority URI is notified in place of the request URI.
		default:
			notificationUris.add(ContactsContract.AUTHORITY_URI);
			Logger2.logTrace("Unknown Uri : " + uri.toString(), "MediaProvider");
			break;		 
		}
		return new WriteResult(id, uri);
	}

	@Override
	public int updateRows(Uri uri, int uriCode, SQLiteDatabase db, ContentValues values, String selection,
			String[] selectionArgs, List<Uri> notificationUris) {
		int affected = 0;
		
		// Updates borrow the delete builder only for its table name. An unknown code leaves the
		// builder without a table, and the request URI is notified either way.
		QueryBuilder builder = getDeleteHandler(uri, uriCode);
		affected = builder.where(selection, selectionArgs).update(db, values);
		notificationUris.add(uri);
		return affected;
		
	}

	@Override
	public boolean onCreate() {
		// Obtains the shared database helper at startup, and always reports success.
		AppDatabaseHelper.getInstance(getContext());
		return true;
	}

}
