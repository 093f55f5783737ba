package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.savedmsg.view.SavedMessagesActivity;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;
import com.lansabex.teams.core.network.tcp.MessageServerAddressMgr;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.workspace.message.ChannelEntity;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubs.messaging.MessagingServer;

/**
 * A reply on the channel screen: a tap on a message opens its thread (ChannelThreadFragment over
 * the channel), the reply typed there goes out through the thread's input and the channel
 * scheduler with the message as its parent, and the other member gets it as a reply to that
 * message.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelThreadFragmentTest {

    private static final String NETWORK_KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff0102030405060708090a0b0c0d0e0f10";
    private static final String AUTH_KEY = "ffeeddccbbaa99887766554433221100ffeeddccbbaa998877665544332211000f0e0d0c0b0a09080706050403020100";
    private static final long CLIENT_CHANNEL = 9L;
    private static final long SERVER_CHANNEL = 900L;

    private MessagingServer server;
    private ActivityController<FragmentActivity> screen;

    @Before
    public void setUp() throws Exception {
        server = new MessagingServer(0, NETWORK_KEY, AUTH_KEY, null);
        server.putChannel(SERVER_CHANNEL, Arrays.asList(11L, 22L));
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
        BlueTcpProxyControl.getInstance().mTcpConnectionManager.setUseSSL(false);
        BuddyManager.getInstance().putValue(PrefKey3.PREF_EMOTICON_TAB_SETNUMID, "100#basic|");
        BuddyManager.getInstance().putValue(PrefKey3.PREF_EMOTICON_TAB_ID, "basic|");
        BuddyManager.getInstance().putValue(PrefKey3.PREF_DOWNLOAD_EMOTICON_ID, "");
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            // the channel screen's bus subscriber goes with it
            screen.pause().stop().destroy();
        }
        BlueTcpProxyControl.getInstance().stop();
        server.stop();
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        resolver.delete(ChannelMessageUris.baseUri, MessageColumn.CLIENT_CHANNEL_ID.getColumnName() + "=?",
                new String[]{String.valueOf(CLIENT_CHANNEL)});
        resolver.delete(WorkspaceProvider.UriRoute.CHANNEL.buildUri(), ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + "=?",
                new String[]{String.valueOf(CLIENT_CHANNEL)});
        SecurityPreferences2.getInstance().clearAll();
        // the click guard is static and its reset runs on this test's looper
        ClickGuard.setBusy(false);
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
    public void aReplyInAThreadReachesTheOtherMemberUnderItsParent() throws Exception {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        ContentValues channelRow = new ContentValues();
        channelRow.put(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName(), CLIENT_CHANNEL);
        channelRow.put(ChannelColumn.SERVER_CHANNEL_ID.getColumnName(), SERVER_CHANNEL);
        channelRow.put(ChannelColumn.TITLE_NAME.getColumnName(), "General");
        channelRow.put(ChannelColumn.WORKSPACE_ID.getColumnName(), 12L);
        channelRow.put(ChannelColumn.TYPE_CODE.getColumnName(), 1);
        channelRow.put(ChannelColumn.CHANNEL_STATUS.getColumnName(), MemberState.NORMAL.getCode());
        resolver.insert(WorkspaceProvider.UriRoute.CHANNEL.buildUri(), channelRow);

        // 11 has asked something in the channel
        MessageInfo2 question = MessageInfo2.forId(-1L).setContent(new MessageRecord2(MessageType.TEXT, "Who takes the minutes?"));
        ModuleRegistry.getInstance().getMessagingModule().requestSendMessage(null, -1,
                ChannelEntity.createWithClientId(CLIENT_CHANNEL).setServerChannelId(SERVER_CHANNEL).setChatType(ChatType.GROUPCHAT),
                Arrays.asList(11L, 22L), question);
        waitFor(() -> column(resolver, question.getMessageId(), MessageColumn.STATUS_CODE) == SendStatus.SUCCESS.getCode());

        // 11 opens the channel and taps the message: its thread opens over the channel
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        Bundle args = new Bundle();
        args.putParcelable("channel_data", new ChannelInfoModel(SERVER_CHANNEL).setClientChannelId(CLIENT_CHANNEL)
                .setChannelTitleName("General").setWorkspaceName("Design").setChannelWorkspaceColor("#3F51B5"));
        ChannelChatFragment fragment = ChannelChatFragment.newInstance(args);
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ChannelChatItem[] shown = new ChannelChatItem[1];
        waitFor(() -> (shown[0] = find(fragment, "Who takes the minutes?")) != null);
        assertNotNull("the message shows in the channel", shown[0]);
        fragment.clickListener.onMessageReply(shown[0]);
        shadowOf(Looper.getMainLooper()).idle();
        ChannelThreadFragment thread = (ChannelThreadFragment) fragment.getChildFragmentManager()
                .findFragmentByTag(ChannelThreadFragment.class.getSimpleName());
        assertNotNull("the thread screen opens", thread);
        waitFor(() -> thread.parentMessage != null);
        assertEquals("the thread is the tapped message's", shown[0].getMessageId(), thread.parentMessage.getMessageId());

        // the reply typed in the thread goes out under the message
        thread.inputEditText.inputEdit.setText("I will");
        thread.inputEditText.findViewById(R.id.btnChatSend).performClick();
        long[] reply = new long[1];
        waitFor(() -> {
            try (Cursor c = resolver.query(ChannelMessageUris.baseUri, null, MessageColumn.CONTENT.getColumnName() + " = ? AND "
                    + MessageColumn.STATUS_CODE.getColumnName() + " = ?", new String[]{"I will", String.valueOf(SendStatus.SUCCESS.getCode())}, null)) {
                reply[0] = c != null && c.moveToFirst() ? c.getLong(c.getColumnIndexOrThrow(MessageColumn.PARENT_MESSAGE_ID.getColumnName())) : 0L;
            }
            return reply[0] != 0L;
        });
        assertEquals("the reply is stored under its parent", shown[0].getMessageId().longValue(), reply[0]);

        // 22, the other member, signs in on the app and asks for what came while it was away
        BlueTcpProxyControl.getInstance().stop();
        resolver.delete(ChannelMessageUris.baseUri, MessageColumn.CLIENT_CHANNEL_ID.getColumnName() + " = ?",
                new String[]{String.valueOf(CLIENT_CHANNEL)});
        signIn(22L);
        HandlerThread callbacks = new HandlerThread("test-callbacks");
        callbacks.start();
        BlueTcpResponseContext unread = ModuleRegistry.getInstance().getMessagingModule()
                .requestGetAllUnreadMessages(new Handler(callbacks.getLooper()), 7).get(20, TimeUnit.SECONDS);
        callbacks.quit();
        assertEquals(BlueTcpResponseContext.TcpTaskResult.SUCCESS, unread.getResultSummary().getTcpTaskResult());

        long[] received = new long[2];
        waitFor(() -> {
            received[0] = idOf(resolver, "Who takes the minutes?", MessageColumn.MESSAGE_ID);
            received[1] = idOf(resolver, "I will", MessageColumn.PARENT_MESSAGE_ID);
            return received[0] != 0L && received[1] != 0L;
        });
        assertTrue("the other member has the question", received[0] != 0L);
        assertEquals("and the answer as a reply to it", received[0], received[1]);
    }

    private static long idOf(ContentResolver resolver, String text, MessageColumn column) {
        try (Cursor c = resolver.query(ChannelMessageUris.baseUri, null, MessageColumn.CLIENT_CHANNEL_ID.getColumnName() + " = ? AND "
                + MessageColumn.CONTENT.getColumnName() + " = ?", new String[]{String.valueOf(CLIENT_CHANNEL), text}, null)) {
            return c != null && c.moveToFirst() ? c.getLong(c.getColumnIndexOrThrow(column.getColumnName())) : 0L;
        }
    }

    private static ChannelChatItem find(ChannelChatFragment fragment, String text) {
        if (fragment.adapter == null) {
            return null;
        }
        for (ChannelChatItem item : fragment.adapter.displayList) {
            if (text.equals(String.valueOf(item.getMessageText()))) {
                return item;
            }
        }
        return null;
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

    private interface Condition {
        boolean holds() throws Exception;
    }

    /** Polls (at most 20 s), letting the paused main looper run along for the app's handlers. */
    private static void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
