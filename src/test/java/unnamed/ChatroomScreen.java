package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.core.network.tcp.MessageServerAddressMgr;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.squaremessenger.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.http.HttpStandIn;
import standin.http.Store;
import stubs.messaging.MessagingServer;

/**
 * The chat room screen as a registered user reaches it, for the media tests: the message server
 * and the HTTP stand-in (file server) run on this machine, the app is pointed at them and signed
 * in; the main screen's chat tab lists a one-to-one room with Kim and a tap opens it.
 */
public final class ChatroomScreen {

	private static final String NETWORK_KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff0102030405060708090a0b0c0d0e0f10";
	private static final String AUTH_KEY = "ffeeddccbbaa99887766554433221100ffeeddccbbaa998877665544332211000f0e0d0c0b0a09080706050403020100";
	public static final long KIM = 201L;
	static final long LEE = 202L;
	static final long GROUP = 500L;

	/** The chat list queries as earlier tests of the run left them (built with their signed-in user's id). */
	private final String[] keptQueries;
	public final MessagingServer server;
	public final HttpStandIn standIn;
	public final Store.User me;
	ActivityController<BottomNavigationMainActivity> controller;
	ChatroomFragment room;

	private ChatroomScreen(String[] keptQueries, MessagingServer server, HttpStandIn standIn, Store.User me) {
		this.keptQueries = keptQueries;
		this.server = server;
		this.standIn = standIn;
		this.me = me;
	}

