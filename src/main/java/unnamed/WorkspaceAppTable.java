/*
 * Holds the SQLite table name for workspace apps and creates that table with id, thumbnail URL,
 * name and description columns.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.lansabex.teams.workspace.provider.WorkspaceProvider;

public class WorkspaceAppTable {

    static {
        WorkspaceProvider.UriRoute.WORKSPACE_APP.buildUri();
    }

    private static final String TABLE_NAME = "workspace_app_table";

    public static String getTableName() {
        return TABLE_NAME;
    }

    /**
     * IF NOT EXISTS makes repeat calls harmless. INTEGER PRIMARY KEY lets SQLite assign the id
     * when it is omitted, and thumbnail and name must be non-null. Any exception from execSQL is
     * caught and reported only as false.
     */
    public static boolean createTable(SQLiteDatabase db) {
        String sql = StringUtils.concat(
                "CREATE TABLE IF NOT EXISTS ", TABLE_NAME, " ( ",
                WorkspaceAppColumn.ID.getColumnName(), " INTEGER PRIMARY KEY, ",
                WorkspaceAppColumn.THUMBNAIL_URL.getColumnName(), " TEXT NOT NULL, ",
                WorkspaceAppColumn.NAME.getColumnName(), " TEXT NOT NULL, ",
                WorkspaceAppColumn.DESCRIPTION.getColumnName(), " TEXT );"
        );

        try {
            db.execSQL(sql);
            return true;
        } catch (Exception e) {}

        return false;
    }
}
