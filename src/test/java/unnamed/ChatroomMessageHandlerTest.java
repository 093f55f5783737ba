package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.main.media.gallery.view.ChatroomImagePagerActivity;
import com.lansabex.squaremessenger.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;

import standin.http.Store;

/**
 * The chat room's bubbles as the user handles them: a received text shows without the client's
 * send marker and a long-press opens its bubble menu; a tap on a received image opens the image
 * pager, its caption shown without the marker.
 * A tall phone, so that the lists lay their rows out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class, qualifiers = "w360dp-h1400dp")
public class ChatroomMessageHandlerTest {

	private ChatroomScreen screen;
	private ChatroomFragment room;

	@Before
	public void setUp() throws Exception {
		screen = ChatroomScreen.start("");
	}

	@After
	public void tearDown() throws Exception {
		screen.stop();
	}

	@Test
	public void aReceivedTextShowsWithoutTheSendMarkerAndALongPressOpensItsMenu() throws Exception {
		send("first");
		long serverRoom = room.getChatroomEntity().getServerChatroomId();
		OtherMemberConnection kim = new OtherMemberConnection(ChatroomScreen.KIM);
		try {
			kim.sendText(serverRoom, 4545L, "<!-- {\"COMMAND\":\"SNDCL\", \"SNDCL\":{\"KND\":\"CLMO\"}} -->what time?");
			ChatroomScreen.waitUntil(() -> screen.bubble(0).getSenderId() == ChatroomScreen.KIM);
		} finally {
			kim.close();
		}
		// the client's send marker is not shown
		assertEquals("what time?", ((ReceivedTextBubbleView) screen.shown(0)).chatText.getText().toString());

		// a long-press on it opens the bubble menu
		assertTrue(longPress(0).items.size() > 0);
	}

	@Test
	public void aTappedReceivedImageOpensInTheImagePager() throws Exception {
		send("hello");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		Store.StoredFile sent = screen.standIn.store.putFile("a1797300000003.png", "image/png", png.toByteArray(), ChatroomScreen.KIM);
		String content = "{\"media\":{\"type\":\"image\",\"extension\":\"png\",\"url\":\"" + screen.standIn.baseUrl() + "/file/v1/file/" + sent.id
				+ "\",\"filename\":\"a1797300000003.png\",\"sender\":\"" + ChatroomScreen.KIM + "\",\"info\":\"40x30\",\"size\":" + png.size()
				+ ",\"text\":\"<!-- {\\\"COMMAND\\\":\\\"SNDCL\\\", \\\"SNDCL\\\":{\\\"KND\\\":\\\"CLMO\\\"}} -->the view\"},"
				+ "\"constraints\":{\"originalSenderClientType\":\"android\"}}";
		OtherMemberConnection kim = new OtherMemberConnection(ChatroomScreen.KIM);
		try {
			kim.sendMedia(room.getChatroomEntity().getServerChatroomId(), 4646L, content);
			ChatroomScreen.waitUntil(() -> screen.bubble(0).getSenderId() == ChatroomScreen.KIM);
		} finally {
			kim.close();
		}
		ReceivedImageBubble shown = (ReceivedImageBubble) screen.shown(0);
		// the caption without the client's send marker
		assertEquals("the view", screen.bubble(0).getDisplayText());

		shown.imageContainer.performClick();
		ChatroomScreen.idle();

		Intent opened = shadowOf(screen.controller.get()).getNextStartedActivity();
		assertNotNull(opened);
		assertEquals(ChatroomImagePagerActivity.class.getName(), opened.getComponent().getClassName());
	}

	/** Opens the room (first time) and sends the typed text; waits until the server took it. */
	private void send(String text) throws Exception {
		if (room == null) {
			room = screen.openRoomWithKim();
		}
		int before = room.adapter.viewItems.size();
		room.getInputEditText().inputEdit.setText(text);
		room.getInputEditText().findViewById(R.id.btnChatSend).performClick();
		ChatroomScreen.waitUntil(() -> room.adapter.viewItems.size() > before && screen.sentAt(0));
		assertTrue(screen.sentAt(0));
	}

	/** A long-press on the text of the bubble at the position; the menu that it opened. */
	private BubbleMenuPopup longPress(int position) {
		View bubble = (View) screen.shown(position);
		room.contextMenu = null;
		View text = bubble.findViewById(R.id.chattext_layout);
		(text != null ? text : bubble.findViewById(R.id.chatTextLayout)).performLongClick();
		ChatroomScreen.idle();
		assertNotNull(room.contextMenu);
		return room.contextMenu;
	}
}
