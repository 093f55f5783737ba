/*
 * Exercises the chat list tab at two levels. The unit checks build a bare ChatListFragment with
 * hand-made views and adapter, then call its room filter and menu builder directly. The screen
 * checks drive the whole main activity under Robolectric, against a fresh messaging database and a
 * test server. Their shared setup helper seeds users, a server channel and a local group, opens
 * the chat tab and waits for another member's text to reach the list. After that, the leave tests
 * walk the long-press menu and its confirm dialog, and the phone test opens the forward picker
 * with a shared text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;
import com.lansabex.mysinglesquare.main.messaging.model.ChatMenuItem;
import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.squaremessenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The chat list tab: each page keeps the rooms of its purpose, and the long-press menu offers
 * the entries a room's type and state allow.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListFragmentTest {

    /**
     * Unwraps the adapter items into their menu values in order, so a whole menu can be compared
     * with an expected list in one assertEquals, order included.
     */
    private static List<ChatMenuItem> values(ArrayList<ItemListAdapter.Item<ChatMenuItem>> items) {
        List<ChatMenuItem> result = new ArrayList<>();
        for (ItemListAdapter.Item<ChatMenuItem> item : items) {
            result.add(item.getValue());
        }
        return result;
    }

    /**
     * The fragment is never attached to an activity, so every field the room filter touches is set
     * here by hand, with fresh unattached views and an adapter built for the same purpose value as
     * the page.
     */
    private static ChatListFragment page(ContactPurpose purpose) {
        Context context = ApplicationProvider.getApplicationContext();
        ChatListFragment fragment = new ChatListFragment();
        fragment.purpose = purpose;
        fragment.adapter = new ChatListAdapter(context, fragment, 0, purpose.getValue(), fragment);
        fragment.recyclerView = new RecyclerView(context);
        fragment.emptyLayout = new LinearLayout(context);
        fragment.emptyImage = new ImageView(context);
        fragment.emptyText = new TextView(context);
        fragment.emptyTextSub = new TextView(context);
        return fragment;
    }

    /**
     * Builds a row with only an id and its favorite flag, the one property these filter tests
     * vary.
     */
    private static MsgItem room(long id, boolean favorite) {
        MsgItem item = new MsgItem(id);
        item.setFavorite(favorite);
        return item;
    }

    @Test
    public void theFavoritePageKeepsOnlyFavoriteRoomsAndShowsTheEmptyViewWithoutThem() {
        ChatListFragment favorites = page(ContactPurpose.PURPOSE_FAVORITE);

        // Rooms 2 and 3 are favorites, so two of the three pass, and the list stays visible.
        favorites.filterChatrooms(Arrays.asList(room(1L, false), room(2L, true), room(3L, true)));
        assertEquals(2, favorites.adapter.items.size());
        assertEquals(View.VISIBLE, favorites.recyclerView.getVisibility());

        // The second call replaces the earlier two rooms rather than adding to them, so the count
        // drops to 0, the empty layout shows and the list goes.
        favorites.filterChatrooms(Arrays.asList(room(4L, false)));
        assertEquals(0, favorites.adapter.items.size());
        assertEquals(View.VISIBLE, favorites.emptyLayout.getVisibility());
        assertEquals(View.GONE, favorites.recyclerView.getVisibility());
    }

    @Test
    public void theAllPageKeepsEveryRoom() {
        ChatListFragment all = page(ContactPurpose.PURPOSE_ALL);

        // One room is a favorite and one is not, and the all page keeps both.
        all.filterChatrooms(Arrays.asList(room(1L, false), room(2L, true)));

        assertEquals(2, all.adapter.items.size());
    }

    @Test
    public void aOneToOneRoomWithAlertsOnOffersAlertOffFavoriteAndLeave() {
        // The policy goes on the shared PolicyManager singleton before the menu is built.
        PolicyManager.getInstance().setValue(PreferenceKey.POLICY_ENABLE_IMPORTANT_MESSAGE, "YES");
        // The room fields are set directly because buildMenuItems runs here on an unattached
        // fragment.
        ChatListFragment fragment = new ChatListFragment();
        fragment.chatroomId = 11L;
        fragment.chatroomSeqId = 501L;
        fragment.chatroomType = ChatroomType.ONETOONE;

        // The expected list is compared in order, so alerts-off must come before favorite-add and
        // leaving must come last.
        List<ChatMenuItem> menu = values(fragment.buildMenuItems(2, true, ChatroomStatus.NORMAL, false,
                ChatroomStatus.NORMAL, ChatroomType.ONETOONE));

        assertEquals(Arrays.asList(ChatMenuItem.MENU_ALERT_OFF, ChatMenuItem.MENU_FAVORITE_ADD,
                ChatMenuItem.MENU_LEAVE_CHATROOM), menu);
    }

    @Test
    public void aDestructedRoomOffersOnlyLeaving() {
        ChatListFragment fragment = new ChatListFragment();
        fragment.chatroomId = 12L;
        fragment.chatroomSeqId = 502L;
        fragment.chatroomType = ChatroomType.GROUPCHAT;

        // Apart from the destructed status and the group type, these arguments match an ordinary
        // room, yet leaving is the only entry left.
        List<ChatMenuItem> menu = values(fragment.buildMenuItems(5, true, ChatroomStatus.NORMAL, true,
                ChatroomStatus.DESTRUCTED, ChatroomType.GROUPCHAT));

        assertEquals(Arrays.asList(ChatMenuItem.MENU_LEAVE_CHATROOM), menu);
    }

    /** A long-press on a group in the chat tab's list offers leaving it; once confirmed, the server drops me and the list the group. */
    @Test
    @Config(application = GlobalApplication.class)
    public void aGroupIsLeftFromItsRowsLongPressMenu() throws Exception {
        // false seeds me as a normal member of the group.
        leaveTheGroupFromItsRow(false);
    }

    /** The group's owner gets the owner's leave dialog; its "Chat leave" leaves the group and closes the dialog. */
    @Test
    @Config(application = GlobalApplication.class, qualifiers = "w360dp-h1400dp")
    public void theGroupsOwnerLeavesItAndTheLeaveDialogCloses() throws Exception {
        // true seeds me as the group's owner, which is meant to bring up the owner's leave dialog.
        leaveTheGroupFromItsRow(true);
    }

    /** Whether the two views stand at least 4 dp apart in their window. */
    private static boolean apart(View a, View b) {
        // Window coordinates let views with different parents be compared.
        int[] at = new int[2], bt = new int[2];
        a.getLocationInWindow(at);
        b.getLocationInWindow(bt);
        // The margin is 4 dp turned into pixels. At density 2 the gap is 8 px.
        int gap = Math.round(4 * a.getResources().getDisplayMetrics().density);
        // The first view's box is grown by the gap on every side. A view spanning x 0 to 100
        // becomes -8 to 108.
        android.graphics.Rect ra = new android.graphics.Rect(at[0] - gap, at[1] - gap, at[0] + a.getWidth() + gap, at[1] + a.getHeight() + gap);
        // Rect.intersects needs a real overlap, so a second view starting at x 107 fails the
        // check, while one starting at 108 only touches the grown box and counts as apart.
        return !android.graphics.Rect.intersects(ra, new android.graphics.Rect(bt[0], bt[1], bt[0] + b.getWidth(), bt[1] + b.getHeight()));
    }

    /**
     * On a phone (360x640), a text shared from another app opens the forward picker over the main screen; on its chat tab,
     * touched, the group with Kim's unread text shows its unread count apart from the text's time.
     */
    @Test
    @Config(application = GlobalApplication.class, qualifiers = "w360dp-h640dp")
    public void onAPhoneTheForwardPickersRowShowsItsUnreadCountApartFromTheTime() throws Exception {
        ChatroomScreen screen = ChatroomScreen.start("");
        try {
            // The setup must come first, since it creates the main activity that screen.controller
            // holds and that the share is delivered to.
            groupWithKimsText(screen, false);
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Minutes");
            // The share goes to the running activity through newIntent, not through a new launch.
            screen.controller.newIntent(share);
            ChatroomScreen.idle();
            // The picker is only looked up after idle, once the new intent has been handled.
            ForwardFragment forward = ChatroomScreen.find(screen.controller.get().getSupportFragmentManager().getFragments(), ForwardFragment.class);
            ChatroomToolbarPresenterTest.tap(forward.tabLayout.getTabAt(2).view);
            ChatListFragment2 chats = ChatroomScreen.find(forward.getChildFragmentManager().getFragments(), ChatListFragment2.class);
            // The picker's list fills asynchronously, so the test waits for the group's title to
            // show.
            ChatroomScreen.waitUntil(() -> ContactListFragment2Test.rowShowing(chats.recyclerView, "Team") != null);
            View row = ContactListFragment2Test.rowShowing(chats.recyclerView, "Team");
            // The matched view may be nested inside the row, so the loop climbs to the direct
            // child of the list, the whole row, where both the time and the count can be found.
            while (row.getParent() != chats.recyclerView) {
                row = (View) row.getParent();
            }
            View time = row.findViewById(R.id.chatRoomLastMessageTime), count = row.findViewById(R.id.chatRoomUnReadCount);
            // isShown needs each view and all of its parents to be visible.
            assertTrue(time.isShown() && count.isShown());
            assertTrue("the unread count stands apart from the time", apart(time, count));
        } finally {
            screen.stop();
        }
    }

    /** A fresh install's main screen on the chat tab, listing the group "Team" (me, Kim, Lee) with Kim's text "hi team" in it. */
    private static ChatListFragment groupWithKimsText(ChatroomScreen screen, boolean asOwner) throws Exception {
        // A fresh database means the list starts with the group alone.
        android.database.sqlite.SQLiteDatabase db = MessagingTestDatabase.openFresh(RuntimeEnvironment.getApplication());
        db.insertOrThrow("usr", null, ChatroomScreen.user(screen.me.id, "Me"));
        db.insertOrThrow("usr", null, ChatroomScreen.user(ChatroomScreen.KIM, "Kim"));
        db.insertOrThrow("usr", null, ChatroomScreen.user(202L, "Lee"));
        // The server channel and the local room share server id 500, so messages the server relays
        // on that channel land in this room. The channel has three members: me and the two others.
        screen.server.putChannel(500L, Arrays.asList(screen.me.id, ChatroomScreen.KIM, 202L));
        ChatroomEntity group = new ChatroomEntity().setChatType(ChatroomType.GROUPCHAT).setServerChatroomId(500L).setTitle("Team").setActiveMemberCount(3);
        // My own member row gets the owner role only when asOwner is true. Both other members take
        // the default role.
        ModuleManager.getInstance().getMessagingModule().insertChatroomAndMembers(RuntimeEnvironment.getApplication().getContentResolver(), group,
                Arrays.asList(ChatroomMemberEntity.create(ChatroomScreen.KIM), ChatroomMemberEntity.create(202L),
                        ChatroomMemberEntity.create(screen.me.id).setMemberType(asOwner ? MemberRole.OWNER : MemberRole.NORMAL)), -1L);

        // The activity is built after the seeding, so its first load already sees the group.
        screen.controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
        ChatroomScreen.idle();
        screen.controller.get().findViewById(R.id.frame_layout_chat_tab).performClick();
        ChatroomScreen.idle();
        ChatListFragment list = ChatroomScreen.find(screen.controller.get().getSupportFragmentManager().getFragments(), ChatListFragment.class);
        // Rows load asynchronously. Without this wait the lookup below could find an empty list.
        ChatroomScreen.waitUntil(() -> list.adapter.items.size() > 0);
        // Kim's text in the group
        OtherMemberConnection kim = new OtherMemberConnection(ChatroomScreen.KIM);
        try {
            kim.sendText(500L, 4343L, "hi team");
        } finally {
            kim.close();
        }
        // The text showing in the list proves the message travelled through the server into the
        // room's row.
        ChatroomScreen.waitUntil(() -> ContactListFragment2Test.rowShowing(list.recyclerView, "hi team") != null);
        return list;
    }

    private static void leaveTheGroupFromItsRow(boolean asOwner) throws Exception {
        ChatroomScreen screen = ChatroomScreen.start("");
        try {
            ChatListFragment list = groupWithKimsText(screen, asOwner);
            // its row shows the text's time apart from the member count
            ChatListAdapter.ChatroomViewHolder row = (ChatListAdapter.ChatroomViewHolder) list.recyclerView.findViewHolderForAdapterPosition(list.recyclerView.getAdapter().getItemCount() - 1);
            assertTrue(row.timeText.isShown() && row.peopleCountText.isShown());
            assertTrue(apart(row.timeText, row.peopleCountText));
            // A long-press opens the menu as the list's only child fragment, read below at index
            // 0.
            list.recyclerView.findViewHolderForAdapterPosition(list.recyclerView.getAdapter().getItemCount() - 1).itemView.performLongClick();
            ChatroomScreen.idle();

            // the menu, headed by the group's member count: Leave
            MessageBottomSheetDialog menu = (MessageBottomSheetDialog) list.getChildFragmentManager().getFragments().get(0);
            // The label found is nested in the menu row, so the loop climbs to the direct child of
            // a RecyclerView, which is the row that takes the click.
            View leave = ContactListFragment2Test.rowShowing(menu.getView(), list.getString(R.string.chat_leave_chatroom));
            while (!(leave.getParent() instanceof RecyclerView)) {
                leave = (View) leave.getParent();
            }
            leave.performClick();
            // The menu gives way to the confirm dialog. The wait ends once there is exactly one
            // child fragment and it is not the menu.
            ChatroomScreen.waitUntil(() -> list.getChildFragmentManager().getFragments().size() == 1
                    && list.getChildFragmentManager().getFragments().get(0) != menu);
            MessageBottomSheetDialog confirm = (MessageBottomSheetDialog) list.getChildFragmentManager().getFragments().get(0);
            // The confirm button must carry the leave label before it is clicked.
            assertEquals(list.getString(R.string.chat_leave), confirm.checkView.getText().toString());
            confirm.checkView.performClick();
            ChatroomScreen.idle();
            assertFalse(list.getChildFragmentManager().getFragments().contains(confirm));

            // the server no longer counts me in the group (its unread count of a message to come is its member count)
            ChatroomScreen.waitUntil(() -> screen.server.unreadCount(500L, Long.MAX_VALUE) == 2);
            assertEquals(2, screen.server.unreadCount(500L, Long.MAX_VALUE));
            // The list then drops its only room and is left empty.
            ChatroomScreen.waitUntil(() -> list.adapter.items.isEmpty());
            assertTrue(list.adapter.items.isEmpty());
        } finally {
            screen.stop();
        }
    }
}
