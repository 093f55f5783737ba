package com.lansabex.mysinglesquare.main.call.vchat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.test.core.app.ApplicationProvider;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.squaremessenger.R;

import java.time.DayOfWeek;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.http.ChatApi;
import standin.http.HttpStandIn;
import standin.http.Store;
import unnamed.BuddyManager;
import unnamed.ChatroomToolbarPresenterTest;
import unnamed.ConfigKey;
import unnamed.DatabaseHelperProvider;
import unnamed.LoginRequests;
import unnamed.MessageSendScheduler;
import unnamed.MessagingEvents;
import unnamed.MessagingModule;
import unnamed.ModuleManager;
import unnamed.PolicyManager;
import unnamed.PrefKey3;
import unnamed.PreferenceKey3;
import unnamed.PreferenceKey;
import unnamed.SecurityPreferences2;
import unnamed.SecurityPreferences3;
import unnamed.UserProfileField;

/**
 * The reserve screen (opened from a chat room's scheduled video chats): the reservation goes to
 * the server and the screen closes; the reserved chat is then in the room's conference list.
 */
@RunWith(RobolectricTestRunner.class)
public class VChatReserveActivityTest {

    private HttpStandIn standIn;

    @Before
    public void start() throws Exception {
        // start from a fresh install's database: other tests of this run may have made it again
        // without the buddy module's upgrade steps (its version is cached)
        DatabaseHelperProvider.instance = null;
        // The helper instance and both stored database versions are reset before the file is
        // deleted. The next database open then starts from an empty file and a version of 1
        // together.
        MessagingModule.getInstance().putValue(PreferenceKey3.DATABASE_VERSION_MESSAGING, 1);
        BuddyManager.getInstance().putValue(PrefKey3.DATABASE_VERSION_BUDDY, 1);
        ApplicationProvider.getApplicationContext().deleteDatabase(DatabaseHelperProvider.DATABASE_NAME);
        standIn = new HttpStandIn();
        int port = standIn.start(0);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, port);
        HttpServerWhat.clearCache();
    }

    @After
    public void stop() {
        standIn.stop();
        HttpServerWhat.clearCache();
        // the reservation's notice went to the room's send queue: leave it, and the signed-in user, to no later test
        BlueTcpProxyControl.getInstance().stop();
        // a reply that failed as the connection went down stops the next test's connection 500 ms later (BaseTcpReply)
        ModuleManager.getInstance().getMessagingModule().resetAllTCPQueue();
        // The scheduler singleton, the stored security values and the cached preference instances
        // are all dropped. The next test then starts with no pending sends and no signed-in user.
        MessageSendScheduler.resetInstance();
        SecurityPreferences2.getInstance().clearAll();
        SecurityPreferences2.clearInstance();
        SecurityPreferences3.clearInstance();
    }

    /**
     * Same depth-first search as the list screen's test: each fragment's child manager is searched
     * too, since the list fragments may be nested.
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

    /** The reserve screen as the room's scheduled video chats page starts it (ScheduledVChatFragment.openReserveActivity). */
    private static VChatReserveActivity reserveScreen(ChatroomEntity chatroom) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VChatReserveActivity.class);
        // The room goes inside a bundle under EXTRA_BUNDLE, not directly on the intent. setup runs
        // create, start and resume, and the idle lets posted work finish before any view is read.
        Bundle arg = new Bundle();
        arg.putParcelable("EXTRA_CHATROOM_ENTITY", chatroom);
        intent.putExtra("EXTRA_BUNDLE", arg);
        VChatReserveActivity screen = Robolectric.buildActivity(VChatReserveActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** On a phone, the date's calendar names the weekdays above its days, each by its short name (Sun ... Sat). */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theReserveCalendarNamesTheWeekdays() {
        VChatReserveActivity screen = reserveScreen(new ChatroomEntity().setServerChatroomId(1L).setChatType(ChatroomType.GROUPCHAT));
        // Tapping the date value opens the calendar whose headings are checked.
        ChatroomToolbarPresenterTest.tap(screen.findViewById(R.id.tv_vchat_reserve_date_value));
        TextView sunday = screen.findViewById(R.id.headingDayText1);
        assertNotNull(sunday);
        assertEquals(screen.getString(R.string.weekday_sunday), sunday.getText().toString());
        // The Sunday heading must also pass the helper's on-screen check against the window's
        // decor view, not merely exist in the layout.
        assertTrue(ChatroomToolbarPresenterTest.onScreen(sunday, screen.getWindow().getDecorView()));
        DayOfWeek day = DayOfWeek.SUNDAY;
        // The seven headings are compared in order with DayOfWeek short names from Sunday onward
        // in the default locale. Heading 1 is Sunday and heading 7 Saturday, as day.plus(1) wraps
        // past Saturday only after the loop ends.
        for (int id : new int[] {R.id.headingDayText1, R.id.headingDayText2, R.id.headingDayText3, R.id.headingDayText4,
                R.id.headingDayText5, R.id.headingDayText6, R.id.headingDayText7}) {
            assertEquals(day.getDisplayName(TextStyle.SHORT, Locale.getDefault()), ((TextView) screen.findViewById(id)).getText().toString());
            day = day.plus(1);
        }
    }

    /** On a phone, a reserve screen closed by its back button follows the room no more: a server id the room gets later does not reach it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aClosedReserveScreenTakesNoMoreRoomEvents() {
        // Client id 7 with server id 1: the event posted later targets client id 7, so a screen
        // still listening would match it.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VChatReserveActivity.class);
        Bundle arg = new Bundle();
        arg.putParcelable("EXTRA_CHATROOM_ENTITY", new ChatroomEntity().setClientChatroomId(7L).setServerChatroomId(1L).setChatType(ChatroomType.GROUPCHAT));
        intent.putExtra("EXTRA_BUNDLE", arg);
        ActivityController<VChatReserveActivity> controller = Robolectric.buildActivity(VChatReserveActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        VChatReserveActivity screen = controller.get();
        // The back button alone must finish the screen. The controller then runs pause, stop and
        // destroy as the system would after finishing.
        ChatroomToolbarPresenterTest.tap(screen.findViewById(R.id.back));
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();

        // Assigns server id 99 to client room 7. A screen still registered for room events would
        // copy 99 into its fragment's room.
        MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_NEW_SERVER_CHATROOM_ID,
                ChatroomEntity.fromClientId(7L).setServerChatroomId(99L)));
        shadowOf(Looper.getMainLooper()).idle();
        // Server id still 1 shows the event never reached the destroyed screen.
        assertEquals(1L, screen.reserveFragment.chatroom.getServerChatroomId());
    }

    @Test
    public void aVideoChatReservedOnTheReserveScreenIsInTheRoomsConferenceList() throws Exception {
        Store.User me = standIn.store.addUser("me@example.com", "pw");
        Store.User kim = standIn.store.addUser("kim@example.com", "pw2");
        long room = ChatApi.createRoom(standIn.store, me.id, "Team", 1, Arrays.asList(me.id, kim.id));
        LoginRequests.requestTokenWithPassword(null, -1, "me@example.com", "pw").get(30, TimeUnit.SECONDS);
        // what registration left behind
        SecurityPreferences2.getInstance().put(ConfigKey.DEVICE_ID, standIn.store.registerDevice(me.id, "duid-1").id);
        // The device and user ids are stored as registration would leave them, since the
        // reservation flow reads them from these preferences.
        SecurityPreferences2.getInstance().put(ConfigKey.USER_ID, me.id);
        // the room and its member as the app keeps them (the profiles from the contact sync)
        SQLiteDatabase db = DatabaseHelperProvider.getHelper(CommonApplication.getAppContext()).getWritableDatabase();
        // Each member's profile row is written straight into the usr table. A row with the same id
        // is replaced, so a profile already present does not make the insert fail.
        for (Store.User u : Arrays.asList(me, kim)) {
            ContentValues profile = new ContentValues();
            profile.put(UserProfileField.ID.getValue(), u.id);
            profile.put(UserProfileField.LOCAL_NAME.getValue(), "User " + u.id);
            profile.put(UserProfileField.GLOBAL_NAME.getValue(), "User " + u.id);
            profile.put(UserProfileField.DIVISION.getValue(), "R&D");
            profile.put(UserProfileField.COMPANY.getValue(), "Lansabex");
            profile.put(UserProfileField.POSITION.getValue(), "Engineer");
            profile.put(UserProfileField.CHARGE.getValue(), "");
            db.insertWithOnConflict("usr", null, profile, SQLiteDatabase.CONFLICT_REPLACE);
        }
        ChatroomEntity chatroom = new ChatroomEntity().setServerChatroomId(room).setChatType(ChatroomType.GROUPCHAT);
        // The room and its member are stored locally, and the id the insert returns becomes the
        // entity's client id. Both screens opened below then refer to the stored room.
        chatroom.setClientChatroomId(ModuleManager.getInstance().getMessagingModule().insertChatroomAndMembers(
                CommonApplication.getAppContext().getContentResolver(), chatroom,
                ChatroomMemberEntity.listOf(ChatroomMemberEntity.create(kim.id)), -1L));

        VChatReserveActivity screen = reserveScreen(chatroom);
        // The default start time is read from the screen's calendar before OK is pressed. The
        // stored reservation can then be compared with it to the millisecond.
        long startTime = screen.reserveFragment.meetingCalendar.getTimeInMillis();
        screen.reserveFragment.okButton.performClick();
        // Polls up to 300 times, 50 ms apart, until the screen finishes, which the flow does after
        // the server has taken the reservation.
        for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertTrue(screen.isFinishing());
        // Exactly one row in the vchat table, marked "Y" as a reservation, for this room and the
        // start time read above.
        assertEquals(1, standIn.store.table("vchat").size());
        Map<String, Object> reserved = standIn.store.table("vchat").values().iterator().next();
        assertEquals("Y", reserved.get("reserveYn"));
        assertEquals(room, reserved.get("chatroomId"));
        assertEquals(startTime, reserved.get("startTime"));

        // the room's conference list
        Intent listIntent = new Intent(ApplicationProvider.getApplicationContext(), UpcomingVChatListActivity.class);
        // The list screen is opened for the same room with the same extras its info menu uses. The
        // loop then waits for the current-room fragment to have entries.
        listIntent.putExtra("EXTRA_SERVER_CHATROOM_ID", room);
        listIntent.putExtra("EXTRA_CHAROOM_ENTITY", chatroom);
        UpcomingVChatListActivity list = Robolectric.buildActivity(UpcomingVChatListActivity.class, listIntent).setup().get();
        ScheduledVChatListFragment shown = null;
        for (int i = 0; i < 300 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ScheduledVChatListFragment f : lists(list.getSupportFragmentManager())) {
                if (!f.channelList.isEmpty() && f.chatroomMode.getValue() == ScheduledVChatListFragment.ChatroomMode.TYPE_CURRENT_CHATROOM.getValue()) {
                    shown = f;
                }
            }
            Thread.sleep(50);
        }
        // The room has only this one reservation, so the list holds one entry whose channel id and
        // start time match the stored row.
        assertEquals(1, shown.channelList.size());
        assertEquals(reserved.get("channelId"), shown.channelList.get(0).getChannelId());
        assertEquals(startTime, shown.channelList.get(0).getVchatStartMillisecond());
    }
}
