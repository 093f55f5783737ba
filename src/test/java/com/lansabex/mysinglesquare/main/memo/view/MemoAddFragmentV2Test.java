package com.lansabex.mysinglesquare.main.memo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.mysinglesquare.main.activity.OuterIntentForMemoActivity;
import com.lansabex.mysinglesquare.memo.provider.MemoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.http.HttpStandIn;
import unnamed.CalendarCreateTask;
import unnamed.ChatroomScreen;
import unnamed.ChatroomToolbarPresenterTest;
import unnamed.ConfigKey;
import unnamed.DatabaseHelperProvider;
import unnamed.DavResponseParser;
import unnamed.GroupSyncTask;
import unnamed.ItemInfo;
import unnamed.MeetingInfo;
import unnamed.MemoContentRepository;
import unnamed.MemoEntry;
import unnamed.MemoFactory;
import unnamed.MemoSyncPresenter;
import unnamed.MemoUtils;
import unnamed.MessageBottomSheetDialog;
import unnamed.PolicyManager;
import unnamed.RepositoryProvider2;
import unnamed.SecurityPreferences2;

/**
 * A memo typed on the write screen and saved with its OK button goes up to the memo (CalDAV)
 * server into the group chosen on the screen, under its own file name, and comes back whole.
 * A new user's memo written from the memo list's create button goes up the same way into the
 * default group that the memo server gives the account, which the write screen's sync fetches with
 * the group that the user added, offered in the group picker too.
 * On a phone, a group picked by touch in the write screen's picker takes the memo, and the list's filter
 * bar, touched, keeps that group's memos alone.
 * A text shared from another app into a memo goes up the same way into the default group.
 * The memo server is the stand-in, named by the app's DAV setting (ConfigManager's DAV_PROD_URL).
 */
@RunWith(RobolectricTestRunner.class)
public class MemoAddFragmentV2Test {
    private static final String PROPFIND = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n <D:propfind xmlns:D=\"DAV:\"><D:prop><D:getcontenttype/><D:resourcetype/><D:getetag/></D:prop></D:propfind>\n";
    private static final String GROUP = "/dav/user%40example.com/G1-MMG%40KnoxPortal/";

    private HttpStandIn standIn;
    private String davUrl;
    private String savedDavUrl;
    private ActivityController<MemoActivity> controller;

    @Before
    public void setUp() throws Exception {
        standIn = new HttpStandIn();
        savedDavUrl = MemoUtils.davProdUrl;
        MemoUtils.davProdUrl = "http://127.0.0.1:" + standIn.start(0);
        davUrl = MemoUtils.davProdUrl;
        assertEquals("", RepositoryProvider2.getMemoRepository().sendAddRequest(davUrl + GROUP, "Notes", "Bearer t"));
        Robolectric.buildContentProvider(MemoProvider.class).create(MemoProvider.getAuthority());
        // the memo tables hold nothing of another test (the database helper outlives a test)
        SQLiteDatabase db = DatabaseHelperProvider.getHelper(ApplicationProvider.getApplicationContext()).getWritableDatabase();
        for (String table : new String[]{"MEMO", "MEMO_GROUP", "MEMO_FLAG"}) {
            db.delete(table, null, null);
        }
        ItemInfo group = new ItemInfo();
        group.setDisplayName("Notes");
        group.setKey(GROUP);
        group.setPosition(1);
        MemoContentRepository.getInstance().insertRecord(group);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        MemoUtils.davProdUrl = savedDavUrl;
        standIn.stop();
        SecurityPreferences2.clearInstance();
    }

    @Test
    public void aMemoSavedOnTheWriteScreenIsUploadedIntoItsGroup() throws Exception {
        Intent open = new Intent(ApplicationProvider.getApplicationContext(), MemoActivity.class);
        open.putExtra("memo_title", "Trip list");
        open.putExtra("memo_body", "tickets\npassport");
        controller = Robolectric.buildActivity(MemoActivity.class, open).setup();
        MemoActivity activity = controller.get();
        idle(1000);
        MemoAddFragmentV2 screen = (MemoAddFragmentV2) activity.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
        assertNotNull(screen);
        groupShown(screen);

        screen.saveButton.performClick();

        MemoEntry back = storedInGroup(GROUP, screen.getMemo());
        assertEquals("Trip list", back.getTitle());
        assertEquals("tickets\npassport", MemoUtils.decodeBodyText(back.getBody()));
    }

