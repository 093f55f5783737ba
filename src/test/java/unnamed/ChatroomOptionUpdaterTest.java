/*
 * Robolectric tests of ChatroomOptionUpdater against the messaging database, reached only through
 * the ContentResolver. setUp stores two user profiles, gets the client chat room id for server
 * room 7001 and adds user 301 to that room as a member. One test checks that option updates merge
 * and that a fixed title stops the title being rebuilt from members; the other follows the video
 * chat flag kept in CHATROOM_R1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Updates of a chat room row through the messaging provider: options, title, video chat state.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatroomOptionUpdaterTest {
    private ContentResolver resolver;
    private long clientId;

    @Before
    public void setUp() {
        Context context = ApplicationProvider.getApplicationContext();
        // The database is opened again before the resolver is used, so every test starts from the
        // same seeded rows.
        MessagingTestDatabase.openFresh(context);
        resolver = context.getContentResolver();
        // my own profile (no lifecycle module in this test: my user id reads as 0)
        ContentValues me = new ContentValues();
        me.put(UserProfileField.ID.getValue(), 0);
        me.put(UserProfileField.LOCAL_NAME.getValue(), "Me");
        me.put(UserProfileField.GLOBAL_NAME.getValue(), "Me EN");
        me.put(UserProfileField.DIVISION.getValue(), "R&D");
        me.put(UserProfileField.COMPANY.getValue(), "Lansabex");
        me.put(UserProfileField.POSITION.getValue(), "Engineer");
        me.put(UserProfileField.CHARGE.getValue(), "");
        resolver.insert(UserTable.getContentUri(), me);
        ContentValues user = new ContentValues();
        user.put(UserProfileField.ID.getValue(), 301);
        user.put(UserProfileField.LOCAL_NAME.getValue(), "Park");
        user.put(UserProfileField.GLOBAL_NAME.getValue(), "Park EN");
        user.put(UserProfileField.DIVISION.getValue(), "R&D");
        user.put(UserProfileField.COMPANY.getValue(), "Lansabex");
        user.put(UserProfileField.POSITION.getValue(), "Engineer");
        user.put(UserProfileField.CHARGE.getValue(), "");
        resolver.insert(UserTable.getContentUri(), user);
        // The id must be known before the member row below, which refers to it; both tests address
        // the room only through this field.
        clientId = ChatroomQueries.findClientChatroomId(resolver, 7001L, true);
        ContentValues member = new ContentValues();
        member.put(ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), clientId);
        // Person 301 is the profile stored above with local name "Park", which is the title the
        // first test expects.
        member.put(ChatRoomMemberColumn.PERSON_ID.getColumnName(), 301);
        member.put(ChatRoomMemberColumn.TYPE.getColumnName(), 0);
        resolver.insert(ChatRoomMemberTable.CHAT_ROOM_PERSON_URI, member);
    }

    @Test
    public void optionsAreMergedAndAFixedTitleIsKept() {
        // A result of 1 matches the one room row that setUp made.
        assertEquals(1, ChatroomOptionUpdater.updateOptions(resolver, clientId, new ChannelChangedEvent().setAlertOn(false)));

        // With no fixed title yet, the refresh builds the title from the one member, giving
        // "Park".
        ChatroomEntity room = ChatroomOptionUpdater.refreshChatroomTitle(resolver, clientId, false);
        assertEquals("Park", room.getTitle());

        ContentValues title = new ContentValues();
        title.put(ChatroomField.TITLE_NAME.getValue(), "Project");
        ChatroomOptionUpdater.updateChatroom(resolver, title, clientId);
        // The title is written first and then marked fixed, so the next refresh keeps "Project"
        // rather than rebuilding "Park".
        ChatroomOptionUpdater.updateFixedTitle(resolver, clientId, true);
        room = ChatroomOptionUpdater.refreshChatroomTitle(resolver, clientId, false);

        assertEquals("Project", room.getTitle());
        ChannelChangedEvent options = ChatroomQueries.getOptionList(resolver, clientId);
        // The arguments are defaults; true here means the fixed flag was stored, and false below
        // means the alert-off option survived the later update.
        assertTrue(options.isFixedTitle(false));
        assertFalse(options.isAlertOn(true));
    }

    @Test
    public void aVideoChatIsOnUntilItEndsOrIsCancelled() {
        ChatroomOptionUpdater.updateVchatStatus(resolver, clientId, "VCHATSTART");
        assertEquals("1", chatroomR1());
        // Cancelling a started video chat returns the flag from "1" to "0".
        ChatroomOptionUpdater.updateVchatStatus(resolver, clientId, "VCHATCANCEL");
        assertEquals("0", chatroomR1());
    }

    private String chatroomR1() {
        try (android.database.Cursor c = ChatroomQueries.getChatroomCursor(resolver, clientId, (String[]) null, true)) {
            // The room row exists from setUp, so the cursor is read without checking moveToFirst.
            c.moveToFirst();
            return c.getString(c.getColumnIndexOrThrow(ChatroomField.CHATROOM_R1.getValue()));
        }
    }
}
