/*
 * Traces an incoming video chat from a forwarded message to the decline on the incoming call
 * screen. Setup signs in against a local HttpStandIn and makes a two-member room there. It stores
 * the user's id and both profiles on the device, binds VChatService, and marks the app as in the
 * background. The colleague creates a channel through the HttpStandIn, and a ForwardOnlineMessage
 * carrying VCHATSTART is processed. The test then drives the IncomingCallService that was started
 * and finds the notification with a full-screen intent. It opens the IncomingCallActivity from
 * that intent and declines, then polls the HttpStandIn's vchat table for the reject. USER_ID and
 * LOCK_FORCE_SETTING are shared preferences, which stop puts back.
 */
package com.lansabex.mysinglesquare.main.call.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.VChatService;
import com.lansabex.mysinglesquare.main.call.view.IncomingCallActivity;
import com.lansabex.squaremessenger.R;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.http.ChatApi;
import standin.http.HttpStandIn;
import standin.http.Json;
import standin.http.Store;
import unnamed.ConfigKey;
import unnamed.ForwardOnlineMessageTask;
import unnamed.LoginRequests;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.SecurityPreferences2;
import unnamed.UserProfileField;
import unnamed.UserTable;

/**
 * An incoming video chat: the messaging server forwards a colleague's VCHATSTART, the app hands it
 * to IncomingCallService, which checks the channel on the server and rings with a call
 * notification whose full-screen intent opens IncomingCallActivity (its art decoded as bitmaps), where the
 * call is declined.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IncomingCallServiceTest {

    /**
     * The local server; its store gets the users, the room and the channel.
     */
    private HttpStandIn standIn;
    /**
     * The USER_ID held before the test; it is kept as Object because get's result is not cast, and
     * stop puts it back.
     */
    private Object userId;

    @Before
    public void start() throws Exception {
        userId = SecurityPreferences2.getInstance().get(ConfigKey.USER_ID);
        standIn = new HttpStandIn();
        // Port 0 is given to start, and the returned port goes into both proxy keys.
        int port = standIn.start(0);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, port);
        HttpServerWhat.clearCache();
    }

    @After
    public void stop() {
        // The test overwrites USER_ID and turns on the lock setting, so both are put back here.
        SecurityPreferences2.getInstance().put(ConfigKey.USER_ID, userId);
        PolicyManager.getInstance().putValue(ConfigKey.LOCK_FORCE_SETTING, false);
        standIn.stop();
        HttpServerWhat.clearCache();
    }

    /**
     * A UserTable row for a member id and name. Division, company and position are fixed, and
     * charge is an empty string.
     */
    private static ContentValues profile(long id, String name) {
        ContentValues values = new ContentValues();
        values.put(UserProfileField.ID.getValue(), id);
        values.put(UserProfileField.LOCAL_NAME.getValue(), name);
        values.put(UserProfileField.GLOBAL_NAME.getValue(), name);
        values.put(UserProfileField.DIVISION.getValue(), "Development");
        values.put(UserProfileField.COMPANY.getValue(), "Stand-in Company");
        values.put(UserProfileField.POSITION.getValue(), "Engineer");
        values.put(UserProfileField.CHARGE.getValue(), "");
        return values;
    }

    @Test
    public void aColleaguesVideoChatCallOpensTheIncomingCallScreenWhereItIsDeclined() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Store.User me = standIn.store.addUser("me@example.com", "pw");
        Store.User kim = standIn.store.addUser("kim@example.com", "pw2");
        // The room is made by the colleague with both users as members.
        long room = ChatApi.createRoom(standIn.store, kim.id, "Team", 1, Arrays.asList(me.id, kim.id));
        // Blocks until the sign-in completes, at most 30 s.
        LoginRequests.requestTokenWithPassword(null, -1, "me@example.com", "pw").get(30, TimeUnit.SECONDS);
        // the user has set up the app lock, which incoming calls need
        PolicyManager.getInstance().putValue(ConfigKey.LOCK_FORCE_SETTING, true);
        // a registered user: my id and my colleague's profile are on this device
        SecurityPreferences2.getInstance().put(ConfigKey.USER_ID, me.id);
        ContentResolver resolver = app.getContentResolver();
        resolver.insert(UserTable.getContentUri(), profile(me.id, "Me"));
        resolver.insert(UserTable.getContentUri(), profile(kim.id, "Kim Minji"));
        // the host has bound the app's call service (MeetingManager binds it when it is made)
        VChatService callService = Robolectric.buildService(VChatService.class).create().get();
        // bindService for VChatService is answered with this service's binder. ensureVChatService
        // below binds it, and idling the main looper delivers the connection before the call
        // arrives.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VChatService.class),
                callService.onBind(new Intent(app, VChatService.class)));
        CallEventListener.getInstance().ensureVChatService();
        shadowOf(Looper.getMainLooper()).idle();

        // the app is in the background (no screen of it in front)
        GlobalApplication.appState.set(GlobalApplication.AppForegroundState.BACKGROUND);
        // Kim starts a video chat in the room, calling me
        @SuppressWarnings("unchecked")
        Map<String, Object> created = (Map<String, Object>) Json.parse(new String(standIn.dispatchAs(kim, "POST",
                "/vchat/v2/channel/create", "{\"chatroomId\":" + room + ",\"callUserIdList\":[" + me.id + "]}").body, "UTF-8"));
        // The channel id sits in the create response's "response" object; the call message and the
        // later asserts need it.
        @SuppressWarnings("unchecked")
        String channelId = (String) ((Map<String, Object>) created.get("response")).get("channelId");

        // the messaging server forwards the call to me
        String call = "[{\"type\":\"VCHATSTART\",\"userId\":\"" + kim.id + "\",\"data1\":\"Kim\",\"data2\":\"" + channelId
                + "\",\"data3\":\"NORMAL\"}]";
        // The chat message is a JSON array whose VCHATSTART entry carries the caller's id in
        // userId and the channel id in data2. Sender and receiver are the two users, in the room
        // made above.
        SSMGPB.ForwardOnlineMessage forward = SSMGPB.ForwardOnlineMessage.newBuilder()
                .setRequestId(1).setChatroomId(room).setChatType(SSMGPB.ChatType.GROUP).setIsActiveForward(true)
                .setInboxEntry(SSMGPB.InboxEntry.newBuilder().setChatroomId(room).setChatType(SSMGPB.ChatType.GROUP)
                        .setSender(kim.id).setReceiver(me.id).setMsgId(10).setMsgKey(10)
                        .setMsgType(SSMGPB.MsgType.VCHAT).setSentTime(System.currentTimeMillis()).setChatMsg(call))
                .build();
        // processRequest runs on the test thread, so any service it starts is queued before the
        // loop below.
        new ForwardOnlineMessageTask(null, forward).processRequest();

        // Other started services are skipped until one for IncomingCallService; null ends the loop
        // and fails the assert.
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        while (serviceIntent != null && (serviceIntent.getComponent() == null
                || !IncomingCallService.class.getName().equals(serviceIntent.getComponent().getClassName()))) {
            serviceIntent = shadowOf(app).getNextStartedService();
        }
        assertNotNull(serviceIntent);
        assertEquals("com.lansabex.meeting.vchatstart", serviceIntent.getAction());
        // The service is built and onHandleIntent is called directly; idling afterwards runs what
        // it posted to the main looper.
        IncomingCallService service = Robolectric.buildService(IncomingCallService.class, serviceIntent).create().get();
        service.onHandleIntent(serviceIntent);
        shadowOf(Looper.getMainLooper()).idle();

        // the app is in the background: the call rings as a notification that opens the incoming call screen
        Notification ringing = null;
        // Each notification with a fullScreenIntent replaces the last one found, so the one kept
        // is the last such notification in the list.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (n.fullScreenIntent != null) {
                ringing = n;
            }
        }
        assertNotNull(ringing);
        // The intent saved inside the full-screen PendingIntent; it is used to build the screen as
        // the system would open it.
        Intent incoming = shadowOf(ringing.fullScreenIntent).getSavedIntent();
        assertEquals(IncomingCallActivity.class.getName(), incoming.getComponent().getClassName());
        assertEquals(channelId, incoming.getStringExtra("vchat_channelId"));
        // setup() takes the activity through create, start and resume.
        ActivityController<IncomingCallActivity> controller = Robolectric.buildActivity(IncomingCallActivity.class, incoming).setup();
        shadowOf(Looper.getMainLooper()).idle();
        IncomingCallActivity screen = controller.get();
        assertFalse(screen.isFinishing());
        // The group title is expected, as the message and the room are group chats.
        assertEquals(app.getString(R.string.vchat_incoming_title_group), screen.titleView.getText().toString());
        // the caller's name, position and company, as the profile server has them
        for (int i = 0; i < 100 && !"kim".contentEquals(screen.profileNameView.getText()); i++) {
            // Up to 100 rounds of idle plus 50 ms, about 5 s, for the caller's details to load.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The expected name differs from the name in the local profile row, so a screen that
        // showed only the local row would fail here.
        assertEquals("kim", screen.profileNameView.getText().toString());
        assertEquals("Development", screen.profilePositionView.getText().toString());
        assertEquals("Stand-in Company", screen.profileCompanyView.getText().toString());

        // I drag the decline button: the call is rejected on the server and the screen closes
        screen.onDragRejected();
        // The store holds one channel, the one created above, so the first row of the vchat table
        // is that channel.
        @SuppressWarnings("unchecked")
        Map<String, Object> channel = standIn.store.table("vchat").values().iterator().next();
        // The reject reaches the server off the test thread; this polls for about 5 s before the
        // asserts check it.
        for (int i = 0; i < 100 && channel.get("rejects") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(screen.isFinishing());
        assertNotNull(channel.get("rejects"));
        // The first reject is from this user, and the user has been removed from the channel's
        // invitees.
        assertEquals(me.id, ((Map<?, ?>) ((java.util.List<?>) channel.get("rejects")).get(0)).get("userId"));
        assertFalse(((java.util.List<?>) channel.get("invitees")).contains(me.id));
        // Takes the activity through pause, stop and destroy so it does not linger into later
        // tests.
        controller.pause().stop().destroy();
    }
}
