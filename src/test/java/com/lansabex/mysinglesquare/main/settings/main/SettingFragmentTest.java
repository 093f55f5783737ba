/*
 * Drives the settings screen of SettingActivity under Robolectric at a 360x640 dp size. Tests open
 * pages by tapping the menu's rows; a menu page is then found under the tag TAG_RIGHT_CONTAINER,
 * and deeper pages under their own tags. They tap, drag and type on those pages and check the
 * stored preference values, what the page shows and what signedIn.standIn received. Helpers drag
 * rows into the window, pick sounds from the DeviceSounds provider, and check that a covering page
 * is opaque, fills the window and takes touches meant for the views beneath it. Tests that need a
 * server call signIn, which points the app proxy address at the HTTP server of a ChatroomScreen,
 * and call signOut in a finally block.
 */
package com.lansabex.mysinglesquare.main.settings.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.lansabex.squaremessenger.R;

import unnamed.ChatroomScreen;
import unnamed.LifecycleSettingsFragment;
import unnamed.MessageBottomSheetDialog;
import unnamed.ModuleManager;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.NoticeFragment;
import unnamed.AnnouncementListFragment;
import unnamed.AnnouncementDetailFragment;
import standin.http.HttpStandIn;
import unnamed.SyncSettingFragment;
import unnamed.OthersSettingFragment;
import unnamed.TimezoneFragment;
import unnamed.BuddyManager;
import unnamed.PrefKey3;
import unnamed.SessionManager;
import unnamed.NotificationSettingsFragment;

