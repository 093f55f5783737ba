package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.vchat.view.UpcomingVChatListActivity;
import com.lansabex.mysinglesquare.main.call.view.MeetingActivity;
import com.lansabex.mysinglesquare.main.lifecycle.login.view.LoginServerStandIn;
import com.lansabex.squaremessenger.R;
import com.lansabex.sdk.Channel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * A video chat started from the chat room's toolbar button: the app asks the server for the user's
 * video chat rights, the start popup's OK opens the meeting screen, and the meeting is created on
 * the server. A tall phone, so that the lists lay their rows out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class, qualifiers = "w360dp-h1400dp")
public class ChatroomToolbarPresenterTest {

	@Test
	public void aVideoChatStartedFromTheRoomsButtonIsCreatedOnTheServer() throws Exception {
		ChatroomScreen screen = ChatroomScreen.start("");
		try {
			ChatroomFragment room = screen.openRoomWithKim();
			// the video chat calls go to the HTTP stand-in
			PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + screen.standIn.port());
			PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, screen.standIn.port());
			HttpServerWhat.clearCache();
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
					Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT);

			room.getMessagePresenter().includedToolbar.menuButton.performClick();
			ChatroomScreen.waitUntil(() -> room.getChildFragmentManager().findFragmentByTag("TAG") != null);
			MessageBottomSheetDialog startPopup = (MessageBottomSheetDialog) room.getChildFragmentManager().findFragmentByTag("TAG");
			assertNotNull(startPopup);
			startPopup.checkView.performClick();
			ChatroomScreen.idle();
			Intent toMeeting = shadowOf(screen.controller.get()).getNextStartedActivity();
			assertEquals(MeetingActivity.class.getName(), toMeeting.getComponent().getClassName());

			Robolectric.buildActivity(MeetingActivity.class, toMeeting).setup();
			ChatroomScreen.waitUntil(() -> !screen.standIn.store.table("vchat").isEmpty());
			assertEquals(1, screen.standIn.store.table("vchat").size());
			Map<String, Object> channel = screen.standIn.store.table("vchat").values().iterator().next();
			assertEquals(screen.me.id, channel.get("owner"));
		} finally {
			CallEventListener.getInstance().disconnect2();
			Channel.getInstance().release();
			PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1);
			PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_PORT1);
			screen.stop();
		}
	}

	/**
	 * The room's info, opened from the toolbar's more button on a phone (360x640), covers the room:
	 * a finger on its Reserve row, inside the window, opens the room's reservations, and a thumb
	 * pushing its header up shows the members' first rows inside the window, under its toolbar, whose
	 * back then leaves it.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void theRoomInfoOnAPhoneOpensTheReservationsAndShowsTheMembers() throws Exception {
		ChatroomScreen screen = ChatroomScreen.start("");
		try {
			// the feature policy that the sign-in fetches: the server offers video chat and its reservation
			screen.fetchFeaturePolicy();
			ChatroomFragment room = screen.openGroupWithKimAndLee();
			// the members with the user type that the contact sync stores (the list leaves out members without one)
			ContentValues type = new ContentValues();
			type.put(UserProfileField.USR_R2.getValue(), "1");
			DatabaseHelperProvider.instance.getWritableDatabase().update("usr", type, null, null);
			room.getMessagePresenter().includedToolbar.moreButton.performClick();
			ChatroomScreen.idle();
			View window = screen.controller.get().getWindow().getDecorView();
			ChatRoomInfoFragment info = (ChatRoomInfoFragment) room.getChildFragmentManager().findFragmentByTag(ChatRoomInfoFragment.TAG);
			// the room info covers the room: its messages don't show through it
			assertEquals(PixelFormat.OPAQUE, info.getView().getBackground().getOpacity());

			View reserve = info.getView().findViewById(R.id.vchat_list_container);
			assertTrue(onScreen(reserve, window));
			tap(reserve);
			Intent reservations = shadowOf(screen.controller.get()).getNextStartedActivity();
			assertEquals(UpcomingVChatListActivity.class.getName(), reservations.getComponent().getClassName());

			RecyclerView members = ChatroomScreen.find(info.getChildFragmentManager().getFragments(), ChatroomMemberFragment.class).binding.listView;
			touch(window, window.getWidth() / 2f, window.getHeight() - 20, -5,
					() -> members.getChildCount() > 1 && onScreen(members.getChildAt(1), window));
			assertTrue(members.getChildCount() > 1);
			assertTrue(onScreen(members.getChildAt(0), window) && onScreen(members.getChildAt(1), window));
			// its toolbar stays above the pushed-up header: its back, inside the window, leaves the room info
			View back = info.getView().findViewById(R.id.toolbar_back);
			assertTrue(onScreen(back, window));
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			tap(back);
			assertNull(room.getChildFragmentManager().findFragmentByTag(ChatRoomInfoFragment.TAG));
		} finally {
			// what the fetch stored stays in the preference caches across tests
			LoginServerStandIn.forgetPreferenceCaches();
			screen.stop();
		}
	}

	/** On a phone, a finger on the photo and name edit area of a group's info opens the room's profile edit. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void theGroupsPhotoEditOpensFromItsInfo() throws Exception {
		ChatroomScreen screen = ChatroomScreen.start("");
		try {
			ChatroomFragment room = screen.openGroupWithKimAndLee();
			tap(room.getMessagePresenter().includedToolbar.moreButton);
			ChatRoomInfoFragment info = (ChatRoomInfoFragment) room.getChildFragmentManager().findFragmentByTag(ChatRoomInfoFragment.TAG);
			View edit = info.getView().findViewById(R.id.profile_edit_container);
			assertTrue(edit.getHeight() > 0 && onScreen(edit, screen.controller.get().getWindow().getDecorView()));
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			tap(edit);
			ChatroomScreen.waitUntil(() -> ChatroomScreen.find(room.getChildFragmentManager().getFragments(), ChatroomProfileEditFragment.class) != null);
			assertNotNull(ChatroomScreen.find(room.getChildFragmentManager().getFragments(), ChatroomProfileEditFragment.class));
		} finally {
			screen.stop();
		}
	}

	/**
	 * On a phone (360x640), by touches: the group's profile edit (from its info's edit area), its switch's Text
	 * tapped, takes "P3" in its text field and a colour from its swatches, and its OK sends both to the message
	 * server and closes it; opened again, it shows "P3" and its close button closes it at the first touch.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void theGroupsProfileEditSavesItsTextByOkAndClosesByItsCross() throws Exception {
		ChatroomScreen screen = ChatroomScreen.start("");
		try {
			ChatroomFragment room = screen.openGroupWithKimAndLee();
			View window = screen.controller.get().getWindow().getDecorView();
			tap(room.getMessagePresenter().includedToolbar.moreButton);
			ChatRoomInfoFragment info = (ChatRoomInfoFragment) room.getChildFragmentManager().findFragmentByTag(ChatRoomInfoFragment.TAG);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			tap(info.getView().findViewById(R.id.profile_edit_container));
			ChatroomScreen.waitUntil(() -> ChatroomScreen.find(room.getChildFragmentManager().getFragments(), ChatroomProfileEditFragment.class) != null);
			ProfileEditBinding edit = androidx.databinding.DataBindingUtil.getBinding(
					ChatroomScreen.find(room.getChildFragmentManager().getFragments(), ChatroomProfileEditFragment.class).getView());
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

			// a finger taps the switch's Text, types "P3" and picks the fourth colour
			assertTrue(onScreen(edit.notifySwitch.rightText, window));
			tap(edit.notifySwitch.rightText);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
			assertTrue(onScreen(edit.searchInput, window));
			tap(edit.searchInput);
			edit.searchInput.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("P3", 1);
			View swatch = edit.memberListView.getChildAt(3).findViewById(R.id.view_color);
			// a swatch as large as a fingertip
			assertTrue(onScreen(swatch, window) && swatch.getHeight() >= 40 * swatch.getResources().getDisplayMetrics().density);
			tap(swatch);
			assertTrue(onScreen(edit.okText, window));
			tap(edit.okText);
			// the room's owner (the message server made the user its owner) confirms the save for all members
			MessageBottomSheetDialog confirm = (MessageBottomSheetDialog) room.getChildFragmentManager()
					.findFragmentByTag(RuntimeEnvironment.getApplication().getString(R.string.save_chatroom_profile));
			assertNotNull(confirm);
			tap(confirm.checkView);
			ChatroomScreen.waitUntil(() -> "P3".equals(screen.server.profileText(ChatroomScreen.GROUP)));
			assertEquals("P3", screen.server.profileText(ChatroomScreen.GROUP));
			assertEquals(com.lansabex.common.widget.profile.ProfileColor.BG_3.getHex(), screen.server.profileColor(ChatroomScreen.GROUP));
			ChatroomScreen.waitUntil(() -> ChatroomScreen.find(room.getChildFragmentManager().getFragments(), ChatroomProfileEditFragment.class) == null);
			assertNull(ChatroomScreen.find(room.getChildFragmentManager().getFragments(), ChatroomProfileEditFragment.class));

			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			tap(info.getView().findViewById(R.id.profile_edit_container));
			ChatroomScreen.waitUntil(() -> ChatroomScreen.find(room.getChildFragmentManager().getFragments(), ChatroomProfileEditFragment.class) != null);
			ProfileEditBinding again = androidx.databinding.DataBindingUtil.getBinding(ChatroomScreen.find(
					room.getChildFragmentManager().getFragments(), ChatroomProfileEditFragment.class).getView());
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			// it shows the saved text
			assertTrue(onScreen(again.searchInput, window));
			assertEquals("P3", again.searchInput.getText().toString());
			assertTrue(onScreen(again.closeButton, window));
			tap(again.closeButton);
			assertNull(ChatroomScreen.find(room.getChildFragmentManager().getFragments(), ChatroomProfileEditFragment.class));
		} finally {
			screen.stop();
		}
	}

	/** On a phone, the "Bots and apps" tab of a group's info, touched, lists the room's bot and not its two colleagues. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void theRoomInfosBotsTabListsOnlyTheBot() throws Exception {
		ChatroomScreen screen = ChatroomScreen.start("");
		try {
			ChatroomFragment room = screen.openGroupWithKimAndLee();
			// the people with the user type that the contact sync stores, and a bot ("B") that joined the room
			ContentValues type = new ContentValues();
			type.put(UserProfileField.USR_R2.getValue(), "1");
			DatabaseHelperProvider.instance.getWritableDatabase().update("usr", type, null, null);
			ContentValues bot = ChatroomScreen.user(203L, "Helper Bot");
			bot.put(UserProfileField.USR_R2.getValue(), "B");
			RuntimeEnvironment.getApplication().getContentResolver().insert(UserTable.getContentUri(), bot);
			ContentValues member = new ContentValues();
			member.put(ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), ChatroomQueries.findClientChatroomId(
					RuntimeEnvironment.getApplication().getContentResolver(), ChatroomScreen.GROUP, false));
			member.put(ChatRoomMemberColumn.PERSON_ID.getColumnName(), 203L);
			member.put(ChatRoomMemberColumn.READ_MESSAGE_TIME.getColumnName(), 0L);
			RuntimeEnvironment.getApplication().getContentResolver().insert(ChatRoomMemberTable.CHAT_ROOM_PERSON_URI, member);

			tap(room.getMessagePresenter().includedToolbar.moreButton);
			ChatRoomInfoFragment info = (ChatRoomInfoFragment) room.getChildFragmentManager().findFragmentByTag(ChatRoomInfoFragment.TAG);
			tap(info.binding.tabLayout.getTabAt(1).view);
			WorkplaceAppListFragment bots = ChatroomScreen.find(info.getChildFragmentManager().getFragments(), WorkplaceAppListFragment.class);
			ChatroomScreen.waitUntil(() -> bots.memberList.getAdapter() != null && bots.memberList.getAdapter().getItemCount() > 0);
			ChatroomScreen.idle();
			java.util.List<String> names = new java.util.ArrayList<>();
			for (int i = 0; i < bots.memberList.getChildCount(); i++) {
				names.add(((android.widget.TextView) bots.memberList.getChildAt(i).findViewById(R.id.member_name)).getText().toString());
			}
			assertEquals(java.util.Arrays.asList("Helper Bot"), names);
		} finally {
			screen.stop();
		}
	}

	/** A finger's tap on the middle of the view, through the window that shows it. */
	public static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		touch(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0, () -> true);
	}

	/**
	 * A finger held on the middle of the view, through the window that shows it, past the tap time and the long-press
	 * time (a list's row counts its long-press from the tap time on), then lifted.
	 */
	public static void hold(View view) {
		holdWhile(view, () -> true);
	}

	/**
	 * The same, the finger down while the app's threads run (at most 20 s; the main looper runs what is due, its clock
	 * standing) until the condition holds, then held past the long-press time and lifted.
	 */
	public static void holdWhile(View view, BooleanSupplier until) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		holdAt(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, until);
	}

	/** The same at (x, y) in the window. */
	public static void holdAt(View window, float x, float y, BooleanSupplier until) {
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 0; i < 200 && !until.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getTapTimeout() + android.view.ViewConfiguration.getLongPressTimeout() + 100));
		window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		ChatroomScreen.idle();
	}

	/** A finger down at (x, y) in the window, moved up by dy at a time (at most 120 times) until the condition holds, then lifted. */
	public static void touch(View window, float x, float y, float dy, BooleanSupplier until) {
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 120 && !until.getAsBoolean(); i++) {
			window.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, y += dy, 0));
			ContactSearchFragmentTest.idleAtMost(java.time.Duration.ofSeconds(10));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, x, y, 0));
		ChatroomScreen.idle();
	}

	/** Whether the button's label stands out from its background colour (contrast at least 3). */
	public static boolean labelReads(android.widget.TextView button) {
		android.graphics.drawable.Drawable under = button.getBackground();
		return androidx.core.graphics.ColorUtils.calculateContrast(button.getCurrentTextColor(),
				under instanceof android.graphics.drawable.ColorDrawable ? ((android.graphics.drawable.ColorDrawable) under).getColor()
						: ((android.graphics.drawable.GradientDrawable) under).getColor().getDefaultColor()) >= 3;
	}

	/** Whether the upper view's bottom stands at or above the lower view's top, in their window. */
	public static boolean above(View upper, View lower) {
		int[] at = new int[2], under = new int[2];
		upper.getLocationInWindow(at);
		lower.getLocationInWindow(under);
		return at[1] + upper.getHeight() <= under[1];
	}

	/** Whether the view is shown with its whole height inside the window. */
	public static boolean onScreen(View view, View window) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return view.isShown() && view.getHeight() > 0 && at[1] >= 0 && at[1] + view.getHeight() <= window.getHeight();
	}
}