	/** Starts both stand-ins and leaves the app signed in to them; attachment types are those the policy lets the phone send. */
	public static ChatroomScreen start(String attachmentTypes) throws Exception {
		// the chat list's query keeps the signed-in user's id once built: built anew for this user,
		// and put back as it was when the test ends
		String[] keptQueries = keepChatListQueries();
		// the emoticon tabs and buddy settings: earlier tests of the run may have left their static caches
		BuddyManager.clearInstance();
		TBuddyManager.clearInstance();
		// and the teams policy, which decides the main screen's tabs
		TeamsPolicyProvider.resetInstance();
		// a tap guarded by an earlier test's screen may still hold the shared click guard
		ClickGuard.setBusy(false);
		MessagingServer server = new MessagingServer(0, NETWORK_KEY, AUTH_KEY, null);
		server.start();
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_MESSAGE_ADDRESS1, "127.0.0.1");
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_MESSAGE_PORT1, server.getPort());
		MessageServerAddressMgr.getInstance().updateCurrentServer();
		SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_MESSAGING_KEY_ENC, NETWORK_KEY);
		SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_MESSAGING_KEY_CHANNEL_AUTH, AUTH_KEY);
		CryptoKeyManager.clearInstance();
		// the stand-in runs with --plain
		BlueTcpProxyControl.getInstance().mTcpConnectionManager.setUseSSL(false);

		HttpStandIn standIn = new HttpStandIn();
		int port = standIn.start(0);
		// one backend: the API server tells the message server of a reaction, which tells the room's members
		standIn.reactionListener = server::reactionChanged;
		// and the API server finds a message sent through the message server (a pin)
		standIn.sentMessages = server::message;
		// and the rooms made through the message server
		standIn.madeRooms = server::room;
		Store.User me = standIn.store.addUser("me@example.com", "pw");
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_FILE_NEW_ADDRESS1, "http://127.0.0.1:" + port);
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_FILE_NEW_PORT1, port);
		HttpServerWhat.clearCache();
		PolicyManager.getInstance().putValue(PreferenceKey.POLICY_SUPPORTED_ATTACHMENT_TYPES_FOR_MOBILE, attachmentTypes);

		// what registration, the lock set-up and the policy left behind on an earlier start of this version
		ShadowBuild.setManufacturer("samsung");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SecurityPreferences2.getInstance().put(ConfigKey.DEVICE_ID, standIn.store.registerDevice(me.id, "duid-1").id);
		SecurityPreferences2.getInstance().put(ConfigKey.USER_ID, me.id);
		SecurityPreferences2.getInstance().put(ConfigKey.EMAIL_ID, "me@example.com");
		SecurityPreferences2.getInstance().put(ConfigKey.TOKEN_TYPE, "bearer");
		SecurityPreferences2.getInstance().put(ConfigKey.ACCESS_TOKEN, standIn.store.issueToken(me.id).access);
		SettingsCategory.getInstance().put(SettingKey.SETTING_NEED_PERMISSIONS_NOTICE, false);
		PolicyManager.getInstance().put(PreferenceKey.APP_VERSION, AppConfig.versionName);
		AppConfig.isOffline = false;
		// the height that the soft keyboard had when it last showed (the input's panels open in its place)
		PolicyManager.getInstance().put(PreferenceKey.SOFT_KEYBOARD_VERTICAL_HEIGHT, 300);
		return new ChatroomScreen(keptQueries, server, standIn, me);
	}

	/** The feature policy as the sign-in fetches it from the server discovery (the HTTP stand-in). */
	void fetchFeaturePolicy() throws Exception {
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_GLD_ADDRESS, standIn.baseUrl());
		HttpServerWhat.clearCache();
		ModuleManager.getInstance().getLifeCycleModule().getFeaturePolicy(null, -1, me.email).get(30, TimeUnit.SECONDS);
	}

	/** A fresh install's messaging database with the room, then main screen -> chat tab -> the room. */
	public ChatroomFragment openRoomWithKim() throws Exception {
		SQLiteDatabase db = MessagingTestDatabase.openFresh(RuntimeEnvironment.getApplication());
		db.insertOrThrow("usr", null, user(me.id, "Me"));
		db.insertOrThrow("usr", null, user(KIM, "Kim"));
		try (Cursor cursor = ChatroomQueries.queryMemberCursor(RuntimeEnvironment.getApplication().getContentResolver(),
				ChatroomType.ONETOONE, KIM, 0L, System.currentTimeMillis())) {
			assertTrue(cursor.moveToFirst());
		}
		return openFromChatTab();
	}

	/** A fresh install's messaging database with the group "Team" of me, Kim and Lee (server room GROUP, known to the message server), opened as above. */
	ChatroomFragment openGroupWithKimAndLee() throws Exception {
		MessagingTestDatabase.openFresh(RuntimeEnvironment.getApplication());
		// the profiles as the contact sync stores them (sealed), so that the room names its members
		for (ContentValues user : new ContentValues[]{user(me.id, "Me"), user(KIM, "Kim"), user(LEE, "Lee")}) {
			RuntimeEnvironment.getApplication().getContentResolver().insert(UserTable.getContentUri(), user);
		}
		server.putChannel(GROUP, Arrays.asList(me.id, KIM, LEE));
		// with its member count, as the app stores a group it makes or takes from the chat list sync
		// (without it the room opened before that sync counts -1)
		ModuleManager.getInstance().getMessagingModule().insertChatroomAndMembers(RuntimeEnvironment.getApplication().getContentResolver(),
				new ChatroomEntity().setChatType(ChatroomType.GROUPCHAT).setServerChatroomId(GROUP).setTitle("Team").setActiveMemberCount(3),
				Arrays.asList(ChatroomMemberEntity.create(KIM), ChatroomMemberEntity.create(LEE), ChatroomMemberEntity.create(me.id)), -1L);
		return openFromChatTab();
	}

	private ChatroomFragment openFromChatTab() throws Exception {
		controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
		idle();
		controller.get().findViewById(R.id.frame_layout_chat_tab).performClick();
		idle();
		return reopenRoom();
	}

	/** A tap on the room in the main screen's chat list. */
	ChatroomFragment reopenRoom() throws Exception {
		BottomNavigationMainActivity main = controller.get();
		ChatListFragment list = find(main.getSupportFragmentManager().getFragments(), ChatListFragment.class);
		// the list is read on the chat list's own worker thread
		waitUntil(() -> list.adapter.items.size() > 0);
		list.recyclerView.findViewHolderForAdapterPosition(list.recyclerView.getAdapter().getItemCount() - 1).itemView.performClick();
		idle();
		room = find(main.getSupportFragmentManager().getFragments(), ChatroomFragment.class);
		assertNotNull(room);
		return room;
	}

	/** The message at the position of the room's list (0 is the newest). */
	public BubbleItem bubble(int position) {
		return room.adapter.viewItems.get(position).message;
	}

	/** Whether the room's list holds, at the position, a message that the server took. */
	public boolean sentAt(int position) {
		return room.adapter.viewItems.size() > position && bubble(position) != null
				&& bubble(position).getSendStatus() == MessageStatus.SUCCESS.value;
	}

	/** The bubble view that the room's list lays out at the position. */
	Object shown(int position) {
		room.recyclerView.scrollToPosition(position);
		idle();
		return room.recyclerView.findViewHolderForAdapterPosition(position).itemView;
	}

	public void stop() throws Exception {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		// the messaging database helper is static: the next test opens its own database
		DatabaseHelperProvider.instance.close();
		DatabaseHelperProvider.instance = null;
		// and its migrations run again there, as on a fresh install (the module caches the version it stored)
		MessagingModule.getInstance().putValue(PreferenceKey3.DATABASE_VERSION_MESSAGING, 1);
		// the TCP layer, its queues and the send scheduler, the messaging stand-in, the signed-in user and keys
		MessagingTestRoom.stopStandIn(server);
		standIn.stop();
		SecurityPreferences2.clearInstance();
		SecurityPreferences3.clearInstance();
		SettingsCategory.release();
		PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_FILE_NEW_ADDRESS1);
		PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_FILE_NEW_PORT1);
		PolicyManager.getInstance().removeValue(PreferenceKey.POLICY_SUPPORTED_ATTACHMENT_TYPES_FOR_MOBILE);
		PolicyManager.getInstance().removeValue(PreferenceKey.SOFT_KEYBOARD_VERTICAL_HEIGHT);
		HttpServerWhat.clearCache();
		putBackChatListQueries(keptQueries);
	}

	/** Empties the chat list queries' cache and answers what it held. */
	static String[] keepChatListQueries() {
		String[] kept = {ChatQueries.chatListQuery, ChatQueries.chatListSortedQuery, ChatQueries.favoriteChatroomQuery};
		ChatQueries.chatListQuery = null;
		ChatQueries.chatListSortedQuery = null;
		ChatQueries.favoriteChatroomQuery = null;
		return kept;
	}

	static void putBackChatListQueries(String[] kept) {
		ChatQueries.chatListQuery = kept[0];
		ChatQueries.chatListSortedQuery = kept[1];
		ChatQueries.favoriteChatroomQuery = kept[2];
	}

	/** A profile row as the contact sync stores it. */
	public static ContentValues user(long id, String name) {
		ContentValues values = new ContentValues();
		values.put(UserProfileField.ID.getValue(), id);
		values.put(UserProfileField.LOCAL_NAME.getValue(), name);
		values.put(UserProfileField.GLOBAL_NAME.getValue(), name);
		values.put(UserProfileField.DIVISION.getValue(), "R&D");
		values.put(UserProfileField.COMPANY.getValue(), "Lansabex");
		values.put(UserProfileField.POSITION.getValue(), "Engineer");
		values.put(UserProfileField.CHARGE.getValue(), "");
		return values;
	}

	static <T> T find(List<Fragment> fragments, Class<T> type) {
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

	/** idleFor(2 s), its due tasks run by ContactSearchFragmentTest.idleAtMost, so an endless animation cannot hold it. */
	public static void idle() {
		long end = android.os.SystemClock.uptimeMillis() + 2000, next;
		do {
			ContactSearchFragmentTest.idleAtMost(Duration.ofSeconds(10));
			next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
			next = next == 0 || next > end ? end : next;
			org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, next - android.os.SystemClock.uptimeMillis())));
		} while (android.os.SystemClock.uptimeMillis() < end);
		ContactSearchFragmentTest.idleAtMost(Duration.ofSeconds(10));
	}

	/** Lets the app's threads and the paused main looper run until the condition holds (at most 20 s). */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}
}
