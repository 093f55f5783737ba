/*
 * Exercises the conference-room layout screen from a running meeting. A meeting is launched from a
 * group room and its MeetingActivity is built. waitFor polls until the join parameters exist, and
 * a JoinRes handed to VcEngine puts the meeting in the connected state. The test then stores a
 * four-pane layout for the channel on the local HttpStandIn and opens LayoutSettingActivity from
 * the meeting. It checks that the fragment shows that layout, picks a nine-pane layout through
 * LayoutSelectActivity, and confirms. The last check is that the channel row on the server holds
 * the new layout and panes. stop disconnects the call and releases the Channel singleton so no
 * meeting state reaches later tests.
 */
package com.lansabex.mysinglesquare.main.call.layout.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.view.MeetingActivity;
import com.lansabex.mysinglesquare.main.navigation.vchat.model.ChatVChatStartItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.lansabex.sdk.Channel;
import com.lansabex.sdk.PaasManager;
import com.synono.doc.vcmsg.model.ActorData;
import com.synono.doc.vcmsg.model.ChannelData;
import com.synono.doc.vcmsg.model.JoinRes;
import com.synono.doc.vcmsg.model.ScreenShareData;

import standin.http.ChatApi;
import standin.http.HttpStandIn;
import standin.http.Store;
import standin.voip.VcEngine;
import unnamed.CodecFactory;
import unnamed.LayoutSettingFragment;
import unnamed.LayoutTypes;
import unnamed.LoginRequests;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.VChatLauncher;

