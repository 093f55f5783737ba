package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ChannelTestRoom.column;
import static unnamed.ChannelTestRoom.find;
import static unnamed.ChannelTestRoom.signIn;
import static unnamed.ChannelTestRoom.waitFor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;

import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.workspace.message.ChannelEntity;
import com.lansabex.teams.workspace.provider.WorkspaceChannelDao;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.lansabex.teams.main.widget.ChannelTileFileListLayout;
import com.lansabex.teams.main.widget.ChannelTileImageListLayout;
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

    private static final long CLIENT_CHANNEL = 8L;
    private static final long SERVER_CHANNEL = 800L;
    private static final long WORKSPACE = 12L;
    /** The workspace's other channel, that a forward goes to. */
    private static final long OTHER_CLIENT_CHANNEL = 9L;

    private MessagingServer server;
    private HttpStandIn http;
    private ActivityController<FragmentActivity> screen;
    private ActivityController<FragmentActivity> savedScreen;
    private ActivityController<com.lansabex.knox.main.task.view.TaskViewActivity> taskScreen;
    /** The signed-in user, as openTaskListFromNotice leaves it. */
    private long me;
    /** The message menu as the channel screen's bubble popup holds it. */
    private ChannelMessageMenuHandler menu;

    @Before
    public void setUp() throws Exception {
        server = ChannelTestRoom.startStandInWithChannel(SERVER_CHANNEL);
        ChannelTestRoom.useBasicEmoticonTab();
        // the send scheduler keeps its channels (this client channel was server channel 800 in an
        // earlier test) in a static instance
        ChannelMessageScheduler.instance = null;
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
        if (taskScreen != null) {
            taskScreen.pause().stop().destroy();
        }
        BuddyManager.clearInstance();
        // the show-or-hide-completed choice that a task test made
        MemoTaskProvider.getInstance().removeValue(PreferenceKey.PREF_TASK_ISSHOW_COMPLETED);
        // the to-do that a test sent to task
        CommonApplication.getAppContext().getContentResolver().delete(PimsTaskTable.getContentUri(), null, null);
        ChannelTestRoom.stopStandIn(server);
        if (http != null) {
            http.stop();
            ChannelTestRoom.forgetHttpStandInAddress();
            PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1);
            PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_PORT1);
            HttpServerWhat.clearCache();
        }
        ChannelTestRoom.forgetChannel(CLIENT_CHANNEL);
        ChannelTestRoom.forgetChannel(OTHER_CLIENT_CHANNEL);
        CommonApplication.getAppContext().getContentResolver().delete(ChannelMemberTable.CONTENT_URI,
                ChannelMemberColumn.CHANNEL_ID.getColumnName() + "=?", new String[]{String.valueOf(OTHER_CLIENT_CHANNEL)});
        ChannelTestRoom.forgetWorkspace(WORKSPACE);
        ChannelTestRoom.signOutAndFreeClickGuard();
        ChannelTestRoom.forgetStandInKeysAndAddress();
    }

    @Test
    public void anEditedChannelMessageReachesTheOtherMemberEdited() throws Exception {
        ChannelTestRoom.storeChannelRow(CLIENT_CHANNEL, SERVER_CHANNEL, 12L);
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();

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
        BlueTcpResponseContext unread = ChannelTestRoom.askForUnreadMessages();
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

    /**
     * On a phone, my text held, its menu's Edit touched, a new text typed and sent by a touch: the edit reaches the
     * message server, and a bubble held after it opens its menu again.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneABubblesMenuOpensAgainAfterAnEditWasSent() throws Exception {
        long[] ids = channelOnBothServers();
        ChannelChatFragment fragment = openChannel(ids[0]);
        waitFor(() -> find(fragment, "Welcome") != null);
        View send = fragment.inputEditText.findViewById(R.id.btnChatSend);
        fragment.inputEditText.inputEdit.setText("Meet at 10");
        ChatroomScreen.idle();
        ChatroomToolbarPresenterTest.tap(send);
        waitFor(() -> sentTimeShows(fragment, "Meet at 10"));
        assertTrue("my text shows sent", sentTimeShows(fragment, "Meet at 10"));
        assertTrue("my text shows", ChannelTestRoom.holdMessage(fragment, "Meet at 10"));
        tapInMenu(fragment.getString(R.string.edit));
        android.widget.PopupWindow editMenu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        fragment.inputEditText.inputEdit.setText("Meet at 11");
        // the typing takes the user a while (the first send's touch holds the shared click guard for a moment)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        ChatroomToolbarPresenterTest.tap(send);
        int text = MessageType.TEXT.protoType.getNumber();
        waitFor(() -> "Meet at 11".equals(server.lastText(ids[0], ids[2], text)) && find(fragment, "Meet at 11") != null);
        assertEquals("the edit reaches the message server", "Meet at 11", server.lastText(ids[0], ids[2], text));

        assertTrue("the colleague's text shows", ChannelTestRoom.holdMessage(fragment, "Welcome"));
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("its menu shows", popup != editMenu && popup.isShowing());
    }

    /** Whether the channel's row of this text shows its send time (the app shows it once the message went out). */
    private static boolean sentTimeShows(ChannelChatFragment fragment, String text) {
        ArrayList<View> found = new ArrayList<>();
        fragment.requireView().findViewById(R.id.rv_channel_chat).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.isEmpty() ? null : found.get(0);
        while (row != null && !(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        android.widget.TextView time = row == null ? null : row.findViewById(R.id.timeTextView);
        return time != null && time.isShown() && time.getText().toString().matches("\\d\\d:\\d\\d");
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

    /** A message I sent in the channel (through the message server), pinned from its menu, shows as pinned. */
    @Test
    public void aMessagePinnedToTheNoticeBoardShowsAsPinned() throws Exception {
        long[] ids = channelOnBothServers();
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        MessageInfo2 text = MessageInfo2.forId(-1L).setContent(new MessageRecord2(MessageType.TEXT, "Lunch is at noon"));
        ModuleRegistry.getInstance().getMessagingModule().requestSendMessage(null, -1,
                ChannelEntity.createWithClientId(CLIENT_CHANNEL).setServerChannelId(ids[0]).setChatType(ChatType.GROUPCHAT),
                memberIds(ids[0]), text);
        waitFor(() -> column(resolver, text.getMessageId(), MessageColumn.STATUS_CODE) == SendStatus.SUCCESS.getCode());
        ChannelChatFragment fragment = openChannel(ids[0]);
        ChannelChatItem[] shown = new ChannelChatItem[1];
        waitFor(() -> (shown[0] = find(fragment, "Lunch is at noon")) != null);
        assertNotNull("the message shows in the channel", shown[0]);

        // "pin to the notice board" from the message's menu, confirmed in its dialog
        new ChannelMessageMenuHandler(fragment, fragment.presenter)
                .handleBubbleAction(new MenuItem2(22, "announce", 0), null, shown[0], null);
        shadowOf(Looper.getMainLooper()).idle();
        pressButton(fragment.getString(R.string.menu_announce), fragment.getString(R.string.ok));
        waitFor(() -> fragment.adapter.getItemById(text.getMessageId()).isPinnedMessage());

        assertTrue("the message shows as pinned", fragment.adapter.getItemById(text.getMessageId()).isPinnedMessage());
        assertEquals("pinned by the user", ids[2], fragment.adapter.getItemById(text.getMessageId()).getPinnedById());
    }

    /**
     * On a phone, the colleague's message held in the channel and pinned from its menu (confirmed in its dialog): opened
     * again, the channel's bubble names me as its pinner.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneAMessagePinnedFromItsMenuNamesItsPinnerOnItsBubble() throws Exception {
        long[] ids = channelOnBothServers();
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        try {
            ChannelChatFragment fragment = openChannel(ids[0]);
            waitFor(() -> find(fragment, "Welcome") != null);
            ArrayList<View> text = new ArrayList<>();
            fragment.requireView().findViewById(R.id.rv_channel_chat).findViewsWithText(text, "Welcome", View.FIND_VIEWS_WITH_TEXT);
            ChannelThreadFragmentTest.pinByItsMenu(text.get(0), screen.get().getSupportFragmentManager(), http, ids[0], ids[1]);
            screen.pause().stop().destroy();
            // my profile, as the sign-in's sync keeps it among the contacts
            ContentValues profile = new ContentValues();
            profile.put(UserProfileField2.ID.getValue(), ids[2]);
            profile.put(UserProfileField2.LOCAL_NAME.getValue(), "Kim Mina");
            resolver.insert(ContactUriProvider.getContentUri(), profile);

            ChannelChatFragment again = openChannel(ids[0]);
            android.widget.TextView[] pinned = new android.widget.TextView[1];
            waitFor(() -> (pinned[0] = again.requireView().findViewById(R.id.rv_channel_chat).findViewById(R.id.pinned_msg)) != null
                    && pinned[0].isShown());
            assertEquals(again.getString(R.string.pinnedby, "Kim Mina"), String.valueOf(pinned[0].getText()));
        } finally {
            resolver.delete(ContactUriProvider.getContentUri(), UserProfileField2.ID.getValue() + "=?", new String[]{String.valueOf(ids[2])});
        }
    }

    /**
     * On a phone, the colleague's message held as soon as the channel just opened shows it, while the channel binds its
     * rows again with its history from the server (the answer late, its reload waiting on the main thread as the finger
     * goes down): its menu opens at the first hold.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneAMessageHeldWhileTheChannelBindsItsHistoryOpensItsMenu() throws Exception {
        long[] ids = channelOnBothServers();
        http.delayNext("/chat/messages", 3000, 1);
        ChannelChatFragment fragment = openChannel(ids[0]);
        waitFor(() -> find(fragment, "Welcome") != null);
        // the history answered, the channel's load is done: its reload of the rows waits on the main thread
        for (int i = 0; i < 200 && !historyLoaded(); i++) {
            Thread.sleep(100);
        }
        ArrayList<View> text = new ArrayList<>();
        fragment.requireView().findViewById(R.id.rv_channel_chat).findViewsWithText(text, "Welcome", View.FIND_VIEWS_WITH_TEXT);
        ChatroomToolbarPresenterTest.hold(text.get(0));
        assertTheMessagesMenuShows();
    }

    /**
     * On a phone, the colleague's message held in the channel while her reply to it comes in (the reply shown under it, its
     * row bound again): its menu opens.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneAMessageHeldWhileAReplyToItComesInOpensItsMenu() throws Exception {
        long[] ids = channelOnBothServers();
        ChannelChatFragment fragment = openChannel(ids[0]);
        waitFor(() -> find(fragment, "Welcome") != null);
        ChatroomScreen.idle();
        ArrayList<View> text = new ArrayList<>();
        fragment.requireView().findViewById(R.id.rv_channel_chat).findViewsWithText(text, "Welcome", View.FIND_VIEWS_WITH_TEXT);
        server.send(ids[0], http.store.userByEmail("colleague@example.com").id, MessageType.TEXT.protoType.getNumber(), "I will be there", ids[1]);
        ChatroomToolbarPresenterTest.holdWhile(text.get(0), () -> find(fragment, "I will be there") != null);
        assertNotNull("the reply came in", find(fragment, "I will be there"));
        assertTheMessagesMenuShows();
    }

    /** A channel left while it loads: its loading view's work, done after it has gone, throws nothing. */
    @Test
    public void aChannelLeftWhileItLoadsLeavesQuietly() throws Exception {
        long[] ids = channelOnBothServers();
        http.delayNext("/chat/messages", 1000, 1);
        openChannel(ids[0]);
        screen.pause().stop().destroy();
        screen = null;
        ChatroomScreen.waitUntil(this::historyLoaded);
        ChatroomScreen.idle();
    }

    /** Whether the channel's history was asked of the chat server and its load is done (no load running or waiting). */
    private boolean historyLoaded() {
        java.util.concurrent.ThreadPoolExecutor loads = (java.util.concurrent.ThreadPoolExecutor) ChannelMessagePresenter.executor;
        return http.requests().contains("GET /chat/messages") && loads.getActiveCount() == 0 && loads.getQueue().isEmpty();
    }

    static android.widget.PopupWindow assertTheMessagesMenuShows() {
        android.widget.PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the message's menu shows", menu != null && menu.isShowing());
        return menu;
    }

    /** On a phone, a text typed and sent by a touch shows sent, with its send time, with no feed sync run. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aTextSentByTouchShowsSentWithItsTime() throws Exception {
        long[] ids = channelOnBothServers();
        ChannelChatFragment fragment = openChannel(ids[0]);
        waitFor(() -> find(fragment, "Welcome") != null);
        fragment.inputEditText.inputEdit.setText("See you at two");
        ChatroomScreen.idle();
        View send = fragment.inputEditText.findViewById(R.id.btnChatSend);
        assertTrue("send shows", ChatroomToolbarPresenterTest.onScreen(send, send.getRootView()));
        ChatroomToolbarPresenterTest.tap(send);
        waitFor(() -> sentTimeShows(fragment, "See you at two"));
        assertTrue("it shows sent, with its time", sentTimeShows(fragment, "See you at two"));
        assertEquals("the server has it", SendStatus.SUCCESS.getCode(),
                column(CommonApplication.getAppContext().getContentResolver(), find(fragment, "See you at two").getMessageId(), MessageColumn.STATUS_CODE));
    }

    /** The channel titles that the app takes from the message server (the phone's row and the tab). */
    public static class TitleResults {
        volatile String title;

        @Subscribe
        public void onChannel(MessageEvents.ChannelEvent event) {
            if (event.getType() == MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_TITLE) {
                title = event.getChannels().get(0).getTitle();
            }
        }
    }

    /** A channel of a workspace, opened on the phone, keeps the name that its workspace gives it. */
    @Test
    public void anOpenedChannelKeepsItsWorkspacesName() throws Exception {
        http = new HttpStandIn();
        ChannelTestRoom.startHttpStandIn(http, "http://127.0.0.1:");
        Store.User me = http.store.addUser("me@example.com", "pw");
        Store.User kim = http.store.addUser("kim@example.com", "pw");
        ChannelTestRoom.signInOn(http, me);
        Map<String, Object> workspace = ChannelTestRoom.call(http, me, "POST", "/workspace/api/v2/workspaces",
                "{\"title\":\"Design\",\"workspacememberinfo\":[{\"userid\":" + kim.id + "}]}");
        long channelId = ((Number) ((Map<?, ?>) ((List<?>) workspace.get("channelinfodetail")).get(0)).get("channelId")).longValue();
        ChannelTestRoom.storeChannelRow(CLIENT_CHANNEL, channelId, WORKSPACE);
        server.putChannel(channelId, memberIds(channelId));

        TitleResults titles = new TitleResults();
        MessageEvents.getEventBus().register(titles);
        try {
            openChannel(channelId);
            waitFor(() -> titles.title != null);
        } finally {
            MessageEvents.getEventBus().unregister(titles);
        }
        assertEquals("General", titles.title);
    }

    /** A channel opened with none of its messages on the phone shows its history from the server: a bot's message. */
    @Test
    public void anOpenedChannelShowsABotsMessageFromItsHistory() throws Exception {
        long[] ids = channelOnTheServer("Lunch is at noon");
        Store.User bot = http.store.addUser("build-bot@example.com", "pw");
        bot.userType = "B";
        memberIds(ids[0]).add(bot.id);
        long botMessage = ChatApi.postMessage(http.store, ids[0], bot.id, MessageType.TEXT.getCode(), "Build passed");
        // the phone has the channel, with its last message, as the sync stores it, and none of its messages
        ChannelTestRoom.forgetChannel(CLIENT_CHANNEL);
        ChannelTestRoom.storeChannelRow(CLIENT_CHANNEL, ids[0], WORKSPACE);
        ContentValues last = new ContentValues();
        last.put(ChannelColumn.LAST_MESSAGE_ID.getColumnName(), botMessage);
        CommonApplication.getAppContext().getContentResolver().update(WorkspaceProvider.UriRoute.CHANNEL.buildUri(), last,
                ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + "=?", new String[]{String.valueOf(CLIENT_CHANNEL)});
        ChannelChatFragment fragment = openChannel(ids[0]);
        waitFor(() -> find(fragment, "Build passed") != null);

        assertNotNull("the bot's message shows in the channel", find(fragment, "Build passed"));
    }

    /**
     * channelOnTheServer, with the channel on the message server too (its members), and the HTTP
     * stand-in finding the messages sent through it, as one server would.
     */
    private long[] channelOnBothServers() throws Exception {
        long[] ids = channelOnTheServer("Welcome");
        server.putChannel(ids[0], memberIds(ids[0]));
        http.sentMessages = server::message;
        return ids;
    }

    /**
     * Another channel (OTHER_CLIENT_CHANNEL) of the channel's workspace with its members, on both servers and as the
     * workspace sync stores it on the device: its row and members, and the workspace's row with its colour (the
     * provider takes no workspace row). Returns its server id.
     */
    private long otherChannelOnBothServers(long channelId, String title) {
        Map<String, Object> channel = new java.util.LinkedHashMap<>();
        channel.put("workspaceId", WORKSPACE);
        channel.put("title", title);
        channel.put("members", new ArrayList<>(memberIds(channelId)));
        long otherId = (Long) http.store.insert("channel", channel).get("_id");
        server.putChannel(otherId, memberIds(otherId));
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        ChannelTestRoom.storeChannelRow(OTHER_CLIENT_CHANNEL, otherId, WORKSPACE, title);
        for (long member : memberIds(otherId)) {
            ContentValues m = new ContentValues();
            m.put(ChannelMemberColumn.CHANNEL_ID.getColumnName(), OTHER_CLIENT_CHANNEL);
            m.put(ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), member);
            m.put(ChannelMemberColumn.WORKSPACE_ID.getColumnName(), WORKSPACE);
            resolver.insert(ChannelMemberTable.CONTENT_URI, m);
        }
        WorkspaceChannelDao.insertDefaultWorkspace(AppDatabaseHelper.getInstance(CommonApplication.getAppContext()).getWritableDatabase(),
                String.valueOf(WORKSPACE), ConnectionType.Internal, System.currentTimeMillis());
        ContentValues workspace = new ContentValues();
        workspace.put(WorkspaceField.TITLE_NAME.getValue(), "Design");
        workspace.put(WorkspaceField.WORKSPACE_COLOR.getValue(), "#3F51B5");
        resolver.update(WorkspaceProvider.UriRoute.WORKSPACE.buildUri(), workspace, WorkspaceField.SERVER_WORKSPACE_ID.getValue() + "=?",
                new String[]{String.valueOf(WORKSPACE)});
        return otherId;
    }

    @SuppressWarnings("unchecked")
    private List<Long> memberIds(long channelId) {
        return (List<Long>) http.store.table("channel").get(channelId).get("members");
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

    /**
     * On a phone, the channel is a whole opaque screen: its newest message shows in the list above the input bar at the
     * bottom, and a finger held on the message's text opens the message's menu.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aChannelMessageHeldOnAPhoneShowsItsMenu() throws Exception {
        long[] ids = channelOnTheServer("Lunch is at noon");
        ChannelChatFragment fragment = openChannel(ids[0]);
        waitFor(() -> find(fragment, "Lunch is at noon") != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.graphics.PixelFormat.OPAQUE, fragment.requireView().getBackground().getOpacity());
        assertFalse("no load-more spinner while nothing loads", fragment.requireView().findViewById(R.id.loadMoreProgressBarView).isShown());
        ArrayList<View> text = new ArrayList<>();
        fragment.requireView().findViewsWithText(text, "Lunch is at noon", View.FIND_VIEWS_WITH_TEXT);
        View list = fragment.requireView().findViewById(R.id.rv_channel_chat);
        View input = fragment.requireView().findViewById(R.id.channel_integrated_input_layout);
        int[] listAt = new int[2];
        int[] textAt = new int[2];
        int[] inputAt = new int[2];
        list.getLocationInWindow(listAt);
        text.get(0).getLocationInWindow(textAt);
        input.getLocationInWindow(inputAt);
        assertEquals("the input bar is at the bottom", list.getRootView().getHeight(), inputAt[1] + input.getHeight());
        assertTrue("the message shows in the list above it", textAt[1] >= listAt[1]
                && textAt[1] + text.get(0).getHeight() <= listAt[1] + list.getHeight() && listAt[1] + list.getHeight() <= inputAt[1]);

        // the plain text's bubble shows its send time and no link preview's or time's placeholder, and takes a few lines' height
        View row = text.get(0);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        for (String placeholder : new String[] {"Opengraph", "Time Text View"}) {
            ArrayList<View> shown = new ArrayList<>();
            row.findViewsWithText(shown, placeholder, View.FIND_VIEWS_WITH_TEXT);
            shown.removeIf(v -> !v.isShown());
            assertTrue(placeholder + " shows", shown.isEmpty());
        }
        assertFalse("the preview's image shows", row.findViewById(R.id.opengraph_image).isShown());
        assertTrue(row.getHeight() + " px", row.getHeight() < 6 * text.get(0).getHeight());
        android.widget.TextView time = row.findViewById(R.id.timeTextView);
        assertTrue("the send time shows: " + time.getText(), time.isShown() && time.getText().toString().matches("\\d\\d:\\d\\d"));

        ChatroomToolbarPresenterTest.hold(text.get(0));
        assertTheMessagesMenuShows();
    }

    /**
     * On a phone, a channel text held, its menu's Forward touched: the forward sheet lists the workspace's other channel;
     * that channel touched and the sheet's send touched, the text (under its sender and time) reaches it on the message server.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aChannelTextForwardedToAnotherChannelReachesIt() throws Exception {
        long[] ids = channelOnBothServers();
        long dockCrew = otherChannelOnBothServers(ids[0], "Dock Crew");
        ChannelChatFragment fragment = openChannel(ids[0]);
        waitFor(() -> find(fragment, "Welcome") != null);
        assertTrue("the message shows", ChannelTestRoom.holdMessage(fragment, "Welcome"));
        tapInMenu(fragment.getString(com.lansabex.docviewer.R.string.forward));

        ForwardBottomSheetFragment sheet = (ForwardBottomSheetFragment) fragment.getParentFragmentManager().findFragmentByTag("BottomSheetForwardFragment");
        assertNotNull("the forward sheet shows", sheet);
        View window = sheet.getDialog().getWindow().getDecorView();
        ArrayList<View> row = new ArrayList<>();
        waitFor(() -> {
            row.clear();
            window.findViewsWithText(row, "Dock Crew", View.FIND_VIEWS_WITH_TEXT);
            return !row.isEmpty() && ChatroomToolbarPresenterTest.onScreen(row.get(0), window);
        });
        assertTrue("the sheet lists Dock Crew", !row.isEmpty() && ChatroomToolbarPresenterTest.onScreen(row.get(0), window));
        ChatroomToolbarPresenterTest.tap(row.get(0));
        ChatroomToolbarPresenterTest.tap(sheet.positiveButton);
        int text = MessageType.TEXT.protoType.getNumber();
        waitFor(() -> server.lastText(dockCrew, ids[2], text) != null);
        String sent = server.lastText(dockCrew, ids[2], text);
        assertTrue("Dock Crew has the text: " + sent, sent != null && sent.endsWith("\nWelcome"));
    }

    /**
     * On a phone, the forward sheet lists the channels side by side: with the channel at hand a favourite (so listed
     * first), the workspace's other channel shows whole beside it in the sheet; touched, and the sheet's send touched,
     * the text reaches that channel on the message server.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneTheForwardSheetShowsTheChannelListedSecondAndATextForwardedToItReachesIt() throws Exception {
        long[] ids = channelOnBothServers();
        long dockCrew = otherChannelOnBothServers(ids[0], "Dock Crew");
        ContentValues favourite = new ContentValues();
        favourite.put(ChannelColumn.IS_FAVORITE.getColumnName(), 1);
        CommonApplication.getAppContext().getContentResolver().update(WorkspaceProvider.UriRoute.CHANNEL.buildUri(), favourite,
                ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + "=?", new String[]{String.valueOf(CLIENT_CHANNEL)});
        ChannelChatFragment fragment = openChannel(ids[0]);
        waitFor(() -> find(fragment, "Welcome") != null);
        assertTrue("the message shows", ChannelTestRoom.holdMessage(fragment, "Welcome"));
        tapInMenu(fragment.getString(com.lansabex.docviewer.R.string.forward));

        ForwardBottomSheetFragment sheet = (ForwardBottomSheetFragment) fragment.getParentFragmentManager().findFragmentByTag("BottomSheetForwardFragment");
        assertNotNull("the forward sheet shows", sheet);
        View window = sheet.getDialog().getWindow().getDecorView();
        ArrayList<View> first = new ArrayList<>();
        ArrayList<View> second = new ArrayList<>();
        waitFor(() -> {
            first.clear();
            second.clear();
            window.findViewsWithText(first, "General", View.FIND_VIEWS_WITH_TEXT);
            window.findViewsWithText(second, "Dock Crew", View.FIND_VIEWS_WITH_TEXT);
            return !first.isEmpty() && wholeIn(first.get(0), window) && !second.isEmpty() && wholeIn(second.get(0), window);
        });
        assertTrue("the sheet shows the channel at hand", !first.isEmpty() && wholeIn(first.get(0), window));
        assertTrue("and Dock Crew beside it", !second.isEmpty() && wholeIn(second.get(0), window)
                && locationX(first.get(0)) < locationX(second.get(0)));
        ChatroomToolbarPresenterTest.tap(second.get(0));
        ChatroomToolbarPresenterTest.tap(sheet.positiveButton);
        int text = MessageType.TEXT.protoType.getNumber();
        waitFor(() -> server.lastText(dockCrew, ids[2], text) != null);
        String sent = server.lastText(dockCrew, ids[2], text);
        assertTrue("Dock Crew has the text: " + sent, sent != null && sent.endsWith("\nWelcome"));
    }

    /** Whether the view shows whole inside the window, across and down. */
    private static boolean wholeIn(View view, View window) {
        int x = locationX(view);
        return ChatroomToolbarPresenterTest.onScreen(view, window) && view.getWidth() > 0 && x >= 0 && x + view.getWidth() <= window.getWidth();
    }

    private static int locationX(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0];
    }

    /**
     * On a phone, the channel opened after a colleague wrote a link (the server's message, new to the phone) under a plain
     * message: the app fetches the linked page (on the HTTP stand-in) and the link's bubble shows the page's title inside its
     * preview (opengraph_layout), on screen; the plain message's bubble shows no preview part.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aChannelMessageWithALinkShowsItsPreviewAndAPlainOneNone() throws Exception {
        long[] ids = channelOnTheServer("Lunch is at noon");
        byte[] page = "<html><head><meta property=\"og:title\" content=\"Harbour tide tables\"></head><body>tides</body></html>"
                .getBytes(java.nio.charset.StandardCharsets.UTF_8);
        http.route("GET", "/pages/tides", false, r -> new HttpStandIn.Reply(200, "text/html; charset=utf-8", page));
        String link = "tides: " + http.baseUrl() + "/pages/tides";
        ChatApi.postMessage(http.store, ids[0], http.store.userByEmail("colleague@example.com").id, MessageType.TEXT.getCode(), link);
        ChannelChatFragment fragment = openChannel(ids[0]);
        View list = fragment.requireView().findViewById(R.id.rv_channel_chat);
        ArrayList<View> titles = new ArrayList<>();
        waitFor(() -> {
            titles.clear();
            list.findViewsWithText(titles, "Harbour tide tables", View.FIND_VIEWS_WITH_TEXT);
            titles.removeIf(v -> !v.isShown());
            return !titles.isEmpty();
        });
        assertFalse("the link's preview title shows", titles.isEmpty());
        View title = titles.get(0);
        View preview = title;
        while (preview != list && preview.getId() != R.id.opengraph_layout) {
            preview = (View) preview.getParent();
        }
        assertTrue("the title is inside the preview", preview != list && preview.isShown());
        assertTrue(ChatroomToolbarPresenterTest.onScreen(title, list.getRootView()));

        // the plain message's bubble shows none of the preview's parts
        ArrayList<View> plain = new ArrayList<>();
        list.findViewsWithText(plain, "Lunch is at noon", View.FIND_VIEWS_WITH_TEXT);
        View row = plain.get(0);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        for (int id : new int[] {R.id.opengraph_layout, R.id.opengraph_image, R.id.opengraph_text_area, R.id.opengraph_title,
                R.id.opengraph_content, R.id.opengraph_url}) {
            assertFalse(row.getResources().getResourceEntryName(id) + " shows", row.findViewById(id).isShown());
        }
    }

    /**
     * On a phone, a channel opened as a member change comes (the member list that the channel's allow-chat answer stores,
     * posted from the messaging worker as AllowChatRequestTask posts it) shows its message in the list, and its info,
     * opened after, covers the window: the window lays itself out by its own traversals.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneAChannelOpenedAsAMemberChangeComesShowsItsMessageAndItsInfoWhole() throws Exception {
        long[] ids = channelOnTheServer("Lunch is at noon");
        ChannelChatFragment fragment = openChannel(ids[0]);
        // the screen laid out as it opens, before its messages come
        shadowOf(Looper.getMainLooper()).idle();
        Thread worker = new Thread(() -> MessageEvents.getEventBus().post(new MessageEvents.ChannelMemberEvent(
                MessageEvents.ChannelMemberEvent.ChannelMemberEventType.INSERT_DB, CLIENT_CHANNEL,
                Arrays.asList(com.lansabex.teams.workspace.message.ChannelMemberEntity.withUserId(22L).setChannelId(CLIENT_CHANNEL)), true)));
        worker.start();
        worker.join();
        View window = fragment.requireView().getRootView();
        ArrayList<View> text = new ArrayList<>();
        waitFor(() -> {
            text.clear();
            fragment.requireView().findViewsWithText(text, "Lunch is at noon", View.FIND_VIEWS_WITH_TEXT);
            return !text.isEmpty() && ChatroomToolbarPresenterTest.onScreen(text.get(0), window);
        });
        assertTrue("the message shows", !text.isEmpty() && ChatroomToolbarPresenterTest.onScreen(text.get(0), window));

        ChannelInfoFragment info = ChannelTestRoom.show(screen, ChannelInfoFragment.newInstance(fragment.channelInfo, false));
        ChatroomScreen.idle();
        View content = screen.get().findViewById(android.R.id.content);
        assertEquals(content.getWidth(), info.requireView().getWidth());
        assertEquals(content.getHeight(), info.requireView().getHeight());
    }

    /** On a phone, a finger held on a channel message of one emoticon (shown as the emoticon's image) opens the message's menu. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void anEmoticonOnlyChannelMessageHeldOnAPhoneShowsItsMenu() throws Exception {
        long[] ids = channelOnTheServer("[:>]");
        ChannelChatFragment fragment = openChannel(ids[0]);
        waitFor(() -> find(fragment, "[:>]") != null);
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView list = fragment.requireView().findViewById(R.id.rv_channel_chat);
        View emoticon = null;
        for (int i = 0; i < list.getChildCount() && emoticon == null; i++) {
            emoticon = list.getChildAt(i).findViewById(R.id.only_emoticon);
        }
        assertTrue("the message shows as its emoticon", emoticon != null && emoticon.isShown());
        assertTrue("the message shows in the list", ChannelTestRoom.holdView(fragment, emoticon));
        assertTheMessagesMenuShows();
    }

    /**
     * On a phone, a finger held on a colleague's file in the channel, on its bubble outside its file line (whose own menu
     * the tenant's download policy decides), opens the message's full menu: it offers Reply and the notice board.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneAReceivedFileHeldOutsideItsFileLineOffersReplyAndTheNoticeBoard() throws Exception {
        http = new HttpStandIn();
        long[] ids = ChannelTestRoom.channelOnTheServer(http, CLIENT_CHANNEL, WORKSPACE,
                "{\"media\":{\"espFileId\":\"1\",\"info\":\"plan.pdf\",\"type\":\"file\",\"size\":2048}}", MessageType.FILE);
        ChannelChatFragment fragment = openChannel(ids[0]);
        View[] line = new View[1];
        waitFor(() -> {
            androidx.recyclerview.widget.RecyclerView list = fragment.requireView().findViewById(R.id.rv_channel_chat);
            for (int i = 0; i < list.getChildCount() && line[0] == null; i++) {
                line[0] = list.getChildAt(i).findViewById(R.id.file_view_container);
            }
            return line[0] != null && line[0].isShown();
        });
        View bubble = (View) line[0].getParent();
        assertTrue("the file shows", ChatroomToolbarPresenterTest.onScreen(bubble, bubble.getRootView()));
        int[] bubbleAt = new int[2];
        int[] lineAt = new int[2];
        bubble.getLocationInWindow(bubbleAt);
        line[0].getLocationInWindow(lineAt);
        int below = bubbleAt[1] + bubble.getHeight() - (lineAt[1] + line[0].getHeight());
        assertTrue("the bubble reaches below its file line (" + below + " px)", below > 0);
        ChatroomToolbarPresenterTest.holdAt(bubble.getRootView(), bubbleAt[0] + bubble.getWidth() / 2f,
                bubbleAt[1] + bubble.getHeight() - below / 2f, () -> true);
        android.widget.PopupWindow menu = assertTheMessagesMenuShows();
        for (String item : new String[] {fragment.getString(R.string.reply_bubble), fragment.getString(R.string.menu_announce)}) {
            assertNotNull("the menu offers " + item, ContactListFragment2Test.rowShowing(menu.getContentView(), item));
        }
    }

    /**
     * On a phone, a channel with two of a colleague's messages from yesterday and two from today shows, from the top,
     * yesterday's date line, its two messages, today's date line and today's two: each day's first message under its date.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneMessagesOfTwoDaysShowEachUnderItsOwnDateLine() throws Exception {
        long[] ids = channelOnTheServer("Welcome");
        long yesterday = java.time.LocalDate.now().minusDays(1).atTime(9, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        long now = System.currentTimeMillis();
        sentAt(ids[1], yesterday);
        sentAt(colleagueSays(ids[0], "Agenda at ten"), yesterday + 3600000L);
        sentAt(colleagueSays(ids[0], "Good morning"), now - 2000L);
        sentAt(colleagueSays(ids[0], "Lunch at noon"), now - 1000L);
        ChannelChatFragment fragment = openChannel(ids[0]);
        View list = fragment.requireView().findViewById(R.id.rv_channel_chat);
        // each day's date line as the app formats it (under the test's clock, today's too is a date, not "Today")
        String[] lines = {ChatDateFormatter.createDateFormat().format(new java.util.Date(yesterday)), "Welcome", "Agenda at ten",
                ChatDateFormatter.createDateFormat().format(new java.util.Date(now)), "Good morning", "Lunch at noon"};
        waitFor(() -> Arrays.stream(lines).allMatch(line -> shownLine(list, line) != null));
        for (int i = 1; i < lines.length; i++) {
            View upper = shownLine(list, lines[i - 1]);
            View lower = shownLine(list, lines[i]);
            assertTrue(lines[i - 1] + " shows above " + lines[i], upper != null && lower != null && ChatroomToolbarPresenterTest.above(upper, lower));
        }
    }

    /** The colleague's text in the channel, on the server and as the receive path stores it; returns its id. */
    private long colleagueSays(long channelId, String text) {
        long colleague = http.store.userByEmail("colleague@example.com").id;
        long id = ChatApi.postMessage(http.store, channelId, colleague, MessageType.TEXT.getCode(), text);
        ChannelTestRoom.storeReceivedMessage(CLIENT_CHANNEL, channelId, id, colleague, text, MessageType.TEXT);
        return id;
    }

    /** The message as sent at this time (ms), on the server and on the device. */
    private void sentAt(long messageId, long time) {
        http.store.table("message").get(messageId).put("msgtmsp", time);
        ContentValues sent = new ContentValues();
        sent.put(MessageColumn.RECEIVE_TIME.getColumnName(), time);
        CommonApplication.getAppContext().getContentResolver().update(ChannelMessageUris.baseUri, sent,
                MessageColumn.MESSAGE_ID.getColumnName() + "=?", new String[]{String.valueOf(messageId)});
    }

    /** The view of the list that shows this very text inside the window, uncovered, or null. */
    private static View shownLine(View list, String text) {
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !text.contentEquals(((android.widget.TextView) v).getText()) || !uncovered(v));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Whether the view shows whole in its window and is the topmost view at its middle. */
    static boolean uncovered(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return ChatroomToolbarPresenterTest.onScreen(view, view.getRootView())
                && topmostAt(view.getRootView(), at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2) == view;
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
     * On a phone, two photos sent by touches in the channel's gallery show in one bubble; one of them held and deleted from
     * its menu (and the confirming sheet): the server drops that file only, the bubble shows the other photo and no longer
     * the deleted one, and no progress stays over the screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp", instrumentedPackages = "unnamed.ImageEditor")
    public void onAPhoneOnePhotoOfATwoPhotoMessageDeletedLeavesTheOtherShowing() throws Exception {
        long[] ids = channelOnBothServers();
        try {
            org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
            Robolectric.setupContentProvider(SendMediaMessagePresenterTest.DeviceMediaStore.class, android.provider.MediaStore.AUTHORITY);
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
            SendMediaMessagePresenterTest.photoInTheGallery();
            SendMediaMessagePresenterTest.DeviceMediaStore.second = SendMediaMessagePresenterTest.cameraPhoto("photo2.png", android.graphics.Color.BLUE);
            // the tenant's policies, as the workspace tab's polling fetches them from the server
            new WorkspacePollingManager(null).fetchTenantPolicy("WorkspaceFragment");
            TenantPolicyManager.getInstance().setPolicy(TenantPolicyKey.RESTRICT_ATTACHABLE_FILE_EXTENSION.getCode(), "jpg,png");
            ChannelChatFragment fragment = openChannel(ids[0]);
            waitFor(() -> find(fragment, "Welcome") != null);

            ChatroomToolbarPresenterTest.tap(fragment.inputEditText.findViewById(R.id.galleryButton));
            GalleryImageFragment gallery = ChatroomScreen.find(fragment.getChildFragmentManager().getFragments(), GalleryImageFragment.class);
            assertNotNull("the gallery opens", gallery);
            ChatroomScreen.waitUntil(() -> gallery.mGalleryMainRecycler.getAdapter().getItemCount() > 1);
            for (int photo = 0; photo < 2; photo++) {
                ChatroomToolbarPresenterTest.tap(gallery.mGalleryMainRecycler.findViewHolderForAdapterPosition(photo).itemView.findViewById(R.id.thumbnailCategory));
            }
            ChatroomToolbarPresenterTest.tap(gallery.mBtnSend);
            long multi = MessageType.MULTI.protoType.getNumber();
            ChannelTestRoom.waitFor(() -> server.lastText(ids[0], ids[2], multi) != null && shownPhotos(fragment).size() == 2);
            assertEquals("the bubble shows both photos", 2, shownPhotos(fragment).size());

            // the gallery closed by its button; once both are up and loaded, the first photo held, its menu's delete and the sheet's delete touched
            ChatroomToolbarPresenterTest.tap(fragment.inputEditText.findViewById(R.id.galleryButton));
            waitFor(() -> ImageDownloadManager.getInstance().getUploadTasks().isEmpty() && ImageDownloadManager.getInstance().getDownloadTasks().isEmpty());
            ChannelTileImageListLayout tiles = photoTiles(fragment);
            long kept = shownPhotos(fragment).get(1);
            String deletedFile = tiles.getImageDataList().get(0).contentId;
            String keptFile = tiles.getImageDataList().get(1).contentId;
            View first = ((android.view.ViewGroup) tiles.findViewById(R.id.tile_container)).getChildAt(0);
            assertTrue("the photo shows", ChatroomToolbarPresenterTest.onScreen(first, first.getRootView()));
            deleteFromItsMenu(first, fragment.getString(R.string.delete));
            waitFor(() -> shownPhotos(fragment).size() == 1 && !fragment.binding.loadingView.isShown());
            assertEquals("the bubble shows the other photo only", java.util.Collections.singletonList(kept), shownPhotos(fragment));
            assertFalse("no progress stays over the screen", fragment.binding.loadingView.isShown());
            assertFalse("the server no longer holds the deleted photo", http.store.files.containsKey(deletedFile));
            assertTrue("but still the other", http.store.files.containsKey(keptFile));
        } finally {
            SendMediaMessagePresenterTest.DeviceMediaStore.image = null;
            SendMediaMessagePresenterTest.DeviceMediaStore.second = null;
            TeamsPolicyProvider.getInstance().removeValue(TenantPolicyKey.RESTRICT_ATTACHABLE_FILE_EXTENSION.getPolicy());
            TenantPolicyManager.policyCache.clear();
        }
    }

    /** On a phone, the colleague's message held, deleted from its menu and the sheet's OK: its row reads that it was deleted. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneAMessageDeletedFromItsMenuReadsDeletedInItsRow() throws Exception {
        long[] ids = channelOnBothServers();
        ChannelChatFragment fragment = openChannel(ids[0]);
        waitFor(() -> find(fragment, "Welcome") != null);
        ChatroomScreen.idle();
        View list = fragment.requireView().findViewById(R.id.rv_channel_chat);
        ArrayList<View> text = new ArrayList<>();
        list.findViewsWithText(text, "Welcome", View.FIND_VIEWS_WITH_TEXT);
        deleteFromItsMenu(text.get(0), fragment.getString(R.string.ok));
        String deleted = fragment.getString(R.string.st_it_is_deleted_message_from_me);
        waitFor(() -> shownLine(list, deleted) != null);
        assertNotNull("the row reads " + deleted, shownLine(list, deleted));
    }

    /** A finger held on the bubble's view, its menu's Delete touched, then the delete sheet's button with this label. */
    private void deleteFromItsMenu(View held, String confirm) {
        ChatroomToolbarPresenterTest.hold(held);
        tapInMenu(screen.get().getString(R.string.delete));
        DialogFragment sheet = (DialogFragment) screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageBottomSheetDialog).reduce((a, b) -> b).orElse(null);
        assertNotNull("the delete sheet shows", sheet);
        ArrayList<View> buttons = new ArrayList<>();
        sheet.getDialog().getWindow().getDecorView().findViewsWithText(buttons, confirm, View.FIND_VIEWS_WITH_TEXT);
        buttons.removeIf(v -> !(v instanceof Button));
        ChatroomToolbarPresenterTest.tap(buttons.get(0));
    }

    /** The photo tiles of the channel's multi-photo bubble on screen, or null. */
    private static ChannelTileImageListLayout photoTiles(ChannelChatFragment fragment) {
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView list = fragment.requireView().findViewById(R.id.rv_channel_chat);
        for (int i = 0; i < list.getChildCount(); i++) {
            View tiles = list.getChildAt(i).findViewById(R.id.tile_image_list_layout);
            if (tiles != null && tiles.isShown()) {
                return (ChannelTileImageListLayout) tiles;
            }
        }
        return null;
    }

    /**
     * The message ids of the photos that the channel's multi-photo bubble on screen shows, not those it shows as deleted:
     * as tiles, or as rows once one of them is deleted.
     */
    private static List<Long> shownPhotos(ChannelChatFragment fragment) {
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView list = fragment.requireView().findViewById(R.id.rv_channel_chat);
        List<Long> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ChannelTileImageListLayout tiles = list.getChildAt(i).findViewById(R.id.tile_image_list_layout);
            ChannelTileFileListLayout rows = list.getChildAt(i).findViewById(R.id.tile_file_list_layout);
            for (ChannelTileImageListLayout.ChannelImageItem item : tiles != null && tiles.isShown() ? tiles.getImageDataList()
                    : new ArrayList<ChannelTileImageListLayout.ChannelImageItem>()) {
                if (!item.deleted) {
                    shown.add(item.messageId);
                }
            }
            for (ChannelTileFileListLayout.ChannelFileItem item : rows != null && rows.isShown() ? rows.getFileDataList()
                    : new ArrayList<ChannelTileFileListLayout.ChannelFileItem>()) {
                if (!item.deleted) {
                    shown.add(item.messageId);
                }
            }
        }
        return shown;
    }

    /** A touch on the item with this label in the message menu that a held bubble opened. */
    private static void tapInMenu(String label) {
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the message's menu shows", popup != null && popup.isShowing());
        View item = ContactListFragment2Test.rowShowing(popup.getContentView(), label);
        assertNotNull("the menu offers " + label, item);
        ChatroomToolbarPresenterTest.tap(item);
        ChatroomScreen.idle();
    }

    @Test
    public void aMessageSentToTaskIsAssignedAsATask() throws Exception {
        androidx.recyclerview.widget.RecyclerView tasks = openTaskListFromNotice("Send the slides to Kim");
        // the group's header opens it
        tasks.getChildAt(0).performClick();
        layTaskScreen();
        assertTrue("the to-do list shows the to-do made from the message", listed(tasks, "Send the slides to Kim"));
    }

    /**
     * The list's own add row: + opens its panel, and the name typed and saved reaches the server and is
     * listed; on a phone, its row opens its detail, which shows it has no due date.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aTaskTypedInTheListsAddRowReachesTheServerAndIsListed() throws Exception {
        androidx.recyclerview.widget.RecyclerView tasks = openTaskListFromNotice("Send the slides to Kim");
        CopyPasteLayoutBinding row = taskScreen.get().taskFragment.binding.headerBinding;
        // the list's reload from the server (its last page asked for, then shown), which closes the add panel, has come in
        waitFor(() -> http.requests().stream().filter("GET /pims/todo/int/v1/todos"::equals).count() >= 2);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        tapOnTaskScreen(row.addTaskIcon);
        layTaskScreen();
        assertTrue("+ opens the add panel", row.taskNameInput.isShown());
        row.taskNameInput.setText("Book the room");
        tapOnTaskScreen(row.saveButton);
        waitFor(() -> todos().contains("Book the room"));
        assertTrue("the server holds the new task", todos().contains("Book the room"));
        // the list shows both tasks in its group
        waitForCount(tasks, "2");
        tasks.getChildAt(0).performClick();
        layTaskScreen();
        assertTrue("the list shows the new task", listed(tasks, "Book the room"));
        TaskDetailFragment detail = openTaskDetail(tasks, "Book the room");
        assertEquals(taskScreen.get().getString(R.string.no_due_date), detail.binding.tvDueDate.getText().toString());
    }

    /**
     * On the task screen that a notice's "View" opens, a task row opens its detail, and the toolbar's +
     * opens the add-task screen, where a task given a due date reaches the server with it; on a phone,
     * the task's detail shows that date once the detail's own read of the task has come in.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theTaskScreenOpensATasksDetailAndAddsATaskWithItsDueDate() throws Exception {
        androidx.recyclerview.widget.RecyclerView tasks = openTaskListFromNotice("Send the slides to Kim");
        TaskDetailFragment detail = openTaskDetail(tasks, "Send the slides to Kim");
        assertEquals("Send the slides to Kim", detail.binding.tvTaskSubjectText.getText().toString());

        // back to the list, whose + the detail covers on a phone
        taskScreen.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        java.time.LocalDate day = java.time.LocalDate.now().plusMonths(1).withDayOfMonth(1);
        addTask("Book the room", day);
        waitFor(() -> todos().contains("Book the room"));
        assertTrue("the server holds the task with its due date: " + todos(), todos().contains("\"dueDate\":\"" + day));
        // the list reloads from the server with both tasks; the new one's detail
        waitForCount(tasks, "2");
        TaskDetailFragment dated = openTaskDetail(tasks, "Book the room");
        // the detail's own read has come in: with no worker, it shows the no-worker mark in place of a name
        waitFor(() -> dated.binding.tvWorkerName.getVisibility() == View.INVISIBLE);
        assertEquals("the detail's read comes in", View.INVISIBLE, dated.binding.tvWorkerName.getVisibility());
        assertEquals(day.toString(), dated.binding.tvDueDate.getText().toString());
    }

    /** On a phone, a task's detail's "View all" opens its worker list, which shows its worker group and workers. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aTasksDetailViewAllListsItsWorkers() throws Exception {
        TaskDetailFragment detail = openTaskDetail(openTaskListFromNotice("Send the slides to Kim"), "Send the slides to Kim");
        detail.binding.tvViewAll.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("View all opens the worker list",
                taskScreen.get().getSupportFragmentManager().findFragmentById(R.id.split_right_container) instanceof AssignorWorkerListFragment);
        layTaskScreen();
        assertTrue("the worker group shows", onScreen("Worker(5)"));
        assertTrue("its first worker shows", onScreen("Brie Larson0"));
        assertFalse("the list covers the detail", onScreen("Send the slides to Kim"));
    }

    /** On a phone, a worker ticked by touch in the worker list's Select mode stays ticked when its group is closed and opened. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aWorkerTickedInTheWorkerListStaysTickedWhenItsGroupIsClosedAndOpened() throws Exception {
        TaskDetailFragment detail = openTaskDetail(openTaskListFromNotice("Send the slides to Kim"), "Send the slides to Kim");
        detail.binding.tvViewAll.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AssignorWorkerListFragment list = (AssignorWorkerListFragment) taskScreen.get().getSupportFragmentManager().findFragmentById(R.id.split_right_container);
        layTaskScreen();
        ChatroomToolbarPresenterTest.tap(list.binding.emptyText);
        for (String row : new String[]{"Brie Larson0", "Worker(5)", "Worker(5)"}) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            layTaskScreen();
            ArrayList<View> found = new ArrayList<>();
            list.binding.recyclerView.findViewsWithText(found, row, View.FIND_VIEWS_WITH_TEXT);
            ChatroomToolbarPresenterTest.tap(found.get(0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        layTaskScreen();
        ArrayList<View> worker = new ArrayList<>();
        list.binding.recyclerView.findViewsWithText(worker, "Brie Larson0", View.FIND_VIEWS_WITH_TEXT);
        MemberViewHolder3 row = (MemberViewHolder3) list.binding.recyclerView.findContainingViewHolder(worker.get(0));
        assertTrue("the ticked worker stays ticked", row.checkBox.isChecked());
    }

    /** On the add-task screen, a worker picked from the worker row's search goes to the server with the new task. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aWorkerPickedOnTheAddTaskScreenReachesTheServerWithTheTask() throws Exception {
        openTaskListFromNotice("Send the slides to Kim");
        Store.User colleague = http.store.userByEmail("colleague@example.com");
        // my own profile, as the sign-in fetched it (the member search sends my company and department)
        ModuleManager.getInstance().getBuddyModule().getProfileInfo(null, -1, me)
                .get(30, java.util.concurrent.TimeUnit.SECONDS);
        taskScreen.get().taskFragment.requireView().findViewById(R.id.create_new_task_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AddTaskFragment add = (AddTaskFragment) taskScreen.get().getSupportFragmentManager().findFragmentById(R.id.split_right_container);
        add.binding.messageInput.setText("Book the room");
        add.requireView().findViewById(R.id.clWorker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WorkerListFragment workers = ChatroomScreen.find(add.getChildFragmentManager().getFragments(), WorkerListFragment.class);
        assertNotNull("the worker row opens the worker list", workers);
        layTaskScreen();
        // the list's search row: a name, then its +
        View search = workers.binding.contactList.getChildAt(0);
        ((android.widget.EditText) search.findViewById(R.id.title)).setText("colleague");
        search.findViewById(R.id.add_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        InviteMemberViewPagerFragment picker = ChatroomScreen.find(workers.getChildFragmentManager().getFragments(), InviteMemberViewPagerFragment.class);
        assertNotNull("the search opens the member picker", picker);
        picker.searchBox.getEditText().setText("colleague");
        picker.searchBox.getEditText().onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ContactSearchFragment found = ChatroomScreen.find(picker.getChildFragmentManager().getFragments(), ContactSearchFragment.class);
        assertTrue(ContactSearchFragmentTest.waitForText(found.employeeRecyclerView, "colleague"));
        found.employeeRecyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.container).performClick();
        waitFor(() -> !picker.getChatroomMembers().isEmpty());
        picker.binding.subtitleText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        layTaskScreen();
        assertTrue("the worker list shows the picked worker", listed(workers.binding.contactList, "colleague"));
        // the worker list's confirm, then the add-task screen's save
        workers.requireView().findViewById(R.id.toolbar_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("colleague", add.binding.dateView.getText().toString());
        add.requireView().findViewById(R.id.create_new_task_button).performClick();
        waitFor(() -> todos().contains("Book the room"));
        // the server's to-do lists the worker's copy, owned by the colleague
        String todo = new String(http.dispatchAs(http.store.user(me), "GET",
                "/pims/todo/int/v1/group/default/todos/" + uid("Book the room"), "").body, java.nio.charset.StandardCharsets.UTF_8);
        assertTrue("the task's worker is on the server: " + todo, todo.contains("\"id\":\"" + colleague.id + "\""));
    }

    /**
     * On a phone, by touches: the list's + opens the add-task screen, whose worker row opens the worker list; Otto, a member
     * of my workspace (as the app's workspace sync stored it), then the colleague, each searched and picked in the member
     * picker, are listed once each, and the task saved with no due date picked reaches the server with both workers and
     * no due date.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void twoWorkersPickedOnTheAddTaskScreenReachTheServerWithTheTaskAndNoDueDate() throws Exception {
        List<String> owners = ownersOfATaskSavedWithOttoAndTheColleague(false);
        assertEquals("the task's workers are on the server", Arrays.asList(String.valueOf(me),
                String.valueOf(http.store.userByEmail("colleague@example.com").id), String.valueOf(http.store.userByEmail("otto@example.com").id)), owners);
    }

    /** As above, but the colleague's row is removed from the worker list before its confirm: only Otto reaches the server. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aWorkerRemovedFromTheWorkerListBeforeSavingDoesNotReachTheServer() throws Exception {
        List<String> owners = ownersOfATaskSavedWithOttoAndTheColleague(true);
        assertEquals("only the worker left is on the server", Arrays.asList(String.valueOf(me),
                String.valueOf(http.store.userByEmail("otto@example.com").id)), owners);
    }

    /** On a phone, by touches: the worker list confirmed with the colleague and opened again from the add-task screen lists him. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theWorkerListOpenedAgainListsTheWorkerPickedBefore() throws Exception {
        openTaskListFromNotice("Send the slides to Kim");
        ModuleManager.getInstance().getBuddyModule().getProfileInfo(null, -1, me).get(30, java.util.concurrent.TimeUnit.SECONDS);
        tapOnTaskScreen(taskScreen.get().taskFragment.binding.secondaryToolbar.iconView);
        AddTaskFragment add = (AddTaskFragment) taskScreen.get().getSupportFragmentManager().findFragmentById(R.id.split_right_container);
        tapOnTaskScreen(add.binding.bottomLayout);
        WorkerListFragment workers = ChatroomScreen.find(add.getChildFragmentManager().getFragments(), WorkerListFragment.class);
        pickWorker(workers, "colleague", 1);
        tapOnTaskScreen(workers.requireView().findViewById(R.id.toolbar_confirm));
        tapOnTaskScreen(add.binding.bottomLayout);
        WorkerListFragment again = ChatroomScreen.find(add.getChildFragmentManager().getFragments(), WorkerListFragment.class);
        assertTrue("a new worker list opens", again != workers);
        assertEquals(taskScreen.get().getString(R.string.worker_list) + "(1) [colleague]", again.binding.emptyText.getText() + " " + listedWorkers(again));
    }

    /**
     * Otto and the colleague picked as the workers of a new task (the colleague's row then removed, if asked), the worker
     * list confirmed and the task saved: the owners of the task's todos on the server, its own first, then its workers'.
     */
    private List<String> ownersOfATaskSavedWithOttoAndTheColleague(boolean removeTheColleague) throws Exception {
        openTaskListFromNotice("Send the slides to Kim");
        Store.User otto = http.store.addUser("otto@example.com", "pw");
        Store.User colleague = http.store.userByEmail("colleague@example.com");
        long design = WorkspaceDetailFragmentTest.designWithLeeSynced(http, http.store.user(me)).getServerWorkspaceId();
        try {
            // the members' profiles (the workspace tab's profile sync), and mine, as the sign-in fetched it
            WorkspaceRepositoryImpl workspaceTab = new WorkspaceRepositoryImpl();
            workspaceTab.getMultipleProfileInfo(workspaceTab.getWorkspaceNames().toArray(new String[0]));
            ModuleManager.getInstance().getBuddyModule().getProfileInfo(null, -1, me).get(30, java.util.concurrent.TimeUnit.SECONDS);
            tapOnTaskScreen(taskScreen.get().taskFragment.binding.secondaryToolbar.iconView);
            AddTaskFragment add = (AddTaskFragment) taskScreen.get().getSupportFragmentManager().findFragmentById(R.id.split_right_container);
            add.binding.messageInput.setText("Book the room");
            tapOnTaskScreen(add.binding.bottomLayout);
            WorkerListFragment workers = ChatroomScreen.find(add.getChildFragmentManager().getFragments(), WorkerListFragment.class);
            pickWorker(workers, "otto", 1);
            pickWorker(workers, "colleague", 2);
            assertEquals("each picked worker is listed once", taskScreen.get().getString(R.string.worker_list) + "(2) [colleague, otto]",
                    workers.binding.emptyText.getText() + " " + listedWorkers(workers));
            if (removeTheColleague) {
                // the colleague's row (after the search row, which may still hold the name typed), by its remove button
                for (int i = workers.binding.contactList.getChildCount() - 1; i > 0; i--) {
                    View row = workers.binding.contactList.getChildAt(i);
                    if ("colleague".contentEquals(((android.widget.TextView) row.findViewById(R.id.title)).getText())) {
                        tapOnTaskScreen(row.findViewById(R.id.cancel_action));
                    }
                }
                assertEquals(taskScreen.get().getString(R.string.worker_list) + "(1) [otto]", workers.binding.emptyText.getText() + " " + listedWorkers(workers));
            }
            tapOnTaskScreen(workers.requireView().findViewById(R.id.toolbar_confirm));
            tapOnTaskScreen(add.binding.tabAdapter.iconView);
            waitFor(() -> todos().contains("Book the room"));
            @SuppressWarnings("unchecked")
            Map<String, Object> todo = (Map<String, Object>) standin.http.Json.parse(new String(http.dispatchAs(http.store.user(me),
                    "GET", "/pims/todo/int/v1/group/default/todos/" + uid("Book the room"), "").body, java.nio.charset.StandardCharsets.UTF_8));
            org.junit.Assert.assertNull("the task has no due date on the server", todo.get("dueDate"));
            // its todos: the task itself, then each worker's copy, owned by the worker
            List<String> owners = new ArrayList<>();
            for (Object copy : (List<?>) todo.get("todos")) {
                owners.add((String) ((Map<?, ?>) ((Map<?, ?>) copy).get("owner")).get("id"));
            }
            java.util.Collections.sort(owners.subList(1, owners.size()));
            return owners;
        } finally {
            ChannelTestRoom.forgetChannel(7301L);
            ChannelTestRoom.forgetWorkspace(design);
            ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
            resolver.delete(ChannelMemberTable.CONTENT_URI, ChannelMemberColumn.CHANNEL_ID.getColumnName() + "=?", new String[]{"7301"});
            resolver.delete(ContactUriProvider.getContentUri(), UserProfileField2.ID.getValue() + " IN (?,?)",
                    new String[]{String.valueOf(otto.id), String.valueOf(colleague.id)});
        }
    }

    /**
     * On a phone, by touches: three sub-tasks added on the add-task screen through its "add sub-task" dialog, then the
     * first one's remove button and Delete confirmed; the sub-task list shows the other two, each on its own row, in order.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aSubTaskRemovedOnTheAddTaskScreenLeavesTheOtherTwoListedInOrder() throws Exception {
        openTaskListFromNotice("Send the slides to Kim");
        tapOnTaskScreen(taskScreen.get().taskFragment.binding.secondaryToolbar.iconView);
        AddTaskFragment add = (AddTaskFragment) taskScreen.get().getSupportFragmentManager().findFragmentById(R.id.split_right_container);
        for (String subTask : new String[]{"Book the room", "Print the slides", "Order lunch"}) {
            // the sub-task row's "add sub-task", the name typed in its dialog and Save
            tapOnTaskScreen(add.binding.dateLabel);
            androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            android.widget.EditText field = null;
            for (View v : allViews(dialog.getWindow().getDecorView())) {
                if (v instanceof android.widget.EditText) {
                    field = (android.widget.EditText) v;
                }
            }
            field.setText(subTask);
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        SubTaskFragment subTasks = ChatroomScreen.find(add.getChildFragmentManager().getFragments(), SubTaskFragment.class);
        androidx.recyclerview.widget.RecyclerView list = subTasks.binding.recyclerView;
        layTaskScreen();
        assertNotNull("the sub-task list has its rows", list.getAdapter());
        assertEquals(Arrays.asList("Book the room", "Print the slides", "Order lunch"), subTaskRows(list));

        // the first sub-task's remove button, and Delete in the sheet that asks
        View first = list.getLayoutManager().findViewByPosition(0);
        tapOnTaskScreen(((android.view.ViewGroup) first).getChildAt(2));
        MessageBottomSheetDialog ask = (MessageBottomSheetDialog) add.getChildFragmentManager().findFragmentByTag("showLeaveConfirmPopup");
        ask.checkView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        layTaskScreen();
        assertEquals(Arrays.asList("Print the slides", "Order lunch"), subTaskRows(list));
    }

    /** The titles of the sub-task list's rows, from the top. */
    private static List<String> subTaskRows(androidx.recyclerview.widget.RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            titles.add(row == null ? null : String.valueOf(((android.widget.TextView) ((android.view.ViewGroup) row).getChildAt(1)).getText()));
        }
        return titles;
    }

    private static List<View> allViews(View view) {
        List<View> views = new ArrayList<>();
        views.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                views.addAll(allViews(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }

    /** On a phone, by touches: the list's group opens, a task row opens its detail, and the detail's back button closes it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aTaskRowsDetailClosesWithItsBackButton() throws Exception {
        androidx.recyclerview.widget.RecyclerView tasks = openTaskListFromNotice("Send the slides to Kim");
        tapOnTaskScreen(tasks.getChildAt(0));
        ArrayList<View> row = new ArrayList<>();
        tasks.findViewsWithText(row, "Send the slides to Kim", View.FIND_VIEWS_WITH_TEXT);
        tapOnTaskScreen(tasks.findContainingItemView(row.get(0)));
        androidx.fragment.app.FragmentManager fragments = taskScreen.get().getSupportFragmentManager();
        waitFor(() -> fragments.findFragmentById(R.id.split_right_container) instanceof TaskDetailFragment);
        TaskDetailFragment detail = (TaskDetailFragment) fragments.findFragmentById(R.id.split_right_container);
        assertNotNull("the task row opens its detail", detail);
        tapOnTaskScreen(detail.binding.toolbar.actionButton);
        org.junit.Assert.assertNull("back closes the detail", fragments.findFragmentById(R.id.split_right_container));
        layTaskScreen();
        assertTrue("the list shows again", onScreen("Send the slides to Kim"));
    }

    /** On a phone: the task list opened again while the server cannot be reached still lists the stored task. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneTheTaskListOpenedAgainWithoutTheServerStillListsItsTask() throws Exception {
        openTaskListFromNotice("Send the slides to Kim");
        waitForTheListsReload();
        // the network goes, and the list is left and opened again
        http.stop();
        android.content.Intent opened = taskScreen.get().getIntent();
        taskScreen.pause().stop().destroy();
        taskScreen = Robolectric.buildActivity(com.lansabex.knox.main.task.view.TaskViewActivity.class, opened).setup();
        java.util.concurrent.ThreadPoolExecutor loads = ((TodoListPresenter) taskScreen.get().taskFragment.dataSource).executor;
        waitFor(() -> loads.getCompletedTaskCount() >= 1 && loads.getActiveCount() == 0 && loads.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView tasks = taskScreen.get().findViewById(R.id.task_recycler_view);
        layTaskScreen();
        assertTrue("the list still shows the task's group", tasks.isShown() && tasks.getChildCount() > 0);
        assertEquals("1", ((android.widget.TextView) tasks.getChildAt(0).findViewById(R.id.ws_title_abv_tv_count)).getText().toString());
    }

    /** On a phone, by touches: a task held, "Change due date", "Tomorrow"; its row then opens its detail with its owner and new date. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aTaskGivenTomorrowOpensItsDetailWithItsOwner() throws Exception {
        androidx.recyclerview.widget.RecyclerView tasks = openTaskListFromNotice("Send the slides to Kim");
        waitFor(() -> http.requests().stream().filter("GET /pims/todo/int/v1/todos"::equals).count() >= 2);
        // its group touched open
        waitFor(() -> {
            layTaskScreen();
            if (!listed(tasks, "Send the slides to Kim") && tasks.getChildCount() > 0) {
                tapOnTaskScreen(tasks.getChildAt(0));
            }
            return listed(tasks, "Send the slides to Kim");
        });
        ArrayList<View> row = new ArrayList<>();
        tasks.findViewsWithText(row, "Send the slides to Kim", View.FIND_VIEWS_WITH_TEXT);
        ChatroomToolbarPresenterTest.hold(tasks.findContainingItemView(row.get(0)));
        tapOption(R.string.task_change_due_date);
        tapOption(R.string.task_due_tomorrow);
        String tomorrow = DateUtils2.formatDate(String.valueOf(DateUtils2.tomorrowMillis()));
        waitFor(() -> todos().contains("\"dueDate\":\"" + tomorrow));
        assertTrue("the server holds the new date: " + todos(), todos().contains("\"dueDate\":\"" + tomorrow));
        waitFor(() -> {
            layTaskScreen();
            return listed(tasks, tomorrow);
        });
        row.clear();
        tasks.findViewsWithText(row, "Send the slides to Kim", View.FIND_VIEWS_WITH_TEXT);
        assertTrue("the row shows the new date", listed(tasks, tomorrow));
        tapOnTaskScreen(tasks.findContainingItemView(row.get(0)));
        androidx.fragment.app.FragmentManager fragments = taskScreen.get().getSupportFragmentManager();
        waitFor(() -> fragments.findFragmentById(R.id.split_right_container) instanceof TaskDetailFragment);
        TaskDetailFragment detail = (TaskDetailFragment) fragments.findFragmentById(R.id.split_right_container);
        assertEquals(tomorrow, detail.binding.tvDueDate.getText().toString());
        assertTrue("its owner: " + detail.binding.tvTaskDetailOwnerName.getText(),
                detail.binding.tvTaskDetailOwnerName.getText().toString().startsWith(http.store.user(me).name + " "));
    }

    /** On a phone, a task held in its opened group as the list's reload from the server comes in (late): its sheet opens. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneATaskHeldWhileTheListReloadsOpensItsSheet() throws Exception {
        androidx.recyclerview.widget.RecyclerView tasks = openTaskListFromNotice("Send the slides to Kim", 3000);
        holdTheTaskAsTheListReloads(tasks);
        tapOption(R.string.task_change_due_date);
    }

    /** On a phone, by touches: a task held, once the list's reload has come in, and "Delete this task": it leaves the server and the list. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aTaskDeletedFromItsSheetLeavesTheList() throws Exception {
        androidx.recyclerview.widget.RecyclerView tasks = openTaskListFromNotice("Send the slides to Kim");
        holdTheTaskAsTheListReloads(tasks);
        tapOption(R.string.task_delete_this);
        waitFor(() -> !todos().contains("Send the slides to Kim"));
        assertFalse("the server deletes the task", todos().contains("Send the slides to Kim"));
        waitFor(() -> {
            layTaskScreen();
            return !onScreen("Send the slides to Kim");
        });
        assertFalse("the list no longer shows the task", onScreen("Send the slides to Kim"));
    }

    /** The list's group touched open, its task held until the list's reload from the server has come in (and its sheet opens). */
    private void holdTheTaskAsTheListReloads(androidx.recyclerview.widget.RecyclerView tasks) {
        tapOnTaskScreen(tasks.getChildAt(0));
        ArrayList<View> row = new ArrayList<>();
        tasks.findViewsWithText(row, "Send the slides to Kim", View.FIND_VIEWS_WITH_TEXT);
        java.util.concurrent.ThreadPoolExecutor loads = ((TodoListPresenter) taskScreen.get().taskFragment.dataSource).executor;
        ChatroomToolbarPresenterTest.holdWhile(tasks.findContainingItemView(row.get(0)), () -> loads.getActiveCount() == 0
                && loads.getQueue().isEmpty() && http.requests().stream().filter("GET /pims/todo/int/v1/todos"::equals).count() >= 2);
    }

    /**
     * On a phone, by touches: completed tasks shown from the list's more sheet and a task's round box ticked; its row, in the
     * Completed group touched open, opens its detail, and the task stays completed on the server.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneACompletedTaskTouchedOpensItsDetailAndStaysCompleted() throws Exception {
        androidx.recyclerview.widget.RecyclerView tasks = openTaskListFromNotice("Send the slides to Kim");
        waitFor(() -> http.requests().stream().filter("GET /pims/todo/int/v1/todos"::equals).count() >= 2);
        tapOnTaskScreen(taskScreen.get().taskFragment.requireView().findViewById(R.id.view_more));
        tapOption(R.string.task_show_hide_completed);
        tapOnTaskScreen(tasks.getChildAt(0));
        ArrayList<View> row = new ArrayList<>();
        tasks.findViewsWithText(row, "Send the slides to Kim", View.FIND_VIEWS_WITH_TEXT);
        ChatroomToolbarPresenterTest.tap(tasks.findContainingItemView(row.get(0)).findViewById(R.id.checkbox_circle_view));
        waitFor(() -> todos().contains("\"status\":\"COMPLETED\""));
        waitForCount(tasks, "0");
        tapOnTaskScreen(tasks.getChildAt(1));
        row.clear();
        tasks.findViewsWithText(row, "Send the slides to Kim", View.FIND_VIEWS_WITH_TEXT);
        tapOnTaskScreen(tasks.findContainingItemView(row.get(0)));
        androidx.fragment.app.FragmentManager fragments = taskScreen.get().getSupportFragmentManager();
        waitFor(() -> fragments.findFragmentById(R.id.split_right_container) instanceof TaskDetailFragment);
        assertTrue("the completed task's row opens its detail", fragments.findFragmentById(R.id.split_right_container) instanceof TaskDetailFragment);
        assertTrue("the task stays completed on the server: " + todos(), todos().contains("\"status\":\"COMPLETED\""));
    }

    /**
     * On a phone, by touches: a task completed from its sheet, then one typed in the add row, which lists the in-progress
     * group alone (completed tasks hidden); the more sheet's "Show or hide completed tasks" shows the Completed group at
     * once, and chosen again hides it.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void showOrHideCompletedTasksShowsTheCompletedGroupAtOnceAndHidesItAgain() throws Exception {
        androidx.recyclerview.widget.RecyclerView tasks = openTaskListFromNotice("Send the slides to Kim");
        waitFor(() -> http.requests().stream().filter("GET /pims/todo/int/v1/todos"::equals).count() >= 2);
        tapOnTaskScreen(tasks.getChildAt(0));
        ArrayList<View> row = new ArrayList<>();
        tasks.findViewsWithText(row, "Send the slides to Kim", View.FIND_VIEWS_WITH_TEXT);
        ChatroomToolbarPresenterTest.hold(tasks.findContainingItemView(row.get(0)));
        tapOption(R.string.task_complete_this);
        waitForCount(tasks, "0");
        CopyPasteLayoutBinding add = taskScreen.get().taskFragment.binding.headerBinding;
        tapOnTaskScreen(add.addTaskIcon);
        add.taskNameInput.setText("Book the room");
        tapOnTaskScreen(add.saveButton);
        waitForCount(tasks, "1");
        String completed = taskScreen.get().getString(R.string.completed);
        assertFalse("completed tasks are hidden", onScreen(completed));
        for (boolean shows : new boolean[]{true, false}) {
            tapOnTaskScreen(taskScreen.get().taskFragment.binding.secondaryToolbar.badgeIcon);
            tapOption(R.string.task_show_hide_completed);
            layTaskScreen();
            assertEquals("the Completed group shows", shows, onScreen(completed));
        }
    }

    /**
     * On a phone, by touches: in the list's edit mode (the more sheet's "Edit") a task touched is selected, and its box
     * stays ticked when its group is closed and opened again.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneATaskSelectedInEditModeStaysTickedWhenItsGroupIsClosedAndOpened() throws Exception {
        androidx.recyclerview.widget.RecyclerView tasks = openTaskListFromNotice("Send the slides to Kim");
        waitForTheListsReload();
        ChatroomScreen.idle();
        tapOnTaskScreen(taskScreen.get().taskFragment.requireView().findViewById(R.id.view_more));
        tapOption(R.string.edit);
        tapOnTaskScreen(tasks.getChildAt(0));
        tapOnTaskScreen(taskRow(tasks, "Send the slides to Kim"));
        assertTrue("the touched task is selected", selectBox(tasks, "Send the slides to Kim").isChecked());
        tapOnTaskScreen(tasks.getChildAt(0));
        layTaskScreen();
        assertFalse("the group closes", listed(tasks, "Send the slides to Kim"));
        tapOnTaskScreen(tasks.getChildAt(0));
        layTaskScreen();
        assertTrue("its box stays ticked", selectBox(tasks, "Send the slides to Kim").isChecked());
    }

    private static View taskRow(androidx.recyclerview.widget.RecyclerView tasks, String subject) {
        ArrayList<View> row = new ArrayList<>();
        tasks.findViewsWithText(row, subject, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("the list shows " + subject, row.isEmpty());
        return tasks.findContainingItemView(row.get(0));
    }

    private static android.widget.CheckBox selectBox(androidx.recyclerview.widget.RecyclerView tasks, String subject) {
        return taskRow(tasks, subject).findViewById(R.id.checkbox_square_view);
    }

    /** A touch on the option with this label in the option sheet shown on the task screen. */
    private void tapOption(int label) {
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ChatroomScreen.idle();
        ArrayList<View> option = new ArrayList<>();
        sheet.getWindow().getDecorView().findViewsWithText(option, taskScreen.get().getString(label), View.FIND_VIEWS_WITH_TEXT);
        assertFalse("the sheet offers " + taskScreen.get().getString(label), option.isEmpty());
        ChatroomToolbarPresenterTest.tap(option.get(0));
        ChatroomScreen.idle();
    }

    /**
     * A finger's tap on the middle of the view, through the task screen's window laid out at the phone's size; the view
     * must show there, with no other view drawn over it.
     */
    private void tapOnTaskScreen(View view) {
        layTaskScreen();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View top = topmostAt(view.getRootView(), at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
        while (top != null && top != view) {
            top = top.getParent() instanceof View ? (View) top.getParent() : null;
        }
        assertTrue("nothing covers " + view, top == view);
        ChatroomToolbarPresenterTest.tap(view);
    }

    /**
     * The worker list's search row: the name typed and its + tapped open the member picker, where the name is searched,
     * the member found is tapped and, once the picker holds this many picks, its confirm is tapped.
     */
    private void pickWorker(WorkerListFragment workers, String name, int picks) throws Exception {
        View search = workers.binding.contactList.getChildAt(0);
        ((android.widget.EditText) search.findViewById(R.id.title)).setText(name);
        tapOnTaskScreen(search.findViewById(R.id.add_action));
        InviteMemberViewPagerFragment picker = ChatroomScreen.find(workers.getChildFragmentManager().getFragments(), InviteMemberViewPagerFragment.class);
        picker.searchBox.getEditText().setText(name);
        picker.searchBox.getEditText().onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ContactSearchFragment found = ChatroomScreen.find(picker.getChildFragmentManager().getFragments(), ContactSearchFragment.class);
        waitFor(() -> {
            layTaskScreen();
            return ContactSearchFragmentTest.showsText(found.employeeRecyclerView, name);
        });
        View row = ContactListFragment2Test.rowShowing(found.employeeRecyclerView, name);
        tapOnTaskScreen(found.employeeRecyclerView.findContainingItemView(row).findViewById(R.id.container));
        waitFor(() -> picker.getChatroomMembers().size() == picks);
        tapOnTaskScreen(picker.binding.subtitleText);
    }

    /** The names of the worker list's rows after its search row, in alphabetical order. */
    private String listedWorkers(WorkerListFragment workers) {
        layTaskScreen();
        List<String> names = new ArrayList<>();
        for (int i = 1; i < workers.binding.contactList.getChildCount(); i++) {
            names.add(((android.widget.TextView) workers.binding.contactList.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        java.util.Collections.sort(names);
        return names.toString();
    }

    /** Opens the task with this subject from the list's in-progress group (expanded first) and returns its detail. */
    private TaskDetailFragment openTaskDetail(androidx.recyclerview.widget.RecyclerView tasks, String subject) throws Exception {
        layTaskScreen();
        if (!listed(tasks, subject)) {
            tasks.getChildAt(0).performClick();
            layTaskScreen();
        }
        ArrayList<View> rows = new ArrayList<>();
        tasks.findViewsWithText(rows, subject, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("the list shows " + subject, rows.isEmpty());
        tasks.findContainingItemView(rows.get(0)).performClick();
        androidx.fragment.app.FragmentManager fragments = taskScreen.get().getSupportFragmentManager();
        waitFor(() -> fragments.findFragmentById(R.id.split_right_container) instanceof TaskDetailFragment
                && subject.contentEquals(((TaskDetailFragment) fragments.findFragmentById(R.id.split_right_container)).binding.tvTaskSubjectText.getText()));
        assertTrue("the task row opens its detail", fragments.findFragmentById(R.id.split_right_container) instanceof TaskDetailFragment);
        return (TaskDetailFragment) fragments.findFragmentById(R.id.split_right_container);
    }

    /** Waits for the list's in-progress group to count this many tasks. */
    private void waitForCount(androidx.recyclerview.widget.RecyclerView tasks, String count) throws Exception {
        waitFor(() -> {
            layTaskScreen();
            return count.contentEquals(((android.widget.TextView) tasks.getChildAt(0).findViewById(R.id.ws_title_abv_tv_count)).getText());
        });
    }

    /** The toolbar's + on the task screen, the subject, a due date tapped in the calendar, save. */
    private void addTask(String subject, java.time.LocalDate day) {
        taskScreen.get().taskFragment.requireView().findViewById(R.id.create_new_task_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.FragmentManager fragments = taskScreen.get().getSupportFragmentManager();
        assertTrue("+ opens the add-task screen", fragments.findFragmentById(R.id.split_right_container) instanceof AddTaskFragment);
        AddTaskFragment add = (AddTaskFragment) fragments.findFragmentById(R.id.split_right_container);
        add.binding.messageInput.setText(subject);
        add.requireView().findViewById(R.id.clDueDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AddTaskDueDateFragment dueDate = ChatroomScreen.find(add.getChildFragmentManager().getFragments(), AddTaskDueDateFragment.class);
        assertNotNull("the due date opens", dueDate);
        PollCreateFragmentTest.lay(dueDate.binding.recyclerView);
        dueDate.binding.recyclerView.getChildAt(3).performClick();
        PollCreateFragmentTest.tapDay(dueDate.binding.calendarView, day);
        dueDate.requireView().findViewById(R.id.toolbar_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        add.requireView().findViewById(R.id.create_new_task_button).performClick();
    }

    /** The uid of the signed-in user's to-do with this subject, as the server lists it. */
    @SuppressWarnings("unchecked")
    private String uid(String subject) throws Exception {
        for (Object e : (List<Object>) ((Map<String, Object>) standin.http.Json.parse(todos())).get("elements")) {
            if (subject.equals(((Map<String, Object>) e).get("subject"))) {
                return (String) ((Map<String, Object>) e).get("uid");
            }
        }
        return null;
    }

    /** Whether a view with this text is shown whole on the laid-out screen and is the topmost view there. */
    private boolean onScreen(String text) {
        View root = taskScreen.get().getWindow().getDecorView();
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : views) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            if (v.isShown() && v.getHeight() > 0 && at[1] >= 0 && at[1] + v.getHeight() <= root.getHeight()
                    && v == topmostAt(root, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2)) {
                return true;
            }
        }
        return false;
    }

    /** The last-drawn shown leaf view, or opaque view, under this point. */
    static View topmostAt(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (!view.isShown() || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = topmostAt(group.getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
            return view.getBackground() != null ? view : null;
        }
        return view;
    }

    /**
     * "Send", then "task" in a channel message's share sheet; the "assigned as task" notice's view
     * button opens the to-do list (taskScreen), which shows the to-do's group after its reload from the server.
     */
    private androidx.recyclerview.widget.RecyclerView openTaskListFromNotice(String text) throws Exception {
        return openTaskListFromNotice(text, 0);
    }

    /** The same, the server answering the list's reload this many milliseconds late. */
    private androidx.recyclerview.widget.RecyclerView openTaskListFromNotice(String text, long listLate) throws Exception {
        long[] ids = channelOnTheServer(text);
        me = ids[2];
        // the to-do server (the messenger's app proxy) is the same HTTP stand-in
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1,
                TeamsPolicyProvider.getInstance().getValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1));
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1,
                TeamsPolicyProvider.getInstance().getValue(PolicyKey.SERVER_APP_PROXY_PORT1));
        HttpServerWhat.clearCache();
        ChannelChatFragment fragment = openChannel(ids[0]);
        ChannelChatItem[] shown = new ChannelChatItem[1];
        waitFor(() -> (shown[0] = find(fragment, text)) != null);
        assertNotNull("the message shows in the channel", shown[0]);

        // "send" from the message's menu, then "task" in its share sheet
        menu = new ChannelMessageMenuHandler(fragment, fragment.presenter);
        menu.handleBubbleAction(new MenuItem2(9, "share", 0), null, shown[0], null);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("showMessageShareDialog");
        assertNotNull("the message's share sheet shows", sheet);
        androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView)
                ((android.view.ViewGroup) sheet.getDialog().getWindow().getDecorView().findViewWithTag("body")).getChildAt(0);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 480, 20000);
        rows.getChildAt(rows.getChildCount() - 1).performClick();

        // the "assigned as task" snackbar shows on the channel screen
        String assigned = screen.get().getString(R.string.assigned_as_task);
        ArrayList<View> snackbar = new ArrayList<>();
        waitFor(() -> {
            snackbar.clear();
            screen.get().getWindow().getDecorView().findViewsWithText(snackbar, assigned, View.FIND_VIEWS_WITH_TEXT);
            return !snackbar.isEmpty();
        });
        assertTrue(http.requests().toString(), http.requests().stream().anyMatch(r -> r.startsWith("POST") && r.contains("todo")));
        assertFalse("the assigned-as-task snackbar shows", snackbar.isEmpty());

        // the snackbar's "view" opens the to-do list, which lists the new to-do after its reload from the server
        http.delayNext("/pims/todo/int/v1/todos", listLate, 1);
        String view = screen.get().getString(R.string.chat_popup_view);
        ArrayList<View> action = new ArrayList<>();
        screen.get().getWindow().getDecorView().findViewsWithText(action, view, View.FIND_VIEWS_WITH_TEXT);
        action.removeIf(v -> !(v instanceof Button));
        assertFalse("the snackbar has a view button", action.isEmpty());
        action.get(0).performClick();
        android.content.Intent opened = shadowOf(screen.get()).getNextStartedActivity();
        assertNotNull("the to-do list opens", opened);
        taskScreen = Robolectric.buildActivity(com.lansabex.knox.main.task.view.TaskViewActivity.class, opened).setup();
        androidx.recyclerview.widget.RecyclerView tasks = taskScreen.get().findViewById(R.id.task_recycler_view);
        waitFor(() -> {
            layTaskScreen();
            return tasks.isShown() && tasks.getChildCount() > 0;
        });
        assertTrue("the to-do list shows its group", tasks.isShown() && tasks.getChildCount() > 0);
        return tasks;
    }

    /** Waits for the task list's reload from the server (its last page asked for) to have run on the list's executor. */
    private void waitForTheListsReload() throws Exception {
        java.util.concurrent.ThreadPoolExecutor loads = ((TodoListPresenter) taskScreen.get().taskFragment.dataSource).executor;
        waitFor(() -> loads.getActiveCount() == 0 && loads.getQueue().isEmpty()
                && http.requests().stream().filter("GET /pims/todo/int/v1/todos"::equals).count() >= 2);
    }

    /** Lays the task screen out at the phone's size (the display of the test's qualifiers). */
    private void layTaskScreen() {
        View root = taskScreen.get().getWindow().getDecorView();
        android.util.DisplayMetrics phone = root.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(phone.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(phone.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, phone.widthPixels, phone.heightPixels);
    }

    private static boolean listed(View list, String subject) {
        ArrayList<View> listed = new ArrayList<>();
        list.findViewsWithText(listed, subject, View.FIND_VIEWS_WITH_TEXT);
        return !listed.isEmpty();
    }

    /** The signed-in user's to-dos as the server lists them. */
    private String todos() throws Exception {
        HttpStandIn.Reply reply = http.dispatchAs(http.store.user(me), "GET", "/pims/todo/int/v1/todos?page=0", "");
        return new String(reply.body, java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * A channel (server id SERVER_CHANNEL's stand-in twin) with a message of another member on the
     * HTTP stand-in, synced to the device with its workspace; the signed-in user is a member.
     * Returns {server channel id, message id, user id}.
     */
    private long[] channelOnTheServer(String text) throws Exception {
        http = new HttpStandIn();
        return ChannelTestRoom.channelOnTheServer(http, CLIENT_CHANNEL, WORKSPACE, text);
    }

    private ChannelChatFragment openChannel(long serverChannelId) {
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        return ChannelTestRoom.openChannel(screen, serverChannelId, CLIENT_CHANNEL, WORKSPACE);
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

    private static String content(ContentResolver resolver, long messageId) {
        try (Cursor c = resolver.query(ChannelMessageUris.baseUri, null, MessageColumn.MESSAGE_ID.getColumnName() + " = ?",
                new String[]{String.valueOf(messageId)}, null)) {
            return c != null && c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(MessageColumn.CONTENT.getColumnName())) : null;
        }
    }
}
