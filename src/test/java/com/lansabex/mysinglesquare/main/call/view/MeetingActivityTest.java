package com.lansabex.mysinglesquare.main.call.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.VChatService;
import com.lansabex.mysinglesquare.main.call.handler.IncomingCallService;
import com.lansabex.mysinglesquare.main.navigation.vchat.model.ChatVChatStartItem;
import com.lansabex.sdk.Channel;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import standin.http.ChatApi;
import standin.http.HttpStandIn;
import standin.http.Json;
import standin.http.Store;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.mysinglesquare.main.activity.SplashActivity;
import com.lansabex.mysinglesquare.main.lifecycle.login.view.LoginServerStandIn;
import org.robolectric.util.ReflectionHelpers;
import java.time.Duration;
import unnamed.AppConfig;
import unnamed.BuddyManager;
import unnamed.PolicyKey;
import unnamed.LifecycleLockManager;
import unnamed.SecurityPreferences3;
import unnamed.SettingKey;
import unnamed.SettingsCategory;
import unnamed.ConfigKey;
import unnamed.DatabaseHelperProvider;
import unnamed.ForwardOnlineMessageTask;
import unnamed.LoginRequests;
import unnamed.MessagingModule;
import unnamed.PolicyManager;
import unnamed.PrefKey3;
import unnamed.PreferenceKey3;
import unnamed.PreferenceKey;
import unnamed.SecurityPreferences2;
import unnamed.ServerApiImpl;
import unnamed.StatusBarIndicator;
import unnamed.UserProfileField;
import unnamed.UserTable;
import unnamed.VChatLauncher;

