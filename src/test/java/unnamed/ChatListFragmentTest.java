package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.messaging.model.ChatMenuItem;
import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The chat list tab: each page keeps the rooms of its purpose, and the long-press menu offers
 * the entries a room's type and state allow.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListFragmentTest {

    private static List<ChatMenuItem> values(ArrayList<ItemListAdapter.Item<ChatMenuItem>> items) {
        List<ChatMenuItem> result = new ArrayList<>();
        for (ItemListAdapter.Item<ChatMenuItem> item : items) {
            result.add(item.getValue());
        }
        return result;
    }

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

    private static MsgItem room(long id, boolean favorite) {
        MsgItem item = new MsgItem(id);
        item.setFavorite(favorite);
        return item;
    }

    @Test
    public void theFavoritePageKeepsOnlyFavoriteRoomsAndShowsTheEmptyViewWithoutThem() {
        ChatListFragment favorites = page(ContactPurpose.PURPOSE_FAVORITE);

        favorites.filterChatrooms(Arrays.asList(room(1L, false), room(2L, true), room(3L, true)));
        assertEquals(2, favorites.adapter.items.size());
        assertEquals(View.VISIBLE, favorites.recyclerView.getVisibility());

        favorites.filterChatrooms(Arrays.asList(room(4L, false)));
        assertEquals(0, favorites.adapter.items.size());
        assertEquals(View.VISIBLE, favorites.emptyLayout.getVisibility());
        assertEquals(View.GONE, favorites.recyclerView.getVisibility());
    }

    @Test
    public void theAllPageKeepsEveryRoom() {
        ChatListFragment all = page(ContactPurpose.PURPOSE_ALL);

        all.filterChatrooms(Arrays.asList(room(1L, false), room(2L, true)));

        assertEquals(2, all.adapter.items.size());
    }

    @Test
    public void aOneToOneRoomWithAlertsOnOffersAlertOffFavoriteAndLeave() {
        PolicyManager.getInstance().setValue(PreferenceKey.POLICY_ENABLE_IMPORTANT_MESSAGE, "YES");
        ChatListFragment fragment = new ChatListFragment();
        fragment.chatroomId = 11L;
        fragment.chatroomSeqId = 501L;
        fragment.chatroomType = ChatroomType.ONETOONE;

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

        List<ChatMenuItem> menu = values(fragment.buildMenuItems(5, true, ChatroomStatus.NORMAL, true,
                ChatroomStatus.DESTRUCTED, ChatroomType.GROUPCHAT));

        assertEquals(Arrays.asList(ChatMenuItem.MENU_LEAVE_CHATROOM), menu);
    }
}
