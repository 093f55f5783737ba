/*
 * Supplies the table name and the creation SQL for the workspace app command table. Its columns
 * are an integer primary key, an integer app id, and text columns for sample query, command and
 * description.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.lansabex.teams.workspace.provider.WorkspaceProvider;

public class WorkspaceAppCmdTable {
    static {
        WorkspaceProvider.UriRoute.WORKSPACE_APP_CMD.buildUri();
    }

    public static String getTableName() {
        return "workspace_app_cmd_table";
    }

    /**
     * Returns false instead of throwing when execSQL fails. Because of IF NOT EXISTS, repeated
     * calls succeed without changing an existing table.
     */
    public static boolean createTable(SQLiteDatabase db) {
        String sqlCreateTable = StringUtils.concat("CREATE TABLE IF NOT EXISTS ", "workspace_app_cmd_table", " ( ", BotCommandKey.ID.getKey(), " Integer PRIMARY KEY, ", BotCommandKey.APP_ID.getKey(), " Integer, ", BotCommandKey.SAMPLEQUERY.getKey(), " TEXT, ", BotCommandKey.COMMAND.getKey(), " TEXT, ", BotCommandKey.DESCRIPTION.getKey(), " TEXT ", ");");
        try {
            db.execSQL(sqlCreateTable);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
