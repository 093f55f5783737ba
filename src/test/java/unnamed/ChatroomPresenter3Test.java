package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.squaremessenger.R;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.http.Store;

/**
 * Read marks of the chat room as the user meets them: the other member's read of my text shows
 * "Read" on my bubble, and opening the room again marks the other member's text read on the
 * message server stand-in; the other member's text that reaches my open room is read there, also
 * after the room's info was opened and closed (and is the room's last line on the chat list when I
 * go back to it), and in a one-to-one room just started from the new chat picker; a title that the
 * other member gives the room shows in its toolbar, and someone whom the other member invites into
 * my group shows in its notice and among its members; an invite into our one-to-one room makes it a
 * group; rooms made with Bo through the picker by touches on a phone open with him, and one made a
 * favourite from its info is listed in the chat tab's favourites.
 * A tall phone, so that the lists lay their rows out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class, qualifiers = "w360dp-h1400dp")
public class ChatroomPresenter3Test {

	private ChatroomScreen screen;

	@Before
	public void setUp() throws Exception {
		screen = ChatroomScreen.start("");
	}

	@After
	public void tearDown() throws Exception {
		screen.stop();
		PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1);
		PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_PORT1);
		HttpServerWhat.clearCache();
		BuddyManager.clearInstance();
	}

	/** The room with Kim opened from the chat list, and my "hello Kim" sent in it. */
	private ChatroomFragment roomWithMyHello() throws Exception {
		return withMyHello(screen.openRoomWithKim());
	}

	private ChatroomFragment withMyHello(ChatroomFragment room) throws Exception {
		EditText input = room.getInputEditText().findViewById(R.id.editChatMsg);
		input.setText("hello Kim");
		room.getInputEditText().findViewById(R.id.btnChatSend).performClick();
		ChatroomScreen.waitUntil(() -> screen.sentAt(0));
		return room;
	}

	@Test
	public void kimsReadShowsOnMyBubbleAndOpeningTheRoomAgainMarksKimsTextRead() throws Exception {
		ChatroomFragment room = roomWithMyHello();
		long serverRoom = room.getChatroomEntity().getServerChatroomId();
		long myKey = screen.bubble(0).getLastViewedTime();

		OtherMemberConnection kim = new OtherMemberConnection(ChatroomScreen.KIM);
		long kimsKey;
		try {
			kim.readUpTo(serverRoom, myKey);
			ChatroomScreen.waitUntil(() -> screen.bubble(0).getSequenceNumber() > 0);
			assertEquals(room.getString(R.string.read), ((BaseSentBubbleView) screen.shown(0)).readTextView.getText().toString());

			// back to the chat list, where Kim's text comes in
			BottomNavigationMainActivity main = screen.controller.get();
			main.onBackPressed();
			ChatroomScreen.idle();
			kimsKey = kim.sendText(serverRoom, 4343L, "read me");
			ChatListFragment list = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), ChatListFragment.class);
			ChatroomScreen.waitUntil(() -> ContactListFragment2Test.rowShowing(list.recyclerView, "read me") != null);
			assertNotNull(ContactListFragment2Test.rowShowing(list.recyclerView, "read me"));
		} finally {
			kim.close();
		}
		assertEquals(1, screen.server.unreadCount(serverRoom, kimsKey));

		// the room opened again from the chat list
		screen.reopenRoom();

		ChatroomScreen.waitUntil(() -> screen.server.unreadCount(serverRoom, kimsKey) == 0);
		assertEquals(0, screen.server.unreadCount(serverRoom, kimsKey));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void kimsTextAfterMyRoomsInfoWasOpenedAndClosedIsReadInMyOpenRoomAndIsItsRowsLastLine() throws Exception {
		ChatroomFragment room = roomWithMyHello();
		long serverRoom = room.getChatroomEntity().getServerChatroomId();
		// the room's info opened from its toolbar, and closed with its toolbar's back
		room.dataBinding.includedToolbar.moreButton.performClick();
		ChatroomScreen.idle();
		assertEquals(1, room.getChildFragmentManager().getBackStackEntryCount());
		ChatroomScreen.find(room.getChildFragmentManager().getFragments(), ChatRoomInfoFragment.class).binding.toolbarBack.performClick();
		ChatroomScreen.idle();
		assertEquals(0, room.getChildFragmentManager().getBackStackEntryCount());

		assertEquals(0, unreadOfKimsTextIn(serverRoom, ChatroomScreen.KIM));

		// back on the chat list, the room's row ends with Kim's text, not my "hello Kim"
		BottomNavigationMainActivity main = screen.controller.get();
		main.onBackPressed();
		ChatroomScreen.idle();
		ChatListFragment list = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), ChatListFragment.class);
		ChatroomScreen.waitUntil(() -> ContactListFragment2Test.rowShowing(list.recyclerView, "read me too") != null);
		assertNotNull(ContactListFragment2Test.rowShowing(list.recyclerView, "read me too"));
	}

	@Test
	public void kimsTextIsReadInMyNewRoomWithHimStartedFromThePicker() throws Exception {
		Store.User kim = screen.standIn.store.addUser("kim@example.com", "pw2");
		kim.name = "Kim Minji";
		kim.localName = "Kim Minji";
		// the member search goes to the HTTP stand-in
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + screen.standIn.port());
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, screen.standIn.port());
		HttpServerWhat.clearCache();
		// what the sign-in fetched: my own profile
		ModuleManager.getInstance().getBuddyModule().getProfileInfo(null, -1, screen.me.id).get(30, TimeUnit.SECONDS);
		MessagingTestDatabase.openFresh(RuntimeEnvironment.getApplication());
		screen.controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
		BottomNavigationMainActivity main = screen.controller.get();
		ChatroomScreen.idle();
		// the chat tab's new chat, "chat", Kim looked up in the picker and picked, then OK
		TotalCreateFragment picker = OrganizationChartFragmentTest.openNewChatPicker(main);
		picker.searchEditText.getEditText().setText("Kim");
		picker.searchEditText.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ContactSearchFragment search = ChatroomScreen.find(picker.getChildFragmentManager().getFragments(), ContactSearchFragment.class);
		assertTrue(ContactSearchFragmentTest.waitForText(search.employeeRecyclerView, "Kim Minji"));
		search.employeeRecyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.container).performClick();
		assertTrue(ContactSearchFragmentTest.waitForText(picker.selectedMemberList, "Kim Minji"));
		picker.toolbar.getMenu().performIdentifierAction(R.id.menu_ok, 0);
		ChatroomScreen.idle();
		screen.room = (ChatroomFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
		ChatroomFragment room = withMyHello(screen.room);

		assertEquals(0, unreadOfKimsTextIn(room.getChatroomEntity().getServerChatroomId(), kim.id));
	}

	/**
	 * On a phone (360x640), rooms made with Bo through the chat tab's new-chat picker by touches (its
	 * contacts tab, Bo's row, OK), where the presence of a room's members comes a while after the room
	 * opened (a slow network): each room opens with Bo, and the picker opened again lays out over the
	 * chat list, where the late presence reply had stopped the window's layout and the picker stood 0 px.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void roomsMadeWithBoThroughThePickerByTouchesOpenWithHim() throws Exception {
		Store.User bo = boInMyBook(screen);
		// the presence that a room asks for its members comes 2 s late (a slow network)
		screen.standIn.delayNext("/presence", 2000, 10);
		screen.controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
		BottomNavigationMainActivity main = screen.controller.get();
		ChatroomScreen.idle();
		for (int i = 0; i < 2; i++) {
			ChatroomFragment room = roomWithBoByThePicker(main);
			assertTrue(room.getInputEditText().findViewById(R.id.btnChatSend).isEnabled());
			// the presence reply comes while the room shows
			Thread.sleep(2500);
			if (i == 0) {
				// once the room has his profile, its info, opened by a finger on the toolbar's more, is titled with his name
				ChatroomScreen.waitUntil(() -> room.memberManager.getGlobalUserName(bo.id) != null);
				ChatroomToolbarPresenterTest.tap(room.dataBinding.includedToolbar.moreButton);
				ChatroomScreen.idle();
				ChatRoomInfoFragment info = ChatroomScreen.find(room.getChildFragmentManager().getFragments(), ChatRoomInfoFragment.class);
				ChatroomScreen.waitUntil(() -> "Bo Chen".contentEquals(info.binding.currentChatroomName.getText()));
				assertEquals("Bo Chen", info.binding.currentChatroomName.getText().toString());
				ChatroomToolbarPresenterTest.tap(info.binding.toolbarBack);
			}
			ChatroomToolbarPresenterTest.tap(room.getView().findViewById(R.id.chat_toolbar_back));
			if (i == 1) {
				// the room left empty is deleted by its screen's worker once through its late presence requests:
				// waited for, or that deletes a later test's room of the same id (a fresh database's first room)
				ChatroomScreen.waitUntil(() -> ChatroomServiceImpl.getInstance().loadChatroom(room.getTimestamp()) == null);
			}
		}
	}

	/** Bo Chen in my contact book on the server, and in a fresh install's database as the sign-in's contacts sync takes my book. */
	static Store.User boInMyBook(ChatroomScreen screen) throws Exception {
		Store.User bo = screen.standIn.store.addUser("bo@example.com", "pw3");
		bo.name = "Bo Chen";
		bo.localName = "Bo Chen";
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + screen.standIn.port());
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, screen.standIn.port());
		HttpServerWhat.clearCache();
		ContactListFragment2Test.addToBookOnServer(screen.standIn, screen.me, bo.id);
		ModuleManager.getInstance().getBuddyModule().getProfileInfo(null, -1, screen.me.id).get(30, TimeUnit.SECONDS);
		MessagingTestDatabase.openFresh(RuntimeEnvironment.getApplication());
		PolicyManager.getInstance().put(PreferenceKey.CONTACT_SYNC_TIME, 0L);
		ModuleManager.getInstance().getBuddyModule().getContactAndGroupDeltaList(null, -1).get(30, TimeUnit.SECONDS);
		HtmlTextFormatter.markShown("OnBoardingMainFragment");
		return bo;
	}

	/** The room that the chat tab's new-chat picker makes with Bo by touches (its contacts tab, Bo's row, OK), open with him. */
	static ChatroomFragment roomWithBoByThePicker(BottomNavigationMainActivity main) throws Exception {
		TotalCreateFragment picker = pickByTouch(main, "Bo Chen");
		ChatroomToolbarPresenterTest.tap(picker.toolbar.findViewById(R.id.menu_ok));
		ChatroomScreen.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER") instanceof ChatroomFragment);
		ChatroomFragment room = (ChatroomFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
		assertEquals("Bo Chen", room.getMessagePresenter().includedToolbar.emptyText.getText().toString());
		return room;
	}

	/** The chat tab's new-chat picker, and on its contacts tab the rows of the named colleagues touched. */
	static TotalCreateFragment pickByTouch(BottomNavigationMainActivity main, String... names) throws Exception {
		View window = main.getWindow().getDecorView();
		TotalCreateFragment picker = OrganizationChartFragmentTest.openNewChatPicker(main);
		assertTrue(ChatroomToolbarPresenterTest.onScreen(picker.tabLayout.getTabAt(1).view, window));
		ChatroomToolbarPresenterTest.tap(picker.tabLayout.getTabAt(1).view);
		// the pager slides to the page as the screen draws its frames
		window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
		ContactSearchFragment2 contacts = ChatroomScreen.find(picker.getChildFragmentManager().getFragments(), ContactSearchFragment2.class);
		for (String name : names) {
			ChatroomScreen.waitUntil(() -> ContactListFragment2Test.rowShowing(contacts.recyclerView, name) != null);
			View row = ContactListFragment2Test.rowShowing(contacts.recyclerView, name);
			assertTrue(ChatroomToolbarPresenterTest.onScreen(row, window));
			ChatroomToolbarPresenterTest.tap(row);
		}
		return picker;
	}

	/**
	 * On a phone (360x640), at the server's member maximum (policy 33: two besides me), the new-chat picker refuses a
	 * third colleague touched on its contacts tab with the toast that names the room's maximum, three with me.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void thePickerRefusesAColleaguePastTheMaximumWithItsCountInTheToast() throws Exception {
		for (String name : new String[]{"Lee Jiho", "Park Sora"}) {
			Store.User colleague = screen.standIn.store.addUser(name.replace(' ', '.') + "@example.com", "pw");
			colleague.name = colleague.localName = name;
			ContactListFragment2Test.addToBookOnServer(screen.standIn, screen.me, colleague.id);
		}
		screen.standIn.featurePolicy.put("33", "2");
		try {
			screen.fetchFeaturePolicy();
			ConfigManager.getInstance().applyUpdate();
			boInMyBook(screen);
			screen.controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
			ChatroomScreen.idle();
			TotalCreateFragment picker = pickByTouch(screen.controller.get(), "Bo Chen", "Lee Jiho", "Park Sora");

			String refused = picker.getString(R.string.contact_toast_over_maximum_chat_member, 3);
			assertTrue(refused, ShadowToast.showedCustomToast(refused, ResourceIds.text));
			assertFalse(ContactSearchFragmentTest.showsText(picker.selectedMemberList, "Park Sora"));
		} finally {
			ContactSearchFragmentTest.signOut();
		}
	}

	/**
	 * On a phone (360x640), the room made with Bo through the new-chat picker, made a favourite by a finger
	 * on its info's star (one set of rooms on the two stand-ins, as on the real server), is listed in the
	 * chat tab's favourites.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aRoomMadeByThePickerAndStarredInItsInfoIsListedInTheFavourites() throws Exception {
		boInMyBook(screen);
		screen.controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
		BottomNavigationMainActivity main = screen.controller.get();
		ChatroomScreen.idle();
		ChatroomFragment room = roomWithBoByThePicker(main);
		// my first text makes the room on the message server
		((EditText) room.getInputEditText().findViewById(R.id.editChatMsg)).setText("hello Bo");
		ChatroomToolbarPresenterTest.tap(room.getInputEditText().findViewById(R.id.btnChatSend));
		ChatroomScreen.waitUntil(() -> room.getChatroomEntity().getServerChatroomId() > 0);
		ChatroomToolbarPresenterTest.tap(room.dataBinding.includedToolbar.moreButton);
		ChatRoomInfoFragment info = ChatroomScreen.find(room.getChildFragmentManager().getFragments(), ChatRoomInfoFragment.class);
		View window = main.getWindow().getDecorView();
		assertTrue(ChatroomToolbarPresenterTest.onScreen(info.binding.toobarFavorite, window));
		ChatroomToolbarPresenterTest.tap(info.binding.toobarFavorite);
		ChatroomScreen.waitUntil(info.binding.toobarFavorite::isSelected);
		assertTrue(info.binding.toobarFavorite.isSelected());
		ChatroomToolbarPresenterTest.tap(info.binding.toolbarBack);
		ChatroomToolbarPresenterTest.tap(room.getView().findViewById(R.id.chat_toolbar_back));
		MsgBoxFragment chats = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), MsgBoxFragment.class);
		ChatroomToolbarPresenterTest.tap(chats.tabLayout.getTabAt(2).view);
		window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
		ChatListFragment favourites = (ChatListFragment) chats.pagerAdapter.getItem(2);
		ChatroomScreen.waitUntil(() -> ContactListFragment2Test.rowShowing(favourites.recyclerView, "Bo Chen") != null);
		assertTrue(ChatroomToolbarPresenterTest.onScreen(ContactListFragment2Test.rowShowing(favourites.recyclerView, "Bo Chen"), window));
	}

	/** Kim's text sent into the server's room; answers how many members have not read it once my phone had the time to. */
	private int unreadOfKimsTextIn(long serverRoom, long kimsId) throws Exception {
		OtherMemberConnection kim = new OtherMemberConnection(kimsId);
		long kimsKey;
		try {
			kimsKey = kim.sendText(serverRoom, 4344L, "read me too");
		} finally {
			kim.close();
		}
		ChatroomScreen.waitUntil(() -> screen.server.unreadCount(serverRoom, kimsKey) == 0);
		return screen.server.unreadCount(serverRoom, kimsKey);
	}

	@Test
	public void aTitleKimGivesTheRoomShowsInMyRoomsToolbar() throws Exception {
		ChatroomFragment room = roomWithMyHello();
		TextView title = room.getMessagePresenter().includedToolbar.emptyText;

		OtherMemberConnection kim = new OtherMemberConnection(ChatroomScreen.KIM);
		try {
			kim.rename(room.getChatroomEntity().getServerChatroomId(), "Lunch plans");
			ChatroomScreen.waitUntil(() -> "Lunch plans".contentEquals(title.getText()));
		} finally {
			kim.close();
		}
		assertEquals("Lunch plans", title.getText().toString());
	}

	@Test
	public void someoneKimInvitesIntoOurOneToOneMakesItAGroup() throws Exception {
		ChatroomFragment room = roomWithMyHello();
		OtherMemberConnection kim = new OtherMemberConnection(ChatroomScreen.KIM);
		try {
			kim.invite(room.getChatroomEntity().getServerChatroomId(), ChatroomScreen.LEE);
		} finally {
			kim.close();
		}
		String grouped = room.getString(R.string.chat_view_system_change_to_group);
		ChatroomScreen.waitUntil(() -> ContactListFragment2Test.rowShowing(room.recyclerView, grouped) != null);
		assertNotNull(ContactListFragment2Test.rowShowing(room.recyclerView, grouped));
		assertEquals(ChatroomType.GROUPCHAT, room.getChatroomEntity().getChatType());
	}

	@Test
	public void someoneKimInvitesIntoMyGroupShowsInItsNoticeAndMembers() throws Exception {
		Store.User bo = screen.standIn.store.addUser("bo@example.com", "pw3");
		bo.name = "Bo Chen";
		// the message server names the invited as the HTTP API's profile does
		screen.server.setKeyServer(screen.standIn.baseUrl());
		ChatroomFragment room = screen.openGroupWithKimAndLee();
		TextView members = room.getMessagePresenter().includedToolbar.titleText;
		// the toolbar counts the members once the room's worker has read them ("-1" till then)
		ChatroomScreen.waitUntil(() -> "3".contentEquals(members.getText()));
		assertEquals("3", members.getText().toString());

		OtherMemberConnection kim = new OtherMemberConnection(ChatroomScreen.KIM);
		try {
			kim.invite(ChatroomScreen.GROUP, bo.id);
		} finally {
			kim.close();
		}
		String notice = room.getString(R.string.chat_view_system_invite_2, "Kim", "Bo Chen", "");
		ChatroomScreen.waitUntil(() -> ContactListFragment2Test.rowShowing(room.recyclerView, notice) != null && "4".contentEquals(members.getText()));
		assertNotNull(ContactListFragment2Test.rowShowing(room.recyclerView, notice));
		assertEquals("4", members.getText().toString());
		assertTrue(ChatroomMemberQueries.isMember(room.requireContext().getContentResolver(), room.getChatroomEntity().getClientChatroomId(), bo.id));
	}
}
