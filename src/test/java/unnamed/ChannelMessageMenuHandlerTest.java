package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lansabex.common.CommonApplication;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.http.ChatApi;
import standin.http.HttpStandIn;
import standin.http.Store;
import stubs.messaging.MessagingServer;

/**
 * The channel screen's message menu (what a bubble's long-press popup hands its choice to): "edit"
 * puts the message into the input, the edited text goes out through the input's send button and
 * the channel scheduler as an update, and the other member gets the edited text.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelMessageMenuHandlerTest {

    private static final String NETWORK_KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff0102030405060708090a0b0c0d0e0f10";
    private static final String AUTH_KEY = "ffeeddccbbaa99887766554433221100ffeeddccbbaa998877665544332211000f0e0d0c0b0a09080706050403020100";
    private static final long CLIENT_CHANNEL = 8L;
    private static final long SERVER_CHANNEL = 800L;
    private static final long WORKSPACE = 12L;

    private MessagingServer server;
    private HttpStandIn http;
    private ActivityController<FragmentActivity> screen;
    private ActivityController<FragmentActivity> savedScreen;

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
        if (savedScreen != null) {
            savedScreen.pause().stop().destroy();
        }
        BlueTcpProxyControl.getInstance().stop();
        server.stop();
        if (http != null) {
            http.stop();
            TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1);
            TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_APP_PROXY_PORT1);
            TeamsHttpServerWhat.clearCache();
        }
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        resolver.delete(ChannelMessageUris.baseUri, MessageColumn.CLIENT_CHANNEL_ID.getColumnName() + "=?",
                new String[]{String.valueOf(CLIENT_CHANNEL)});
        resolver.delete(WorkspaceProvider.UriRoute.CHANNEL.buildUri(), ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + "=?",
                new String[]{String.valueOf(CLIENT_CHANNEL)});
        resolver.delete(WorkspaceProvider.UriRoute.WORKSPACE.buildUri(), WorkspaceField.SERVER_WORKSPACE_ID.getValue() + "=?",
                new String[]{String.valueOf(WORKSPACE)});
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
    public void anEditedChannelMessageReachesTheOtherMemberEdited() throws Exception {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        ContentValues channelRow = new ContentValues();
        channelRow.put(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName(), CLIENT_CHANNEL);
        channelRow.put(ChannelColumn.SERVER_CHANNEL_ID.getColumnName(), SERVER_CHANNEL);
        channelRow.put(ChannelColumn.TITLE_NAME.getColumnName(), "General");
        channelRow.put(ChannelColumn.WORKSPACE_ID.getColumnName(), 12L);
        channelRow.put(ChannelColumn.TYPE_CODE.getColumnName(), 1);
        channelRow.put(ChannelColumn.CHANNEL_STATUS.getColumnName(), MemberState.NORMAL.getCode());
        resolver.insert(WorkspaceProvider.UriRoute.CHANNEL.buildUri(), channelRow);

        // 11 has written in the channel earlier
        MessageInfo2 text = MessageInfo2.forId(-1L).setContent(new MessageRecord2(MessageType.TEXT, "Meet at 10"));
        ModuleRegistry.getInstance().getMessagingModule().requestSendMessage(null, -1,
                ChannelEntity.createWithClientId(CLIENT_CHANNEL).setServerChannelId(SERVER_CHANNEL).setChatType(ChatType.GROUPCHAT),
                Arrays.asList(11L, 22L), text);
        waitFor(() -> column(resolver, text.getMessageId(), MessageColumn.STATUS_CODE) == SendStatus.SUCCESS.getCode());

        // 11 opens the channel, picks "edit" on the message and sends the new text
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = screen.get();
        Bundle args = new Bundle();
        args.putParcelable("channel_data", new ChannelInfoModel(SERVER_CHANNEL).setClientChannelId(CLIENT_CHANNEL)
                .setChannelTitleName("General").setWorkspaceName("Design").setChannelWorkspaceColor("#3F51B5"));
        ChannelChatFragment fragment = ChannelChatFragment.newInstance(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ChannelChatItem[] shown = new ChannelChatItem[1];
        waitFor(() -> (shown[0] = find(fragment, "Meet at 10")) != null);
        assertNotNull("the message shows in the channel", shown[0]);

        SendResults results = new SendResults();
        MessageEvents.getEventBus().register(results);
        try {
            new ChannelMessageMenuHandler(fragment, fragment.presenter)
                    .handleBubbleAction(new MenuItem2(21, "edit", 0), null, shown[0], null);
            fragment.inputEditText.inputEdit.setText("Meet at 11");
            fragment.inputEditText.findViewById(R.id.btnChatSend).performClick();
            waitFor(() -> results.count > 0);
        } finally {
            MessageEvents.getEventBus().unregister(results);
        }
        assertEquals("the edit is stored", "Meet at 11", content(resolver, shown[0].getMessageId()));
        assertEquals("and went out", SendStatus.SUCCESS.getCode(), column(resolver, shown[0].getMessageId(), MessageColumn.STATUS_CODE));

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

        String[] received = new String[1];
        waitFor(() -> {
            try (Cursor c = resolver.query(ChannelMessageUris.baseUri, null, MessageColumn.CLIENT_CHANNEL_ID.getColumnName() + " = ? AND "
                    + MessageColumn.SENDER.getColumnName() + " = ?", new String[]{String.valueOf(CLIENT_CHANNEL), "11"}, null)) {
                received[0] = c != null && c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(MessageColumn.CONTENT.getColumnName())) : null;
            }
            return "Meet at 11".equals(received[0]);
        });
        assertEquals("the other member has 11's message with the edited text", "Meet at 11", received[0]);
    }

    /** The saved-message marks that the server took. */
    public static class SaveResults {
        volatile int count;

        @Subscribe
        public void onImportant(MessageEvents.ImportantMessageEvent event) {
            if (event.getType() == MessageEvents.ImportantMessageEvent.ImportantMessageType.MESSAGE_IMPORTANT) {
                count++;
            }
        }
    }

    /** The send results that the channel's update task reports. */
    public static class SendResults {
        volatile int count;

        @Subscribe
        public void onMessage(MessageEvents.MessageEvent event) {
            if (event.getType() == MessageEvents.MessageEvent.MessageEventType.UPDATE_DB_MSG_SEND_STATUS) {
                count++;
            }
        }
    }

    @Test
    public void aMessagePinnedToTheNoticeBoardShowsAsPinned() throws Exception {
        long[] ids = channelOnTheServer("Lunch is at noon");
        ChannelChatFragment fragment = openChannel(ids[0]);
        ChannelChatItem[] shown = new ChannelChatItem[1];
        waitFor(() -> (shown[0] = find(fragment, "Lunch is at noon")) != null);
        assertNotNull("the message shows in the channel", shown[0]);

        // "pin to the notice board" from the message's menu, confirmed in its dialog
        new ChannelMessageMenuHandler(fragment, fragment.presenter)
                .handleBubbleAction(new MenuItem2(22, "announce", 0), null, shown[0], null);
        shadowOf(Looper.getMainLooper()).idle();
        pressButton(fragment.getString(R.string.menu_announce), fragment.getString(R.string.ok));
        waitFor(() -> fragment.adapter.getItemById(ids[1]).isPinnedMessage());

        assertTrue("the message shows as pinned", fragment.adapter.getItemById(ids[1]).isPinnedMessage());
        assertEquals("pinned by the user", ids[2], fragment.adapter.getItemById(ids[1]).getPinnedById());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPinnedMessageUnpinnedFromItsMenuNoLongerShowsAsPinned() throws Exception {
        long[] ids = channelOnTheServer("Lunch is at noon");
        // pinned earlier by the user: on the server's notice board and so stored on the device
        ((List<Long>) http.store.table("channel").get(ids[0]).computeIfAbsent("pins", k -> new ArrayList<Long>())).add(ids[1]);
        ContentValues pinned = new ContentValues();
        pinned.put(MessageColumn.IS_PINNED.getColumnName(), 1);
        pinned.put(MessageColumn.PINNED_BY_ID.getColumnName(), ids[2]);
        CommonApplication.getAppContext().getContentResolver().update(ChannelMessageUris.baseUri, pinned,
                MessageColumn.MESSAGE_ID.getColumnName() + "=?", new String[]{String.valueOf(ids[1])});
        ChannelChatFragment fragment = openChannel(ids[0]);
        ChannelChatItem[] shown = new ChannelChatItem[1];
        waitFor(() -> (shown[0] = find(fragment, "Lunch is at noon")) != null);
        assertTrue("the message shows as pinned", shown[0].isPinnedMessage());

        // "remove from the notice board" from the message's menu, confirmed in its dialog
        new ChannelMessageMenuHandler(fragment, fragment.presenter)
                .handleBubbleAction(new MenuItem2(23, "unpin", 0), null, shown[0], null);
        shadowOf(Looper.getMainLooper()).idle();
        pressButton(fragment.getString(R.string.unpinned_from_noticeboard), fragment.getString(R.string.unpin));
        waitFor(() -> !fragment.adapter.getItemById(ids[1]).isPinnedMessage());

        assertFalse("the message no longer shows as pinned", fragment.adapter.getItemById(ids[1]).isPinnedMessage());
        assertTrue("nor is it on the server's notice board",
                ((List<Long>) http.store.table("channel").get(ids[0]).get("pins")).isEmpty());
    }

    @Test
    public void aSavedMessageShowsInTheSavedMessagesList() throws Exception {
        long[] ids = channelOnTheServer("Budget is due Friday");
        ChannelChatFragment fragment = openChannel(ids[0]);
        ChannelChatItem[] shown = new ChannelChatItem[1];
        waitFor(() -> (shown[0] = find(fragment, "Budget is due Friday")) != null);
        assertNotNull("the message shows in the channel", shown[0]);

        // "save" from the message's menu
        SaveResults saved = new SaveResults();
        MessageEvents.getEventBus().register(saved);
        try {
            new ChannelMessageMenuHandler(fragment, fragment.presenter)
                    .handleBubbleAction(new MenuItem2(18, "save", 0), null, shown[0], null);
            waitFor(() -> saved.count > 0);
        } finally {
            MessageEvents.getEventBus().unregister(saved);
        }
        assertEquals("the server took the message as saved", 1, saved.count);

        // the saved-messages list, as the saved-messages screen's second tab holds it
        savedScreen = Robolectric.buildActivity(FragmentActivity.class).setup();
        SavedMessagesFragment list = new SavedMessagesFragment();
        savedScreen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        assertNotNull("the saved-messages list shows", list);
        waitFor(() -> !list.items.isEmpty());
        assertEquals(1, list.items.size());
        assertEquals("Budget is due Friday", list.items.get(0).getBody());
        assertEquals("General", list.items.get(0).getChannelName());

        // removed from the list (its option sheet's "remove"), it is no longer saved
        list.removeSavedMessage(list.items.get(0));
        waitFor(() -> list.items.isEmpty());
        assertTrue("the list no longer holds it", list.items.isEmpty());
        HttpStandIn.Reply left = http.dispatchAs(http.store.user(ids[2]), "GET", "/chat/get/favorite/messages?offset=0", "");
        assertFalse("nor does the server", new String(left.body, java.nio.charset.StandardCharsets.UTF_8).contains("Budget"));
    }

    /**
     * A channel (server id SERVER_CHANNEL's stand-in twin) with a message of another member on the
     * HTTP stand-in, synced to the device with its workspace; the signed-in user is a member.
     * Returns {server channel id, message id, user id}.
     */
    private long[] channelOnTheServer(String text) throws Exception {
        http = new HttpStandIn();
        int port = http.start(0);
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1, "http://127.0.0.1:" + port);
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_PORT1, port);
        TeamsHttpServerWhat.clearCache();
        Store.User me = http.store.addUser("me@example.com", "pw");
        Store.User colleague = http.store.addUser("colleague@example.com", "pw");
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, me.id);
        SecurityPreferences2.getInstance().putValue(ConfigKey.DEVICE_ID, http.store.registerDevice(me.id, "duid-1").id);
        SecurityPreferences2.getInstance().putValue(ConfigKey.TOKEN_TYPE, "bearer");
        SecurityPreferences2.getInstance().putValue(ConfigKey.ACCESS_TOKEN, http.store.issueToken(me.id).access);
        Map<String, Object> channel = new LinkedHashMap<>();
        channel.put("workspaceId", WORKSPACE);
        channel.put("title", "General");
        channel.put("members", new ArrayList<>(Arrays.asList(me.id, colleague.id)));
        long channelId = (Long) http.store.insert("channel", channel).get("_id");
        long messageId = ChatApi.postMessage(http.store, channelId, colleague.id, MessageType.TEXT.getCode(), text);

        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        ContentValues workspace = new ContentValues();
        workspace.put(WorkspaceField.SERVER_WORKSPACE_ID.getValue(), WORKSPACE);
        workspace.put(WorkspaceField.TITLE_NAME.getValue(), "Design");
        workspace.put(WorkspaceField.WORKSPACE_COLOR.getValue(), "#3F51B5");
        resolver.insert(WorkspaceProvider.UriRoute.WORKSPACE.buildUri(), workspace);
        ContentValues row = new ContentValues();
        row.put(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName(), CLIENT_CHANNEL);
        row.put(ChannelColumn.SERVER_CHANNEL_ID.getColumnName(), channelId);
        row.put(ChannelColumn.TITLE_NAME.getColumnName(), "General");
        row.put(ChannelColumn.WORKSPACE_ID.getColumnName(), WORKSPACE);
        row.put(ChannelColumn.TYPE_CODE.getColumnName(), 1);
        row.put(ChannelColumn.CHANNEL_STATUS.getColumnName(), MemberState.NORMAL.getCode());
        resolver.insert(WorkspaceProvider.UriRoute.CHANNEL.buildUri(), row);
        // the message as the receive path stores it
        ContentValues message = new ContentValues();
        message.put(MessageColumn.MESSAGE_ID.getColumnName(), messageId);
        message.put(MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), CLIENT_CHANNEL);
        message.put(MessageColumn.SERVER_CHANNEL_ID.getColumnName(), channelId);
        message.put(MessageColumn.CONTENT.getColumnName(), text);
        message.put(MessageColumn.TYPE_CODE.getColumnName(), MessageType.TEXT.getCode());
        message.put(MessageColumn.RECEIVE_TIME.getColumnName(), System.currentTimeMillis());
        message.put(MessageColumn.SENDER.getColumnName(), colleague.id);
        message.put(MessageColumn.STATUS_CODE.getColumnName(), SendStatus.SUCCESS.getCode());
        message.put(MessageColumn.NEED_SHOW.getColumnName(), 1);
        resolver.insert(WorkspaceProvider.UriRoute.CHANNEL_MESSAGE.buildUri(), message);
        return new long[]{channelId, messageId, me.id};
    }

    private ChannelChatFragment openChannel(long serverChannelId) {
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        Bundle args = new Bundle();
        args.putParcelable("channel_data", new ChannelInfoModel(serverChannelId).setClientChannelId(CLIENT_CHANNEL)
                .setServerWorkspaceId(WORKSPACE).setChannelTitleName("General").setWorkspaceName("Design")
                .setChannelWorkspaceColor("#3F51B5"));
        ChannelChatFragment fragment = ChannelChatFragment.newInstance(args);
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Presses the button with this label on the dialog shown under this tag. */
    private void pressButton(String dialogTag, String label) {
        DialogFragment dialog = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag(dialogTag);
        assertNotNull("the dialog " + dialogTag + " shows", dialog);
        ArrayList<View> buttons = new ArrayList<>();
        dialog.getDialog().getWindow().getDecorView().findViewsWithText(buttons, label, View.FIND_VIEWS_WITH_TEXT);
        // the text search also finds the title when it holds the label: only a button with this very label
        buttons.removeIf(v -> !(v instanceof Button) || !label.contentEquals(((Button) v).getText()));
        assertFalse("the dialog has a " + label + " button", buttons.isEmpty());
        buttons.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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

    private static String content(ContentResolver resolver, long messageId) {
        try (Cursor c = resolver.query(ChannelMessageUris.baseUri, null, MessageColumn.MESSAGE_ID.getColumnName() + " = ?",
                new String[]{String.valueOf(messageId)}, null)) {
            return c != null && c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(MessageColumn.CONTENT.getColumnName())) : null;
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
