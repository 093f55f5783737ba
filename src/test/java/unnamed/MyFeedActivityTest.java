package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.myfeed.view.MyFeedActivity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.workspace.model.WorkspaceMyFeedMessagesModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.http.ChatApi;
import standin.http.HttpStandIn;
import standin.http.Store;

/**
 * My feed: a colleague's channel message that mentions the user. The workspace tab syncs the
 * workspaces and then the feed of their channels from the server; its feed card opens
 * MyFeedActivity on its feed tab, which lists the message, also under its "mentioned" filter: its
 * row shows the message, its sender and its time, and the feed's end after it shows nothing. The
 * colleague mentions the user in a chat room too: the first tab, the chat rooms' feed, shows it with
 * its sender and time.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFeedActivityTest {

    private static final String MENTION = "@kim please review the draft";
    private static final String CHAT_MENTION = "@kim lunch at noon?";

    private ActivityController<BottomNavigationMainActivity> mainScreen;
    private ActivityController<MyFeedActivity> feedScreen;
    private final HttpStandIn standIn = new HttpStandIn();
    private long workspaceId;
    private long room;

    @After
    public void tearDown() {
        if (feedScreen != null) {
            feedScreen.pause().stop().destroy();
        }
        ChannelTestRoom.closeMainScreenAndSignOut(mainScreen, workspaceId);
        standIn.stop();
        CommonApplication.getAppContext().getContentResolver().delete(ChannelMyFeedTable.contentUri, null, null);
        CommonApplication.getAppContext().getContentResolver().delete(ChatMyFeedTable.chatMyFeedUri, null, null);
        CommonApplication.getAppContext().getContentResolver().delete(ChatroomTable.CONTENT_URI,
                ChatroomField.SERVER_CHATROOM_ID.getValue() + "=?", new String[]{String.valueOf(room)});
        // the feed keeps the chosen list/thread view and the fetched mark as preferences
        TeamsPolicyProvider.getInstance().removeValue(PreferenceKey.PREF_MY_FEED_VIEW_TYPE);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.PREF_GET_MY_FEED_LIST);
        PolicyManager.getInstance().removeValue(PreferenceKey.PREF_GET_MY_FEED_LIST);
        PolicyManager.getInstance().removeValue(PolicyKey.POLLING_LAST_TIME_CHECK_BLACK_LIST);
        PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1);
        PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_PORT1);
        HttpServerWhat.clearCache();
        ClickGuard.setBusy(false);
    }

    private static boolean lists(List<WorkspaceMyFeedMessagesModel> models) {
        for (WorkspaceMyFeedMessagesModel m : models) {
            if (MENTION.equals(m.getContent())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The workspace tab's feed card opens the feed screen, whose feed tab lists the colleague's
     * channel message that mentions me; the screen's host fragment.
     */
    private MyFeedFragment openFeed() throws Exception {
        // a user of the workspace tab, in a workspace with a colleague whose channel message mentions the user
        ChannelTestRoom.startHttpStandIn(standIn, "127.0.0.1:");
        // the messenger's requests (the feed screen's chat feed, /myfeed/list) go to the same server
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + standIn.port());
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, standIn.port());
        HttpServerWhat.clearCache();
        Store.User me = standIn.store.addUser("kim@example.com", "pw");
        Store.User colleague = standIn.store.addUser("lee@example.com", "pw");
        ChannelTestRoom.signInForTheMainScreen(standIn, me, "kim@example.com");
        workspaceId = ((Number) ChannelTestRoom.call(standIn, me, "POST", "/workspace/api/v2/workspaces",
                "{\"title\":\"Design\",\"workspacememberinfo\":[{\"userid\":" + colleague.id + "}]}").get("workspaceId")).longValue();
        for (Map.Entry<Long, Map<String, Object>> channel : standIn.store.table("channel").entrySet()) {
            if (workspaceId == ((Number) channel.getValue().get("workspaceId")).longValue()) {
                ChatApi.postMessage(standIn.store, channel.getKey(), colleague.id, 1, MENTION, Collections.singletonList(me.id));
            }
        }
        // and a chat room with the colleague that the phone holds (the profiles from the contact sync), mentioned there too
        room = ChatApi.createRoom(standIn.store, colleague.id, "", 1, Arrays.asList(me.id, colleague.id));
        ChatApi.postMessage(standIn.store, room, colleague.id, 1, CHAT_MENTION, Collections.singletonList(me.id));
        CommonApplication.getAppContext().getContentResolver().insert(UserTable.getContentUri(), ChatroomScreen.user(colleague.id, "Lee"));
        ModuleManager.getInstance().getMessagingModule().insertChatroomAndMembers(CommonApplication.getAppContext().getContentResolver(),
                new ChatroomEntity().setServerChatroomId(room).setChatType(ChatroomType.GROUPCHAT),
                ChatroomMemberEntity.listOf(ChatroomMemberEntity.create(colleague.id)), -1L);
        // the workspace polling (started with the tab) has just checked the blacklist: the list counts as fetched
        new WorkspacePollingManager(null).checkBlacklist();
        PolicyManager.getInstance().putValue(PolicyKey.POLLING_LAST_TIME_CHECK_BLACK_LIST, System.currentTimeMillis());

        // the workspace tab with the workspace, and its feed card once the tab has fetched the feed
        mainScreen = ChannelTestRoom.openWorkspaceTab();
        BottomNavigationMainActivity main = mainScreen.get();
        View feedCard = null;
        for (long until = System.currentTimeMillis() + 20000; feedCard == null && System.currentTimeMillis() < until; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            RecyclerView list = main.findViewById(R.id.ws_list);
            boolean fetched = (boolean) TeamsPolicyProvider.getInstance().getValue(PolicyKey.PREF_GET_MY_FEED_LIST);
            feedCard = list == null || !fetched || ChannelTestRoom.rowShowing(list, R.id.work_space_name_TV, "Design") == null
                    ? null : ChannelTestRoom.rowShowing(list, R.id.mm_expand_collapse_ll, null);
        }
        assertNotNull("the workspace tab lists the workspace and has fetched the feed: " + standIn.requests(), feedCard);
        feedCard.findViewById(R.id.mm_expand_collapse_ll).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyFeedActivity.class.getName(), next.getComponent().getClassName());

        // the feed screen opens on its feed tab, which lists the message, and so does its "mentioned" filter
        feedScreen = Robolectric.buildActivity(MyFeedActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MyFeedFragment host = null;
        for (Fragment f : feedScreen.get().getSupportFragmentManager().getFragments()) {
            host = f instanceof MyFeedFragment ? (MyFeedFragment) f : host;
        }
        assertEquals("the feed tab is selected", 1, host.viewPager.getCurrentItem());
        MyFeedAllFragment all = (MyFeedAllFragment) host.pagerAdapter.getItem(1);
        for (long until = System.currentTimeMillis() + 20000; !lists(all.messages) && System.currentTimeMillis() < until; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the feed lists the message that mentioned the user", lists(all.messages));
        return host;
    }

    @Test
    public void aChannelMessageThatMentionsMeShowsInMyFeedAndItsMentionedFilter() throws Exception {
        MyFeedFragment host = openFeed();
        MyFeedAllFragment all = (MyFeedAllFragment) host.pagerAdapter.getItem(1);
        ClickGuard.setBusy(false);
        all.mentionedView.performClick();
        assertTrue("the mentioned filter keeps it", lists(all.adapter.visibleItems));
        // drawn: the mention's row with its text and sender, and after it only the feed's end (nothing shown in it)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        all.messageList.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        all.messageList.layout(0, 0, 720, all.messageList.getMeasuredHeight());
        assertEquals(2, all.messageList.getChildCount());
        View row = all.messageList.getChildAt(0);
        assertEquals(MENTION, ((TextView) row.findViewById(R.id.tv_content_name)).getText().toString());
        assertEquals("lee", ((TextView) row.findViewById(R.id.tv_msg_sender_name)).getText().toString());
        // its time, read from the message's key: today's time or this year's day, not a date of 1970
        assertTrue(((TextView) row.findViewById(R.id.tv_send_time)).getText().toString().matches("\\d\\d[:-]\\d\\d"));
        assertEquals("", shownText(all.messageList.getChildAt(1)));

        // the first tab, the chat rooms' feed: its update button (the feed fetched meanwhile) lists the room's mention with its sender
        ((TabLayout) host.getView().findViewById(R.id.saved_msg_tabs)).getTabAt(0).view.performClick();
        ImportantMessagesFragment chats = (ImportantMessagesFragment) host.pagerAdapter.getItem(0);
        for (long until = System.currentTimeMillis() + 20000; !chats.updateButton.isShown() && System.currentTimeMillis() < until; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ClickGuard.setBusy(false);
        chats.updateButton.performClick();
        for (long until = System.currentTimeMillis() + 20000; chats.messages.isEmpty() && System.currentTimeMillis() < until; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        chats.feedRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        chats.feedRecyclerView.layout(0, 0, 720, chats.feedRecyclerView.getMeasuredHeight());
        View chatRow = chats.feedRecyclerView.getChildAt(0);
        assertEquals("Lee", ((TextView) chatRow.findViewById(R.id.tv_msg_sender_name)).getText().toString());
        assertTrue(((TextView) chatRow.findViewById(R.id.tv_send_time)).getText().toString().matches("\\d\\d[:-]\\d\\d"));
    }

    /** On a phone, a feed row held opens its message's thread over the feed, opaque, and the back key closes it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aThreadOpenedFromAHeldFeedRowClosesWithTheBackKey() throws Exception {
        MyFeedAllFragment all = (MyFeedAllFragment) openFeed().pagerAdapter.getItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ArrayList<View> row = new ArrayList<>();
        all.messageList.findViewsWithText(row, MENTION, View.FIND_VIEWS_WITH_TEXT);
        ClickGuard.setBusy(false);
        ChatroomToolbarPresenterTest.hold(row.get(0));
        Fragment thread = feedScreen.get().getSupportFragmentManager().findFragmentById(R.id.split_right_container);
        assertTrue("the held row opens its thread", thread instanceof ChannelThreadFragment);
        assertTrue("the feed does not show through it", thread.getView().getBackground() != null
                && thread.getView().getBackground().getOpacity() == PixelFormat.OPAQUE);

        feedScreen.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the back key closes the thread", feedScreen.get().getSupportFragmentManager().findFragmentById(R.id.split_right_container));
    }

    /** The feed screen recreated (as on a rotation) comes back with its pages, on its feed tab. */
    @Test
    public void theFeedScreenComesBackWhenRecreated() throws Exception {
        openFeed();
        feedScreen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MyFeedFragment host = null;
        for (Fragment f : feedScreen.get().getSupportFragmentManager().getFragments()) {
            host = f instanceof MyFeedFragment ? (MyFeedFragment) f : host;
        }
        assertEquals("the feed tab is selected", 1, host.viewPager.getCurrentItem());
    }

    /** The text of the view's shown text views. */
    private static String shownText(View view) {
        if (view instanceof TextView) {
            return view.isShown() ? ((TextView) view).getText().toString() : "";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(shownText(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