/**
 * The settings screen: each row of its menu opens its settings page beside the menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class SettingFragmentTest {

    /**
     * Walks each MENU row of the adapter and calls the click handler directly; this needs no view
     * holder, so rows outside the laid-out part of the list are reached too. Each row must put a
     * new page with a view under TAG_RIGHT_CONTAINER. Pages of the listed types must be opaque,
     * and two of them get an extra touch check.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void everyMenuRowOpensItsSettingsPage() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SettingFragment menu = null;
        // The last SettingFragment found is kept; if there is none, menu stays null and the
        // assertion below fails.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingFragment) {
                menu = (SettingFragment) f;
            }
        }
        assertNotNull(menu);

        int opened = 0;
        Fragment previous = null;
        for (SettingAdapter.SettingItem row : menu.adapter.items) {
            // Only MENU rows open a page, so rows of any other type are skipped.
            if (row.type != SettingAdapter.SettingItem.ItemType.MENU) {
                continue;
            }
            // what the adapter does when the row is tapped
            menu.onSettingItemClick(row);
            // The click commits a fragment transaction, and the idle runs it so the page can be
            // found by its tag.
            shadowOf(Looper.getMainLooper()).idle();

            Fragment page = screen.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
            assertNotNull(row.title, page);
            // Comparing with the previous page catches a row that left the earlier page in place
            // instead of replacing it.
            assertNotSame(row.title, previous, page);
            assertTrue(row.title, page.isAdded() && page.getView() != null);
            if (page instanceof NotificationSettingsFragment || page instanceof unnamed.ChatWorkspaceSettingFragment
                    || page instanceof unnamed.SyncSettingFragment || page instanceof LifecycleSettingsFragment
                    || page instanceof OthersSettingFragment || page instanceof AnnouncementListFragment
                    || page instanceof unnamed.LockSettingsFragment || page instanceof unnamed.VoiceChatSettingFragment
                    || page instanceof unnamed.DisplaySettingFragment || page instanceof unnamed.ContactSettingFragment) {
                // on a phone the page covers the menu: the menu's rows don't show through it
                assertTrue(row.title, page.getView().getBackground() != null
                        && page.getView().getBackground().getOpacity() == PixelFormat.OPAQUE);
            }
            if (page instanceof NotificationSettingsFragment) {
                // the allow switch, touched, shows its new state in a box drawn with a size
                android.widget.CheckBox box = ((NotificationSettingsFragment) page).allowCheckBox;
                // The box's colour is read from the GradientDrawable of its current state. If the
                // current drawable is some other kind, the cast throws and the test fails.
                int before = ((android.graphics.drawable.GradientDrawable) box.getButtonDrawable().getCurrent()).getColor().getDefaultColor();
                unnamed.ChatroomToolbarPresenterTest.tap(box);
                // A positive intrinsic width shows that the redrawn box has a size and is not an
                // empty drawable.
                assertTrue(box.getButtonDrawable().getCurrent().getIntrinsicWidth() > 0);
                assertTrue(before != ((android.graphics.drawable.GradientDrawable) box.getButtonDrawable().getCurrent()).getColor().getDefaultColor());
            }
            if (page instanceof unnamed.ChatWorkspaceSettingFragment) {
                // the invite option's value, below the window's foot, is dragged up into it
                android.view.View value = ((unnamed.ChatWorkspaceSettingFragment) page).binding.inviteOptionLayout.valueText;
                // The shared touch helper gets the start point (180, 600), a step of -10 and a
                // stop condition. The condition is checked again afterwards because the helper may
                // stop before it holds.
                unnamed.ChatroomToolbarPresenterTest.touch(value.getRootView(), 180, 600, -10,
                        () -> unnamed.ChatroomToolbarPresenterTest.onScreen(value, value.getRootView()));
                assertTrue(unnamed.ChatroomToolbarPresenterTest.onScreen(value, value.getRootView()));
            }
            previous = page;
            opened++;
        }
        // This is a lower bound on the number of pages opened, not an exact count of MENU rows.
        assertTrue(opened >= 8);
    }

    /**
     * Opens the notification page by tapping its menu row's view. findViewHolderForAdapterPosition
     * returns null for a row that is not laid out, and this method does not scroll first.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void notificationPageShowsOneBoxARowAndTheTouchedBoxSetsIt() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // findFirst().get() throws NoSuchElementException when no SettingFragment is attached,
        // failing the test at once.
        SettingFragment menu = (SettingFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SettingFragment).findFirst().get();
        for (SettingAdapter.SettingItem row : menu.adapter.items) {
            if (row.setting == SettingKey.NOTIFICATION) {
                unnamed.ChatroomToolbarPresenterTest.tap(menu.recyclerView
                        .findViewHolderForAdapterPosition(menu.adapter.items.indexOf(row)).itemView);
            }
        }
        NotificationSettingsFragment page = (NotificationSettingsFragment) screen.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
        // notifications are on: the guide for notifications off does not show
        assertTrue(page.allowCheckBox.isChecked());
        assertFalse(page.notificationOffTitle.isShown());
        // each box shown in the desktop row, touched, turns the desktop notifications with it
        for (CheckBox box : shownBoxes(page.desktopLayout)) {
            assertTrue(unnamed.ChatroomToolbarPresenterTest.onScreen(box, box.getRootView()));
            // The type is read before and after each tap. It must change, and the box must be
            // checked exactly when the new type is NOTI_TYPE_ALL.
            int before = ModuleManager.getInstance().getNotificationModule().getNotiType();
            unnamed.ChatroomToolbarPresenterTest.tap(box);
            int after = ModuleManager.getInstance().getNotificationModule().getNotiType();
            assertTrue(before != after && box.isChecked() == (after == NotificationSettingsFragment.NOTI_TYPE_ALL));
        }
        // Each of the five rows may show at most one box with a height; the desktop row must show
        // exactly one.
        for (ViewGroup row : new ViewGroup[] {page.allowLayout, page.desktopLayout, page.replyLayout, page.meetingLayout, page.ledLayout}) {
            assertTrue(shownBoxes(row).size() <= 1);
        }
        assertEquals(1, shownBoxes(page.desktopLayout).size());
        // the page's last row, below the window's foot, is dragged up into it
        View window = page.getView().getRootView();
        // The page is dragged until the preview style row, the last one, lies wholly in the
        // window.
        unnamed.ChatroomToolbarPresenterTest.touch(window, 180, 600, -10,
                () -> unnamed.ChatroomToolbarPresenterTest.onScreen(page.previewStyleLayout, window));
        assertTrue(unnamed.ChatroomToolbarPresenterTest.onScreen(page.previewStyleLayout, window));
    }

    /**
     * The user information page opens as a child of the contacts page. Choosing the name option at
     * index 1 must store 1 under CHAT_LOCAL_ENGLISH_NAME_DISPLAY and show the summary at the same
     * index.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void userInformationPageOpensFromContactsAndItsNameOptionChanges() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        unnamed.ContactSettingFragment contacts = (unnamed.ContactSettingFragment) openPage(screen, SettingKey.CONTACT);
        // Tapping the first header adds ContactDisplaySettingFragment to the contacts page's child
        // manager, under its simple class name.
        unnamed.ChatroomToolbarPresenterTest.tap(contacts.binding.firstInfoBinding.headerLayout);
        unnamed.ContactDisplaySettingFragment page = (unnamed.ContactDisplaySettingFragment) contacts.getChildFragmentManager()
                .findFragmentByTag(unnamed.ContactDisplaySettingFragment.class.getSimpleName());
        assertNotNull(page);
        // the name row, touched, offers the name forms; the English name form, touched, is kept and shown
        View nameRow = page.getView().findViewById(com.lansabex.squaremessenger.R.id.layout_local_english_name_display);
        assertTrue(unnamed.ChatroomToolbarPresenterTest.onScreen(nameRow, nameRow.getRootView()));
        unnamed.ChatroomToolbarPresenterTest.tap(nameRow);
        // sheetRow finds, in the page's child fragments, the sheet titled by the page's toolbar
        // title, and in it the row whose text is displayNameOptions[1].
        unnamed.ChatroomToolbarPresenterTest.tap(com.lansabex.mysinglesquare.main.memo.view.MemoAddFragmentV2Test.sheetRow(
                page.getChildFragmentManager(), page.getToolbarTitle(), page.displayNameOptions[1]));
        assertEquals(1, unnamed.PolicyManager.getInstance().getValue(unnamed.PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY));
        assertEquals(page.localNameSummaries[1], ((android.widget.TextView) nameRow.findViewById(com.lansabex.squaremessenger.R.id.right_summary_text)).getText().toString());
    }

    /**
     * Needs a server: Kim is added as a user, my own profile is fetched, and then the VIP page is
     * reached from the notification page. The switch is toggled, the list is opened, and Kim is
     * picked through the member search.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void vipPageReachedFromTheNotificationPageOpensItsListAndKeepsItsSwitch() throws Exception {
        ChatroomScreen signedIn = signIn();
        try {
        standin.http.Store.User kim = signedIn.standIn.store.addUser("kim@example.com", "pw2");
        kim.name = "Kim Minji";
        kim.localName = "Kim Minji";
        // what the sign-in fetched: my own profile (its company, which the member search names)
        ModuleManager.getInstance().getBuddyModule().getProfileInfo(null, -1, signedIn.me.id).get(30, java.util.concurrent.TimeUnit.SECONDS);
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        NotificationSettingsFragment notifications = (NotificationSettingsFragment) openPage(screen, SettingKey.NOTIFICATION);
        View window = notifications.getView().getRootView();
        unnamed.ChatroomToolbarPresenterTest.touch(window, 180, 600, -10,
                () -> unnamed.ChatroomToolbarPresenterTest.onScreen(notifications.vipLayout, window));
        unnamed.ChatroomToolbarPresenterTest.tap(notifications.vipLayout);
        unnamed.VipSettingsFragment page = (unnamed.VipSettingsFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(unnamed.VipSettingsFragment.TAG);
        assertNotNull(page);
        // the switch, touched on its row, is kept each way and left on (the list row shows while it is on)
        boolean before = ModuleManager.getInstance().getNotificationModule().getVipAlertON();
        // The tap sequence depends on the starting state and always ends with the switch on. If it
        // starts on, the taps give off then on. If it starts off, they give on, off, on. After
        // each tap both the stored flag and the switch must match.
        for (boolean on : before ? new boolean[] {false, true} : new boolean[] {true, false, true}) {
            unnamed.ChatroomToolbarPresenterTest.tap(page.vipLayout);
            assertEquals(on, ModuleManager.getInstance().getNotificationModule().getVipAlertON());
            assertEquals(on, page.vipSwitch.isChecked());
        }
        // the VIP list row opens the list page
        unnamed.ChatroomToolbarPresenterTest.tap(page.vipListLayout);
        unnamed.VipListSettingsFragment list = (unnamed.VipListSettingsFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(unnamed.VipListSettingsFragment.TAG);
        assertNotNull(list);
        // the list, empty: its add button opens the member picker, where Kim is looked up, picked and added
        ChatroomScreen.waitUntil(() -> list.noVipLayout.isShown());
        unnamed.ChatroomToolbarPresenterTest.tap(list.emptyAddButton);
        ChatroomScreen.idle();
        unnamed.TotalCreateFragment picker = (unnamed.TotalCreateFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof unnamed.TotalCreateFragment).findFirst().get();
        // Setting the text alone does not search; the IME search action sent next starts the
        // search.
        picker.searchEditText.getEditText().setText("Kim");
        picker.searchEditText.getEditText().onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        unnamed.ContactSearchFragment search = (unnamed.ContactSearchFragment) picker.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof unnamed.ContactSearchFragment).findFirst().get();
        ChatroomScreen.waitUntil(() -> unnamed.ContactListFragment2Test.rowShowing(search.employeeRecyclerView, "Kim Minji") != null);
        View name = unnamed.ContactListFragment2Test.rowShowing(search.employeeRecyclerView, "Kim Minji");
        // The row's container is tapped to select Kim, and the test waits until Kim shows in the
        // picker's selected list before confirming.
        unnamed.ChatroomToolbarPresenterTest.tap(search.employeeRecyclerView.findContainingItemView(name).findViewById(R.id.container));
        ChatroomScreen.waitUntil(() -> unnamed.ContactListFragment2Test.rowShowing(picker.selectedMemberList, "Kim Minji") != null);
        unnamed.ChatroomToolbarPresenterTest.tap(picker.toolbar.findViewById(R.id.menu_ok));
        // The list must end with exactly one row, Kim's.
        ChatroomScreen.waitUntil(() -> list.recyclerView.getChildCount() == 1
                && unnamed.ContactListFragment2Test.rowShowing(list.recyclerView, "Kim Minji") != null);
        View row = list.recyclerView.getChildAt(0);
        assertTrue(unnamed.ChatroomToolbarPresenterTest.onScreen(row, window));
        assertNotNull(unnamed.ContactListFragment2Test.rowShowing(row, "Kim Minji"));
        } finally {
            signOut(signedIn);
        }
    }

    /** Kim, whose id lies inside Lee's (Lee, a VIP already, has Kim's id with a 0 after it), picked by the VIP list's + is added beside Lee. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aMemberWhoseIdLiesInsideAVipsIdIsAddedToTheVipList() throws Exception {
        ChatroomScreen signedIn = signIn();
        try {
        standin.http.Store.User kim = signedIn.standIn.store.addUser("kim@example.com", "pw2");
        kim.name = "Kim Minji";
        kim.localName = "Kim Minji";
        // The empty loop draws ids from the store until it has drawn kim.id * 10 - 1. Lee, added
        // next, is then expected to get kim.id * 10, which the assertion checks. For a Kim id of
        // 12, Lee gets 120, whose digits begin with Kim's.
        while (signedIn.standIn.store.nextId() < kim.id * 10 - 1) {
        }
        standin.http.Store.User lee = signedIn.standIn.store.addUser("lee@example.com", "pw3");
        assertEquals(kim.id * 10, lee.id);
        // Lee is put on my VIP list by sending the settings request to the server directly as me,
        // with one VipAlarmList entry whose value is Lee's id.
        signedIn.standIn.dispatchAs(signedIn.me, "POST", "/setting/user/add",
                "{\"settings\":[{\"type\":\"VipAlarmList\",\"value\":\"" + lee.id + "\",\"seqId\":0}]}");
        ModuleManager.getInstance().getBuddyModule().getProfileInfo(null, -1, signedIn.me.id).get(30, java.util.concurrent.TimeUnit.SECONDS);
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        unnamed.VipSettingsFragment vip = (unnamed.VipSettingsFragment) fromTheNotificationPage(screen,
                notifications -> notifications.vipLayout, unnamed.VipSettingsFragment.TAG);
        // The list row shows only while the VIP switch is on, so the switch is turned on if the
        // row is hidden.
        if (!vip.vipListLayout.isShown()) {
            unnamed.ChatroomToolbarPresenterTest.tap(vip.vipLayout);
        }
        unnamed.ChatroomToolbarPresenterTest.tap(vip.vipListLayout);
        unnamed.VipListSettingsFragment list = (unnamed.VipListSettingsFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(unnamed.VipListSettingsFragment.TAG);
        // The test waits until Lee's row has loaded, so the list's starting state is one row
        // before Kim is added.
        ChatroomScreen.waitUntil(() -> unnamed.ContactListFragment2Test.rowShowing(list.recyclerView, "lee") != null);
        // the toolbar's + opens the member picker, where Kim is looked up, picked and added
        unnamed.ChatroomToolbarPresenterTest.tap(list.requireView().findViewById(R.id.plus_icon));
        ChatroomScreen.idle();
        unnamed.TotalCreateFragment picker = (unnamed.TotalCreateFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof unnamed.TotalCreateFragment).findFirst().get();
        picker.searchEditText.getEditText().setText("Kim");
        picker.searchEditText.getEditText().onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        unnamed.ContactSearchFragment search = (unnamed.ContactSearchFragment) picker.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof unnamed.ContactSearchFragment).findFirst().get();
        ChatroomScreen.waitUntil(() -> unnamed.ContactListFragment2Test.rowShowing(search.employeeRecyclerView, "Kim Minji") != null);
        View name = unnamed.ContactListFragment2Test.rowShowing(search.employeeRecyclerView, "Kim Minji");
        unnamed.ChatroomToolbarPresenterTest.tap(search.employeeRecyclerView.findContainingItemView(name).findViewById(R.id.container));
        ChatroomScreen.waitUntil(() -> unnamed.ContactListFragment2Test.rowShowing(picker.selectedMemberList, "Kim Minji") != null);
        unnamed.ChatroomToolbarPresenterTest.tap(picker.toolbar.findViewById(R.id.menu_ok));
        // Two rows are expected: Lee's, kept, and Kim's, added beside it.
        ChatroomScreen.waitUntil(() -> list.recyclerView.getChildCount() == 2
                && unnamed.ContactListFragment2Test.rowShowing(list.recyclerView, "Kim Minji") != null);
        assertEquals(2, list.recyclerView.getChildCount());
        assertNotNull(unnamed.ContactListFragment2Test.rowShowing(list.recyclerView, "Kim Minji"));
        } finally {
            signOut(signedIn);
        }
    }

    /**
     * Needs a server for the keyword add request. The switch is toggled as on the VIP page, the
     * list is opened, and a keyword is first cancelled, then refused when blank, then added.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void keywordPageReachedFromTheNotificationPageOpensItsListAndKeepsItsSwitch() throws Exception {
        ChatroomScreen signedIn = signIn();
        try {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        NotificationSettingsFragment notifications = (NotificationSettingsFragment) openPage(screen, SettingKey.NOTIFICATION);
        View window = notifications.getView().getRootView();
        unnamed.ChatroomToolbarPresenterTest.touch(window, 180, 600, -10,
                () -> unnamed.ChatroomToolbarPresenterTest.onScreen(notifications.keywordLayout, window));
        unnamed.ChatroomToolbarPresenterTest.tap(notifications.keywordLayout);
        unnamed.KeywordSettingsFragment page = (unnamed.KeywordSettingsFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(unnamed.KeywordSettingsFragment.TAG);
        assertNotNull(page);
        // the switch, touched on its row, is kept each way and left on (the list row shows while it is on)
        boolean before = ModuleManager.getInstance().getNotificationModule().getKeywordAlertON();
        // Same sequence as on the VIP page: off, on when starting on; on, off, on when starting
        // off. The switch is always left on.
        for (boolean on : before ? new boolean[] {false, true} : new boolean[] {true, false, true}) {
            unnamed.ChatroomToolbarPresenterTest.tap(page.keywordSwitchClickArea);
            assertEquals(on, ModuleManager.getInstance().getNotificationModule().getKeywordAlertON());
            assertEquals(on, page.keywordCheckBox.isChecked());
        }
        unnamed.ChatroomToolbarPresenterTest.tap(page.keywordListLayout);
        unnamed.KeywordMsgSettingsFragment list = (unnamed.KeywordMsgSettingsFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(unnamed.KeywordMsgSettingsFragment.TAG);
        assertNotNull(list);
        // the list, empty: its add button opens the add sheet
        ChatroomScreen.waitUntil(() -> list.emptyLayout.isShown());
        // a keyword typed and the sheet's Cancel touched: the sheet closes, nothing sent
        unnamed.ChatroomToolbarPresenterTest.tap(list.emptyAddButton);
        ChatroomScreen.idle();
        // The add sheet is found in the list's child manager under a tag that is the string
        // resource for adding a keyword.
        MessageBottomSheetDialog cancelled = (MessageBottomSheetDialog) list.getChildFragmentManager()
                .findFragmentByTag(screen.getString(R.string.settings_keyword_list_add));
        ((android.widget.EditText) cancelled.getDialog().findViewById(R.id.status_edit_alert_input_box)).setText("launch");
        // After this tap the sheet must be gone, and no add request may appear in the server's
        // recorded requests.
        unnamed.ChatroomToolbarPresenterTest.tap(cancelled.positiveView);
        ChatroomScreen.idle();
        assertFalse(cancelled.isAdded());
        assertFalse(signedIn.standIn.requests().toString().contains("/setting/user/add"));
        unnamed.ChatroomToolbarPresenterTest.tap(list.emptyAddButton);
        ChatroomScreen.idle();
        MessageBottomSheetDialog adding = (MessageBottomSheetDialog) list.getChildFragmentManager()
                .findFragmentByTag(screen.getString(R.string.settings_keyword_list_add));
        android.widget.EditText text = adding.getDialog().findViewById(R.id.status_edit_alert_input_box);
        // blanks only: the add button refuses them
        text.setText("   ");
        unnamed.ChatroomToolbarPresenterTest.tap(adding.checkView);
        ChatroomScreen.idle();
        // A sheet still added after the tap means the blank text was refused and the sheet stayed
        // open.
        assertTrue(adding.isAdded());
        text.setText("launch");
        unnamed.ChatroomToolbarPresenterTest.tap(adding.checkView);
        // The row appears once the add request returns, so the test waits for one child in the
        // list.
        ChatroomScreen.waitUntil(() -> list.keywordRecyclerView.getChildCount() == 1);
        View row = list.keywordRecyclerView.getChildAt(0);
        assertTrue(unnamed.ChatroomToolbarPresenterTest.onScreen(row, window));
        // The row's title view is looked up with an id from the adaptive cards library's
        // resources, not the app's.
        assertEquals("launch", ((android.widget.TextView) row.findViewById(io.adaptivecards.R.id.title)).getText().toString());
        } finally {
            signOut(signedIn);
        }
    }

    /**
     * Reaches the mention page from the notification page and checks that its ringtone row is
     * titled with the mention ringtone string.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void mentionPageReachedFromTheNotificationPageShowsItsRingtoneRow() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        NotificationSettingsFragment notifications = (NotificationSettingsFragment) openPage(screen, SettingKey.NOTIFICATION);
        View window = notifications.getView().getRootView();
        unnamed.ChatroomToolbarPresenterTest.touch(window, 180, 600, -10,
                () -> unnamed.ChatroomToolbarPresenterTest.onScreen(notifications.mentionLayout, window));
        unnamed.ChatroomToolbarPresenterTest.tap(notifications.mentionLayout);
        unnamed.MentionAlertSettingsFragment page = (unnamed.MentionAlertSettingsFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(unnamed.MentionAlertSettingsFragment.TAG);
        assertNotNull(page);
        assertEquals(screen.getString(R.string.settings_mention_ringtone), page.ringtoneTitle.getText().toString());
    }

    /**
     * The finally block removes the panel type and LED values from NotificationChannels, so later
     * tests start from the defaults.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theBadgeRowsChoiceIsMadeByATouchAndKept() {
        try {
            SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
            NotificationSettingsFragment page = (NotificationSettingsFragment) openPage(screen, SettingKey.NOTIFICATION);
            View window = page.getView().getRootView();
            // the badge row stands near the page's top
            assertTrue(unnamed.ChatroomToolbarPresenterTest.onScreen(page.notiPanelLayout, window));
            unnamed.ChatroomToolbarPresenterTest.tap(page.notiPanelLayout);
            // the sheet lists the panel types, each with its summary; another than the current one is touched
            int other = (page.notiPanelType + 1) % page.notiPanelTypeValues.length;
            // badgeSheetRow finds the row labelled with that type name in the sheet that the tap
            // opened.
            View row = badgeSheetRow(screen, page.getToolbarTitle(), page.notiPanelTypeValues[other]);
            assertTrue(((android.widget.TextView) row.findViewById(R.id.layout_dialog_list_recycler_only_text_summary)).getText().length() > 0);
            unnamed.ChatroomToolbarPresenterTest.tap(row);
            // The index of the touched row is what the notification module stores as the panel
            // type.
            assertEquals(other, ModuleManager.getInstance().getNotificationModule().getNotiPanel());
            assertEquals(page.notiPanelTypeNames[other], page.notiPanelSummary.getText().toString());
            // the page opened again shows the choice
            SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
            NotificationSettingsFragment reopened = (NotificationSettingsFragment) openPage(again, SettingKey.NOTIFICATION);
            assertEquals(page.notiPanelTypeNames[other], reopened.notiPanelSummary.getText().toString());
        } finally {
            unnamed.NotificationChannels.getInstance().removeValue(unnamed.AlertPrefKey.PREF_SETTING_NOTI_PANEL_TYPE);
            unnamed.NotificationChannels.getInstance().removeValue(unnamed.AlertPrefKey.PREF_SETTING_LED);
        }
    }

    /** The row of the badge sheet (shown under the title) whose first line reads the label. */
    private static View badgeSheetRow(SettingActivity screen, String title, String label) {
        // The sheet's fragment tag is the page's toolbar title; assertNotNull fails if the sheet
        // did not open.
        MessageBottomSheetDialog sheet = (MessageBottomSheetDialog) screen.getSupportFragmentManager().findFragmentByTag(title);
        assertNotNull(sheet);
        // The sheet's body is the view tagged "body", and its first child is the RecyclerView of
        // rows.
        androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView)
                ((ViewGroup) sheet.getDialog().getWindow().getDecorView().findViewWithTag("body")).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Only rows that are laid out are compared. contentEquals accepts the TextView's
            // CharSequence as it is; the method throws AssertionError when no row matches.
            if (label.contentEquals(((android.widget.TextView) row.findViewById(R.id.layout_dialog_list_recycler_only_text_text)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * Picks Chime on the notification page and Bell on the VIP page, then checks each stored uri,
     * the page summaries, the checked list row, and the VIP value after reopening.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aRingtonePickedOnTheNotificationPageAndOnTheVipPageIsKept() throws Exception {
        // install registers the DeviceSounds provider and playable media info, so the ringtone
        // list has two rows to show.
        DeviceSounds.install();
        // the list's rows take a touch through the shared click guard, whose reset an earlier test's looper may have dropped
        unnamed.ClickGuard.setBusy(false);
        try {
            SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
            NotificationSettingsFragment page = (NotificationSettingsFragment) openPage(screen, SettingKey.NOTIFICATION);
            // the notification page's ringtone row: Chime, picked from the phone's sounds, is shown on the page and checked again
            dragIntoWindow(page.ringtoneLayout);
            unnamed.ChatroomToolbarPresenterTest.tap(page.ringtoneLayout);
            // Chime is id 2 in DeviceSounds, so its uri ends in /2.
            pickRingtone(screen, "Chime");
            // getAlertRingtoneUri with argument 100 must return Chime's uri.
            assertEquals(DeviceSounds.uri(2), unnamed.RingtoneListFragment.getAlertRingtoneUri(100));
            assertEquals("Chime", page.ringtoneSummary.getText().toString());
            dragIntoWindow(page.ringtoneLayout);
            unnamed.ChatroomToolbarPresenterTest.tap(page.ringtoneLayout);
            assertEquals("Chime", checkedRingtone(screen));
            // The ringtone list left from the notification page leaves that page in place for
            // opening the VIP page.
            unnamed.ChatroomToolbarPresenterTest.tap(ringtonePage(screen).backIcon);
            // the VIP page's ringtone row (shown while VIP alerts are on): Bell, picked, is the VIP page's tone
            unnamed.VipSettingsFragment vip = openVipPage(screen, page);
            // The VIP ringtone row shows while the switch is on, so the switch is turned on if
            // needed.
            if (!vip.vipSwitch.isChecked()) {
                unnamed.ChatroomToolbarPresenterTest.tap(vip.vipLayout);
            }
            dragIntoWindow(vip.ringtoneLayout);
            unnamed.ChatroomToolbarPresenterTest.tap(vip.ringtoneLayout);
            pickRingtone(screen, "Bell");
            // named on the VIP page at once
            assertEquals("Bell", vip.ringtoneValue.getText().toString());
            // The VIP pick changes only the uri read with argument 103. The uri read with 100 is
            // still Chime's.
            assertEquals(DeviceSounds.uri(1), unnamed.RingtoneListFragment.getAlertRingtoneUri(103));
            assertEquals(DeviceSounds.uri(2), unnamed.RingtoneListFragment.getAlertRingtoneUri(100));
            // the VIP page opened again shows it, and its list checks it
            SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
            unnamed.VipSettingsFragment reopened = openVipPage(again, (NotificationSettingsFragment) openPage(again, SettingKey.NOTIFICATION));
            assertEquals("Bell", reopened.ringtoneValue.getText().toString());
            dragIntoWindow(reopened.ringtoneLayout);
            unnamed.ChatroomToolbarPresenterTest.tap(reopened.ringtoneLayout);
            assertEquals("Bell", checkedRingtone(again));
        } finally {
            // Four NotificationChannels values are removed and the click guard is cleared, whether
            // the test passed or failed.
            unnamed.NotificationChannels.getInstance().removeValue(unnamed.AlertPrefKey.PREF_SETTING_ALERT_RINGTONE_URI);
            unnamed.NotificationChannels.getInstance().removeValue(unnamed.AlertPrefKey.PREF_SETTING_VIP_ALERT_RINGTONE_URI);
            unnamed.NotificationChannels.getInstance().removeValue(unnamed.AlertPrefKey.PREF_SETTING_VIP_ALERT_ON);
            unnamed.NotificationChannels.getInstance().removeValue(unnamed.AlertPrefKey.PREF_SETTING_ALERT_METHOD);
            unnamed.ClickGuard.setBusy(false);
        }
    }

    /** The phone's media store (a host provider): two notification sounds, Bell (1) and Chime (2). */
    public static class DeviceSounds extends android.content.ContentProvider {
        /**
         * An index maps to id plus one, so id 1 is Bell and id 2 is Chime; query and uri use the
         * same numbering.
         */
        static final String[] TITLES = {"Bell", "Chime"};

        /** The store set up on the phone, its sounds playable by the media player (a second long). */
        static void install() {
            // The provider is registered under the MediaStore authority, so resolver queries for
            // media store uris reach it.
            Robolectric.setupContentProvider(DeviceSounds.class, android.provider.MediaStore.AUTHORITY);
            // ShadowMediaPlayer cannot play a data source that has no registered info, so each
            // sound gets a 1000 ms entry.
            for (int id = 1; id <= TITLES.length; id++) {
                org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                        org.robolectric.RuntimeEnvironment.getApplication(), uri(id)), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
            }
        }

        static android.net.Uri uri(long id) {
            return android.content.ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.INTERNAL_CONTENT_URI, id);
        }

        /**
         * Returning true tells the platform the provider loaded.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * On the whole collection uri the cursor gets both rows; on one sound's uri only that row;
         * on any other uri no rows.
         */
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            for (int id = 1; id <= TITLES.length; id++) {
                if (!uri.equals(android.provider.MediaStore.Audio.Media.INTERNAL_CONTENT_URI) && !uri.equals(uri(id))) {
                    continue;
                }
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // The "_id" column gets the id and every other projected column gets the
                    // title; for the projection {"_id", "title"} and id 2, the row is {2,
                    // "Chime"}.
                    row[i] = "_id".equals(projection[i]) ? (Object) id : TITLES[id - 1];
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return "audio/ogg";
        }

        /**
         * Inserts are not kept: insert returns null, and delete and update below return 0.
         */
        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Drags the page up until the row stands wholly in the window (no touch if it already does). */
    private static void dragIntoWindow(View row) {
        // The row's root view is the window. The drag runs only when the row is not already wholly
        // inside it, and the assertion fails if the drag stopped short.
        View window = row.getRootView();
        if (!unnamed.ChatroomToolbarPresenterTest.onScreen(row, window)) {
            unnamed.ChatroomToolbarPresenterTest.touch(window, 180, 600, -10,
                    () -> unnamed.ChatroomToolbarPresenterTest.onScreen(row, window));
        }
        assertTrue(unnamed.ChatroomToolbarPresenterTest.onScreen(row, window));
    }

    /** The VIP page, opened by a touch on its row of the notification page. */
    private static unnamed.VipSettingsFragment openVipPage(SettingActivity screen, NotificationSettingsFragment notifications) {
        // openVipPage drags the VIP row into the window, taps it and returns the page found under
        // the VIP tag.
        return (unnamed.VipSettingsFragment) openedByItsRow(screen, notifications.vipLayout, unnamed.VipSettingsFragment.TAG);
    }

    /** The page that the row, dragged into the window and touched, opened. */
    private static Fragment openedByItsRow(SettingActivity screen, View row, String tag) {
        // The tag is passed as the assertion message, so a failure names the page that did not
        // open.
        dragIntoWindow(row);
        unnamed.ChatroomToolbarPresenterTest.tap(row);
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, page);
        return page;
    }

    /** The ringtone list open on top. */
    private static unnamed.RingtoneListFragment ringtonePage(SettingActivity screen) {
        // The ringtone list is added under its class's simple name; the assertion fails if it is
        // not open.
        unnamed.RingtoneListFragment page = (unnamed.RingtoneListFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(unnamed.RingtoneListFragment.class.getSimpleName());
        assertNotNull(page);
        return page;
    }

    /** The title of the row checked on the ringtone list open on top, once it has loaded. */
    private static String checkedRingtone(SettingActivity screen) throws InterruptedException {
        // The test waits until rows are laid out. A second checked row fails assertNull, each
        // checked row's CheckBox must agree, and null is returned when no row is checked.
        android.widget.ListView list = ringtonePage(screen).ringtoneList;
        ChatroomScreen.waitUntil(() -> list.getChildCount() > 0);
        String checked = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((android.widget.Checkable) row).isChecked()) {
                org.junit.Assert.assertNull(checked);
                assertTrue(((android.widget.CheckBox) row.findViewById(android.R.id.checkbox)).isChecked());
                checked = ((android.widget.TextView) row.findViewById(R.id.text1)).getText().toString();
            }
        }
        return checked;
    }

    /** The row of the ringtone list with the title, touched; the list then left by its back icon. */
    private static void pickRingtone(SettingActivity screen, String title) throws InterruptedException {
        // The test waits for rows, then checks that the list is opaque.
        unnamed.RingtoneListFragment page = ringtonePage(screen);
        ChatroomScreen.waitUntil(() -> page.ringtoneList.getChildCount() > 0);
        View window = page.requireView().getRootView();
        // the list covers the page it was opened from
        assertEquals(PixelFormat.OPAQUE, page.requireView().getBackground().getOpacity());
        for (int i = 0; i < page.ringtoneList.getChildCount(); i++) {
            View row = page.ringtoneList.getChildAt(i);
            if (title.contentEquals(((android.widget.TextView) row.findViewById(R.id.text1)).getText())) {
                assertTrue(unnamed.ChatroomToolbarPresenterTest.onScreen(row, window));
                unnamed.ChatroomToolbarPresenterTest.tap(row);
                // After the tap the touched row must be the only one checked; the back icon must
                // then remove the list page.
                assertEquals(title, checkedRingtone(screen));
                unnamed.ChatroomToolbarPresenterTest.tap(page.backIcon);
                assertFalse(page.isAdded());
                return;
            }
        }
        // Reached only when no laid-out row has the title.
        throw new AssertionError("no ringtone " + title);
    }

    /**
     * The style page's three rows and radios are paired by index. The stored popup type selects
     * the radio, and the finally block removes the stored value.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void thePreviewStyleIsChangedByATouchAndKept() {
        try {
            SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
            NotificationSettingsFragment page = (NotificationSettingsFragment) openPage(screen, SettingKey.NOTIFICATION);
            // the style page covers the notification page, one of its three choices checked
            View style = openPreviewStyle(screen, page);
            // Index i of rows and radios is the same choice, and the stored type is used as that
            // index, as radios[before] shows.
            int[] rows = {R.id.setting_layout_popup_on, R.id.setting_layout_popup_screen, R.id.setting_layout_popup_off};
            int[] radios = {R.id.setting_radio_popup_on, R.id.setting_radio_popup_screen, R.id.setting_radio_popup_off};
            int before = ModuleManager.getInstance().getNotificationModule().getPopupDisplaySettingType();
            assertTrue(((android.widget.RadioButton) style.findViewById(radios[before])).isChecked());
            // another choice, touched, is checked alone, kept and named on the notification page
            int other = (before + 1) % rows.length;
            View row = style.findViewById(rows[other]);
            assertTrue(unnamed.ChatroomToolbarPresenterTest.onScreen(row, row.getRootView()));
            unnamed.ChatroomToolbarPresenterTest.tap(row);
            for (int i = 0; i < radios.length; i++) {
                assertEquals(i == other, ((android.widget.RadioButton) style.findViewById(radios[i])).isChecked());
            }
            assertEquals(other, ModuleManager.getInstance().getNotificationModule().getPopupDisplaySettingType());
            assertEquals(page.popupDisplayNames[other], page.popupDisplaySummary.getText().toString());
            // left by its back icon and opened again, the page checks it
            unnamed.ChatroomToolbarPresenterTest.tap(style.findViewById(R.id.back_icon));
            // The back icon detaches the style view. Reopening builds a new view, which must check
            // the same radio from the stored value.
            assertFalse(style.isAttachedToWindow());
            View again = openPreviewStyle(screen, page);
            assertNotSame(style, again);
            for (int i = 0; i < radios.length; i++) {
                assertEquals(i == other, ((android.widget.RadioButton) again.findViewById(radios[i])).isChecked());
            }
        } finally {
            PolicyManager.getInstance().removeValue(PreferenceKey.PRFF_SETTING_POPUP_DISPLAY);
        }
    }

    /** The preview style page's view, opened by a touch on its row of the notification page; it covers the page. */
    private static View openPreviewStyle(SettingActivity screen, NotificationSettingsFragment notifications) {
        // The style page is found by its class's simple name and must be opaque so the
        // notification page does not show through.
        Fragment style = openedByItsRow(screen, notifications.previewStyleLayout, unnamed.PopupNotificationSettingsFragment.class.getSimpleName());
        assertEquals(PixelFormat.OPAQUE, style.requireView().getBackground().getOpacity());
        return style.requireView();
    }

    /**
     * Tapping the lock box must flip its checked state, whichever state it starts in.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void lockSwitchTurnsByATouchOnItsBox() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        unnamed.LockSettingsFragment page = (unnamed.LockSettingsFragment) openPage(screen, SettingKey.LOCK);
        boolean before = page.mLockCheckBox.isChecked();
        unnamed.ChatroomToolbarPresenterTest.tap(page.mLockCheckBox);
        assertEquals(!before, page.mLockCheckBox.isChecked());
    }

    /**
     * Opens the do-not-disturb page by its row and checks that the page has an opaque background.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void doNotDisturbPageCoversTheNotificationPage() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        NotificationSettingsFragment notifications = (NotificationSettingsFragment) openPage(screen, SettingKey.NOTIFICATION);
        if (!notifications.allowCheckBox.isChecked()) {
            // the do-not-disturb row shows while notifications are allowed
            unnamed.ChatroomToolbarPresenterTest.tap(notifications.allowCheckBox);
        }
        View window = notifications.getView().getRootView();
        unnamed.ChatroomToolbarPresenterTest.touch(window, 180, 600, -10,
                () -> unnamed.ChatroomToolbarPresenterTest.onScreen(notifications.muteAlertLayout, window));
        unnamed.ChatroomToolbarPresenterTest.tap(notifications.muteAlertLayout);
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag(unnamed.MuteAlertFragment.class.getSimpleName());
        assertNotNull(page);
        assertTrue(page.getView().getBackground() != null && page.getView().getBackground().getOpacity() == PixelFormat.OPAQUE);
    }

    /** The settings page opened by a touch on its row of the settings menu. */
    private static Fragment openPage(SettingActivity screen, SettingKey setting) {
        // Taps the row of each item with the given setting, without scrolling. A row that is not
        // laid out gives a null view holder here, which openFromTheMenu avoids by scrolling first.
        // Returns null if no page was put under TAG_RIGHT_CONTAINER.
        SettingFragment menu = (SettingFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SettingFragment).findFirst().get();
        for (SettingAdapter.SettingItem row : menu.adapter.items) {
            if (row.setting == setting) {
                unnamed.ChatroomToolbarPresenterTest.tap(menu.recyclerView
                        .findViewHolderForAdapterPosition(menu.adapter.items.indexOf(row)).itemView);
            }
        }
        return screen.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
    }

    /**
     * The app proxy answers with version 99.0.0. The page must show the update action, stay open
     * without a bottom sheet, and open the licences page as an opaque child taller than 320 px.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void serviceInformationShowsTheServersVersionAndItsLicencesRowOpens() throws Exception {
        ChatroomScreen signedIn = signIn();
        try {
            // the server offers a newer version than this one
            signedIn.standIn.latestVersions.put(SessionManager.getAppName(false), "99.0.0");
            SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
            LifecycleSettingsFragment page = (LifecycleSettingsFragment) openFromTheMenu(screen, SettingKey.SERVICE_INFO);
            String update = screen.getString(R.string.settings_update);
            // The version check runs asynchronously, so the test waits until the button's text
            // becomes the update string.
            ChatroomScreen.waitUntil(() -> update.contentEquals(page.binding.actionButton.getText()));
            // the answer's version is shown on the page, which stays open without the no-network sheet
            assertEquals(update, page.binding.actionButton.getText().toString());
            assertTrue(page.binding.actionButton.isEnabled());
            assertTrue(page.isAdded());
            // No MessageBottomSheetDialog among the page's child fragments means no no-network
            // sheet was shown.
            assertFalse(page.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MessageBottomSheetDialog));
            View licences = page.binding.secondItemLayout.getRoot();
            assertTrue(unnamed.ChatroomToolbarPresenterTest.onScreen(licences, licences.getRootView()));
            unnamed.ChatroomToolbarPresenterTest.tap(licences);
            ChatroomScreen.idle();
            Fragment opened = page.getChildFragmentManager().findFragmentByTag(NoticeFragment.class.getSimpleName());
            assertNotNull(opened);
            assertTrue(unnamed.ChatroomToolbarPresenterTest.onScreen(opened.requireView(), licences.getRootView()));
            assertTrue(opened.requireView().getHeight() > 320);
            // it covers the page: the rows beneath don't show through
            assertTrue(opened.requireView().getBackground() != null && opened.requireView().getBackground().getOpacity() == PixelFormat.OPAQUE);
        } finally {
            signOut(signedIn);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void updateOnAPhoneWithoutTheStoreAppOpensTheStoresWebPage() throws Exception {
        ChatroomScreen signedIn = signIn();
        try {
            signedIn.standIn.latestVersions.put(SessionManager.getAppName(false), "99.0.0");
            SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
            LifecycleSettingsFragment page = (LifecycleSettingsFragment) openFromTheMenu(screen, SettingKey.SERVICE_INFO);
            String update = screen.getString(R.string.settings_update);
            ChatroomScreen.waitUntil(() -> update.contentEquals(page.binding.actionButton.getText()));
            // the update is on the Play Store, and the phone has no store app: only a browser takes the store's link
            String web = "https://play.google.com/store/apps/details?id=" + screen.getPackageName();
            // The market URL policy is set to the store's web link, which is what the update
            // button opens here.
            unnamed.PolicyManager.getInstance().put(unnamed.PolicyKey.UPDATE_MARKET_URL, web);
            // The browser is registered only for ACTION_VIEW on this exact uri, so it is the only
            // app that resolves the link.
            android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
            browser.activityInfo = new android.content.pm.ActivityInfo();
            browser.activityInfo.packageName = "org.example.browser";
            browser.activityInfo.name = "org.example.browser.Browse";
            shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(web)), browser);
            // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
            // that nothing resolves, instead of recording it.
            shadowOf(screen.getApplication()).checkActivities(true);
            // Activities started earlier are cleared, so the next started activity is the one from
            // the button tap.
            shadowOf(screen).clearNextStartedActivities();
            unnamed.ChatroomToolbarPresenterTest.tap(page.binding.actionButton);
            android.content.Intent opened = shadowOf(screen).getNextStartedActivity();
            assertNotNull(opened);
            assertEquals(web, opened.getDataString());
        } finally {
            // The market URL is removed before signing out, so other tests do not open this link.
            unnamed.PolicyManager.getInstance().remove(unnamed.PolicyKey.UPDATE_MARKET_URL);
            signOut(signedIn);
        }
    }

    /**
     * Opens the licences page from service information and reads the HTML last loaded into its
     * WebView.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theLicencesPageShowsTheLibrariesWithTheirLicences() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        LifecycleSettingsFragment info = (LifecycleSettingsFragment) openFromTheMenu(screen, SettingKey.SERVICE_INFO);
        unnamed.ChatroomToolbarPresenterTest.tap(info.binding.secondItemLayout.getRoot());
        ChatroomScreen.idle();
        NoticeFragment licences = (NoticeFragment) info.getChildFragmentManager().findFragmentByTag(NoticeFragment.class.getSimpleName());
        // the WebView takes the page below its toolbar (under Robolectric a WebView is measured but given no frame)
        assertTrue(licences.webView.isShown() && licences.webView.getMeasuredHeight() > 320);
        // the text that the page's WebView shows
        org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL page = shadowOf(licences.webView).getLastLoadDataWithBaseURL();
        assertNotNull("nothing shown", page);
        // The HTML is turned into plain text, so markup between words does not break the expected
        // line.
        String text = android.text.Html.fromHtml(page.data, android.text.Html.FROM_HTML_MODE_LEGACY).toString();
        assertTrue(text, text.contains("com.squareup.okhttp3:okhttp 4.12.0: Apache License 2.0"));
    }

    /**
     * Each page's toolbar button must be on screen, and a tap on it must remove the page.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void serviceInformationsAndContactsToolbarBackLeavesThePage() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        LifecycleSettingsFragment info = (LifecycleSettingsFragment) openFromTheMenu(screen, SettingKey.SERVICE_INFO);
        leftByItsBack(info, info.binding.toolbarBinding.button);
        unnamed.ContactSettingFragment contacts = (unnamed.ContactSettingFragment) openFromTheMenu(screen, SettingKey.CONTACT);
        leftByItsBack(contacts, contacts.binding.toolbarBinding.button);
    }

    /** The page's back, on the window, touched: the page is gone. */
    private static void leftByItsBack(Fragment page, View back) {
        assertTrue(unnamed.ChatroomToolbarPresenterTest.onScreen(back, back.getRootView()));
        unnamed.ChatroomToolbarPresenterTest.tap(back);
        assertFalse(page.getClass().getSimpleName(), page.isAdded());
    }

    /**
     * A word that matches no zone must show the empty guide. Seoul is then searched and picked,
     * and the summary, the server's stored zone and a reopened page must all agree.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aTimeZoneSearchedAndPickedOnTheOthersPageIsKept() throws Exception {
        ChatroomScreen signedIn = signIn();
        try {
            SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
            OthersSettingFragment page = (OthersSettingFragment) openFromTheMenu(screen, SettingKey.OTHERS);
            View window = page.requireView().getRootView();
            assertTrue(unnamed.ChatroomToolbarPresenterTest.onScreen(page.timeZoneLayout, window));
            unnamed.ChatroomToolbarPresenterTest.tap(page.timeZoneLayout);
            ChatroomScreen.idle();
            TimezoneFragment zones = (TimezoneFragment) page.getChildFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof TimezoneFragment).findFirst().get();
            assertTrue(unnamed.ChatroomToolbarPresenterTest.onScreen(zones.recyclerView, window));
            // a word that names no zone: the list gives way to the empty guide
            zones.searchBox.getEditText().setText("Qwxz");
            // Search runs after typing, so the test waits until the empty guide shows.
            ChatroomScreen.waitUntil(() -> zones.noSearchLayout.isShown());
            assertTrue(zones.noSearchLayout.isShown() && !zones.recyclerView.isShown());
            // Seoul's zone, searched by its city as the search box's hint asks, and touched
            zones.searchBox.getEditText().setText("Seoul");
            ChatroomScreen.waitUntil(() -> zones.recyclerView.isShown() && zones.recyclerView.getChildCount() > 0);
            View seoul = null;
            // Only the rows laid out are scanned; if several read "Seoul/Asia", the last one is
            // kept.
            for (int i = 0; i < zones.recyclerView.getChildCount(); i++) {
                View row = zones.recyclerView.getChildAt(i);
                if (((android.widget.TextView) row.findViewById(R.id.title)).getText().toString().equals("Seoul/Asia")) {
                    seoul = row;
                }
            }
            assertNotNull(seoul);
            unnamed.ChatroomToolbarPresenterTest.tap(seoul);
            // The test waits until the zone list has closed and the summary shows.
            ChatroomScreen.waitUntil(() -> !zones.isAdded() && page.timeZoneSummary.isShown());
            // the page shows the zone, the server keeps it, and so does the app at the page's next opening
            assertFalse(zones.isAdded());
            // The server's record of my user must now hold the IANA zone id.
            assertEquals("Asia/Seoul", signedIn.me.timeZone);
            assertTrue(page.timeZoneSummary.getText().toString().startsWith("(GMT+09:00)"));
            unnamed.ChatroomToolbarPresenterTest.tap(page.backIcon);
            OthersSettingFragment again = (OthersSettingFragment) openFromTheMenu(screen, SettingKey.OTHERS);
            // The page reopened from the menu is a new instance, so its summary comes from stored
            // values.
            assertTrue(again != page && again.timeZoneSummary.isShown());
            assertEquals(page.timeZoneSummary.getText().toString(), again.timeZoneSummary.getText().toString());
        } finally {
            // The stored zone and GMT values are removed so later tests see no zone set.
            BuddyManager.getInstance().removeValue(PrefKey3.PREF_TIMEZONE);
            BuddyManager.getInstance().removeValue(PrefKey3.PREF_GMT);
            signOut(signedIn);
        }
    }

    /**
     * Types a city and rebuilds the activity before the search runs. The screen must keep running:
     * the old zone list is detached and the activity is not finishing.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aTimeZoneSearchTypedJustBeforeTheScreenIsRebuiltLeavesTheSettingsWorking() throws Exception {
        org.robolectric.android.controller.ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        OthersSettingFragment page = (OthersSettingFragment) openFromTheMenu(screen.get(), SettingKey.OTHERS);
        unnamed.ChatroomToolbarPresenterTest.tap(page.timeZoneLayout);
        ChatroomScreen.idle();
        TimezoneFragment zones = (TimezoneFragment) page.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TimezoneFragment).findFirst().get();
        // a city typed, and the screen rebuilt (the phone turned) before the typed search has run
        zones.searchBox.getEditText().setText("Seoul");
        // recreate destroys and rebuilds the activity while the typed search may still be pending.
        screen.recreate();
        // waitUntil keeps idling until two real seconds have passed, giving any pending search
        // time to run against the destroyed screen.
        long until = System.currentTimeMillis() + 2000;
        ChatroomScreen.waitUntil(() -> System.currentTimeMillis() > until);
        assertFalse(zones.isAdded());
        assertFalse(screen.get().isFinishing());
    }

    /**
     * Uploads sort type 1, changes it locally to 0, and downloads. Each step must show the done
     * toast, and the download must bring back 1.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aSortTypeUploadedThenChangedIsDownloadedBack() throws Exception {
        ChatroomScreen signedIn = signIn();
        try {
            SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
            SyncSettingFragment page = (SyncSettingFragment) openFromTheMenu(screen, SettingKey.SYNC);
            String done = screen.getString(R.string.setting_content_sync_settings_done);
            // the chat list sorted by unread, uploaded
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_LIST_SORT_TYPE, 1);
            unnamed.ChatroomToolbarPresenterTest.tap(page.uploadView);
            // The upload answer arrives asynchronously, so the test waits until the first toast
            // appears; the download waits for the second.
            ChatroomScreen.waitUntil(() -> ShadowToast.shownToastCount() == 1);
            assertEquals(done, latestToast());
            // then sorted back by time, and the uploaded settings downloaded
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_LIST_SORT_TYPE, 0);
            ChatroomScreen.idle();
            unnamed.ChatroomToolbarPresenterTest.tap(page.downloadView);
            ChatroomScreen.waitUntil(() -> ShadowToast.shownToastCount() == 2);
            assertEquals(done, latestToast());
            // The value is cast through Number, so an Integer or a Long stored value both compare
            // as 1.
            assertEquals(1, ((Number) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LIST_SORT_TYPE)).intValue());
        } finally {
            PolicyManager.getInstance().removeValue(PreferenceKey.CHAT_LIST_SORT_TYPE);
            signOut(signedIn);
        }
    }

    /** The text of the toast shown last (the app's toasts carry their own view). */
    private static String latestToast() {
        // The app's toasts carry their own view, whose text view has the id in ResourceIds.
        // getLatestToast returns null when no toast was shown.
        return ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(unnamed.ResourceIds.text)).getText().toString();
    }

    /**
     * Two announcements are served, two hours and one hour old. The list must show the newer one
     * first, and tapping the older one must open its detail.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void twoAnnouncementsAreListedAndOneOpens() throws Exception {
        ChatroomScreen signedIn = signIn();
        try {
            long now = System.currentTimeMillis();
            // Times are relative to now, so "New release", at one hour old, is the newer and is
            // expected on top.
            signedIn.standIn.announcements.add(new HttpStandIn.Announcement("Maintenance", "The service stops at night.", now - 7200_000L));
            signedIn.standIn.announcements.add(new HttpStandIn.Announcement("New release", "Quick replies are here.", now - 3600_000L));
            SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
            AnnouncementListFragment page = (AnnouncementListFragment) openFromTheMenu(screen, SettingKey.ANNOUNCEMENT_LIST);
            View window = page.requireView().getRootView();
            ChatroomScreen.waitUntil(() -> page.listView.getChildCount() == 2);
            // the page covers the menu, its title and back on top and the newest announcement first
            assertEquals(PixelFormat.OPAQUE, page.requireView().getBackground().getOpacity());
            View back = page.requireView().findViewById(R.id.back_icon);
            assertTrue(unnamed.ChatroomToolbarPresenterTest.onScreen(back, window) && unnamed.ChatroomToolbarPresenterTest.above(back, page.listView));
            assertEquals(2, page.listView.getChildCount());
            assertEquals("New release", ((android.widget.TextView) page.listView.getChildAt(0).findViewById(R.id.title)).getText().toString());
            assertEquals("Maintenance", ((android.widget.TextView) page.listView.getChildAt(1).findViewById(R.id.title)).getText().toString());
            // The second row is Maintenance. Its detail is added to the list page's child manager
            // under the detail page's TAG.
            unnamed.ChatroomToolbarPresenterTest.tap(page.listView.getChildAt(1));
            ChatroomScreen.idle();
            View detail = page.getChildFragmentManager().findFragmentByTag(AnnouncementDetailFragment.TAG).requireView();
            assertTrue(unnamed.ChatroomToolbarPresenterTest.onScreen(detail, window) && detail.getHeight() > 320);
            assertEquals("Maintenance", ((android.widget.TextView) detail.findViewById(R.id.detail_announcement_main_title)).getText().toString());
            assertEquals("The service stops at night.", ((android.widget.TextView) detail.findViewById(R.id.detail_announcement_nmain)).getText().toString());
        } finally {
            signOut(signedIn);
        }
    }

    /**
     * Sets the quick reply sending option to index 1, then adds, refuses, edits and sends a quick
     * reply message. The message must be offered in a room through the attach tray and sent as the
     * first bubble.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aQuickReplyAddedAndEditedOnTheChatPageIsOfferedInARoomAndSentAsItsOptionSays() throws Exception {
        ChatroomScreen signedIn = signIn();
        try {
            SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
            unnamed.ChatWorkspaceSettingFragment chat = (unnamed.ChatWorkspaceSettingFragment) openFromTheMenu(screen, SettingKey.CHATROOM_WORKSPACE);
            View window = chat.requireView().getRootView();
            View quickReplies = chat.binding.quickReplyLayout.itemLayout;
            unnamed.ChatroomToolbarPresenterTest.touch(window, 180, 600, -10,
                    () -> unnamed.ChatroomToolbarPresenterTest.onScreen(quickReplies, window));
            unnamed.ChatroomToolbarPresenterTest.tap(quickReplies);
            ChatroomScreen.idle();
            unnamed.QuickReplySettingFragment page = (unnamed.QuickReplySettingFragment) chat.getChildFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof unnamed.QuickReplySettingFragment).findFirst().get();
            // the page covers the chat page, its two rows on it
            assertEquals(PixelFormat.OPAQUE, page.requireView().getBackground().getOpacity());
            assertTrue(page.requireView().getHeight() > 320);
            View option = page.binding.memberList.contentLayout;
            View messages = page.binding.listHeader.layoutRoot;
            assertTrue(unnamed.ChatroomToolbarPresenterTest.onScreen(option, window) && unnamed.ChatroomToolbarPresenterTest.onScreen(messages, window));
            // the sending option, touched, offers its choices: "send" is kept and shown
            unnamed.ChatroomToolbarPresenterTest.tap(option);
            ChatroomScreen.idle();
            // sheetRow finds the sheet titled by the page's toolbar title and, in it, the row
            // whose text is sendingOptions[1].
            unnamed.ChatroomToolbarPresenterTest.tap(com.lansabex.mysinglesquare.main.memo.view.MemoAddFragmentV2Test.sheetRow(
                    page.getChildFragmentManager(), page.getToolbarTitle(), page.sendingOptions[1]));
            ChatroomScreen.idle();
            assertEquals(1, ((Number) PolicyManager.getInstance().getValue(PreferenceKey.QUICK_REPLY_SENDING_OPTION)).intValue());
            assertEquals(page.sendingOptions[1], page.binding.memberList.detailLabel.getText().toString());
            // the message list, empty: its guide's add button opens the add sheet
            unnamed.ChatroomToolbarPresenterTest.tap(messages);
            ChatroomScreen.idle();
            unnamed.QuickReplyMsgListFragment list = (unnamed.QuickReplyMsgListFragment) page.getChildFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof unnamed.QuickReplyMsgListFragment).findFirst().get();
            assertEquals(PixelFormat.OPAQUE, list.requireView().getBackground().getOpacity());
            View add = list.binding.emptyState.confirmButton;
            assertTrue(unnamed.ChatroomToolbarPresenterTest.onScreen(add, window));
            unnamed.ChatroomToolbarPresenterTest.tap(add);
            ChatroomScreen.idle();
            MessageBottomSheetDialog adding = (MessageBottomSheetDialog) list.getChildFragmentManager().findFragmentByTag(screen.getString(R.string.add_quick_reply_message));
            android.widget.EditText text = adding.getDialog().findViewById(R.id.et_reject_message);
            // blanks only: the add button refuses them
            text.setText("   ");
            unnamed.ChatroomToolbarPresenterTest.tap(adding.checkView);
            ChatroomScreen.idle();
            assertTrue(adding.isAdded());
            // An item count of 0 after the blank text confirms nothing was added, besides the
            // sheet staying open.
            assertEquals(0, list.binding.recyclerView.getAdapter().getItemCount());
            text.setText("On my way");
            unnamed.ChatroomToolbarPresenterTest.tap(adding.checkView);
            ChatroomScreen.waitUntil(() -> list.binding.recyclerView.getChildCount() == 1);
            View row = list.binding.recyclerView.getChildAt(0);
            assertTrue(unnamed.ChatroomToolbarPresenterTest.onScreen(row, window));
            assertEquals("On my way", ((android.widget.TextView) row.findViewById(R.id.title)).getText().toString());
            // the row, touched, opens the edit sheet with its text
            unnamed.ChatroomToolbarPresenterTest.tap(row.findViewById(R.id.title));
            ChatroomScreen.idle();
            MessageBottomSheetDialog editing = (MessageBottomSheetDialog) list.getChildFragmentManager().findFragmentByTag(screen.getString(R.string.edit_quick_reply_message));
            android.widget.EditText edited = editing.getDialog().findViewById(R.id.et_reject_message);
            assertEquals("On my way", edited.getText().toString());
            edited.setText("On my way, five minutes");
            unnamed.ChatroomToolbarPresenterTest.tap(editing.checkView);
            // The count staying 1 while the text changes shows that the edit replaced the message
            // rather than adding a second one.
            ChatroomScreen.waitUntil(() -> list.binding.recyclerView.getChildCount() == 1 && "On my way, five minutes".contentEquals(
                    ((android.widget.TextView) list.binding.recyclerView.getChildAt(0).findViewById(R.id.title)).getText()));
            assertEquals("On my way, five minutes", ((android.widget.TextView) list.binding.recyclerView.getChildAt(0).findViewById(R.id.title)).getText().toString());
            // in a room, the attach tray's quick reply offers it, and touched it is sent
            unnamed.ChatroomFragment room = signedIn.openRoomWithKim();
            unnamed.ChatroomToolbarPresenterTest.tap(room.getInputEditText().findViewById(R.id.attachButton));
            ChatroomScreen.idle();
            // The shared tray helper taps the tray's quick reply item, which opens a sheet titled
            // with the quick_reply string.
            unnamed.SendMediaMessagePresenterTest.clickTrayItem(room.getInputEditText().attachMenuView.attachMenuView, 18, true);
            unnamed.ChatroomToolbarPresenterTest.tap(com.lansabex.mysinglesquare.main.memo.view.MemoAddFragmentV2Test.sheetRow(
                    room.getChildFragmentManager(), screen.getString(R.string.quick_reply), "On my way, five minutes"));
            // The test waits until the first message reports sent, then compares its content with
            // the edited text.
            ChatroomScreen.waitUntil(() -> signedIn.sentAt(0));
            assertTrue(signedIn.sentAt(0));
            assertEquals("On my way, five minutes", signedIn.bubble(0).getContent());
        } finally {
            // Removes the sending option and both the _EN and _KOR quick reply message keys, so
            // later tests start with no messages.
            PolicyManager.getInstance().removeValue(PreferenceKey.QUICK_REPLY_SENDING_OPTION);
            unnamed.SettingsCategory.getInstance().removeValue(unnamed.SettingKey.SETTING_QUICK_REPLY_MESSAGE_EN);
            unnamed.SettingsCategory.getInstance().removeValue(unnamed.SettingKey.SETTING_QUICK_REPLY_MESSAGE_KOR);
            signOut(signedIn);
        }
    }

    // A settings page covers what it was opened over: a touch at the window's middle (or lower) lands on the page, not beneath it.

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void contactsPageAndItsUserInformationCoverTheWindowAndTakeItsTouches() {
        // The contacts page, and then its user information page, must each be opaque, fill the
        // window from its top and take touches at the middle and lower quarter.
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        unnamed.ContactSettingFragment contacts = (unnamed.ContactSettingFragment) openPage(screen, SettingKey.CONTACT);
        // the menu's rows lie beneath it
        assertCoversTheWindowAndTakesItsTouches(contacts, contacts.binding.toolbarBinding.getRoot());
        // User information opens over the whole page, its toolbar on top
        unnamed.ChatroomToolbarPresenterTest.tap(contacts.binding.firstInfoBinding.headerLayout);
        Fragment info = contacts.getChildFragmentManager().findFragmentByTag(unnamed.ContactDisplaySettingFragment.class.getSimpleName());
        assertCoversTheWindowAndTakesItsTouches(info, info.requireView().findViewById(R.id.setting_toolbar));
    }

    /**
     * Each covering page is checked on a fresh activity, so pages opened by an earlier part do not
     * stay stacked beneath the next check.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void mentionVipListAndKeywordListPagesCoverTheWindowAndTakeItsTouches() throws Exception {
        ChatroomScreen signedIn = signIn();
        try {
            // the mention page: the notification page's rows lie beneath it
            SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
            Fragment mention = fromTheNotificationPage(screen, notifications -> notifications.mentionLayout, unnamed.MentionAlertSettingsFragment.TAG);
            assertCoversTheWindowAndTakesItsTouches(mention, mention.requireView().findViewById(R.id.setting_toolbar));
            // the VIP page, and the VIP list page opened from it (its list row shows while its switch is on)
            screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
            unnamed.VipSettingsFragment vip = (unnamed.VipSettingsFragment) fromTheNotificationPage(screen,
                    notifications -> notifications.vipLayout, unnamed.VipSettingsFragment.TAG);
            if (!vip.vipListLayout.isShown()) {
                unnamed.ChatroomToolbarPresenterTest.tap(vip.vipLayout);
            }
            assertCoversTheWindowAndTakesItsTouches(vip, vip.requireView().findViewById(R.id.setting_toolbar));
            unnamed.ChatroomToolbarPresenterTest.tap(vip.vipListLayout);
            Fragment vipList = screen.getSupportFragmentManager().findFragmentByTag(unnamed.VipListSettingsFragment.TAG);
            assertCoversTheWindowAndTakesItsTouches(vipList, vipList.requireView().findViewById(R.id.setting_toolbar));
            // the keyword page and its list page likewise
            screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
            unnamed.KeywordSettingsFragment keyword = (unnamed.KeywordSettingsFragment) fromTheNotificationPage(screen,
                    notifications -> notifications.keywordLayout, unnamed.KeywordSettingsFragment.TAG);
            if (!keyword.keywordListLayout.isShown()) {
                unnamed.ChatroomToolbarPresenterTest.tap(keyword.keywordSwitchClickArea);
            }
            assertCoversTheWindowAndTakesItsTouches(keyword, keyword.requireView().findViewById(R.id.setting_toolbar));
            unnamed.ChatroomToolbarPresenterTest.tap(keyword.keywordListLayout);
            Fragment keywordList = screen.getSupportFragmentManager().findFragmentByTag(unnamed.KeywordMsgSettingsFragment.TAG);
            assertCoversTheWindowAndTakesItsTouches(keywordList, keywordList.requireView().findViewById(R.id.setting_toolbar));
        } finally {
            signOut(signedIn);
        }
    }

    /** The notification page opened from the menu, the row dragged into the window and touched, and the page it opened. */
    private static Fragment fromTheNotificationPage(SettingActivity screen, java.util.function.Function<NotificationSettingsFragment, View> row, String tag) {
        // Opens the notification page from the menu, then drags the chosen row into the window and
        // taps it; fails if nothing is found under the tag.
        NotificationSettingsFragment notifications = (NotificationSettingsFragment) openPage(screen, SettingKey.NOTIFICATION);
        return openedByItsRow(screen, row.apply(notifications), tag);
    }

    /**
     * The page, opaque, covers the whole window with its toolbar at its top; a finger put down at the window's middle,
     * and one three quarters down (below the rows of a page that stops short), through the window, is taken and
     * presses nothing beneath the page (no row of the page or menu it was opened over), then is called off.
     */
    private static void assertCoversTheWindowAndTakesItsTouches(Fragment page, View toolbar) {
        // The page must be opaque, start at the window's top with the window's full height, and
        // have its toolbar at its own top.
        View view = page.requireView(), window = view.getRootView();
        String name = page.getClass().getSimpleName();
        assertTrue(name, view.getBackground() != null && view.getBackground().getOpacity() == PixelFormat.OPAQUE);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(name + " at " + at[1] + ", " + view.getHeight() + " px", at[1] == 0 && view.getHeight() == window.getHeight());
        assertTrue(name, atTheTop(toolbar, view));
        // For a window 1280 px high, the touches go down at y = 640 and y = 960, both at the
        // horizontal middle.
        for (float y : new float[] {window.getHeight() / 2f, window.getHeight() * 3 / 4f}) {
            long t = android.os.SystemClock.uptimeMillis();
            float x = window.getWidth() / 2f;
            // dispatchTouchEvent returns true only when some view took the down event.
            assertTrue(name, window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0)));
            // past the tap time, after which a row in a list shows itself pressed
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getTapTimeout() + 10));
            // Pressed views are collected before the cancel, because the cancel clears pressed
            // states.
            List<View> beneath = pressedOutside(window, view);
            // The cancel ends the gesture so no click fires and nothing stays pressed into the
            // next touch.
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_CANCEL, x, y, 0));
            ChatroomScreen.idle();
            assertEquals(name + " at " + y, new ArrayList<View>(), beneath);
        }
    }

    /** Whether the bar is shown at the page's top. */
    private static boolean atTheTop(View bar, View page) {
        // The bar counts as at the top when it is shown, has a height, and its window y equals the
        // page's.
        int[] at = new int[2], top = new int[2];
        bar.getLocationInWindow(at);
        page.getLocationInWindow(top);
        return bar.isShown() && bar.getHeight() > 0 && at[1] == top[1];
    }

    /** The pressed views of the tree, the page's own left out. */
    private static List<View> pressedOutside(View tree, View page) {
        // The recursion stops at the page, so neither the page nor its descendants are collected;
        // pressed views anywhere else in the tree are.
        List<View> pressed = new ArrayList<>();
        if (tree != page && tree.isPressed()) {
            pressed.add(tree);
        }
        for (int i = 0; tree != page && tree instanceof ViewGroup && i < ((ViewGroup) tree).getChildCount(); i++) {
            pressed.addAll(pressedOutside(((ViewGroup) tree).getChildAt(i), page));
        }
        return pressed;
    }

    /** Signed in to the stand-ins, the app's API server (app proxy) being the HTTP stand-in. */
    private static ChatroomScreen signIn() throws Exception {
        // After the proxy address and port in PolicyManager change to the ChatroomScreen's HTTP
        // server, HttpServerWhat's cache is cleared.
        ChatroomScreen signedIn = ChatroomScreen.start("jpg");
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, signedIn.standIn.baseUrl());
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, signedIn.standIn.port());
        HttpServerWhat.clearCache();
        return signedIn;
    }

    /**
     * The proxy values are removed before the server stops, so the app does not keep pointing at
     * it.
     */
    private static void signOut(ChatroomScreen signedIn) throws Exception {
        PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1);
        PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_PORT1);
        signedIn.stop();
    }

    /** The settings screen, its menu's row for the setting touched, and the page it opened. */
    public static Fragment openFromTheMenu(SettingActivity screen, SettingKey setting) {
        // Scrolls the row into view and idles so the list lays it out before its view holder is
        // looked up; openPage skips this step. Returns null if no page lands under
        // TAG_RIGHT_CONTAINER.
        SettingFragment menu = (SettingFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SettingFragment).findFirst().get();
        for (SettingAdapter.SettingItem row : menu.adapter.items) {
            if (row.setting == setting) {
                int at = menu.adapter.items.indexOf(row);
                menu.recyclerView.scrollToPosition(at);
                shadowOf(Looper.getMainLooper()).idle();
                unnamed.ChatroomToolbarPresenterTest.tap(menu.recyclerView.findViewHolderForAdapterPosition(at).itemView);
            }
        }
        return screen.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
    }

    /** The check boxes shown in the row, with a height. */
    private static List<CheckBox> shownBoxes(View view) {
        // A box counts only when it is shown and has a height. The recursion goes through
        // ViewGroups only, so a box's own children are never visited.
        List<CheckBox> boxes = new ArrayList<>();
        if (view instanceof CheckBox && view.isShown() && view.getHeight() > 0) {
            boxes.add((CheckBox) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            boxes.addAll(shownBoxes(((ViewGroup) view).getChildAt(i)));
        }
        return boxes;
    }
}
