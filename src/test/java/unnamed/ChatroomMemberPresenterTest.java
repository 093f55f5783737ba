package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static unnamed.ChatroomToolbarPresenterTest.tap;

import android.database.Cursor;
import android.util.Base64;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;
import com.lansabex.mysinglesquare.core.network.http.HttpQueueManager;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;
import com.samsung.security.DBHelper;
import com.samsung.security.ECCKeyPairs;
import com.samsung.security.NativeCrypto;
import com.samsung.security.PublicKeyPair;
import com.samsung.security.SecureFramework;
import com.samsung.security.SessionKeyPair;
import com.samsung.security.UserInfo;
import com.samsung.security.UserKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.crypto.ShadowNativeCrypto;
import standin.http.Store;

/**
 * A secret chat: from the member sheet's "start a secret chat" with Kim, whose phone has handed its
 * public keys to the server, the app makes its own keys, creates the secure room on the message
 * server, invites Kim with the session key sealed for Kim's device and opens the room; a text typed
 * there reaches the server sealed, and Kim's phone opens it with its crypto library, its keys and
 * the invite notice that the server sent it, as the app's notice parser reads it. The room's
 * toolbar names Kim once Kim is invited, and its join notice names me from its first open; once
 * Kim's phone accepts the invite, Kim no longer waits to join in my room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class, qualifiers = "w360dp-h640dp", shadows = ShadowNativeCrypto.class)
public class ChatroomMemberPresenterTest {

    @Test
    public void aSecretChatStartedFromTheMemberSheetSealsTheTextSoThatKimOpensIt() throws Exception {
        ChatroomScreen screen = ChatroomScreen.start("");
        try {
            int port = screen.standIn.port();
            // the key upload and the public keys go to the HTTP stand-in, on both stacks
            PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
            PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, port);
            TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
            TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_PORT1, port);
            HttpServerWhat.clearCache();
            TeamsHttpServerWhat.clearCache();
            HttpQueueManager.getInstance().resetAllQueue();
            // the message server takes the members' public keys for its invite notices from the key server
            screen.server.setKeyServer("http://127.0.0.1:" + port);
            // as in SecurityModuleImplTest: the crypto library made under this test's shadow, SecuredKey.db opened here
            ReflectionHelpers.setField(SecureFramework.getInstance(), "mCrypto", new NativeCrypto());
            ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
            // the app security key (the room passcodes are sealed with it): the app's start applies it,
            // in this build only with local database encryption on (FeatureFlag3), so it is applied here
            ((GlobalApplication) RuntimeEnvironment.getApplication()).applySecurityKey();

            // Kim's phone: its keys, handed to the server
            Store.User kim = screen.standIn.store.addUser("kim@example.com", "pw2");
            long kimDevice = screen.standIn.store.registerDevice(kim.id, "duid-kim").id;
            NativeCrypto kimCrypto = new NativeCrypto();
            ECCKeyPairs kimKeys = kimCrypto.createECCKeys();
            screen.standIn.dispatchAs(kim, "POST", "/key/setpubkeys", "{\"deviceid\":" + kimDevice + ",\"publickey\":\""
                    + Base64.encodeToString(kimKeys.pubEncKey, Base64.NO_WRAP) + "\",\"signkey\":\""
                    + Base64.encodeToString(kimKeys.pubSignKey, Base64.NO_WRAP) + "\"}");

            // what the sign-in fetched: my own profile (my name, which the room gets with me as its owner);
            // Kim's profile as the contact sync stores it, sealed
            ModuleManager.getInstance().getBuddyModule().getProfileInfo(null, -1, screen.me.id).get(30, TimeUnit.SECONDS);
            MessagingTestDatabase.openFresh(RuntimeEnvironment.getApplication());
            RuntimeEnvironment.getApplication().getContentResolver().insert(UserTable.getContentUri(), ChatroomScreen.user(kim.id, "Kim"));
            screen.controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
            BottomNavigationMainActivity main = screen.controller.get();
            ChatroomScreen.idle();

            // the member sheet's "start a secret chat" with Kim, then OK
            ArrayList<BottomSheetMemberItem> members = new ArrayList<>();
            members.add(new BottomSheetMemberItem.Builder().setUserId(kim.id).setName("Kim").setUserTypeCd("").build());
            TotalCreateFragment sheet = (TotalCreateFragment) ChatCreateFragmentFactory.newTotalCreateFragment(2, members);
            main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sheet).addToBackStack(null).commit();
            ChatroomScreen.idle();
            sheet.onMenuItemClick(sheet.okMenuItem);
            ChatroomScreen.waitUntil(() -> secureRoom(main.getSupportFragmentManager().getFragments()) != null);
            ChatroomFragment room = secureRoom(main.getSupportFragmentManager().getFragments());
            assertNotNull(room);
            screen.room = room;
            long serverRoomId = room.getChatroomEntity().getServerChatroomId();
            // the toolbar names Kim (as the server names Kim) once Kim is invited
            ChatroomScreen.idle();
            assertTrue("Kim".equalsIgnoreCase(room.getMessagePresenter().includedToolbar.emptyText.getText().toString()));
            // the room's first open: its join notice names me (as my profile does), who invited Kim
            String joined = room.getString(R.string.secret_chat_joining_message, screen.me.localName, "Kim");
            ChatroomScreen.waitUntil(() -> ContactListFragment2Test.rowShowing(room.recyclerView, joined) != null);
            assertNotNull(joined + " among the room's " + room.recyclerView.getAdapter().getItemCount() + " rows ("
                    + room.recyclerView.getChildCount() + " laid out)", ContactListFragment2Test.rowShowing(room.recyclerView, joined));

            EditText input = room.getInputEditText().findViewById(R.id.editChatMsg);
            input.setText("a secret");
            // Kim, invited, waits to join: the typed text goes by a touch on send
            tap(room.getInputEditText().findViewById(R.id.btnChatSend));
            ChatroomScreen.waitUntil(() -> screen.server.lastSealedMessage(serverRoomId, screen.me.id) != null);
            byte[] sealed = screen.server.lastSealedMessage(serverRoomId, screen.me.id);
            assertNotNull(sealed);

            // Kim's phone: the invite notice (the owner's device and public keys, the room's common key and
            // Kim's group key, Kim among the invited with its name and keys), read by the app's parser, and its library opens the text
            ChatMessage.SecureInvitedNoti invited = (ChatMessage.SecureInvitedNoti) new ChatMemberList(
                    screen.server.lastText(serverRoomId, screen.me.id, 0)).getMembers().get(0);
            assertEquals(screen.me.id, invited.getUserId());
            ChatMessage.InviteMessage kimEntered = (ChatMessage.InviteMessage) invited.getInvitedMembers().get(0);
            assertEquals(kim.id, kimEntered.getUserId());
            assertEquals(kim.name, kimEntered.getText1());
            assertEquals(Base64.encodeToString(kimKeys.pubEncKey, Base64.NO_WRAP), kimEntered.getKeyInfoList().get(0).getEncryptionKey());
            PublicKeyPair myKeys = new PublicKeyPair(1, invited.getText5(), invited.getText6());
            kimKeys.userId = kim.id;
            kimKeys.deviceId = kimDevice;
            SessionKeyPair session = kimCrypto.genSessionKey(kimKeys, new UserInfo(screen.me.id, invited.getData2AsLong(), myKeys),
                    new UserKey(kim.id, kimDevice, invited.getText4()), Base64.decode(invited.getText3(), Base64.NO_WRAP), kimDevice);
            assertEquals("a secret", new String(kimCrypto.decryptMsgFromUser(myKeys, session.sessionKey, sealed), StandardCharsets.UTF_8));

            // Kim's phone accepts the invite: Kim, waiting to join in my room, becomes a joined member
            long clientRoomId = room.getChatroomEntity().getClientChatroomId();
            assertEquals(MemberRole.SECURE_PENDING.getCode(), memberType(clientRoomId, kim.id));
            OtherMemberConnection kimPhone = new OtherMemberConnection(kim.id);
            try {
                kimPhone.acceptInvitation(serverRoomId);
            } finally {
                kimPhone.close();
            }
            ChatroomScreen.waitUntil(() -> memberType(clientRoomId, kim.id) == MemberRole.NORMAL.getCode());
            assertEquals(MemberRole.NORMAL.getCode(), memberType(clientRoomId, kim.id));
        } finally {
            screen.stop();
            ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
            SecurityPreferences.getInstance().clear();
            SecurityPreferences.instance = null;
            PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1);
            PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_PORT1);
            TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1);
            TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_APP_PROXY_PORT1);
            TeamsHttpServerWhat.clearCache();
        }
    }

    /** The member's type in the room as the member list reads it (SECURE_PENDING: "waiting to join"). */
    private static int memberType(long clientRoomId, long userId) {
        try (Cursor member = RuntimeEnvironment.getApplication().getContentResolver().query(ChatRoomMemberTable.CHAT_ROOM_PERSON_URI,
                new String[]{ChatRoomMemberColumn.TYPE.getColumnName()}, ChatRoomMemberColumn.PERSON_ID.getColumnName() + " = ? AND "
                        + ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName() + " = ?", new String[]{String.valueOf(userId), String.valueOf(clientRoomId)}, null)) {
            return member.moveToFirst() ? member.getInt(0) : -1;
        }
    }

    /** The secure room's chat screen among the fragments, or null. */
    private static ChatroomFragment secureRoom(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof ChatroomFragment
                    && ((ChatroomFragment) fragment).getChatroomEntity().getChatType() == ChatroomType.SECURE) {
                return (ChatroomFragment) fragment;
            }
            ChatroomFragment inner = fragment.isAdded() ? secureRoom(fragment.getChildFragmentManager().getFragments()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
