package unnamed;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.HandlerThread;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.tcp.MessageServerAddressMgr;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueServerResultCodeConst;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.teams.core.module.messaging.RecallState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import stubs.messaging.MessagingServer;

/**
 * Recall of a sent text through the messaging module: the RecallMessageRequest goes over the app's
 * TCP layer to the message server stand-in, and the reply marks the message recalled; a recall that
 * the server refuses because it does not have the room marks the room destructed instead.
 */
@RunWith(RobolectricTestRunner.class)
public class RecallMessageTask2Test {

    private static final String NETWORK_KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff0102030405060708090a0b0c0d0e0f10";
    private static final String AUTH_KEY = "ffeeddccbbaa99887766554433221100ffeeddccbbaa998877665544332211000f0e0d0c0b0a09080706050403020100";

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
    public void recalledTextIsMarkedRecalled() throws Exception {
        MessagingTestRoom room = MessagingTestRoom.openWith(22L);
        MessageKey text = room.sendText("sent by mistake", 22L);

        BlueTcpResponseContext recalled = recall(room, text);

        assertEquals(BlueTcpResponseContext.TcpTaskResult.SUCCESS, recalled.getResultSummary().getTcpTaskResult());
        assertEquals(RecallState.RECALL_SUCCESS.getCode(), MessagingTestRoom.messageColumn(text.getMessageId(), ChatMessageKey.RECALL));
    }

    @Test
    public void recallInRoomThatTheServerDoesNotHaveMarksTheRoomDestructed() throws Exception {
        MessagingTestRoom room = MessagingTestRoom.openWith(22L);
        MessageKey text = room.sendText("sent by mistake", 22L);

        // the app is moved to another message server, which does not have the room
        server.stop();
        server = new MessagingServer(0, NETWORK_KEY, AUTH_KEY, null);
        server.start();
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_MESSAGE_PORT1, server.getPort());
        MessageServerAddressMgr.getInstance().updateCurrentServer();
        // the app notices the lost connection (and connects afresh for the next request)
        MessagingTestRoom.waitFor(() -> BlueTcpProxyControl.getInstance().checkConnect() ? 0 : 1);

        BlueTcpResponseContext refused = recall(room, text);

        assertEquals(BlueTcpResponseContext.TcpTaskResult.RECEIVE_SERVER_ERROR, refused.getResultSummary().getTcpTaskResult());
        assertEquals(BlueServerResultCodeConst.CHATROOM_NOT_EXIST.getValue(), refused.getResultSummary().getResultCode());
        assertEquals(RecallState.UNDEFINED.getCode(), MessagingTestRoom.messageColumn(text.getMessageId(), ChatMessageKey.RECALL));
        assertEquals(ChatroomStatus.DESTRUCTED, ChatroomQueries.getStatus(CommonApplication.getAppContext().getContentResolver(),
                room.room.getClientChatroomId()));
    }

    /** The recall of the message bubble's menu (TextBubbleContextMenuHandler.recallMessageWithCallback). */
    private BlueTcpResponseContext recall(MessagingTestRoom room, MessageKey text) throws Exception {
        long sentTime = MessagingTestRoom.messageColumn(text.getMessageId(), ChatMessageKey.RECEIVE_TIME);
        return ModuleManager.getInstance().getMessagingModule().requestRecallMessage(handler, 5, room.room.getClientChatroomId(),
                room.serverChatroomId, ChatroomType.ONETOONE, text.getMessageId(), sentTime).get(40, TimeUnit.SECONDS);
    }
}
