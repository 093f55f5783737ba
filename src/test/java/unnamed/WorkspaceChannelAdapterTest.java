package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.knox.main.savedmsg.view.SavedMessagesActivity;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.http.ChatApi;
import standin.http.HttpStandIn;
import standin.http.Store;
import stubs.messaging.MessagingServer;

/**
 * The workspace tab on a phone: a workspace of the user's that the device has not stored yet is fetched
 * from the server (GetWorkspaceListTask) and listed with its channel, and a tap on the channel
 * opens it on the main screen (the channel deep link that the main screen hands to the channel chat), whose toolbar's
 * back button leaves it;
 * the tab's toolbar opens saved messages; a channel opened twice keeps its members for its info; a channel's
 * info lists its members, and one removed there by touch leaves the channel on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WorkspaceChannelAdapterTest {

    private ActivityController<BottomNavigationMainActivity> mainScreen;
    /** The main screen started again by the channel's link. */
    private ActivityController<BottomNavigationMainActivity> linkedScreen;
    private ActivityController<SavedMessagesActivity> savedScreen;
    private HttpStandIn standIn;
    private long workspaceId;
    /** The message server of the chat rooms, when a test makes one. */
    private ChatroomScreen chat;
    /** The message server of the channels, when a test starts one. */
    private MessagingServer messaging;

    @After
    public void tearDown() throws Exception {
        if (linkedScreen != null) {
            linkedScreen.pause().stop().destroy();
        }
        if (savedScreen != null) {
            savedScreen.pause().stop().destroy();
        }
        ChannelTestRoom.closeMainScreenAndSignOut(mainScreen, workspaceId);
        PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1);
        PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_PORT1);
        HttpServerWhat.clearCache();
        if (standIn != null) {
            standIn.stop();
        }
        if (chat != null) {
            chat.stop();
        }
        if (messaging != null) {
            ChannelTestRoom.stopStandIn(messaging);
            ChannelTestRoom.forgetStandInKeysAndAddress();
        }
    }

    /**
     * A registered user of the workspace tab; the server has a workspace of the user's ("Design", with the colleagues
     * of these names) that the device never stored.
     */
    private void aWorkspaceNewToTheDevice(String... colleagues) throws Exception {
        standIn = new HttpStandIn();
        ChannelTestRoom.startHttpStandIn(standIn, "127.0.0.1:");
        Store.User me = standIn.store.addUser("kim@example.com", "pw");
        StringBuilder members = new StringBuilder();
        for (String name : colleagues) {
            Store.User colleague = standIn.store.addUser(name.replace(' ', '.') + "@example.com", "pw");
            colleague.localName = name;
            members.append(members.length() == 0 ? "" : ",").append("{\"userid\":").append(colleague.id).append('}');
        }
        ChannelTestRoom.signInForTheMainScreen(standIn, me, "kim@example.com");
        workspaceId = ((Number) ChannelTestRoom.call(standIn, me, "POST", "/workspace/api/v2/workspaces",
                "{\"title\":\"Design\",\"workspacememberinfo\":[" + members + "]}").get("workspaceId")).longValue();
    }

    /** The main screen's workspace tab, once it lists the workspace (at most 20 s): its row, or null. */
    private View workspaceTabListingTheWorkspace() throws Exception {
        mainScreen = ChannelTestRoom.openWorkspaceTab();
        View workspaceRow = null;
        for (long until = System.currentTimeMillis() + 20000; workspaceRow == null && System.currentTimeMillis() < until; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            RecyclerView list = mainScreen.get().findViewById(R.id.ws_list);
            workspaceRow = list == null ? null : ChannelTestRoom.rowShowing(list, R.id.work_space_name_TV, "Design");
        }
        return workspaceRow;
    }

    /**
     * A touch on the listed workspace's channel of this name (the workspace unfolded first if its channels are not shown), and
     * the channel link that the tap starts handed to the main screen, which opens the channel chat; returns the link.
     */
    private Intent openChannel(View workspaceRow, String name) {
        RecyclerView list = mainScreen.get().findViewById(R.id.ws_list);
        View channelRow = ChannelTestRoom.rowShowing(list, R.id.channel_name_text, name);
        if (channelRow == null) {
            tapInPlace(list, workspaceRow);
            channelRow = ChannelTestRoom.rowShowing(list, R.id.channel_name_text, name);
        }
        assertNotNull("the opened workspace shows its channel", channelRow);
        tapInPlace(list, channelRow);
        Intent link = shadowOf(mainScreen.get()).getNextStartedActivity();
        mainScreen.newIntent(link);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return link;
    }

    /** Lets the app's threads and the paused main looper run for a while (about 6 s). */
    private static void letTheAppRun() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** A touch on the row once the list (laid out by rowShowing) is back in its place in the window. */
    private static void tapInPlace(RecyclerView list, View row) {
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ChatroomToolbarPresenterTest.tap(row);
    }

    @Test
    public void aWorkspaceNewToTheDeviceListsItsChannelWhichOpensOnTap() throws Exception {
        aWorkspaceNewToTheDevice();

        // the main screen's workspace tab
        View workspaceRow = workspaceTabListingTheWorkspace();
        BottomNavigationMainActivity main = mainScreen.get();
        RecyclerView list = main.findViewById(R.id.ws_list);
        assertNotNull("the workspace tab lists the workspace new to the device", workspaceRow);
        // with workspaces listed, the tab's empty notice (the no-workspace texts) does not show
        for (int notice : new int[]{R.id.ws_empty_fav_desc_header, R.id.ws_empty_fav_description}) {
            assertFalse(main.getResources().getResourceEntryName(notice) + " shows", main.findViewById(notice).isShown());
        }
        // the members' profiles are asked once per sync, not again after each answer
        letTheAppRun();
        long profileRequests = standIn.requests().stream().filter("POST /workspace/api/v1/profile/"::equals).count();
        assertTrue("profile requests: " + profileRequests, profileRequests <= 3);

        // the workspace opened shows its channel, and a tap opens the channel
        openChannel(workspaceRow, "General");
        Fragment chat = main.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
        assertTrue(String.valueOf(chat), chat instanceof ChannelChatFragment);
        assertEquals("General", ((ChannelChatFragment) chat).channelInfo.getChannelTitleName());

        // its toolbar's title shows uncovered
        BindingBase toolbar = ((ChannelChatFragment) chat).contentBinding.inputBar;
        View window = main.getWindow().getDecorView();
        int[] at = new int[2];
        toolbar.channelTitleView.getLocationInWindow(at);
        assertTrue("the title shows", "General".contentEquals(toolbar.channelTitleView.getText())
                && ChatroomToolbarPresenterTest.onScreen(toolbar.channelTitleView, window) && toolbar.channelTitleView
                == ChannelMessageMenuHandlerTest.topmostAt(window, at[0] + 5, at[1] + toolbar.channelTitleView.getHeight() / 2));
    }

    /**
     * On a phone, by touches: General's intro "Add channel", a name, "About this channel" ticked with a text, OK and
     * "Invite later": the new channel opens over General (the add sheet closed), and back in the tab it is listed under its name.
     */
    @Test
    public void aChannelAddedFromTheChannelIntroIsListedUnderItsName() throws Exception {
        aWorkspaceNewToTheDevice();
        openChannel(workspaceTabListingTheWorkspace(), "General");
        BottomNavigationMainActivity main = mainScreen.get();
        ChannelChatFragment general = (ChannelChatFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
        ChatroomScreen.waitUntil(() -> general.recyclerView.findViewById(R.id.add_channel_TV) != null
                && ChatroomToolbarPresenterTest.onScreen(general.recyclerView.findViewById(R.id.add_channel_TV), main.getWindow().getDecorView()));
        ChatroomToolbarPresenterTest.tap(general.recyclerView.findViewById(R.id.add_channel_TV));
        RenameChannelSheet sheet = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), RenameChannelSheet.class);
        assertNotNull("the add sheet opens", sheet);
        ChatroomToolbarPresenterTest.tap(sheet.nameEdit);
        sheet.nameEdit.setText("Roadmap");
        ChatroomToolbarPresenterTest.tap(sheet.toggleLabel);
        ChatroomToolbarPresenterTest.tap(sheet.descEdit);
        sheet.descEdit.setText("Plans for the year");
        ChatroomToolbarPresenterTest.tap(sheet.okButton);
        MessageBottomSheetDialog invite = (MessageBottomSheetDialog) sheet.getParentFragmentManager().findFragmentByTag("Roadmap");
        ArrayList<View> later = new ArrayList<>();
        invite.getDialog().getWindow().getDecorView().findViewsWithText(later, main.getString(R.string.invite_later), View.FIND_VIEWS_WITH_TEXT);
        ChatroomToolbarPresenterTest.tap(later.get(0));
        ChatroomScreen.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER") instanceof ChannelChatFragment);
        Fragment opened = main.getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER");
        assertTrue("the new channel opens", opened instanceof ChannelChatFragment);
        assertEquals("Roadmap", ((ChannelChatFragment) opened).channelInfo.getChannelTitleName());
        assertFalse("the add sheet closed", sheet.isAdded());

        // back from the new channel and from General, the tab lists it under its name
        main.onBackPressed();
        ChatroomScreen.idle();
        main.onBackPressed();
        RecyclerView list = main.findViewById(R.id.ws_list);
        View row = null;
        for (long until = System.currentTimeMillis() + 10000; row == null && System.currentTimeMillis() < until; ) {
            letTheAppRun();
            row = ChannelTestRoom.rowShowing(list, R.id.channel_name_text, "Roadmap");
        }
        assertNotNull("the tab lists the channel under its name", row);
    }

    /**
     * On a phone, a colleague's workspace of which I am a member: a touch on its header's more icon opens the sheet to
     * leave it (its title and text shown), and its Leave, touched, takes me out of the workspace on the server.
     */
    @Test
    public void aWorkspaceHeadersMoreIconOpensTheLeaveSheetWhoseLeaveTakesMeOut() throws Exception {
        standIn = new HttpStandIn();
        ChannelTestRoom.startHttpStandIn(standIn, "127.0.0.1:");
        Store.User me = standIn.store.addUser("kim@example.com", "pw");
        Store.User lee = standIn.store.addUser("lee@example.com", "pw");
        ChannelTestRoom.signInForTheMainScreen(standIn, me, "kim@example.com");
        workspaceId = ((Number) ChannelTestRoom.call(standIn, lee, "POST", "/workspace/api/v2/workspaces",
                "{\"title\":\"Ops\",\"workspacememberinfo\":[{\"userid\":" + me.id + "}]}").get("workspaceId")).longValue();
        mainScreen = ChannelTestRoom.openWorkspaceTab();
        BottomNavigationMainActivity main = mainScreen.get();
        View header = null;
        for (long until = System.currentTimeMillis() + 20000; header == null && System.currentTimeMillis() < until; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            RecyclerView list = main.findViewById(R.id.ws_list);
            header = list == null ? null : ChannelTestRoom.rowShowing(list, R.id.work_space_name_TV, "Ops");
        }
        assertNotNull("the tab lists the workspace", header);
        tapInPlace(main.findViewById(R.id.ws_list), header.findViewById(R.id.more_icon));

        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View window = sheet.getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        window.findViewsWithText(found, main.getString(R.string.leave_workspace), View.FIND_VIEWS_WITH_TEXT);
        window.findViewsWithText(found, main.getString(R.string.leave_workspace_msg), View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !v.isShown());
        assertEquals("the sheet shows its title and text", 2, found.size());
        ArrayList<View> leave = new ArrayList<>();
        window.findViewsWithText(leave, main.getString(R.string.leave), View.FIND_VIEWS_WITH_TEXT);
        leave.removeIf(v -> !v.isShown() || !main.getString(R.string.leave).contentEquals(((android.widget.TextView) v).getText()));
        ChatroomToolbarPresenterTest.tap(leave.get(0));
        ChatroomScreen.waitUntil(() -> !((List<?>) standIn.store.table("workspace").get(workspaceId).get("members")).contains(me.id));
        assertFalse("I left the workspace on the server",
                ((List<?>) standIn.store.table("workspace").get(workspaceId).get("members")).contains(me.id));
    }

    /**
     * On a phone (360x640), the workspace tab's toolbar is inside the window, and a touch on its saved-messages icon opens
     * saved messages, whose back, touched, leaves them.
     */
    @Test
    public void onAPhoneTheWorkspaceTabsSavedMessagesIconOpensSavedMessagesWhoseBackLeaves() throws Exception {
        aWorkspaceNewToTheDevice();
        assertNotNull(workspaceTabListingTheWorkspace());

        ChatroomToolbarPresenterTest.tap(mainScreen.get().findViewById(R.id.tab_workspace_save_message));
        Intent next = shadowOf(mainScreen.get()).getNextStartedActivity();
        assertEquals(SavedMessagesActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        savedScreen = Robolectric.buildActivity(SavedMessagesActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View window = savedScreen.get().getWindow().getDecorView();
        ChatroomToolbarPresenterTest.tap(savedScreen.get().findViewById(R.id.toolbar_enter_search));
        assertTrue("the search field shows", ChatroomToolbarPresenterTest.onScreen(savedScreen.get().findViewById(R.id.renewal_toolbar_search), window));
        ChatroomToolbarPresenterTest.tap(savedScreen.get().findViewById(R.id.toolbar_exit_search));
        ChatroomToolbarPresenterTest.tap(savedScreen.get().findViewById(R.id.toolbar_back));
        assertTrue("the back leaves saved messages", savedScreen.get().isFinishing());
    }

    /**
     * On a phone, a colleague's message in General (which the server gives no security level) held, and its menu's
     * "Important" tapped: the dialog names the tenant's retention period for the channel, and, confirmed, the message
     * shows on the saved-messages page that the workspace tab's icon opens.
     */
    @Test
    public void aChannelMessageMarkedImportantShowsOnTheSavedMessagesPage() throws Exception {
        aWorkspaceNewToTheDevice("Lee Joon");
        standIn.tenantPolicy.put(TenantPolicyKey.C_CLASS_DATA_RETENTION_PERIOD.getCode(), "30");
        // Lee's message in General, the workspace's only channel
        for (java.util.Map<String, Object> channel : standIn.store.table("channel").values()) {
            ChatApi.postMessage(standIn.store, (Long) channel.get("_id"), standIn.store.userByEmail("Lee.Joon@example.com").id,
                    MessageType.TEXT.getCode(), "Budget is due Friday");
        }
        openChannel(workspaceTabListingTheWorkspace(), "General");
        ChannelChatFragment chat = (ChannelChatFragment) mainScreen.get().getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
        ChannelTestRoom.waitFor(() -> ChannelTestRoom.find(chat, "Budget is due Friday") != null);
        assertTrue("the message shows", ChannelTestRoom.holdMessage(chat, "Budget is due Friday"));
        ChatroomToolbarPresenterTest.tap(viewShowing(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                chat.getString(R.string.important)));

        MessageBottomSheetDialog dialog = (MessageBottomSheetDialog) mainScreen.get().getSupportFragmentManager()
                .findFragmentByTag(chat.getString(R.string.important));
        assertNotNull("Important shows its dialog", dialog);
        View window = dialog.getDialog().getWindow().getDecorView();
        assertNotNull("with the retention period", viewShowing(window, chat.getString(R.string.st_important_msg_are_kept_for_3_days, 30)));
        ChatroomToolbarPresenterTest.tap(viewShowing(window, chat.getString(R.string.btn_ok)));
        letTheAppRun();

        // back to the workspace tab, whose saved-messages icon opens its page of channel messages
        mainScreen.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ChatroomToolbarPresenterTest.tap(mainScreen.get().findViewById(R.id.tab_workspace_save_message));
        savedScreen = Robolectric.buildActivity(SavedMessagesActivity.class, shadowOf(mainScreen.get()).getNextStartedActivity()).setup();
        ChannelTestRoom.waitFor(() -> viewShowing(savedScreen.get().getWindow().getDecorView(), "Budget is due Friday") != null);
        assertNotNull("the saved-messages page shows the message", viewShowing(savedScreen.get().getWindow().getDecorView(), "Budget is due Friday"));
    }

    /**
     * On a phone, by touches: a channel added from General's intro ("Add channel", a name, OK, "Invite later"), a text of
     * mine in it (sent from my other device, so that its menu has three rows, Important in the last) held there, its menu's
     * "Important" touched (and its dialog's OK, if one shows): the server lists the text among my saved messages.
     */
    @Test
    public void aTextInAChannelAddedByTouchesMarkedImportantReachesTheServer() throws Exception {
        aWorkspaceNewToTheDevice();
        channelRoadmapAddedByTouches();
        Store.User me = standIn.store.userByEmail("kim@example.com");
        for (java.util.Map<String, Object> channel : standIn.store.table("channel").values()) {
            if ("Roadmap".equals(channel.get("title"))) {
                ChatApi.postMessage(standIn.store, (Long) channel.get("_id"), me.id, MessageType.TEXT.getCode(), "Budget is due Friday");
            }
        }
        // the app started again, whose workspace tab fetches the channel's last message
        mainScreen.pause().stop().destroy();
        View workspaceRow = workspaceTabListingTheWorkspace();
        RecyclerView list = mainScreen.get().findViewById(R.id.ws_list);
        ChannelTestRoom.waitFor(() -> ChannelTestRoom.rowShowing(list, R.id.channel_name_text, "Roadmap") != null);
        openChannel(workspaceRow, "Roadmap");
        ChannelChatFragment chat = (ChannelChatFragment) mainScreen.get().getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
        ChannelTestRoom.waitFor(() -> ChannelTestRoom.find(chat, "Budget is due Friday") != null);
        assertTrue("the message shows", ChannelTestRoom.holdMessage(chat, "Budget is due Friday"));
        ChatroomToolbarPresenterTest.tap(viewShowing(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                chat.getString(R.string.important)));
        ChatroomScreen.idle();
        MessageBottomSheetDialog dialog = (MessageBottomSheetDialog) mainScreen.get().getSupportFragmentManager()
                .findFragmentByTag(chat.getString(R.string.important));
        if (dialog != null) {
            ChatroomToolbarPresenterTest.tap(viewShowing(dialog.getDialog().getWindow().getDecorView(), chat.getString(R.string.btn_ok)));
        }
        String[] saved = new String[1];
        ChannelTestRoom.waitFor(() -> (saved[0] = new String(standIn.dispatchAs(me, "GET", "/chat/get/favorite/messages?offset=0", "").body,
                java.nio.charset.StandardCharsets.UTF_8)).contains("Budget is due Friday"));
        assertTrue("the server lists it as important: " + saved[0], saved[0].contains("Budget is due Friday"));
    }

    /**
     * On a phone, by touches, with the stand-ins as one backend (the chat API finds the messages that the message server
     * took) and no test code telling the message server of the channel: a channel added from General's intro ("Add
     * channel", a name, OK, "Invite later") and Lee invited to it afterwards (from the web); a text typed there and sent by
     * a touch reaches the channel on the message server with Lee among its members, and, held and its menu's "Important"
     * touched (and its dialog's OK, if one shows), the server lists it among my saved messages.
     */
    @Test
    public void aTextTypedInAChannelAddedByTouchesReachesAMemberInvitedSinceAndIsMarkedImportant() throws Exception {
        messaging = ChannelTestRoom.startStandInWithChannel(900L);
        aWorkspaceNewToTheDevice("Lee Joon");
        standIn.sentMessages = messaging::message;
        ChannelChatFragment chat = channelRoadmapAddedByTouches();
        Store.User me = standIn.store.userByEmail("kim@example.com");
        long lee = standIn.store.userByEmail("Lee.Joon@example.com").id;
        long roadmap = chat.channelInfo.getServerChannelId();
        ChannelTestRoom.call(standIn, me, "POST", "/workspace/api/v1/channel/inviteMember",
                "{\"channelId\":" + roadmap + ",\"channelmemberinfo\":[{\"userid\":" + lee + "}]}");

        ChatroomToolbarPresenterTest.tap(chat.inputEditText.inputEdit);
        chat.inputEditText.inputEdit.onCreateInputConnection(new EditorInfo()).commitText("Budget is due Friday", 1);
        ChatroomScreen.idle();
        ChatroomToolbarPresenterTest.tap(chat.inputEditText.findViewById(R.id.btnChatSend));
        int text = MessageType.TEXT.protoType.getNumber();
        ChatroomScreen.waitUntil(() -> messaging.room(roadmap) != null && "Budget is due Friday".equals(messaging.lastText(roadmap, me.id, text)));
        assertNotNull("the message server knows the channel", messaging.room(roadmap));
        assertEquals("the message server takes the text", "Budget is due Friday", messaging.lastText(roadmap, me.id, text));
        assertTrue("the channel's members there include Lee: " + messaging.room(roadmap),
                ((List<?>) messaging.room(roadmap).get("members")).contains(lee));

        ChannelTestRoom.waitFor(() -> ChannelTestRoom.find(chat, "Budget is due Friday") != null);
        assertTrue("the message shows", ChannelTestRoom.holdMessage(chat, "Budget is due Friday"));
        ChatroomToolbarPresenterTest.tap(viewShowing(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                chat.getString(R.string.important)));
        ChatroomScreen.idle();
        MessageBottomSheetDialog dialog = (MessageBottomSheetDialog) mainScreen.get().getSupportFragmentManager()
                .findFragmentByTag(chat.getString(R.string.important));
        if (dialog != null) {
            ChatroomToolbarPresenterTest.tap(viewShowing(dialog.getDialog().getWindow().getDecorView(), chat.getString(R.string.btn_ok)));
        }
        String[] saved = new String[1];
        ChannelTestRoom.waitFor(() -> (saved[0] = new String(standIn.dispatchAs(me, "GET", "/chat/get/favorite/messages?offset=0", "").body,
                java.nio.charset.StandardCharsets.UTF_8)).contains("Budget is due Friday"));
        assertTrue("the server lists it as important: " + saved[0], saved[0].contains("Budget is due Friday"));
    }

    /**
     * By touches on the workspace tab: General opened, its intro's "Add channel", the name "Roadmap", OK and "Invite
     * later"; the new channel that opens.
     */
    private ChannelChatFragment channelRoadmapAddedByTouches() throws Exception {
        roadmapAddedByTouchesUpTo(R.string.invite_later);
        BottomNavigationMainActivity main = mainScreen.get();
        ChatroomScreen.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER") instanceof ChannelChatFragment);
        return (ChannelChatFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER");
    }

    /** As channelRoadmapAddedByTouches, up to the touch on the invite sheet's option ("Invite now" or "Invite later"). */
    private void roadmapAddedByTouchesUpTo(int option) throws Exception {
        openChannel(workspaceTabListingTheWorkspace(), "General");
        BottomNavigationMainActivity main = mainScreen.get();
        ChannelChatFragment general = (ChannelChatFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
        ChatroomScreen.waitUntil(() -> general.recyclerView.findViewById(R.id.add_channel_TV) != null
                && ChatroomToolbarPresenterTest.onScreen(general.recyclerView.findViewById(R.id.add_channel_TV), main.getWindow().getDecorView()));
        ChatroomToolbarPresenterTest.tap(general.recyclerView.findViewById(R.id.add_channel_TV));
        RenameChannelSheet sheet = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), RenameChannelSheet.class);
        ChatroomToolbarPresenterTest.tap(sheet.nameEdit);
        sheet.nameEdit.setText("Roadmap");
        ChatroomToolbarPresenterTest.tap(sheet.okButton);
        MessageBottomSheetDialog invite = (MessageBottomSheetDialog) sheet.getParentFragmentManager().findFragmentByTag("Roadmap");
        ChatroomToolbarPresenterTest.tap(viewShowing(invite.getDialog().getWindow().getDecorView(), main.getString(option)));
    }

    /**
     * On a phone, by touches: a channel added from General's intro ("Add channel", a name, OK, "Invite now"), Lee and Park
     * found by name in the invite screen's search and picked, and its invite touched: the channel is made with both on the
     * HTTP stand-in, and my text typed there and sent by a touch reaches it on the message server with both among its members.
     */
    @Test
    public void aChannelAddedWithInviteNowHoldsTheTwoColleaguesPickedAndTakesMyText() throws Exception {
        messaging = ChannelTestRoom.startStandInWithChannel(900L);
        aWorkspaceNewToTheDevice("Lee Joon", "Park Min");
        standIn.sentMessages = messaging::message;
        roadmapAddedByTouchesUpTo(R.string.invite_now);
        BottomNavigationMainActivity main = mainScreen.get();
        ChatroomScreen.waitUntil(() -> ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), InviteMemberViewPagerFragment.class) != null);
        inviteByTouches(ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), InviteMemberViewPagerFragment.class), "Lee", "Park");
        ChatroomScreen.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER") instanceof ChannelChatFragment);
        myTextReachesItsColleagues((ChannelChatFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER"), "Lee Joon", "Park Min");
    }

    /**
     * On a phone, by touches: a channel added from General's intro ("Add channel", a name, OK, "Invite later"), then its
     * info opened from its header, the info's member page's invite, Lee and Park picked in the invite screen and invited:
     * as with "Invite now", the stand-ins hold them in the channel and my text, sent back in the channel, reaches it.
     */
    @Test
    public void aChannelAddedWithInviteLaterTakesTwoColleaguesInvitedFromItsInfo() throws Exception {
        messaging = ChannelTestRoom.startStandInWithChannel(900L);
        aWorkspaceNewToTheDevice("Lee Joon", "Park Min");
        standIn.sentMessages = messaging::message;
        ChannelChatFragment roadmap = channelRoadmapAddedByTouches();
        BottomNavigationMainActivity main = mainScreen.get();
        View window = main.getWindow().getDecorView();
        ChatroomToolbarPresenterTest.tap(roadmap.contentBinding.inputBar.thirdTrailingButton);
        ChatroomScreen.waitUntil(() -> ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), ChannelMemberListFragment.class) != null);
        View invite = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), ChannelMemberListFragment.class).binding.footerView;
        ChatroomScreen.waitUntil(() -> ChatroomToolbarPresenterTest.onScreen(invite, window));
        ChatroomToolbarPresenterTest.tap(invite);
        ChatroomScreen.idle();
        InviteMemberViewPagerFragment picker = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), InviteMemberViewPagerFragment.class);
        inviteByTouches(picker, "Lee", "Park");
        // the invite screen closed (its close and the leave sheet's OK), General left, and the channel opened from the tab
        ChatroomScreen.waitUntil(() -> ((List<?>) standIn.store.table("channel").get(roadmap.channelInfo.getServerChannelId()).get("members")).size() == 3);
        ChatroomToolbarPresenterTest.tap(picker.binding.closeButton);
        ChatroomToolbarPresenterTest.tap(sheet(picker.getParentFragmentManager()).checkView);
        main.onBackPressed();
        ChatroomScreen.idle();
        openChannel(ChannelTestRoom.rowShowing(main.findViewById(R.id.ws_list), R.id.work_space_name_TV, "Design"), "Roadmap");
        myTextReachesItsColleagues((ChannelChatFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER"), "Lee Joon", "Park Min");
    }

    /** In the invite screen, by touches: each colleague's name typed into its search, searched and his row picked; then its invite. */
    private void inviteByTouches(InviteMemberViewPagerFragment picker, String... names) throws Exception {
        // the member search (the messenger's app proxy) is the same HTTP stand-in
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1,
                TeamsPolicyProvider.getInstance().getValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1));
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1,
                TeamsPolicyProvider.getInstance().getValue(PolicyKey.SERVER_APP_PROXY_PORT1));
        HttpServerWhat.clearCache();
        // my own profile, as the sign-in fetched it (the member search sends my company and department)
        ModuleManager.getInstance().getBuddyModule().getProfileInfo(null, -1, standIn.store.userByEmail("kim@example.com").id)
                .get(30, java.util.concurrent.TimeUnit.SECONDS);
        for (String name : names) {
            if (picker.searchBox.getText().length() > 0) {
                ChatroomToolbarPresenterTest.tap(picker.searchBox.findViewById(R.id.clearable_button1));
            }
            ChatroomToolbarPresenterTest.tap(picker.searchBox.getEditText());
            picker.searchBox.getEditText().onCreateInputConnection(new EditorInfo()).commitText(name, 1);
            picker.searchBox.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            ContactSearchFragment search = ChatroomScreen.find(picker.getChildFragmentManager().getFragments(), ContactSearchFragment.class);
            ChatroomScreen.waitUntil(() -> ContactSearchFragmentTest.showsText(search.employeeRecyclerView, name));
            int picked = picker.getChatroomMembers().size();
            ChatroomToolbarPresenterTest.tap(ContactListFragment2Test.rowShowing(search.employeeRecyclerView, name));
            ChatroomScreen.waitUntil(() -> picker.getChatroomMembers().size() > picked);
            assertEquals(name + " picked", picked + 1, picker.getChatroomMembers().size());
        }
        ChatroomToolbarPresenterTest.tap(picker.binding.subtitleText);
    }

    /**
     * My text typed in the channel and sent by a touch: it reaches the channel on the message server, whose members (from
     * the workspace API) include these colleagues, as the HTTP stand-in's channel does.
     */
    private void myTextReachesItsColleagues(ChannelChatFragment chat, String... names) throws Exception {
        long me = standIn.store.userByEmail("kim@example.com").id;
        long channel = chat.channelInfo.getServerChannelId();
        ChatroomToolbarPresenterTest.tap(chat.inputEditText.inputEdit);
        chat.inputEditText.inputEdit.onCreateInputConnection(new EditorInfo()).commitText("Welcome both", 1);
        ChatroomScreen.idle();
        ChatroomToolbarPresenterTest.tap(chat.inputEditText.findViewById(R.id.btnChatSend));
        int text = MessageType.TEXT.protoType.getNumber();
        ChatroomScreen.waitUntil(() -> messaging.room(channel) != null && "Welcome both".equals(messaging.lastText(channel, me, text)));
        assertEquals("the message server takes the text", "Welcome both", messaging.lastText(channel, me, text));
        for (String name : names) {
            long colleague = standIn.store.userByEmail(name.replace(' ', '.') + "@example.com").id;
            assertTrue(name + " is in the channel on the HTTP stand-in", ((List<?>) standIn.store.table("channel").get(channel).get("members")).contains(colleague));
            assertTrue(name + " is among its members there: " + messaging.room(channel), ((List<?>) messaging.room(channel).get("members")).contains(colleague));
        }
    }

    /** The shown view with this very text, or null. */
    private static View viewShowing(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.removeIf(v -> !v.isShown() || !text.contentEquals(((android.widget.TextView) v).getText()));
        return views.isEmpty() ? null : views.get(0);
    }

    /**
     * On a phone, the channel opened from the workspace tab and then from its link once more, which starts the main
     * screen again (as a tap on a notification does): the channel's info lists its members, as the sync stored them.
     */
    @Test
    public void theInfoOfAChannelOpenedTwiceListsItsMembers() throws Exception {
        aWorkspaceNewToTheDevice("Lee Joon", "Park Min");
        Intent link = openChannel(workspaceTabListingTheWorkspace(), "General");

        linkedScreen = Robolectric.buildActivity(BottomNavigationMainActivity.class, link).setup();
        // its workspace tab checks the list and syncs it
        letTheAppRun();
        ChannelChatFragment chat = (ChannelChatFragment) linkedScreen.get().getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
        ChannelInfoFragment info = ChannelInfoFragment.newInstance(chat.channelInfo, false);
        linkedScreen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, info).commitNow();
        ChannelTestRoom.waitFor(() -> members(info).size() == 3);
        assertEquals("[kim, Lee Joon, Park Min]", members(info).toString());
    }

    /**
     * The info of a channel that I made with Lee, opened by touch from the workspace tab, lists us both on its
     * member page once its header is pushed up; Lee, removed by touches (the info's more button, "Remove member", his row
     * on the removal screen, its confirm and the confirming sheet), leaves the channel on the server.
     */
    @Test
    public void onAPhoneTheChannelInfosMemberPageListsItsMembersAndOneRemovedByTouchLeavesTheServer() throws Exception {
        aWorkspaceNewToTheDevice("Lee Joon");
        long lee = standIn.store.userByEmail("Lee.Joon@example.com").id;
        long budget = ((Number) ChannelTestRoom.call(standIn, standIn.store.userByEmail("kim@example.com"), "POST", "/workspace/api/v2/channel",
                "{\"workspaceId\":" + workspaceId + ",\"title\":\"Budget\",\"channelmemberinfo\":[{\"userid\":" + lee + "}]}").get("channelId")).longValue();
        openChannel(workspaceTabListingTheWorkspace(), "Budget");
        ChannelChatFragment chat = (ChannelChatFragment) mainScreen.get().getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
        // the channel info, shown over the main screen through its newInstance
        ChannelInfoFragment info = ChannelInfoFragment.newInstance(chat.channelInfo, false);
        mainScreen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, info).commitNow();
        ChannelTestRoom.waitFor(() -> members(info).size() == 2);
        assertEquals(PixelFormat.OPAQUE, info.requireView().getBackground().getOpacity());

        View window = mainScreen.get().getWindow().getDecorView();
        RecyclerView listed = info.requireView().findViewById(R.id.memberListRecyclerView);
        ChatroomToolbarPresenterTest.touch(window, window.getWidth() / 2f, window.getHeight() - 20, -5,
                () -> listed.getChildCount() == 2 && ChatroomToolbarPresenterTest.onScreen(listed.getChildAt(1), window));
        assertTrue("both members show", listed.getChildCount() == 2 && ChatroomToolbarPresenterTest.onScreen(listed.getChildAt(0), window)
                && ChatroomToolbarPresenterTest.onScreen(listed.getChildAt(1), window));
        assertFalse("no empty-state text shows", info.requireView().findViewById(R.id.search_empty_text).isShown());

        ChatroomToolbarPresenterTest.tap(info.requireView().findViewById(R.id.channel_info_more_option));
        ChatroomToolbarPresenterTest.tap(ContactListFragment2Test.rowShowing(sheet(mainScreen.get().getSupportFragmentManager()).getDialog().getWindow()
                .getDecorView(), mainScreen.get().getString(R.string.remove_member)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MemberRemovalFragment removal = (MemberRemovalFragment) mainScreen.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(PixelFormat.OPAQUE, removal.requireView().getBackground().getOpacity());
        // Lee's row shows his name clear of its other texts (role, department, member status, absence)
        View name = ContactListFragment2Test.rowShowing(removal.binding.recyclerView, "Lee Joon");
        MemberItemBinding4 row = ((MemberListAdapter4.MemberViewHolder) removal.binding.recyclerView.findContainingViewHolder(name)).binding;
        assertTrue("his department shows", row.subtitleText.isShown());
        for (View other : new View[] {row.nameText, row.subtitleText, row.roleText, row.titleText, row.profileImage, row.profileIcon}) {
            int[] a = new int[2], b = new int[2];
            name.getLocationInWindow(a);
            other.getLocationInWindow(b);
            assertFalse(other.isShown() && android.graphics.Rect.intersects(new android.graphics.Rect(a[0], a[1], a[0] + name.getWidth(), a[1] + name.getHeight()),
                    new android.graphics.Rect(b[0], b[1], b[0] + other.getWidth(), b[1] + other.getHeight())));
        }
        ChatroomToolbarPresenterTest.tap(ContactListFragment2Test.rowShowing(removal.binding.recyclerView, "Lee Joon"));
        assertEquals("OK", ((android.widget.TextView) removal.requireView().findViewById(R.id.ok_text_view)).getText().toString());
        ChatroomToolbarPresenterTest.tap(removal.requireView().findViewById(R.id.ok_text_view));
        ChatroomToolbarPresenterTest.tap(sheet(removal.getChildFragmentManager()).checkView);
        List<?> onServer = (List<?>) standIn.store.table("channel").get(budget).get("members");
        ChannelTestRoom.waitFor(() -> !onServer.contains(lee));
        assertEquals("[" + standIn.store.userByEmail("kim@example.com").id + "]", onServer.toString());
    }

    /**
     * The info's "Chat with channel members", Lee and Park picked in its sheet by touches: the room that opens is made
     * on the message server with us three, and my text typed there and sent by a touch, while the server is still busy
     * making the room, reaches it.
     */
    @Test
    public void twoMembersPickedForAChatInTheChannelInfoMakeARoomWithBothThatTakesMyText() throws Exception {
        chat = ChatroomScreen.start("");
        aWorkspaceNewToTheDevice("Lee Joon", "Park Min");
        openChannel(workspaceTabListingTheWorkspace(), "General");
        ChannelChatFragment channel = (ChannelChatFragment) mainScreen.get().getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
        ChannelInfoFragment info = ChannelInfoFragment.newInstance(channel.channelInfo, false);
        mainScreen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, info).commitNow();
        ChannelTestRoom.waitFor(() -> members(info).size() == 3);

        ChatroomToolbarPresenterTest.tap(info.functionsLayout.binding.chatButton);
        AddMemberDialog sheet = ChatroomScreen.find(info.getChildFragmentManager().getFragments(), AddMemberDialog.class);
        View listed = sheet.getDialog().findViewById(R.id.rl_chatroom_member_list);
        ChatroomScreen.waitUntil(() -> ContactSearchFragmentTest.showsText(listed, "Park Min"));
        // all come picked: none, then Lee and Park
        ChatroomToolbarPresenterTest.tap(sheet.getDialog().findViewById(R.id.tv_unselect_all));
        ChatroomToolbarPresenterTest.tap(ContactListFragment2Test.rowShowing(listed, "Lee Joon"));
        ChatroomToolbarPresenterTest.tap(ContactListFragment2Test.rowShowing(listed, "Park Min"));
        ChatroomFragment room;
        // the message server answers late (busy): my text is typed and sent while the room is being made
        synchronized (chat.server) {
            ChatroomToolbarPresenterTest.tap(sheet.getDialog().findViewById(R.id.layout_bottom_sheet_dialog_positive_btn));
            room = ChatroomScreen.find(mainScreen.get().getSupportFragmentManager().getFragments(), ChatroomFragment.class);
            letTheAppRun();
            assertFalse("the room shows as a room of its members, not of no contacts",
                    ContactSearchFragmentTest.showsText(room.requireView(), room.getString(com.lansabex.docviewer.R.string.no_contacts)));
            EditText input = room.getInputEditText().findViewById(R.id.editChatMsg);
            ChatroomToolbarPresenterTest.tap(input);
            input.onCreateInputConnection(new EditorInfo()).commitText("hello both", 1);
            ChatroomToolbarPresenterTest.tap(room.getInputEditText().findViewById(R.id.btnChatSend));
        }
        ChatroomScreen.waitUntil(() -> room.getChatroomEntity().getServerChatroomId() > 0);
        long serverRoom = room.getChatroomEntity().getServerChatroomId();
        assertTrue("the room is made on the server: " + serverRoom, serverRoom > 0);
        ChatroomScreen.waitUntil(() -> "hello both".equals(chat.server.lastText(serverRoom, standIn.store.userByEmail("kim@example.com").id, 1)));
        assertEquals("hello both", chat.server.lastText(serverRoom, standIn.store.userByEmail("kim@example.com").id, 1));
        // its members are us three (none has read up to a key past all)
        assertEquals(3, chat.server.unreadCount(serverRoom, Long.MAX_VALUE));
    }

    /** The sheet that shows last in this fragment manager. */
    private static MessageBottomSheetDialog sheet(FragmentManager fragments) {
        MessageBottomSheetDialog last = null;
        for (Fragment shown : fragments.getFragments()) {
            last = shown instanceof MessageBottomSheetDialog ? (MessageBottomSheetDialog) shown : last;
        }
        return last;
    }

    /** The names that the info's member page lists. */
    private static List<String> members(ChannelInfoFragment info) {
        List<String> names = new ArrayList<>();
        for (Fragment page : info.getChildFragmentManager().getFragments()) {
            if (page instanceof ChannelMemberListFragment && ((ChannelMemberListFragment) page).adapter != null) {
                for (MemberItem member : ((ChannelMemberListFragment) page).adapter.getMembers()) {
                    names.add(String.valueOf(member.getLocalName()).replace("\ufeff", ""));
                }
            }
        }
        return names;
    }
}