/**
 * The conference-room layout screen, opened from a running meeting: it shows the layout that the
 * server keeps for the room's device, the select screen picks another layout, and confirm stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutSettingActivityTest {

    /**
     * The local server; its store holds the users, the room and the vchat channel.
     */
    private HttpStandIn standIn;

    @Before
    public void start() throws Exception {
        standIn = new HttpStandIn();
        int port = standIn.start(0);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, port);
        HttpServerWhat.clearCache();
    }

    @After
    public void stop() {
        // The second disconnect2 runs after the release and the idle, so whatever the first call
        // and the release posted has run first.
        CallEventListener.getInstance().disconnect2();
        Channel.getInstance().release();
        shadowOf(Looper.getMainLooper()).idle();
        CallEventListener.getInstance().disconnect2();
        standIn.stop();
        HttpServerWhat.clearCache();
    }

    /**
     * Polls up to 300 times, idling the main looper and sleeping 50 ms each round, about 15 s. It
     * returns quietly on timeout, so callers assert after it. The last idle runs work posted
     * during the final sleep.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theRoomLayoutIsShownChangedAndStored() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The meeting screen is built with all these permissions already granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Store.User me = standIn.store.addUser("me@example.com", "pw");
        Store.User kim = standIn.store.addUser("kim@example.com", "pw2");
        long room = ChatApi.createRoom(standIn.store, me.id, "Team", 1, Arrays.asList(me.id, kim.id));
        // Blocks until the sign-in completes, at most 30 s.
        LoginRequests.requestTokenWithPassword(null, -1, "me@example.com", "pw").get(30, TimeUnit.SECONDS);

        // a meeting started from the chat room
        ChatroomEntity chatroom = new ChatroomEntity().setClientChatroomId(room).setServerChatroomId(room)
                .setChatType(ChatroomType.GROUPCHAT);
        ChatVChatStartItem item = new ChatVChatStartItem(true, true, true, "", chatroom, null);
        // The meeting starts with an empty participant list and its ready flag set.
        item.setParticipants(new ArrayList<>());
        item.setReady(true);
        // A plain activity serves as the launching context; the intent launchMeeting starts from
        // it builds the MeetingActivity.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        VChatLauncher.launchMeeting(chat, item);
        MeetingActivity meeting = Robolectric.buildActivity(MeetingActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        // The join parameters give the channel id and actor id that the JoinRes below must carry.
        waitFor(() -> CallEventListener.getInstance().getLastParams() != null);
        String channelId = CallEventListener.getInstance().getLastParams().getChannelId();
        // the media server (a host) accepts the join: the meeting is connected
        ChannelData channelData = new ChannelData();
        // Ids in the JoinRes go through PaasManager.getEnc, as with the actor id below.
        channelData.setChannelId(PaasManager.getEnc(channelId));
        ActorData myself = new ActorData();
        myself.setActorId(PaasManager.getEnc(CallEventListener.getInstance().getLastParams().getActorId()));
        myself.setDeviceType("mobile");
        channelData.setActorList(new ArrayList<>(Arrays.asList(myself)));
        channelData.setSsInfo(new ScreenShareData());
        JoinRes joined = new JoinRes();
        joined.setChannelData(channelData);
        // The encoded JoinRes is handed to VcEngine; waitFor then polls until isInMeeting2 reports
        // the meeting.
        VcEngine.deliver(100, CodecFactory.getInstance().encode(joined));
        waitFor(() -> CallEventListener.getInstance().isInMeeting2());
        // Channel's singleton now holds the channel id from the join parameters.
        assertEquals(channelId, Channel.getInstance().getChannelId());
        // the room's device shows four panes, the first one left blank
        standIn.dispatchAs(me, "POST", "/vchat/v2/vc/layout/change/all", "{\"channelId\":\"" + channelId
                + "\",\"deviceLayoutId\":\"04_1\",\"paneList\":[{\"index\":\"0\",\"type\":\"" + app.getString(R.string.st_layout_type_blank) + "\"}]}");

        // Opening the layout screen starts an activity from the meeting; it is read back and built
        // by hand.
        meeting.moveToLayoutSetting();
        Intent open = shadowOf(meeting).getNextStartedActivity();
        assertEquals(LayoutSettingActivity.class.getName(), open.getComponent().getClassName());
        LayoutSettingActivity screen = Robolectric.buildActivity(LayoutSettingActivity.class, open).setup().get();
        // The fragment is found under LayoutSettingActivity.TAG.
        LayoutSettingFragment fragment = (LayoutSettingFragment) screen.getSupportFragmentManager().findFragmentByTag(LayoutSettingActivity.TAG);
        assertNotNull(fragment);
        // The layout comes from the server; this waits for the "04_1" stored above.
        waitFor(() -> "04_1".equals(fragment.layoutId));

        assertEquals("04_1", fragment.layoutId);
        // In both checks the item count matches the number before the underscore: "04_1" gives 4
        // items and later "09_1" gives 9.
        assertEquals(4, fragment.items.size());
        // The server stores the blank type string for pane 0, and the item shows the blank label,
        // a different resource.
        assertEquals(app.getString(R.string.st_layout_blank), fragment.items.get(0).getSelectLabel());

        // all layouts: the select screen hands the picked one back
        fragment.rootView.findViewById(R.id.rl_layout_all).performClick();
        // The all-layouts row starts LayoutSelectActivity for a result, passing the current id in
        // ARG_VC_LAYOUT_ID.
        Intent all = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(LayoutSelectActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("04_1", all.getStringExtra("ARG_VC_LAYOUT_ID"));
        ActivityController<LayoutSelectActivity> select = Robolectric.buildActivity(LayoutSelectActivity.class, all).setup();
        LinearLayout layouts = select.get().findViewById(R.id.ll_layout_select);
        // The select screen has one child per entry of LayoutTypes.LAYOUT_IDS, in the same order,
        // so the index of "09_1" picks its row.
        assertEquals(LayoutTypes.LAYOUT_IDS.length, layouts.getChildCount());
        layouts.getChildAt(Arrays.asList(LayoutTypes.LAYOUT_IDS).indexOf("09_1")).performClick();
        // A click on a layout row finishes the select screen.
        assertTrue(select.get().isFinishing());
        // The two activities were built separately, so the select screen's result code and intent
        // are handed to the layout screen here.
        shadowOf(screen).receiveResult(all, shadowOf(select.get()).getResultCode(), shadowOf(select.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("09_1", fragment.layoutId);
        assertEquals(9, fragment.items.size());

        // then confirm
        fragment.rootView.findViewById(R.id.toolbar_confirm).performClick();
        // The only channel in the vchat table, the one the meeting joined.
        Map<String, Object> channel = standIn.store.table("vchat").values().iterator().next();
        // The confirm reaches the server asynchronously; this waits until the new layout id is
        // stored.
        waitFor(() -> "09_1".equals(channel.get("deviceLayoutId")));

        assertEquals("09_1", channel.get("deviceLayoutId"));
        // The stored pane list has nine entries, one per pane of "09_1", and the fragment is still
        // active after confirm.
        assertEquals(9, ((List<?>) channel.get("paneList")).size());
        assertTrue(fragment.isActive());
    }
}
