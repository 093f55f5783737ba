package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.http.HttpStandIn;
import standin.http.Store;
import stubs.messaging.MessagingServer;

/**
 * The workspace tab's channel view: its section header (WorkspaceSectionHeaderHolder) after the
 * sync, and its order screen. A class of its own, so that no other test's workspace sync runs beside it.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceSectionHeaderHolderTest {

    private ActivityController<BottomNavigationMainActivity> mainScreen;
    private HttpStandIn standIn;
    private MessagingServer messaging;
    private long workspaceId;

    @After
    public void tearDown() throws Exception {
        ChannelTestRoom.closeMainScreenAndSignOut(mainScreen, workspaceId);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.PREF_SHOW_CHANNEL_VIEW_ALL);
        if (standIn != null) {
            standIn.stop();
        }
        if (messaging != null) {
            ChannelTestRoom.stopStandIn(messaging);
            ChannelTestRoom.forgetStandInKeysAndAddress();
        }
    }

    /** With the channel view kept from an earlier session, the synced workspace tab heads its channels with the channel view's header. */
    @Test
    public void theChannelViewHeadsItsChannelsAfterTheSync() throws Exception {
        standIn = new HttpStandIn();
        ChannelTestRoom.startHttpStandIn(standIn, "127.0.0.1:");
        Store.User me = standIn.store.addUser("kim@example.com", "pw");
        ChannelTestRoom.signInForTheMainScreen(standIn, me, "kim@example.com");
        workspaceId = ((Number) ChannelTestRoom.call(standIn, me, "POST", "/workspace/api/v2/workspaces", "{\"title\":\"Design\"}")
                .get("workspaceId")).longValue();
        TeamsPolicyProvider.getInstance().setValue(PolicyKey.PREF_SHOW_CHANNEL_VIEW_ALL, true);

        mainScreen = ChannelTestRoom.openWorkspaceTab();
        BottomNavigationMainActivity main = mainScreen.get();
        String header = main.getString(R.string.channel_title_text);
        View headerRow = null;
        RecyclerView list = null;
        for (long until = System.currentTimeMillis() + 20000; headerRow == null && System.currentTimeMillis() < until; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            list = main.findViewById(R.id.ws_list);
            headerRow = list == null ? null : ChannelTestRoom.rowShowing(list, R.id.ws_section_header_name, header);
        }
        assertNotNull("the workspace tab shows the channel view's header", headerRow);
        assertTrue(headerRow.findViewById(R.id.ws_section_header_ll).getHeight() > 0);
    }

    /** On a phone, a workspace folded by a touch on its row stays folded on the next start (a new main screen). */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aWorkspaceFoldedByTouchStaysFoldedAfterARestart() throws Exception {
        standIn = new HttpStandIn();
        ChannelTestRoom.startHttpStandIn(standIn, "127.0.0.1:");
        Store.User me = standIn.store.addUser("kim@example.com", "pw");
        ChannelTestRoom.signInForTheMainScreen(standIn, me, "kim@example.com");
        workspaceId = ((Number) ChannelTestRoom.call(standIn, me, "POST", "/workspace/api/v2/workspaces", "{\"title\":\"Design\"}")
                .get("workspaceId")).longValue();
        mainScreen = ChannelTestRoom.openWorkspaceTab();
        assertNotNull("its channel shows", rowOnScreen(R.id.channel_name_text, "General"));
        ChatroomToolbarPresenterTest.tap(rowOnScreen(R.id.work_space_name_TV, "Design"));
        assertNull("the touch folds it", rowOnScreen(R.id.channel_name_text, "General"));

        mainScreen.pause().stop().destroy();
        mainScreen = ChannelTestRoom.openWorkspaceTab();
        assertNotNull("the workspace shows again", rowOnScreen(R.id.work_space_name_TV, "Design"));
        assertNull("it stays folded", rowOnScreen(R.id.channel_name_text, "General"));
    }

    /**
     * On a phone, by touches: the workspace tab's more, "Reorder workspace"; the first workspace dragged by its handle
     * below the next and Save touched (the order screen opaque): the order screen closes and the workspace tab lists them in the new order.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneTheWorkspacesReorderedByTouchesAreSaved() throws Exception {
        standIn = new HttpStandIn();
        ChannelTestRoom.startHttpStandIn(standIn, "127.0.0.1:");
        Store.User me = standIn.store.addUser("kim@example.com", "pw");
        ChannelTestRoom.signInForTheMainScreen(standIn, me, "kim@example.com");
        workspaceId = ((Number) ChannelTestRoom.call(standIn, me, "POST", "/workspace/api/v2/workspaces", "{\"title\":\"Design\"}")
                .get("workspaceId")).longValue();
        ChannelTestRoom.call(standIn, me, "POST", "/workspace/api/v2/workspaces", "{\"title\":\"Sales\"}");
        try {
            mainScreen = ChannelTestRoom.openWorkspaceTab();
            BottomNavigationMainActivity main = mainScreen.get();
            assertNotNull(rowOnScreen(R.id.work_space_name_TV, "Design"));
            // the first listed is dragged below the next
            String first = listedAbove("Sales", "Design") ? "Sales" : "Design";
            String next = first.equals("Sales") ? "Design" : "Sales";
            WorkspaceViewPagerFragment tab = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), WorkspaceViewPagerFragment.class);
            // at 360 dp the toolbar's more stands in its overflow
            fromTheToolbar(tab, R.id.tab_workspace_more);
            MessageBottomSheetDialog sheet = (MessageBottomSheetDialog) tab.getChildFragmentManager().findFragmentByTag(main.getString(R.string.workspace_list));
            ChatroomToolbarPresenterTest.tap(viewShowing(sheet.getDialog().getWindow().getDecorView(), main.getString(R.string.reorder_workspace)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            WorkspaceOrderingFragment page = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), WorkspaceOrderingFragment.class);
            assertEquals("the order screen is opaque", PixelFormat.OPAQUE, page.requireView().getBackground().getOpacity());

            ChatroomScreen.waitUntil(() -> page.binding.recyclerView.findViewHolderForAdapterPosition(2) != null);
            View handle = ((ListItemHolder) page.binding.recyclerView.findViewHolderForAdapterPosition(1)).item.footerLayout;
            int[] at = new int[2];
            handle.getLocationInWindow(at);
            ChatroomToolbarPresenterTest.touch(handle.getRootView(), at[0] + handle.getWidth() / 2f, at[1] + handle.getHeight() / 2f, 5,
                    () -> first.equals(page.adapter.companyList.get(1).getWorkspaceTitleName()));
            ChatroomToolbarPresenterTest.tap(page.binding.headerBinding.subtitleText);
            ChatroomScreen.waitUntil(() -> !page.isAdded());
            assertFalse("the order screen closes", page.isAdded());
            assertTrue("in the new order", listedAbove(next, first));
        } finally {
            forgetTheWorkspacesMade();
        }
    }

    /**
     * On a phone, by touches: the workspace tab's create, a name, Next, and the profile screen's Create:
     * the server makes the workspace, its channel opens, and back from it the workspace tab lists it (the message
     * server tells the members of the new workspace).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneAWorkspaceCreatedByTouchesIsListed() throws Exception {
        CreateWorkspaceProfileFragment profile = profileScreenOfAWorkspaceNamedByTouches("");
        BottomNavigationMainActivity main = mainScreen.get();
        ChatroomToolbarPresenterTest.tap(profile.binding.saveButton);
        ChatroomScreen.waitUntil(() -> standIn.store.table("workspace").size() == 2);
        try {
            assertEquals("the server made it", 2, standIn.store.table("workspace").size());
            // the new workspace's channel opens; back from it, the workspace tab lists the workspace
            ChatroomScreen.waitUntil(() -> ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), ChannelChatFragment.class) != null);
            assertNotNull("its channel opens", ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), ChannelChatFragment.class));
            main.onBackPressed();
            assertNotNull("the workspace tab lists it", rowOnScreen(R.id.work_space_name_TV, "Atlas"));
            assertNull("its channel closed", ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), ChannelChatFragment.class));
        } finally {
            forgetTheWorkspacesMade();
        }
    }

    /**
     * On a phone, a regular member who leaves the only workspace (a colleague's) by touches on its header's more icon and
     * the sheet's Leave: the tab (its menu hidden) shows its create button, and by touches on it, a name, Next and the
     * profile screen's Create, the server makes the workspace, which the tab then lists.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneTheTabLeftWithNoWorkspaceOffersItsCreateButtonWhichMakesOne() throws Exception {
        Store.User me = signedInOnTheStandIns("");
        Store.User lee = standIn.store.addUser("lee@example.com", "pw");
        workspaceId = ((Number) ChannelTestRoom.call(standIn, lee, "POST", "/workspace/api/v2/workspaces",
                "{\"title\":\"Ops\",\"workspacememberinfo\":[{\"userid\":" + me.id + "}]}").get("workspaceId")).longValue();
        mainScreen = ChannelTestRoom.openWorkspaceTab();
        BottomNavigationMainActivity main = mainScreen.get();
        try {
            View header = rowOnScreen(R.id.work_space_name_TV, "Ops");
            assertNotNull("the tab lists the workspace", header);
            ChatroomToolbarPresenterTest.tap(header.findViewById(R.id.more_icon));
            ChatroomToolbarPresenterTest.tap(viewShowing(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    main.getString(R.string.leave)));
            WorkspaceViewPagerFragment tab = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), WorkspaceViewPagerFragment.class);
            // with no workspace left, the tab's menu hides
            ChatroomScreen.waitUntil(() -> !tab.toolbar.getMenu().hasVisibleItems());
            assertFalse("the menu hides", tab.toolbar.getMenu().hasVisibleItems());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View create = main.findViewById(R.id.create_workspace_btn);
            assertTrue("the create button shows", ChatroomToolbarPresenterTest.onScreen(create, main.getWindow().getDecorView())
                    && ChatroomToolbarPresenterTest.above(create, main.findViewById(R.id.bottom_navi_view)));

            ChatroomToolbarPresenterTest.tap(create);
            CreateWorkspaceProfileFragment profile = namedByTouches(main);
            assertNotNull("its profile step opens", profile);
            ChatroomToolbarPresenterTest.tap(profile.binding.saveButton);
            ChatroomScreen.waitUntil(() -> standIn.store.table("workspace").size() == 2);
            assertEquals("the server made it", 2, standIn.store.table("workspace").size());
            ChatroomScreen.waitUntil(() -> ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), ChannelChatFragment.class) != null);
            main.onBackPressed();
            assertNotNull("the workspace tab lists it", rowOnScreen(R.id.work_space_name_TV, "Atlas"));
        } finally {
            forgetTheWorkspacesMade();
        }
    }

    /**
     * On a phone, the workspace tab's toolbar by the member type that the sign-in stored: a regular member (2) is offered
     * create, an external member (4, after a new start) not; both are offered saved messages, which a touch opens.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneTheTabsToolbarOffersCreateToARegularMemberAndSavedMessagesToAnExternalOneToo() throws Exception {
        Store.User me = signedInOnTheStandIns("");
        workspaceId = ((Number) ChannelTestRoom.call(standIn, me, "POST", "/workspace/api/v2/workspaces", "{\"title\":\"Design\"}")
                .get("workspaceId")).longValue();
        try {
            for (int type : new int[]{2, 4}) {
                // the member type on the server, as the sign-in's profile fetch stored it
                standIn.featurePolicy.put("SET_MEMBER_TYPE", String.valueOf(type));
                TBuddyManager.getInstance().putValue(PrefKey4.PREF_MEMBER_TYPE, type);
                if (mainScreen != null) {
                    mainScreen.pause().stop().destroy();
                }
                mainScreen = ChannelTestRoom.openWorkspaceTab();
                BottomNavigationMainActivity main = mainScreen.get();
                assertNotNull(rowOnScreen(R.id.work_space_name_TV, "Design"));
                WorkspaceViewPagerFragment tab = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), WorkspaceViewPagerFragment.class);
                assertEquals("create offered to member type " + type, type == 2, tab.toolbar.getMenu().findItem(R.id.tab_workspace_create).isVisible());
                fromTheToolbar(tab, R.id.tab_workspace_save_message);
                android.content.Intent next = shadowOf(main).getNextStartedActivity();
                assertEquals("saved messages open", com.lansabex.knox.main.savedmsg.view.SavedMessagesActivity.class.getName(),
                        next == null ? null : next.getComponent().getClassName());
            }
        } finally {
            TBuddyManager.getInstance().removeValue(PrefKey4.PREF_MEMBER_TYPE);
        }
    }

    /**
     * On a phone, with the tenant letting external users be invited (ALLOW_EXTERNAL_USER_WHEN_TO_BE_INVITED_AS_INVITES
     * "YES"): the profile screen's Next, touched, opens the workspace type screen with the workspace's icon on its
     * colour.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneTheWorkspaceTypeScreenOpensWhenInvitesAreAllowed() throws Exception {
        CreateWorkspaceProfileFragment profile = profileScreenOfAWorkspaceNamedByTouches("YES");
        try {
            ChatroomToolbarPresenterTest.tap(profile.binding.saveButton);
            ChatroomScreen.waitUntil(() -> ChatroomScreen.find(mainScreen.get().getSupportFragmentManager().getFragments(), CreateWorkspaceTypeFragment.class) != null);
            CreateWorkspaceTypeFragment type = ChatroomScreen.find(mainScreen.get().getSupportFragmentManager().getFragments(), CreateWorkspaceTypeFragment.class);
            assertNotNull("the type screen opens", type);
            assertTrue(type.binding.buttonCreateWorkSpace.isShown());
            // each step of the create covers the one below it, and the icon's round background stands narrower than the screen
            assertEquals("the profile step is opaque", PixelFormat.OPAQUE, profile.requireView().getBackground().getOpacity());
            assertEquals("the type step is opaque", PixelFormat.OPAQUE, type.requireView().getBackground().getOpacity());
            ChatroomScreen.waitUntil(() -> type.binding.textAbbreviation.getWidth() > 0);
            assertTrue("the icon's round background is narrower than the screen", type.binding.textAbbreviation.getWidth() < type.requireView().getWidth() / 2);
        } finally {
            TeamsPolicyProvider.getInstance().removeValue(TenantPolicyKey.ALLOW_EXTERNAL_USER_WHEN_TO_BE_INVITED_AS_INVITES.getPolicy());
            TenantPolicyManager.policyCache.clear();
        }
    }

    /**
     * Signed in on the stand-ins (the tenant's invite policy as given) with the workspace "Design", by touches: the
     * workspace tab's create, the name "Atlas" and Next; the profile screen that opens.
     */
    private CreateWorkspaceProfileFragment profileScreenOfAWorkspaceNamedByTouches(String allowInvites) throws Exception {
        Store.User me = signedInOnTheStandIns(allowInvites);
        // with no workspace the tab's menu hides
        workspaceId = ((Number) ChannelTestRoom.call(standIn, me, "POST", "/workspace/api/v2/workspaces", "{\"title\":\"Design\"}")
                .get("workspaceId")).longValue();
        mainScreen = ChannelTestRoom.openWorkspaceTab();
        BottomNavigationMainActivity main = mainScreen.get();
        assertNotNull(rowOnScreen(R.id.work_space_name_TV, "Design"));
        WorkspaceViewPagerFragment tab = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), WorkspaceViewPagerFragment.class);
        fromTheToolbar(tab, R.id.tab_workspace_create);
        return namedByTouches(main);
    }

    /** Signed in on the stand-ins (the tenant's invite policy as given), with no workspace; the user signed in. */
    private Store.User signedInOnTheStandIns(String allowInvites) throws Exception {
        messaging = ChannelTestRoom.startStandInWithChannel(900L);
        standIn = new HttpStandIn();
        standIn.workspaceListener = messaging::workspaceCreated;
        standIn.tenantPolicy.put(TenantPolicyKey.ALLOW_EXTERNAL_USER_WHEN_TO_BE_INVITED_AS_INVITES.getCode(), allowInvites);
        ChannelTestRoom.startHttpStandIn(standIn, "127.0.0.1:");
        Store.User me = standIn.store.addUser("kim@example.com", "pw");
        ChannelTestRoom.signInForTheMainScreen(standIn, me, "kim@example.com");
        // as the policy sync stores it
        TenantPolicyManager.getInstance().setPolicy(TenantPolicyKey.ALLOW_EXTERNAL_USER_WHEN_TO_BE_INVITED_AS_INVITES.getCode(), allowInvites);
        return me;
    }

    /** By touches on the create screen that opened: the name "Atlas" and Next; the profile screen that opens. */
    private static CreateWorkspaceProfileFragment namedByTouches(BottomNavigationMainActivity main) {
        CreateWorkspaceFragment naming = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), CreateWorkspaceFragment.class);
        assertEquals("the naming step is opaque", PixelFormat.OPAQUE, naming.requireView().getBackground().getOpacity());
        ChatroomToolbarPresenterTest.tap(naming.binding.mnPromptContentEt);
        naming.binding.mnPromptContentEt.setText("Atlas");
        View next = naming.requireView().findViewById(R.id.textViewNext);
        ChatroomToolbarPresenterTest.tap(next.isShown() ? next : naming.requireView().findViewById(R.id.buttonNext));
        return ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), CreateWorkspaceProfileFragment.class);
    }

    /**
     * A touch on the workspace tab's toolbar item where it shows: its icon in the toolbar, or else the overflow button, once
     * it shows, and the item in its menu.
     */
    private static void fromTheToolbar(WorkspaceViewPagerFragment tab, int itemId) throws Exception {
        View icon = tab.toolbar.findViewById(itemId);
        if (icon != null && icon.isShown()) {
            ChatroomToolbarPresenterTest.tap(icon);
            return;
        }
        ArrayList<View> overflow = new ArrayList<>();
        ChatroomScreen.waitUntil(() -> {
            tab.toolbar.findViewsWithText(overflow, "More options", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !overflow.isEmpty();
        });
        ChatroomToolbarPresenterTest.tap(overflow.get(0));
        ChatroomToolbarPresenterTest.tap(viewShowing(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                tab.toolbar.getMenu().findItem(itemId).getTitle()));
    }

    private void forgetTheWorkspacesMade() {
        for (long made : standIn.store.table("workspace").keySet()) {
            com.lansabex.common.CommonApplication.getAppContext().getContentResolver().delete(WorkspaceProvider.UriRoute.CHANNEL.buildUri(),
                    ChannelColumn.WORKSPACE_ID.getColumnName() + "=?", new String[]{String.valueOf(made)});
            ChannelTestRoom.forgetWorkspace(made);
        }
    }

    /** The shown text view in the window showing exactly this text, or null. */
    private static View viewShowing(View window, CharSequence text) {
        ArrayList<View> views = new ArrayList<>();
        window.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.removeIf(v -> !v.isShown() || !text.toString().contentEquals(((TextView) v).getText()));
        return views.isEmpty() ? null : views.get(0);
    }

    /** The workspace tab's row showing the text in the view (by id) whole in the window, once it shows (at most 10 s), or null. */
    /** Whether the tab lists the upper workspace above the lower, once its list has settled (a reload may move or rebind rows in between). */
    private boolean listedAbove(String upper, String lower) throws Exception {
        boolean above = false;
        for (int i = 0; i < 5 && !above; i++) {
            above = ChatroomToolbarPresenterTest.above(rowOnScreen(R.id.work_space_name_TV, upper), rowOnScreen(R.id.work_space_name_TV, lower));
        }
        return above;
    }

    private View rowOnScreen(int viewId, String text) throws Exception {
        for (long until = System.currentTimeMillis() + 10000; System.currentTimeMillis() < until; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            RecyclerView list = mainScreen.get().findViewById(R.id.ws_list);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                TextView view = list.getChildAt(i).findViewById(viewId);
                if (view != null && text.contentEquals(view.getText()) && ChatroomToolbarPresenterTest.onScreen(view, list.getRootView())) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }
}
