package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.network.NetworkConstantCommon;
import com.lansabex.mysinglesquare.main.lifecycle.login.view.LoginServerStandIn;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;
import com.lansabex.squaremessenger.R;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import standin.http.Store;

/**
 * The member search, from the contacts tab: the toolbar's search opens the total search, a name
 * typed there (or its Hangul initial consonants) is looked up on the server's directory and the
 * member found shows as a row of the contacts result; a member whose name does not match is not
 * shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class ContactSearchFragmentTest {

    private LoginServerStandIn server;
    private ActivityController<BottomNavigationMainActivity> controller;

    @Before
    public void start() throws Exception {
        // the shared click guard that an earlier test's last tap holds: its reset, posted to the main looper, is dropped with the looper's queue
        ClickGuard.setBusy(false);
        server = LoginServerStandIn.start();
        Store.User me = server.http.store.addUser("me@example.com", "pw");
        Store.User colleague = server.http.store.addUser("kim@example.com", "pw2");
        colleague.name = "Kim Minji";
        colleague.localName = "김민지";
        Store.User other = server.http.store.addUser("lee@example.com", "pw3");
        other.name = "Lee Jiho";
        other.localName = "이지호";
        signIn(server, me);
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
        signOut();
    }

    /**
     * A registered user of this version on a Samsung phone (BottomNavigationMainActivityTest),
     * signed in on the stand-in, with what the start fetches: the feature policy and my own profile.
     */
    public static void signIn(LoginServerStandIn server, Store.User me) throws Exception {
        // the server discovery chosen (SSOLoginGreetingActivityTest): the stand-in
        PolicyManager.getInstance().put(PreferenceKey.SERVER_GLD_ADDRESS, NetworkConstantCommon.GLD_PROD_ADDRESS);
        LoginServerStandIn.forgetDiscoveredServers();
        ShadowBuild.setManufacturer("samsung");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SettingsCategory.getInstance().put(SettingKey.SETTING_NEED_PERMISSIONS_NOTICE, false);
        PolicyManager.getInstance().put(PreferenceKey.APP_VERSION, AppConfig.versionName);
        AppConfig.isOffline = false;
        LoginRequests.requestTokenWithPassword(null, -1, me.email, me.password).get(30, TimeUnit.SECONDS);
        SecurityPreferences2.getInstance().put(ConfigKey.DEVICE_ID, server.http.store.registerDevice(me.id, "duid-1").id);
        SecurityPreferences2.getInstance().put(ConfigKey.USER_ID, me.id);
        SecurityPreferences2.getInstance().put(ConfigKey.EMAIL_ID, me.email);
        ModuleManager.getInstance().getLifeCycleModule().getFeaturePolicy(null, -1, me.email).get(30, TimeUnit.SECONDS);
        ConfigManager.getInstance().applyUpdate();
        ModuleManager.getInstance().getBuddyModule().getProfileInfo(null, -1, me.id).get(30, TimeUnit.SECONDS);
        // the chat messages' query handler made on the main thread (the chat tab's sync makes it on a worker)
        ChatMessageRepository.getInstance();
    }

    /** What signIn stored is forgotten: the feature policy goes back to its defaults. */
    public static void signOut() {
        LoginServerStandIn.forgetDiscoveredServers();
        for (PolicyKey2 key : PolicyKey2.values()) {
            TeamsPolicyProvider.getInstance().removeValue(key.getPolicy());
        }
        ConfigManager.getInstance().applyUpdate();
        LoginServerStandIn.forgetPreferenceCaches();
        SettingsCategory.release();
    }

    /** The main screen started and its contacts tab tapped. */
    static BottomNavigationMainActivity contactsTab(ActivityController<BottomNavigationMainActivity> controller) {
        BottomNavigationMainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.frame_layout_contact_tab).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /** The contacts tab of the main screen, its search, and the word typed and searched. */
    private ContactSearchFragment search(String word) {
        controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
        BottomNavigationMainActivity main = contactsTab(controller);
        main.findViewById(R.id.tab_contact_search).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TotalSearchFragment total = (TotalSearchFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER");
        // the search covers the contacts tab: its texts don't show through it
        assertTrue(total.getView().getBackground().getOpacity() == PixelFormat.OPAQUE);
        total.searchEditText.getEditText().setText(word);
        total.searchEditText.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < total.pagerAdapter.getCount(); i++) {
            if (total.pagerAdapter.getFragmentAt(i) instanceof ContactSearchFragment) {
                return (ContactSearchFragment) total.pagerAdapter.getFragmentAt(i);
            }
        }
        return null;
    }

    /**
     * Runs the main looper's due tasks as idle() does, for at most the given time of its clock: each animation
     * frame moves that clock on, so an endless one (a loading view's) cannot keep it running; whether it came to rest.
     */
    static boolean idleAtMost(Duration time) {
        long until = android.os.SystemClock.uptimeMillis() + time.toMillis();
        for (int i = 0; i < 100_000 && !shadowOf(Looper.getMainLooper()).isIdle() && android.os.SystemClock.uptimeMillis() <= until; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Waits up to 30 s for the stand-in's answer to show the text in the view (laid out as on a phone). */
    static boolean waitForText(View view, String text) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            idleAtMost(Duration.ofMillis(100));
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 4000);
            if (showsText(view, text)) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void aMemberIsFoundByName() throws Exception {
        ContactSearchFragment fragment = search("Minji");

        assertTrue(waitForText(fragment.employeeRecyclerView, "Minji"));
        assertFalse(showsText(fragment.employeeRecyclerView, "Jiho"));
        // her second line, on this English phone in English: her department and company
        assertTrue(showsText(fragment.employeeRecyclerView, "Development / Stand-in Company"));
    }

    @Test
    public void aMemberIsFoundByHangulInitials() throws Exception {
        ContactSearchFragment fragment = search("ㄱㅁㅈ");

        assertTrue(waitForText(fragment.employeeRecyclerView, "Minji"));
        assertFalse(showsText(fragment.employeeRecyclerView, "Jiho"));
    }

    /**
     * On a phone (360x640), a keyword of the search's 50-character limit or more is refused, and it is not kept: the
     * recent keywords that the clear button shows list the word searched before it, not the refused one.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aKeywordOverTheLimitIsNotKeptAmongTheRecentKeywords() throws Exception {
        try {
            search("Minji");
            TotalSearchFragment total = (TotalSearchFragment) controller.get().getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER");
            total.searchEditText.getEditText().setText("Jiho Jiho Jiho Jiho Jiho Jiho Jiho Jiho Jiho Jiho Lee");
            total.searchEditText.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            ChatroomScreen.idle();
            ChatroomToolbarPresenterTest.tap(total.searchEditText.clearButton);

            assertTrue(waitForText(total.recentKeywordList, "Minji"));
            assertFalse(showsText(total.recentKeywordList, "Jiho Jiho"));
        } finally {
            RecentSearchHelper.clearRecentKeywords();
        }
    }

    /** A colleague whose mail id holds mine (james@ holds me@) is found as himself: his row has no "me" mark. */
    @Test
    public void aColleagueWhoseMailIdHoldsMineIsNotMarkedAsMe() throws Exception {
        Store.User james = server.http.store.addUser("james@example.com", "pw4");
        james.name = "James Park";
        james.localName = "James Park";
        ContactSearchFragment fragment = search("James");

        assertTrue(waitForText(fragment.employeeRecyclerView, "James Park"));
        for (int i = 0; i < fragment.employeeRecyclerView.getChildCount(); i++) {
            View row = fragment.employeeRecyclerView.getChildAt(i);
            if (showsText(row, "James Park")) {
                assertFalse(row.findViewById(R.id.chip_me).isShown());
            }
        }
    }

    /** The company's bot "Build Bot" on the server, and a search for "Build". */
    private void searchForTheBuildBot() throws Exception {
        Store.User bot = server.http.store.addUser("build@example.com", "pw4");
        bot.name = "Build Bot";
        bot.localName = "Build Bot";
        bot.userType = "B";
        search("Build");
    }

    /** The search's bots tab lists the company's bots. */
    @Test
    public void theBotsTabListsTheBots() throws Exception {
        searchForTheBuildBot();
        ChatbotSearchFragment bots = ChatroomScreen.find(controller.get().getSupportFragmentManager().getFragments(), ChatbotSearchFragment.class);

        assertTrue(waitForText(bots.resultList, "Build Bot"));
    }

    /**
     * On a phone (360x640), a touch on a bot's photo in the search's bots tab opens the bot's own page, and that
     * page stays: the bot's contact profile does not open in its place.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aTouchOnABotsPhotoInTheBotsTabOpensItsPageOnly() throws Exception {
        searchForTheBuildBot();
        BottomNavigationMainActivity main = controller.get();
        View window = main.getWindow().getDecorView();
        TotalSearchFragment total = (TotalSearchFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER");
        int tab = 0;
        while (!(total.pagerAdapter.getFragmentAt(tab) instanceof ChatbotSearchFragment)) {
            tab++;
        }
        ChatbotSearchFragment bots = (ChatbotSearchFragment) total.pagerAdapter.getFragmentAt(tab);
        View tabView = total.tabLayout.getTabAt(tab).view;
        ChatroomScreen.waitUntil(() -> ChatroomToolbarPresenterTest.onScreen(tabView, window));
        ChatroomToolbarPresenterTest.tap(tabView);
        // the pager slides to the bots page as its frames are drawn; the bot's photo comes on screen
        java.util.function.Supplier<View> photo = () -> {
            View row = ContactListFragment2Test.rowShowing(bots.resultList, "Build Bot");
            while (row != null && row.getParent() != bots.resultList) {
                row = (View) row.getParent();
            }
            return row == null ? null : row.findViewById(R.id.image1);
        };
        ChatroomScreen.waitUntil(() -> {
            total.viewPager.computeScroll();
            View shown = photo.get();
            int[] at = new int[2];
            if (shown != null) {
                shown.getLocationInWindow(at);
            }
            return shown != null && ChatroomToolbarPresenterTest.onScreen(shown, window) && at[0] >= 0;
        });

        ChatroomToolbarPresenterTest.tap(photo.get());
        ChatroomScreen.waitUntil(() -> !(main.getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER") instanceof TotalSearchFragment));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Fragment shown = main.getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER");
        assertTrue(String.valueOf(shown), shown instanceof AppBotWebViewFragment);
        assertTrue(ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), ContactProfileFragment.class) == null);
    }

    /**
     * On a phone (360x640), a colleague of my contacts found by the chat tab's total search on its contact tab: a
     * touch on her row opens the room with her.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aContactFoundByTheChatTabsSearchOpensHerRoomByATouch() throws Exception {
        Store.User kim = server.http.store.userByEmail("kim@example.com");
        // the first start's guides over the main screen were shown on an earlier start
        for (String guide : new String[] {"OnBoardingMainFragment", HtmlTextFormatter.OnBoardingData.Menu.ALL.key, HtmlTextFormatter.OnBoardingData.Menu.CHAT.key}) {
            HtmlTextFormatter.markShown(guide);
        }
        // she is in my contacts on the server; the contacts tab syncs them
        ContactListFragment2Test.addToBookOnServer(server.http, server.http.store.userByEmail("me@example.com"), kim.id);
        PolicyManager.getInstance().put(PreferenceKey.CONTACT_SYNC_TIME, 0L);
        controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
        BottomNavigationMainActivity main = controller.get();
        ChatroomScreen.idle();
        ChatroomToolbarPresenterTest.tap(main.findViewById(R.id.frame_layout_contact_tab));
        ChatroomScreen.waitUntil(() -> new ContactRepository2().getAllUsers().size() > 0);
        ChatroomToolbarPresenterTest.tap(main.findViewById(R.id.frame_layout_chat_tab));
        ChatroomScreen.waitUntil(() -> main.findViewById(R.id.tab_chat_search) != null);
        ChatroomToolbarPresenterTest.tap(main.findViewById(R.id.tab_chat_search));
        TotalSearchFragment total = (TotalSearchFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER");
        total.searchEditText.getEditText().setText("Minji");
        total.searchEditText.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ChatroomScreen.idle();
        ChatroomToolbarPresenterTest.tap(total.tabLayout.getTabAt(1).view);
        ContactSearchFragment2 found = ChatroomScreen.find(total.getChildFragmentManager().getFragments(), ContactSearchFragment2.class);
        // the pager slides to the page as its frames are drawn
        ChatroomScreen.waitUntil(() -> {
            total.viewPager.computeScroll();
            View row = ContactListFragment2Test.rowShowing(found.recyclerView, "김민지");
            int[] at = new int[2];
            if (row != null) {
                row.getLocationInWindow(at);
            }
            return row != null && ChatroomToolbarPresenterTest.onScreen(row, main.getWindow().getDecorView()) && at[0] >= 0;
        });

        ChatroomToolbarPresenterTest.tap(ContactListFragment2Test.rowShowing(found.recyclerView, "김민지"));

        android.content.Intent opened = shadowOf(main).getNextStartedActivity();
        while (opened != null && (opened.getData() == null || !"getOrMakeChatroom".equals(opened.getData().getHost()))) {
            opened = shadowOf(main).getNextStartedActivity();
        }
        assertTrue(opened != null);
        // the main screen takes its link and opens the room with her
        controller.newIntent(opened);
        ChatroomScreen.waitUntil(() -> ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), ChatroomFragment.class) != null);
        ChatroomFragment room = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), ChatroomFragment.class);
        assertTrue(room != null);
        CreateChatItem with = (CreateChatItem) room.getArguments().get("create_chat_item");
        assertTrue(with.getChatroomMemberEntities().size() == 1 && with.getChatroomMemberEntities().get(0).getUserId() == kim.id);
    }

    /**
     * On a phone (360x640), a channel found by the chat tab's total search on its channel tab: a touch on its row
     * opens the channel (the channel's link to the main screen), as the channel rows elsewhere do. With three
     * channels found the last one's row is on screen below the section's header row (text laid out as a device does).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aChannelFoundByTheChatTabsSearchOpensByATouch() throws Exception {
        for (String guide : new String[] {"OnBoardingMainFragment", HtmlTextFormatter.OnBoardingData.Menu.ALL.key, HtmlTextFormatter.OnBoardingData.Menu.CHAT.key}) {
            HtmlTextFormatter.markShown(guide);
        }
        // a member with the workspace tab, and the channel "General" of the workspace "Design" synced to the phone
        ChannelTestRoom.showWorkspaceTab();
        android.content.ContentValues workspace = new android.content.ContentValues();
        workspace.put(WorkspaceField.SERVER_WORKSPACE_ID.getValue(), 9301L);
        workspace.put(WorkspaceField.TITLE_NAME.getValue(), "Design");
        workspace.put(WorkspaceField.WORKSPACE_COLOR.getValue(), "#3F51B5");
        RuntimeEnvironment.getApplication().getContentResolver().insert(com.lansabex.teams.workspace.provider.WorkspaceProvider.UriRoute.WORKSPACE.buildUri(), workspace);
        ChannelTestRoom.storeChannelRow(9309L, 9319L, 9301L, "Gen Alpha");
        ChannelTestRoom.storeChannelRow(9310L, 9320L, 9301L, "Gen Beta");
        ChannelTestRoom.storeChannelRow(9311L, 9321L, 9301L);
        try {
            controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
            BottomNavigationMainActivity main = controller.get();
            ChatroomScreen.idle();
            ChatroomToolbarPresenterTest.tap(main.findViewById(R.id.frame_layout_chat_tab));
            ChatroomScreen.waitUntil(() -> main.findViewById(R.id.tab_chat_search) != null);
            ChatroomToolbarPresenterTest.tap(main.findViewById(R.id.tab_chat_search));
            TotalSearchFragment total = (TotalSearchFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER");
            total.searchEditText.getEditText().setText("Gen");
            total.searchEditText.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            ChatroomScreen.idle();
            int tab = 0;
            while (!(total.pagerAdapter.getFragmentAt(tab) instanceof TotalSearchWorkspaceFragment)) {
                tab++;
            }
            TotalSearchWorkspaceFragment found = (TotalSearchWorkspaceFragment) total.pagerAdapter.getFragmentAt(tab);
            View tabView = total.tabLayout.getTabAt(tab).view;
            ChatroomScreen.waitUntil(() -> ChatroomToolbarPresenterTest.onScreen(tabView, main.getWindow().getDecorView()));
            ChatroomToolbarPresenterTest.tap(tabView);
            // the pager slides to the page as its frames are drawn; the last of the three rows (General) comes on screen
            java.util.function.BooleanSupplier lastRowShown = () -> {
                total.viewPager.computeScroll();
                View row = ContactListFragment2Test.rowShowing(found.recyclerView, "General");
                row = row == null ? null : (View) row.getParent();
                int[] at = new int[2];
                if (row != null) {
                    row.getLocationInWindow(at);
                }
                return row != null && ChatroomToolbarPresenterTest.onScreen(row, main.getWindow().getDecorView()) && at[0] >= 0;
            };
            ChatroomScreen.waitUntil(lastRowShown);
            assertTrue(lastRowShown.getAsBoolean());
            // no text of the page outside its list (such as a stray placeholder) is drawn over the list's rows
            String over = textOver(found.requireView(), found.recyclerView);
            assertTrue("drawn over the rows: " + over, over == null);

            // the section's header row above the channels is no taller than a channel's row; the last row takes the
            // touch at its middle
            View last = (View) ContactListFragment2Test.rowShowing(found.recyclerView, "General").getParent();
            View header = (View) found.recyclerView.findViewById(R.id.ws_section_header_ll).getParent();
            assertTrue(found.recyclerView.getChildAdapterPosition(last) == found.adapter.getItemCount() - 1);
            assertTrue(header.getHeight() <= last.getHeight());
            ChatroomToolbarPresenterTest.tap(last);

            android.content.Intent opened = shadowOf(main).getNextStartedActivity();
            while (opened != null && (opened.getData() == null || !"channel".equals(opened.getData().getHost()))) {
                opened = shadowOf(main).getNextStartedActivity();
            }
            assertTrue(opened != null);
            assertTrue(opened.getData().toString().endsWith("serverChatRoomId=9321"));

            // a word that matches no channel shows the tab's no-match text, on screen
            total.searchEditText.getEditText().setText("Zzq");
            total.searchEditText.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            java.util.function.BooleanSupplier noMatchShown = () -> ChatroomToolbarPresenterTest.onScreen(found.emptyTitleView,
                    main.getWindow().getDecorView()) && found.emptyTitleView.getText().toString().contains("Zzq");
            ChatroomScreen.waitUntil(noMatchShown);
            assertTrue(noMatchShown.getAsBoolean());
        } finally {
            ChannelTestRoom.forgetChannel(9309L);
            ChannelTestRoom.forgetChannel(9310L);
            ChannelTestRoom.forgetChannel(9311L);
            ChannelTestRoom.forgetWorkspace(9301L);
            ChannelTestRoom.hideWorkspaceTab();
        }
    }

    /** The text of a shown text view in the page, outside the list, that stands over the list's rectangle in the window; or null. */
    private static String textOver(View view, View list) {
        if (view == list) {
            return null;
        }
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            int[] at = new int[2], under = new int[2];
            view.getLocationInWindow(at);
            list.getLocationInWindow(under);
            if (new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight())
                    .intersect(under[0], under[1], under[0] + list.getWidth(), under[1] + list.getHeight())) {
                return String.valueOf(((TextView) view).getText());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String over = textOver(((ViewGroup) view).getChildAt(i), list);
                if (over != null) {
                    return over;
                }
            }
        }
        return null;
    }

    static boolean showsText(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && String.valueOf(((TextView) view).getText()).contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
