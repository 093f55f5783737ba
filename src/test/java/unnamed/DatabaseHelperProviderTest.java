package unnamed;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.common.CommonApplication;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A fresh install: the two databases that the application opens at start, the messenger database
 * (squareformysingle.db, tables of the messaging, buddy, media, memo and task modules) and
 * knoxteams.db (tables of the teams buddy, messaging, media and workspace modules), hold every
 * table whose CREATE SQL the modules carry.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperProviderTest {

    @Test
    public void aFreshInstallCreatesEveryTableOfBothDatabases() {
        Context context = ApplicationProvider.getApplicationContext();
        CommonApplication.applicationContext = context;
        // nothing of an earlier install: no database files, no stored module versions
        DatabaseHelperProvider.instance = null;
        AppDatabaseHelper.instance = null;
        context.deleteDatabase(DatabaseHelperProvider.DATABASE_NAME);
        context.deleteDatabase("knoxteams.db");
        String[] prefFiles = new File(context.getApplicationInfo().dataDir, "shared_prefs").list();
        for (String file : prefFiles == null ? new String[0] : prefFiles) {
            context.getSharedPreferences(file.replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().commit();
        }
        // the module stores that keep the database versions, built anew over this install's files
        MessagingModule.instance = null;
        BuddyManager.instance = null;
        SecurityPreferences.instance = null;
        MemoPreferenceHolder.holder = null;
        SettingsCategory.instance = null;
        TBuddyManager.instance = null;
        TChannelProvider.instance = null;
        TMediaProvider.instance = null;
        if (SharedPrefsManager.cache != null) {
            SharedPrefsManager.cache.clear();
        }
        if (EncryptedPrefs.memoryCache != null) {
            EncryptedPrefs.memoryCache.clear();
        }

        // what GlobalApplication and TeamsApplication open at start
        SQLiteDatabase messenger = DatabaseHelperProvider.getHelper(context).getWritableDatabase();
        SQLiteDatabase teams = AppDatabaseHelper.getInstance(context).getWritableDatabase();

        assertHasTables(messenger, Arrays.asList("chatroom", "chat_msg", "chat_msg_media", "chat_my_feed_msg",
                "chatroom_memb", "chatroom_notice", "fav_chatroom", "important_msg", "usr", "ctct", "ctct_grp",
                "ctct_grp_memb", "emoticon_set", "emoticon_detail_table", "MEMO", "MEMO_FLAG", "MEMO_GROUP",
                "MEMO_TRASHCAN", "pims_task_all_info"));
        assertHasTables(teams, Arrays.asList("workspace", "channel", "channel_memb", "channel_msg", "channel_msg_media",
                "channel_my_feed_msg", "workspace_app_table", "workspace_app_cmd_table", "tusr", "ctct",
                "emoticon_set", "emoticon_detail_table"));
        // the columns that the upgrade steps add are there on a fresh install too
        assertTrue(columns(messenger, "chat_msg").toString(), columns(messenger, "chat_msg").contains(ChatMessageKey.MULTI_PARENT_MSG_ID.getValue()));
        assertTrue(columns(teams, "channel_msg").toString(), columns(teams, "channel_msg").containsAll(Arrays.asList(MessageColumn.APP_MSG_REQUESTER_ID.getColumnName(),
                MessageColumn.MULTI_PARENT_MSG_ID.getColumnName())));
        assertTrue(columns(teams, "tusr").toString(), columns(teams, "tusr").contains(UserProfileField2.IS_NECESSARY_ACCEPT.getValue()));
    }

    private static void assertHasTables(SQLiteDatabase db, List<String> expected) {
        Set<String> tables = new HashSet<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        Set<String> missing = new HashSet<>(expected);
        missing.removeAll(tables);
        assertTrue(db.getPath() + " lacks " + missing, missing.isEmpty());
    }

    private static Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> names = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            int index = c.getColumnIndex("name");
            while (c.moveToNext()) {
                names.add(c.getString(index));
            }
        }
        return names;
    }
}
