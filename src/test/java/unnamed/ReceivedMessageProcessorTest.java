package unnamed;

import static org.junit.Assert.assertTrue;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.network.tcp.MessageServerAddressMgr;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.messaging.MessagingServer;

/**
 * A read receipt: when the other member reads my text (its ReadMessageRequest through the app's TCP
 * client), the message server stand-in sends me a READ_ACK, and the app's receive path
 * (ForwardOnlineMessageTask -> ReceivedMessageProcessor.processWatermark) moves that member's read
 * watermark in the room past my text.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivedMessageProcessorTest {

    private MessagingServer server;

    @Before
    public void setUp() throws Exception {
        server = MessagingTestRoom.startStandIn();
        // tests in one JVM share the app's database: start from a fresh install's
        MessagingTestDatabase.openFresh(CommonApplication.getAppContext());
        MessagingTestRoom.storeProfiles(11L, 22L);
    }

    @After
    public void tearDown() throws Exception {
        MessagingTestRoom.stopStandIn(server);
    }

    @Test
    public void theOtherMembersReadComesBackAsItsReadWatermark() throws Exception {
        MessagingTestRoom room = MessagingTestRoom.openWith(22L);
        MessageKey text = room.sendText("hello 22", 22L);
        long sentTime = MessagingTestRoom.messageColumn(text.getMessageId(), ChatMessageKey.RECEIVE_TIME);

        OtherMemberConnection other = new OtherMemberConnection(22L);
        try {
            other.readUpTo(room.serverChatroomId, MessagingTestRoom.messageColumn(text.getMessageId(), ChatMessageKey.SERVER_MSY_KEY));
        } finally {
            other.close();
        }

        long readTime = MessagingTestRoom.waitFor(() -> room.readTimeOf(22L));
        assertTrue("read up to " + readTime + ", sent at " + sentTime, readTime >= sentTime);
    }
}
