/*
 * Creates and upgrades the messaging database schema. shouldRunMigration records version 12 in the
 * MessagingModule preferences and returns false, and getDbVersion reads that stored value back.
 * onCreateTables builds every table for a new database. onUpgradeDatabase adds columns and tables
 * step by step according to the old version number.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class MessagingDatabaseMigration extends DatabaseMigration
{
    @Override
    public boolean shouldRunMigration()
    {
        // Every call writes 12 as the messaging database version before returning false.
        MessagingModule.getInstance().putValue(PreferenceKey3.DATABASE_VERSION_MESSAGING, 12);

        return false;
    }

    @Override
    public int getDbVersion()
    {
        // The stored value is cast to int; after shouldRunMigration has run it is 12.
        return (int)MessagingModule.getInstance().getValue(PreferenceKey3.DATABASE_VERSION_MESSAGING);
    }

    @Override
    public boolean onCreateTables(SQLiteDatabase db)
    {
        Logger2.logWarning("createTables", "importmsg");

        // chatroom
        ChatroomTable.createTable(db);
        db.execSQL(ChatroomTable.CREATE_TRIGGER_SQL);

        ChatMessageUris.createTable(db);

        // chatroom member
        ChatRoomMemberTable.createTable(db);

        // favoirte
        FavChatroomTable.createTable(db);

        ChatRoomNoticeTable.createChatRoomNoticeTable(db);

        ImMessageUris.createTable(db);

        ChatMyFeedTable.createTable(db);

        // channel member search (InMemSearchSyncManager): a row per member of a channel, keyed by user and channel
        db.execSQL("CREATE TABLE IF NOT EXISTS in_mem_search_table (" + SearchColumn.WORKSPACE_ID + " INTEGER, " + SearchColumn.CHANNEL_ID + " INTEGER NOT NULL, "
                + SearchColumn.USER_ID + " INTEGER NOT NULL, " + SearchColumn.STATUS + " TEXT, " + SearchColumn.LOCAL_NAME + " TEXT, " + SearchColumn.GLOBAL_NAME + " TEXT, "
                + SearchColumn.HASH_CODE + " TEXT, PRIMARY KEY (" + SearchColumn.USER_ID + ", " + SearchColumn.CHANNEL_ID + "))");

        return true;
    }

    @Override
    public boolean onUpgradeDatabase(SQLiteDatabase db, int oldVersion, boolean alter)
    {
        Logger2.logWarning("upgradeDatabase : oldVersion : " + oldVersion, "importmsg");

        // Each step is a separate if rather than else-if, so an older database runs every later
        // step in turn: oldVersion 4 applies steps 5 through 12.
        if (oldVersion < 3)
        {
            String sql = "ALTER TABLE chatroom ADD COLUMN " + ChatroomField.TITLE_NICKNAME + " TEXT";
            db.execSQL(sql);
        }

        if (oldVersion < 4)
        {
            String mentionSql = "ALTER TABLE chat_msg ADD COLUMN " + ChatMessageKey.MENTIONED_IDS + " TEXT";
            db.execSQL(mentionSql);
        }

        if (oldVersion < 5)
        {
            String serverKeySql = "ALTER TABLE chat_msg ADD COLUMN " + ChatMessageKey.SERVER_MSY_KEY + " TEXT";
            db.execSQL(serverKeySql);

            String updatedTimeSql = "ALTER TABLE chat_msg ADD COLUMN " + ChatMessageKey.UPDATED_TIME + " INTEGER";
            db.execSQL(updatedTimeSql);

            String reactionDataSql = "ALTER TABLE chat_msg ADD COLUMN " + ChatMessageKey.REACTION_DATA + " TEXT";
            db.execSQL(reactionDataSql);
        }
        if (oldVersion < 6)
        {
            String profileInfoSql = "ALTER TABLE chatroom ADD COLUMN " + ChatroomField.PROFILE_INFO + " TEXT";
            db.execSQL(profileInfoSql);
        }

        // Steps 7–12 are guarded: a failing ALTER, such as adding a column that already exists, is
        // logged and skips the remaining guarded steps, while failures in steps 3–6 propagate to
        // the caller.
        try
        {
            if (oldVersion < 7)
            {
                String cpaasTypeSql = "ALTER TABLE chat_msg ADD COLUMN " + ChatMessageKey.CPAAS_TYPE + " INTEGER";
                db.execSQL(cpaasTypeSql);
            }
            if (oldVersion < 8)
            {
                String multiParentMsgIdSql = "ALTER TABLE chat_msg ADD COLUMN " + ChatMessageKey.MULTI_PARENT_MSG_ID + " INTEGER";
                db.execSQL(multiParentMsgIdSql);
            }

            if (oldVersion < 9)
            {
                String oldestMessageType = "ALTER TABLE chatroom ADD COLUMN " + ChatroomField.OLDEST_MSG_TYPE + " INTEGER DEFAULT 0";
                db.execSQL(oldestMessageType);
            }

            if (oldVersion < 10)
            {
                // Databases older than 10 lack this table; onCreateTables also creates it, so new
                // and upgraded databases match.
                ChatMyFeedTable.createTable(db);
            }

            if (oldVersion < 11)
            {
                db.execSQL("ALTER TABLE chat_msg ADD COLUMN " + ChatMessageKey.ONLY_VISIBLE_USER_ID + " INTEGER");
            }

            if (oldVersion < 12)
            {
                // SQLite requires a non-null default when adding a NOT NULL column to an existing
                // table, so existing rows get '0'.
                db.execSQL("ALTER TABLE chat_msg ADD COLUMN " + ChatMessageKey.FORWARDED_BY + " TEXT NOT NULL DEFAULT '0'");
                db.execSQL("ALTER TABLE chat_msg ADD COLUMN " + ChatMessageKey.FORWARDED_BY_NAME + " TEXT");
            }
        }
        catch (Exception e)
        {
            Logger2.logError("Alter exception :: " + e, "importmsg");
        }

        return false;
    }
}
