package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.network.tcp.MessageServerAddressMgr;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.teams.workspace.message.ChannelEntity;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stubs.messaging.MessagingServer;

/**
 * A channel text handed to the teams messaging module goes out through the channel message
 * scheduler over the teams TCP layer to the message server stand-in, which keeps it for the other
 * channel member; when that member signs in on the app and asks for its unread messages, the text
 * comes back to it through the app's receive path and is stored as a received, unread message.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelMessageSchedulerTest {

    private static final String NETWORK_KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff0102030405060708090a0b0c0d0e0f10";
    private static final String AUTH_KEY = "ffeeddccbbaa99887766554433221100ffeeddccbbaa998877665544332211000f0e0d0c0b0a09080706050403020100";

    private MessagingServer server;

    @Before
    public void setUp() throws Exception {
        server = new MessagingServer(0, NETWORK_KEY, AUTH_KEY, null);
        // the workspace API has made channel 700 with members 11 and 22
        server.putChannel(700L, Arrays.asList(11L, 22L));
        server.start();

        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_MESSAGE_ADDRESS1, "127.0.0.1");
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_MESSAGE_PORT1, server.getPort());
        MessageServerAddressMgr.getInstance().updateCurrentServer();
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.POLICY_SET_MEMBER_TYPE, "2");
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.POLICY_ENABLE_WORKSPACE_TAB, "Android");

        MessagingKeyStore.getInstance().put(PrefKey.PREF_MESSAGING_KEY_ENC, NETWORK_KEY);
        MessagingKeyStore.getInstance().put(PrefKey.PREF_MESSAGING_KEY_CHANNEL_AUTH, AUTH_KEY);
        CryptoKeyManager2.release();
        signIn(11L);

        // the stand-in runs with --plain
        BlueTcpProxyControl.getInstance().mTcpConnectionManager.setUseSSL(false);
    }

    @After
    public void tearDown() throws Exception {
        BlueTcpProxyControl.getInstance().stop();
        server.stop();
        // the preference caches are static: leave no signed-in user, keys or server address to later tests
        SecurityPreferences2.getInstance().clearAll();
        MessagingKeyStore.getInstance().removeValue(PrefKey.PREF_MESSAGING_KEY_ENC);
        MessagingKeyStore.getInstance().removeValue(PrefKey.PREF_MESSAGING_KEY_CHANNEL_AUTH);
        CryptoKeyManager2.release();
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_MESSAGE_ADDRESS1);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_MESSAGE_PORT1);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_SET_MEMBER_TYPE);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_ENABLE_WORKSPACE_TAB);
        MessageServerAddressMgr.getInstance().updateCurrentServer();
    }

    @Test
    public void channelTextGoesOutThroughTheSchedulerAndComesBackToTheOtherMember() throws Exception {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        ContentValues channelRow = new ContentValues();
        channelRow.put(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName(), 7L);
        channelRow.put(ChannelColumn.SERVER_CHANNEL_ID.getColumnName(), 700L);
        channelRow.put(ChannelColumn.CHANNEL_STATUS.getColumnName(), MemberState.NORMAL.getCode());
        resolver.insert(WorkspaceProvider.UriRoute.CHANNEL.buildUri(), channelRow);
        ChannelEntity channel = ChannelEntity.createWithClientId(7L).setServerChannelId(700L).setChatType(com.lansabex.teams.core.module.messaging.ChatType.GROUPCHAT);

        // 11 writes in the channel: the module stores the text and hands it to the channel scheduler
        MessageInfo2 text = MessageInfo2.forId(-1L).setContent(new MessageRecord2(MessageType.TEXT, "hello channel"));
        ModuleRegistry.getInstance().getMessagingModule().requestSendMessage(null, -1, channel, Arrays.asList(11L, 22L), text);
        assertEquals(SendStatus.SUCCESS.getCode(), waitFor(() -> {
            long status = column(resolver, text.getMessageId(), MessageColumn.STATUS_CODE);
            return status == SendStatus.SUCCESS.getCode() ? status : 0;
        }));

        // 22, the other member, signs in on the app (a device that holds the channel but not 11's own copy)
        // and asks for what was sent while it was away
        BlueTcpProxyControl.getInstance().stop();
        resolver.delete(ChannelMessageUris.baseUri, MessageColumn.MESSAGE_ID.getColumnName() + " = ?",
                new String[]{String.valueOf(text.getMessageId())});
        signIn(22L);
        HandlerThread callbacks = new HandlerThread("test-callbacks");
        callbacks.start();
        BlueTcpResponseContext unread = ModuleRegistry.getInstance().getMessagingModule()
                .requestGetAllUnreadMessages(new Handler(callbacks.getLooper()), 7).get(20, TimeUnit.SECONDS);
        callbacks.quit();
        assertEquals(BlueTcpResponseContext.TcpTaskResult.SUCCESS, unread.getResultSummary().getTcpTaskResult());

        // 11's text comes back to 22 through the app's receive path: a received message, counted unread
        assertEquals(1L, waitFor(() -> {
            try (Cursor c = resolver.query(ChannelMessageUris.baseUri, null, MessageColumn.CLIENT_CHANNEL_ID.getColumnName() + " = ? AND "
                    + MessageColumn.SENDER.getColumnName() + " = ? AND " + MessageColumn.CONTENT.getColumnName() + " = ?",
                    new String[]{"7", "11", "hello channel"}, null)) {
                return c != null ? c.getCount() : 0;
            }
        }));
        assertEquals(1L, waitFor(() -> {
            try (Cursor c = resolver.query(WorkspaceProvider.UriRoute.CHANNEL.buildUri(), null,
                    ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + " = ?", new String[]{"7"}, null)) {
                return c != null && c.moveToFirst() ? c.getLong(c.getColumnIndexOrThrow(ChannelColumn.UNREAD_MESSAGE_COUNT.getColumnName())) : 0L;
            }
        }));
    }

    private static void signIn(long userId) {
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, userId);
        SecurityPreferences2.getInstance().putValue(ConfigKey.DEVICE_ID, 1L);
        SecurityPreferences2.getInstance().putValue(ConfigKey.TOKEN_TYPE, "bearer");
        SecurityPreferences2.getInstance().putValue(ConfigKey.ACCESS_TOKEN, "token-" + userId);
    }

    private static long column(ContentResolver resolver, long messageId, MessageColumn column) {
        try (Cursor c = resolver.query(ChannelMessageUris.baseUri, null, MessageColumn.MESSAGE_ID.getColumnName() + " = ?",
                new String[]{String.valueOf(messageId)}, null)) {
            return c != null && c.moveToFirst() ? c.getLong(c.getColumnIndexOrThrow(column.getColumnName())) : 0L;
        }
    }

    private interface LongSource {
        long get() throws Exception;
    }

    /** Polls until the value is above 0 (at most 20 s), letting the paused clock run along for the app's delayed handlers. */
    private static long waitFor(LongSource source) throws Exception {
        long value = 0;
        for (int i = 0; i < 200 && value <= 0; i++) {
            value = source.get();
            if (value <= 0) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
        }
        return value;
    }
}
