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

    private static final String NETWORK_KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff0102030405060708090a0b0c0d0e0f10";
    private static final String AUTH_KEY = "ffeeddccbbaa99887766554433221100ffeeddccbbaa998877665544332211000f0e0d0c0b0a09080706050403020100";

    private MessagingServer server;

    @Before
    public void setUp() throws Exception {
        server = new MessagingServer(0, NETWORK_KEY, AUTH_KEY, null);
        server.start();

        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_MESSAGE_ADDRESS1, "127.0.0.1");
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_MESSAGE_PORT1, server.getPort());
        MessageServerAddressMgr.getInstance().updateCurrentServer();

        SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_MESSAGING_KEY_ENC, NETWORK_KEY);
        SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_MESSAGING_KEY_CHANNEL_AUTH, AUTH_KEY);
        CryptoKeyManager.clearInstance();
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, 11L);
        SecurityPreferences2.getInstance().putValue(ConfigKey.DEVICE_ID, 1L);
        SecurityPreferences2.getInstance().putValue(ConfigKey.TOKEN_TYPE, "bearer");
        SecurityPreferences2.getInstance().putValue(ConfigKey.ACCESS_TOKEN, "token-11");

        // the stand-in runs with --plain
        BlueTcpProxyControl.getInstance().mTcpConnectionManager.setUseSSL(false);
        // tests in one JVM share the app's database: start from a fresh install's
        MessagingTestDatabase.openFresh(CommonApplication.getAppContext());
        MessagingTestRoom.storeProfiles(11L, 22L);
    }

    @After
    public void tearDown() throws Exception {
        BlueTcpProxyControl.getInstance().stop();
        server.stop();
        // the preference caches are static: leave no signed-in user, keys or server address to later tests
        SecurityPreferences2.getInstance().clearAll();
        SecurityPreferences.getInstance().removeValue(PreferenceKey4.PREF_MESSAGING_KEY_ENC);
        SecurityPreferences.getInstance().removeValue(PreferenceKey4.PREF_MESSAGING_KEY_CHANNEL_AUTH);
        CryptoKeyManager.clearInstance();
        PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_MESSAGE_ADDRESS1);
        PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_MESSAGE_PORT1);
        MessageServerAddressMgr.getInstance().updateCurrentServer();
        // the scheduler keeps its room queues in a static instance
        MessageSendScheduler.resetInstance();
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
