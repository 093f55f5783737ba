package unnamed;

import android.database.sqlite.SQLiteDatabase;

import static unnamed.ChannelColumn.*;

/**
 * Schema of the workspace module in the teams database: workspaces, channels, channel members,
 * channel messages, the channel my-feed and the workspace apps and their commands. The tables are
 * created on the check, as the other module migrations do; there is one schema version.
 */
public class WorkspaceDatabaseMigration extends DatabaseMigration2 {
    public final String logTag = WorkspaceDatabaseMigration.class.getSimpleName();

    private static final int SCHEMA_VERSION = 1;

    @Override
    public boolean needsMigration(SQLiteDatabase db) {
        WorkspaceContract.createTable(db);
        createChannelTable(db);
        ChannelMemberTable.createTable(db);
        ChannelMessageUris.createTable(db);
        ChannelMyFeedTable.createTable(db);
        WorkspaceAppTable.createTable(db);
        WorkspaceAppCmdTable.createTable(db);
        return true;
    }

    /**
     * The channel table, keyed by the client channel id; a server channel is found through
     * svr_ch_id. Returns false when the statement fails.
     */
    public static boolean createChannelTable(SQLiteDatabase db) {
        String sql = StringUtils.concat(
                "CREATE TABLE IF NOT EXISTS ", "channel", " ( ",
                CLIENT_CHANNEL_ID, " INTEGER PRIMARY KEY AUTOINCREMENT, ",
                SERVER_CHANNEL_ID, " INTEGER, ",
                TITLE_NAME, " TEXT, ",
                TYPE_CODE, " INTEGER, ",
                LAST_MESSAGE_ID, " INTEGER, ",
                UNREAD_MESSAGE_COUNT, " INTEGER NOT NULL DEFAULT 0, ",
                ACTIVE_MEMBER_COUNT, " INTEGER, ",
                LAST_READ_MESSAGE_ID, " INTEGER, ",
                OPTION_LIST, " TEXT, ",
                CHANNEL_STATUS, " INTEGER DEFAULT 0, ",
                PROFILE_URL, " TEXT, ",
                CREATE_TIME, " INTEGER, ",
                UPDATE_TIME, " INTEGER, ",
                CREATED_BY, " INTEGER, ",
                UPDATED_BY, " INTEGER, ",
                WORKSPACE_ID, " INTEGER, ",
                VC_STATUS_CODE, " INTEGER DEFAULT 0, ",
                VC_ABSENT_STATUS_CNT, " INTEGER DEFAULT 0, ",
                CHANNEL_OPTION, " TEXT, ",
                CHANNEL_ETC, " TEXT, ",
                CHANNEL_OWNER_USER, " INTEGER, ",
                IS_FAVORITE, " INTEGER DEFAULT 0, ",
                IS_DEFAULT, " INTEGER DEFAULT 0, ",
                IS_LEAVED, " INTEGER DEFAULT 0, ",
                IS_NOTIFICATION_ENABLED, " INTEGER DEFAULT 1, ",
                IS_MARK_FOR_LEAVE, " INTEGER DEFAULT 0, ",
                IS_DELETED, " INTEGER DEFAULT 0, ",
                CHANNEL_SECURITY_LEVEL, " TEXT DEFAULT '', ",
                CHANNEL_INTRODUCTION, " TEXT",
                ");");
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            Logger2.logException(e, WorkspaceDatabaseMigration.class.getSimpleName());
            return false;
        }
        return true;
    }

    @Override
    public int getVersion() {
        return SCHEMA_VERSION;
    }

    @Override
    public boolean migrate(SQLiteDatabase db, int version, boolean isCreate) {
        return false;
    }

    @Override
    public boolean isDestructive() {
        return false;
    }
}
