package unnamed;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.HandlerThread;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ReadAckState;
import com.lansabex.mysinglesquare.core.network.tcp.MessageServerAddressMgr;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.messaging.MessagingServer;

/**
 * Reading a room (the messaging module's read request, as the chat room screen makes it when it
 * shows the messages): the other member's unread text becomes read locally, the unread count goes
 * to 0, and the ReadMessageRequest over the app's TCP layer to the message server stand-in is
 * answered, which marks the text read on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatroomReadTaskTest {

    private MessagingServer server;
    private HandlerThread callbacks;
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        server = MessagingTestRoom.startStandIn();
        // tests in one JVM share the app's database: start from a fresh install's
        MessagingTestDatabase.openFresh(CommonApplication.getAppContext());
        MessagingTestRoom.storeProfiles(11L, 22L);

        callbacks = new HandlerThread("test-callbacks");
        callbacks.start();
        handler = new Handler(callbacks.getLooper());
    }

    @After
    public void tearDown() throws Exception {
        callbacks.quit();
        MessagingTestRoom.stopStandIn(server);
    }

    @Test
    public void readingTheRoomMarksTheOtherMembersTextReadHereAndOnTheServer() throws Exception {
        MessagingTestRoom room = MessagingTestRoom.openWith(22L);
        room.sendText("hello 22", 22L);
        OtherMemberConnection other = new OtherMemberConnection(22L);
        long answerKey;
        try {
            answerKey = other.sendText(room.serverChatroomId, 901L, "hi 11");
        } finally {
            other.close();
        }
        assertEquals(1L, MessagingTestRoom.waitFor(room::unreadCount));

        ModuleManager.getInstance().getMessagingModule().requestReadMessage(handler, 4, room.room.getClientChatroomId(),
                ChatroomType.ONETOONE, true);

        // read here at once, then READ_SERVER once the server has answered the read request
        assertEquals(ReadAckState.READ_SERVER.getValue(), MessagingTestRoom.waitFor(() -> {
            long state = room.readAckOfLastFrom(22L);
            return state == ReadAckState.READ_SERVER.getValue() ? state : 0;
        }));
        assertEquals(0L, room.unreadCount());
        assertEquals(0, server.unreadCount(room.serverChatroomId, answerKey));
    }
}
