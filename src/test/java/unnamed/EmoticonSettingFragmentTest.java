package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ChatroomToolbarPresenterTest.above;
import static unnamed.ChatroomToolbarPresenterTest.onScreen;
import static unnamed.ChatroomToolbarPresenterTest.tap;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.squaremessenger.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import standin.http.ItemsApi;

/**
 * The emoticon settings page, opened by the setting key of the chat input's emoticon panel: it
 * lists the panel's sets, whose order a finger changes by holding a row and dragging it, and an
 * added set's minus key deletes the set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class, qualifiers = "w360dp-h640dp")
public class EmoticonSettingFragmentTest {

	private ChatroomScreen screen;
	private ChatroomFragment room;
	private EmoticonContainer panel;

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
	public void anAddedSetsRowIsDraggedAndBackLeavesThePage() throws Exception {
		openThePanelWithCatsAdded();
		tap(panel.settingButton);
		EmoticonSettingFragment page = (EmoticonSettingFragment) fullScreen();
		View window = page.getView().getRootView();
		ListView list = page.getView().findViewById(R.id.drag_sort_list_view);
		// the page covers the room; its back and title stand on top, the list beneath
		assertEquals(PixelFormat.OPAQUE, page.getView().getBackground().getOpacity());
		assertTrue(onScreen(page.backButton, window));
		assertTrue(above(page.titleView, list));

		// the added set's row (first) held and dragged below the next one
		View cats = list.getChildAt(0);
		int[] at = new int[2];
		cats.getLocationInWindow(at);
		float x = at[0] + cats.getWidth() / 2f, y = at[1] + cats.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// a list's row is long-pressed after the tap time and then the long-press time
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + cats.getHeight(), 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + cats.getHeight(), 0));
		ChatroomScreen.idle();

		// back leaves the page, and the panel's tabs take the new order
		tap(page.backButton);
		assertNull(fullScreen());
		assertEquals("normal", panel.tabItems.get(0).getTitle());
		assertEquals("ex_Cats", panel.tabItems.get(1).getTitle());
	}

	@Test
	public void aDeletedSetLeavesTheRecentTab() throws Exception {
		openThePanelWithCatsAdded();
		// an emoticon of the set sent: the recent tab shows it
		tap(panel.tabButtons[0]);
		tap(panel.gridView.getChildAt(0));
		ChatroomScreen.waitUntil(() -> room.getInputEditText().stickerImageView.getVisibility() == View.VISIBLE);
		tap(room.getInputEditText().findViewById(R.id.btnChatSend));
		ChatroomScreen.waitUntil(() -> screen.sentAt(0));
		tap(panel.recentTabButton);
		String sent = (String) panel.gridView.getAdapter().getItem(0);
		// "[ex#]<set id>|<emoticon id>"
		String set = sent.substring(0, sent.indexOf('|') + 1);
		assertTrue(sent, set.startsWith("[ex#]"));

		// settings, the set's minus key, OK
		tap(panel.settingButton);
		EmoticonSettingFragment page = (EmoticonSettingFragment) fullScreen();
		ListView list = page.getView().findViewById(R.id.drag_sort_list_view);
		tap(list.getChildAt(0).findViewById(R.id.click_remove));
		MessageBottomSheetDialog ask = (MessageBottomSheetDialog) page.getChildFragmentManager().getFragments().get(0);
		tap(ask.checkView);
		ChatroomScreen.waitUntil(() -> !((String) BuddyManager.getInstance().getValue(PrefKey3.PREF_EMOTICON_TAB_ID)).contains("ex_Cats"));
		tap(page.backButton);

		// the panel opened again in the room: its recent tab holds nothing of the deleted set
		screen.controller.get().onBackPressed();
		ChatroomScreen.idle();
		tap(room.getInputEditText().findViewById(R.id.emoticonButton));
		tap(panel.recentTabButton);
		assertTrue(panel.isShown());
		// (the set leaves the recent list on a worker thread)
		ChatroomScreen.waitUntil(() -> !holdsOf(panel.gridView, set));
		assertFalse(holdsOf(panel.gridView, set));
	}

	/** The room with Kim, its emoticon panel open, and the store's set "Cats" added by its download key. */
	private void openThePanelWithCatsAdded() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.YELLOW);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		long cats = ItemsApi.addEmoticonSet(screen.standIn, "Cats", png.toByteArray(), png.toByteArray());
		ItemsApi.addSetDownload(screen.standIn, cats);
		room = screen.openRoomWithKim();
		// the item store is on the app proxy server
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, screen.standIn.baseUrl());
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, screen.standIn.port());
		HttpServerWhat.clearCache();
		tap(room.getInputEditText().findViewById(R.id.emoticonButton));
		panel = room.getInputEditText().attachMenuView.emoticonView;
		tap(panel.addButton);
		View store = fullScreen().getView();
		ListView list = store.findViewById(R.id.add_emoticon_list);
		ChatroomScreen.waitUntil(() -> list.getChildCount() > 0);
		tap(list.getChildAt(0).findViewById(R.id.btn_emoticon_download));
		ChatroomScreen.waitUntil(() -> ((String) BuddyManager.getInstance().getValue(PrefKey3.PREF_DOWNLOAD_EMOTICON_ID)).contains("ex_Cats"));
		tap(store.findViewById(R.id.toolbar_back));
		ChatroomScreen.waitUntil(() -> panel.tabItems.size() == 10);
	}

	private Fragment fullScreen() {
		return screen.controller.get().getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER");
	}

	/** Whether the grid holds an emoticon whose code starts so. */
	private static boolean holdsOf(GridView grid, String set) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((String) grid.getAdapter().getItem(i)).startsWith(set)) {
				return true;
			}
		}
		return false;
	}
}
