/*
 * Runs deep links through LauncherActivity, SplashActivity and BottomNavigationMainActivity under
 * Robolectric. It checks which fragment the main screen shows in its right container and with
 * which arguments. Each test seeds a registered user, the feature policy, a profile row and one
 * chat room. openFromOutside then builds each activity from the intent the previous one started,
 * which next finds. A local login server is started before each test and stored as the discovery
 * address. Afterwards the background work, server, preferences, policies and main screen are torn
 * down, because they live in singletons and static state shared between tests.
 */
package com.lansabex.mysinglesquare.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.activity.LauncherActivity;
import com.lansabex.mysinglesquare.main.activity.LauncherActivityTest;
import com.lansabex.mysinglesquare.main.activity.SplashActivity;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.main.lifecycle.login.view.LoginServerStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import unnamed.ChatroomField;
import unnamed.ChatroomFragment;
import unnamed.ChatroomQueries;
import unnamed.AppConfig;
import unnamed.ConfigKey;
import unnamed.ConfigManager;
import unnamed.PolicyKey;
import unnamed.TeamsPolicyProvider;
import unnamed.DatabaseHelperProvider;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.SecurityPreferences2;
import unnamed.SettingKey;
import unnamed.SettingsCategory;
import unnamed.UserProfileField;

