package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lansabex.knox.main.input.keyboard.CopyPasteEditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.main.lifecycle.login.view.LoginServerStandIn;
import com.lansabex.mysinglesquare.main.media.gallery.view.ChatroomImagePagerActivity;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.ChatroomMultiSelectBottomLayout;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import standin.http.ChatApi;
import standin.http.HttpStandIn;
import standin.http.Json;
import standin.http.Store;

/**
 * The chat room's bubbles as the user handles them: a received text shows without the client's
 * send marker and a long-press opens its bubble menu; a tap on a received image opens the image
 * pager, its caption shown without the marker; recall, a reaction, copy, forward and a reply picked
 * in the bubble menu; a search typed in the room's toolbar; the chat tab's search finding sent texts;
 * the forward sheet's Contact tab. On a phone (360x640): the room's search keeps the room open and
 * steps between its finds; a touch on a bubble picks it in the multi-select mode; a text found from the chat tab's
 * search opens its room; a bubble swiped left slides under the finger and is quoted for a reply; a text with a link,
 * sent or received, shows the linked page's preview; the chat tab's search field takes a finger's touch and the typed text,
 * and its File tab lists the file shared in a channel of mine; a received picture's "To me" reaches my own room, and
 * its Forward another room, where the forwarded picture's bubble shows no placeholder text; in a room just made by the
 * new-chat picker, a received picture held while the list reloads opens its menu.
 * A tall phone, so that the lists lay their rows out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class, qualifiers = "w360dp-h1400dp")
public class ChatroomMessageHandlerTest {

	private static final long LEE = 203L;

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

	/** On a phone (360x640), by a finger on the picture. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aTappedReceivedImageOpensInTheImagePager() throws Exception {
		receiveImageFromKim("<!-- {\\\"COMMAND\\\":\\\"SNDCL\\\", \\\"SNDCL\\\":{\\\"KND\\\":\\\"CLMO\\\"}} -->the view");
		ReceivedImageBubble shown = (ReceivedImageBubble) screen.shown(0);
		// the caption without the client's send marker
		assertEquals("the view", screen.bubble(0).getDisplayText());

		ChatroomToolbarPresenterTest.tap(shown.mediaImageView);

		Intent opened = shadowOf(screen.controller.get()).getNextStartedActivity();
		assertNotNull(opened);
		assertEquals(ChatroomImagePagerActivity.class.getName(), opened.getComponent().getClassName());
	}

	/** On a phone (360x640): Kim's picture (sent with no caption) held under a finger and its menu's "To me" touched goes to my own room on the message server. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aReceivedImageSavedToMeReachesMyOwnRoom() throws Exception {
		// the policy lets the phone send pictures
		PolicyManager.getInstance().putValue(PreferenceKey.POLICY_SUPPORTED_ATTACHMENT_TYPES_FOR_MOBILE, "png");
		receiveImageFromKim(null);
		// my name and my own room (To me), as the sign-in and the chat list keep them
		BuddyManager.getInstance().put(PrefKey3.PREF_NAME, "Me");
		ModuleManager.getInstance().getMessagingModule().insertChatroomAndMembers(RuntimeEnvironment.getApplication().getContentResolver(),
				new ChatroomEntity().setChatType(ChatroomType.MONOLOGUE).setTitle("Me").setActiveMemberCount(1),
				Arrays.asList(ChatroomMemberEntity.create(screen.me.id)), -1L);

		ChatroomToolbarPresenterTest.hold(((ReceivedImageBubble) screen.shown(0)).mediaImageView);
		assertNotNull(room.contextMenu);
		GridView grid = (GridView) room.contextMenu.menuContainer.getChildAt(0);
		ChatroomToolbarPresenterTest.tap(grid.getChildAt(room.contextMenu.items.indexOf(new MenuItem2(7, "", 0))));

		// my own room, which the message server makes for it, gets the picture (100: a media message)
		ChatroomScreen.waitUntil(() -> ChatroomServiceImpl.getInstance().getCurrentChatroom().getServerChatroomId() > 0
				&& screen.server.lastText(ChatroomServiceImpl.getInstance().getCurrentChatroom().getServerChatroomId(), screen.me.id, 100) != null);
		long mine = ChatroomServiceImpl.getInstance().getCurrentChatroom().getServerChatroomId();
		assertTrue(mine > 0);
		String saved = screen.server.lastText(mine, screen.me.id, 100);
		assertNotNull(saved);
		JSONObject media = new JSONObject(saved).getJSONObject("media");
		assertEquals(saved, "image", media.getString("type"));
		assertTrue(saved, media.getString("url").startsWith(screen.standIn.baseUrl() + "/file/v1/file/"));
		// and no "null" for the caption that it has not
		assertFalse(saved, media.optString("text").contains("null"));
	}

	/**
	 * On a phone (360x640), in the room just made with Bo by the new-chat picker, where I typed and sent a text by
	 * touches: Bo's picture, held under a finger as soon as it shows, opens its menu at the first hold, though the
	 * room reloads its list (the picture's download taken in) while the finger is down.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aPictureReceivedInARoomMadeByThePickerOpensItsMenuWhenHeld() throws Exception {
		Store.User bo = ChatroomPresenter3Test.boInMyBook(screen);
		try {
			screen.controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
			ChatroomScreen.idle();
			room = screen.room = ChatroomPresenter3Test.roomWithBoByThePicker(screen.controller.get());
			ChatroomToolbarPresenterTest.tap(room.getInputEditText().inputEdit);
			room.getInputEditText().inputEdit.onCreateInputConnection(new EditorInfo()).commitText("hello Bo", 1);
			ChatroomToolbarPresenterTest.tap(room.getInputEditText().findViewById(R.id.btnChatSend));
			ChatroomScreen.waitUntil(() -> screen.sentAt(0));
			receiveImage(bo.id, null);

			// the app's threads take in the download, and the list's reload waits on the main thread as the finger goes down
			Thread.sleep(1000);
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			ChatroomToolbarPresenterTest.hold(((ReceivedImageBubble) room.recyclerView.findViewHolderForAdapterPosition(0).itemView).mediaImageView);
			assertNotNull(room.contextMenu);
			// the lift after the hold is no tap: no image pager opens over the menu
			Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertNull(opened == null ? null : opened.getComponent().getClassName(), opened);
		} finally {
			PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1);
			PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_PORT1);
			HttpServerWhat.clearCache();
		}
	}

	/**
	 * On a phone (360x640): Kim's picture (sent with no caption) held, its menu's Forward touched, Lee's room picked and
	 * sent: it reaches Lee's room on the message server with no "null" caption, and its bubble in Lee's room, opened
	 * from the chat list, shows the photo label under the picture and no placeholder text.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aReceivedImageForwardedReachesAnotherRoomWithoutANullCaption() throws Exception {
		PolicyManager.getInstance().putValue(PreferenceKey.POLICY_SUPPORTED_ATTACHMENT_TYPES_FOR_MOBILE, "png");
		receiveImageFromKim(null);
		MessagingTestRoom lee = roomWithLee();
		// the picture at rest on screen, the list no longer scrolling to it
		ReceivedImageBubble picture = (ReceivedImageBubble) screen.shown(0);
		ChatroomScreen.waitUntil(() -> room.recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
				&& ChatroomToolbarPresenterTest.onScreen(picture.mediaImageView, picture.getRootView()));

		ChatroomToolbarPresenterTest.hold(((ReceivedImageBubble) screen.shown(0)).mediaImageView);
		assertNotNull(room.contextMenu);
		GridView grid = (GridView) room.contextMenu.menuContainer.getChildAt(0);
		ChatroomToolbarPresenterTest.tap(grid.getChildAt(room.contextMenu.items.indexOf(new MenuItem2(6, "", 0))));
		// a picture is not picked in the multi-select mode: the menu opens the rooms to forward to
		ForwardBottomSheetFragment sheet = (ForwardBottomSheetFragment) room.getChildFragmentManager().findFragmentByTag(ChatBubbleActionHandler.LOG_TAG);
		pickRoom(sheet, lee);
		ChatroomToolbarPresenterTest.tap(sheet.positiveButton);

		// Lee's room, which the message server opens for it, gets the picture (100: a media message)
		long leeRoom = lee.room.getClientChatroomId();
		ChatroomScreen.waitUntil(() -> ChatroomQueries.getServerChatRoomId(RuntimeEnvironment.getApplication().getContentResolver(), leeRoom) > 0
				&& screen.server.lastText(ChatroomQueries.getServerChatRoomId(RuntimeEnvironment.getApplication().getContentResolver(), leeRoom), screen.me.id, 100) != null);
		String sent = screen.server.lastText(ChatroomQueries.getServerChatRoomId(RuntimeEnvironment.getApplication().getContentResolver(), leeRoom), screen.me.id, 100);
		assertNotNull(sent);
		JSONObject media = new JSONObject(sent).getJSONObject("media");
		assertEquals(sent, "image", media.getString("type"));
		// and no "null" for the caption that it has not
		assertFalse(sent, media.optString("text").contains("null"));

		// back to the chat list, and Lee's room touched: the forwarded picture, mine, is the newest bubble
		BottomNavigationMainActivity main = screen.controller.get();
		ChatroomToolbarPresenterTest.tap(room.getView().findViewById(R.id.chat_toolbar_back));
		ChatListFragment list = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), ChatListFragment.class);
		java.util.function.IntSupplier leeRow = () -> {
			for (int i = 0; i < list.adapter.items.size(); i++) {
				if (list.adapter.items.get(i).getClientChatroomId() == leeRoom) {
					return i;
				}
			}
			return -1;
		};
		ChatroomScreen.waitUntil(() -> leeRow.getAsInt() >= 0);
		ChatroomToolbarPresenterTest.tap(list.recyclerView.findViewHolderForAdapterPosition(leeRow.getAsInt()).itemView);
		ChatroomFragment leesRoom = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), ChatroomFragment.class);
		assertEquals(leeRoom, leesRoom.getChatroomEntity().getClientChatroomId());
		ChatroomScreen.waitUntil(() -> leesRoom.adapter.viewItems.size() > 0 && leesRoom.adapter.viewItems.get(0).message != null
				&& leesRoom.adapter.viewItems.get(0).message.getReplyCount() > 0);
		ChatroomScreen.idle();
		View forwarded = leesRoom.recyclerView.findViewHolderForAdapterPosition(0).itemView;
		assertTrue(forwarded.getClass().getName(), forwarded instanceof ForwardImageBubbleView);
		ForwardImageBubbleView bubble = (ForwardImageBubbleView) forwarded;
		assertTrue(ChatroomToolbarPresenterTest.onScreen(bubble.mediaImageView, main.getWindow().getDecorView()));
		assertTrue(bubble.chatTextView.isShown());
		assertEquals(main.getString(R.string.photo), bubble.chatTextView.getText().toString());
		assertFalse(bubble.transTextView.isShown() && bubble.transTextView.length() > 0);
	}

	/** On a phone (360x640): a finger drawn left over my text slides its bubble along, and once lifted the input quotes the text for a reply. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aTextSwipedLeftSlidesWithTheFingerAndIsQuotedForAReply() throws Exception {
		send("swipe me");
		// the feature policy, whose reply switch the server turns on
		screen.fetchFeaturePolicy();
		try {
			View text = ((View) screen.shown(0)).findViewById(R.id.chattext_layout);
			int[] at = new int[2];
			text.getLocationInWindow(at);
			float x = at[0] + text.getWidth() / 2f, y = at[1] + text.getHeight() / 2f;
			long t = SystemClock.uptimeMillis();
			text.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int i = 1; i <= 14; i++) {
				text.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x - 9 * i, y, 0));
			}
			// the bubble has moved left under the finger
			int[] moved = new int[2];
			text.getLocationInWindow(moved);
			assertTrue(moved[0] + " from " + at[0], moved[0] <= at[0] - 80);
			text.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x - 126, y, 0));
			ChatroomScreen.idle();
			assertTrue(room.getInputStatusModel().isReplyMessageMode());
			assertTrue(room.getInputStatusModel().getQuoteTarget().content.endsWith("swipe me"));
		} finally {
			// what the fetch stored stays in the preference caches across tests
			LoginServerStandIn.forgetPreferenceCaches();
		}
	}

	/**
	 * On a phone (360x640), a text with a link typed and sent by a finger on send: the app fetches the
	 * linked page (on the HTTP stand-in) and my bubble shows its preview, the page's title and address, on screen; so does
	 * the bubble of Kim's text with the link.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void onAPhoneATextWithALinkSentOrReceivedShowsThePagesPreview() throws Exception {
		byte[] page = "<html><head><meta property=\"og:title\" content=\"Harbour tide tables\"></head><body>tides</body></html>"
				.getBytes(StandardCharsets.UTF_8);
		screen.standIn.route("GET", "/pages/tides", false, r -> new HttpStandIn.Reply(200, "text/html; charset=utf-8", page));
		String link = screen.standIn.baseUrl() + "/pages/tides";
		room = screen.openRoomWithKim();
		View inputBar = room.getInputEditText();
		EditText input = inputBar.findViewById(R.id.editChatMsg);
		ChatroomToolbarPresenterTest.tap(input);
		input.onCreateInputConnection(new EditorInfo()).commitText("tides: " + link, 1);
		ChatroomToolbarPresenterTest.tap(inputBar.findViewById(R.id.btnChatSend));
		ChatroomScreen.waitUntil(() -> screen.sentAt(0) && screen.bubble(0).hasOpenGraph());
		assertTrue(screen.bubble(0).hasOpenGraph());

		SentOpenGraphBubble shown = (SentOpenGraphBubble) screen.shown(0);
		assertEquals("tides: " + link, shown.chatText.getText().toString());
		assertEquals("Harbour tide tables", shown.titleView.getText().toString());
		assertEquals(link, shown.urlView.getText().toString());
		assertTrue(ChatroomToolbarPresenterTest.onScreen(shown.titleView, screen.controller.get().getWindow().getDecorView()));

		// and Kim's text with the link: her bubble shows the preview too
		OtherMemberConnection kim = new OtherMemberConnection(ChatroomScreen.KIM);
		try {
			kim.sendText(room.getChatroomEntity().getServerChatroomId(), 4949L, "see " + link);
			ChatroomScreen.waitUntil(() -> screen.bubble(0).getSenderId() == ChatroomScreen.KIM && screen.bubble(0).hasOpenGraph());
		} finally {
			kim.close();
		}
		ReceivedOpenGraphBubble received = (ReceivedOpenGraphBubble) screen.shown(0);
		assertEquals("Harbour tide tables", received.titleView.getText().toString());
		assertTrue(ChatroomToolbarPresenterTest.onScreen(received.titleView, screen.controller.get().getWindow().getDecorView()));
	}

	/**
	 * On a phone (360x640), a link to a page with no Open Graph tags but the usual description meta tag (keyed by name)
	 * typed and sent by a finger: my bubble's preview shows the page's title and that description.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void onAPhoneALinkToAPageWithAPlainDescriptionShowsItInThePreview() throws Exception {
		byte[] page = ("<html><head><title>Harbour tides</title><meta name=\"description\" content=\"Tide tables for the harbour\">"
				+ "</head><body>tides</body></html>").getBytes(StandardCharsets.UTF_8);
		screen.standIn.route("GET", "/pages/plain", false, r -> new HttpStandIn.Reply(200, "text/html; charset=utf-8", page));
		String link = screen.standIn.baseUrl() + "/pages/plain";
		room = screen.openRoomWithKim();
		View inputBar = room.getInputEditText();
		EditText input = inputBar.findViewById(R.id.editChatMsg);
		ChatroomToolbarPresenterTest.tap(input);
		input.onCreateInputConnection(new EditorInfo()).commitText("tides: " + link, 1);
		ChatroomToolbarPresenterTest.tap(inputBar.findViewById(R.id.btnChatSend));
		ChatroomScreen.waitUntil(() -> screen.sentAt(0) && screen.bubble(0).hasOpenGraph());

		SentOpenGraphBubble shown = (SentOpenGraphBubble) screen.shown(0);
		assertEquals("Harbour tides", shown.titleView.getText().toString());
		assertEquals("Tide tables for the harbour", shown.contentView.getText().toString());
		assertTrue(ChatroomToolbarPresenterTest.onScreen(shown.contentView, screen.controller.get().getWindow().getDecorView()));
	}

	@Test
	public void aTextRecalledFromItsMenuIsRecalledForKimToo() throws Exception {
		send("sent by mistake");
		BubbleMenuPopup menu = longPress(0);
		pick(menu, 3);
		// the menu closes once an item is picked
		assertFalse(menu.popupWindow.isShowing());
		MessageBottomSheetDialog dialog = (MessageBottomSheetDialog) room.getChildFragmentManager().findFragmentByTag("showMessageRecallDialog");
		assertNotNull(dialog);
		dialog.checkView.performClick();
		ChatroomScreen.waitUntil(() -> screen.bubble(0).getMessageState() == RecallState.RECALL_SUCCESS);
		assertEquals(RecallState.RECALL_SUCCESS, screen.bubble(0).getMessageState());
		// and Kim gets it as recalled
		assertTrue(screen.server.isRecalled(room.getChatroomEntity().getServerChatroomId(), screen.bubble(0).getLastViewedTime()));
	}

	@Test
	public void aReactionPickedInTheMenuOfKimsTextReachesTheServerAndShowsOnItsBubble() throws Exception {
		send("lunch?");
		// the reactions' API server (set once the chat list is shown)
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, screen.standIn.baseUrl());
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, screen.standIn.port());
		HttpServerWhat.clearCache();
		try {
			long serverRoom = room.getChatroomEntity().getServerChatroomId();
			OtherMemberConnection kim = new OtherMemberConnection(ChatroomScreen.KIM);
			long key;
			try {
				key = kim.sendText(serverRoom, 4747L, "yes");
				ChatroomScreen.waitUntil(() -> screen.bubble(0).getSenderId() == ChatroomScreen.KIM);
			} finally {
				kim.close();
			}
			BubbleMenuPopup menu = longPress(0);
			ViewGroup bar = (ViewGroup) ((ViewGroup) menu.reactionContainer.getChildAt(0)).getChildAt(0);
			bar.getChildAt(0).performClick();
			String mine = "\"userids\":[" + screen.me.id + "]";
			// the request is logged as it arrives, before the server has stored the reaction
			ChatroomScreen.waitUntil(() -> reactionsOnOrEmpty(serverRoom, key).contains(mine));
			assertTrue(reactionsOn(serverRoom, key), reactionsOn(serverRoom, key).contains(mine));
			// and the bubble of Kim's text shows it: one, mine
			ChatroomScreen.waitUntil(() -> !screen.bubble(0).getReactions().isEmpty());
			assertEquals(1, screen.bubble(0).getReactions().size());
			assertTrue(screen.bubble(0).getReactions().get(0).isIncludeMe());
		} finally {
			PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1);
			PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_PORT1);
		}
	}

	@Test
	public void aReplyPickedInTheMenuOfKimsTextGoesOutWithItsQuote() throws Exception {
		send("first");
		// the feature policy, whose reply switch the server turns on
		screen.fetchFeaturePolicy();
		try {
			long serverRoom = room.getChatroomEntity().getServerChatroomId();
			OtherMemberConnection kim = new OtherMemberConnection(ChatroomScreen.KIM);
			long key;
			try {
				key = kim.sendText(serverRoom, 4848L, "what time?");
				ChatroomScreen.waitUntil(() -> screen.bubble(0).getSenderId() == ChatroomScreen.KIM);
			} finally {
				kim.close();
			}
			pick(longPress(0), 1);
			room.getInputEditText().inputEdit.setText("at noon");
			room.getInputEditText().findViewById(R.id.btnChatSend).performClick();
			ChatroomScreen.waitUntil(() -> screen.bubble(0).getSenderId() == screen.me.id && screen.sentAt(0));

			// the server (and so Kim) gets a reply message (NCUSTOM) that names Kim's text
			JSONObject reply = new JSONObject(screen.server.lastText(serverRoom, screen.me.id, 800));
			assertEquals("reply", reply.getString("ncustomtype"));
			assertEquals("at noon", reply.getJSONObject("ncustomdata").getJSONObject("message").getString("chatMsg"));
			JSONObject quoted = reply.getJSONObject("ncustomdataList").getJSONArray("ncustomdata").getJSONObject(0).getJSONObject("message");
			assertEquals(key, quoted.getLong("msgId"));
			assertEquals(ChatroomScreen.KIM, quoted.getLong("msgSender"));
			// the room shows a reply bubble with Kim's text quoted in it
			ReplySentBubbleView shown = (ReplySentBubbleView) screen.shown(0);
			assertEquals("at noon", shown.chatText.getText().toString());
			assertEquals("what time?", ((ReplyTextItemView) shown.innerReplyView).chatTextView.getText().toString());
		} finally {
			// what the fetch stored stays in the preference caches across tests
			LoginServerStandIn.forgetPreferenceCaches();
		}
	}

	private String reactionsOnOrEmpty(long serverRoom, long key) {
		try {
			return reactionsOn(serverRoom, key);
		} catch (Exception e) {
			return "";
		}
	}

	/** The reactions on the message as a member of the room reads them from the server. */
	private String reactionsOn(long serverRoom, long key) throws Exception {
		return new String(screen.standIn.dispatchAs(screen.me, "POST", "/chat/get/reaction/message",
				"{\"chatroomid\":\"" + serverRoom + "\",\"msgkey\":\"" + key + "\"}").body, StandardCharsets.UTF_8);
	}

	/**
	 * On a phone (360x640): Translate in a text's menu shows, in the translation bubble under it, the translation
	 * server's answer (the HTTP stand-in's: the text marked with the room's two languages, ko and en).
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aTextsTranslateShowsTheTranslationServersAnswer() throws Exception {
		send("see you at noon");
		// the translation server (the app proxy's address, set once the chat list is shown)
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, screen.standIn.baseUrl());
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, screen.standIn.port());
		HttpServerWhat.clearCache();
		try {
			pick(longPress(0), 11);
			TextView[] shown = new TextView[1];
			ChatroomScreen.waitUntil(() -> {
				android.widget.PopupWindow bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				shown[0] = bubble == null ? null : bubble.getContentView().findViewById(R.id.textViewTranslation);
				return shown[0] != null && shown[0].getVisibility() == View.VISIBLE
						&& bubble.getContentView().findViewById(com.lansabex.docviewer.R.id.custom_loading_imageView).getVisibility() != View.VISIBLE;
			});
			assertNotNull(shown[0]);
			assertEquals("[ko>en] see you at noon", shown[0].getText().toString());
			assertTrue(ChatroomToolbarPresenterTest.onScreen(shown[0], shown[0].getRootView()));
		} finally {
			PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1);
			PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_PORT1);
		}
	}

	@Test
	public void aTextCopiedFromItsMenuIsCopied() throws Exception {
		send("room 4.12");
		CopyPasteEditText.copiedText = null;
		try {
			pick(longPress(0), 2);
			// copy picks the bubble in the list's multi-select mode; its bar's button copies
			ChatroomMultiSelectBottomLayout bar = room.dataBinding.multiSelectBottomLayout;
			assertEquals(View.VISIBLE, bar.getVisibility());
			assertTrue("the copy button's label reads on its blue", ChatroomToolbarPresenterTest.labelReads(bar.binding.secondActionView));
			bar.binding.secondActionView.performClick();
			ChatroomScreen.idle();
			assertNotNull(CopyPasteEditText.copiedText);
			assertTrue(CopyPasteEditText.copiedText.toString(), CopyPasteEditText.copiedText.toString().endsWith("room 4.12"));
		} finally {
			CopyPasteEditText.copiedText = null;
		}
	}

	/**
	 * Delete picked in a text's menu: the multi-select bar's button asks in a sheet; its Cancel closes
	 * the sheet and deletes nothing, its Delete deletes the picked text and closes the sheet.
	 */
	@Test
	public void theMultiSelectDeleteSheetClosesOnCancelAndAfterDelete() throws Exception {
		send("keep this");
		send("drop this");
		pick(longPress(0), 4);
		View deleteButton = room.dataBinding.multiSelectBottomLayout.binding.secondActionView;
		assertTrue("the delete button's label reads on its red", ChatroomToolbarPresenterTest.labelReads((android.widget.TextView) deleteButton));
		ChatroomToolbarPresenterTest.tap(deleteButton);
		MessageBottomSheetDialog sheet = (MessageBottomSheetDialog) room.getChildFragmentManager().findFragmentByTag("showDeleteDialog");
		ChatroomToolbarPresenterTest.tap(sheet.negativeView);
		assertFalse(sheet.isAdded());
		assertEquals(2, room.adapter.viewItems.stream().filter(item -> item.message != null).count());

		ChatroomToolbarPresenterTest.tap(deleteButton);
		sheet = (MessageBottomSheetDialog) room.getChildFragmentManager().findFragmentByTag("showDeleteDialog");
		ChatroomToolbarPresenterTest.tap(sheet.checkView);
		assertFalse(sheet.isAdded());
		ChatroomScreen.waitUntil(() -> room.adapter.viewItems.stream().filter(item -> item.message != null).count() == 1);
		assertEquals(1, room.adapter.viewItems.stream().filter(item -> item.message != null).count());
		assertTrue(screen.bubble(0).getDisplayText(), screen.bubble(0).getDisplayText().endsWith("keep this"));
	}

	@Test
	public void aSearchInTheRoomHighlightsTheHit() throws Exception {
		send("the minutes of today");
		send("see you");
		room.dataBinding.includedToolbar.searchButton.performClick();
		ChatroomScreen.idle();
		EditText search = room.dataBinding.includedToolbar.searchEdit.getEditText();
		search.setText("minutes");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// the list goes to the hit (its bubble shakes and fades) and marks the word in it
		ChatroomScreen.waitUntil(() -> room.searchPointerLayout.getVisibility() == View.VISIBLE);
		ChatroomScreen.idle();
		Spanned shown = (Spanned) ((SentTextBubbleItem) screen.shown(1)).chatText.getText();
		BackgroundColorSpan[] marks = shown.getSpans(0, shown.length(), BackgroundColorSpan.class);
		assertEquals(1, marks.length);
		assertEquals("minutes", shown.subSequence(shown.getSpanStart(marks[0]), shown.getSpanEnd(marks[0])).toString());
	}

	/**
	 * On a phone (360x640), a search typed by touches in the room's toolbar keeps the room open: no
	 * "No longer available" sheet, its texts listed with the two finds, and once the search is
	 * closed, the input bar back on screen.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void onAPhoneASearchInTheRoomKeepsItOpenWithItsInputBarAndItsFinds() throws Exception {
		send("the pump is off");
		send("see you");
		send("pump fixed");
		searchByTouch("pump");
		// the typed word stands inside the toolbar
		EditText field = room.dataBinding.includedToolbar.searchEdit.getEditText();
		View bar = room.getView().findViewById(R.id.chat_toolbar);
		int[] word = new int[2], top = new int[2];
		field.getLocationInWindow(word);
		bar.getLocationInWindow(top);
		assertTrue(word[1] + "+" + field.getHeight() + " in " + top[1] + "+" + bar.getHeight(), field.isShown() && field.getHeight() - field.getTotalPaddingTop() - field.getTotalPaddingBottom() >= field.getLineHeight() && word[1] >= top[1] && word[1] + field.getHeight() <= top[1] + bar.getHeight());
		assertNull(room.getChildFragmentManager().findFragmentByTag("showPopupfailOpenChat"));
		assertEquals(3, room.adapter.viewItems.stream().filter(item -> item.message != null).count());
		assertEquals(2, room.searchPointerLayout.resultCount);
		// the search closed by its button in the toolbar: the input bar is back
		ChatroomToolbarPresenterTest.tap(room.dataBinding.includedToolbar.clearButton);
		assertTrue(ChatroomToolbarPresenterTest.onScreen(room.getInputEditText(), screen.controller.get().getWindow().getDecorView()));
	}

	/** On a phone (360x640), the search's next button steps from the first find to the second, and previous steps back. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void onAPhoneTheRoomsSearchStepsToItsSecondFindAndBack() throws Exception {
		send("the pump is off");
		send("pump fixed");
		searchByTouch("pump");
		// the newest find first
		assertEquals(screen.bubble(0).getNumericId(), room.adapter.searchMessageId);
		ChatroomToolbarPresenterTest.tap(room.searchPointerLayout.binding.nextButton);
		assertEquals(screen.bubble(1).getNumericId(), room.adapter.searchMessageId);
		ChatroomToolbarPresenterTest.tap(room.searchPointerLayout.binding.previousButton);
		assertEquals(screen.bubble(0).getNumericId(), room.adapter.searchMessageId);
	}

	/**
	 * On a phone (360x640), in the multi-select mode that Delete in a text's menu opens (with that
	 * text picked), a finger on a bubble picks or unpicks it, the texts showing through: the pick
	 * moved to the other text, the bar's Delete removes that text only.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void onAPhoneATouchOnABubbleInMultiSelectPicksItForDelete() throws Exception {
		send("keep this");
		send("drop this");
		pick(longPress(1), 4);
		// "keep this" unpicked and "drop this" picked, each by a finger on its text
		ChatroomToolbarPresenterTest.tap(((View) screen.shown(1)).findViewById(R.id.chattext_layout));
		ChatroomToolbarPresenterTest.tap(((View) screen.shown(0)).findViewById(R.id.chattext_layout));
		// the texts show through the view over each row that takes the finger: see-through while not picked,
		// and the picked row is tinted see-through over its whole height
		assertEquals(PixelFormat.TRANSPARENT, ((View) screen.shown(1)).findViewById(R.id.checkable_click_view).getBackground().getCurrent().getOpacity());
		View picked = ((View) screen.shown(0)).findViewById(R.id.checkable_container);
		assertEquals(PixelFormat.TRANSLUCENT, picked.getBackground().getOpacity());
		assertTrue(picked.getHeight() >= ((View) screen.shown(0)).findViewById(R.id.chattext_layout).getHeight());
		ChatroomToolbarPresenterTest.tap(room.dataBinding.multiSelectBottomLayout.binding.secondActionView);
		MessageBottomSheetDialog sheet = (MessageBottomSheetDialog) room.getChildFragmentManager().findFragmentByTag("showDeleteDialog");
		ChatroomToolbarPresenterTest.tap(sheet.checkView);
		ChatroomScreen.waitUntil(() -> room.adapter.viewItems.stream().filter(item -> item.message != null).count() == 1);
		assertEquals(1, room.adapter.viewItems.stream().filter(item -> item.message != null).count());
		assertTrue(screen.bubble(0).getDisplayText(), screen.bubble(0).getDisplayText().endsWith("keep this"));
	}

	@Test
	public void aTextForwardedFromItsMenuGoesToAnotherRoom() throws Exception {
		send("the plan");
		MessagingTestRoom lee = roomWithLee();
		long leeRoom = lee.room.getClientChatroomId();

		forwardFirstTo(lee);
		// the text goes to Lee's room, which the message server opens for it
		ChatroomScreen.waitUntil(() -> ChatroomQueries.getServerChatRoomId(RuntimeEnvironment.getApplication().getContentResolver(), leeRoom) > 0
				&& lee.lastTextFrom(screen.me.id) != null);
		assertTrue(ChatroomQueries.getServerChatRoomId(RuntimeEnvironment.getApplication().getContentResolver(), leeRoom) > 0);
		assertTrue(lee.lastTextFrom(screen.me.id), lee.lastTextFrom(screen.me.id).endsWith("the plan"));
	}

	/** Forwards the first bubble from its menu to Lee's room. */
	private void forwardFirstTo(MessagingTestRoom lee) throws Exception {
		pick(longPress(0), 6);
		// forward picks the bubble in the list's multi-select mode; its bar's button opens the rooms to forward to
		room.dataBinding.multiSelectBottomLayout.binding.secondActionView.performClick();
		ChatroomScreen.idle();
		ForwardBottomSheetFragment sheet = (ForwardBottomSheetFragment) room.getChildFragmentManager().findFragmentByTag("ChatroomMultiSelectBottomLayout");
		pickRoom(sheet, lee);
		sheet.positiveButton.performClick();
	}

	/**
	 * A text whose forwarded form ("[id] M/dd HH:mm", a line break and the text) is as long as the
	 * tenant's message length limit reaches Lee's room as that one message, with no empty one before it.
	 */
	@Test
	public void aTextAsLongAsTheMessageLimitIsForwardedAsOneMessage() throws Exception {
		send("the plan");
		BubbleItem sent = screen.bubble(0);
		String forwarded = "[" + (android.text.TextUtils.isEmpty(sent.getChatId()) ? sent.getMessageId() : sent.getChatId()) + "] "
				+ new java.text.SimpleDateFormat("M/dd HH:mm").format(sent.getTimestamp()) + "\n" + sent.getMultilinePreviewText();
		ConfigManager.getInstance().updatePolicy(PolicyKey2.MAXIMUM_MESSAGE_LENGTH.code, String.valueOf(forwarded.length()));
		ConfigManager.getInstance().applyUpdate();
		try {
			MessagingTestRoom lee = roomWithLee();
			long leeRoom = lee.room.getClientChatroomId();
			forwardFirstTo(lee);
			ChatroomScreen.waitUntil(() -> lee.lastTextFrom(screen.me.id) != null && lee.lastTextFrom(screen.me.id).endsWith("the plan"));
			ChatroomScreen.idle();
			try (Cursor texts = RuntimeEnvironment.getApplication().getContentResolver().query(ChatMessageUris.baseUri, null,
					ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = ? AND " + ChatMessageKey.SENDER.getValue() + " = ?",
					new String[]{String.valueOf(leeRoom), String.valueOf(screen.me.id)}, null)) {
				assertEquals(1, texts.getCount());
			}
		} finally {
			TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_MAXIMUM_MESSAGE_LENGTH);
			PolicyManager.getInstance().removeValue(PreferenceKey.POLICY_MAXIMUM_MESSAGE_LENGTH);
			ConfigManager.getInstance().reload();
		}
	}

	@Test
	public void theForwardSheetsContactTabListsMyContacts() throws Exception {
		send("the plan");
		// Kim is in my contacts, with the user type that the contact sync stores
		ContentValues type = new ContentValues();
		type.put(UserProfileField.USR_R2.getValue(), "1");
		DatabaseHelperProvider.instance.getWritableDatabase().update("usr", type, UserProfileField.ID.getValue() + " = ?", new String[]{String.valueOf(ChatroomScreen.KIM)});
		ContentValues contact = new ContentValues();
		contact.put(ContactDbColumn.PERSON_ID.getColumnName(), ChatroomScreen.KIM);
		DatabaseHelperProvider.instance.getWritableDatabase().insertOrThrow("ctct", null, contact);

		pick(longPress(0), 6);
		room.dataBinding.multiSelectBottomLayout.binding.secondActionView.performClick();
		ChatroomScreen.idle();
		ForwardBottomSheetFragment sheet = (ForwardBottomSheetFragment) room.getChildFragmentManager().findFragmentByTag("ChatroomMultiSelectBottomLayout");
		// the user opens the sheet's Contact tab: me and Kim
		sheet.tabLayout.getTabAt(1).select();
		ChatroomScreen.idle();
		ForwardContactFragment contacts = ChatroomScreen.find(sheet.getChildFragmentManager().getFragments(), ForwardContactFragment.class);
		ChatroomScreen.waitUntil(() -> contacts.items.size() == 2);
		assertEquals(ChatroomScreen.KIM, Long.parseLong(contacts.items.get(1).getUserId()));
	}

	@Test
	public void sentTextsAreFoundByTheirWordInTheChatTabsSearch() throws Exception {
		send("the drawings for monday");
		send("new drawings are up");
		BottomNavigationMainActivity main = screen.controller.get();
		main.onBackPressed();
		ChatroomScreen.idle();
		// the chat tab's search: no room has the word in its name, and the row under the empty list searches the messages
		ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), MsgBoxFragment.class).toolbar.getMenu().performIdentifierAction(R.id.tab_chat_search, 0);
		ChatroomScreen.idle();
		TotalSearchFragment total = (TotalSearchFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER");
		total.searchEditText.getEditText().setText("drawings");
		total.searchEditText.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ChatroomScreen.idle();
		ChatroomSearchFragment chats = ChatroomScreen.find(total.getChildFragmentManager().getFragments(), ChatroomSearchFragment.class);
		ChatroomScreen.waitUntil(() -> chats.searchOuterLayout.getVisibility() == View.VISIBLE);
		chats.searchOuterLayout.performClick();
		ChatroomScreen.idle();
		SearchContentFragment found = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), SearchContentFragment.class);
		ChatroomScreen.waitUntil(() -> found.pagerAdapter != null && ((SearchResultFragment2) found.pagerAdapter.getItem(0)).adapter != null);
		// the Messages page lists both texts
		SearchResultFragment2 messages = (SearchResultFragment2) found.pagerAdapter.getItem(0);
		assertEquals(2, messages.adapter.getItemCount());
		assertEquals(View.VISIBLE, messages.resultList.getVisibility());
	}

	/**
	 * On a phone (360x640), by touches: the chat tab's search for a word no room's name has, the row under the empty
	 * list that searches the messages, and the text found there, which opens its room.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void onAPhoneATextFoundFromTheChatTabsSearchOpensItsRoom() throws Exception {
		send("the drawings for monday");
		long kimsRoom = room.getChatroomEntity().getClientChatroomId();
		BottomNavigationMainActivity main = screen.controller.get();
		ChatroomToolbarPresenterTest.tap(room.getView().findViewById(R.id.chat_toolbar_back));
		ChatroomToolbarPresenterTest.tap(main.findViewById(R.id.tab_chat_search));
		TotalSearchFragment total = (TotalSearchFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER");
		InputConnection keyboard = total.searchEditText.getEditText().onCreateInputConnection(new EditorInfo());
		keyboard.commitText("drawings", 1);
		keyboard.performEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ChatroomScreen.idle();
		ChatroomSearchFragment chats = ChatroomScreen.find(total.getChildFragmentManager().getFragments(), ChatroomSearchFragment.class);
		ChatroomScreen.waitUntil(() -> chats.searchOuterLayout.isShown());
		ChatroomToolbarPresenterTest.tap(chats.searchOuterLayout);
		SearchContentFragment found = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), SearchContentFragment.class);
		assertNotNull(found);
		// the message search covers the total search it opens over: its texts don't show through it
		assertEquals(PixelFormat.OPAQUE, found.getView().getBackground().getOpacity());
		ChatroomScreen.waitUntil(() -> found.pagerAdapter != null && ((SearchResultFragment2) found.pagerAdapter.getItem(0)).adapter != null
				&& ((SearchResultFragment2) found.pagerAdapter.getItem(0)).resultList.findViewHolderForAdapterPosition(0) != null);
		ChatroomToolbarPresenterTest.tap(((SearchResultFragment2) found.pagerAdapter.getItem(0)).resultList.findViewHolderForAdapterPosition(0).itemView);
		// the find's link to its room, handed to the main screen
		screen.controller.newIntent(shadowOf(main).getNextStartedActivity());
		ChatroomScreen.idle();
		ChatroomFragment opened = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), ChatroomFragment.class);
		assertTrue(opened != null && opened != room);
		assertEquals(kimsRoom, opened.getChatroomEntity().getClientChatroomId());
	}

	/**
	 * On a phone (360x640), a finger on the chat tab's search field lands on it, and the keyboard types into it: no
	 * stray field hinted "Clearable text1" lies over it.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void onAPhoneTheChatTabsSearchFieldTakesATouchAndTheTypedText() throws Exception {
		room = screen.openRoomWithKim();
		BottomNavigationMainActivity main = screen.controller.get();
		ChatroomToolbarPresenterTest.tap(room.getView().findViewById(R.id.chat_toolbar_back));
		ChatroomToolbarPresenterTest.tap(main.findViewById(R.id.tab_chat_search));
		TotalSearchFragment total = (TotalSearchFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER");
		EditText field = total.searchEditText.getEditText();
		ChatroomToolbarPresenterTest.tap(field);
		// the keyboard types into the window's focused view
		View focused = field.getRootView().findFocus();
		assertSame(field, focused);
		focused.onCreateInputConnection(new EditorInfo()).commitText("drawings", 1);
		assertEquals("drawings", field.getText().toString());
	}

	/**
	 * On a phone (360x640), by touches, with no room yet: the chat tab's search for a word that no room has, its field
	 * emptied by its clear button (the empty list's text shows) and a second word searched: the no-match text of the
	 * second word shows with "Search with new keyword", whose touch empties the field for a new word.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void onAPhoneASecondChatTabSearchThatFindsNoRoomOffersASearchWithANewKeyword() throws Exception {
		MessagingTestDatabase.openFresh(RuntimeEnvironment.getApplication()).insertOrThrow("usr", null, ChatroomScreen.user(screen.me.id, "Me"));
		// the first start's guide over the main screen (it takes the touches) was seen on an earlier start
		HtmlTextFormatter.markShown("OnBoardingMainFragment");
		screen.controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
		ChatroomScreen.idle();
		BottomNavigationMainActivity main = screen.controller.get();
		main.findViewById(R.id.frame_layout_chat_tab).performClick();
		ChatroomScreen.idle();
		ChatroomToolbarPresenterTest.tap(main.findViewById(R.id.tab_chat_search));
		TotalSearchFragment total = (TotalSearchFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER");
		InputConnection keyboard = total.searchEditText.getEditText().onCreateInputConnection(new EditorInfo());
		keyboard.commitText("drawings", 1);
		keyboard.performEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ChatroomScreen.waitUntil(() -> ChatroomScreen.find(total.getChildFragmentManager().getFragments(), ChatroomSearchFragment.class) != null);
		ChatroomSearchFragment chats = ChatroomScreen.find(total.getChildFragmentManager().getFragments(), ChatroomSearchFragment.class);
		String drawings = main.getString(R.string.recommand_search_result_title, "drawings");
		ChatroomScreen.waitUntil(() -> drawings.equals(chats.emptyText3.getText().toString()));
		assertEquals(drawings, chats.emptyText3.getText().toString());
		// the field's clear button: no word, no room
		ChatroomToolbarPresenterTest.tap(total.searchEditText.clearButton);
		String noRoom = main.getString(R.string.bottom_sheet_forward_chatroom_list_is_empty);
		ChatroomScreen.waitUntil(() -> noRoom.equals(chats.emptyText3.getText().toString()));
		assertEquals(noRoom, chats.emptyText3.getText().toString());
		keyboard = total.searchEditText.getEditText().onCreateInputConnection(new EditorInfo());
		keyboard.commitText("plans", 1);
		keyboard.performEditorAction(EditorInfo.IME_ACTION_SEARCH);
		String plans = main.getString(R.string.recommand_search_result_title, "plans");
		ChatroomScreen.waitUntil(() -> plans.equals(chats.emptyText3.getText().toString()));
		ChatroomScreen.idle();
		assertEquals(plans, chats.emptyText3.getText().toString());
		View again = chats.emptyFilterButton2;
		assertTrue("the no-match view offers a search with a new keyword", ChatroomToolbarPresenterTest.onScreen(again, main.getWindow().getDecorView()));
		assertEquals(main.getString(R.string.search_with_new_keyword), chats.emptyFilterButton2.getText().toString());
		ChatroomToolbarPresenterTest.tap(again);
		assertEquals("", total.searchEditText.getEditText().getText().toString());
	}

	/**
	 * On a phone (360x640), by touches, as a member with the workspace tab whose teams app proxy is the HTTP stand-in:
	 * the chat tab's search for a word lists on its File tab the file shared in my channel, with no network-error toast.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void onAPhoneTheChatTabsSearchListsOnItsFileTabAFileSharedInMyChannel() throws Exception {
		Store store = screen.standIn.store;
		Object workspace = store.insert("workspace", Json.obj("title", "Design", "color", "#3F51B5", "members", new ArrayList<>(Arrays.asList(screen.me.id)))).get("_id");
		long channel = (Long) store.insert("channel", Json.obj("workspaceId", workspace, "title", "General",
				"members", new ArrayList<>(Arrays.asList(screen.me.id)))).get("_id");
		Store.StoredFile plan = store.putFile("drawings-plan.pdf", "application/pdf", new byte[512], screen.me.id);
		ChatApi.postMessage(store, channel, screen.me.id, MessageType.MEDIA.getCode(),
				"{\"media\":{\"espFileId\":\"" + plan.id + "\",\"info\":\"drawings-plan.pdf\",\"type\":\"file\",\"size\":512}}");
		ChannelTestRoom.showWorkspaceTab();
		int port = java.net.URI.create(screen.standIn.baseUrl()).getPort();
		TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1, screen.standIn.baseUrl());
		TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_PORT1, port);
		TeamsHttpServerWhat.clearCache();
		// and the messenger's app proxy (the bot list's), as the app's own sign-in points them both there
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, screen.standIn.baseUrl());
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, port);
		HttpServerWhat.clearCache();
		try {
			room = screen.openRoomWithKim();
			BottomNavigationMainActivity main = screen.controller.get();
			ChatroomToolbarPresenterTest.tap(room.getView().findViewById(R.id.chat_toolbar_back));
			ChatroomToolbarPresenterTest.tap(main.findViewById(R.id.tab_chat_search));
			TotalSearchFragment total = (TotalSearchFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER");
			InputConnection keyboard = total.searchEditText.getEditText().onCreateInputConnection(new EditorInfo());
			keyboard.commitText("drawings", 1);
			keyboard.performEditorAction(EditorInfo.IME_ACTION_SEARCH);
			ChatroomScreen.idle();
			int tab = total.pagerAdapter.getCount() - 1;
			assertTrue(total.pagerAdapter.getFragmentAt(tab) instanceof SearchFileFragment);
			ChatroomToolbarPresenterTest.tap(total.tabLayout.getTabAt(tab).view);
			SearchFileFragment files = (SearchFileFragment) total.pagerAdapter.getFragmentAt(tab);
			ChatroomScreen.waitUntil(() -> files.adapter != null && files.adapter.getItemCount() > 0);
			ChatroomScreen.idle();
			assertEquals(1, files.adapter.getItemCount());
			View row = files.binding.messageList.findViewHolderForAdapterPosition(0).itemView;
			assertTrue(ChatroomToolbarPresenterTest.onScreen(row, main.getWindow().getDecorView()));
			assertEquals("drawings-plan.pdf", ((android.widget.TextView) row.findViewById(R.id.file_name)).getText().toString());
			assertFalse(ShadowToast.showedCustomToast(main.getString(R.string.lifecycle_network_error), ResourceIds.text));
		} finally {
			ChannelTestRoom.hideWorkspaceTab();
			ChannelTestRoom.forgetHttpStandInAddress();
			PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1);
			PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_PORT1);
		}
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

	/** The room's toolbar: a tap on its search button, the word typed and the keyboard's search key; waits for the finds. */
	private void searchByTouch(String word) throws Exception {
		ChatroomToolbarPresenterTest.tap(room.dataBinding.includedToolbar.searchButton);
		InputConnection keyboard = room.dataBinding.includedToolbar.searchEdit.getEditText().onCreateInputConnection(new EditorInfo());
		keyboard.commitText(word, 1);
		keyboard.performEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ChatroomScreen.waitUntil(() -> room.searchPointerLayout.resultCount > 0);
		ChatroomScreen.idle();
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
	/** A tap on the menu's item with the id (the grid's cell for it). */
	private void pick(BubbleMenuPopup menu, int id) {
		GridView grid = (GridView) menu.menuContainer.getChildAt(0);
		int position = menu.items.indexOf(new MenuItem2(id, "", 0));
		assertTrue(position >= 0);
		View cell = grid.getChildAt(position);
		(cell != null ? cell : grid.getAdapter().getView(position, null, grid)).performClick();
		ChatroomScreen.idle();
	}

	/** A second room, with Lee, as the chat list keeps it. */
	private MessagingTestRoom roomWithLee() {
		MessagingTestRoom.storeProfiles(LEE);
		ContentValues email = new ContentValues();
		email.put(UserProfileField.EMAIL.getValue(), "lee@example.com");
		DatabaseHelperProvider.instance.getWritableDatabase().update("usr", email, UserProfileField.ID.getValue() + " = ?", new String[]{String.valueOf(LEE)});
		MessagingTestRoom lee = new MessagingTestRoom(new ChatroomEntity().setChatType(ChatroomType.ONETOONE));
		try (Cursor created = ChatroomQueries.queryMemberCursor(RuntimeEnvironment.getApplication().getContentResolver(),
				ChatroomType.ONETOONE, LEE, 0L, System.currentTimeMillis())) {
			assertTrue(created.moveToFirst());
			lee.room.setClientChatroomId(created.getLong(0));
		}
		return lee;
	}

	/** The forward sheet lists this room and Lee's, without the empty list's text, and the user touches Lee's. */
	private void pickRoom(ForwardBottomSheetFragment sheet, MessagingTestRoom lee) throws Exception {
		View page = sheet.getChildFragmentManager().getFragments().get(0).getView();
		RecyclerView rooms = page.findViewById(R.id.bottom_sheet_forward_list);
		ChatroomScreen.waitUntil(() -> rooms.getAdapter().getItemCount() == 2);
		assertFalse(page.findViewById(R.id.bottom_sheet_forward_empty_text).isShown());
		for (int i = 0; i < 2; i++) {
			ChatroomListAdapter.ChatroomViewHolder row = (ChatroomListAdapter.ChatroomViewHolder) rooms.findViewHolderForAdapterPosition(i);
			if (row.item.getClientChatroomId() == lee.room.getClientChatroomId()) {
				ChatroomToolbarPresenterTest.tap(row.rootView);
				break;
			}
		}
	}

	/** My text, then Kim's picture (40x30, with the given JSON-escaped caption, or none) in the room, laid out as its bubble. */
	private void receiveImageFromKim(String caption) throws Exception {
		send("hello");
		receiveImage(ChatroomScreen.KIM, caption);
	}

	/** The member's picture (40x30, with the given JSON-escaped caption, or none) in the room, laid out as its bubble. */
	private void receiveImage(long sender, String caption) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		Store.StoredFile sent = screen.standIn.store.putFile("a1797300000003.png", "image/png", png.toByteArray(), sender);
		String content = "{\"media\":{\"type\":\"image\",\"extension\":\"png\",\"url\":\"" + screen.standIn.baseUrl() + "/file/v1/file/" + sent.id
				+ "\",\"filename\":\"a1797300000003.png\",\"sender\":\"" + sender + "\",\"info\":\"40x30\",\"size\":" + png.size()
				+ (caption == null ? "" : ",\"text\":\"" + caption + "\"") + "},"
				+ "\"constraints\":{\"originalSenderClientType\":\"android\"}}";
		OtherMemberConnection kim = new OtherMemberConnection(sender);
		try {
			kim.sendMedia(room.getChatroomEntity().getServerChatroomId(), 4646L, content);
			ChatroomScreen.waitUntil(() -> screen.bubble(0).getSenderId() == sender);
		} finally {
			kim.close();
		}
	}
}
