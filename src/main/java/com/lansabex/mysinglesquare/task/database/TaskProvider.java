/*
 * Content provider for the pims_task_all_info table, built on BaseContentProvider's per-operation
 * hooks, with match code 100 the only path URI_MATCHER registers. Inserts go through insertValues,
 * which falls back to updating the row with the same task id when a constraint is violated.
 * Updates for code 100 run in a transaction in updateValues. Both operations add a URI to the
 * notify list the caller passes in. Unknown URIs are logged or thrown only after
 * AesCipherUtil.encrypt.
 */
package com.lansabex.mysinglesquare.task.database;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.provider.BaseContentProvider;

import java.util.ArrayList;
import java.util.List;

import unnamed.AesCipherUtil;
import unnamed.TaskField;
import unnamed.PimsTaskTable;
import unnamed.SqlQueryBuilder;
import unnamed.DatabaseHelperProvider;
import unnamed.Logger4;

public class TaskProvider extends BaseContentProvider {

	public static final String TAG = TaskProvider.class.getSimpleName();

	/**
	 * Built once in the static initializer through getAuthority, which needs CommonApplication's
	 * context, so the class must not be loaded before that context exists.
	 */
	public static final UriMatcher URI_MATCHER;
	/**
	 * Match code that getSelectQuery maps to a row-count subquery.
	 */
	private static final int TASKCOUNT = 10;

	public static Uri getContentUri() {
		final String authority = getAuthority();
		if (Logger4.isVerboseEnabled()) {
			Logger4.logWarning("authority : " + authority, TAG);
		}
		return Uri.parse("content://" + authority);
	}

	public static UriMatcher createUriMatcher() {
		final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		// Code 100 is the only registered path; every other URI matches NO_MATCH.
		uriMatcher.addURI(getAuthority(), "pims_task_all_info", 100);

		return uriMatcher;
	}

	public static String getAuthority() {
		return CommonApplication.getAppContext().getPackageName() + ".task.provider";
	}

	static {
		Uri.parse("content://com.lansabex.mysinglesquare.main.task.provider");
		URI_MATCHER = createUriMatcher();
	}

	@Override
	public boolean onCreate() {
		DatabaseHelperProvider.initDatabase(this.getContext());

		return false;
	}

	@Override
	public UriMatcher getUriMatcher() {
		return URI_MATCHER;
	}

	@Override
	public List<String> getCipherColumns() {
		// Builds a new list on each call with eight task columns to report for encryption: owner
		// identity fields, group, status, subject and content.
		final List<String> cipherList = new ArrayList<String>();
		cipherList.add(TaskField.TASK_OWNER_MESSENGER_ID.getValue());
		cipherList.add(TaskField.TASK_OWNER_ID.getValue());
		cipherList.add(TaskField.TASK_OWNER_EMAIL.getValue());
		cipherList.add(TaskField.TASK_OWNER_DISPLAY_NAME.getValue());
		cipherList.add(TaskField.TASK_GROUP_ID.getValue());
		cipherList.add(TaskField.TASK_STATUS.getValue());
		cipherList.add(TaskField.TASK_SUBJECT.getValue());
		cipherList.add(TaskField.TASK_CONTENT.getValue());

		return cipherList;
	}

	@Override
	public InsertResult insertRow(Uri uri, int code, SQLiteDatabase db, ContentValues values, List<Uri> notifyTargetUriList) {
		long id = -1;
		switch (code) {
		case 100:
			id = insertValues(db, values);
			// The table's content URI from PimsTaskTable, not the request URI, is queued for
			// change notification.
			Uri notifyUri = PimsTaskTable.getContentUri();
			notifyTargetUriList.add(notifyUri);

			break;

		default:
			// An unknown URI is logged only in encrypted form, and the result keeps id -1.
			Logger4.logInfo("MOP UnKnown [[[[[[[[[" + AesCipherUtil.encrypt(uri.toString()) + "]]]]]]]]]", TAG);
			break;
		}

		return new InsertResult(id, uri);
	}

