/*
 * Robolectric tests of MemoListFragment as MemoActivity shows it, run against memo tables emptied
 * before each test and a local HTTP server that MemoUtils.davProdUrl is pointed at. setUp stores
 * two groups, two flags and two memos through the shared MemoContentRepository, then pushes a
 * third memo to group Home on the server and stores it as parsed from the server's multiget reply.
 * Each test opens the activity with openList, drives the search box, filter rows or menus, and
 * uses waitFor to poll the adapter's count while idling the main looper. tearDown destroys the
 * last activity, restores davProdUrl, stops the server and clears SecurityPreferences2, so no
 * state carries into the next test.
 */
package com.lansabex.mysinglesquare.main.memo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;
import com.lansabex.mysinglesquare.memo.provider.MemoProvider;
import com.lansabex.squaremessenger.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import standin.http.HttpStandIn;
import unnamed.CalendarCreateTask;
import unnamed.CategoryItem;
import unnamed.ChatroomField;
import unnamed.ChatroomQueries;
import unnamed.ChatroomScreen;
import unnamed.ConfigKey;
import unnamed.DatabaseHelperProvider;
import unnamed.DavResponseParser;
import unnamed.ForwardBottomSheetFragment;
import unnamed.ItemInfo;
import unnamed.MeetingInfo;
import unnamed.MemoColumn;
import unnamed.MemoContentRepository;
import unnamed.MemoEntry;
import unnamed.MemoFactory;
import unnamed.MemoSyncPresenter;
import unnamed.MemoUtils;
import unnamed.MessageBottomSheetDialog;
import unnamed.RepositoryProvider2;
import unnamed.SecurityPreferences2;
import unnamed.UserProfileField;
import unnamed.UserTable;

