package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentActivity;

import com.kizitonwose.calendarview.CalendarView;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.http.HttpStandIn;
import standin.http.Json;
import standin.http.Store;

/**
 * A poll created in a channel from the poll screen (PollCreateFragment, as the channel's poll list
 * opens it) on a phone (360 x 640): title and two options typed, the end date's row and a day of its
 * calendar touched, the register button touched; the poll goes through
 * ChatPollPresenter2 and the teams poll request to the HTTP stand-in, which then lists it for the
 * channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class, qualifiers = "w360dp-h640dp")
public class PollCreateFragmentTest {

    private HttpStandIn standIn;
    private Store.User me;
    private Object savedProxyAddress;
    private Object savedProxyPort;
    private ActivityController<FragmentActivity> screen;

    @Before
    public void start() throws Exception {
        standIn = new HttpStandIn();
        int port = standIn.start(0);
        savedProxyAddress = TeamsPolicyProvider.getInstance().getValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1);
        savedProxyPort = TeamsPolicyProvider.getInstance().getValue(PolicyKey.SERVER_APP_PROXY_PORT1);
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_PORT1, port);
        TeamsHttpServerWhat.clearCache();
        me = standIn.store.addUser("me@example.com", "pw");
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, me.id);
        SecurityPreferences2.getInstance().putValue(ConfigKey.DEVICE_ID, standIn.store.registerDevice(me.id, "duid-1").id);
        SecurityPreferences2.getInstance().putValue(ConfigKey.TOKEN_TYPE, "bearer");
        SecurityPreferences2.getInstance().putValue(ConfigKey.ACCESS_TOKEN, standIn.store.issueToken(me.id).access);
    }

    @After
    public void stop() throws Exception {
        ChannelTestRoom.closeAndForget(screen, standIn, 9L, 13L);
        TenantPolicyManager.policyCache.clear();
        for (TenantPolicyKey key : TenantPolicyKey.values()) {
            TeamsPolicyProvider.getInstance().removeValue(key.getPolicy());
        }
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1, savedProxyAddress);
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_PORT1, savedProxyPort);
    }

    @Test
    public void aPollCreatedInAChannelReachesTheServer() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PollCreateFragment fragment = PollCreateFragment.newInstance(PollPurpose.PURPOSE_POLL_TO_CHANNEL,
                "4711", "42", ChatType.GROUPCHAT.getValue());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        String polls = register(fragment, 4711L);

        assertTrue(polls, polls.contains("Team lunch"));
        assertTrue(polls, polls.contains("Noodles"));
        assertTrue(polls, polls.contains("Rice"));
    }

    /**
     * The poll "Team lunch" (Noodles or Rice, until tomorrow at the end row's hour) typed on the poll
     * screen and registered by touches; returns the server's poll list of the room once it lists the
     * poll (at most 30 s), whose end is the one picked.
     */
    private String register(PollCreateFragment fragment, long room) throws Exception {
        fragment.binding.titleEditText.setText("Team lunch");
        fragment.itemEditTexts[fragment.visibleIndices.first()].setText("Noodles");
        fragment.itemEditTexts[fragment.visibleIndices.higher(fragment.visibleIndices.first())].setText("Rice");
        // the end picked by a finger: the end date's row, then tomorrow in its calendar
        View window = fragment.requireActivity().getWindow().getDecorView();
        assertTrue("the end date's row shows", ChatroomToolbarPresenterTest.onScreen(fragment.binding.endDateLayout, window));
        ChatroomToolbarPresenterTest.tap(fragment.binding.endDateLayout);
        touchDay(fragment.binding.calendarView, LocalDate.now().plusDays(1));
        assertEquals("a valid end date shows no error", View.GONE, fragment.binding.dateErrorLayout.getVisibility());
        String end = LocalDate.now().plusDays(1).atTime(Integer.parseInt(fragment.binding.endTimeText.getText().toString()), 0)
                .atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        ChatroomToolbarPresenterTest.tap(fragment.binding.addPollConfirm);

        String polls = listedWith(room, "Team lunch");
        assertTrue(end + " in " + polls, polls.contains(end));
        return polls;
    }

    /** The server's poll list of the room as I read it, once it holds the text (at most 30 s). */
    private String listedWith(long room, String text) throws Exception {
        String polls = "";
        for (long until = System.currentTimeMillis() + 30000; !polls.contains(text) && System.currentTimeMillis() < until; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            polls = new String(standIn.dispatchAs(me, "GET", "/poll/read/list?chatroomid=" + room, "").body, StandardCharsets.UTF_8);
        }
        return polls;
    }

    /**
     * A poll of three options resent (its options back on the poll screen, as its detail's reuse
     * opens it): a finger on add-option shows a fourth, empty option under the three.
     */
    @Test
    public void aResentPollOfThreeOptionsTakesAFourthByAddOption() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PollCreateFragment fragment = PollCreateFragment.newInstanceWithReuse(PollPurpose.PURPOSE_POLL_TO_CHANNEL,
                "4711", "42", ChatType.GROUPCHAT.getValue(), "Team lunch", new ArrayList<>(List.of("Noodles", "Rice", "Curry")));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the third option shows", fragment.itemLayouts[2].isShown());
        assertEquals("Curry", fragment.itemEditTexts[2].getText().toString());

        View window = activity.getWindow().getDecorView();
        View add = fragment.binding.pollItemAdd;
        if (!ChatroomToolbarPresenterTest.onScreen(add, window)) {
            ChatroomToolbarPresenterTest.touch(window, window.getWidth() / 2f, window.getHeight() * 0.9f, -5,
                    () -> ChatroomToolbarPresenterTest.onScreen(add, window));
        }
        ChatroomToolbarPresenterTest.tap(add);

        assertTrue("a fourth option shows", fragment.itemLayouts[3].isShown());
        assertEquals("", fragment.itemEditTexts[3].getText().toString());
        assertEquals(4, fragment.visibleIndices.size());
        assertEquals("Curry", fragment.itemEditTexts[2].getText().toString());
    }

    /**
     * The poll list of a new chatroom, opened before the room's creation has given it its server id:
     * add shows off; once the creation's answer gives the room its id (as CreateChatroomRequestTask
     * announces it, from its worker), add is on and a finger on it opens the poll screen for that id.
     */
    @Test
    public void aNewChatroomsPollListTakesAPollOnceTheRoomHasItsServerId() throws Exception {
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = screen.get();
        View window = activity.getWindow().getDecorView();
        PollListFragment2 polls = PollListFragment2.newInstance(PollPurpose.PURPOSE_POLL_TO_CHATROOM,
                -1L, 42L, ChatType.GROUPCHAT.getValue(), 0, 2, me.id, true, false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, polls).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("add shows", ChatroomToolbarPresenterTest.onScreen(polls.addPollButton, window));
        assertFalse("add is off while the room has no server id", polls.addPollButton.isEnabled());

        Thread creation = new Thread(() -> MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(
                MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_NEW_SERVER_CHATROOM_ID,
                com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity.fromClientId(42L).setServerChatroomId(4711L))));
        creation.start();
        creation.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("add is on once the room has its server id", polls.addPollButton.isEnabled());

        ChatroomToolbarPresenterTest.tap(polls.addPollButton);
        PollCreateFragment create = ChatroomScreen.find(activity.getSupportFragmentManager().getFragments(), PollCreateFragment.class);
        assertTrue("the poll screen opens", create != null);
        assertEquals("4711", create.serverChatroomId);
    }

    /** Taps the day in a shown calendar, after its month header's next arrow for a day of next month. */
    static void tapDay(CalendarView calendar, LocalDate day) {
        lay(calendar);
        if (!YearMonth.from(day).equals(YearMonth.now())) {
            calendar.findViewById(R.id.nextMonth).performClick();
            lay(calendar);
        }
        dayCell(calendar, day).performClick();
        // a user's pause before the next tap (the screens drop taps within 200 ms of the last)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** A finger on the day in the shown calendar (first on its month header's next arrow for a day of next month), the screen pushed up until the day shows. */
    static void touchDay(CalendarView calendar, LocalDate day) {
        View window = calendar.getRootView();
        if (!YearMonth.from(day).equals(YearMonth.now())) {
            ChatroomToolbarPresenterTest.tap(calendar.findViewById(R.id.nextMonth));
        }
        TextView cell = dayCell(calendar, day);
        if (!ChatroomToolbarPresenterTest.onScreen(cell, window)) {
            ChatroomToolbarPresenterTest.touch(window, window.getWidth() / 2f, window.getHeight() * 0.9f, -5,
                    () -> ChatroomToolbarPresenterTest.onScreen(cell, window));
        }
        ChatroomToolbarPresenterTest.tap(cell);
    }

    /** The day's cell on the calendar's month page shown: its header, then week rows of seven days, the month's own from "1" on. */
    static TextView dayCell(CalendarView calendar, LocalDate day) {
        ViewGroup page = (ViewGroup) calendar.getChildAt(0);
        List<TextView> days = new ArrayList<>();
        for (int row = 1; row < page.getChildCount(); row++) {
            for (int i = 0; i < 7; i++) {
                days.add((TextView) ((ViewGroup) page.getChildAt(row)).getChildAt(i));
            }
        }
        int first = 0;
        while (!days.get(first).getText().toString().equals("1")) {
            first++;
        }
        return days.get(first + day.getDayOfMonth() - 1);
    }

    static void lay(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 480, view.getMeasuredHeight());
    }

    /**
     * A channel's attach tray (+), under the tenant's policies as the app's policy sync (the
     * workspace tab's) fetched them from the server: its Poll item opens the channel's poll list,
     * whose new poll is registered for the channel.
     */
    @Test
    public void aPollMadeFromAChannelsAttachTrayReachesTheServer() throws Exception {
        Map<String, Object> channel = new java.util.LinkedHashMap<>();
        channel.put("workspaceId", 13L);
        channel.put("members", new java.util.ArrayList<>(List.of(me.id)));
        long channelId = (Long) standIn.store.insert("channel", channel).get("_id");
        ChannelTestRoom.storeChannelRow(9L, channelId, 13L);
        ChannelTestRoom.useBasicEmoticonTab();
        // the tenant's policies, fetched as the workspace tab's polling fetches them
        new WorkspacePollingManager(null).fetchTenantPolicy("WorkspaceFragment");
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        ChannelChatFragment chat = ChannelTestRoom.openChannel(screen, channelId, 9L, 13L);
        shadowOf(Looper.getMainLooper()).idle();

        chat.inputEditText.findViewById(R.id.attachButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SendMediaMessagePresenterTest.clickTrayItem(chat.inputEditText.attachMenuView.attachMenuView, 19);
        PollListFragment2 polls = ChatroomScreen.find(screen.get().getSupportFragmentManager().getFragments(), PollListFragment2.class);
        // the list covers the channel, its back and add in one row at its top, add touched
        assertEquals(PixelFormat.OPAQUE, polls.requireView().getBackground().getOpacity());
        int[] back = new int[2];
        int[] add = new int[2];
        polls.backButton.getLocationInWindow(back);
        polls.addPollButton.getLocationInWindow(add);
        assertTrue("back and add share a row", back[1] == add[1] && back[0] + polls.backButton.getWidth() < add[0]);
        assertTrue("add shows", ChatroomToolbarPresenterTest.onScreen(polls.addPollButton, polls.requireView().getRootView()));
        ChatroomToolbarPresenterTest.tap(polls.addPollButton);
        String listed = register(ChatroomScreen.find(screen.get().getSupportFragmentManager().getFragments(), PollCreateFragment.class), channelId);

        assertTrue(listed, listed.contains("Team lunch"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPollAnsweredByTheOtherMemberShowsItsDatesAndAnswerInTheDetail() throws Exception {
        aPollCreatedInAChannelReachesTheServer();
        // the other member answers the poll
        Store.User colleague = standIn.store.addUser("colleague@example.com", "pw");
        Map<String, Object> poll = (Map<String, Object>) ((List<Object>) Json.parse(new String(
                standIn.dispatchAs(colleague, "GET", "/poll/read/list?chatroomid=4711", "").body, StandardCharsets.UTF_8))).get(0);
        String item = (String) ((Map<String, Object>) ((List<Object>) poll.get("exampleVOs")).get(0)).get("rspsExmpId");
        assertEquals(200, standIn.dispatchAs(colleague, "POST", "/poll/response?pollid=" + poll.get("srvyId"),
                "{\"exampleVOs\":[{\"rspsExmpId\":\"" + item + "\"}]}").status);

        PollDetailFragment detail = touchThePollInTheList();
        View window = detail.requireActivity().getWindow().getDecorView();
        assertTrue(String.valueOf(detail.binding.responseCountText.getText()), detail.binding.responseCountText.getText().toString().contains("1"));

        // my answer: a finger on the first option's row picks it and enables Vote
        View option = detail.binding.optionList.getChildAt(0).findViewById(R.id.detail_container);
        assertTrue("the option's row shows", ChatroomToolbarPresenterTest.onScreen(option, window));
        ChatroomToolbarPresenterTest.tap(option);
        CheckBox box = detail.binding.optionList.getChildAt(0).findViewById(R.id.checkbox);
        assertTrue("the option's box is checked and shows", box.isChecked() && box.getWidth() > 0);
        assertTrue("the option's voters' row shows", ChatroomToolbarPresenterTest.onScreen(
                detail.binding.optionList.getChildAt(0).findViewById(R.id.poll_item_participants_layout), window));
        // my vote: Vote touched, within the window; the server counts both answers
        assertTrue("Vote shows", ChatroomToolbarPresenterTest.onScreen(detail.binding.voteButton, window));
        // its white label on a solid background that it reads on
        android.graphics.drawable.Drawable voteBackground = detail.binding.voteButton.getBackground();
        assertTrue("Vote draws its background", voteBackground != null && voteBackground.getCurrent().getOpacity() == PixelFormat.OPAQUE);
        assertTrue("Vote's label reads on it", ColorUtils.calculateContrast(detail.binding.voteButton.getCurrentTextColor(),
                ((GradientDrawable) voteBackground.getCurrent()).getColor().getDefaultColor()) >= 3);
        ChatroomToolbarPresenterTest.tap(detail.binding.voteButton);
        String answered = listedWith(4711L, "\"rspndEmpNum\":\"2\"");
        assertTrue(answered, answered.contains("\"rspndEmpNum\":\"2\""));
    }

    /** The channel's poll list (as the channel input's poll entry opens it) on a new screen, its poll's row touched: the poll's detail, showing its dates. */
    private PollDetailFragment touchThePollInTheList() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        PollListFragment2 polls = PollListFragment2.newInstanceWithExternalMember(PollPurpose.PURPOSE_POLL_TO_CHANNEL,
                4711L, 42L, ChatType.GROUPCHAT.getValue(), 0, 2, me.id, true, false, false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, polls).commitNow();
        ChatroomScreen.waitUntil(() -> activity.findViewById(R.id.container_constraint_layout) != null);
        View row = activity.findViewById(R.id.container_constraint_layout);
        assertTrue("the channel's poll shows in its list", row != null && ChatroomToolbarPresenterTest.onScreen(row, window));
        String listed = ((TextView) row.findViewById(R.id.poll_time)).getText().toString();
        ChatroomToolbarPresenterTest.tap(row);

        PollDetailFragment detail = null;
        for (long until = System.currentTimeMillis() + 20000; System.currentTimeMillis() < until
                && (detail == null || detail.binding == null || !detail.binding.dateRangeText.getText().toString().contains(" ~ ")); ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof PollDetailFragment) {
                    detail = (PollDetailFragment) f;
                }
            }
        }
        assertTrue("the poll's detail opens", detail != null && detail.binding != null);
        assertTrue(String.valueOf(detail.binding.dateRangeText.getText()), detail.binding.dateRangeText.getText().toString().contains(" ~ "));
        // the list's row showed the poll's end ("MM/dd HH:mm"), the day and hour that the detail shows ("MM-dd HH:mm")
        String[] end = detail.binding.dateRangeText.getText().toString().split(" ~ ")[1].split(" ");
        assertTrue(listed, listed.contains(end[0].replace('-', '/')) && listed.contains(end[1]));
        return detail;
    }

    /** A colleague's poll in the channel, which I have not answered: its detail offers me Vote, and not its Close or Delete. */
    @Test
    public void aColleaguesPollOffersMeNoCloseOrDelete() throws Exception {
        Store.User colleague = standIn.store.addUser("colleague@example.com", "pw");
        String end = LocalDate.now().plusDays(1).atTime(12, 0).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        assertEquals(200, standIn.dispatchAs(colleague, "POST", "/poll/create?chatroomid=4711", "{\"srvyTtl\":\"Team lunch\",\"srvyEndDt\":\""
                + end + "\",\"anmsUseYn\":\"N\",\"questionVO\":{\"qustCn\":\"Team lunch\",\"qustRspsTypeCd\":\"01\",\"rspsExmpAddYn\":\"N\","
                + "\"exampleVOs\":[{\"rspsExmpCn\":\"Noodles\"},{\"rspsExmpCn\":\"Rice\"}]}}").status);

        PollDetailFragment detail = touchThePollInTheList();
        assertTrue("Vote shows", ChatroomToolbarPresenterTest.onScreen(detail.binding.voteButton, detail.requireView().getRootView()));
        assertFalse("Close shows", detail.binding.closePollButton.isShown());
        assertFalse("Delete shows", detail.binding.deletePollButton.isShown());
    }

    /** My poll, deleted by touches from its detail (Delete, then the sheet's confirm), leaves the server and shows no error. */
    @Test
    public void myPollDeletedFromItsDetailShowsNoError() throws Exception {
        String end = LocalDate.now().plusDays(1).atTime(12, 0).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        assertEquals(200, standIn.dispatchAs(me, "POST", "/poll/create?chatroomid=4711", "{\"srvyTtl\":\"Team lunch\",\"srvyEndDt\":\""
                + end + "\",\"anmsUseYn\":\"N\",\"questionVO\":{\"qustCn\":\"Team lunch\",\"qustRspsTypeCd\":\"01\",\"rspsExmpAddYn\":\"N\","
                + "\"exampleVOs\":[{\"rspsExmpCn\":\"Noodles\"},{\"rspsExmpCn\":\"Rice\"}]}}").status);
        PollDetailFragment detail = touchThePollInTheList();
        FragmentActivity activity = detail.requireActivity();
        ChatroomToolbarPresenterTest.tap(detail.binding.deletePollButton);
        MessageBottomSheetDialog sheet = ChatroomScreen.find(activity.getSupportFragmentManager().getFragments(), MessageBottomSheetDialog.class);
        // a slow server: the delete's answer comes late, and the detail still shows when its read of the poll is answered
        standIn.delayNext("/poll/delete", 3000, 1);
        ChatroomToolbarPresenterTest.tap(sheet.checkView);

        // the detail reads the deleted poll again (its second read); its answer is in before the screen runs again
        for (long until = System.currentTimeMillis() + 20000; System.currentTimeMillis() < until
                && standIn.requests().stream().filter("GET /poll/read"::equals).count() < 2; ) {
            Thread.sleep(100);
        }
        Thread.sleep(1000);
        assertFalse("the poll leaves the server", listedWith(4711L, "[]").contains("Team lunch"));
        assertFalse("no error shows", ShadowToast.showedCustomToast(activity.getString(R.string.poll_service_error), ResourceIds.text));
    }
}
