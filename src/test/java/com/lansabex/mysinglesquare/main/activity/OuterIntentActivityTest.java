package com.lansabex.mysinglesquare.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.Fragment;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.mysinglesquare.core.network.tcp.MessageServerAddressMgr;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.squaremessenger.R;

import stubs.messaging.MessagingServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import com.lansabex.common.entry.workspace.MemberDetailInfo;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import unnamed.AppConfig;
import unnamed.ChannelColumn;
import unnamed.InMemSearchSyncManager;
import unnamed.PolicyKey;
import unnamed.SearchWorkspaceFragment;
import unnamed.TeamsPolicyProvider;
import unnamed.WorkspaceField;
import unnamed.BuddyManager;
import unnamed.ChatListFragment2;
import unnamed.ChatMessageKey;
import unnamed.ChatMessageUris;
import unnamed.ChatroomField;
import unnamed.ChatroomQueries;
import unnamed.ChatroomTable;
import unnamed.ConfigKey;
import unnamed.CryptoKeyManager;
import unnamed.PreferenceKey4;
import unnamed.PrefKey3;
import unnamed.PrefKey4;
import unnamed.TBuddyManager;
import unnamed.SecurityPreferences;
import unnamed.DatabaseHelperProvider;
import unnamed.MessagingModule;
import unnamed.PreferenceKey3;
import unnamed.ForwardFragment;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.SecurityPreferences2;
import unnamed.SecurityPreferences3;
import unnamed.SettingKey;
import unnamed.SettingsCategory;
import unnamed.UserProfileField;
import unnamed.MessagingTestRoom;

