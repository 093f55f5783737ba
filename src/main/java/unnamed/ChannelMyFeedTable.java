/*
 * Defines and creates the channel my-feed table. createTable builds one CREATE TABLE statement
 * from the MessageField keys and runs it on the given database, and contentUri is the provider
 * route for reaching the table. The message id is the only primary key column, so SQLite refuses a
 * second row with the same message id unless the insert asks for replacement.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lansabex.teams.workspace.provider.WorkspaceProvider;

/**
 * The channel my-feed table: mentions and replies to my messages, one row per channel message,
 * with the columns of MessageField.
 */
public class ChannelMyFeedTable {

    private static final String TABLE_CHANNEL_MY_FEED_MESSAGE = "channel_my_feed_msg";

    /**
     * Built once, when the class loads, from the provider's route.
     */
    public static final Uri contentUri = WorkspaceProvider.UriRoute.CHANNEL_MY_FEED.buildUri();

    /**
     * Returns true only if the statement ran. IF NOT EXISTS leaves an existing table as it is.
     */
    public static boolean createTable(SQLiteDatabase db) {
        // The reply, mention and reaction flags are NOT NULL with default 0, so an insert that
        // omits them stores 0. MULTI_CHILD_CNT also defaults to 0 but accepts an explicit null.
        String createTableMyFeed = StringUtils.concat(
                "CREATE TABLE IF NOT EXISTS ",
                TABLE_CHANNEL_MY_FEED_MESSAGE,
                " ( ",
                MessageField.MESSAGE_ID.getKey(), " INTEGER NOT NULL, ",
                MessageField.SERVER_CHANNEL_ID.getKey(), " INTEGER, ",
                MessageField.CLIENT_CHANNEL_ID.getKey(), " INTEGER, ",
                MessageField.WORKSPACE_ID.getKey(), " INTEGER, ",
                MessageField.SENDER.getKey(), " INTEGER, ",
                MessageField.IS_REPLY.getKey(), " INTEGER NOT NULL DEFAULT 0, ",
                MessageField.PARENT_MSG_ID.getKey(), " INTEGER, ",
                MessageField.PARENT_TIME.getKey(), " INTEGER, ",
                MessageField.PARENT_SENDER_ID.getKey(), " INTEGER, ",
                MessageField.MESSAGE.getKey(), " TEXT, ",
                MessageField.MESSAGE_TIME.getKey(), " INTEGER, ",
                MessageField.IS_MENTIONED.getKey(), " INTEGER NOT NULL DEFAULT 0, ",
                MessageField.IS_REACTION.getKey(), " INTEGER NOT NULL DEFAULT 0, ",
                MessageField.MY_FEED_TYPE.getKey(), " INTEGER, ",
                MessageField.MESSAGE_TYPE.getKey(), " TEXT, ",
                MessageField.MY_FEED_KEY.getKey(), " INTEGER, ",
                MessageField.MULTI_CHILD_CNT.getKey(), " INTEGER DEFAULT 0, ",
                "PRIMARY KEY ( ", MessageField.MESSAGE_ID.getKey(), " )",
                ");"
        );

        try {
            db.execSQL(createTableMyFeed);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static String getTableName() {
        return TABLE_CHANNEL_MY_FEED_MESSAGE;
    }
}
