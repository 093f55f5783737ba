package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lansabex.knox.main.contactprofile.view.ContactScheduleAttendeeFragment;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.main.lifecycle.login.view.LoginServerStandIn;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivityTest;
import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;
import com.lansabex.squaremessenger.R;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.http.CalendarApi;
import standin.http.HttpStandIn;
import standin.http.Json;
import standin.http.Store;

/**
 * My profile: a new status message entered in the profile's edit-status dialog is sent to the
 * server, and the profile screen shows it once the server has it. A colleague's profile, opened
 * from the contacts tab, shows her details and her schedules, and starts a chat with her; the
 * contacts tab's favourites tab lists her when she is my favourite.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the main screen's background requests outlive its test
public class ContactProfileFragmentTest {

    private LoginServerStandIn server;
    private ActivityController<BottomNavigationMainActivity> controller;
    private HttpStandIn standIn;
    private Store.User me;

    @Before
    public void start() throws Exception {
        server = LoginServerStandIn.start();
        standIn = server.http;
        HttpServerWhat.clearCache();
        me = standIn.store.addUser("me@example.com", "pw");
        logInWithProfile(me);
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
            ContactSearchFragmentTest.signOut();
        }
        server.stop();
        HttpServerWhat.clearCache();
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, ConfigKey.USER_ID.getDefaultValue());
        PolicyManager.getInstance().putValue(PreferenceKey.POLICY_ENABLE_PRESENCE, PreferenceKey.POLICY_ENABLE_PRESENCE.getDefaultValue());
        // the contacts list turned to its groups by a test goes back to one list
        PolicyManager.getInstance().putValue(PreferenceKey.CONTACT_SHOW_INTEGRATION_GROUP, PreferenceKey.CONTACT_SHOW_INTEGRATION_GROUP.getDefaultValue());
        // a tap on my profile holds the shared click guard past the test's end
        ClickGuard.setBusy(false);
    }

    /** Starts the HTTP stand-in, points the app's proxy at it and puts me@example.com on it; returns me. */
    static Store.User startWithMe(HttpStandIn standIn) throws Exception {
        int port = standIn.start(0);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, port);
        HttpServerWhat.clearCache();
        return standIn.store.addUser("me@example.com", "pw");
    }

    /** I log in with my password and keep my user id, as the device registration keeps it. */
    static void logIn(Store.User me) throws Exception {
        LoginRequests.requestTokenWithPassword(null, -1, "me@example.com", "pw").get(30, TimeUnit.SECONDS);
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, me.id);
    }

    /** logIn, then my own profile, as the login fetches it (ServerApiImpl): the search sends my company code. */
    static void logInWithProfile(Store.User me) throws Exception {
        logIn(me);
        ModuleManager.getInstance().getBuddyModule().getProfileInfo(null, -1, ModuleManager.getInstance().getLifeCycleModule().getUserId())
                .get(30, TimeUnit.SECONDS);
    }

    /**
     * Stops the stand-in and leaves no cached server or user id for the next test (the preference
     * cache is shared by the tests of this JVM).
     */
    static void stopAndForgetMe(HttpStandIn standIn) {
        standIn.stop();
        HttpServerWhat.clearCache();
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, ConfigKey.USER_ID.getDefaultValue());
    }

    @Test
    public void aNewStatusMessageIsSentAndShown() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        Bundle data = new Bundle();
        data.putString("CONTACT_ITEM_ID", String.valueOf(me.id));
        ContactProfileFragment fragment = ContactProfileFragment.newInstance(data);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // the more menu's "edit status message"
        fragment.showEditStatusPopup2();
        shadowOf(Looper.getMainLooper()).idle();
        MessageBottomSheetDialog dialog = null;
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            if (f instanceof MessageBottomSheetDialog) {
                dialog = (MessageBottomSheetDialog) f;
            }
        }
        assertTrue(dialog != null);
        EditText input = dialog.getDialog().findViewById(R.id.status_edit_alert_input_box);
        input.setText("In a meeting");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);

        boolean shown = false;
        for (int i = 0; i < 300 && !shown; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shown = "In a meeting".equals(me.statusMsg) && "In a meeting".contentEquals(fragment.binding.timezoneLabel.getText());
            if (!shown) {
                Thread.sleep(100);
            }
        }
        assertEquals("In a meeting", me.statusMsg);
        assertEquals("In a meeting", String.valueOf(fragment.binding.timezoneLabel.getText()));
    }

    /** A status message that cannot reach the server (it is down) leaves the edit-status field editable, to change or send again. */
    @Test
    public void aStatusMessageThatCannotReachTheServerCanBeEditedAgain() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        Bundle data = new Bundle();
        data.putString("CONTACT_ITEM_ID", String.valueOf(me.id));
        ContactProfileFragment fragment = ContactProfileFragment.newInstance(data);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        fragment.showEditStatusPopup2();
        shadowOf(Looper.getMainLooper()).idle();
        MessageBottomSheetDialog dialog = null;
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            if (f instanceof MessageBottomSheetDialog) {
                dialog = (MessageBottomSheetDialog) f;
            }
        }
        assertTrue(dialog != null);
        EditText input = dialog.getDialog().findViewById(R.id.status_edit_alert_input_box);
        input.setText("In a meeting");
        standIn.stop();
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);

        for (int i = 0; i < 300 && !input.isEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!input.isEnabled()) {
                Thread.sleep(100);
            }
        }
        assertTrue("the field takes input again", input.isEnabled());
        assertTrue(dialog.getDialog().isShowing());
    }

    /** My profile's presence row opens the presence sheet; the state whose label I tap there is sent to the server. */
    @Test
    public void myPresencePickedInItsSheetIsSentToTheServer() throws Exception {
        // the second row is "away" (type 4, server state 3)
        pickMyPresence(4);
        assertEquals("state3", me.presence);
        assertEquals(4, PresenceHelper.getSavedPresenceCode());
    }

    /** "In a meeting" picked in my presence sheet, for one hour in its duration sheet, shows on my profile with its end. */
    @Test
    public void myPresenceInAMeetingForAnHourShowsOnMyProfile() throws Exception {
        long before = System.currentTimeMillis();
        ContactProfileFragment fragment = pickMyPresence(9);
        PresenceDurationDialog durations = (PresenceDurationDialog) fragment.getChildFragmentManager().findFragmentByTag("presence_duration_setting");
        androidx.recyclerview.widget.RecyclerView rows = durations.getDialog().findViewById(R.id.drawer_list);
        shadowOf(Looper.getMainLooper()).idle();
        ChannelTestRoom.rowShowing(rows, R.id.presence_duration_title, durations.durationOptions[1])
                .findViewById(R.id.presence_duration_title).performClick();
        // the profile's pages are made anew as the profile comes: its views are looked up when read
        for (int i = 0; i < 300 && !PresenceHelper.getPresenceStatusLabelOut(9).equals(text(fragment, R.id.contact_presence_setting_text2)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        long endTime = PresenceHelper.getSavedConfEndTime();
        assertTrue("an hour from the pick", endTime >= before + 3600_000L && endTime <= System.currentTimeMillis() + 3600_000L);
        assertEquals(PresenceHelper.getPresenceStatusLabelOut(9), text(fragment, R.id.contact_presence_setting_text2));
        assertEquals(fragment.getString(R.string.presence_in_meeting_end_time, DateFormatUtil.formatRoundedTime(endTime)),
                text(fragment, R.id.contact_presence_in_meeting_time));
    }

    private static String text(Fragment fragment, int id) {
        View view = fragment.getView().findViewById(id);
        return view.getVisibility() == View.VISIBLE ? String.valueOf(((android.widget.TextView) view).getText()) : null;
    }

    /**
     * My profile opened while the server holds my state as 3 (type 4, as another device of mine
     * set it) shows that state, also when the presence answer reaches the screen right after the
     * profile it is written into.
     */
    @Test
    public void myProfileShowsTheServersPresenceOnItsFirstOpen() throws Exception {
        standIn.store.table("presence").put(me.id, Json.obj("u", String.valueOf(me.id), "c", "3", "s", "3"));
        ContactProfileFragment fragment = openMyProfile();
        // the profile's requests (my profile, then my presence) answered before the main thread runs their answers
        java.util.concurrent.ThreadPoolExecutor requests = ((ContactDetailPresenter) ContactProfileFragment.getPresenter(fragment)).executor;
        for (int i = 0; i < 300 && (requests.getCompletedTaskCount() < 2 || requests.getActiveCount() > 0 || !requests.getQueue().isEmpty()); i++) {
            Thread.sleep(100);
        }
        for (int i = 0; i < 300 && fragment.getView().findViewById(R.id.contact_presence_setting_text2) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PresenceHelper.getPresenceStatusLabelOut(4), text(fragment, R.id.contact_presence_setting_text2));
    }

    /** My profile opened, with presence on. */
    private ContactProfileFragment openMyProfile() {
        PolicyManager.getInstance().putValue(PreferenceKey.POLICY_ENABLE_PRESENCE, "YES");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        Bundle data = new Bundle();
        data.putString("CONTACT_ITEM_ID", String.valueOf(me.id));
        ContactProfileFragment fragment = ContactProfileFragment.newInstance(data);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** My profile (presence on), its presence row tapped and, in the sheet it opens, a finger on the label of this state. */
    private ContactProfileFragment pickMyPresence(int type) throws Exception {
        ContactProfileFragment fragment = openMyProfile();
        // the profile's page (with its presence row) comes with my profile from the server
        for (int i = 0; i < 300 && fragment.getView().findViewById(R.id.contact_presence_setting_layout) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        fragment.getView().findViewById(R.id.contact_presence_setting_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PresenceSettingDialog sheet = (PresenceSettingDialog) fragment.getChildFragmentManager().findFragmentByTag("presence_setting");
        assertTrue(sheet != null && sheet.getDialog().isShowing());
        // the rows come with my presence from the server
        androidx.recyclerview.widget.RecyclerView rows = sheet.getDialog().findViewById(R.id.drawer_list);
        for (int i = 0; i < 300 && rows.findViewWithTag(type) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // a finger on the state's label
        View label = ChannelTestRoom.rowShowing(rows, R.id.presenceTitle, PresenceHelper.getPresenceStatusLabel(type)).findViewById(R.id.presenceTitle);
        int[] at = new int[2], origin = new int[2];
        label.getLocationInWindow(at);
        rows.getLocationInWindow(origin);
        float x = at[0] - origin[0] + label.getWidth() / 2f, y = at[1] - origin[1] + label.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        for (int i = 0; i < 300 && sheet.isAdded(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return fragment;
    }

    /**
     * A colleague's profile opened from the contacts tab (a tap on her picture in my list): its
     * detail part shows her e-mail, and her fax number in the fax row.
     */
    @Test
    @Config(application = GlobalApplication.class)
    public void profileOfAColleagueShowsHerEmail() throws Exception {
        ContactProfileFragment profile = openProfileOfAColleague();
        // its detail page comes with her profile's answer (under load, after the tap's idle)
        ChatroomScreen.waitUntil(() -> profile.getView().findViewById(R.id.contact_detail_email_text2) != null);

        assertTrue(ContactSearchFragmentTest.waitForText(profile.getView().findViewById(R.id.contact_detail_email_text2), "kim@example.com"));
        assertEquals("02-555-0199", String.valueOf(((android.widget.TextView) profile.getView().findViewById(R.id.contact_detail_fax_text2)).getText()));
        // the pin list that the profile asks for as it opens is answered: no error shows over her profile
        ChannelTestRoom.waitFor(() -> standIn.requests().contains("GET /profile/s1/pin/list"));
        for (int i = 0; i < 20 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** A chat started from a colleague's profile is titled with her name. */
    @Test
    @Config(application = GlobalApplication.class)
    public void profileOfAColleagueStartsAChatWithHer() throws Exception {
        ContactProfileFragment profile = openProfileOfAColleague();
        // her profile loaded, and past the click guard of the tap that opened it
        assertTrue(ContactSearchFragmentTest.waitForText(profile.getView(), "kim@example.com"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        profile.getView().findViewById(R.id.contact_profile_chat_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment chat = controller.get().getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
        assertTrue(chat instanceof ChatroomFragment);
        assertTrue(ContactSearchFragmentTest.waitForText(chat.getView(), "Kim Minji"));
    }

    /**
     * On a phone's screen, a colleague's profile shows its tabs inside the window as it opens; her
     * schedule page (the second tab, touched) lists the two schedules the server holds for her
     * today, not the one a month ahead, each with its start above its end; a tap on one opens its
     * detail with its attendees over the whole profile, and a finger on its attendee line lists
     * them all, again over the profile. Her toolbar stays inside the window above the pushed-up
     * header, and its back leaves her profile.
     */
    @Test
    @Config(application = GlobalApplication.class, qualifiers = "w360dp-h640dp")
    public void profileOfAColleagueListsHerSchedulesAndOpensOne() throws Exception {
        Store.User kim = kim();
        Store.User lee = standIn.store.addUser("lee@example.com", "pw3");
        lee.name = "Lee Jiho";
        lee.localName = "Lee Jiho";
        java.util.Calendar today = java.util.Calendar.getInstance();
        today.set(java.util.Calendar.HOUR_OF_DAY, 10);
        long morning = today.getTimeInMillis(), hour = 3600_000L;
        CalendarApi.addSchedule(standIn.store, kim.id, "Design review", "Room 7", morning, morning + hour, false, kim.id, lee.id);
        CalendarApi.addSchedule(standIn.store, kim.id, "Lunch with sales", "Cafeteria", morning + 3 * hour, morning + 4 * hour, false, kim.id);
        CalendarApi.addSchedule(standIn.store, kim.id, "Quarterly planning", "Room 1", morning + 30 * 24 * hour, morning + 31 * 24 * hour, false, kim.id);
        ContactProfileFragment profile = openProfileOf(kim);
        assertTrue(ContactSearchFragmentTest.waitForText(profile.getView(), "kim@example.com"));
        // her profile's own requests (her presence, whose answer republishes her profile and so builds its pages
        // anew, then her pins) answered and run before a finger reaches her schedule tab
        java.util.concurrent.ThreadPoolExecutor requests = ((ContactDetailPresenter) ContactProfileFragment.getPresenter(profile)).executor;
        ChatroomScreen.waitUntil(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
        // the window lays out her profile again, at the phone's size
        profile.requireView().requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View window = controller.get().getWindow().getDecorView();
        assertTrue(ChatroomToolbarPresenterTest.onScreen(profile.binding.tabLayout.getTabAt(1).view, window));
        ChatroomToolbarPresenterTest.tap(profile.binding.tabLayout.getTabAt(1).view);
        // the pager slides to the page as the screen draws its frames
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        androidx.recyclerview.widget.RecyclerView list = profile.getView().findViewById(R.id.schedule_list);
        assertTrue(ContactSearchFragmentTest.waitForText(list, "Lunch with sales"));
        assertTrue(ContactSearchFragmentTest.waitForText(list, "Design review"));
        assertTrue(!ContactSearchFragmentTest.showsText(list, "Quarterly planning"));
        View row = scheduleRow(list, "Design review");
        assertTrue(row.findViewById(R.id.schedule_list_item_start_time).getTop() < row.findViewById(R.id.schedule_list_item_end_time).getTop());

        // a thumb pushes her header, then the list, up until the schedule shows inside the window, and a
        // finger on it opens it
        list.requestLayout();
        java.util.function.BooleanSupplier shown = () -> scheduleRow(list, "Design review") != null && ChatroomToolbarPresenterTest.onScreen(scheduleRow(list, "Design review"), window);
        for (int i = 0; i < 4 && !shown.getAsBoolean(); i++) {
            ChatroomToolbarPresenterTest.touch(window, window.getWidth() / 2f, window.getHeight() - 20, -5, shown);
        }
        assertTrue(ChatroomToolbarPresenterTest.onScreen(scheduleRow(list, "Design review"), window));
        // her toolbar stays above the pushed-up header
        View back = profile.requireView().findViewById(R.id.toolbar_back);
        assertTrue(ChatroomToolbarPresenterTest.onScreen(back, window));
        ChatroomToolbarPresenterTest.tap(scheduleRow(list, "Design review"));
        ContactScheduleDetailFragment detail = (ContactScheduleDetailFragment) profile.getChildFragmentManager().findFragmentByTag(ContactScheduleDetailFragment.TAG);
        assertEquals("Design review", String.valueOf(detail.subjectView.getText()));
        assertEquals(detail.getString(R.string.contact_schedule_detail_attendee, "Kim Minji", 1), String.valueOf(detail.attendeeView.getText()));
        assertCovers(detail.requireView(), profile.requireView());
        // the detail's toolbar stands above its subject
        assertTrue(ChatroomToolbarPresenterTest.above(detail.requireView().findViewById(R.id.contact_schedule_toolbar), detail.subjectView));

        // a finger on the attendee line, inside the window (past the click guard of the tap that opened
        // the detail), lists them all
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ChatroomToolbarPresenterTest.onScreen(detail.attendeeView, window));
        ChatroomToolbarPresenterTest.tap(detail.attendeeView);
        ContactScheduleAttendeeFragment attendees = (ContactScheduleAttendeeFragment) profile.getChildFragmentManager().findFragmentByTag(ContactScheduleAttendeeFragment.TAG);
        assertTrue(ContactSearchFragmentTest.waitForText(attendees.binding.recyclerView, "Lee Jiho"));
        assertTrue(ContactSearchFragmentTest.showsText(attendees.binding.recyclerView, "Kim Minji"));
        assertCovers(attendees.requireView(), profile.requireView());

        // the phone's back closes the attendees, the detail's back, touched, the detail; her toolbar's back, touched, leaves her profile
        controller.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View detailBack = detail.requireView().findViewById(R.id.toolbar_back);
        // its back shows at a size a finger finds
        float dp = detailBack.getResources().getDisplayMetrics().density;
        assertTrue(detailBack.getWidth() + "x" + detailBack.getHeight(), detailBack.getWidth() >= 40 * dp && detailBack.getHeight() >= 40 * dp);
        ChatroomToolbarPresenterTest.tap(detailBack);
        assertTrue(!detail.isAdded());
        ChatroomToolbarPresenterTest.tap(back);
        assertTrue(!profile.isAdded());
    }

    /**
     * On a phone, Kim's profile, touched on the contacts tab, opens over the whole tab and takes a finger (its second tab,
     * touched, is picked) after she was added to my favourites from her menu (a finger held on her row), and again after
     * Home and back brought Lee, added to my book on the server, with the tab's delta: the list's events come on the
     * app's workers, and the window lays itself out by its own traversals.
     */
    @Test
    @Config(application = GlobalApplication.class, qualifiers = "w360dp-h640dp")
    public void onAPhoneAColleaguesProfileOpensWholeAfterAFavouriteFromHerMenuAndAfterADelta() throws Exception {
        Store.User kim = kim();
        BottomNavigationMainActivity main = contactsTabListing(kim);
        androidx.recyclerview.widget.RecyclerView list = main.findViewById(R.id.rv_all_employee_db);
        // the window lays the list out again at the phone's size
        list.requestLayout();
        ChatroomScreen.idle();
        androidx.fragment.app.FragmentManager menus = androidx.fragment.app.FragmentManager.<Fragment>findFragment(list).getParentFragmentManager();
        // held again while a reload of the list rebinds her row under the finger
        for (int i = 0; i < 3 && menus.findFragmentByTag("context_menu") == null; i++) {
            ChatroomToolbarPresenterTest.hold(ContactListFragment2Test.rowShowing(list, "Kim Minji"));
        }
        tapEntry(menus, main.getString(R.string.menu_add_favorites));
        ChatroomScreen.waitUntil(() -> me.favorites.contains(kim.id));
        assertTrue(me.favorites.contains(kim.id));
        ChatroomScreen.idle();
        assertKimsProfileOpensWhole(main, list);

        ContactListFragment2Test.addToBookOnServer(standIn, me, colleague("lee@example.com", "Lee Jiho").id);
        controller.userLeaving().pause().stop().restart().start().resume();
        ChatroomScreen.waitUntil(() -> ContactSearchFragmentTest.showsText(list, "Lee Jiho"));
        assertKimsProfileOpensWhole(main, list);
    }

    /**
     * On a phone, Kim, in my book on the server, has the contact's icon on her profile, and its
     * touch opens the sheet that puts her in my groups (not "Add new contacts" again).
     */
    @Test
    @Config(application = GlobalApplication.class, qualifiers = "w360dp-h640dp")
    public void onAPhoneAColleagueInMyBookHasTheContactsIconAndItsGroupSheet() throws Exception {
        ContactProfileFragment profile = touchKimsPicture(contactsTabListing(kim()));
        ChatroomScreen.waitUntil(() -> ContactSearchFragmentTest.showsText(profile.binding.nameText, "Kim Minji"));
        ChatroomScreen.idle();
        assertEquals(R.drawable.icn_addcontact_on, shadowOf(profile.binding.backIcon.getDrawable()).getCreatedFromResId());

        ChatroomToolbarPresenterTest.tap(profile.binding.backIcon);
        ChatroomScreen.waitUntil(() -> profile.getParentFragmentManager().findFragmentByTag("assigne_contact_group") != null);
        assertTrue(profile.getParentFragmentManager().findFragmentByTag("assigne_contact_group") instanceof ContactGroupDialog);
    }

    /**
     * On a phone, the portal pin of Kim's profile menu, touched, pins her on the server: its
     * success shows; the menu then offers to take the pin off, and that, touched, takes it off the server.
     */
    @Test
    @Config(application = GlobalApplication.class, qualifiers = "w360dp-h640dp")
    public void onAPhoneAColleaguesPortalPinFromHerMenuIsShownAndTakenOff() throws Exception {
        Store.User kim = kim();
        BottomNavigationMainActivity main = contactsTabListing(kim);
        ContactProfileFragment profile = touchKimsPicture(main);
        ChatroomScreen.waitUntil(() -> ContactSearchFragmentTest.showsText(profile.binding.nameText, "Kim Minji"));
        ChatroomScreen.idle();

        ChatroomToolbarPresenterTest.tap(profile.requireView().findViewById(R.id.contact_profile_menu_more));
        ChatroomScreen.idle();
        tapEntry(profile.getChildFragmentManager(), main.getString(R.string.view_pin_on_knox_portal));
        String pinned = main.getString(R.string.contact_add_pin_toast_success);
        java.util.function.Supplier<String> toast = () -> ShadowToast.getLatestToast() == null ? null
                : String.valueOf(((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(ResourceIds.text)).getText());
        ChatroomScreen.waitUntil(() -> pinned.equals(toast.get()));
        assertEquals(pinned, toast.get());
        assertTrue(me.pins.contains(kim.id));

        ChatroomScreen.idle();
        ChatroomToolbarPresenterTest.tap(profile.requireView().findViewById(R.id.contact_profile_menu_more));
        ChatroomScreen.idle();
        tapEntry(profile.getChildFragmentManager(), main.getString(R.string.view_pin_on_knox_portal_delete));
        String unpinned = main.getString(R.string.contact_remove_pin_toast_success);
        ChatroomScreen.waitUntil(() -> unpinned.equals(toast.get()));
        assertEquals(unpinned, toast.get());
        assertFalse(me.pins.contains(kim.id));
    }

    /** Kim's picture on the phone's list touched; her profile. */
    private static ContactProfileFragment touchKimsPicture(BottomNavigationMainActivity main) throws Exception {
        androidx.recyclerview.widget.RecyclerView list = main.findViewById(R.id.rv_all_employee_db);
        // the window lays the list out again at the phone's size
        list.requestLayout();
        ChatroomScreen.idle();
        View row = ContactListFragment2Test.rowShowing(list, "Kim Minji");
        while (row.findViewById(R.id.image1) == null) {
            row = (View) row.getParent();
        }
        ChatroomToolbarPresenterTest.tap(row.findViewById(R.id.image1));
        ChatroomScreen.idle();
        return (ContactProfileFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
    }

    /** Kim's picture on the list touched: her profile covers the window's width and most of its height, and its second tab, touched, is picked; back closes it. */
    private static void assertKimsProfileOpensWhole(BottomNavigationMainActivity main, View list) throws Exception {
        View window = main.getWindow().getDecorView(), row = ContactListFragment2Test.rowShowing(list, "Kim Minji");
        while (row.findViewById(R.id.image1) == null) {
            row = (View) row.getParent();
        }
        ChatroomToolbarPresenterTest.tap(row.findViewById(R.id.image1));
        ContactProfileFragment profile = (ContactProfileFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
        ChatroomScreen.waitUntil(() -> profile.binding.tabLayout.getTabCount() > 1 && ChatroomToolbarPresenterTest.onScreen(profile.binding.tabLayout.getTabAt(1).view, window));
        assertEquals(window.getWidth(), profile.requireView().getWidth());
        assertTrue(profile.requireView().getHeight() > window.getHeight() / 2);
        ChatroomToolbarPresenterTest.tap(profile.binding.tabLayout.getTabAt(1).view);
        assertEquals(1, profile.binding.tabLayout.getSelectedTabPosition());
        main.onBackPressed();
        ChatroomScreen.idle();
    }

    /**
     * On a phone, my picture on the More tab, touched, opens my profile; the profile's picture, touched, opens its
     * popup over the profile, and the popup's close, touched, closes it.
     */
    @Test
    @Config(application = GlobalApplication.class, qualifiers = "w360dp-h640dp")
    public void onAPhoneMyProfilesPictureOpensItsPopup() throws Exception {
        me.name = "Park Jiwoo";
        me.localName = "Park Jiwoo";
        BottomNavigationMainActivity main = moreTab();
        View window = main.getWindow().getDecorView();
        assertTrue(ChatroomToolbarPresenterTest.onScreen(main.findViewById(R.id.setting_account_employee_photo), window));
        ChatroomToolbarPresenterTest.tap(main.findViewById(R.id.setting_account_employee_photo));
        ContactProfileFragment profile = (ContactProfileFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER");
        assertTrue(ContactSearchFragmentTest.waitForText(profile.getView(), "me@example.com"));
        // past the click guard of the tap that opened it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View picture = profile.requireView().findViewById(R.id.contact_profile_main_image);
        assertTrue(ChatroomToolbarPresenterTest.onScreen(picture, window));
        ChatroomToolbarPresenterTest.tap(picture);
        LookupPhotoDialogFragment popup = (LookupPhotoDialogFragment) profile.getChildFragmentManager().findFragmentByTag(LookupPhotoDialogFragment.TAG);
        assertTrue(popup != null && popup.isAdded());
        ChatroomScreen.idle();
        assertTrue(ChatroomToolbarPresenterTest.onScreen(popup.closeButton, window));
        ChatroomToolbarPresenterTest.tap(popup.closeButton);
        assertFalse(popup.isAdded());
        assertTrue(profile.isAdded());
    }

    /**
     * On a phone, the More tab's edit icon, touched, opens my profile's edit screen filled from the server: my names,
     * and my workplace's country by its name from the server's countries. The form scrolls under its toolbar, whose Save
     * stays on screen: my given name emptied is refused by Save; a new given name, a new number in the first mobile row
     * and another in the first office row are saved on the server, each with the code the server gave (a number in the
     * second mobile row, shown by the first row's add, with no code picked, is not sent), and the screen closes.
     */
    @Test
    @Config(application = GlobalApplication.class, qualifiers = "w360dp-h640dp")
    public void onAPhoneTheMoreTabsEditIconOpensMyProfileFilledFromTheServer() throws Exception {
        me.name = "Jiwoo Park";
        me.surname = "Park";
        me.givenName = "Jiwoo";
        me.localName = "Jiwoo";
        me.mobile = "+82-1020003000";
        me.phone = "+82-0212345678";
        standIn.store.insert("country", Json.obj("countryCode", "KR", "countryName", "Korea", "globalCountryName", "Korea", "countryCallingCode", "82"));
        standIn.store.insert("country", Json.obj("countryCode", "US", "countryName", "United States", "globalCountryName", "United States", "countryCallingCode", "1"));
        BottomNavigationMainActivity main = moreTab();
        View window = main.getWindow().getDecorView();
        assertTrue(ChatroomToolbarPresenterTest.onScreen(main.findViewById(R.id.iv_editProfile), window));
        ChatroomToolbarPresenterTest.tap(main.findViewById(R.id.iv_editProfile));
        EditProfileFragment edit = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), EditProfileFragment.class);
        ChatroomScreen.waitUntil(() -> "Jiwoo".contentEquals(edit.binding.inputField15.getText()) && "Korea".contentEquals(edit.binding.titleText.getText()));
        assertEquals("Park", String.valueOf(edit.binding.inputField16.getText()));
        assertEquals("Korea", String.valueOf(edit.binding.titleText.getText()));
        // the given name emptied is refused where the code checks it: its error shows and Save (in the toolbar) sends nothing
        EditText given = edit.binding.inputField12;
        retype(given, "", window);
        scrollTo(edit.binding.actionText10, window);
        assertTrue(ChatroomToolbarPresenterTest.onScreen(edit.binding.actionText10, window));
        assertEquals(main.getString(R.string.enter_last_name), String.valueOf(edit.binding.actionText10.getText()));
        android.widget.TextView save = edit.binding.label1;
        assertTrue(ChatroomToolbarPresenterTest.onScreen(save, window));
        assertEquals(main.getString(R.string.save), String.valueOf(save.getText()));
        ChatroomToolbarPresenterTest.tap(save);
        assertEquals("Jiwoo", me.givenName);
        // a new given name and numbers saved: the stand-in holds them and the full name built from it, and the screen says so and closes
        retype(given, "Jiyu", window);
        retype(edit.binding.selector1.messageInput, "1055551234", window);
        // mobile 1's add shows the second row, whose number, with no code picked, is not sent under a placeholder code
        ChatroomToolbarPresenterTest.tap(edit.binding.selector1.attachmentIcon);
        retype(edit.binding.selector2.messageInput, "1055559876", window);
        retype(edit.binding.selector3.messageInput, "0255550000", window);
        assertTrue(ChatroomToolbarPresenterTest.onScreen(save, window));
        ChatroomToolbarPresenterTest.tap(save);
        String saved = main.getString(R.string.profile_saved_message);
        ChatroomScreen.waitUntil(() -> ShadowToast.showedCustomToast(saved, ResourceIds.text) && !edit.isAdded());
        assertEquals("Jiyu", me.givenName);
        assertEquals("Jiyu Park", me.name);
        assertEquals("+82-1055551234", me.mobile);
        assertEquals("+82-0255550000", me.phone);
        assertTrue(ShadowToast.showedCustomToast(saved, ResourceIds.text));
        assertFalse(edit.isAdded());
    }

    /**
     * On a phone, my mobile number written with dashes ("+82-10-2000-3000") fills the first mobile row of my profile's
     * edit screen as its code and the dashed number, and a save of a new given name keeps the number on the server.
     */
    @Test
    @Config(application = GlobalApplication.class, qualifiers = "w360dp-h640dp")
    public void onAPhoneMyProfilesMobileNumberWithDashesIsShownAndKeptBySave() throws Exception {
        me.mobile = "+82-10-2000-3000";
        EditProfileFragment edit = editMyProfile();
        BottomNavigationMainActivity main = (BottomNavigationMainActivity) edit.requireActivity();
        View window = main.getWindow().getDecorView();
        ChatroomScreen.waitUntil(() -> "Jiwoo".contentEquals(edit.binding.inputField15.getText())
                && "10-2000-3000".contentEquals(edit.binding.selector1.messageInput.getText()));
        assertEquals("10-2000-3000", String.valueOf(edit.binding.selector1.messageInput.getText()));
        assertEquals("+82", String.valueOf(edit.binding.selector1.timeText.getText()));

        retype(edit.binding.inputField12, "Jiyu", window);
        ChatroomToolbarPresenterTest.tap(edit.binding.label1);
        String saved = main.getString(R.string.profile_saved_message);
        ChatroomScreen.waitUntil(() -> ShadowToast.showedCustomToast(saved, ResourceIds.text) && !edit.isAdded());
        assertEquals("Jiyu", me.givenName);
        assertEquals("+82-10-2000-3000", me.mobile);
    }

    /**
     * On a phone, an office number typed with spaces on my profile's edit screen is refused by Save even after a valid
     * given name typed later: nothing is sent and the number's error stays; once the number is corrected, one save
     * sends it.
     */
    @Test
    @Config(application = GlobalApplication.class, qualifiers = "w360dp-h640dp")
    public void onAPhoneMyProfilesSaveRefusesAWrongOfficeNumberFollowedByAValidGivenName() throws Exception {
        me.phone = "+82-0212345678";
        EditProfileFragment edit = editMyProfile();
        BottomNavigationMainActivity main = (BottomNavigationMainActivity) edit.requireActivity();
        View window = main.getWindow().getDecorView();
        ChatroomScreen.waitUntil(() -> "Jiwoo".contentEquals(edit.binding.inputField15.getText())
                && "0212345678".contentEquals(edit.binding.selector3.messageInput.getText()));

        retype(edit.binding.selector3.messageInput, "02 5555 0000", window);
        assertEquals(View.VISIBLE, edit.binding.selector3.unreadText.getVisibility());
        retype(edit.binding.inputField12, "Jiyu", window);
        android.widget.TextView save = edit.binding.label1;
        ChatroomToolbarPresenterTest.tap(save);
        ChatroomScreen.idle();
        assertTrue(edit.isAdded());
        assertEquals(View.VISIBLE, edit.binding.selector3.unreadText.getVisibility());

        retype(edit.binding.selector3.messageInput, "0255550000", window);
        ChatroomToolbarPresenterTest.tap(save);
        String saved = main.getString(R.string.profile_saved_message);
        ChatroomScreen.waitUntil(() -> ShadowToast.showedCustomToast(saved, ResourceIds.text) && !edit.isAdded());
        assertEquals(1, standIn.requests().stream().filter(r -> r.equals("POST /profile/m1/update")).count());
        assertEquals("Jiyu", me.givenName);
        assertEquals("+82-0255550000", me.phone);
    }

    /**
     * On a phone, my profile's edit form, opened by the More tab's edit icon, is opaque over the More tab (whose
     * picture lies under it), and a finger at the form's middle lands on the form: drawn up, it scrolls the form.
     */
    @Test
    @Config(application = GlobalApplication.class, qualifiers = "w360dp-h640dp")
    public void onAPhoneMyProfilesEditFormCoversTheMoreTabAndTakesAFingerAtItsMiddle() throws Exception {
        EditProfileFragment edit = editMyProfile();
        BottomNavigationMainActivity main = (BottomNavigationMainActivity) edit.requireActivity();
        View window = main.getWindow().getDecorView(), picture = main.findViewById(R.id.setting_account_employee_photo);
        ChatroomScreen.idle();
        View form = edit.requireView();
        int[] at = new int[2], under = new int[2];
        form.getLocationInWindow(at);
        picture.getLocationInWindow(under);
        assertTrue(form.getBackground() != null && form.getBackground().getOpacity() == android.graphics.PixelFormat.OPAQUE);
        assertTrue(at[1] <= under[1] && under[1] + picture.getHeight() <= at[1] + form.getHeight());

        android.widget.ScrollView scroll = (android.widget.ScrollView) ((android.view.ViewGroup) form).getChildAt(0);
        ChatroomToolbarPresenterTest.touch(window, at[0] + form.getWidth() / 2f, at[1] + form.getHeight() / 2f, -10, () -> scroll.getScrollY() > 0);
        assertTrue(scroll.getScrollY() > 0);
        assertTrue(edit.isAdded());
    }

    /**
     * On a phone, my profile's picture popup is opaque over the whole profile and shows the picture, and a finger's
     * tap at its middle (the area around the picture) closes it, back to my profile.
     */
    @Test
    @Config(application = GlobalApplication.class, qualifiers = "w360dp-h640dp")
    public void onAPhoneMyProfilesPicturePopupCoversTheProfileAndATapAtItsMiddleClosesIt() throws Exception {
        me.name = "Park Jiwoo";
        me.localName = "Park Jiwoo";
        BottomNavigationMainActivity main = moreTab();
        View window = main.getWindow().getDecorView();
        ChatroomToolbarPresenterTest.tap(main.findViewById(R.id.setting_account_employee_photo));
        ContactProfileFragment profile = (ContactProfileFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER");
        assertTrue(ContactSearchFragmentTest.waitForText(profile.getView(), "me@example.com"));
        // past the click guard of the tap that opened it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ChatroomToolbarPresenterTest.tap(profile.requireView().findViewById(R.id.contact_profile_main_image));
        LookupPhotoDialogFragment popup = (LookupPhotoDialogFragment) profile.getChildFragmentManager().findFragmentByTag(LookupPhotoDialogFragment.TAG);
        assertTrue(popup != null && popup.isAdded());
        ChatroomScreen.idle();
        assertCovers(popup.rootView, profile.requireView());
        assertTrue(ChatroomToolbarPresenterTest.onScreen(popup.photoView, window));

        int[] at = new int[2];
        popup.rootView.getLocationInWindow(at);
        ChatroomToolbarPresenterTest.touch(window, at[0] + popup.rootView.getWidth() / 2f, at[1] + popup.rootView.getHeight() / 2f, 0, () -> true);
        assertFalse(popup.isAdded());
        assertTrue(profile.isAdded());
    }

    /** The form dragged by a finger until the view is whole in the window, and a frame drawn in which the flung form comes to rest. */
    private static void scrollTo(View view, View window) {
        for (int i = 0; i < 10 && !ChatroomToolbarPresenterTest.onScreen(view, window); i++) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            ChatroomToolbarPresenterTest.touch(window, window.getWidth() / 2f, window.getHeight() / 2f, at[1] > 0 ? -10 : 10,
                    () -> ChatroomToolbarPresenterTest.onScreen(view, window));
            window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        }
        assertTrue(ChatroomToolbarPresenterTest.onScreen(view, window));
    }

    /** The field touched, and the text of the field that the touch focused replaced by typing. */
    private static void retype(EditText field, String text, View window) {
        scrollTo(field, window);
        ChatroomToolbarPresenterTest.tap(field);
        EditText focused = (EditText) window.findFocus();
        android.view.inputmethod.InputConnection typing = focused.onCreateInputConnection(new EditorInfo());
        typing.setSelection(0, focused.length());
        typing.commitText(text, 1);
        ChatroomScreen.idle();
    }

    /** As Jiwoo Park, my profile's edit screen opened by the More tab's edit icon, once it shows my given name. */
    private EditProfileFragment editMyProfile() throws Exception {
        me.name = "Jiwoo Park";
        me.surname = "Park";
        me.givenName = "Jiwoo";
        me.localName = "Jiwoo";
        BottomNavigationMainActivity main = moreTab();
        ChatroomToolbarPresenterTest.tap(main.findViewById(R.id.iv_editProfile));
        EditProfileFragment edit = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), EditProfileFragment.class);
        ChatroomScreen.waitUntil(() -> "Jiwoo".contentEquals(edit.binding.inputField15.getText()));
        return edit;
    }

    /** The main screen, signed in on the stand-in with the More tab's guides seen, its More tab touched. */
    private BottomNavigationMainActivity moreTab() throws Exception {
        MessagingTestDatabase.openFresh(RuntimeEnvironment.getApplication());
        ContactSearchFragmentTest.signIn(server, me);
        for (String guide : new String[] {"OnBoardingMainFragment", HtmlTextFormatter.OnBoardingData.Menu.MORE_TASK_NOTI.key,
                HtmlTextFormatter.OnBoardingData.Menu.MORE_APP_NOTI.key, HtmlTextFormatter.OnBoardingData.Menu.MORE_NOTI.key}) {
            HtmlTextFormatter.markShown(guide);
        }
        controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
        BottomNavigationMainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ChatroomToolbarPresenterTest.tap(main.findViewById(R.id.frame_layout_more_tab));
        return main;
    }

    /** The page is opaque and spans the whole profile (its header, tabs and pages). */
    private static void assertCovers(View page, View profile) {
        int[] at = new int[2], under = new int[2];
        page.getLocationInWindow(at);
        profile.getLocationInWindow(under);
        assertEquals(android.graphics.PixelFormat.OPAQUE, page.getBackground().getOpacity());
        assertEquals(under[1], at[1]);
        assertEquals(profile.getHeight(), page.getHeight());
    }

    /** The row of the schedule list that shows the subject, or null. */
    private static View scheduleRow(androidx.recyclerview.widget.RecyclerView list, String subject) {
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView text = list.getChildAt(i).findViewById(R.id.schedule_list_item_subject);
            if (text != null && subject.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The favourites tab of the contacts tab lists Kim, my favourite on the server, without the
     * bots and apps tab's empty screen (its description and its button) beside her.
     */
    @Test
    @Config(application = GlobalApplication.class)
    public void theFavouritesTabListsAFavouriteWithoutTheBotsEmptyScreen() throws Exception {
        Store.User kim = kim();
        ContactListFragment2Test.postToBookOnServer(standIn, me, "/contact/favorite", kim.id);
        ContactListFragment favourites = favouritesTab(contactsTabListing(kim));

        assertTrue(ContactSearchFragmentTest.waitForText(favourites.contactRecyclerView, "Kim Minji"));
        assertTrue(favourites.contactRecyclerView.isShown());
        assertFalse(favourites.requireView().findViewById(R.id.app_bot_empty_screen_description).isShown());
        assertFalse(favourites.emptyGoToButton.isShown());
    }

    /**
     * On a phone, the favourites tab with no favourite (Kim in my book) shows its empty screen's
     * texts for a book with members, and stops querying once they are shown.
     */
    @Test
    @Config(application = GlobalApplication.class, qualifiers = "w360dp-h640dp")
    public void theEmptyFavouritesTabShowsItsTextsAndStopsQuerying() throws Exception {
        BottomNavigationMainActivity main = contactsTabListing(kim());
        ContactListFragment favourites = favouritesTab(main);

        String empty = main.getString(R.string.find_members_and_add_to_the_favorite);
        ChatroomScreen.waitUntil(() -> empty.contentEquals(favourites.emptyText.getText()));
        assertEquals(empty, String.valueOf(favourites.emptyText.getText()));
        assertTrue(favourites.emptyText.isShown());
        assertEquals(main.getString(R.string.add_favorites), String.valueOf(favourites.emptyFilterButton.getText()));
        assertTrue(favourites.emptyFilterButton.isShown());
        java.util.concurrent.ThreadPoolExecutor queries = ((ContactGroupPresenter2) favourites.contactPresenter).executor;
        // the queries that the tab's first answers started end, and their results are shown, before it is watched at rest
        ChatroomScreen.waitUntil(() -> queries.getActiveCount() == 0 && queries.getQueue().isEmpty());
        long asked = -1;
        for (int i = 0; i < 20; i++) {
            if (i == 10) {
                // a second at rest has passed: from here on, nothing more is asked
                asked = queries.getTaskCount();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals(asked, queries.getTaskCount());
    }

    /**
     * On a phone whose user grants what the app asks for (the phone asks only for what the app's
     * manifest declares), with the policy's favourite limit of two and Kim my favourite: Lee, added
     * from the favourites tab, reaches the server; Park, a third, is refused with the limit's toast.
     */
    @Test
    @Config(application = GlobalApplication.class, qualifiers = "w360dp-h640dp")
    public void theFavouritesTabAddsAFavouriteAndRefusesOnePastTheLimit() throws Exception {
        standIn.featurePolicy.put("1", "2"); // USER_LIMITATION
        grantAsThePhonesUser(android.Manifest.permission.READ_CONTACTS);
        Store.User kim = kim(), lee = colleague("lee@example.com", "Lee Jiho"), park = colleague("park@example.com", "Park Sora");
        ContactListFragment2Test.postToBookOnServer(standIn, me, "/contact/favorite", kim.id);
        ContactListFragment2Test.addToBookOnServer(standIn, me, lee.id);
        ContactListFragment2Test.addToBookOnServer(standIn, me, park.id);
        ContactListFragment favourites = favouritesTab(contactsTabListing(kim));
        assertTrue(ContactSearchFragmentTest.waitForText(favourites.contactRecyclerView, "Kim Minji"));

        addFromTheFavouritesTab(favourites, "Lee Jiho");
        ChatroomScreen.waitUntil(() -> me.favorites.contains(lee.id));
        assertTrue(me.favorites.contains(lee.id));
        assertTrue(ContactSearchFragmentTest.waitForText(favourites.contactRecyclerView, "Lee Jiho"));
        addFromTheFavouritesTab(favourites, "Park Sora");
        String limit = favourites.getString(R.string.contact_dialog_favorit_limit_number_exceeded);
        ChatroomScreen.waitUntil(() -> ShadowToast.showedCustomToast(limit, ResourceIds.text));
        assertTrue(ShadowToast.showedCustomToast(limit, ResourceIds.text));
        assertFalse(me.favorites.contains(park.id));
    }

    /** The favourites tab's header more, its "add favourites", and the colleague tapped in its sheet and added, by touches. */
    private static void addFromTheFavouritesTab(ContactListFragment favourites, String name) throws Exception {
        // the window lays the list out again at the phone's size
        favourites.contactRecyclerView.requestLayout();
        ChatroomScreen.idle();
        ChatroomToolbarPresenterTest.tap(favourites.contactRecyclerView.findViewById(R.id.header_more));
        tapEntry(favourites.getParentFragmentManager(), favourites.getString(R.string.menu_add_favorites));
        AddMemberDialog sheet = ChatroomScreen.find(favourites.getChildFragmentManager().getFragments(), AddMemberDialog.class);
        View members = sheet.getDialog().findViewById(R.id.rl_chatroom_member_list);
        ChatroomScreen.waitUntil(() -> ContactSearchFragmentTest.showsText(members, name));
        ChatroomToolbarPresenterTest.tap(ContactListFragment2Test.rowShowing(members, name));
        tapOnSheet(sheet.getDialog().getWindow().getDecorView(), sheet.getDialog().findViewById(R.id.layout_bottom_sheet_dialog_positive_btn));
    }

    /** The entry of the open menu sheet ("context_menu") touched. */
    private static void tapEntry(androidx.fragment.app.FragmentManager manager, String entry) {
        View sheet = ((MessageBottomSheetDialog) manager.findFragmentByTag("context_menu")).getDialog().getWindow().getDecorView();
        tapOnSheet(sheet, sheet.findViewWithTag(entry));
    }

    /** The view on the sheet touched, the sheet pushed up first while the view is below the phone's screen. */
    private static void tapOnSheet(View sheet, View view) {
        if (!ChatroomToolbarPresenterTest.onScreen(view, sheet)) {
            ChatroomToolbarPresenterTest.touch(sheet, sheet.getWidth() / 2f, sheet.getHeight() - 20, -10, () -> ChatroomToolbarPresenterTest.onScreen(view, sheet));
        }
        ChatroomToolbarPresenterTest.tap(view);
    }

    /** The phone's user grants these when the app asks; the phone asks only for those that the app's manifest declares. */
    private static void grantAsThePhonesUser(String... permissions) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        java.util.List<String> declared = java.util.Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        for (String permission : permissions) {
            if (declared.contains(permission)) {
                shadowOf(app).grantPermissions(permission);
            }
        }
    }

    /**
     * On a phone, a contact group made from the contacts toolbar's More ("Project Aurora"), and Kim
     * put in it from her row's "edit group": the list, turned to its groups by the toggle beside
     * "all", shows the group with Kim under it. A second group ("Field Trip") made and Kim put in it
     * in the group view shows with her under it, and through the group view's refreshes the server
     * keeps one "others" group, the one the group view asks for.
     */
    @Test
    @Config(application = GlobalApplication.class, qualifiers = "w360dp-h640dp")
    public void theContactsToolbarsMoreMakesAGroupListedWithTheColleagueAddedToIt() throws Exception {
        BottomNavigationMainActivity main = contactsTabListing(kim());
        androidx.recyclerview.widget.RecyclerView list = main.findViewById(R.id.rv_all_employee_db);
        makeAGroupAndPutKimInIt(main, list, "Project Aurora");

        ChatroomToolbarPresenterTest.tap(list.findViewById(R.id.toggle_layout));
        assertTrue(ContactSearchFragmentTest.waitForText(list, "Project Aurora"));
        assertTrue(ContactSearchFragmentTest.showsText(rowAfter(list, "Project Aurora"), "Kim Minji"));

        makeAGroupAndPutKimInIt(main, list, "Field Trip");
        assertTrue(ContactSearchFragmentTest.waitForText(list, "Field Trip"));
        assertTrue(ContactSearchFragmentTest.showsText(rowAfter(list, "Field Trip"), "Kim Minji"));
        ChatroomScreen.idle();
        assertEquals(1, groupsOnTheServerNamed(ContactUtils.getOthersGroupName()).size());
    }

    /**
     * On a phone, the contacts toolbar heads the contacts tab's page; with six groups made from its
     * More, Kim's edit-group sheet opens with its Edit inside the window, and Edit puts her in the
     * last group.
     */
    @Test
    @Config(application = GlobalApplication.class, qualifiers = "w360dp-h640dp")
    public void onAPhoneTheContactsToolbarHeadsItsPageAndTheEditGroupSheetsEditShowsWithSixGroups() throws Exception {
        Store.User kim = kim();
        BottomNavigationMainActivity main = contactsTabListing(kim);
        ContactTabsFragment tabs = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), ContactTabsFragment.class);
        int[] bar = new int[2], pager = new int[2];
        tabs.toolbar.getLocationInWindow(bar);
        main.findViewById(R.id.new_contact_viewpager).getLocationInWindow(pager);
        assertTrue(ChatroomToolbarPresenterTest.onScreen(tabs.toolbar, main.getWindow().getDecorView()) && bar[1] + tabs.toolbar.getHeight() <= pager[1]);
        androidx.recyclerview.widget.RecyclerView list = main.findViewById(R.id.rv_all_employee_db);
        for (int i = 1; i <= 5; i++) {
            makeAGroup(main, "Group " + i);
        }
        makeAGroupAndPutKimInIt(main, list, "Group 6");
        assertEquals("[" + kim.id + "]", String.valueOf(groupsOnTheServerNamed("Group 6").get(0).get("userIDList")));
    }

    /**
     * On a phone, with the most groups that the server keeps already in my book, a group made from
     * the contacts toolbar's More is refused with the toast that names the maximum.
     */
    @Test
    @Config(application = GlobalApplication.class, qualifiers = "w360dp-h640dp")
    public void onAPhoneAGroupPastTheMaximumIsRefusedWithTheMaximumInItsToast() throws Exception {
        BottomNavigationMainActivity main = contactsTabListing(kim());
        for (int i = 1; i <= 256; i++) {
            standIn.dispatchAs(me, "POST", "/contact/group?groupName=Group" + i, null);
        }
        String refused = main.getString(R.string.contact_list_exceed_group, 256);
        makeAGroup(main, "One Too Many", refused);
        // the toast shown names the maximum
        assertTrue(refused, refused.contains("256"));
    }

    /**
     * On a phone, a bot's picture on the contacts tab opens the app's profile full size; the stand-in answers the URL
     * that its web view is given with the bot's name, and the page's Chat (the bridge called as the page does, on a
     * thread of its own: no script runs here) opens a room with the bot.
     */
    @Test
    @Config(application = GlobalApplication.class, qualifiers = "w360dp-h640dp", shadows = BottomNavigationMainActivityTest.ChromiumWebView.class)
    public void onAPhoneABotsPictureOpensTheAppsProfileWhoseChatOpensItsRoom() throws Exception {
        Store.User bot = colleague("helper@example.com", "Helper Bot");
        AppBotWebViewFragment profile = tapABotsPicture(bot);
        BottomNavigationMainActivity main = (BottomNavigationMainActivity) profile.requireActivity();

        WebView web = profile.binding.webViewMessaging;
        assertEquals(android.graphics.PixelFormat.OPAQUE, profile.getView().getBackground().getOpacity());
        assertEquals(main.findViewById(android.R.id.content).getHeight(), web.getHeight());
        String page = BottomNavigationMainActivityTest.fetch(shadowOf(web).getLastLoadedUrl());
        assertTrue(page, page.contains(">Helper Bot<") && page.contains("AndroidJsInterface.startTOChat('', '" + bot.id + "')"));

        AppBotWebViewFragment.JsBridge bridge = (AppBotWebViewFragment.JsBridge) shadowOf(web).getJavascriptInterface("AndroidJsInterface");
        BottomNavigationMainActivityTest.fromThePage(() -> bridge.startTOChat("", String.valueOf(bot.id)));
        Fragment room = main.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
        assertTrue(room instanceof ChatroomFragment);
        CreateChatItem asked = room.getArguments().getParcelable("create_chat_item");
        assertEquals(bot.id, asked.getChatroomMemberEntities().get(0).getUserId());
        assertFalse(profile.isAdded());
    }

    /**
     * On a phone, a link on a bot's profile page to another app (no web page: the web view's client hands it to the
     * system) opens that app and closes only the profile: the main screen stays open, on the contacts tab.
     */
    @Test
    @Config(application = GlobalApplication.class, qualifiers = "w360dp-h640dp", shadows = BottomNavigationMainActivityTest.ChromiumWebView.class)
    public void onAPhoneABotProfilesLinkToAnotherAppClosesOnlyTheProfile() throws Exception {
        Store.User bot = colleague("helper@example.com", "Helper Bot");
        AppBotWebViewFragment profile = tapABotsPicture(bot);
        BottomNavigationMainActivity main = (BottomNavigationMainActivity) profile.requireActivity();
        View list = main.findViewById(R.id.rv_all_employee_db);
        WebView web = profile.binding.webViewMessaging;

        // the page's link to the bot's app in the store, followed in the web view
        String link = "market://details?id=com.example.helper";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        ChatroomScreen.idle();
        android.content.Intent opened;
        do {
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (opened != null && !link.equals(String.valueOf(opened.getData())));
        assertTrue("the other app is opened", opened != null && android.content.Intent.ACTION_VIEW.equals(opened.getAction()));
        assertFalse("the main screen stays open", main.isFinishing());
        assertFalse(profile.isAdded());
        assertTrue(list.isShown());
    }

    /** The group made from the contacts toolbar's More, by touches. */
    private static void makeAGroup(BottomNavigationMainActivity main, String group) throws Exception {
        makeAGroup(main, group, main.getString(R.string.toast_success_create_group, group));
    }

    /** The group named in the sheet opened from the contacts toolbar's More, by touches: the toast that follows reads this. */
    private static void makeAGroup(BottomNavigationMainActivity main, String group, String toast) throws Exception {
        ContactTabsFragment tabs = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), ContactTabsFragment.class);
        ChatroomToolbarPresenterTest.tap(tabs.toolbar.getMenu().findItem(R.id.tab_contact_more).getActionView());
        tapEntry(tabs.getParentFragmentManager(), main.getString(R.string.create_a_new_contact_group));
        GroupNameDialog name = (GroupNameDialog) tabs.getChildFragmentManager().findFragmentByTag("contact_dialog");
        name.inputBox.setText(group);
        ChatroomToolbarPresenterTest.tap(name.getDialog().findViewById(R.id.layout_bottom_sheet_dialog_positive_btn));
        ChatroomScreen.waitUntil(() -> ShadowToast.showedCustomToast(toast, ResourceIds.text));
        assertTrue(toast, ShadowToast.showedCustomToast(toast, ResourceIds.text));
    }

    /**
     * The group made from the contacts toolbar's More, and Kim put in it from her row's "edit
     * group" by the sheet's Edit, inside the window as the sheet opens, by touches.
     */
    private void makeAGroupAndPutKimInIt(BottomNavigationMainActivity main, androidx.recyclerview.widget.RecyclerView list, String group) throws Exception {
        makeAGroup(main, group);
        list.requestLayout();
        ChatroomScreen.idle();
        androidx.fragment.app.FragmentManager rows = androidx.fragment.app.FragmentManager.<Fragment>findFragment(list).getParentFragmentManager();
        // held again while the list, reloaded after the new group, took the first hold's row away
        for (int i = 0; i < 5 && rows.findFragmentByTag("context_menu") == null; i++) {
            ChatroomToolbarPresenterTest.hold(ContactListFragment2Test.rowShowing(list, "Kim Minji"));
        }
        tapEntry(rows, main.getString(R.string.menu_edit_group));
        ContactGroupDialog groups = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), ContactGroupDialog.class);
        ChatroomScreen.waitUntil(() -> ContactSearchFragmentTest.showsText(groups.recyclerView, group));
        View sheet = groups.getDialog().getWindow().getDecorView(), row = ContactListFragment2Test.rowShowing(groups.recyclerView, group);
        assertTrue(ChatroomToolbarPresenterTest.onScreen(row, sheet));
        ChatroomToolbarPresenterTest.tap(row);
        View edit = groups.getDialog().findViewById(R.id.layout_bottom_sheet_dialog_positive_btn);
        assertTrue(ChatroomToolbarPresenterTest.onScreen(edit, sheet));
        ChatroomToolbarPresenterTest.tap(edit);
        String edited = main.getString(R.string.modify_user_group_success);
        ChatroomScreen.waitUntil(() -> ShadowToast.showedCustomToast(edited, ResourceIds.text));
        ShadowToast.reset();
    }

    /** The list's row after the one showing this text. */
    private static View rowAfter(androidx.recyclerview.widget.RecyclerView list, String text) {
        int at = 0;
        while (!ContactSearchFragmentTest.showsText(list.getChildAt(at), text)) {
            at++;
        }
        return list.getChildAt(at + 1);
    }

    /** My book's groups on the server that bear this name. */
    private java.util.List<java.util.Map<?, ?>> groupsOnTheServerNamed(String name) throws Exception {
        HttpStandIn.Reply reply = standIn.dispatchAs(me, "GET", "/contact/list", null);
        java.util.List<java.util.Map<?, ?>> named = new java.util.ArrayList<>();
        for (Object group : (java.util.List<?>) Json.parseObject(new String(reply.body, java.nio.charset.StandardCharsets.UTF_8)).get("groupList")) {
            if (name.equals(((java.util.Map<?, ?>) group).get("groupName"))) {
                named.add((java.util.Map<?, ?>) group);
            }
        }
        return named;
    }

    /** The contacts tab's favourites tab, touched, and its page. */
    private ContactListFragment favouritesTab(BottomNavigationMainActivity main) {
        ContactTabsFragment tabs = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), ContactTabsFragment.class);
        for (int i = 0; i < tabs.tabLayout.getTabCount(); i++) {
            if (main.getString(R.string.tab_contact_favorite).equals(String.valueOf(tabs.tabLayout.getTabAt(i).getText()))) {
                ChatroomToolbarPresenterTest.tap(tabs.tabLayout.getTabAt(i).view);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the pager slides to the page as the screen draws its frames
        View window = main.getWindow().getDecorView();
        for (int i = 0; i < 2; i++) {
            window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            if (page instanceof ContactListFragment && "favorite".equals(((ContactListFragment) page).contactValue)) {
                return (ContactListFragment) page;
            }
        }
        return null;
    }

    /**
     * A chat started from the menu of a legacy (PA) bot in my contacts (user type "P") asks for the bot's PA chat
     * room, not a one-to-one chat.
     */
    @Test
    @Config(application = GlobalApplication.class)
    public void theContactsTabStartsAPaBotsChatFromItsMenu() throws Exception {
        MessagingTestDatabase.openFresh(RuntimeEnvironment.getApplication());
        PolicyManager.getInstance().put(PreferenceKey.CONTACT_SYNC_TIME, 0L);
        Store.User bot = standIn.store.addUser("notice@example.com", "pw2");
        bot.name = "Notice Bot";
        bot.localName = "Notice Bot";
        bot.userType = "P";
        ContactListFragment2Test.addToBookOnServer(standIn, me, bot.id);
        ContactSearchFragmentTest.signIn(server, me);
        controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
        BottomNavigationMainActivity main = ContactSearchFragmentTest.contactsTab(controller);
        View list = main.findViewById(R.id.rv_all_employee_db);
        ContactListFragment2 contacts = androidx.fragment.app.FragmentManager.findFragment(list);
        assertTrue(ContactSearchFragmentTest.waitForText(contacts.recyclerView, "Notice Bot"));

        ContactListFragment2Test.chooseFromTheMenuOf(contacts, "Notice Bot", R.string.menu_start_a_chat);

        Fragment chat = main.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
        assertTrue(chat instanceof ChatroomFragment);
        // the room asked for, and the room it opens: a PA room stored with the bot in it
        CreateChatItem asked = chat.getArguments().getParcelable("create_chat_item");
        assertEquals(ChatroomType.PA_CHATROOM, asked.getChatType());
        ChatroomFragment room = (ChatroomFragment) chat;
        for (int i = 0; i < 100 && room.getChatroomEntity().getClientChatroomId() <= 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        long clientId = room.getChatroomEntity().getClientChatroomId();
        assertEquals(ChatroomType.PA_CHATROOM, ChatroomQueries.getChatType(main.getContentResolver(), clientId));
        assertTrue(java.util.Arrays.asList(ChatroomServiceImpl.getInstance().getMemberIds(clientId)).contains(String.valueOf(bot.id)));
    }

    /** Kim, in my book on the server, tapped on the main screen's contacts tab (her picture). */
    private ContactProfileFragment openProfileOfAColleague() throws Exception {
        return openProfileOf(kim());
    }

    /** A colleague on the server, by her e-mail and name. */
    private Store.User colleague(String email, String name) {
        Store.User colleague = standIn.store.addUser(email, "pw3");
        colleague.name = name;
        colleague.localName = name;
        return colleague;
    }

    /** Kim, a colleague on the server. */
    private Store.User kim() {
        Store.User colleague = standIn.store.addUser("kim@example.com", "pw2");
        colleague.name = "Kim Minji";
        colleague.localName = "Kim Minji";
        colleague.phone = "02-555-0100";
        colleague.fax = "02-555-0199";
        return colleague;
    }

    /** The colleague, in my book on the server, tapped on the main screen's contacts tab (her picture). */
    private ContactProfileFragment openProfileOf(Store.User colleague) throws Exception {
        BottomNavigationMainActivity main = contactsTabListing(colleague);
        View list = main.findViewById(R.id.rv_all_employee_db);
        View row = ContactListFragment2Test.rowShowing(list, "Kim Minji");
        while (row.findViewById(R.id.image1) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.image1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ContactProfileFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
    }

    /** The colleague made a bot, in my book on the server, and its picture tapped on the main screen's contacts tab (Kim listed too); the app's profile. */
    private AppBotWebViewFragment tapABotsPicture(Store.User bot) throws Exception {
        bot.userType = "B";
        ContactListFragment2Test.addToBookOnServer(standIn, me, bot.id);
        BottomNavigationMainActivity main = contactsTabListing(kim());
        View list = main.findViewById(R.id.rv_all_employee_db);
        assertTrue(ContactSearchFragmentTest.waitForText(list, bot.name));
        View row = ContactListFragment2Test.rowShowing(list, bot.name);
        while (row.findViewById(R.id.image1) == null) {
            row = (View) row.getParent();
        }
        ChatroomToolbarPresenterTest.tap(row.findViewById(R.id.image1));
        return (AppBotWebViewFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER");
    }

    /** The main screen's contacts tab, listing Kim, the colleague in my book on the server. */
    private BottomNavigationMainActivity contactsTabListing(Store.User colleague) throws Exception {
        // the database of a fresh install (earlier tests of the run may have left their versions)
        MessagingTestDatabase.openFresh(RuntimeEnvironment.getApplication());
        PolicyManager.getInstance().put(PreferenceKey.CONTACT_SYNC_TIME, 0L);
        ContactListFragment2Test.addToBookOnServer(standIn, me, colleague.id);
        ContactSearchFragmentTest.signIn(server, me);
        // the on-boarding guide, seen on an earlier start
        HtmlTextFormatter.markShown("OnBoardingMainFragment");
        controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
        BottomNavigationMainActivity main = ContactSearchFragmentTest.contactsTab(controller);
        assertTrue(ContactSearchFragmentTest.waitForText(main.findViewById(R.id.rv_all_employee_db), "Kim Minji"));
        return main;
    }
}
