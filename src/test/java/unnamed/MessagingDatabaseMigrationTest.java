/*
 * Builds the messaging tables in an in-memory SQLite database through MessagingDatabaseMigration
 * and inspects the schema and rows directly. Each test gets a new database, created in setUp and
 * closed in tearDown. One test checks that expected tables and columns exist. The other checks
 * that a row stored before an upgrade survives it with the new column filled and the version
 * recorded.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.common.CommonApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The messaging module's part of squareformysingle.db: its tables as a fresh install makes them
 * (create, then upgrade from version 1 as DatabaseHelperProvider does), and an upgrade that keeps
 * the rows already stored.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingDatabaseMigrationTest {
    private SQLiteDatabase db;
    private final MessagingDatabaseMigration migration = new MessagingDatabaseMigration();

    @Before
    public void setUp() {
        // Sets the shared application context before anything in the test runs.
        CommonApplication.applicationContext = ApplicationProvider.getApplicationContext();
        // Clears the cached MessagingModule instance so that state left by an earlier test in the
        // same run does not carry into this one.
        MessagingModule.clearInstance();
        // A null path gives an in-memory database, so no file outlives the test and every test
        // starts empty.
        db = SQLiteDatabase.create(null);
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void aFreshInstallHasEveryTableWithTheLatestColumns() {
        migration.onCreateTables(db);
        migration.onUpgradeDatabase(db, 1, true);

        // sqlite_master has one row per schema object, and its "name" column holds the table name
        // here. containsAll passes even when other tables exist too.
        assertTrue(names(db, "SELECT name FROM sqlite_master WHERE type='table'").containsAll(Arrays.asList(
                "chatroom", "chat_msg", "chatroom_memb", "fav_chatroom", "chatroom_notice", "important_msg", "chat_my_feed_msg")));
        assertTrue(names(db, "PRAGMA table_info(chatroom)").containsAll(Arrays.asList(ChatroomField.TITLE_NICKNAME.getValue(),
                ChatroomField.PROFILE_INFO.getValue(), ChatroomField.OLDEST_MSG_TYPE.getValue())));
        assertTrue(names(db, "PRAGMA table_info(chat_msg)").containsAll(Arrays.asList(ChatMessageKey.MENTIONED_IDS.getValue(),
                ChatMessageKey.REACTION_DATA.getValue(), ChatMessageKey.FORWARDED_BY.getValue(), ChatMessageKey.ONLY_VISIBLE_USER_ID.getValue())));
    }

    @Test
    public void anUpgradeKeepsTheStoredRoomsAndRecordsTheNewVersion() {
        migration.onCreateTables(db);
        ContentValues room = new ContentValues();
        room.put(ChatroomField.CLIENT_CHATROOM_ID.getValue(), 7);
        room.put(ChatroomField.SERVER_CHATROOM_ID.getValue(), 9007L);
        room.put(ChatroomField.TITLE_NAME.getValue(), "team");
        room.put(ChatroomField.TYPE_CODE.getValue(), 1);
        db.insertOrThrow("chatroom", null, room);

        // The upgrade starts from stored version 2, over the chatroom row inserted just above.
        migration.onUpgradeDatabase(db, 2, true);
        migration.shouldRunMigration();

        try (Cursor c = db.rawQuery("SELECT " + ChatroomField.TITLE_NAME.getValue() + ", " + ChatroomField.OLDEST_MSG_TYPE.getValue()
                + " FROM chatroom WHERE " + ChatroomField.CLIENT_CHATROOM_ID.getValue() + " = 7", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("team", c.getString(0));
            // The column that the upgrade adds must read 0 for a row stored before it. SQLite
            // cursors also return 0 from getInt for NULL.
            assertEquals(0, c.getInt(1));
        }
        assertEquals(12, migration.getDbVersion());
    }

    private static Set<String> names(SQLiteDatabase db, String sql) {
        Set<String> names = new HashSet<>();
        try (Cursor c = db.rawQuery(sql, null)) {
            int index = c.getColumnIndex("name");
            while (c.moveToNext()) {
                names.add(c.getString(index));
            }
        }
        return names;
    }
}
