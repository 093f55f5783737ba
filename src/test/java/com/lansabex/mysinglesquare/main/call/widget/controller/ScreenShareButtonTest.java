/*
 * Runs a whole meeting under Robolectric to test the screen share button, plus one separate test
 * of the shared-screen drawing tools' fade animations. Setup deletes the database and starts an
 * HttpStandIn server, then writes its port into the policy proxy address and port so that the
 * app's HTTP calls reach that server. The share test logs in, stores profiles and a group room,
 * launches the meeting, and feeds two join notifications into the engine. It then clicks the
 * button, answers the consent request with RESULT_OK, and clicks again to stop the share. Call
 * singletons keep state across tests, so teardown disconnects the call, releases the channel and
 * stops the server.
 */
package com.lansabex.mysinglesquare.main.call.widget.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.cpaas.voip.controller.ScreenCapturer;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.view.MeetingActivity;
import com.lansabex.mysinglesquare.main.call.widget.share.ParticipantArShareTool;
import com.lansabex.mysinglesquare.main.call.widget.share.ParticipantScreenShareTool;
import com.lansabex.mysinglesquare.main.navigation.vchat.model.ChatVChatStartItem;
import com.lansabex.sdk.Channel;
import com.lansabex.sdk.PaasManager;
import com.synono.doc.vcmsg.model.ActorData;
import com.synono.doc.vcmsg.model.MediaData;
import com.synono.doc.vcmsg.model.NotifyJoin;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import standin.http.ChatApi;
import standin.http.HttpStandIn;
import standin.http.Store;
import standin.projection.MediaProjectionStandIn;
import standin.voip.VcEngine;
import unnamed.BuddyManager;
import unnamed.CodecFactory;
import unnamed.ConfigKey;
import unnamed.DatabaseHelperProvider;
import unnamed.LoginRequests;
import unnamed.MessagingModule;
import unnamed.ModuleManager;
import unnamed.PolicyManager;
import unnamed.PrefKey3;
import unnamed.PreferenceKey3;
import unnamed.PreferenceKey;
import unnamed.SecurityPreferences2;
import unnamed.UserProfileField;
import unnamed.UserTable;
import unnamed.VChatLauncher;

