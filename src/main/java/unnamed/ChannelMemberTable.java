/*
 * Creates the local channel membership table and exposes the provider URIs for it; createTable
 * builds one CREATE TABLE statement from the ChannelMemberColumn names and runs it on the database
 * passed in.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lansabex.teams.workspace.provider.WorkspaceProvider;

public class ChannelMemberTable {

    /**
     * Content URI for channel member rows, built once when the class is initialized.
     */
    public final static Uri CONTENT_URI = WorkspaceProvider.UriRoute.CHANNEL_MEMBER.buildUri();
    /**
     * 채널 멤버 테이블 생성
     */
    public static boolean createTable(SQLiteDatabase workspaceDatabase) {
        // A second insert of the same channel and member replaces the earlier row; with SQLite
        // foreign keys enabled, deleting or changing the referenced tusr user cascades to these
        // rows.
        String createTableSql = StringUtils.concat(
                "CREATE TABLE IF NOT EXISTS ",
                "channel_memb",
                " ( ",
                ChannelMemberColumn.ID.getColumnName(), " INTEGER PRIMARY KEY, ",
                ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), " TEXT NOT NULL, ",
                ChannelMemberColumn.CHANNEL_ID.getColumnName(), " INTEGER NOT NULL, ",
                ChannelMemberColumn.WORKSPACE_ID.getColumnName(), " INTEGER NOT NULL, ",
                ChannelMemberColumn.READ_MESSAGE_TIME.getColumnName(), " INTEGER, ",
                ChannelMemberColumn.TYPE.getColumnName(), " INTEGER, ",
                ChannelMemberColumn.CHANNEL_MEMB_R1.getColumnName(), " TEXT, ",
                ChannelMemberColumn.CHANNEL_MEMB_R2.getColumnName(), " TEXT, ",
                ChannelMemberColumn.MEMBER_STATUS.getColumnName(), " TEXT, ",
                ChannelMemberColumn.MEMBER_ACCESS_START_DATE.getColumnName(), " TEXT, ",
                ChannelMemberColumn.MEMBER_ACCESS_END_DATE.getColumnName(), " TEXT, ",
                "CONSTRAINT fk_channelmember_person1 ",
                "FOREIGN KEY ( ", ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), " ) ",
                "REFERENCES ",
                "tusr",
                " ( ", UserProfileField2.ID.getValue(), " ) ",
                "ON DELETE CASCADE ",
                "ON UPDATE CASCADE, ",
                "UNIQUE( ",
                ChannelMemberColumn.CHANNEL_ID.getColumnName(), ", ",
                ChannelMemberColumn.MEMBER_USER_ID.getColumnName(),
                " ) ON CONFLICT REPLACE ",
                ");"
        );

        // IF NOT EXISTS lets repeat calls return true without altering an existing table; any SQL
        // failure returns false instead of throwing.
        try {
            workspaceDatabase.execSQL(createTableSql);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * A separate provider route from CONTENT_URI.
     */
    public static Uri getInsertMemberUri() {
        return WorkspaceProvider.UriRoute.CHANNEL_MEMBER_INSERT_MEMBER.buildUri();
    }
}
