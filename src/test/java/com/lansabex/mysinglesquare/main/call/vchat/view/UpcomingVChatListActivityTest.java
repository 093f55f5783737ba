package com.lansabex.mysinglesquare.main.call.vchat.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.test.core.app.ApplicationProvider;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.http.ChatApi;
import standin.http.HttpStandIn;
import standin.http.Store;
import unnamed.LoginRequests;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;

/**
 * The chat room's upcoming video chats (opened from the room's info menu): the chats reserved in
 * the room come from the server, the next one first; the other tab lists those of all rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class UpcomingVChatListActivityTest {

    private HttpStandIn standIn;

    @Before
    public void start() throws Exception {
        standIn = new HttpStandIn();
        int port = standIn.start(0);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, port);
        // Clearing the cache makes the app read the address just set, not one resolved for an
        // earlier test.
        HttpServerWhat.clearCache();
    }

    @After
    public void stop() {
        standIn.stop();
        HttpServerWhat.clearCache();
    }

    /**
     * Walks the fragment tree depth-first, through each fragment's child fragment manager as well.
     * The list fragments need not sit directly on the activity's manager.
     */
    private static List<ScheduledVChatListFragment> lists(FragmentManager fm) {
        List<ScheduledVChatListFragment> found = new ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            if (f instanceof ScheduledVChatListFragment) {
                found.add((ScheduledVChatListFragment) f);
            }
            found.addAll(lists(f.getChildFragmentManager()));
        }
        return found;
    }

    @Test
    public void theRoomsReservedVideoChatsAreListedNextFirst() throws Exception {
        Store.User me = standIn.store.addUser("me@example.com", "pw");
        Store.User kim = standIn.store.addUser("kim@example.com", "pw2");
        long room = ChatApi.createRoom(standIn.store, me.id, "Team", 1, Arrays.asList(me.id, kim.id));
        long other = ChatApi.createRoom(standIn.store, me.id, "Other", 1, Arrays.asList(me.id, kim.id));
        // Waits up to 30 seconds for the token so the reservation and list requests below are made
        // as a signed-in user.
        LoginRequests.requestTokenWithPassword(null, -1, "me@example.com", "pw").get(30, TimeUnit.SECONDS);
        long tomorrow = System.currentTimeMillis() + 86_400_000L;
        // The room gets two reservations: one at tomorrow plus one hour (3,600,000 ms) by the
        // first user, and one at exactly tomorrow by the second user. The other room gets one at
        // tomorrow. So the room's tab should hold 2 entries and the all-rooms tab 3.
        standIn.dispatchAs(me, "POST", "/vchat/channel/reserve", "{\"chatroomId\":" + room + ",\"startTime\":" + (tomorrow + 3_600_000L) + ",\"maxActorCnt\":16}");
        standIn.dispatchAs(kim, "POST", "/vchat/channel/reserve", "{\"chatroomId\":" + room + ",\"startTime\":" + tomorrow + ",\"maxActorCnt\":16}");
        standIn.dispatchAs(me, "POST", "/vchat/channel/reserve", "{\"chatroomId\":" + other + ",\"startTime\":" + tomorrow + ",\"maxActorCnt\":16}");

        // what the room's info menu starts
        ChatroomEntity chatroom = new ChatroomEntity().setClientChatroomId(room).setServerChatroomId(room)
                .setChatType(ChatroomType.GROUPCHAT);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), UpcomingVChatListActivity.class);
        intent.putExtra("EXTRA_SERVER_CHATROOM_ID", room);
        intent.putExtra("EXTRA_CHAROOM_ENTITY", chatroom);
        UpcomingVChatListActivity screen = Robolectric.buildActivity(UpcomingVChatListActivity.class, intent).setup().get();
        ScheduledVChatListFragment room1 = null;
        ScheduledVChatListFragment all = null;
        for (int i = 0; i < 300 && (room1 == null || all == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ScheduledVChatListFragment f : lists(screen.getSupportFragmentManager())) {
                if (!f.channelList.isEmpty()) {
                    // Fragments are sorted by mode value: the current-room mode goes to room1, and
                    // any other mode is taken as the all-rooms tab.
                    if (f.chatroomMode.getValue() == ScheduledVChatListFragment.ChatroomMode.TYPE_CURRENT_CHATROOM.getValue()) {
                        room1 = f;
                    } else {
                        all = f;
                    }
                }
            }
            Thread.sleep(50);
        }

        // this room's tab: its two, the next one first
        assertEquals(2, room1.channelList.size());
        // The earlier start, tomorrow, must come first. It is the one the second user reserved,
        // which the owner id check confirms.
        assertEquals(tomorrow, room1.channelList.get(0).getVchatStartMillisecond());
        assertEquals(kim.id, room1.channelList.get(0).getOwnerUserId());
        // The second entry is the later reservation in the same room.
        assertEquals(room, room1.channelList.get(1).getChatroomId());
        // the tab of all rooms
        assertEquals(3, all.channelList.size());
    }
}
