package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;
import com.lansabex.teams.core.network.tcp.MessageServerAddressMgr;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.http.ChatApi;
import standin.http.HttpStandIn;
import standin.http.Json;
import standin.http.Store;
import stubs.messaging.MessagingServer;

/**
 * A channel of the teams messaging tests: the teams messaging stand-in with the app pointed at it,
 * the channel (and its workspace) stored on the device and on the HTTP stand-in, the channel screen
 * opened as the app opens it, read back from the channel message provider; and the clean-up of it.
 */
final class ChannelTestRoom {

    interface Condition {
        boolean holds() throws Exception;
    }

    private static final String NETWORK_KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff0102030405060708090a0b0c0d0e0f10";
    private static final String AUTH_KEY = "ffeeddccbbaa99887766554433221100ffeeddccbbaa998877665544332211000f0e0d0c0b0a09080706050403020100";

    /** The messaging stand-in that startStandInWithChannel started, until stopStandIn. */
    private static MessagingServer messaging;

    private ChannelTestRoom() {
    }

    /**
     * The teams messaging stand-in on a free port, holding the channel (server id) with members 11
     * and 22, the app pointed at it (server address, workspace tab, messaging keys) and signed in as
     * 11; the app's TCP layer talks plain to it.
     */
    static MessagingServer startStandInWithChannel(long serverChannelId) throws Exception {
        MessagingServer server = new MessagingServer(0, NETWORK_KEY, AUTH_KEY, null);
        server.putChannel(serverChannelId, Arrays.asList(11L, 22L));
        server.start();
        messaging = server;

        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_MESSAGE_ADDRESS1, "127.0.0.1");
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_MESSAGE_PORT1, server.getPort());
        MessageServerAddressMgr.getInstance().updateCurrentServer();
        showWorkspaceTab();

        MessagingKeyStore.getInstance().put(PrefKey.PREF_MESSAGING_KEY_ENC, NETWORK_KEY);
        MessagingKeyStore.getInstance().put(PrefKey.PREF_MESSAGING_KEY_CHANNEL_AUTH, AUTH_KEY);
        CryptoKeyManager2.release();
        signIn(11L);

        // the stand-in runs with --plain
        BlueTcpProxyControl.getInstance().mTcpConnectionManager.setUseSSL(false);
        return server;
    }

    /** Stops the app's teams TCP layer and the stand-in. */
    static void stopStandIn(MessagingServer server) throws Exception {
        BlueTcpProxyControl.getInstance().stop();
        server.stop();
        messaging = null;
        // a reply that failed as the connection went down stops the next test's connection 500 ms later
        ModuleRegistry.getInstance().getMessagingModule().resetAllTCPQueue();
    }

    /** Leaves no messaging keys, message server address or workspace tab behind (the caches are static). */
    static void forgetStandInKeysAndAddress() {
        MessagingKeyStore.getInstance().removeValue(PrefKey.PREF_MESSAGING_KEY_ENC);
        MessagingKeyStore.getInstance().removeValue(PrefKey.PREF_MESSAGING_KEY_CHANNEL_AUTH);
        CryptoKeyManager2.release();
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_MESSAGE_ADDRESS1);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_MESSAGE_PORT1);
        hideWorkspaceTab();
        MessageServerAddressMgr.getInstance().updateCurrentServer();
    }

    /** The policies of a member who has the workspace (channels) tab. */
    static void showWorkspaceTab() {
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.POLICY_SET_MEMBER_TYPE, "2");
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.POLICY_ENABLE_WORKSPACE_TAB, "Android");
    }

    static void hideWorkspaceTab() {
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_SET_MEMBER_TYPE);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_ENABLE_WORKSPACE_TAB);
    }

    /** The emoticon tab that the channel input's emoticon panel opens on. */
    static void useBasicEmoticonTab() {
        BuddyManager.getInstance().putValue(PrefKey3.PREF_EMOTICON_TAB_SETNUMID, "100#basic|");
        BuddyManager.getInstance().putValue(PrefKey3.PREF_EMOTICON_TAB_ID, "basic|");
        BuddyManager.getInstance().putValue(PrefKey3.PREF_DOWNLOAD_EMOTICON_ID, "");
    }

    /** Leaves no HTTP stand-in address (app proxy) behind. */
    static void forgetHttpStandInAddress() {
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_APP_PROXY_PORT1);
        TeamsHttpServerWhat.clearCache();
    }

    /** Deletes the channel's messages and the channel's row from the device. */
    static void forgetChannel(long clientChannelId) {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        resolver.delete(ChannelMessageUris.baseUri, MessageColumn.CLIENT_CHANNEL_ID.getColumnName() + "=?",
                new String[]{String.valueOf(clientChannelId)});
        resolver.delete(WorkspaceProvider.UriRoute.CHANNEL.buildUri(), ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + "=?",
                new String[]{String.valueOf(clientChannelId)});
    }

    static void forgetWorkspace(long serverWorkspaceId) {
        CommonApplication.getAppContext().getContentResolver().delete(WorkspaceProvider.UriRoute.WORKSPACE.buildUri(),
                WorkspaceField.SERVER_WORKSPACE_ID.getValue() + "=?", new String[]{String.valueOf(serverWorkspaceId)});
    }

    /** Leaves no signed-in user and no busy click guard behind. */
    static void signOutAndFreeClickGuard() {
        SecurityPreferences2.getInstance().clearAll();
        // the click guard is static and its reset runs on this test's looper
        ClickGuard.setBusy(false);
    }

    /** The channel's row as the channel sync stores it ("General", a normal member). */
    static void storeChannelRow(long clientChannelId, long serverChannelId, long workspaceId) {
        storeChannelRow(clientChannelId, serverChannelId, workspaceId, "General");
    }

    /** The same with this title. */
    static void storeChannelRow(long clientChannelId, long serverChannelId, long workspaceId, String title) {
        ContentValues row = new ContentValues();
        row.put(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName(), clientChannelId);
        row.put(ChannelColumn.SERVER_CHANNEL_ID.getColumnName(), serverChannelId);
        row.put(ChannelColumn.TITLE_NAME.getColumnName(), title);
        row.put(ChannelColumn.WORKSPACE_ID.getColumnName(), workspaceId);
        row.put(ChannelColumn.TYPE_CODE.getColumnName(), 1);
        row.put(ChannelColumn.CHANNEL_STATUS.getColumnName(), MemberState.NORMAL.getCode());
        CommonApplication.getAppContext().getContentResolver().insert(WorkspaceProvider.UriRoute.CHANNEL.buildUri(), row);
    }

    /**
     * A channel with a message of another member on the HTTP stand-in (started here on a free port,
     * the app pointed at it), synced to the device with its workspace ("Design") as the client
     * channel; the signed-in user is a member. Returns {server channel id, message id, user id}.
     */
    static long[] channelOnTheServer(HttpStandIn http, long clientChannelId, long workspaceId, String text) throws Exception {
        return channelOnTheServer(http, clientChannelId, workspaceId, text, MessageType.TEXT);
    }

    /** The same with a message of this type (an app's message carries its JSON body as text). */
    static long[] channelOnTheServer(HttpStandIn http, long clientChannelId, long workspaceId, String text, MessageType type) throws Exception {
        startHttpStandIn(http, "http://127.0.0.1:");
        Store.User me = http.store.addUser("me@example.com", "pw");
        Store.User colleague = http.store.addUser("colleague@example.com", "pw");
        signInOn(http, me);
        Map<String, Object> channel = new LinkedHashMap<>();
        channel.put("workspaceId", workspaceId);
        channel.put("title", "General");
        channel.put("members", new ArrayList<>(Arrays.asList(me.id, colleague.id)));
        long channelId = (Long) http.store.insert("channel", channel).get("_id");
        long messageId = ChatApi.postMessage(http.store, channelId, colleague.id, type.getCode(), text);

        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        ContentValues workspace = new ContentValues();
        workspace.put(WorkspaceField.SERVER_WORKSPACE_ID.getValue(), workspaceId);
        workspace.put(WorkspaceField.TITLE_NAME.getValue(), "Design");
        workspace.put(WorkspaceField.WORKSPACE_COLOR.getValue(), "#3F51B5");
        resolver.insert(WorkspaceProvider.UriRoute.WORKSPACE.buildUri(), workspace);
        storeChannelRow(clientChannelId, channelId, workspaceId);
        storeReceivedMessage(clientChannelId, channelId, messageId, colleague.id, text, type);
        return new long[]{channelId, messageId, me.id};
    }

    /** The channel's message as the receive path stores it, and as the sync stores it, the channel's last message. */
    static void storeReceivedMessage(long clientChannelId, long channelId, long messageId, long senderId, String text, MessageType type) {
        storeReceivedMessage(clientChannelId, channelId, messageId, senderId, text, type, 0L);
    }

    /** The same as a reply in the thread of the parent message (its id; 0: none). */
    static void storeReceivedMessage(long clientChannelId, long channelId, long messageId, long senderId, String text, MessageType type,
            long parentMessageId) {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        ContentValues message = new ContentValues();
        message.put(MessageColumn.PARENT_MESSAGE_ID.getColumnName(), parentMessageId);
        message.put(MessageColumn.MESSAGE_ID.getColumnName(), messageId);
        message.put(MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), clientChannelId);
        message.put(MessageColumn.SERVER_CHANNEL_ID.getColumnName(), channelId);
        message.put(MessageColumn.CONTENT.getColumnName(), text);
        message.put(MessageColumn.TYPE_CODE.getColumnName(), type.getCode());
        message.put(MessageColumn.RECEIVE_TIME.getColumnName(), System.currentTimeMillis());
        message.put(MessageColumn.SENDER.getColumnName(), senderId);
        message.put(MessageColumn.STATUS_CODE.getColumnName(), SendStatus.SUCCESS.getCode());
        message.put(MessageColumn.NEED_SHOW.getColumnName(), 1);
        resolver.insert(WorkspaceProvider.UriRoute.CHANNEL_MESSAGE.buildUri(), message);
        // and as the sync stores it, the channel's last message
        ContentValues last = new ContentValues();
        last.put(ChannelColumn.LAST_MESSAGE_ID.getColumnName(), messageId);
        resolver.update(WorkspaceProvider.UriRoute.CHANNEL.buildUri(), last, ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + "=?",
                new String[]{String.valueOf(clientChannelId)});
    }

    /** The channel of channelOnTheServer with its message pinned by the colleague (the chat server's pin list). */
    static long[] channelWithPinnedNotice(HttpStandIn http, long clientChannelId, long workspaceId, String text) throws Exception {
        long[] ids = channelOnTheServer(http, clientChannelId, workspaceId, text);
        http.dispatchAs(http.store.userByEmail("colleague@example.com"), "POST", "/chat/set/pin",
                "{\"chatroomId\":" + ids[0] + ",\"msgId\":" + ids[1] + "}");
        return ids;
    }

    /**
     * Starts the HTTP stand-in on a free port and points the app's proxy at it (the address before the port as given),
     * and the messaging stand-in, if started, too: it takes a channel's title from its workspace API.
     */
    static void startHttpStandIn(HttpStandIn http, String addressBeforePort) throws Exception {
        int port = http.start(0);
        if (messaging != null) {
            messaging.setKeyServer(http.baseUrl());
        }
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1, addressBeforePort + port);
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_PORT1, port);
        TeamsHttpServerWhat.clearCache();
    }

    /** Signs the user in as the HTTP stand-in knows them: a device it registered and a token it issued. */
    static void signInOn(HttpStandIn http, Store.User user) {
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, user.id);
        SecurityPreferences2.getInstance().putValue(ConfigKey.DEVICE_ID, http.store.registerDevice(user.id, "duid-1").id);
        SecurityPreferences2.getInstance().putValue(ConfigKey.TOKEN_TYPE, "bearer");
        SecurityPreferences2.getInstance().putValue(ConfigKey.ACCESS_TOKEN, http.store.issueToken(user.id).access);
    }

    /**
     * Signs the user in on the HTTP stand-in as the main screen takes it (a Samsung phone, the
     * permissions granted, the lock and app version set, the client policies) with the workspace tab.
     */
    static void signInForTheMainScreen(HttpStandIn http, Store.User user, String email) {
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setBrand("samsung");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        signInOn(http, user);
        SecurityPreferences2.getInstance().put(ConfigKey.EMAIL_ID, email);
        PolicyManager.getInstance().putValue(ConfigKey.LOCK_FORCE_SETTING, true);
        PolicyManager.getInstance().putValue(PreferenceKey.APP_VERSION, AppConfig.versionName);
        AppConfig.isOffline = false;
        ConfigManager.getInstance().updatePolicy("13", "Android,iOS,PC");
        ConfigManager.getInstance().updatePolicy("16", "ALL");
        ConfigManager.getInstance().reload();
        SettingsCategory.getInstance().put(SettingKey.SETTING_NEED_PERMISSIONS_NOTICE, false);
        // the on-boarding guide, seen on an earlier start
        HtmlTextFormatter.markShown("OnBoardingMainFragment");
        showWorkspaceTab();
    }

    /** The main screen with its workspace tab opened by a touch on its bottom tab. */
    static ActivityController<BottomNavigationMainActivity> openWorkspaceTab() {
        ActivityController<BottomNavigationMainActivity> mainScreen = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ChatroomToolbarPresenterTest.tap(mainScreen.get().findViewById(R.id.frame_layout_workspace_tab));
        return mainScreen;
    }

    /** Closes the main screen (if opened) and leaves none of signInForTheMainScreen and the workspace sync behind. */
    static void closeMainScreenAndSignOut(ActivityController<BottomNavigationMainActivity> mainScreen, long workspaceId) {
        // the main screen keeps listening on the app's static event bus until it is destroyed
        if (mainScreen != null) {
            mainScreen.pause().stop().destroy();
        }
        CommonApplication.getAppContext().getContentResolver().delete(WorkspaceProvider.UriRoute.CHANNEL.buildUri(),
                ChannelColumn.WORKSPACE_ID.getColumnName() + "=?", new String[]{String.valueOf(workspaceId)});
        forgetWorkspace(workspaceId);
        forgetHttpStandInAddress();
        TeamsPolicyProvider.getInstance().removeValue(PreferenceKey.PREF_GET_WS_LIST);
        // the workspaces folded on the tab
        TeamsPolicyProvider.getInstance().removeValue(PreferenceKey.PREF_WS_COLLAPSED_ITEMV2);
        SecurityPreferences2.getInstance().clearAll();
        SecurityPreferences2.clearInstance();
        PolicyManager.getInstance().removeValue(ConfigKey.LOCK_FORCE_SETTING);
        PolicyManager.getInstance().removeValue(PreferenceKey.APP_VERSION);
        hideWorkspaceTab();
        ConfigManager.getInstance().reload();
        SettingsCategory.release();
    }

    /** The first shown row of the list with a shown view (by id) that shows this text (any, if null), or null. */
    static View rowShowing(RecyclerView list, int viewId, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(viewId);
            if (view != null && view.isShown() && (text == null || text.contentEquals(((TextView) view).getText()))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The "result" of the stand-in's answer to the user's request. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> call(HttpStandIn http, Store.User user, String method, String path, String body) throws Exception {
        HttpStandIn.Reply reply = http.dispatchAs(user, method, path, body);
        return (Map<String, Object>) Json.parseObject(new String(reply.body, StandardCharsets.UTF_8)).get("result");
    }

    /** The channel ("General" in the workspace "Design") as the channel screens take it. */
    static ChannelInfoModel channelModel(long serverChannelId, long clientChannelId, long workspaceId) {
        return new ChannelInfoModel(serverChannelId).setClientChannelId(clientChannelId).setServerWorkspaceId(workspaceId)
                .setChannelTitleName("General").setWorkspaceName("Design").setChannelWorkspaceColor("#3F51B5");
    }

    /** Adds the fragment to the set-up screen. */
    static <F extends Fragment> F show(ActivityController<FragmentActivity> screen, F fragment) {
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Closes the screen (if opened), stops the HTTP stand-in and leaves no channel, workspace, address or user behind. */
    static void closeAndForget(ActivityController<FragmentActivity> screen, HttpStandIn http, long clientChannelId,
            long workspaceId) throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        http.stop();
        forgetHttpStandInAddress();
        forgetChannel(clientChannelId);
        forgetWorkspace(workspaceId);
        signOutAndFreeClickGuard();
    }

    /** The channel screen (ChannelChatFragment) of the channel in its workspace, added to the set-up screen. */
    static ChannelChatFragment openChannel(ActivityController<FragmentActivity> screen, long serverChannelId,
            long clientChannelId, long workspaceId) {
        // a tap guarded by an earlier test's screen may still hold the shared click guard (its reset went with that
        // test's looper queue)
        ClickGuard.setBusy(false);
        Bundle args = new Bundle();
        args.putParcelable("channel_data", channelModel(serverChannelId, clientChannelId, workspaceId));
        return show(screen, ChannelChatFragment.newInstance(args));
    }

    /** The signed-in user asks the message server for what came while it was away (the app's unread-messages request). */
    static BlueTcpResponseContext askForUnreadMessages() throws Exception {
        HandlerThread callbacks = new HandlerThread("test-callbacks");
        callbacks.start();
        BlueTcpResponseContext unread = ModuleRegistry.getInstance().getMessagingModule()
                .requestGetAllUnreadMessages(new Handler(callbacks.getLooper()), 7).get(20, TimeUnit.SECONDS);
        callbacks.quit();
        return unread;
    }

    /** The item that the channel screen shows with this text, or null. */
    /**
     * On the channel screen, a finger drags the message list down until the message's text shows whole in it, then is
     * held on the text: the message's menu opens; returns whether the text showed.
     */
    static boolean holdMessage(ChannelChatFragment fragment, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        fragment.requireView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return holdView(fragment, found.get(0));
    }

    /** The finger drags the channel's list down until the view shows whole in it, then is held on it; false if it never showed. */
    static boolean holdView(ChannelChatFragment fragment, View view) {
        View list = fragment.requireView().findViewById(R.id.rv_channel_chat);
        int[] listAt = new int[2];
        int[] viewAt = new int[2];
        list.getLocationInWindow(listAt);
        ChatroomToolbarPresenterTest.touch(list.getRootView(), listAt[0] + list.getWidth() / 2f, listAt[1] + 10, 5, () -> {
            view.getLocationInWindow(viewAt);
            return viewAt[1] >= listAt[1] && viewAt[1] + view.getHeight() <= listAt[1] + list.getHeight();
        });
        ChatroomToolbarPresenterTest.hold(view);
        return viewAt[1] >= listAt[1];
    }

    static ChannelChatItem find(ChannelChatFragment fragment, String text) {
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

    static void signIn(long userId) {
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, userId);
        SecurityPreferences2.getInstance().putValue(ConfigKey.DEVICE_ID, 1L);
        SecurityPreferences2.getInstance().putValue(ConfigKey.TOKEN_TYPE, "bearer");
        SecurityPreferences2.getInstance().putValue(ConfigKey.ACCESS_TOKEN, "token-" + userId);
    }

    /** A numeric column of the channel message row (by its message id), or 0 when there is no such row. */
    static long column(ContentResolver resolver, long messageId, MessageColumn column) {
        try (Cursor c = resolver.query(ChannelMessageUris.baseUri, null, MessageColumn.MESSAGE_ID.getColumnName() + " = ?",
                new String[]{String.valueOf(messageId)}, null)) {
            return c != null && c.moveToFirst() ? c.getLong(c.getColumnIndexOrThrow(column.getColumnName())) : 0L;
        }
    }

    /** Polls (at most 20 s), letting the paused main looper run along for the app's handlers. */
    static void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
