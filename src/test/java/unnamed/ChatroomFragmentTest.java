package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.core.network.tcp.MessageServerAddressMgr;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.squaremessenger.R;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import stubs.messaging.MessagingServer;

/**
 * The chat room as the user reaches it: the main screen's chat tab lists the room, a tap opens it,
 * a typed text goes out through the app's messaging module to the message server stand-in and
 * shows as a sent bubble; the other member's reply comes in over the app's TCP receive path and
 * shows as a received bubble. A tall phone, so that the lists lay their rows out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class, qualifiers = "w360dp-h1400dp")
public class ChatroomFragmentTest {

	private static final String NETWORK_KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff0102030405060708090a0b0c0d0e0f10";
	private static final String AUTH_KEY = "ffeeddccbbaa99887766554433221100ffeeddccbbaa998877665544332211000f0e0d0c0b0a09080706050403020100";

	private MessagingServer server;

	@Before
	public void setUp() throws Exception {
		server = new MessagingServer(0, NETWORK_KEY, AUTH_KEY, null);
		server.start();
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_MESSAGE_ADDRESS1, "127.0.0.1");
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_MESSAGE_PORT1, server.getPort());
		MessageServerAddressMgr.getInstance().updateCurrentServer();
		SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_MESSAGING_KEY_ENC, NETWORK_KEY);
		SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_MESSAGING_KEY_CHANNEL_AUTH, AUTH_KEY);
		CryptoKeyManager.clearInstance();
		// the stand-in runs with --plain
		BlueTcpProxyControl.getInstance().mTcpConnectionManager.setUseSSL(false);

		// what registration, the lock set-up and the policy left behind on an earlier start of this version
		ShadowBuild.setManufacturer("samsung");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
		SecurityPreferences2.getInstance().put(ConfigKey.DEVICE_ID, 77L);
		SecurityPreferences2.getInstance().put(ConfigKey.USER_ID, 88L);
		SecurityPreferences2.getInstance().put(ConfigKey.EMAIL_ID, "me@example.com");
		SecurityPreferences2.getInstance().put(ConfigKey.TOKEN_TYPE, "bearer");
		SecurityPreferences2.getInstance().put(ConfigKey.ACCESS_TOKEN, "token-88");
		SettingsCategory.getInstance().put(SettingKey.SETTING_NEED_PERMISSIONS_NOTICE, false);
		PolicyManager.getInstance().put(PreferenceKey.APP_VERSION, AppConfig.versionName);
		AppConfig.isOffline = false;
		// the chat list's query is cached with the user id of the test that first read the list
		resetChatListQueries();
	}

	private static void resetChatListQueries() {
		ChatQueries.chatListQuery = null;
		ChatQueries.chatListSortedQuery = null;
		ChatQueries.favoriteChatroomQuery = null;
	}

	private ActivityController<BottomNavigationMainActivity> controller;

	@After
	public void tearDown() throws Exception {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		// the messaging database helper is static: the next test opens its own database
		DatabaseHelperProvider.instance.close();
		DatabaseHelperProvider.instance = null;
		// and its migrations run again there, as on a fresh install (the module caches the version it stored)
		MessagingModule.getInstance().putValue(PreferenceKey3.DATABASE_VERSION_MESSAGING, 1);
		BlueTcpProxyControl.getInstance().stop();
		// the send scheduler keeps its rooms (with their server ids) across tests
		MessageSendScheduler.resetInstance();
		server.stop();
		SecurityPreferences2.getInstance().clearAll();
		SecurityPreferences2.clearInstance();
		SecurityPreferences3.clearInstance();
		SettingsCategory.release();
		SecurityPreferences.getInstance().removeValue(PreferenceKey4.PREF_MESSAGING_KEY_ENC);
		SecurityPreferences.getInstance().removeValue(PreferenceKey4.PREF_MESSAGING_KEY_CHANNEL_AUTH);
		CryptoKeyManager.clearInstance();
		PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_MESSAGE_ADDRESS1);
		PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_MESSAGE_PORT1);
		MessageServerAddressMgr.getInstance().updateCurrentServer();
		resetChatListQueries();
	}

	@Test
	public void aRoomOpenedFromTheChatListShowsTheSentTextAndTheReplyAsBubbles() throws Exception {
		ChatroomFragment room = openRoomWithKim();

		EditText input = room.getInputEditText().findViewById(R.id.editChatMsg);
		input.setText("hello there");
		room.getInputEditText().findViewById(R.id.btnChatSend).performClick();
		waitUntil(() -> room.adapter.getItemCount() > 1 && bubble(room, 0).getSendStatus() == MessageStatus.SUCCESS.value);

		SentTextBubbleItem sent = (SentTextBubbleItem) shown(room, 0);
		assertEquals("hello there", sent.chatText.getText().toString());
		assertEquals(MessageStatus.SUCCESS.value, bubble(room, 0).getSendStatus());

		OtherMemberConnection kim = new OtherMemberConnection(201L);
		try {
			kim.sendText(room.getChatroomEntity().getServerChatroomId(), 4242L, "hi, got it");
			waitUntil(() -> "hi, got it".equals(bubble(room, 0).getContent()));
		} finally {
			kim.close();
		}

		ReceivedTextBubbleView received = (ReceivedTextBubbleView) shown(room, 0);
		assertEquals("hi, got it", received.chatText.getText().toString());
		assertEquals(201L, bubble(room, 0).getSenderId());
	}

	/**
	 * On a phone (360x640) the room lays out its toolbar row, its messages and its input bar inside the
	 * window: a text typed into the input and sent by a finger on the send button reaches the server's
	 * room for Kim, and my bubble shows between the toolbar and the input bar.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void onAPhoneTheRoomShowsItsMessagesAboveTheInputBarAndATappedSendReachesTheOtherMember() throws Exception {
		ChatroomFragment room = openRoomWithKim();
		View window = controller.get().getWindow().getDecorView();
		View toolbar = room.dataBinding.includedToolbar.getRoot();
		View inputBar = room.getInputEditText();
		assertTrue(ChatroomToolbarPresenterTest.onScreen(toolbar, window));
		assertTrue(ChatroomToolbarPresenterTest.onScreen(inputBar, window));

		EditText input = inputBar.findViewById(R.id.editChatMsg);
		ChatroomToolbarPresenterTest.tap(input);
		input.onCreateInputConnection(new EditorInfo()).commitText("hello there", 1);
		ChatroomToolbarPresenterTest.tap(inputBar.findViewById(R.id.btnChatSend));
		waitUntil(() -> room.adapter.getItemCount() > 1 && bubble(room, 0).getSendStatus() == MessageStatus.SUCCESS.value);
		// the server's room holds my text for Kim
		assertEquals("hello there", server.lastText(room.getChatroomEntity().getServerChatroomId(), 88L, 1));

		SentTextBubbleItem sent = (SentTextBubbleItem) shown(room, 0);
		assertEquals("hello there", sent.chatText.getText().toString());
		int[] toolbarAt = new int[2], bubbleAt = new int[2], inputAt = new int[2];
		toolbar.getLocationInWindow(toolbarAt);
		sent.getLocationInWindow(bubbleAt);
		inputBar.getLocationInWindow(inputAt);
		assertTrue(ChatroomToolbarPresenterTest.onScreen(sent, window));
		assertTrue(bubbleAt[1] >= toolbarAt[1] + toolbar.getHeight() && bubbleAt[1] + sent.getHeight() <= inputAt[1]);
	}

	/** A fresh install's messaging database with a one-to-one room with Kim, then main screen -> chat tab -> the room. */
	private ChatroomFragment openRoomWithKim() throws Exception {
		// a fresh install's messaging database (tests before this one in the run may have left theirs),
		// the profiles that the contact sync stored (through the app's provider, which seals their names), and a one-to-one room with Kim
		MessagingTestDatabase.openFresh(RuntimeEnvironment.getApplication());
		RuntimeEnvironment.getApplication().getContentResolver().insert(UserTable.getContentUri(), ChatroomScreen.user(88L, "Me"));
		RuntimeEnvironment.getApplication().getContentResolver().insert(UserTable.getContentUri(), ChatroomScreen.user(201L, "Kim"));
		try (Cursor room = ChatroomQueries.queryMemberCursor(RuntimeEnvironment.getApplication().getContentResolver(),
				ChatroomType.ONETOONE, 201L, 0L, System.currentTimeMillis())) {
			assertTrue(room.moveToFirst());
		}

		controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
		BottomNavigationMainActivity main = controller.get();
		idle();
		main.findViewById(R.id.frame_layout_chat_tab).performClick();
		idle();
		ChatListFragment list = find(main.getSupportFragmentManager().getFragments(), ChatListFragment.class);
		// the list is read on the chat list's own worker thread
		waitUntil(() -> list.adapter.items.size() > 0);
		assertEquals(1, list.adapter.items.size());
		list.recyclerView.findViewHolderForAdapterPosition(list.recyclerView.getAdapter().getItemCount() - 1).itemView.performClick();
		idle();
		ChatroomFragment room = find(main.getSupportFragmentManager().getFragments(), ChatroomFragment.class);
		assertNotNull(room);
		assertEquals("Kim", room.getChatroomEntity().getTitle());
		return room;
	}

	private static BubbleItem bubble(ChatroomFragment room, int position) {
		return room.adapter.viewItems.get(position).message;
	}

	/** The bubble view that the room's list lays out at the position. */
	private static Object shown(ChatroomFragment room, int position) {
		room.recyclerView.scrollToPosition(position);
		idle();
		RecyclerView.ViewHolder holder = room.recyclerView.findViewHolderForAdapterPosition(position);
		return holder.itemView;
	}


	private static <T> T find(List<Fragment> fragments, Class<T> type) {
		for (Fragment fragment : fragments) {
			if (type.isInstance(fragment)) {
				return type.cast(fragment);
			}
			T inner = fragment.isAdded() ? find(fragment.getChildFragmentManager().getFragments(), type) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Lets the app's TCP threads and the paused main looper run until the condition holds (at most 20 s). */
	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}
}
