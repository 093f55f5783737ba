package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatMemberListTest {

    @Test
    public void aSystemNoticeSurvivesTheJsonItIsStoredAs() {
        // A disband notice is stored in the message table as the JSON of a member list; reading
        // it back gives the same kind of notice.
        ChatMemberList stored = new ChatMemberList();
        stored.addMember(new ChatMessage.ChatroomDestroyedByMigrationNoti());
        String json = stored.toJsonString();

        ChatMemberList read = new ChatMemberList(json);
        assertEquals(1, read.getMembers().size());
        assertTrue(read.getMembers().get(0) instanceof ChatMessage.ChatroomDestroyedByMigrationNoti);
        assertTrue(((ChatMessage.ChatroomDestroyedByMigrationNoti) read.getMembers().get(0)).isKeySendNoti());
        assertEquals(json, read.toJsonString());
    }
}