    /**
     * On a phone, a back press within 3 s of a new memo's Save is held off by the Save's own debounce, and the write
     * screen stays; the user then leaving the app stops it without a crash, and the memo stays on the server.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void leavingTheAppAfterABackRightAfterAMemosSaveKeepsTheMemo() throws Exception {
        Intent open = new Intent(ApplicationProvider.getApplicationContext(), MemoActivity.class);
        open.putExtra("memo_title", "Trip list");
        open.putExtra("memo_body", "tickets\npassport");
        controller = Robolectric.buildActivity(MemoActivity.class, open).setup();
        idle(1000);
        MemoAddFragmentV2 screen = (MemoAddFragmentV2) controller.get().getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
        groupShown(screen);
        assertEquals("Save", screen.saveButton.getText().toString());
        unnamed.ChatroomToolbarPresenterTest.tap(screen.saveButton);
        // the save's answer: the screen shows the memo's time
        for (long until = System.currentTimeMillis() + 2500; screen.timeText.length() == 0 && System.currentTimeMillis() < until; ) {
            idle(50);
        }
        controller.get().onBackPressed();
        idle(100);
        assertTrue("the write screen stays", screen.isResumed());
        Thread.sleep(3000);
        controller.pause().stop();
        assertEquals("Trip list", storedInGroup(GROUP, screen.getMemo()).getTitle());
    }

    /** On a phone, a memo of 20 lines is saved by a touch on Save, in the toolbar above the body. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aMemoOfTwentyLinesIsSavedByATouchOnSave() throws Exception {
        Intent open = new Intent(ApplicationProvider.getApplicationContext(), MemoActivity.class);
        open.putExtra("memo_title", "Trip list");
        String body = "tickets\npassport" + "\nsocks".repeat(18);
        open.putExtra("memo_body", body);
        controller = Robolectric.buildActivity(MemoActivity.class, open).setup();
        idle(1000);
        MemoAddFragmentV2 screen = (MemoAddFragmentV2) controller.get().getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
        groupShown(screen);
        assertTrue("Save on screen", ChatroomToolbarPresenterTest.onScreen(screen.saveButton, screen.saveButton.getRootView()));
        tap(screen.saveButton);
        assertEquals(body, MemoUtils.decodeBodyText(storedInGroup(GROUP, screen.getMemo()).getBody()));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aNewUsersMemoWrittenFromTheListsCreateButtonIsUploadedIntoTheDefaultGroup() throws Exception {
        // a new user: this device holds no memo group, the memo server has not yet listed the account
        DatabaseHelperProvider.getHelper(ApplicationProvider.getApplicationContext()).getWritableDatabase().delete("MEMO_GROUP", null, null);
        SecurityPreferences2.getInstance().put(ConfigKey.EMAIL_ID, "new@example.com");
        GroupSyncTask.lastRunTime = 0; // no sync of an earlier test holds this one off
        // a group that the user added on another device, with the request of the app's group add (no isdefault)
        assertEquals("", RepositoryProvider2.getMemoRepository().sendAddRequest(
                davUrl + "/pimsdav/memo/new%40example.com/memos/T1-MMG%40KnoxPortal", "Trips", "Bearer t"));
        controller = Robolectric.buildActivity(MemoActivity.class).setup();
        MemoActivity activity = controller.get();
        activity.findViewById(com.lansabex.squaremessenger.R.id.create_memo).performClick();
        idle(200);
        MemoAddFragmentV2 screen = (MemoAddFragmentV2) activity.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
        assertNotNull(screen);
        // on a phone the write screen covers the list: the list doesn't show through it
        assertTrue("the write screen is opaque", screen.getView().getBackground() != null
                && screen.getView().getBackground().getOpacity() == PixelFormat.OPAQUE);
        // the write screen's sync brings the account's default group and its flags (the first one's colour, color01)
        int firstFlagsIcon = com.lansabex.squaremessenger.R.drawable.ico_category_03;
        for (long until = System.currentTimeMillis() + 20000; (!"Memo".contentEquals(screen.groupText.getText())
                || shadowOf(screen.flagView.getBackground()).getCreatedFromResId() != firstFlagsIcon) && System.currentTimeMillis() < until; ) {
            idle(100);
        }
        assertEquals("Memo", screen.groupText.getText().toString());
        assertEquals(firstFlagsIcon, shadowOf(screen.flagView.getBackground()).getCreatedFromResId());
        // the group picker offers the user's group beside the default one
        screen.spinnerLayout.performClick();
        idle(100);
        MessageBottomSheetDialog picker = (MessageBottomSheetDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(activity.getString(com.lansabex.squaremessenger.R.string.select_a_group));
        RecyclerView rows = (RecyclerView) ((ViewGroup) picker.getDialog().getWindow().getDecorView().findViewWithTag("body")).getChildAt(0);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 480, 2000);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            offered.add(String.valueOf(((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(0)).getText()));
        }
        assertEquals(Arrays.asList("Memo", "Trips"), offered);
        picker.dismiss();
        screen.titleEdit.setText("Call back");
        screen.bodyEdit.setText("the plumber");

        screen.saveButton.performClick();

        MemoEntry back = storedInGroup("/pimsdav/memo/new%40example.com/memos/default-MMG%40MySingleServer/", screen.getMemo());
        assertEquals("Call back", back.getTitle());
        assertEquals("the plumber", MemoUtils.decodeBodyText(back.getBody()));
    }

    /**
     * On a phone, by touches: the write screen's group picker puts a new memo into the user's group
     * Trips, the back that leaves it saves it there, and the list's filter bar keeps that group's
     * memo alone, not those of the default group Inbox. The group screen covers the list. The list's memo limit
     * notice stands below its toolbar and search box.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aMemoSavedIntoAGroupPickedByTouchIsListedUnderThatGroupsFilter() throws Exception {
        // a new user whose memo server holds the default group Inbox with two memos (the list of three runs past
        // the screen), and the group Trips
        DatabaseHelperProvider.getHelper(ApplicationProvider.getApplicationContext()).getWritableDatabase().delete("MEMO_GROUP", null, null);
        SecurityPreferences2.getInstance().put(ConfigKey.EMAIL_ID, "new@example.com");
        GroupSyncTask.lastRunTime = 0;
        String inbox = "/pimsdav/memo/new%40example.com/memos/G3-MMG%40KnoxPortal/";
        String trips = "/pimsdav/memo/new%40example.com/memos/T1-MMG%40KnoxPortal/";
        assertEquals("", new CalendarCreateTask().execute(davUrl + inbox, "", "G3", "Inbox", "Bearer t", "TRUE").get());
        for (String title : new String[]{"Call back", "Pay rent"}) {
            MemoEntry memo = MemoListFragmentTest.written(title, "today", inbox);
            assertEquals(0, MemoUtils.classifyMouError(MemoContentRepository.getInstance().findStringByKeys(
                    davUrl + inbox + memo.getUrl(), new MemoSyncPresenter(null).buildIcalString(memo), "Bearer t")));
        }
        assertEquals("", RepositoryProvider2.getMemoRepository().sendAddRequest(davUrl + trips, "Trips", "Bearer t"));
        controller = Robolectric.buildActivity(MemoActivity.class).setup();
        MemoActivity activity = controller.get();
        MemoListFragment list = (MemoListFragment) activity.getSupportFragmentManager().findFragmentByTag("AbstractSplitActivity");
        // the memo limit notice shows below the toolbar and the search box, not over the toolbar, whose create button
        // a finger reaches
        View notice = list.binding.contentBinding.getRoot();
        int[] noticeAt = new int[2], searchAt = new int[2];
        notice.getLocationInWindow(noticeAt);
        list.binding.searchBox.getLocationInWindow(searchAt);
        assertTrue(ChatroomToolbarPresenterTest.onScreen(notice, activity.getWindow().getDecorView())
                && noticeAt[1] >= searchAt[1] + list.binding.searchBox.getHeight());
        int[] backAt = new int[2], createAt = new int[2];
        activity.findViewById(com.lansabex.squaremessenger.R.id.back_icon).getLocationInWindow(backAt);
        activity.findViewById(com.lansabex.squaremessenger.R.id.create_memo).getLocationInWindow(createAt);
        assertEquals("back and create in the toolbar's one row", backAt[1], createAt[1]);
        tap(activity.findViewById(com.lansabex.squaremessenger.R.id.create_memo));
        idle(200);
        MemoAddFragmentV2 screen = (MemoAddFragmentV2) activity.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
        for (long until = System.currentTimeMillis() + 20000; !"Inbox".contentEquals(screen.groupText.getText()) && System.currentTimeMillis() < until; ) {
            idle(100);
        }
        screen.titleEdit.setText("Passport");

        tap(screen.spinnerLayout);
        tap(sheetRow(activity.getSupportFragmentManager(), activity.getString(com.lansabex.squaremessenger.R.string.select_a_group), "Trips"));
        assertEquals("Trips", screen.groupText.getText().toString());
        tap(screen.backButton);
        assertEquals("Passport", storedInGroup(trips, screen.getMemo()).getTitle());

        for (long until = System.currentTimeMillis() + 10000; list.adapter.getItemCount() != 3 && System.currentTimeMillis() < until; ) {
            idle(100);
        }
        assertEquals(3, list.adapter.getItemCount());
        tap(list.binding.container);
        tap(sheetRow(list.getChildFragmentManager(), list.getString(com.lansabex.squaremessenger.R.string.memo_filter), "Trips"));
        idle(100);
        assertEquals(1, list.adapter.getItemCount());
        View row = list.binding.recyclerView.getChildAt(0);
        assertTrue(ChatroomToolbarPresenterTest.onScreen(row, activity.getWindow().getDecorView()));
        assertEquals("Passport", ((TextView) row.findViewById(com.lansabex.squaremessenger.R.id.text_title)).getText().toString());

        // the group screen covers the list: the list doesn't show through it
        tap(list.getView().findViewById(com.lansabex.squaremessenger.R.id.manage_group));
        idle(200);
        View groups = activity.getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER").getView();
        assertTrue("the group screen is opaque", groups.getBackground() != null
                && groups.getBackground().getOpacity() == PixelFormat.OPAQUE);
    }

    /**
     * On a phone of a new install (no memo group ever synced), a chat text sent to the memo (the chat's share sheet
     * opens the write screen with the text as its body) shows the account's default group, and one touch on Save puts
     * the memo there on the memo server.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aChatTextSentToTheMemoOnANewInstallIsSavedByOneTouch() throws Exception {
        DatabaseHelperProvider.getHelper(ApplicationProvider.getApplicationContext()).getWritableDatabase().delete("MEMO_GROUP", null, null);
        SecurityPreferences2.getInstance().put(ConfigKey.EMAIL_ID, "new@example.com");
        GroupSyncTask.lastRunTime = 0;
        // the chat's share sheet row: the write screen opened with the chat's text
        android.app.Activity chat = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        MemoActivity.startWithBody(chat, "lunch at noon");
        controller = Robolectric.buildActivity(MemoActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
        MemoAddFragmentV2 screen = (MemoAddFragmentV2) controller.get().getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
        ChatroomScreen.waitUntil(() -> "Memo".contentEquals(screen.groupText.getText()) && screen.saveButton.isEnabled());
        assertEquals("Memo", screen.groupText.getText().toString());

        tap(screen.saveButton);

        MemoEntry back = storedInGroup("/pimsdav/memo/new%40example.com/memos/default-MMG%40MySingleServer/", screen.getMemo());
        assertEquals("lunch at noon", MemoUtils.decodeBodyText(back.getBody()));
    }

    /** A finger's tap on the view, through its window, and the app's answer to it. */
    private static void tap(View view) throws InterruptedException {
        ChatroomToolbarPresenterTest.tap(view);
        idle(100);
    }

