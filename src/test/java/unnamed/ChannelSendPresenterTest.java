package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import com.lansabex.teams.main.channel.chat.view.input.ChannelIntegratedInputEditText;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.http.ChatApi;
import standin.http.IntegrationApi;
import standin.http.HttpStandIn;
import standin.http.Store;

/**
 * A slash command typed in a channel's input: the input's command list holds the commands of the
 * apps installed in the channel (from the server), the picked command goes out with its value and
 * query through ChannelSendPresenter to the app, and the app's answer (a dialog asking to confirm)
 * shows over the channel; a command that the app does not have is refused. A button of a message
 * runs its app's command as an action on that message.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelSendPresenterTest {

    private static final long CLIENT_CHANNEL = 10L;
    private static final long WORKSPACE = 14L;

    private HttpStandIn http;
    private ActivityController<FragmentActivity> screen;

    @Before
    public void setUp() {
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.POLICY_SET_MEMBER_TYPE, "2");
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.POLICY_ENABLE_WORKSPACE_TAB, "Android");
        BuddyManager.getInstance().putValue(PrefKey3.PREF_EMOTICON_TAB_SETNUMID, "100#basic|");
        BuddyManager.getInstance().putValue(PrefKey3.PREF_EMOTICON_TAB_ID, "basic|");
        BuddyManager.getInstance().putValue(PrefKey3.PREF_DOWNLOAD_EMOTICON_ID, "");
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // the channel input keeps its unsent text as the channel's draft
        NameCache.getInstance().removeName(CLIENT_CHANNEL);
        TeamsPolicyProvider.getInstance().remove(PolicyKey.PREF_LAST_MSG_SLASH);
        if (http != null) {
            http.stop();
        }
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_APP_PROXY_PORT1);
        TeamsHttpServerWhat.clearCache();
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
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_SET_MEMBER_TYPE);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_ENABLE_WORKSPACE_TAB);
    }

    @Test
    public void aSlashCommandTypedInTheChannelIsRunByItsAppAndAnswered() throws Exception {
        Map<String, Object> poll = pollAppInAnOpenChannel();

        typeCommandAndSend("create Lunch at noon");

        waitFor(() -> fragment.getChildFragmentManager().findFragmentByTag(ChannelIntegratedInputEditText.TAG) != null);
        List<Map<String, Object>> runs = runs(poll);
        assertEquals("the app ran the command once", 1, runs.size());
        assertEquals("create", runs.get(0).get("value"));
        assertEquals("Lunch at noon", runs.get(0).get("query"));
        assertTrue("the app's confirmation shows over the channel", fragment.getChildFragmentManager()
                .findFragmentByTag(ChannelIntegratedInputEditText.TAG) instanceof ActionDialogFragment);
    }

    @Test
    public void aCommandThatTheAppDoesNotHaveIsRefused() throws Exception {
        Map<String, Object> poll = pollAppInAnOpenChannel();

        typeCommandAndSend("close now");

        String refused = fragment.getString(R.string.app_command_not_valid);
        waitFor(() -> ShadowToast.showedCustomToast(refused, ResourceIds.text));
        assertTrue("the user is told the command is not valid", ShadowToast.showedCustomToast(refused, ResourceIds.text));
        assertTrue("the app ran nothing", runs(poll).isEmpty());
        assertNull("no confirmation shows", fragment.getChildFragmentManager().findFragmentByTag(ChannelIntegratedInputEditText.TAG));
    }

    @Test
    public void aButtonOfAMessageGoesToItsAppAsAnActionOnThatMessage() throws Exception {
        Map<String, Object> poll = pollAppInAnOpenChannel();

        // what a message's button hands to the channel screen when it is pressed
        String button = "{\"response\":[{\"appId\":\"app-poll\",\"appName\":\"poll\",\"value\":\"vote\","
                + "\"query\":\"Noodles\",\"requestUrl\":\"poll/vote\"}]}";
        fragment.clickListener.onReactionAdded(button, ids[1], ids[1]);

        waitFor(() -> !runs(poll).isEmpty());
        assertEquals("the app ran the button's command once", 1, runs(poll).size());
        assertEquals("vote", runs(poll).get(0).get("value"));
        assertEquals("Noodles", runs(poll).get(0).get("query"));
        assertEquals("on the message the button belongs to", String.valueOf(ids[1]), runs(poll).get(0).get("messageId"));
    }

    private ChannelChatFragment fragment;
    /** The channel on the server, its message, the user. */
    private long[] ids;

    /** The channel with a poll app ("/poll create") on the server, open on the screen, its command list loaded. */
    private Map<String, Object> pollAppInAnOpenChannel() throws Exception {
        ids = channelOnTheServer("Which lunch?");
        Map<String, String> commands = new LinkedHashMap<>();
        commands.put("create", "Starts a poll");
        commands.put("vote", "Votes in a poll");
        Map<String, Object> poll = IntegrationApi.installApp(http.store, ids[0], "poll", "Polls in the channel", commands);
        fragment = openChannel(ids[0]);
        // the input's command list is filled from the channel's apps
        SlashCommandListModel list = (SlashCommandListModel) ((AppCommandHelper) fragment.inputEditText.suggestionPopup).dataSource;
        waitFor(() -> list.getAppList() != null && !list.getAppList().isEmpty());
        assertEquals("poll", list.getAppList().get(0).getName());
        return poll;
    }

    /** "/" typed, the poll app picked from the list, the rest typed after it, send pressed. */
    private void typeCommandAndSend(String rest) {
        AppCommandHelper popup = (AppCommandHelper) fragment.inputEditText.suggestionPopup;
        SlashCommandListModel list = (SlashCommandListModel) popup.dataSource;
        fragment.inputEditText.inputEdit.append("/");
        shadowOf(Looper.getMainLooper()).idle();
        fragment.inputEditText.inputEdit.append("p");
        shadowOf(Looper.getMainLooper()).idle();
        popup.suggestionHandler.selectItem(fragment.inputEditText.inputEdit, list.getAppList().get(0));
        assertEquals("/poll ", fragment.inputEditText.inputEdit.getText().toString());
        fragment.inputEditText.inputEdit.append(rest);
        fragment.inputEditText.findViewById(R.id.btnChatSend).performClick();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> runs(Map<String, Object> app) {
        return (List<Map<String, Object>>) app.get("runs");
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
