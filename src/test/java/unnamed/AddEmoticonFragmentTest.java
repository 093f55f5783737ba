package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lansabex.knox.main.emoticon.EmoticonDetailItem;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.squaremessenger.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;

import standin.http.ItemsApi;

/**
 * The emoticon store: the add key of the chat input's emoticon panel opens it and lists the sets
 * that the item store (the HTTP stand-in) offers; a set's download installs it as a tab of the
 * panel, whose emoticons go into the input's sticker preview when tapped; send takes the emoticon
 * to the chat as an emoticon message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class, qualifiers = "w360dp-h1400dp")
public class AddEmoticonFragmentTest {

	private ChatroomScreen screen;

	@Before
	public void setUp() throws Exception {
		screen = ChatroomScreen.start("jpg,png,pdf");
		// an earlier start already asked for the feed (the chat list's sync asks only once)
		PolicyManager.getInstance().putValue(PreferenceKey.PREF_GET_MY_FEED_LIST, true);
	}

	@After
	public void tearDown() throws Exception {
		PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1);
		PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_PORT1);
		PolicyManager.getInstance().removeValue(PreferenceKey.PREF_GET_MY_FEED_LIST);
		// the installed set's tab stays in the emoticon preferences
		BuddyManager.getInstance().removeValue(PrefKey3.PREF_EMOTICON_TAB_ID);
		BuddyManager.getInstance().removeValue(PrefKey3.PREF_EMOTICON_TAB_SETNUMID);
		BuddyManager.getInstance().removeValue(PrefKey3.PREF_DOWNLOAD_EMOTICON_ID);
		BuddyManager.clearInstance();
		screen.stop();
	}

	@Test
	public void aSetFromTheStoreIsDownloadedAndAnEmoticonOfItIsSent() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.YELLOW);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		byte[] picture = png.toByteArray();
		long cats = ItemsApi.addEmoticonSet(screen.standIn, "Cats", picture, picture);
		ItemsApi.addSetDownload(screen.standIn, cats);
		ChatroomFragment room = screen.openRoomWithKim();

		// the item store is on the app proxy server
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, screen.standIn.baseUrl());
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, screen.standIn.port());
		HttpServerWhat.clearCache();
		room.getInputEditText().findViewById(R.id.emoticonButton).performClick();
		ChatroomScreen.idle();
		EmoticonContainer panel = room.getInputEditText().attachMenuView.emoticonView;
		long now = SystemClock.uptimeMillis();
		panel.addButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ChatroomScreen.idle();

		AddEmoticonFragment store = (AddEmoticonFragment) screen.controller.get().getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER");
		assertNotNull(store);
		// the store covers the room: its messages don't show through it
		assertEquals(PixelFormat.OPAQUE, store.getView().getBackground().getOpacity());
		ListView list = store.getView().findViewById(R.id.add_emoticon_list);
		// its back and title stand on top, its list beneath
		int[] back = new int[2], top = new int[2];
		store.getView().findViewById(R.id.toolbar_back).getLocationInWindow(back);
		list.getLocationInWindow(top);
		assertTrue(back[1] < top[1]);
		ChatroomScreen.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.title);
		assertEquals("Cats", title.getText().toString());

		// its download installs the set: the panel gets a tab with the set's emoticons
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.btn_emoticon_download).performClick();
		ChatroomScreen.waitUntil(() -> ((String) BuddyManager.getInstance().getValue(PrefKey3.PREF_DOWNLOAD_EMOTICON_ID)).contains("ex_Cats"));
		// back in the chat, the panel shows the set's tab first; its emoticons are the set's pictures
		screen.controller.get().onBackPressed();
		ChatroomScreen.waitUntil(() -> panel.tabItems.size() == 10);
		assertEquals(10, panel.tabItems.size());
		assertEquals("ex_Cats", panel.tabItems.get(0).getTitle());
		panel.tabButtons[0].performClick();
		ChatroomScreen.idle();
		assertEquals(2, panel.gridView.getAdapter().getCount());
		View cell = panel.gridView.getAdapter().getView(0, null, panel.gridView);
		cell.performClick();
		// a tap puts the emoticon into the input's sticker preview
		EmoticonDetailItem picked = (EmoticonDetailItem) room.getInputEditText().stickerImageView.getTag();
		assertEquals("Cats_1.png", picked.getFileName());
		assertTrue(picked.getEmoticonUrl().startsWith(screen.standIn.baseUrl() + "/esp/files/"));
		// its picture comes from the store, and the input then holds an emoticon to send
		ChatroomScreen.waitUntil(() -> room.getInputEditText().stickerImageView.getVisibility() == View.VISIBLE);
		assertTrue(room.getInputEditText().inputStatus.isEmoticonInput());

		// send takes it to the message server as an emoticon message, and the preview closes
		room.getInputEditText().findViewById(R.id.btnChatSend).performClick();
		ChatroomScreen.waitUntil(() -> screen.sentAt(0));
		assertTrue(screen.sentAt(0));
		assertFalse(room.getInputEditText().inputStatus.isEmoticonInput());
		String sent = screen.server.lastText(room.getChatroomEntity().getServerChatroomId(), screen.me.id, 100);
		assertEquals(picked.getEmoticonUrl(), MediaMessageHelper.getMediaUrl(sent));
		assertEquals(ChatMessageType.STICON, MediaMessageHelper.getMediaType(sent));
		// the room shows it in a sent emoticon bubble, with the set's picture
		screen.controller.get().onBackPressed();
		SticonBubbleView bubble = (SticonBubbleView) screen.shown(0);
		ChatroomScreen.waitUntil(() -> bubble.getSticonView().getDrawable() instanceof AnimatedDrawableBase);
		assertTrue(bubble.getSticonView().getDrawable() instanceof AnimatedDrawableBase);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aSetsDetailCoversTheStore() throws Exception {
		ItemsApi.addEmoticonSet(screen.standIn, "Cats", new byte[]{1});
		ChatroomFragment room = screen.openRoomWithKim();
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, screen.standIn.baseUrl());
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, screen.standIn.port());
		HttpServerWhat.clearCache();
		ChatroomToolbarPresenterTest.tap(room.getInputEditText().findViewById(R.id.emoticonButton));
		ChatroomToolbarPresenterTest.tap(room.getInputEditText().attachMenuView.emoticonView.addButton);
		ListView list = screen.controller.get().getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER").getView().findViewById(R.id.add_emoticon_list);
		ChatroomScreen.waitUntil(() -> list.getChildCount() > 0);

		// the set's row touched opens its detail, which hides the store's rows
		ChatroomToolbarPresenterTest.tap(list.getChildAt(0).findViewById(R.id.title));
		EmoticonDetailFragment detail = (EmoticonDetailFragment) screen.controller.get().getSupportFragmentManager().findFragmentByTag(EmoticonDetailFragment.TAG);
		assertEquals(PixelFormat.OPAQUE, detail.getView().getBackground().getOpacity());
	}
}