/**
 * Sharing my screen in a running video chat: the meeting's screen share button asks the device for
 * a screen capture, the capture runs on the device's projection, and a second tap stops it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaProjectionStandIn.Manager.class, MediaProjectionStandIn.Projection.class})
public class ScreenShareButtonTest {

    // The server that the app's requests go to; it is made and started in each setup and stopped
    // in teardown.
    private HttpStandIn standIn;

    // The USER_ID held before the test, so teardown can put it back after the share test
    // overwrites it with the created user's ID.
    private Object userId;

    @Before
    public void start() throws Exception {
        // start from a fresh install's database: other tests of this run may have made it again
        // without the buddy module's upgrade steps (its version is cached)
        DatabaseHelperProvider.instance = null;
        MessagingModule.getInstance().putValue(PreferenceKey3.DATABASE_VERSION_MESSAGING, 1);
        BuddyManager.getInstance().putValue(PrefKey3.DATABASE_VERSION_BUDDY, 1);
        // The file is deleted only after the helper instance has been cleared, so the next
        // database access goes through a new helper and a new file.
        ApplicationProvider.getApplicationContext().deleteDatabase(DatabaseHelperProvider.DATABASE_NAME);
        // Read before anything changes it; teardown writes this value back.
        userId = SecurityPreferences2.getInstance().get(ConfigKey.USER_ID);
        standIn = new HttpStandIn();
        // start(0) returns the port actually bound, and both proxy policy values below use it, so
        // the app reaches this server on loopback.
        int port = standIn.start(0);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, port);
        // Drops any server address that HttpServerWhat cached before the proxy values changed.
        HttpServerWhat.clearCache();
    }

    @After
    public void stop() {
        // the button's double-tap guard is static: let it open again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Clearing the last projection keeps a later test from extracting the one made here.
        MediaProjectionStandIn.Manager.last = null;
        SecurityPreferences2.getInstance().put(ConfigKey.USER_ID, userId);
        // Takes back the "AWS" vchat policy that the share test sets.
        PolicyManager.getInstance().putValue(PreferenceKey.POLICY_ENABLE_VCHAT_FOR_MOBILE, "");
        // disconnect2 runs once more after the channel release and a looper idle, so the listener
        // also ends up disconnected after the work that the release posted has run.
        CallEventListener.getInstance().disconnect2();
        Channel.getInstance().release();
        shadowOf(Looper.getMainLooper()).idle();
        CallEventListener.getInstance().disconnect2();
        // The server stops only after the call objects are released above.
        standIn.stop();
        HttpServerWhat.clearCache();
    }

    // Depth-first search of the view tree. It returns the view itself if it is a
    // ScreenShareButton, otherwise the first match among the children in order, or null when no
    // descendant matches; a view that is not a ViewGroup ends the recursion.
    private static ScreenShareButton find(View view) {
        if (view instanceof ScreenShareButton) {
            return (ScreenShareButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ScreenShareButton found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void myScreenIsSharedFromTheMeetingAndTheShareIsStopped() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the company policy allows audio, video and screen share in video chats; the user lets the
        // app draw over other apps (the share's toolbar)
        PolicyManager.getInstance().putValue(PreferenceKey.POLICY_ENABLE_VCHAT_FOR_MOBILE, "AWS");
        ShadowSettings.setCanDrawOverlays(true);
        // Three accounts on the server: only "me" logs in, and the other two act as the remote
        // participants.
        Store.User me = standIn.store.addUser("me@example.com", "pw");
        Store.User kim = standIn.store.addUser("kim@example.com", "pw2");
        Store.User lee = standIn.store.addUser("lee@example.com", "pw3");
        // Makes the server-side room with all three as members; the local chatroom below points to
        // it by this server ID.
        long room = ChatApi.createRoom(standIn.store, me.id, "Team", 1, Arrays.asList(me.id, kim.id, lee.id));
        // Blocks for up to 30 seconds until the password login returns its token, so the requests
        // that follow are made as "me".
        LoginRequests.requestTokenWithPassword(null, -1, "me@example.com", "pw").get(30, TimeUnit.SECONDS);

        // our room as the app keeps it (the profiles from the contact sync)
        SecurityPreferences2.getInstance().put(ConfigKey.USER_ID, me.id);
        // Each of the three users gets a profile row in the user table through the content
        // resolver.
        for (Store.User u : Arrays.asList(me, kim, lee)) {
            ContentValues profile = new ContentValues();
            profile.put(UserProfileField.ID.getValue(), u.id);
            profile.put(UserProfileField.LOCAL_NAME.getValue(), "User " + u.id);
            profile.put(UserProfileField.GLOBAL_NAME.getValue(), "User " + u.id);
            profile.put(UserProfileField.DIVISION.getValue(), "R&D");
            profile.put(UserProfileField.COMPANY.getValue(), "Lansabex");
            profile.put(UserProfileField.POSITION.getValue(), "Engineer");
            profile.put(UserProfileField.CHARGE.getValue(), "");
            app.getContentResolver().insert(UserTable.getContentUri(), profile);
        }
        // The local room mirrors the server room by its server ID. The insert returns the
        // client-side ID, which is set back on the entity before the meeting item carries it.
        ChatroomEntity chatroom = new ChatroomEntity().setServerChatroomId(room).setChatType(ChatroomType.GROUPCHAT);
        chatroom.setClientChatroomId(ModuleManager.getInstance().getMessagingModule().insertChatroomAndMembers(app.getContentResolver(),
                chatroom, Arrays.asList(ChatroomMemberEntity.create(kim.id), ChatroomMemberEntity.create(lee.id)), -1L));

        // my video chat runs
        ChatVChatStartItem item = new ChatVChatStartItem(true, true, true, "", chatroom, null);
        // Starts with no participants; Kim and Lee only arrive later, through join notifications.
        item.setParticipants(new ArrayList<>());
        item.setReady(true);
        // A plain host activity; the meeting launch shows up as the next activity it started.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        VChatLauncher.launchMeeting(chat, item);
        // MeetingActivity is built from the intent that the launcher actually started, so it gets
        // the same extras.
        MeetingActivity meeting = Robolectric.buildActivity(MeetingActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        // Polls up to 300 times, idling the main looper and sleeping 50 ms each time, which is
        // about 15 seconds of real time for the background join to finish; the assert after the
        // loop fails if it never does.
        for (int i = 0; i < 300 && !CallEventListener.getInstance().isInMeeting2(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(CallEventListener.getInstance().isInMeeting2());
        // Kim and Lee join it (three of us: the layout of a meeting of three): the media server tells
        // my engine, which reports each arrival
        for (Store.User u : Arrays.asList(kim, lee)) {
            // The server-side join comes first: a POST as that user, with the current channel ID,
            // before the engine is told of the arrival.
            standIn.dispatchAs(u, "POST", "/vchat/actor/join", "{\"channelId\":\"" + Channel.getInstance().getChannelId() + "\"}");
            ActorData arrived = new ActorData();
            // The actor ID is the user ID passed through PaasManager.getEnc.
            arrived.setActorId(PaasManager.getEnc(String.valueOf(u.id)));
            arrived.setMediaInfo(new MediaData());
            NotifyJoin arrival = new NotifyJoin();
            arrival.setActorData(arrived);
            // Pushes the encoded NotifyJoin into the engine under code 103.
            VcEngine.deliver(103, CodecFactory.getInstance().encode(arrival));
        }
        // Runs the arrival handling posted to the main thread before the view tree is searched.
        shadowOf(Looper.getMainLooper()).idle();

        // I tap screen share: the device asks me for the capture
        ScreenShareButton share = find(meeting.getWindow().getDecorView());
        assertNotNull(share);
        share.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Earlier starts for result may still be queued. The loop skips them until it finds
        // request code 4321, and it stops at null if none matches, which the assert then catches.
        ShadowActivity.IntentForResult consent = shadowOf(meeting).getNextStartedActivityForResult();
        while (consent != null && consent.requestCode != 4321) {
            consent = shadowOf(meeting).getNextStartedActivityForResult();
        }
        assertNotNull(consent);
        assertEquals(4321, consent.requestCode);

        // I accept: my screen is captured
        meeting.onActivityResult(consent.requestCode, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        // Shadow.extract gives the Projection shadow of the last projection handed out, which
        // records virtual displays and the stop.
        MediaProjectionStandIn.Projection projection = Shadow.extract(MediaProjectionStandIn.Manager.last);
        assertTrue(ScreenCapturer.getInstance().isScreenSharing());
        // Exactly one virtual display means the capture was set up once.
        assertEquals(1, projection.getVirtualDisplays().size());
        // the engine reports the share started, with me as its host
        assertTrue(CallEventListener.getInstance().isLocalScreenShareStarting());

        // I tap it again (after the button's double-tap guard): the share stops and the projection ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The second click on the same button toggles the share off; the assert after it checks
        // that the projection's shadow recorded the stop.
        share.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ScreenCapturer.getInstance().isScreenSharing());
        assertTrue(projection.isStopped());
    }

    @Test
    public void aStrokeOverTheSharedScreensDrawingToolsWhileTheySlideFadesThemWhenTheSlideEnds() {
        // Both tools are built with a null second argument in one host activity, with the AR tool
        // added full width over the screen tool.
        Activity viewer = Robolectric.buildActivity(Activity.class).setup().get();
        ParticipantScreenShareTool screenTool = new ParticipantScreenShareTool(viewer, null);
        ParticipantArShareTool arTool = new ParticipantArShareTool(viewer, null);
        viewer.setContentView(screenTool);
        viewer.addContentView(arTool, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Lets layout and pending posts run before drawing mode starts.
        shadowOf(Looper.getMainLooper()).idle();
        // I enter drawing mode on the shared screen: the tools slide, and my stroke passes over them meanwhile
        CallEventListener.getInstance().onParticipantEnterDraw();
        // The fade and hide calls start while drawing mode has just been entered, which is the
        // overlap the test name describes.
        screenTool.fadeOut();
        arTool.hideToolbar();
        // One second of virtual time lets the slides end. After that, each tool's current
        // animation must be its own fadeOutAnimation instance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(screenTool.fadeOutAnimation, screenTool.getAnimation());
        assertSame(arTool.fadeOutAnimation, arTool.getAnimation());
    }
}