/**
 * A text shared from another app (ACTION_SEND) enters through OuterIntentActivity, which hands it
 * on to the start (LauncherActivity; the splash passes the same intent to the main screen); the
 * main screen opens the forward screen with it, the user picks a chat and the text is sent there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class, qualifiers = "w360dp-h1400dp")
public class OuterIntentActivityTest {

	private static final String NETWORK_KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff0102030405060708090a0b0c0d0e0f10";
	private static final String AUTH_KEY = "ffeeddccbbaa99887766554433221100ffeeddccbbaa998877665544332211000f0e0d0c0b0a09080706050403020100";

	private MessagingServer server;

	@Before
	public void startTheMessageServer() throws Exception {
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
		// the TCP layer, its queues and the send scheduler, the messaging stand-in, the signed-in user and keys
		MessagingTestRoom.stopStandIn(server);
		SecurityPreferences2.clearInstance();
		SecurityPreferences3.clearInstance();
		SettingsCategory.release();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aTextSharedFromAnotherAppLandsInTheChosenChat() throws Exception {
		ForwardFragment forward = shareFromAnotherApp();
		BottomNavigationMainActivity main = controller.get();
		long clientId = kimsChat;
		// the user picks the chat with Kim on the chat tab and presses OK
		forward.viewPager.setCurrentItem(2);
		idle();
		ChatListFragment2 chats = find(forward.getChildFragmentManager().getFragments(), ChatListFragment2.class);
		waitUntil(() -> chats.adapter.getItemCount() > 0);
		// the row's name stands on one line (its radio button carries no label)
		android.widget.TextView name = chats.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text1);
		assertEquals(name.getText() + " wraps", 1, name.getLineCount());
		chats.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container).performClick();
		idle();
		assertEquals(clientId, forward.getSelectedChatroom().getClientChatroomId());
		forward.getView().findViewById(R.id.forward_ok).performClick();
		idle();

		// the text is stored in that chat as my message, the server took it, and the chat opens
		waitUntil(() -> serverKeyOfTheMessageIn(clientId) > 0);
		try (Cursor message = RuntimeEnvironment.getApplication().getContentResolver().query(ChatMessageUris.baseUri, null,
				ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = ?", new String[]{String.valueOf(clientId)}, null)) {
			assertEquals(1, message.getCount());
			message.moveToFirst();
			assertTrue(message.getString(message.getColumnIndexOrThrow(ChatMessageKey.CONTENT.getValue())).endsWith("Minutes of today&#39;s meeting"));
			assertEquals(88L, message.getLong(message.getColumnIndexOrThrow(ChatMessageKey.SENDER.getValue())));
			assertTrue(message.getLong(message.getColumnIndexOrThrow(ChatMessageKey.SERVER_MSY_KEY.getValue())) > 0);
		}
		// the chat opens as the sent message's answer is handled (which may come after the server key is stored)
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(BottomNavigationMainActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("chatroom", opened.getData().getHost());
	}

	/**
	 * On the forward screen's chat tab, a word of the name that the user gave the chat with Kim
	 * ("Kim Minjun, Design Review"), typed in lower case with the keyboard's search key, finds that
	 * chat, and a touch on its row picks it.
	 */
	@Test
	public void theForwardScreensChatTabFindsAChatByAWordOfTheNameTheUserGaveIt() throws Exception {
		ForwardFragment forward = shareFromAnotherApp();
		// the chat's own title, as the server names a one-to-one chat after its other member
		ContentValues title = new ContentValues();
		title.put(ChatroomField.TITLE_NAME.getValue(), "Kim");
		RuntimeEnvironment.getApplication().getContentResolver().update(ChatroomTable.CONTENT_URI, title,
				ChatroomField.CLIENT_CHATROOM_ID.getValue() + " = ?", new String[]{String.valueOf(kimsChat)});
		forward.viewPager.setCurrentItem(2);
		idle();
		ChatListFragment2 chats = find(forward.getChildFragmentManager().getFragments(), ChatListFragment2.class);
		waitUntil(() -> chats.adapter.getItemCount() > 0);
		android.widget.EditText field = ForwardFragment.getSearchEditText(forward).editText;
		field.setText("design");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
		waitUntil(() -> "design".equals(chats.adapter.getSearchText()));
		assertEquals("design", chats.adapter.getSearchText());
		// the result count's header row, then the chat with Kim
		assertEquals(2, chats.adapter.getItemCount());
		chats.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.container).performClick();
		idle();
		assertEquals(kimsChat, forward.getSelectedChatroom().getClientChatroomId());
	}

	/**
	 * On a phone, the forward screen's chat tab touched by a finger shows as the picked tab: its
	 * label in the theme's primary colour, the first tab's, which it left, not.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void onAPhoneATabTouchedOnTheForwardScreenShowsItsLabelAsPicked() throws Exception {
		ForwardFragment forward = shareFromAnotherApp();
		android.view.ViewGroup tabs = (android.view.ViewGroup) forward.tabLayout.getChildAt(0);
		unnamed.ChatroomToolbarPresenterTest.tap(tabs.getChildAt(2));
		idle();
		assertEquals("the touch picks the chat tab", 2, forward.viewPager.getCurrentItem());
		android.widget.TextView picked = (android.widget.TextView) ((android.view.ViewGroup) tabs.getChildAt(2)).getChildAt(1);
		android.widget.TextView left = (android.widget.TextView) ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(1);
		int primary = com.google.android.material.color.MaterialColors.getColor(picked, R.attr.colorPrimary);
		assertEquals("the picked tab's label reads in the theme's primary colour", primary, picked.getCurrentTextColor());
		assertTrue("the tab it left does not", left.getCurrentTextColor() != primary);
	}

	/** The chat with Kim that the user named, made before the share. */
	private long kimsChat;

	/**
	 * A signed-in user with a chat with Kim (named by the user "Kim Minjun, Design Review") shares a
	 * text from another app; the main screen opens the forward screen with it.
	 */
	private ForwardFragment shareFromAnotherApp() throws Exception {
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
		PolicyManager.getInstance().putValue(ConfigKey.LOCK_FORCE_SETTING, true);
		AppConfig.isOffline = false;
		// a fresh install's messaging database (tests before this one in the run may have left theirs open)
		if (DatabaseHelperProvider.instance != null) {
			DatabaseHelperProvider.instance.close();
			DatabaseHelperProvider.instance = null;
		}
		MessagingModule.getInstance().putValue(PreferenceKey3.DATABASE_VERSION_MESSAGING, 1);
		BuddyManager.getInstance().putValue(PrefKey3.DATABASE_VERSION_BUDDY, 1);
		TBuddyManager.getInstance().put(PrefKey4.DATABASE_VERSION_BUDDY, 1);
		RuntimeEnvironment.getApplication().deleteDatabase(DatabaseHelperProvider.DATABASE_NAME);
		SQLiteDatabase db = DatabaseHelperProvider.getHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.insertOrThrow("usr", null, user(88L, "Me"));
		db.insertOrThrow("usr", null, user(201L, "Kim"));
		long clientId;
		try (Cursor room = ChatroomQueries.queryMemberCursor(RuntimeEnvironment.getApplication().getContentResolver(),
				ChatroomType.ONETOONE, 201L, 0L, System.currentTimeMillis())) {
			assertTrue(room.moveToFirst());
			clientId = room.getLong(room.getColumnIndexOrThrow(ChatroomField.CLIENT_CHATROOM_ID.getValue()));
		}
		// the name the user gave the room
		ContentValues nickname = new ContentValues();
		nickname.put(ChatroomField.TITLE_NICKNAME.getValue(), "Kim Minjun, Design Review");
		RuntimeEnvironment.getApplication().getContentResolver().update(ChatroomTable.CONTENT_URI, nickname,
				ChatroomField.CLIENT_CHATROOM_ID.getValue() + " = ?", new String[]{String.valueOf(clientId)});

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, "Minutes of today's meeting");
		OuterIntentActivity outer = Robolectric.buildActivity(OuterIntentActivity.class, share).setup().get();
		Intent next = shadowOf(outer).getNextStartedActivity();
		assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Minutes of today's meeting", next.getStringExtra(Intent.EXTRA_TEXT));

		// the splash hands the launch intent on to the main screen as it is
		next.setClass(RuntimeEnvironment.getApplication(), BottomNavigationMainActivity.class);
		controller = Robolectric.buildActivity(BottomNavigationMainActivity.class, next).setup();
		BottomNavigationMainActivity main = controller.get();
		idle();
		ForwardFragment forward = find(main.getSupportFragmentManager().getFragments(), ForwardFragment.class);
		assertNotNull(forward);
		// it covers the main screen: the chat list and tabs don't show through it
		assertEquals(PixelFormat.OPAQUE, forward.getView().getBackground().getOpacity());
		// its search box shows its own field only (no second field over its hint)
		android.view.ViewGroup box = forward.getView().findViewById(R.id.total_forward_search_edit_text);
		for (int i = 1; i < box.getChildCount(); i++) assertFalse(box.getChildAt(i).isShown());
		kimsChat = clientId;
		return forward;
	}

	/**
	 * The forward screen's channel tab, searched with the keyboard's search key: a channel whose
	 * title holds the word, and one whose member's name (not its title) holds it, both listed.
	 */
	@Test
	public void theForwardScreensChannelTabFindsAChannelByItsTitleAndOneByAMembersName() throws Exception {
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
		PolicyManager.getInstance().putValue(ConfigKey.LOCK_FORCE_SETTING, true);
		AppConfig.isOffline = false;
		// a member who has the workspace (channels) tab
		TeamsPolicyProvider.getInstance().putValue(PolicyKey.POLICY_SET_MEMBER_TYPE, "2");
		TeamsPolicyProvider.getInstance().putValue(PolicyKey.POLICY_ENABLE_WORKSPACE_TAB, "Android");
		if (DatabaseHelperProvider.instance != null) {
			DatabaseHelperProvider.instance.close();
			DatabaseHelperProvider.instance = null;
		}
		MessagingModule.getInstance().putValue(PreferenceKey3.DATABASE_VERSION_MESSAGING, 1);
		RuntimeEnvironment.getApplication().deleteDatabase(DatabaseHelperProvider.DATABASE_NAME);
		try {
			// the workspace "Design" with three channels, as the workspace sync stores them, and the
			// search rows of their members as the sync writes them (Mina Park is in "Lunch club")
			ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
			ContentValues workspace = new ContentValues();
			workspace.put(WorkspaceField.SERVER_WORKSPACE_ID.getValue(), 9001L);
			workspace.put(WorkspaceField.TITLE_NAME.getValue(), "Design");
			workspace.put(WorkspaceField.WORKSPACE_COLOR.getValue(), "#3F51B5");
			resolver.insert(WorkspaceProvider.UriRoute.WORKSPACE.buildUri(), workspace);
			String[] titles = {"Parking lot", "Lunch club", "Random"};
			for (int i = 0; i < titles.length; i++) {
				ContentValues row = new ContentValues();
				row.put(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName(), 9101L + i);
				row.put(ChannelColumn.SERVER_CHANNEL_ID.getColumnName(), 9201L + i);
				row.put(ChannelColumn.TITLE_NAME.getColumnName(), titles[i]);
				row.put(ChannelColumn.WORKSPACE_ID.getColumnName(), 9001L);
				row.put(ChannelColumn.TYPE_CODE.getColumnName(), 1);
				row.put(ChannelColumn.CHANNEL_STATUS.getColumnName(), 0);
				resolver.insert(WorkspaceProvider.UriRoute.CHANNEL.buildUri(), row);
			}
			InMemSearchSyncManager search = new InMemSearchSyncManager();
			search.insertRows(search.buildMemberValues(new ArrayList<>(Arrays.asList(member(301L, "Mina Park"), member(302L, "Jun Lee"))), 9102L, 9001L));
			search.insertRows(search.buildMemberValues(new ArrayList<>(Arrays.asList(member(302L, "Jun Lee"))), 9103L, 9001L));

			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, "Minutes of today's meeting");
			OuterIntentActivity outer = Robolectric.buildActivity(OuterIntentActivity.class, share).setup().get();
			Intent next = shadowOf(outer).getNextStartedActivity();
			next.setClass(RuntimeEnvironment.getApplication(), BottomNavigationMainActivity.class);
			controller = Robolectric.buildActivity(BottomNavigationMainActivity.class, next).setup();
			idle();
			ForwardFragment forward = find(controller.get().getSupportFragmentManager().getFragments(), ForwardFragment.class);
			assertNotNull(forward);
			// the channel tab (employee, contact, chat, channel), "park" typed and the keyboard's search key
			forward.viewPager.setCurrentItem(3);
			idle();
			SearchWorkspaceFragment channels = find(forward.getChildFragmentManager().getFragments(), SearchWorkspaceFragment.class);
			waitUntil(() -> !channels.workspaceItems.isEmpty());
			android.widget.EditText field = ForwardFragment.getSearchEditText(forward).editText;
			field.setText("park");
			field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			idle();
			waitUntil(() -> shows(channels.binding.recyclerView, "Lunch club"));
			assertTrue(shows(channels.binding.recyclerView, "Parking lot"));
			assertTrue(shows(channels.binding.recyclerView, "Lunch club"));
			assertFalse(shows(channels.binding.recyclerView, "Random"));
		} finally {
			TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_SET_MEMBER_TYPE);
			TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_ENABLE_WORKSPACE_TAB);
			ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
			resolver.delete(WorkspaceProvider.UriRoute.CHANNEL.buildUri(), ChannelColumn.WORKSPACE_ID.getColumnName() + "=?", new String[]{"9001"});
			resolver.delete(WorkspaceProvider.UriRoute.WORKSPACE.buildUri(), WorkspaceField.SERVER_WORKSPACE_ID.getValue() + "=?", new String[]{"9001"});
		}
	}

	private static MemberDetailInfo member(long id, String name) {
		MemberDetailInfo member = new MemberDetailInfo(id);
		member.name = name;
		member.memberStatus = "ACTIVATED";
		return member;
	}

	/** Whether a shown row of the list has a text view with this text. */
	private static boolean shows(View view, String text) {
		if (!view.isShown()) {
			return false;
		}
		if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
			return view.getWidth() > 0 && view.getHeight() > 0;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static long serverKeyOfTheMessageIn(long clientChatroomId) {
		try (Cursor message = RuntimeEnvironment.getApplication().getContentResolver().query(ChatMessageUris.baseUri, null,
				ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = ?", new String[]{String.valueOf(clientChatroomId)}, null)) {
			return message != null && message.moveToFirst() ? message.getLong(message.getColumnIndexOrThrow(ChatMessageKey.SERVER_MSY_KEY.getValue())) : 0L;
		}
	}

	private static ContentValues user(long id, String name) {
		ContentValues values = new ContentValues();
		values.put(UserProfileField.ID.getValue(), id);
		values.put(UserProfileField.LOCAL_NAME.getValue(), name);
		values.put(UserProfileField.GLOBAL_NAME.getValue(), name);
		values.put(UserProfileField.DIVISION.getValue(), "R&D");
		values.put(UserProfileField.COMPANY.getValue(), "Lansabex");
		values.put(UserProfileField.POSITION.getValue(), "Engineer");
		values.put(UserProfileField.CHARGE.getValue(), "");
		// a synced contact has an address (a room whose other members have none shows as muted)
		values.put(UserProfileField.EMAIL.getValue(), "user" + id + "@example.com");
		return values;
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

	/** Lets the app's worker threads and the paused main looper run until the condition holds (at most 20 s). */
	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