    /** The row with the label on the sheet shown under the title. */
    public static View sheetRow(androidx.fragment.app.FragmentManager fragments, String title, String label) {
        MessageBottomSheetDialog sheet = (MessageBottomSheetDialog) fragments.findFragmentByTag(title);
        assertNotNull("no sheet " + title, sheet);
        RecyclerView rows = (RecyclerView) ((ViewGroup) sheet.getDialog().getWindow().getDecorView().findViewWithTag("body")).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            if (label.contentEquals(((TextView) row.getChildAt(row.getChildCount() - 1)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + label + " on " + title);
    }

    /** What registration left: the device and user ids, the login id. */
    private static void registered() {
        SecurityPreferences2.getInstance().put(ConfigKey.DEVICE_ID, 77L);
        SecurityPreferences2.getInstance().put(ConfigKey.USER_ID, 88L);
        SecurityPreferences2.getInstance().put(ConfigKey.EMAIL_ID, "user@example.com");
        PolicyManager.getInstance().putValue(ConfigKey.LOCK_FORCE_SETTING, true);
    }

    @Test
    public void aTextSharedFromAnotherAppGoesUpIntoTheDefaultGroup() throws Exception {
        registered();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Call the bank\nabout the card");
        // the other app's share sheet lists the memo target among the app's
        ActivityInfo target = null;
        for (ResolveInfo found : ApplicationProvider.getApplicationContext().getPackageManager().queryIntentActivities(share, 0)) {
            if (found.activityInfo.name.equals(OuterIntentForMemoActivity.class.getName())) {
                target = found.activityInfo;
            }
        }
        assertNotNull(target);
        share.setClassName(target.packageName, target.name);
        OuterIntentForMemoActivity activity = Robolectric.buildActivity(OuterIntentForMemoActivity.class, share).setup().get();

        MemoEntry back = storedInGroup(GROUP, activity.memo);
        assertEquals("Call the bank", back.getTitle());
        assertEquals("Call the bank\nabout the card", MemoUtils.decodeBodyText(back.getBody()));
    }

    /** A plain-text share with an empty text is refused: the share screen closes and no memo is made to go up. */
    @Test
    public void anEmptyTextSharedFromAnotherAppIsRefusedAndNoMemoGoesUp() throws Exception {
        registered();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "");
        share.setClass(ApplicationProvider.getApplicationContext(), OuterIntentForMemoActivity.class);
        OuterIntentForMemoActivity activity = Robolectric.buildActivity(OuterIntentForMemoActivity.class, share).setup().get();
        idle(200);

        assertTrue(activity.isFinishing());
        assertNull(activity.memo);
    }

    /** The write screen shows its group and enables Save once the groups are loaded off the main thread, as a user sees it before touching Save. */
    private static void groupShown(MemoAddFragmentV2 screen) throws InterruptedException {
        ChatroomScreen.waitUntil(() -> screen.saveButton.isEnabled());
        assertEquals("Notes", screen.groupText.getText().toString());
    }

    /** The memo as the memo server holds it in the group, under the memo's own file name. */
    private MemoEntry storedInGroup(String group, MemoEntry memo) throws Exception {
        MeetingInfo stored = null;
        long deadline = System.currentTimeMillis() + 20000;
        while (stored == null && System.currentTimeMillis() < deadline) {
            idle(200);
            List<MeetingInfo> items = new DavResponseParser(MemoContentRepository.getInstance()
                    .findValueByKeys(davUrl + group, PROPFIND, "Bearer t")).getItems();
            for (MeetingInfo item : items) {
                if (!item.getHref().endsWith("/")) {
                    stored = item;
                }
            }
        }
        assertNotNull(stored);
        assertTrue(stored.getHref(), stored.getHref().replace("%40", "@").endsWith("/" + memo.getUid()));
        String multiget = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + " <C:calendar-multiget xmlns:D=\"DAV:\" xmlns:C=\"urn:ietf:params:xml:ns:caldav\">\n"
                + " <D:prop>\n <D:getetag/><C:calendar-data/>\n </D:prop>\n<D:href>" + stored.getHref() + "</D:href>\n </C:calendar-multiget>";
        MeetingInfo item = new DavResponseParser(MemoContentRepository.getInstance()
                .findChatroomId(davUrl + group, multiget, "Bearer t")).getItems().get(0);
        return MemoFactory.parseCalendar(item.getCalendarData(), item.getHref(), item.getEtag());
    }

    private static void idle(long millis) throws InterruptedException {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        Thread.sleep(50);
    }
}
