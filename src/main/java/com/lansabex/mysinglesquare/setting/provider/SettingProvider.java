/*
 * Content provider for the settings module's single table, addon_services, built on
 * BaseContentProvider, whose per-operation hooks receive a match code. Only code 0, the
 * addon_services path under this package's setting authority, maps to the table. The hooks pick
 * that table for insert, select and delete; updates change nothing, and no columns are marked for
 * encryption.
 */
package com.lansabex.mysinglesquare.setting.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.provider.BaseContentProvider;

import java.util.List;

import unnamed.SqlQueryBuilder;
import unnamed.DatabaseHelperProvider;

public class SettingProvider extends BaseContentProvider {

    /**
     * Null until onCreate calls initUriMatcher, so getType needs onCreate to have run first.
     */
    public UriMatcher uriMatcher;

    @Override
    public boolean onCreate() {
        // The shared database is set up before the matcher is built from the package-based
        // authority.
        DatabaseHelperProvider.initDatabase(this.getContext());
        initUriMatcher();
        return true;
    }

    @Override
    public UriMatcher getUriMatcher() {
        return uriMatcher;
    }

    @Override
    public List<String> getCipherColumns() {
        // Returns null, not an empty list, because no column of this table is marked for
        // encryption.
        return null;
    }


    @Override
    public InsertResult insertRow(Uri uri, int code, SQLiteDatabase db, ContentValues values, List<Uri> notifyTargetUriList) {
        // For any code other than 0 nothing is inserted and the result carries -1; db.insert also
        // returns -1 when the row cannot be inserted.
        long id = -1;
        switch (code) {
            case 0:
                id = db.insert(
                        "addon_services",
                        null,
                        values
                );
                break;
            default:
                break;
        }


        return new InsertResult(id, uri);
    }

    @Override
    public int updateRows(Uri uri, int code, SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs, List<Uri> notifyTargetUriList) {

        // Updates are accepted, but they never touch the database and always report 0 rows
        // changed.
        return 0;
    }

    @Override
    public SqlQueryBuilder getDeleteQuery(Uri uri, int code) {
        SqlQueryBuilder queryBuilder = new SqlQueryBuilder();
        // An unmatched code yields a builder with no table set; getSelectQuery below behaves the
        // same way.
        switch (code) {
            case 0:
                queryBuilder.setTable("addon_services");
                break;
            default:
                break;
        }

        return queryBuilder;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 0:
                // Directory MIME type for add-on service rows; any other URI gets null.
                return "vnd.knoxmessage.cursor.dir/vnd.knoxmessage.addservice";
            default:
                return null;
        }
    }

    @Override
    public SqlQueryBuilder getSelectQuery(Uri uri, int code) {
        SqlQueryBuilder queryBuilder = new SqlQueryBuilder();
        switch (code) {
            case 0:
                queryBuilder.setTable("addon_services");
                break;
            default:
                break;
        }

        return queryBuilder;
    }

    public final void initUriMatcher() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        uriMatcher.addURI(
                getAuthority(),
                "addon_services",
                0
        );
    }

    public static String getAuthority() {
        // A package named p gives the authority p.setting.provider.
        return CommonApplication.getAppContext().getPackageName() + ".setting.provider";
    }

    public static Uri getContentUri() {
        // Base URI without a path, so it does not match in uriMatcher, which only registers the
        // addon_services path.
        return Uri.parse("content://" + getAuthority());
    }
}
