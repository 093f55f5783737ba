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

    private static final String NETWORK_KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff0102030405060708090a0b0c0d0e0f10";
    private static final String AUTH_KEY = "ffeeddccbbaa99887766554433221100ffeeddccbbaa998877665544332211000f0e0d0c0b0a09080706050403020100";

    private MessagingServer server;
    private HandlerThread callbacks;
    private Handler handler;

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

        callbacks = new HandlerThread("test-callbacks");
        callbacks.start();
        handler = new Handler(callbacks.getLooper());
    }

    @After
    public void tearDown() throws Exception {
        callbacks.quit();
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