/**
 * The meeting screen: without the call permissions it closes at once; outside a running
 * conference it shows only the inactive page, and the window reports no fold on this host; a video
 * chat started from a chat room is created on the server and entered; a running one is joined; a
 * member called into a running one takes the call from the incoming call screen and joins it, my
 * picture named with my name from the profile that the main screen fetched; on a
 * Samsung phone the screen resumes; after a registered user's app start its watermark is the user's
 * division and name, from the profile that the main screen fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingActivityTest {

    /** The server address that a test points the app at stays in the preference caches (static): none is left to the next test. */
    @After
    public void forgetTheServerAddress() {
        LoginServerStandIn.forgetPreferenceCaches();
    }

    /**
     * Grants camera, audio, phone, Bluetooth and storage permissions on the application's shadow.
     * The first test skips this call and sees the screen close.
     */
    private static void grantCallPermissions(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void withoutCameraPermissionTheMeetingScreenCloses() {
        Application app = ApplicationProvider.getApplicationContext();
        // A device finishes the activity right after onCreate, so only onCreate runs here.
        MeetingActivity activity = Robolectric.buildActivity(MeetingActivity.class).create().get();
        // With no permission granted, the screen must already be finishing after create, and the
        // latest toast must be the insufficient-permissions text.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.voice_recognizer_error_insufficient_permissions), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void outsideAConferenceTheMeetingScreenShowsOnlyTheInactivePage() {
        Application app = ApplicationProvider.getApplicationContext();
        grantCallPermissions(app);
        // Unlike the previous test, setup runs the full create, start and resume sequence.
        MeetingActivity activity = Robolectric.buildActivity(MeetingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        // currentMode is read from the adapter class, not the instance, so it is static state set
        // by the screen. Inactive mode gives a pager with one page.
        assertEquals(ModePagerAdapter.MainMode.MAIN_MODE_INACTIVE, ModePagerAdapter.currentMode);
        assertEquals(1, activity.pagerAdapter.getCount());
        // The host has no fold: the window layout arrives without one.
        assertEquals(null, activity.foldingFeature);
    }

    @Test
    public void onASamsungPhoneTheMeetingScreenResumes() {
        Application app = ApplicationProvider.getApplicationContext();
        grantCallPermissions(app);
        // the device: a Samsung phone (as AppStartRun sets it up); the status bar indicator is made afresh
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setBrand("samsung");
        StatusBarIndicator.instance = null;
        try {
            ActivityController<MeetingActivity> controller = Robolectric.buildActivity(MeetingActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();

            assertFalse(controller.get().isFinishing());
            // The application's resumed activity must be the meeting screen, which shows it got
            // through onResume on this device.
            assertEquals(MeetingActivity.class, CommonApplication.getResumedActivity().getClass());
        } finally {
            StatusBarIndicator.instance = null;
        }
    }

    @Test
    public void afterSignInTheMeetingScreensWatermarkIsTheUsersDivisionAndName() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        grantCallPermissions(app);
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setBrand("samsung");
        StatusBarIndicator.instance = null;
        // main is declared outside the try so the finally block can destroy the main screen only
        // if it was built.
        LoginServerStandIn server = LoginServerStandIn.start();
        ActivityController<BottomNavigationMainActivity> main = null;
        try {
            // the user signed in and registered this phone, and set up the app lock
            Store.User me = server.http.store.addUser("me@example.com", "pw");
            LoginRequests.requestTokenWithPassword(null, -1, "me@example.com", "pw").get(30, TimeUnit.SECONDS);
            SecurityPreferences2.getInstance().put(ConfigKey.DEVICE_ID, server.http.store.registerDevice(me.id, "duid-1").id);
            SecurityPreferences2.getInstance().put(ConfigKey.USER_ID, me.id);
            SecurityPreferences2.getInstance().put(ConfigKey.EMAIL_ID, "me@example.com");
            SettingsCategory.getInstance().put(SettingKey.SETTING_NEED_PERMISSIONS_NOTICE, false);
            // Both app version preferences are set to the running version name, as an earlier run
            // of this version would have left them.
            PolicyManager.getInstance().put(PreferenceKey.APP_VERSION, AppConfig.versionName);
            PolicyManager.getInstance().putValue(PolicyKey.APP_OLD_VERSION, AppConfig.versionName);
            // The app lock is on with a password, as the test's comment describes for a registered
            // user.
            LifecycleLockManager.setLockEnable(true);
            LifecycleLockManager.setPassword("1234");
            // and the server discovery of that sign-in found this machine's server
            PolicyManager.getInstance().putValue(PreferenceKey.SERVER_GLD_ADDRESS, server.http.baseUrl());
            HttpServerWhat.clearCache();

            // the app starts: the splash screen, then the main screen
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
            Intent next = null;
            // Each round advances the looper clock 500 ms, so delayed splash work runs, and sleeps
            // 100 ms for network replies. After at most 100 rounds, the splash's next started
            // activity must exist.
            for (int i = 0; i < 100 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(100);
                next = shadowOf(splash).getNextStartedActivity();
            }
            assertNotNull(next);
            // The main screen is built from the splash's own intent. The loop waits up to 100 ×
            // 100 ms for the division preference, which appears once the main screen's profile
            // fetch has stored it.
            main = Robolectric.buildActivity(BottomNavigationMainActivity.class, next).setup();
            for (int i = 0; i < 100 && BuddyManager.getInstance().get(PrefKey3.PREF_DIVISION) == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            MeetingActivity meeting = Robolectric.buildActivity(MeetingActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("Development me", ReflectionHelpers.getField(meeting.waterMarkView, "mWaterMarkText"));
        } finally {
            // Cleanup runs even after a failure. The main screen is destroyed and the indicator is
            // dropped. Each listed preference is removed, including keys the test never set
            // itself, and the lock, singletons and settings are released.
            if (main != null) {
                main.pause().stop().destroy();
            }
            StatusBarIndicator.instance = null;
            server.stop();
            for (PreferenceKey key : new PreferenceKey[] {PreferenceKey.SERVER_GLD_ADDRESS, PreferenceKey.SERVER_APP_PROXY_ADDRESS1,
                    PreferenceKey.SERVER_APP_PROXY_PORT1, PreferenceKey.APP_VERSION, PreferenceKey.NEED_GET_MY_PROFILE}) {
                PolicyManager.getInstance().removeValue(key);
            }
            PolicyManager.getInstance().removeValue(PolicyKey.APP_OLD_VERSION);
            HttpServerWhat.clearCache();
            LifecycleLockManager.setLockEnable(false);
            BuddyManager.clearInstance();
            SecurityPreferences2.clearInstance();
            SecurityPreferences3.clearInstance();
            SettingsCategory.release();
        }
    }

    @Test
    public void aVideoChatStartedFromAChatRoomIsCreatedOnTheServerAndEntered() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        grantCallPermissions(app);
        HttpStandIn standIn = new HttpStandIn();
        int port = standIn.start(0);
        try {
            PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
            PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, port);
            HttpServerWhat.clearCache();
            Store.User me = standIn.store.addUser("me@example.com", "pw");
            Store.User kim = standIn.store.addUser("kim@example.com", "pw2");
            long room = ChatApi.createRoom(standIn.store, me.id, "Team", 1, Arrays.asList(me.id, kim.id));
            LoginRequests.requestTokenWithPassword(null, -1, "me@example.com", "pw").get(30, TimeUnit.SECONDS);

            ChatroomEntity chatroom = new ChatroomEntity().setClientChatroomId(room).setServerChatroomId(room)
                    .setChatType(ChatroomType.GROUPCHAT);
            ChatVChatStartItem item = new ChatVChatStartItem(true, true, true, "", chatroom, null);
            // An empty participant list and the ready flag set, as the item stands once the user
            // has confirmed the start.
            item.setParticipants(new ArrayList<>());
            item.setReady(true);

            // what the chat room does once the user confirms the start
            Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
            VChatLauncher.launchMeeting(chat, item);
            Intent started = shadowOf(chat).getNextStartedActivity();
            assertEquals(MeetingActivity.class.getName(), started.getComponent().getClassName());
            MeetingActivity meeting = Robolectric.buildActivity(MeetingActivity.class, started).setup().get();

            String channelId = null;
            // Polls up to 300 times, sleeping 100 ms only while nothing is recorded, until
            // CallEventListener holds connection params. Their channel id is the channel the
            // engine entered.
            for (int i = 0; i < 300 && channelId == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (CallEventListener.getInstance().getLastParams() != null) {
                    channelId = CallEventListener.getInstance().getLastParams().getChannelId();
                } else {
                    Thread.sleep(100);
                }
            }

            assertFalse(meeting.isFinishing());
            assertEquals(1, standIn.store.table("vchat").size());
            Map<String, Object> channel = standIn.store.table("vchat").values().iterator().next();
            assertEquals(room, channel.get("chatroomId"));
            assertEquals(me.id, channel.get("owner"));
            assertNotNull(channelId);
            assertEquals(channel.get("channelId"), channelId);
        } finally {
            CallEventListener.getInstance().disconnect2();
            Channel.getInstance().release();
            shadowOf(Looper.getMainLooper()).idle();
            CallEventListener.getInstance().disconnect2();
            standIn.stop();
            HttpServerWhat.clearCache();
        }
    }

    @Test
    public void joiningAColleaguesVideoChatFromTheChatRoomEntersItsChannel() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        grantCallPermissions(app);
        HttpStandIn standIn = new HttpStandIn();
        int port = standIn.start(0);
        try {
            PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
            PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, port);
            HttpServerWhat.clearCache();
            Store.User me = standIn.store.addUser("me@example.com", "pw");
            Store.User kim = standIn.store.addUser("kim@example.com", "pw2");
            // This time the second user owns the room, and that user creates the channel through
            // the v2 endpoint, so a channel is running before the join.
            long room = ChatApi.createRoom(standIn.store, kim.id, "Team", 1, Arrays.asList(me.id, kim.id));
            LoginRequests.requestTokenWithPassword(null, -1, "me@example.com", "pw").get(30, TimeUnit.SECONDS);
            // Kim's video chat runs in the room
            standIn.dispatchAs(kim, "POST", "/vchat/v2/channel/create", "{\"chatroomId\":" + room + "}");
            // The table holds only that channel, so the first value is it.
            Map<String, Object> channel = standIn.store.table("vchat").values().iterator().next();

            // the chat room's video chat banner: join
            ChatroomEntity chatroom = new ChatroomEntity().setClientChatroomId(room).setServerChatroomId(room)
                    .setChatType(ChatroomType.GROUPCHAT);
            Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
            // The join item is built from the running channel's id, a "NORMAL" type and 2, as the
            // room's banner hands them to the launcher.
            VChatLauncher.startMeetingActivity(chat, new ChatVChatStartItem((String) channel.get("channelId"), "NORMAL", 2, chatroom));
            MeetingActivity meeting = Robolectric.buildActivity(MeetingActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
            // Waits up to 300 × 50 ms for the engine to record its connection params.
            for (int i = 0; i < 300 && CallEventListener.getInstance().getLastParams() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }

            assertFalse(meeting.isFinishing());
            assertTrue(((java.util.List<?>) channel.get("actors")).contains(me.id));
            assertNotNull(CallEventListener.getInstance().getLastParams());
            assertEquals(channel.get("channelId"), CallEventListener.getInstance().getLastParams().getChannelId());
        } finally {
            CallEventListener.getInstance().disconnect2();
            Channel.getInstance().release();
            shadowOf(Looper.getMainLooper()).idle();
            CallEventListener.getInstance().disconnect2();
            standIn.stop();
            HttpServerWhat.clearCache();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void aMemberCalledIntoARunningVideoChatTakesTheCallFromTheIncomingScreen() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        grantCallPermissions(app);
        // start from a fresh install's database: other tests of this run may have made it again
        // without the buddy module's upgrade steps (its version is cached)
        DatabaseHelperProvider.instance = null;
        // The module versions and the helper are reset before the file is deleted, so the provider
        // writes below go to a freshly built database.
        MessagingModule.getInstance().putValue(PreferenceKey3.DATABASE_VERSION_MESSAGING, 1);
        BuddyManager.getInstance().putValue(PrefKey3.DATABASE_VERSION_BUDDY, 1);
        ApplicationProvider.getApplicationContext().deleteDatabase(DatabaseHelperProvider.DATABASE_NAME);
        HttpStandIn standIn = new HttpStandIn();
        int port = standIn.start(0);
        // The current user id is saved so the finally block can put it back.
        Object userId = SecurityPreferences2.getInstance().get(ConfigKey.USER_ID);
        try {
            PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
            PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, port);
            HttpServerWhat.clearCache();
            Store.User me = standIn.store.addUser("me@example.com", "pw");
            Store.User kim = standIn.store.addUser("kim@example.com", "pw2");
            long room = ChatApi.createRoom(standIn.store, kim.id, "Team", 1, Arrays.asList(me.id, kim.id));
            LoginRequests.requestTokenWithPassword(null, -1, "me@example.com", "pw").get(30, TimeUnit.SECONDS);
            // a registered user with the app lock set up (incoming calls need it); the main screen has
            // fetched my profile, the contact sync Kim's
            PolicyManager.getInstance().putValue(ConfigKey.LOCK_FORCE_SETTING, true);
            SecurityPreferences2.getInstance().put(ConfigKey.USER_ID, me.id);
            ServerApiImpl.getInstance().getProfileInfo();
            for (Store.User u : Arrays.asList(kim)) {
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
            // the host has bound the app's call service
            VChatService callService = Robolectric.buildService(VChatService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VChatService.class),
                    callService.onBind(new Intent(app, VChatService.class)));
            CallEventListener.getInstance().ensureVChatService();
            shadowOf(Looper.getMainLooper()).idle();

            // Kim's video chat runs in the room; Kim calls me into it
            standIn.dispatchAs(kim, "POST", "/vchat/v2/channel/create", "{\"chatroomId\":" + room + "}");
            Map<String, Object> channel = standIn.store.table("vchat").values().iterator().next();
            String channelId = (String) channel.get("channelId");
            standIn.dispatchAs(kim, "POST", "/vchat/v2/call", "{\"chatroomId\":" + room + ",\"channelId\":\"" + channelId
                    + "\",\"callUserIdList\":[" + me.id + "]}");
            @SuppressWarnings("unchecked")
            Object myConnection = ((Map<String, Object>) channel.get("calls")).get(String.valueOf(me.id));

            // the app is in the background (no screen of it in front)
            GlobalApplication.appState.set(GlobalApplication.AppForegroundState.BACKGROUND);
            // the messaging server forwards the call, with my connection, to me
            String call = "[{\"type\":\"VCHATSTART\",\"userId\":\"" + kim.id + "\",\"data1\":\"Kim\",\"data2\":\"" + channelId
                    + "\",\"data3\":\"NORMAL\",\"data4\":" + JSONObject.quote(Json.write(myConnection)) + "}]";
            // The forward wraps the call as a VCHAT inbox entry from the caller to the signed-in
            // user in the group room. processRequest handles it directly, with no TCP connection.
            SSMGPB.ForwardOnlineMessage forward = SSMGPB.ForwardOnlineMessage.newBuilder()
                    .setRequestId(1).setChatroomId(room).setChatType(SSMGPB.ChatType.GROUP).setIsActiveForward(true)
                    .setInboxEntry(SSMGPB.InboxEntry.newBuilder().setChatroomId(room).setChatType(SSMGPB.ChatType.GROUP)
                            .setSender(kim.id).setReceiver(me.id).setMsgId(10).setMsgKey(10)
                            .setMsgType(SSMGPB.MsgType.VCHAT).setSentTime(System.currentTimeMillis()).setChatMsg(call))
                    .build();
            new ForwardOnlineMessageTask(null, forward).processRequest();
            // Started services are drained until one targets IncomingCallService, and others are
            // skipped. If none was started, serviceIntent ends null and building the service
            // fails.
            Intent serviceIntent = shadowOf(app).getNextStartedService();
            while (serviceIntent != null && (serviceIntent.getComponent() == null
                    || !IncomingCallService.class.getName().equals(serviceIntent.getComponent().getClassName()))) {
                serviceIntent = shadowOf(app).getNextStartedService();
            }
            // The service is created from that intent, and onHandleIntent runs on the test thread
            // instead of a worker.
            IncomingCallService service = Robolectric.buildService(IncomingCallService.class, serviceIntent).create().get();
            service.onHandleIntent(serviceIntent);
            shadowOf(Looper.getMainLooper()).idle();
            // the engine has registered me with the channel: the call rings, its notification opens the incoming call screen
            Intent incoming = null;
            // Among the posted notifications, the last one with a full-screen intent supplies the
            // incoming call screen's intent.
            for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                if (n.fullScreenIntent != null) {
                    incoming = shadowOf(n.fullScreenIntent).getSavedIntent();
                }
            }
            assertNotNull(incoming);

            // on a phone the screen shows the caller's name, and I drag the accept button up with a finger
            IncomingCallActivity ringing = Robolectric.buildActivity(IncomingCallActivity.class, incoming).setup().get();
            android.view.View window = ringing.getWindow().getDecorView();
            // Polls up to 100 × 50 ms until the caller's name shows, then checks both its text and
            // that it lies within the window.
            for (int i = 0; i < 100 && !"kim".contentEquals(ringing.profileNameView.getText()); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals("kim", ringing.profileNameView.getText().toString());
            assertTrue(unnamed.ChatroomToolbarPresenterTest.onScreen(ringing.profileNameView, window));
            int[] at = new int[2];
            // The drag starts at the accept button's centre in window coordinates. Each step draws
            // the window into a 360×640 bitmap and stops once any activity has been started.
            ringing.acceptButton.getLocationInWindow(at);
            // the screen draws its frames as the finger moves; the drag's circle, grown past its limit, joins
            android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(360, 640, android.graphics.Bitmap.Config.ARGB_8888));
            unnamed.ChatroomToolbarPresenterTest.touch(window, at[0] + ringing.acceptButton.getWidth() / 2f,
                    at[1] + ringing.acceptButton.getHeight() / 2f, -10, () -> {
                        window.draw(frame);
                        return shadowOf(app).peekNextStartedActivity() != null;
                    });
            // The activity the drag started must be the meeting screen, which is then built from
            // that intent.
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(MeetingActivity.class.getName(), started.getComponent().getClassName());
            MeetingActivity meeting = Robolectric.buildActivity(MeetingActivity.class, started).setup().get();
            for (int i = 0; i < 300 && !((java.util.List<?>) channel.get("actors")).contains(me.id); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idle();

            assertFalse(meeting.isFinishing());
            assertTrue(((java.util.List<?>) channel.get("actors")).contains(me.id));
            assertEquals(channelId, CallEventListener.getInstance().getLastParams().getChannelId());
            // my own picture is named with my name
            VideoFragment video = null;
            for (androidx.fragment.app.Fragment fragment : meeting.getSupportFragmentManager().getFragments()) {
                video = fragment instanceof VideoFragment ? (VideoFragment) fragment : video;
            }
            assertEquals("me", video.localNameText.getText().toString());
        } finally {
            BuddyManager.clearInstance();
            SecurityPreferences2.getInstance().put(ConfigKey.USER_ID, userId);
            PolicyManager.getInstance().putValue(ConfigKey.LOCK_FORCE_SETTING, false);
            CallEventListener.getInstance().disconnect2();
            Channel.getInstance().release();
            shadowOf(Looper.getMainLooper()).idle();
            CallEventListener.getInstance().disconnect2();
            standIn.stop();
            HttpServerWhat.clearCache();
        }
    }
}