/**
 * A chat room link (squareformysingle://chatroom?...) opened from outside goes through the start
 * (launcher, splash) to the main screen, which opens that chat room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class DeepLinkHandlerTest {

    /**
     * Held so the teardown can destroy the main screen; it stays null if a test fails before the
     * main screen is built.
     */
    private ActivityController<BottomNavigationMainActivity> mainScreen;
    private LoginServerStandIn server;

    /** The server that the registration's discovery found (the start asks it for the feature policy). */
    @Before
    public void startTheServer() throws Exception {
        // The server's base URL is stored as SERVER_GLD_ADDRESS, and the HttpServerWhat cache is
        // cleared after that, as the teardown clears it again.
        server = LoginServerStandIn.start();
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_GLD_ADDRESS, server.http.baseUrl());
        HttpServerWhat.clearCache();
    }

    @After
    public void forgetTheCachedPreferences() {
        // Undoes what the start and the seeded user left behind. The proxy address and port are
        // removed too, although the setup does not store them.
        LauncherActivityTest.finishBackgroundWork();
        server.stop();
        PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_GLD_ADDRESS);
        PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1);
        PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_PORT1);
        HttpServerWhat.clearCache();
        // the main screen's chat list keeps listening on the app's static event bus until it is destroyed
        if (mainScreen != null) {
            // Destroying the main screen also stops its chat list from listening on the static
            // event bus.
            mainScreen.pause().stop().destroy();
        }
        SecurityPreferences2.getInstance().clearAll();
        SecurityPreferences2.clearInstance();
        PolicyManager.getInstance().removeValue(ConfigKey.LOCK_FORCE_SETTING);
        PolicyManager.getInstance().removeValue(PreferenceKey.APP_VERSION);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_SUPPORTED_CLIENT);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_ENABLE_SQUARE_SERVICE);
        // ConfigManager is reloaded after the policy keys are removed, just as the setup reloads
        // it after updatePolicy.
        ConfigManager.getInstance().reload();
        SettingsCategory.release();
    }

    /**
     * Polls up to 100 times until the activity has started another one. Each round lets the main
     * looper's clock run 500 ms and sleeps 100 ms of real time for work on other threads. The wait
     * is therefore capped at about 10 s of real time and 50 s of looper time. It fails if nothing
     * was started or the class differs from expected, and returns the intent so the next activity
     * can be built from it.
     */
    private static Intent next(Activity activity, Class<?> expected) throws InterruptedException {
        Intent next = null;
        // the splash screen's feature policy comes from the server on the app's own thread
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("nothing started from " + activity, next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void aChatRoomLinkOpensItsChatRoomOnTheMainScreen() throws Exception {
        // The link carries the client id read from the database, server id 7001 and chatType 1;
        // the fragment's arguments must give back both ids.
        long clientId = aRegisteredUserWithOneChatRoom();

        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("squareformysingle://chatroom?chatRoomId=" + clientId + "&serverChatRoomId=7001&chatType=1"));
        Fragment chat = openFromOutside(link);
        assertTrue(String.valueOf(chat), chat instanceof ChatroomFragment);
        assertEquals(7001L, chat.getArguments().getLong("key_server_chatroom_id"));
        assertEquals(clientId, chat.getArguments().getLong("key_client_chatroom_id"));
    }

    /** A get-or-make link naming its sender (and no member list) makes the new chat with that sender. */
    @Test
    public void aGetOrMakeLinkWithASenderMakesTheChatWithTheSender() throws Exception {
        // The seeded room is not used by this link; the call still sets up the registered user,
        // policy and profile that the start needs.
        aRegisteredUserWithOneChatRoom();

        // chatType 0 with sender 99 and no member list; the created item must hold exactly one
        // member whose user id is 99.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("squareformysingle://getOrMakeChatroom?chatType=0&senderId=99&senderName=Lee"));
        Fragment chat = openFromOutside(link);
        assertTrue(String.valueOf(chat), chat instanceof ChatroomFragment);
        CreateChatItem item = chat.getArguments().getParcelable("create_chat_item");
        assertNotNull(item);
        assertEquals(1, item.getChatroomMemberEntities().size());
        assertEquals(99L, item.getChatroomMemberEntities().get(0).getUserId());
    }

    private long aRegisteredUserWithOneChatRoom() throws Exception {
        // Device maker, brand and the granted phone and storage permissions are set before any
        // activity is built, so the start sees them.
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setBrand("samsung");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // a registered user who finished the first lock step, with one chat room on the device
        SecurityPreferences2.getInstance().put(ConfigKey.DEVICE_ID, 77L);
        // User id 88 matches the id of the profile row inserted below.
        SecurityPreferences2.getInstance().put(ConfigKey.USER_ID, 88L);
        SecurityPreferences2.getInstance().put(ConfigKey.EMAIL_ID, "kim@example.com");
        PolicyManager.getInstance().putValue(ConfigKey.LOCK_FORCE_SETTING, true);
        // the login screen recorded the running version, so this start is no upgrade
        PolicyManager.getInstance().putValue(PreferenceKey.APP_VERSION, AppConfig.versionName);
        AppConfig.isOffline = false;
        // the tenant's feature policy: the messenger service is on and serves Android clients
        ConfigManager.getInstance().updatePolicy("13", "Android,iOS,PC");
        ConfigManager.getInstance().updatePolicy("16", "ALL");
        ConfigManager.getInstance().reload();
        SettingsCategory.getInstance().put(SettingKey.SETTING_NEED_PERMISSIONS_NOTICE, false);
        ContentValues me = new ContentValues();
        me.put(UserProfileField.ID.getValue(), 88L);
        me.put(UserProfileField.LOCAL_NAME.getValue(), "Kim");
        me.put(UserProfileField.GLOBAL_NAME.getValue(), "Kim");
        me.put(UserProfileField.DIVISION.getValue(), "R&D");
        me.put(UserProfileField.COMPANY.getValue(), "Lansabex");
        me.put(UserProfileField.POSITION.getValue(), "Engineer");
        me.put(UserProfileField.CHARGE.getValue(), "");
        // replaceOrThrow inserts or replaces the profile row in the usr table and throws on
        // failure instead of returning -1.
        DatabaseHelperProvider.getHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().replaceOrThrow("usr", null, me);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        long clientId;
        // Asks for the group chat room with server id 7001; moveToFirst must find a row, and its
        // client id is returned for the link. The cursor is closed by try-with-resources.
        try (Cursor room = ChatroomQueries.getChatroomCursor(resolver, 7001L, ChatroomType.GROUPCHAT, true)) {
            assertTrue(room.moveToFirst());
            clientId = room.getLong(room.getColumnIndexOrThrow(ChatroomField.CLIENT_CHATROOM_ID.getValue()));
        }
        return clientId;
    }

    /** The link goes from outside through the start to the main screen; returns what its right container shows. */
    private Fragment openFromOutside(Intent link) throws Exception {
        // as the link entry (OuterIntentActivity) hands it on: the same intent, to the launcher
        link.setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        // setup drives each activity through create, start and resume. The intent that next
        // returns becomes the one that builds the following activity.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, link).setup().get();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, next(launcher, SplashActivity.class)).setup().get();
        mainScreen = Robolectric.buildActivity(BottomNavigationMainActivity.class,
                next(splash, BottomNavigationMainActivity.class)).setup();
        BottomNavigationMainActivity main = mainScreen.get();
        // Five seconds of looper time let the main screen's posted work run before its fragments
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // Returns null when no fragment has this tag; the callers' instanceof assertions fail on
        // null as well.
        return main.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
    }
}
