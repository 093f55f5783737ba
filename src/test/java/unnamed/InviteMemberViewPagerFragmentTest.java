package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.squaremessenger.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.http.Store;

/**
 * A member invited into a chat room from its member page: the room's info, "add member", Lee
 * looked up in the invite sheet's member search and picked, an invite option, invite and OK; the
 * server takes the invite and Lee is a member of the room on this phone, its toolbar naming Kim and
 * Lee. The local database's encryption is on, as in the build. A tall phone, so that the lists lay
 * their rows out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class, qualifiers = "w360dp-h1400dp")
public class InviteMemberViewPagerFragmentTest {

	private ChatroomScreen screen;

	@Before
	public void setUp() throws Exception {
		screen = ChatroomScreen.start("");
		// the channel status and the member search go to the HTTP stand-in
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + screen.standIn.port());
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, screen.standIn.port());
		HttpServerWhat.clearCache();
	}

	@After
	public void tearDown() throws Exception {
		screen.stop();
		BuddyManager.clearInstance();
		ContactSearchFragmentTest.signOut();
		PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1);
		PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_PORT1);
		PolicyManager.getInstance().removeValue(PreferenceKey.CHAT_INVITE_OPTION);
		HttpServerWhat.clearCache();
	}

	/** On a phone; the invite option is picked by touch in its popup, where the option shows whole. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void leePickedInTheRoomsInviteSheetBecomesAMemberOfTheRoom() throws Exception {
		Store.User lee = screen.standIn.store.addUser("lee@example.com", "pw3");
		lee.name = "Lee Jiho";
		lee.localName = "Lee Jiho";
		// what the sign-in fetched: the policy (at most 100 members in a chat; the server's feature
		// policy lets a one-to-one room become a group) and my own profile
		TeamsPolicyProvider.getInstance().putValue(PolicyKey2.MAX_CHAT_MEMBER.getPolicy(), "100");
		screen.fetchFeaturePolicy();
		ConfigManager.getInstance().applyUpdate();
		ModuleManager.getInstance().getBuddyModule().getProfileInfo(null, -1, screen.me.id).get(30, TimeUnit.SECONDS);
		// Kim's profile as the contact sync stores it, sealed; then the chat tab and the room with Kim
		MessagingTestDatabase.openFresh(RuntimeEnvironment.getApplication());
		RuntimeEnvironment.getApplication().getContentResolver().insert(UserTable.getContentUri(), ChatroomScreen.user(ChatroomScreen.KIM, "Kim"));
		ChatroomQueries.queryMemberCursor(RuntimeEnvironment.getApplication().getContentResolver(), ChatroomType.ONETOONE,
				ChatroomScreen.KIM, 0L, System.currentTimeMillis()).close();
		screen.controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
		ChatroomScreen.idle();
		screen.controller.get().findViewById(R.id.frame_layout_chat_tab).performClick();
		ChatroomScreen.idle();
		ChatroomFragment room = screen.reopenRoom();
		EditText input = room.getInputEditText().findViewById(R.id.editChatMsg);
		input.setText("hello Kim");
		room.getInputEditText().findViewById(R.id.btnChatSend).performClick();
		ChatroomScreen.waitUntil(() -> screen.sentAt(0));

		// the room's info, its member page's "add member"
		room.dataBinding.includedToolbar.moreButton.performClick();
		View phone = screen.controller.get().getWindow().getDecorView();
		ChatroomScreen.waitUntil(() -> {
			// laid out as on a phone: the info page's tabs make their pages as they are laid out
			phone.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
			phone.layout(0, 0, 1080, 4000);
			return ChatroomScreen.find(room.getChildFragmentManager().getFragments(), ChatroomMemberFragment.class) != null;
		});
		ChatroomMemberFragment members = ChatroomScreen.find(room.getChildFragmentManager().getFragments(), ChatroomMemberFragment.class);
		assertNotNull(members);
		members.getView().findViewById(R.id.add_member_to_chat_room).performClick();
		BottomNavigationMainActivity main = screen.controller.get();
		ChatroomScreen.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER") instanceof InviteMemberViewPagerFragment);
		InviteMemberViewPagerFragment sheet = (InviteMemberViewPagerFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER");
		assertNotNull(sheet);

		// Lee looked up in the sheet's member search and picked, then invite
		sheet.searchBox.getEditText().setText("Lee");
		sheet.searchBox.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ContactSearchFragment search = ChatroomScreen.find(sheet.getChildFragmentManager().getFragments(), ContactSearchFragment.class);
		assertTrue(ContactSearchFragmentTest.waitForText(search.employeeRecyclerView, "Lee Jiho"));
		search.employeeRecyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.container).performClick();
		ChatroomScreen.waitUntil(() -> !sheet.getChatroomMembers().isEmpty());
		// the invite option (what Lee may read) picked by touches in its popup, then invite and OK
		ChatroomToolbarPresenterTest.tap(sheet.binding.rightContainer);
		RecyclerView options = sheet.popupWindow.getContentView().findViewById(R.id.rv_option_list);
		View option = options.findViewHolderForAdapterPosition(1).itemView;
		assertTrue("the option shows whole in its popup", ChatroomToolbarPresenterTest.onScreen(option, option.getRootView()) && option.getWidth() >= ((TextView) option.findViewById(R.id.tv_invite_option)).getLayout().getLineWidth(0));
		assertFalse("no stray text box in the popup", sheet.popupWindow.getContentView().findViewById(R.id.clearable_text1).isShown());
		ChatroomToolbarPresenterTest.tap(option);
		assertEquals(sheet.inviteOptions[1], String.valueOf(sheet.binding.emptyText.getText()));
		sheet.binding.subtitleText.performClick();
		ChatroomScreen.idle();
		MessageBottomSheetDialog confirm = ChatroomScreen.find(sheet.getChildFragmentManager().getFragments(), MessageBottomSheetDialog.class);
		confirm.checkView.performClick();
		long clientRoom = room.getChatroomEntity().getClientChatroomId();
		ChatroomScreen.waitUntil(() -> ChatroomServiceImpl.getInstance().getMemberIdList(clientRoom).contains(lee.id));

		assertTrue(ChatroomServiceImpl.getInstance().getMemberIdList(clientRoom).contains(lee.id));
		// the room's toolbar names its members, opened
		ChatroomScreen.waitUntil(() -> room.getMessagePresenter().includedToolbar.emptyText.getText().toString().contains("Lee Jiho"));
		String title = room.getMessagePresenter().includedToolbar.emptyText.getText().toString();
		assertEquals(new HashSet<>(Arrays.asList("Kim", "Lee Jiho")), new HashSet<>(Arrays.asList(title.split(", "))));
	}

	/**
	 * On a phone, each of the four invite options picked by touch in the chat settings; the invite screen of a group room
	 * then opens showing it, and its popup offers the four by their words.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void theInviteScreenOpensAfterEachInviteOptionOfTheChatSettings() throws Exception {
		// my profile as the sign-in fetched it (the settings read my time zone)
		ModuleManager.getInstance().getBuddyModule().getProfileInfo(null, -1, screen.me.id).get(30, TimeUnit.SECONDS);
		List<String> words = Arrays.asList("Off", "1 hour", "6 hours", "2 days");
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ChatSettingsFragment settings = new ChatSettingsFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
		for (String word : Arrays.asList("1 hour", "6 hours", "2 days", "Off")) {
			ChatroomScreen.idle();
			ChatroomToolbarPresenterTest.tap(settings.inviteOptionLayout);
			MessageBottomSheetDialog sheet = ChatroomScreen.find(settings.getChildFragmentManager().getFragments(), MessageBottomSheetDialog.class);
			RecyclerView rows = (RecyclerView) ((ViewGroup) sheet.getDialog().getWindow().getDecorView().findViewWithTag("body")).getChildAt(0);
			ChatroomToolbarPresenterTest.tap(ContactListFragment2Test.rowShowing(rows, word));

			InviteMemberViewPagerFragment invite = InviteMemberViewPagerFragment.newInstanceForChatroom(ShareFeatureType.INVITE_CHAT_ROOM.getCode(),
					new ArrayList<>(), new ChatroomEntity().setChatType(ChatroomType.GROUPCHAT));
			activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, invite).commitNow();
			ChatroomScreen.idle();
			assertEquals(word, String.valueOf(invite.binding.emptyText.getText()));
			ChatroomToolbarPresenterTest.tap(invite.binding.rightContainer);
			RecyclerView options = invite.popupWindow.getContentView().findViewById(R.id.rv_option_list);
			List<String> offered = new ArrayList<>();
			for (int i = 0; i < options.getChildCount(); i++) {
				offered.add(String.valueOf(((TextView) options.getChildAt(i).findViewById(R.id.tv_invite_option)).getText()));
			}
			assertEquals(words, offered);
			invite.popupWindow.dismiss();
			activity.getSupportFragmentManager().beginTransaction().remove(invite).commitNow();
		}
	}
}