	public final long insertValues(SQLiteDatabase db, ContentValues values) {
		long insertResult;

		// A closed database is only logged and the insert is still attempted. Any error other than
		// a constraint violation propagates to the caller.
		if (!db.isOpen()) {
			Logger4.logError("MOP - db is not opened", TAG);
		}

		insertResult = 0;
		try {
			// insertOrThrow is used instead of insert so a constraint violation surfaces as an
			// exception that can trigger the update fallback.
			insertResult = db.insertOrThrow("pims_task_all_info", null, values);
		} catch (SQLiteConstraintException sqe) {
			Logger4.logError("MOP - SQLiteConstraintException", TAG);
			final TaskField targetColumn = TaskField.TASK_ID;
			// Without a task id the conflict cannot be resolved and the result stays 0. With one,
			// the row with that task id is overwritten with all given values, and the result
			// becomes the count of updated rows rather than a row id, e.g. 1.
			if (values.containsKey(targetColumn.getValue())) {
				final String whereCondition = targetColumn.getValue() + "=?";
				String[] whereConditionValue = new String[] { values.getAsString(targetColumn.getValue()) };
				insertResult = db.update("pims_task_all_info", values, whereCondition, whereConditionValue);
			}
		}

		return insertResult;
	}

	@Override
	public int updateRows(Uri uri, int code, SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs,
			List<Uri> notifyTargetUriList) {
		int result = 0;
		switch (code) {
		case 100:
			result = updateValues(db, values, selection, selectionArgs);
			notifyTargetUriList.add(uri);
			break;

		default:
			// Other codes reuse the delete query builder, filtered by the caller's selection, to
			// run the update and notify on the request URI.
			result = getDeleteQuery(uri, code).where(selection, selectionArgs).update(db, values);
			notifyTargetUriList.add(uri);
			break;
		}

		return result;
	}

	public final int updateValues(SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs) {
		int result = -1;

		// The update runs in its own transaction. Any exception is logged and swallowed, leaving
		// the result at -1, and endTransaction rolls back because setTransactionSuccessful was
		// never reached.
		db.beginTransaction();
		try {
			result = db.update("pims_task_all_info", values, selection, selectionArgs);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger4.logError("MOP - db Exception", TAG);
		} finally {
			db.endTransaction();
		}

		return result;
	}

	@Override
	public String getType(Uri uri) {
		URI_MATCHER.match(uri);
		// Every URI, matched or not, ends in UnsupportedOperationException with the URI encrypted
		// in the message; the match result is not used.
		throw new UnsupportedOperationException("MOP UnKnown [[[[[[[[[" + AesCipherUtil.encrypt(uri.toString()) + "]]]]]]]]]");
	}

	@Override
	public SqlQueryBuilder getSelectQuery(Uri uri, int code) {
		SqlQueryBuilder queryBuilder = new SqlQueryBuilder();
		switch (code) {
		case 100:
			// The table is wrapped as a subquery, so selections apply to a derived table; an
			// unknown code returns null instead of a builder.
			queryBuilder.setTable("(SELECT * FROM pims_task_all_info)");
			break;

		case TASKCOUNT:
			queryBuilder.setTable("(SELECT COUNT(*) FROM pims_task_all_info)");
			break;
		default:
			queryBuilder = null;
			break;
		}

		return queryBuilder;

	}

	@Override
	public SqlQueryBuilder getDeleteQuery(Uri uri, int code) {
		// Unlike getSelectQuery, an unknown code here still returns a builder, with no table set.
		final SqlQueryBuilder queryBuilder = new SqlQueryBuilder();
		switch (code) {
		case 100:
			queryBuilder.setTable("pims_task_all_info");
			break;

		default:
			break;
		}
		return queryBuilder;
	}

}
