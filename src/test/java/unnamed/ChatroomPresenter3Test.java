package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.squaremessenger.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.http.Store;

/**
 * Read marks of the chat room as the user meets them: the other member's read of my text shows
 * "Read" on my bubble, and opening the room again marks the other member's text read on the
 * message server stand-in; a title that the other member gives the room shows in its toolbar, and
 * someone whom the other member invites into my group shows in its notice and among its members;
 * an invite into our one-to-one room makes it a group.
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
	}

	/** The room with Kim opened from the chat list, and my "hello Kim" sent in it. */
	private ChatroomFragment roomWithMyHello() throws Exception {
		ChatroomFragment room = screen.openRoomWithKim();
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

			kimsKey = kim.sendText(serverRoom, 4343L, "read me");
			ChatroomScreen.waitUntil(() -> "read me".equals(screen.bubble(0).getContent()));
		} finally {
			kim.close();
		}
		assertEquals(1, screen.server.unreadCount(serverRoom, kimsKey));

		// back to the chat list, and the room opened again from it
		BottomNavigationMainActivity main = screen.controller.get();
		main.getOnBackPressedDispatcher().onBackPressed();
		ChatroomScreen.idle();
		screen.reopenRoom();

		ChatroomScreen.waitUntil(() -> screen.server.unreadCount(serverRoom, kimsKey) == 0);
		assertEquals(0, screen.server.unreadCount(serverRoom, kimsKey));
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
