package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat room queries over the messaging provider (squareformysingle.db), its tables made by the
 * messaging and buddy migrations.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatroomQueriesTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        Context context = ApplicationProvider.getApplicationContext();
        SQLiteDatabase db = MessagingTestDatabase.openFresh(context);
        // my own profile (no lifecycle module in this test: my user id reads as 0)
        db.insertOrThrow("usr", null, user(0, "Me", "Me EN"));
        db.insertOrThrow("usr", null, user(201, "Kim", "Kim EN"));
        db.insertOrThrow("usr", null, user(202, "Lee", "Lee EN"));
        resolver = context.getContentResolver();
    }

    @Test
    public void aGroupRoomIsMadeFoundByItsServerIdAndTitledByItsMembers() {
        long clientId;
        try (Cursor room = ChatroomQueries.getChatroomCursor(resolver, 5001L, ChatroomType.GROUPCHAT, true)) {
            assertTrue(room.moveToFirst());
            clientId = room.getLong(room.getColumnIndexOrThrow(ChatroomField.CLIENT_CHATROOM_ID.getValue()));
        }
        resolver.insert(ChatRoomMemberTable.CHAT_ROOM_PERSON_URI, member(clientId, 201));
        resolver.insert(ChatRoomMemberTable.CHAT_ROOM_PERSON_URI, member(clientId, 202));

        assertEquals(clientId, ChatroomQueries.findClientChatroomId(resolver, 5001L, false));
        assertEquals(ChatroomType.GROUPCHAT, ChatroomQueries.getChatroomType(resolver, clientId));
        assertEquals("Kim, Lee", ChatroomQueries.getLocalNames(resolver, clientId));
        assertEquals("Kim EN, Lee EN", ChatroomQueries.getGlobalNames(resolver, clientId));
        // no title stored: the members' names stand for it
        assertEquals("Kim, Lee", ChatroomQueries.getTitle(resolver, clientId));
        assertEquals(0L, ChatroomQueries.findClientChatroomId(resolver, 5002L, false));
    }

    @Test
    public void unreadAndMissedCallCountsAreKeptPerRoom() {
        long clientId = ChatroomQueries.findClientChatroomId(resolver, 6001L, true);
        assertTrue(clientId > 0);

        ChatroomQueries.addUnreadCount(resolver, clientId, 3);
        ChatroomQueries.updateUnreadCount(resolver, clientId, -1);
        assertEquals(2, ChatroomQueries.countUnreadMessages(resolver));
        assertEquals(clientId, ChatroomQueries.getIdOfLastUnreadChatRoom(resolver));
        assertEquals(1, ChatroomQueries.resetUnreadMessageCount(resolver, clientId));
        assertEquals(0, ChatroomQueries.countChatRoomsWithUnreadMsg(resolver));

        ChatroomQueries.incrementRecvCount(resolver, clientId);
        ChatroomQueries.updateAbsenceCount(resolver, clientId);
        assertEquals(2, ChatroomQueries.getRecvCount(resolver, clientId));
        assertEquals(2, ChatroomQueries.countAbsenceVchat(resolver));
        ChatroomQueries.resetRecvCount(resolver, clientId);
        assertEquals(0, ChatroomQueries.getAbsenceCount(resolver, clientId));
    }

    private static ContentValues user(long id, String localName, String globalName) {
        ContentValues values = new ContentValues();
        values.put(UserProfileField.ID.getValue(), id);
        values.put(UserProfileField.LOCAL_NAME.getValue(), localName);
        values.put(UserProfileField.GLOBAL_NAME.getValue(), globalName);
        values.put(UserProfileField.DIVISION.getValue(), "R&D");
        values.put(UserProfileField.COMPANY.getValue(), "Lansabex");
        values.put(UserProfileField.POSITION.getValue(), "Engineer");
        values.put(UserProfileField.CHARGE.getValue(), "");
        return values;
    }

    private static ContentValues member(long clientChatroomId, long userId) {
        ContentValues values = new ContentValues();
        values.put(ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), clientChatroomId);
        values.put(ChatRoomMemberColumn.PERSON_ID.getColumnName(), userId);
        values.put(ChatRoomMemberColumn.TYPE.getColumnName(), 0);
        values.put(ChatRoomMemberColumn.READ_MESSAGE_TIME.getColumnName(), 0L);
        return values;
    }
}