/**
 * The memo list (MemoActivity's first pane) over the memos stored on this device: one saved from
 * the write screen into group "Work" with the flag "travel" picked for it, one that the sync fetched
 * from group "Home" on the memo server (the stand-in) with the flag "bills", one more in "Work". A keyword finds the memos whose text holds it; the filter
 * sheet's group and flag rows keep the memos of that group or with that flag. A memo deleted from
 * the list (its menu's delete, confirmed) is gone from its group on the memo server and from the list.
 * Each row shows the memo's title and its body as written, and the icon of its flag's colour; a word
 * of a title finds that memo. A memo forwarded from its long-press menu reaches a colleague's
 * one-to-one room on the message server.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoListFragmentTest {
    /**
     * Group keys: each is stored as a group's key and as its memos' group id, and appended to the
     * server base URL to address that group on the server; only HOME (and the inbox built in one
     * test) is created there.
     */
    private static final String WORK = "/pimsdav/memo/user%40example.com/memos/G1-MMG%40KnoxPortal/";
    private static final String HOME = "/pimsdav/memo/user%40example.com/memos/G2-MMG%40KnoxPortal/";

    /**
     * Sent as the authorization value on every request to the server.
     */
    private static final String TOKEN = "Bearer t";
    /**
     * Body that lists a collection with the content type, resource type and etag of each entry;
     * used after a delete to see what the group still holds.
     */
    private static final String PROPFIND = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n <D:propfind xmlns:D=\"DAV:\"><D:prop><D:getcontenttype/><D:resourcetype/><D:getetag/></D:prop></D:propfind>\n";

    /**
     * A shared instance whose data lives in the memo tables, which is why setUp clears them.
     */
    private final MemoContentRepository store = MemoContentRepository.getInstance();
    private final HttpStandIn standIn = new HttpStandIn();
    /**
     * Base URL of the local server, built from the port it reports once started.
     */
    private String server;
    /**
     * Value of the static MemoUtils.davProdUrl before setUp redirects it; tearDown puts it back so
     * no later test keeps the local URL.
     */
    private String savedDavUrl;
    /**
     * Controller of the activity that openList opened last; openList overwrites it and tearDown
     * destroys it.
     */
    private ActivityController<MemoActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Creating the provider under its authority lets the resolver inserts below reach
        // MemoProvider.
        Robolectric.buildContentProvider(MemoProvider.class).create(MemoProvider.getAuthority());
        // the memo tables hold nothing of another test (the database helper outlives a test)
        SQLiteDatabase db = DatabaseHelperProvider.getHelper(ApplicationProvider.getApplicationContext()).getWritableDatabase();
        for (String table : new String[]{"MEMO", "MEMO_GROUP", "MEMO_FLAG"}) {
            db.delete(table, null, null);
        }
        // the groups and flags as the sync stores them
        store.insertRecord(group("Work", WORK));
        store.insertRecord(group("Home", HOME));
        // Flag ids, names and orders here match the flag fields set on the memos below, e.g.
        // "color02"/"travel"/2 for the trip memo.
        store.updateEntry(new CategoryItem("color02", "travel", 2));
        store.updateEntry(new CategoryItem("color05", "bills", 5));

        // saved on the write screen, "travel" picked in its flag picker
        MemoEntry trip = written("Trip list", "tickets, passport", WORK);
        // Only this memo gets the flag1 fields; the fetched memo's flag comes back through the
        // server's calendar data instead.
        trip.setFlag1Id("color02");
        trip.setFlag1Name("travel");
        trip.setFlagNames("travel");
        trip.setFlagIds("color02");
        trip.setFlagOrders("2");
        // existsByFilter is the call that stores each memo here; after setUp the list shows three
        // memos.
        store.existsByFilter(trip);
        store.existsByFilter(written("Groceries", "milk, bread", WORK));

        // written elsewhere into group Home on the memo server, fetched by the sync's multiget
        MemoEntry renewal = written("Renewal", "passport photo", HOME);
        renewal.setFlagNames("bills");
        renewal.setFlagIds("color05");
        renewal.setFlagOrders("5");
        // start(0) returns the port it bound, which becomes part of the base URL.
        server = "http://127.0.0.1:" + standIn.start(0);
        savedDavUrl = MemoUtils.davProdUrl;
        // From here on, code that builds server URLs from MemoUtils.davProdUrl reaches the local
        // server.
        MemoUtils.davProdUrl = server;
        // Creates group Home on the server; an empty reply is taken as success.
        assertEquals("", RepositoryProvider2.getMemoRepository().sendAddRequest(server + HOME, "Home", TOKEN));
        // Uploads the memo's iCalendar text, built by MemoSyncPresenter, to the group's URL plus
        // the memo's URL; the reply is kept as the assertion message so a failure shows it.
        String put = store.findStringByKeys(server + HOME + renewal.getUrl(), new MemoSyncPresenter(null).buildIcalString(renewal), TOKEN);
        // A classifyMouError result of 0 is treated as an accepted upload.
        assertEquals(put, 0, MemoUtils.classifyMouError(put));
        // Multiget body naming the one memo's href, with "@" written as "%40" to match how the
        // group paths encode it.
        String multiget = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + " <C:calendar-multiget xmlns:D=\"DAV:\" xmlns:C=\"urn:ietf:params:xml:ns:caldav\">\n"
                + " <D:prop>\n <D:getetag/><C:calendar-data/>\n </D:prop>\n<D:href>" + HOME + renewal.getUrl().replace("@", "%40")
                + "</D:href>\n </C:calendar-multiget>";
        // The reply is parsed and its first item's calendar data, href and etag become a memo
        // through MemoFactory.parseCalendar, stored the same way as the other two.
        MeetingInfo fetched = new DavResponseParser(store.findChatroomId(server + HOME, multiget, TOKEN)).getItems().get(0);
        store.existsByFilter(MemoFactory.parseCalendar(fetched.getCalendarData(), fetched.getHref(), fetched.getEtag()));
    }

    @After
    public void tearDown() {
        // Null when a test never opened the list, or when the forward test already destroyed and
        // cleared it.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        MemoUtils.davProdUrl = savedDavUrl;
        standIn.stop();
        // Clears the singleton so an address put into it by one test is gone in the next.
        SecurityPreferences2.clearInstance();
    }

    @Test
    public void memosAreFoundByKeywordAndFilteredByGroupAndByFlag() throws Exception {
        MemoListFragment list = openList();
        waitFor(list, 3);

        // "passport" is in the trip memo's body and the renewal memo's body, so two rows remain.
        list.binding.searchBox.setText("passport");
        waitFor(list, 2);

        // Only the renewal memo is in Home; the label shows the filter's name and its count.
        list.applySelectedFilter(filter(list, "Home"));
        assertEquals(1, list.adapter.getItemCount());
        assertEquals("Home (1)", list.binding.emptyText.getText().toString());
        // the row shows the icon of the flag's colour that came back from the server
        assertEquals(R.drawable.ico_category_07, firstRowIcon(list));

        list.applySelectedFilter(filter(list, "travel"));
        assertEquals(1, list.adapter.getItemCount());
        assertEquals("travel (1)", list.binding.emptyText.getText().toString());
        assertEquals(R.drawable.ico_category_04, firstRowIcon(list));

        // The expected two are both Work memos, Groceries included, although its text lacks the
        // keyword typed earlier.
        list.applySelectedFilter(filter(list, "Work"));
        assertEquals(2, list.adapter.getItemCount());
    }

    @Test
    public void theRowsShowEachMemosTitleAndBodyAndATitleFindsItsMemo() throws Exception {
        MemoListFragment list = openList();
        waitFor(list, 3);
        // the empty-state view is not drawn over the list
        assertFalse(list.binding.subtitleText.isShown());

        // The lower-case keyword still finds "Groceries", so the search is expected to ignore
        // case.
        list.binding.searchBox.setText("groceries");
        waitFor(list, 1);
        // A RecyclerView creates no child views until measured and laid out; the width is exact
        // and the height is capped at 1280.
        list.binding.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.binding.recyclerView.layout(0, 0, 720, list.binding.recyclerView.getMeasuredHeight());
        View row = list.binding.recyclerView.getChildAt(0);
        assertEquals("Groceries", ((TextView) row.findViewById(R.id.text_title)).getText().toString());
        // The body was stored through MemoUtils.encodeBodyText, yet the row must show the text as
        // written.
        assertEquals("milk, bread", ((TextView) row.findViewById(R.id.text_body)).getText().toString());
    }

    @Test
    public void theSearchBoxsClearButtonListsEveryMemoAgain() throws Exception {
        MemoListFragment list = openList();
        waitFor(list, 3);
        list.binding.searchBox.setText("groceries");
        waitFor(list, 1);

        // The clear button, not setText(""), empties the box, and the full list of three must come
        // back.
        list.binding.searchBox.clearButton.performClick();
        waitFor(list, 3);
        assertFalse(list.binding.subtitleText.isShown());
    }

    @Test
    public void aKeywordWithAPercentSignThatFindsNothingIsNamedOnTheEmptyList() throws Exception {
        MemoListFragment list = openList();
        waitFor(list, 3);

        // No memo holds "50", so the list empties and the subtitle must name the keyword, percent
        // sign included.
        list.binding.searchBox.setText("50%");
        waitFor(list, 0);
        // An extra 100 ms of idling after the count hits zero lets the empty-state view update
        // before it is checked.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(list.binding.subtitleText.isShown());
        assertEquals(list.getString(R.string.no_search_result_for, "50%"), list.binding.subtitleText.getText().toString());
    }

    @Test
    public void aMemoDeletedFromTheListLeavesTheServerAndTheList() throws Exception {
        MemoListFragment list = openList();
        waitFor(list, 3);
        MemoEntry renewal = null;
        // The memo is taken from the fragment's own list, so the delete gets the instance the list
        // holds.
        for (MemoEntry memo : list.allMemos) {
            if ("Renewal".equals(memo.getTitle())) {
                renewal = memo;
            }
        }
        assertNotNull(renewal);

        // Opens the confirmation sheet; it is looked up among the host activity's fragments, and
        // the last match found is kept.
        list.confirmDeleteMemo(renewal);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        MessageBottomSheetDialog confirm = null;
        for (Fragment f : list.getHostActivity().getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageBottomSheetDialog) {
                confirm = (MessageBottomSheetDialog) f;
            }
        }
        assertNotNull(confirm);
        // Calls the sheet's positive listener directly, as a tap on its confirm button would.
        confirm.checkButton.listener.onClick(confirm.getDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(list, 2);

        // the group stays on the server, without the memo
        List<MeetingInfo> listing = new DavResponseParser(store.findValueByKeys(server + HOME, PROPFIND, TOKEN)).getItems();
        assertEquals(1, listing.size());
        assertEquals(HOME, listing.get(0).getHref());
    }

    @Test
    public void aMemoStoredByAnotherAppWithoutATimestampIsListed() throws Exception {
        // Only title and body are given, so the row has no timestamp columns set; with setUp's
        // three memos the list shows four.
        ContentValues memo = new ContentValues();
        memo.put(MemoColumn.MEMO_TITLE.getValue(), "Parking");
        memo.put(MemoColumn.MEMO_BODY.getValue(), "level 3");
        ApplicationProvider.getApplicationContext().getContentResolver()
                .insert(Uri.parse("content://" + MemoProvider.getAuthority() + "/MEMO"), memo);

        MemoListFragment list = openList();
        waitFor(list, 4);
        list.binding.searchBox.setText("parking");
        waitFor(list, 1);
        assertEquals("Parking", firstRowTitle(list));
    }

    @Test
    public void aMemoOnTheServerComesDownWithTheWriteScreensSyncAndIsListed() throws Exception {
        // this device holds no memo yet; the memo server holds the account's default group (made by
        // the memo portal) with a memo written elsewhere, beside group Home with its memo
        SQLiteDatabase db = DatabaseHelperProvider.getHelper(ApplicationProvider.getApplicationContext()).getWritableDatabase();
        for (String table : new String[]{"MEMO", "MEMO_GROUP"}) {
            db.delete(table, null, null);
        }
        // An account address is stored for code that reads ConfigKey.EMAIL_ID; tearDown clears it.
        SecurityPreferences2.getInstance().put(ConfigKey.EMAIL_ID, "user@example.com");
        String inbox = "/pimsdav/memo/user%40example.com/memos/G3-MMG%40KnoxPortal/";
        // Creates group G3 named Inbox on the server; get() blocks until the task ends, and an
        // empty result is taken as success.
        assertEquals("", new CalendarCreateTask().execute(server + inbox, "", "G3", "Inbox", TOKEN, "TRUE").get());
        MemoEntry call = written("Call back", "the plumber", inbox);
        assertEquals(0, MemoUtils.classifyMouError(store.findStringByKeys(server + inbox + call.getUrl(), new MemoSyncPresenter(null).buildIcalString(call), TOKEN)));

        MemoListFragment list = openList();
        // With MEMO and MEMO_GROUP emptied the list starts with nothing.
        waitFor(list, 0);
        // Opening the write screen is what starts the sync; the screen is found under the tag
        // "TAG_RIGHT_CONTAINER".
        list.getView().findViewById(R.id.create_memo).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        MemoAddFragmentV2 screen = (MemoAddFragmentV2) controller.get().getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
        assertNotNull(screen);
        long deadline = System.currentTimeMillis() + 20000;
        // Polls up to 20 seconds until the group field shows "Inbox", meaning the groups have come
        // down from the server.
        while (!"Inbox".contentEquals(screen.groupText.getText()) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("Inbox", screen.groupText.getText().toString());
        // Closing and reopening the activity makes the list load afresh; the two memos on the
        // server, Call back and Renewal, are then listed.
        controller.pause().stop().destroy();

        list = openList();
        waitFor(list, 2);
        list.binding.searchBox.setText("call");
        waitFor(list, 1);
        assertEquals("Call back", firstRowTitle(list));
    }

    /**
     * A memo forwarded from its long-press menu to the one-to-one room with Kim (stored as the contact
     * sync stores a colleague: sealed, with her address) goes to her through the message server; the
     * forward sheet's row shows her name alone.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aMemoForwardedToAColleaguesRoomReachesHer() throws Exception {
        // Started before the try so the finally block can always stop it.
        ChatroomScreen chat = ChatroomScreen.start("");
        try {
            ContentResolver resolver = ApplicationProvider.getApplicationContext().getContentResolver();
            // Inserts a user row for the local user and for the colleague, each with an address
            // built from its id.
            for (long id : new long[]{chat.me.id, ChatroomScreen.KIM}) {
                ContentValues user = ChatroomScreen.user(id, id == ChatroomScreen.KIM ? "Kim" : "Me");
                user.put(UserProfileField.EMAIL.getValue(), "user" + id + "@example.com");
                resolver.insert(UserTable.getContentUri(), user);
            }
            long kimsRoom;
            // The one-to-one room with ChatroomScreen.KIM; its client-side id is what
            // lastTextToKim later maps to the server's room.
            try (Cursor room = ChatroomQueries.queryMemberCursor(resolver, ChatroomType.ONETOONE, ChatroomScreen.KIM, 0L, System.currentTimeMillis())) {
                assertTrue(room.moveToFirst());
                kimsRoom = room.getLong(room.getColumnIndexOrThrow(ChatroomField.CLIENT_CHATROOM_ID.getValue()));
            }
            MemoListFragment list = openList();
            waitFor(list, 3);
            list.binding.searchBox.setText("groceries");
            waitFor(list, 1);

            // a long press on the memo, and Forward in its menu
            firstRow(list).performLongClick();
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            MessageBottomSheetDialog menu = (MessageBottomSheetDialog) list.getChildFragmentManager().findFragmentByTag(list.getString(R.string.tab_memo));
            // The menu's list is the first child of the view tagged "body" in the dialog's window;
            // it is laid out so its rows exist before they are searched.
            RecyclerView items = (RecyclerView) ((ViewGroup) menu.getDialog().getWindow().getDecorView().findViewWithTag("body")).getChildAt(0);
            items.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            items.layout(0, 0, 720, items.getMeasuredHeight());
            // Clicks each row whose shown texts include the forward label.
            for (int i = 0; i < items.getChildCount(); i++) {
                if (shownTexts(items.getChildAt(i)).contains(list.getString(R.string.chatview_menu_forward))) {
                    items.getChildAt(i).performClick();
                }
            }
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            // the forward sheet lists Kim's room under her name; a tap picks it, and the sheet's send
            ForwardBottomSheetFragment sheet = (ForwardBottomSheetFragment) list.getChildFragmentManager().findFragmentByTag("BottomSheetForwardFragment");
            // The room list sits in the first child fragment of the forward sheet.
            RecyclerView rooms = sheet.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.bottom_sheet_forward_list);
            // Waits until exactly one room is listed.
            ChatroomScreen.waitUntil(() -> rooms.getAdapter().getItemCount() == 1);
            View row = rooms.findViewHolderForAdapterPosition(0).itemView;
            // The row must show the name alone, with no address or other text beside it.
            assertEquals(Collections.singletonList("Kim"), shownTexts(row));
            row.performClick();
            ChatroomScreen.idle();
            // The sheet's positive button sends the memo to the picked room.
            sheet.positiveButton.performClick();

            // The text sent ends with the title in brackets, a line break and the body.
            ChatroomScreen.waitUntil(() -> lastTextToKim(chat, resolver, kimsRoom) != null);
            assertTrue(lastTextToKim(chat, resolver, kimsRoom), lastTextToKim(chat, resolver, kimsRoom).endsWith("[Groceries]\nmilk, bread"));
        } finally {
            // the memo screen closes before the chat's stand-ins and database
            if (controller != null) {
                controller.pause().stop().destroy();
                // Cleared so tearDown does not destroy the same activity a second time.
                controller = null;
            }
            chat.stop();
        }
    }

    /** My last text in Kim's room on the message server, once the room is there. */
    private static String lastTextToKim(ChatroomScreen chat, ContentResolver resolver, long kimsRoom) {
        // A server room id of zero or less means the server has no room for it yet; returning null
        // then keeps waitUntil polling.
        long serverRoom = ChatroomQueries.getServerChatRoomId(resolver, kimsRoom);
        return serverRoom > 0 ? chat.server.lastText(serverRoom, chat.me.id, SSMGPB.MsgType.TEXT_VALUE) : null;
    }

    /** The texts that the view shows (its visible, non-empty text views), in order. */
    private static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A TextView counts only if it is itself visible and non-empty; a ViewGroup's own
        // visibility is not checked, so visible children of a hidden group are still collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static String firstRowTitle(MemoListFragment list) {
        return ((TextView) firstRow(list).findViewById(R.id.text_title)).getText().toString();
    }

    /** The flag icon that the first row shows. */
    private static int firstRowIcon(MemoListFragment list) {
        // The shadow reports the resource id the drawable was created from, which the tests
        // compare with R.drawable ids.
        return shadowOf(((ImageView) firstRow(list).findViewById(R.id.category_Img)).getDrawable()).getCreatedFromResId();
    }

    private static View firstRow(MemoListFragment list) {
        // Lays the list out at the same size as the row checks above so that child 0 exists.
        list.binding.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.binding.recyclerView.layout(0, 0, 720, list.binding.recyclerView.getMeasuredHeight());
        return list.binding.recyclerView.getChildAt(0);
    }

    private MemoListFragment openList() {
        // setup() runs the activity through create, start and resume; the first MemoListFragment
        // among its fragments is returned.
        controller = Robolectric.buildActivity(MemoActivity.class).setup();
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MemoListFragment) {
                return (MemoListFragment) f;
            }
        }
        throw new AssertionError("no memo list");
    }

    private static MemoListFragment.MemoFilterItem filter(MemoListFragment list, String label) {
        for (MemoListFragment.MemoFilterItem item : list.buildFilterItems()) {
            // Rows of type 0 are skipped, so a label matches only a row of another type; the first
            // match wins.
            if (item.type != 0 && label.equals(item.getLabel())) {
                return item;
            }
        }
        throw new AssertionError("no filter row " + label);
    }

    private static void waitFor(MemoListFragment list, int count) throws InterruptedException {
        // Gives up after 10 seconds, and the final assertion then reports the count actually
        // reached.
        long deadline = System.currentTimeMillis() + 10000;
        while (list.adapter.getItemCount() != count && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(count, list.adapter.getItemCount());
    }

    private static ItemInfo group(String name, String key) {
        ItemInfo group = new ItemInfo();
        group.setDisplayName(name);
        group.setKey(key);
        return group;
    }

    /** Filled as MemoAddFragmentV2.saveNewMemo fills a new memo. */
    static MemoEntry written(String title, String body, String groupId) {
        // The 'Z' in the pattern is a literal character, so the zone has to be set to Greenwich
        // for the text to hold UTC time.
        DateFormat fmt = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        fmt.setTimeZone(TimeZone.getTimeZone("Greenwich"));
        String now = fmt.format(new Date());
        MemoEntry memo = new MemoEntry();
        memo.setCreatedTime(now);
        memo.setRegisteredTime(now);
        memo.setModifiedTime(now);
        // The uid is the title with its spaces removed, then the time text, then a fixed suffix;
        // "Trip list" gives "Triplist-" followed by the time. Two memos with the same title made
        // in the same second would share a uid.
        memo.setNoteUid(title.replace(" ", "") + "-" + now + "-MM@KnoxPortal");
        memo.setSyncUid(memo.getNoteUid());
        memo.setStatus("NEW");
        memo.setGroupId(groupId);
        memo.setTitle(title);
        memo.setBody(MemoUtils.encodeBodyText(body));
        memo.setPriority("5");
        memo.setAccessType("PRIVATE");
        String stamp = MemoUtils.currentTimestamp();
        // A stamp such as "10:15.042" would give the suffix "042" and, with every non-digit
        // removed, the value 1015042.
        memo.setTimeSuffix(stamp.substring(stamp.length() - 3));
        memo.setTimestampValue(Long.parseLong(stamp.replaceAll("[^0-9]", "")));
        return memo;
    }
}
