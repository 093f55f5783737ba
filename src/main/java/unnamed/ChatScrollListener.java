/*
 * Turns scroll events on a chat RecyclerView into calls on a ChannelDrawerView4 and on a paging
 * callback. When scrolling stops at offset 0, the last item of the adapter's chat list goes to the
 * paging callback, and the owner's input is cleared near the first positions. While scrolling, the
 * owner's tab position changes with whether the list sits at position 0 with no room left
 * downward. It also shows the date of the parent message under the last visible row.
 */
package unnamed;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.teams.main.models.ChannelChatItem;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Held weakly so the listener does not keep the owner view reachable; each callback checks
     * get() for null and returns early once the owner is gone.
     */
    public final WeakReference<ChannelDrawerView4> ownerRef;
    public ChannelChatCallback pagingLoader;

    public ChatScrollListener(final ChannelDrawerView4 owner, ChannelChatCallback pagingLoader) {
        this.ownerRef = new WeakReference<>(owner);
        this.pagingLoader = pagingLoader;
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        Log.d("SCROLL_STATE", "newState:" + newState);

        ChannelDrawerView4 owner = this.ownerRef.get();
        if (owner == null) {
            return;
        }

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Offset 0 means the list is at the very start of its scroll range. The item passed on
            // is the last element of the adapter's chat list, and an item whose message gap equals
            // 1003 is skipped.
            if (recyclerView.computeVerticalScrollOffset() == 0 && recyclerView.getAdapter() != null) {
                List<ChannelChatItem> list =
                        ((ChannelChatAdapter) recyclerView.getAdapter()).getChatList();
                if (!list.isEmpty()) {
                    ChannelChatItem firstItem = list.get(list.size() - 1);
                    if (firstItem.getMessageGap() != 1003) {
                        pagingLoader.onItemFlagged(firstItem, owner.getChannelInfo());
                    }
                }
            }
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // findFirstVisibleItemPosition returns -1 when nothing is visible, so an empty list
            // also clears the input.
            if(manager.findFirstVisibleItemPosition()<=1) {
                owner.clearInput();
            }
        }
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        ChannelDrawerView4 owner = this.ownerRef.get();
        if (owner == null) {
            return;
        }

        ChannelChatAdapter adapter = (ChannelChatAdapter) recyclerView.getAdapter();
        boolean isTopPosition = false;

        // Position 0 fully visible (or -1 when none is), together with no room to scroll in
        // direction 1, selects tab position 8. Otherwise 0 is set, and only for a channel with a
        // positive server id.
        if (layoutManager.findFirstCompletelyVisibleItemPosition() <= 0 && !recyclerView.canScrollVertically(1)) {
            isTopPosition = true;
            owner.setTabPosition(8);
        } else {
            if (owner.getChannelInfo() != null && owner.getChannelInfo().getServerChannelId() > 0) {
                owner.setTabPosition(0);
            }
            isTopPosition = false;
        }

        if (adapter == null) {
            return;
        }
        ChannelChatItem v = adapter.getItemAt(layoutManager.findLastVisibleItemPosition());
        if (v == null) {
            return;
        } else if (!v.isParentMessage()) {
            v = adapter.getItemById(v.getParentMessageId());
        }
        if (v == null) {
            return;
        }
        long pivotTime = v.getUserMessageTime();
        if (pivotTime > 0) {
            SimpleDateFormat dateFormat = TimeUtil.getChatroomDateFormat(recyclerView.getContext());
            if (!isTopPosition && dy != 0) {//마지막 이동과 첫이동이 아닐 때
                owner.openUrl(dateFormat.format(new Date(pivotTime)));
            }
        }
    }
}
