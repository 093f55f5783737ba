package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ChannelTestRoom.waitFor;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.appmessage.view.ActionButtonView;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.main.channel.chat.view.input.ChannelIntegratedInputEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.http.IntegrationApi;
import standin.http.Json;
import standin.http.HttpStandIn;

/**
 * A slash command typed in a channel's input: the input's command list holds the commands of the
 * apps installed in the channel (from the server), the picked command goes out with its value and
 * query through ChannelSendPresenter to the app, and the app's answer (a dialog asking to confirm)
 * shows over the channel; a command that the app does not have is refused. A button of a message
 * runs its app's command as an action on that message, and no "App command not valid" shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelSendPresenterTest {

    private static final long CLIENT_CHANNEL = 10L;
    private static final long WORKSPACE = 14L;

    private HttpStandIn http;
    private ActivityController<FragmentActivity> screen;

    @Before
    public void setUp() {
        ChannelTestRoom.showWorkspaceTab();
        ChannelTestRoom.useBasicEmoticonTab();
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
        ChannelTestRoom.forgetHttpStandInAddress();
        ChannelTestRoom.forgetChannel(CLIENT_CHANNEL);
        ChannelTestRoom.forgetWorkspace(WORKSPACE);
        ChannelTestRoom.signOutAndFreeClickGuard();
        ChannelTestRoom.hideWorkspaceTab();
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
    public void aSlashCommandPickedFromTheListNamesItsAppById() throws Exception {
        Map<String, Object> poll = pollAppInAnOpenChannel();

        typeCommandAndSend("create Lunch at noon");

        waitFor(() -> !runs(poll).isEmpty());
        assertEquals("the command goes to the app by the id that the command list gave it", poll.get("appId"), runs(poll).get(0).get("appId"));
    }

    @Test
    public void theAppsDialogShowsItsFieldsAfterOneOfATypeThisVersionDoesNotKnow() throws Exception {
        Map<String, Object> poll = pollAppInAnOpenChannel();
        // the app's dialog asks for a rating (a type newer than this app) and then for a place
        List<Object> elements = new ArrayList<>();
        elements.add(Json.obj("type", "rating", "text", "How was it?", "name", "stars"));
        elements.add(Json.obj("type", "text", "text", "Where?", "name", "place"));
        poll.put("elements", elements);

        typeCommandAndSend("create Lunch at noon");

        waitFor(() -> fragment.getChildFragmentManager().findFragmentByTag(ChannelIntegratedInputEditText.TAG) != null);
        shadowOf(Looper.getMainLooper()).idle();
        ActionDialogFragment dialog = (ActionDialogFragment) fragment.getChildFragmentManager().findFragmentByTag(ChannelIntegratedInputEditText.TAG);
        ArrayList<View> place = new ArrayList<>();
        dialog.actionDialogView.getView().findViewsWithText(place, "Where?", View.FIND_VIEWS_WITH_TEXT);
        assertEquals("the place it asks for shows", 1, place.size());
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

    /** On a phone, the button, its label measured as drawn, is tapped by a finger through the window. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aButtonOfAMessageGoesToItsAppAsAnActionOnThatMessage() throws Exception {
        // the poll app's message in the channel, with its "Skip today" button
        Map<String, Object> poll = pollAppInAnOpenChannel("{\"appId\":\"app-poll\",\"attachments\":[{\"actions\":[{\"type\":\"button\","
                + "\"text\":\"Skip today\",\"appId\":\"app-poll\",\"appName\":\"poll\",\"value\":\"vote\",\"query\":\"Noodles\","
                + "\"requestUrl\":\"poll/vote\"}]}]}", MessageType.APP);

        // the user taps the button on the message's bubble
        View[] button = new View[1];
        waitFor(() -> (button[0] = buttonOnScreen("Skip\u00A0today")) != null);
        assertNotNull("the app's message shows its button", button[0]);
        // its whole label (the app's spaces are no-break spaces), on a button as wide as the label
        TextView label = button[0].findViewById(R.id.action_button_text);
        int labelWidth = (int) Math.ceil(label.getPaint().measureText(label.getText().toString()));
        assertTrue(label.getWidth() + " px for the label's " + labelWidth, label.isShown() && label.getWidth() >= labelWidth && button[0].getWidth() >= labelWidth);
        ArrayList<View> placeholder = new ArrayList<>();
        fragment.recyclerView.findViewsWithText(placeholder, "Plain text", View.FIND_VIEWS_WITH_TEXT);
        placeholder.removeIf(v -> !v.isShown());
        assertTrue("the message, which has no text, shows no text placeholder", placeholder.isEmpty());
        ChatroomToolbarPresenterTest.tap(button[0]);

        waitFor(() -> !runs(poll).isEmpty());
        assertEquals("the app ran the button's command once", 1, runs(poll).size());
        assertEquals("vote", runs(poll).get(0).get("value"));
        assertEquals("Noodles", runs(poll).get(0).get("query"));
        assertEquals("on the message the button belongs to", String.valueOf(ids[1]), runs(poll).get(0).get("messageId"));
        // the app's answer is back (the button's commands go out one after another on this worker)
        CountDownLatch answered = new CountDownLatch(1);
        ChannelActionHandler.executor.execute(answered::countDown);
        assertTrue(answered.await(30, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no \"App command not valid\" shows", 0, ShadowToast.shownToastCount());
    }

    /** The action button with this text on the channel's bubbles, shown whole in the window, or null. */
    private View buttonOnScreen(String text) {
        ArrayList<View> found = new ArrayList<>();
        fragment.recyclerView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p instanceof ActionButtonView && ChatroomToolbarPresenterTest.onScreen(p, p.getRootView())) {
                    return p;
                }
            }
        }
        return null;
    }

    private ChannelChatFragment fragment;
    /** The channel on the server, its message, the user. */
    private long[] ids;

    /** The channel with a poll app ("/poll create") on the server, open on the screen, its command list loaded. */
    private Map<String, Object> pollAppInAnOpenChannel() throws Exception {
        return pollAppInAnOpenChannel("Which lunch?", MessageType.TEXT);
    }

    /** The same with this message of another member in the channel. */
    private Map<String, Object> pollAppInAnOpenChannel(String message, MessageType type) throws Exception {
        ids = channelOnTheServer(message, type);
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
    private long[] channelOnTheServer(String text, MessageType type) throws Exception {
        http = new HttpStandIn();
        return ChannelTestRoom.channelOnTheServer(http, CLIENT_CHANNEL, WORKSPACE, text, type);
    }

    private ChannelChatFragment openChannel(long serverChannelId) {
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        return ChannelTestRoom.openChannel(screen, serverChannelId, CLIENT_CHANNEL, WORKSPACE);
    }
}
