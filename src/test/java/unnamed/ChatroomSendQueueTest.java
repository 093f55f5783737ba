package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.network.tcp.MessageServerAddressMgr;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import stubs.messaging.MessagingServer;

/**
 * A chat message queued in a room goes out over the app's TCP layer (channel auth first, then the
 * room creation and the ChatRequest) to the message server stand-in on 127.0.0.1, and the server's
 * ChatReply comes back through the app's receive path to the waiting request. A text sent from a
 * room through the messaging module and the send scheduler reaches the other member, whose answer
 * the server forwards back: it is stored as a received message and counted unread.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatroomSendQueueTest {

    private MessagingServer server;

    @Before
    public void setUp() throws Exception {
        server = MessagingTestRoom.startStandIn();
    }

    @After
    public void tearDown() throws Exception {
        MessagingTestRoom.stopStandIn(server);
    }

    @Test
    public void textSentFromRoomIsAnsweredByTheOtherMemberAndTheAnswerIsStoredUnread() throws Exception {
        // tests in one JVM share the app's database: start from a fresh install's
        MessagingTestDatabase.openFresh(CommonApplication.getAppContext());
        MessagingTestRoom.storeProfiles(11L, 22L);

        // I (11) open a one-to-one room with 22 and send a text: the module stores it, the send scheduler sends it
        MessagingTestRoom room = MessagingTestRoom.openWith(22L);
        room.sendText("hello 22", 22L);

        // 22 answers from a second connection of the app's TCP client, signed in as 22
        OtherMemberConnection other = new OtherMemberConnection(22L);
        try {
            other.sendText(room.serverChatroomId, 901L, "hi 11");
        } finally {
            other.close();
        }

        // the answer reaches me through the app's receive path: stored as a received message, counted unread
        assertEquals(1L, MessagingTestRoom.waitFor(room::unreadCount));
        assertEquals("hi 11", room.lastTextFrom(22L));
    }

    @Test
    public void chatMessageReachesServerAndItsReplyComesBack() throws Exception {
        HandlerThread callbacks = new HandlerThread("test-callbacks");
        callbacks.start();
        Handler handler = new Handler(callbacks.getLooper());

        ChatroomSendQueue queue = new ChatroomSendQueue(5L, ChatroomType.ONETOONE, -1L, Collections.singletonList(22L),
                "", false, "", null, "", true, "", "", "", false);

        BlueTcpResponseContext created = queue.requestCreateChatroom2(1, handler).get(20, TimeUnit.SECONDS);
        assertEquals(BlueTcpResponseContext.TcpTaskResult.SUCCESS, created.getResultSummary().getTcpTaskResult());
        long serverChatroomId = ((SSMGPB.CreateChatroomReply) created.getServerResponseContext()).getChatroomId();
        assertTrue(serverChatroomId > 0);
        queue.setServerChatroomId(serverChatroomId);

        MessageKey message = MessageKey.ofMessageId(777L).setPayload(new MessageEntity2()
                .setClientChatroomId(5L)
                .setText("hello over tcp")
                .setMessageType(MessageType.TEXT));
        BlueTcpResponseContext replied = queue.sendMessagesRequest(Collections.singletonList(message), handler, 99)
                .get(20, TimeUnit.SECONDS);

        assertEquals(BlueTcpResponseContext.TcpTaskResult.SUCCESS, replied.getResultSummary().getTcpTaskResult());
        SSMGPB.ChatReply reply = (SSMGPB.ChatReply) replied.getServerResponseContext();
        assertNotNull(reply);
        assertEquals(1000, reply.getResult().getCode());
        assertEquals(1, reply.getProcessedMessageEntriesCount());
        assertEquals(777L, reply.getProcessedMessageEntries(0).getMsgId());
        assertTrue(reply.getProcessedMessageEntries(0).getMsgKey() > 0);
        callbacks.quit();
    }
}
