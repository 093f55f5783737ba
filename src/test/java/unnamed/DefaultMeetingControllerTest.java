/*
 * Drives a video chat invite end to end. setUp opens a fresh database and starts the message
 * server and HttpStandIn, which becomes the app proxy. The test signs in, creates a group room
 * with Kim and sends one text so the room gets its server id. It then launches the meeting screen
 * for the room and waits until a video chat exists in HttpStandIn's vchat table. Finally it hands
 * the screen a member-picker result naming Lee. The test waits until that chat's invitees list
 * holds Lee, then checks that Lee joined the room and has a call entry.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.view.MeetingActivity;
import com.lansabex.mysinglesquare.main.navigation.vchat.model.ChatVChatStartItem;
import com.lansabex.sdk.Channel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.http.HttpStandIn;
import standin.http.Store;
import stubs.messaging.MessagingServer;

/**
 * Inviting a member into a running video chat: the meeting screen adds the member to the chat room
 * through the messaging server, then calls them into the video chat on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultMeetingControllerTest {

    /**
     * Started by MessagingTestRoom.startStandIn and stopped through MessagingTestRoom.stopStandIn
     * in tearDown.
     */
    private MessagingServer messaging;
    private HttpStandIn standIn;

    @Before
    public void setUp() throws Exception {
        // a fresh install's database (openFresh also resets the buddy modules' cached versions)
        MessagingTestDatabase.openFresh(ApplicationProvider.getApplicationContext());
        messaging = MessagingTestRoom.startStandIn();
        standIn = new HttpStandIn();
        int port = standIn.start(0);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, port);
        // This comes after both proxy entries are written; tearDown repeats it once HttpStandIn
        // has stopped.
        HttpServerWhat.clearCache();
    }

    @After
    public void tearDown() throws Exception {
        // disconnect2 is called again after the release and the main-looper idle, which runs any
        // work the release posted.
        CallEventListener.getInstance().disconnect2();
        Channel.getInstance().release();
        shadowOf(Looper.getMainLooper()).idle();
        CallEventListener.getInstance().disconnect2();
        standIn.stop();
        HttpServerWhat.clearCache();
        MessagingTestRoom.stopStandIn(messaging);
    }

    @Test
    public void aMemberAddedInARunningVideoChatIsInvitedToTheRoomAndCalledIntoTheChat() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Robolectric answers permission checks as denied unless they are granted like this.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Store.User me = standIn.store.addUser("me@example.com", "pw");
        Store.User kim = standIn.store.addUser("kim@example.com", "pw2");
        Store.User lee = standIn.store.addUser("lee@example.com", "pw3");
        // signed in as me, on a registered device
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, me.id);
        SecurityPreferences2.getInstance().putValue(ConfigKey.DEVICE_ID, standIn.store.registerDevice(me.id, "duid-1").id);
        // get blocks up to 30 seconds, so every later request is made after sign-in has completed.
        LoginRequests.requestTokenWithPassword(null, -1, "me@example.com", "pw").get(30, TimeUnit.SECONDS);
        MessagingTestRoom.storeProfiles(me.id, kim.id, lee.id);

        // my group room with Kim, made on the messaging server by its first text
        ContentResolver resolver = app.getContentResolver();
        ChatroomService4 messagingModule = ModuleManager.getInstance().getMessagingModule();
        ChatroomEntity room = new ChatroomEntity().setChatType(ChatroomType.GROUPCHAT);
        room.setClientChatroomId(messagingModule.insertChatroomAndMembers(resolver, room,
                ChatroomMemberEntity.listOf(ChatroomMemberEntity.create(kim.id)), -1L));
        MessageKey text = MessageKey.ofMessageId(0L).setPayload(new MessageEntity2().setText("hi").setMessageType(MessageType.TEXT));
        messagingModule.requestSendMessage(null, -1, room, Collections.singletonList(kim.id), text);
        // The server room id exists only after the server has handled the text, so the test waits
        // for it before the room is used for the video chat.
        room.setServerChatroomId(MessagingTestRoom.waitFor(() -> ChatroomQueries.getServerChatRoomId(resolver, room.getClientChatroomId())));

        // I start a video chat in the room
        ChatVChatStartItem item = new ChatVChatStartItem(true, true, true, "", room, null);
        item.setParticipants(new ArrayList<>());
        item.setReady(true);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        VChatLauncher.launchMeeting(chat, item);
        // The intent that launchMeeting started is used to build MeetingActivity, so the screen
        // gets the item's extras.
        MeetingActivity meeting = Robolectric.buildActivity(MeetingActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        // The loop runs at most 300 rounds of idling plus 50 ms (about 15 seconds) until
        // CallEventListener holds parameters from the started chat.
        for (int i = 0; i < 300 && CallEventListener.getInstance().getLastParams() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The first row is taken because this test starts only one video chat.
        Map<String, Object> channel = standIn.store.table("vchat").values().iterator().next();

        // the member picker returns Lee
        ArrayList<ChatroomMemberEntity> picked = new ArrayList<>(Collections.singletonList(ChatroomMemberEntity.create(lee.id)));
        Bundle members = new Bundle();
        members.putParcelableArrayList("key_chatroom_members", picked);
        // Lee is passed both as a parcelable member list inside a Bundle and as an id array, the
        // two extras the screen is handed here.
        meeting.onActivityResult(8, Activity.RESULT_OK, new Intent().putExtra("key_chatroom_members", members)
                .putExtra("key_chatroom_ac_invite_members", new long[]{lee.id}));
        // The stored map's values are typed Object, so the cast to a list is unchecked.
        @SuppressWarnings("unchecked")
        List<Long> invitees = (List<Long>) channel.get("invitees");
        // The list was fetched once before the loop, so the loop sees only changes made in that
        // same list object.
        for (int i = 0; i < 300 && !invitees.contains(lee.id); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // Lee is a member of the room now and called into the video chat
        assertTrue(ChatroomServiceImpl.getInstance().getMemberIdList(room.getClientChatroomId()).contains(lee.id));
        assertTrue(standIn.requests().contains("POST /vchat/v2/call"));
        // The list must hold exactly Lee; Kim, already a room member, must not appear.
        assertEquals(Arrays.asList(lee.id), invitees);
        // The calls map is keyed by the user id as a string.
        assertTrue(((Map<?, ?>) channel.get("calls")).containsKey(String.valueOf(lee.id)));
    }
}
