/*
 * Keeps a channel's messages in three linked structures and feeds them to a RecyclerView as typed
 * rows. messageMap finds any message or reply by id, and chatList holds the top-level messages in
 * sorted order. displayList is the flat row list the RecyclerView reads. The bulk-load methods
 * merge or replace chatList, rebuild messageMap, drop deleted parents that have no replies,
 * regenerate displayList and then refresh every row. The single-message methods (add, remove,
 * update, pin, reaction) patch the models and displayList in place and send targeted change
 * notifications. Bound holders are tracked so that their file-transfer and channel listeners can
 * be unregistered on recycle or detach.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.ChannelMessageView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.ConfChannelMessageView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.DeletedChannelMessageView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.MultiChannelMessageView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.PadBubbleView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.PollChannelMessageView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.ReplyChannelMessageView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.RtfChannelMessageView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.SticonChannelMessageView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.SystemChannelMessageView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.TextChannelMessageView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.app.AdaptiveCardChannelMessageView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.app.RichAppChannelMessageView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.file.DeletedFileChannelMessageView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.file.FileChannelMessageView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.file.ImageChannelMessageView;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/***************************************************************************************************
 * Channel Chatting 메시지 리스트 어댑터 클래스
 *
 *
 **************************************************************************************************/
public class ChannelChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ChannelChatAdapter";
    /**
     * Given to every message view during binding. Its retryMessage is also what the load-more and
     * load-previous rows call.
     */
    public final ChannelClickListener clickListener;
    /**
     * Only used for binding the header row, together with channelInfo and isLoading.
     */
    public final ChannelDrawerView4 imageLoader;
    /**
     * Set to true by the constructor and never cleared in this class. It is read only when binding
     * the header row.
     */
    public boolean isLoading = false;
    /**
     * Maps a message id to its item for top-level messages and their replies alike. It is rebuilt
     * before deleted parents are dropped from chatList, so those parents can still be found here
     * by id.
     */
    public final LongSparseArray<ChannelChatItem> messageMap = new LongSparseArray<>();
    /**
     * Holds top-level messages only, with replies hanging off each item's reply list. getNextItem
     * and getPreviousItem step through this list, not through displayList.
     */
    public final ArrayList<ChannelChatItem> chatList = new ArrayList<>();
    /**
     * Flat row list with the footer always at index 0. Each message row is preceded by up to three
     * reply rows, and gap rows (load-next, load-previous, header) sit around it. When a header row
     * is present it is the last row.
     */
    public final List<ChannelChatItem> displayList = new ArrayList<>();

    /**
     * Despite the name, this is filled from ChatTextUtils.isProfileImageEnabled() and passed on to
     * the message binder.
     */
    public boolean isReadReceiptEnabled = true;
    public final ChannelInfoModel channelInfo;
    /**
     * Compared with equals in onBindViewHolder to set the row view's selected state.
     */
    public ChannelChatItem selectedItem = null;
    /**
     * One cache shared by every message bind through MessageViewBinder.
     */
    public final ViewCache viewPool = new ViewCache(15);
    /**
     * Holds the holders that have been bound and not yet recycled. The listener cleanup in
     * onViewRecycled and onDetachedFromRecyclerView depends on it.
     */
    public final Set<RecyclerView.ViewHolder> boundHolders = new HashSet<>();

    /**
     * Starts in the loading state with stable ids turned on, which getItemId depends on. Until
     * data arrives the list shows just the footer and the header.
     */
    public ChannelChatAdapter(ChannelInfoModel channelInfo, ChannelClickListener clickListener, ChannelDrawerView4 imageLoader) {
        this.clickListener = clickListener;
        this.imageLoader = imageLoader;
        this.isLoading = true;
        this.channelInfo = channelInfo;
        this.isReadReceiptEnabled = ChatTextUtils.isProfileImageEnabled();
        setHasStableIds(true);

        new HashMap<>();
        // The footer goes in first so that it sits at index 0, where addItem and
        // rebuildDisplayList expect it.
        displayList.add(ChannelChatItem.createFooterItem());
        displayList.add(ChannelChatItem.createHeaderItem());
    }

    /**
     * 다음 메시지 더보기 클릭 시 이벤트 처리
     * @param item
     * @param view
     */
    private void onReplyClick(ChannelChatItem item, View view) {
        // Handler for a load-more row. It takes the first entry of that row item's reply list and
        // passes it to retryMessage with false. The reply list must not be empty, otherwise get(0)
        // throws.
        ChannelChatItem parentMessage = item.getChatReplyList().get(0);
        clickListener.retryMessage(parentMessage, false);
    }

    /**
     * 이전 메시지 더보기 클릭 시 이벤트 처리
     */
    private void onReplyLongClick(ChannelChatItem item, View view) {
        // Same as onReplyClick, but passes true. It is wired to the load-previous row.
        ChannelChatItem parentMessage = item.getChatReplyList().get(0);
        clickListener.retryMessage(parentMessage, true);
    }

    public List<ChannelChatItem> getChatList() { return this.chatList; }

    /**
     * chatList에서 다음 아이템을 반환한다.
     * @param item 기준 아이템
     * @return 다음 아이템 (없으면 null)
     */
    public final ChannelChatItem getNextItem(ChannelChatItem item) {
        // Steps forward in chatList (index + 1), found through equals. Returns null if the item is
        // absent or is the last one.
        final int index = chatList.indexOf(item);
        if(index < 0) {
            return null;
        } else {
            final int nextIndex = index + 1;
            if(chatList.size() <= nextIndex) {
                return null;
            } else {
                return chatList.get(nextIndex);
            }
        }
    }

    /**
     * 표시 가능한 아이템이 있는지 여부
     * @return
     */
    public final boolean hasShowableItem() {
        // A linear scan that stops at the first item whose isNeedToShow is true. An empty chatList
        // therefore gives false.
        for(ChannelChatItem item : chatList) {
            if (item.isNeedToShow() == true) {
                return true;
            }
        }
        return false;
    }

    /**
     * A message counts as a deleted parent with no replies when three things hold. It is a deleted
     * parent or a successfully recalled message. Its parent id is not in the DM list. It is itself
     * top-level (parent id 0) with a reply count of 0. Such items are dropped from chatList and
     * get no row of their own.
     */
    public final boolean isDeletedParentWithoutReply(ChannelChatItem message) {
        if (message.getMsgType() == MessageType.DELETED_PARENT || message.getMsgRecallStatus() == RecallState.RECALL_SUCCESS) {
            // A reply (parent id > 0) never matches, even when deleted, so deleted replies stay in
            // their parent's list.
            if (CommonUtils2.isInDmList(String.valueOf(message.getParentMessageId())) == false && message.getParentMessageId() == 0 && message.getReplyCount() == 0) {
                Logger2.logWarning("isDeletedParentMessageHasNoReply : parentMessage : " + message.getMessageId() + " getMessMsgContentType:" + message.getMsgType() + " getMsgRecallStatus:" + message.getMsgRecallStatus(), TAG);
                return true;
            }
        }
        return false;
    }

    /**
     * 디스플레이 리스트를 초기화 한다.
     */
    public final void rebuildDisplayList() {
        // The whole row list is regenerated from chatList, so the caller must send a full or
        // matching notification afterwards.
        displayList.clear(); // Clear old data
        displayList.add(ChannelChatItem.createFooterItem()); // Add footer

        // With nothing showable, only footer and header remain, even if chatList still holds
        // hidden items.
        if(hasShowableItem() == false) {
            displayList.add(ChannelChatItem.createHeaderItem());
        } else {
            for (int i = 0; i < chatList.size(); i++) {
                final ChannelChatItem item = chatList.get(i);
                // Gap code 2002 puts a load-next row ahead of the message's replies. For example,
                // item A with gap 2002 and two replies gives the rows [load-next(A), reply, reply,
                // A].
                if (item.getMessageGap() == 2002) {
                    displayList.add(ChannelChatItem.createLoadNextMessage(item));
                }
                // A deleted parent with no replies gets no message row, but it still carries its
                // gap rows. This keeps the load-previous and header markers in place.
                if (isDeletedParentWithoutReply(item)) {

                    // Gap 2001 adds a load-previous row after the position of the message. Gap
                    // 1003 adds a header row there instead. The two are exclusive.
                    if (item.getMessageGap() == 2001) {
                        displayList.add(ChannelChatItem.createLoadPreviousMessage(item));

                    } else if (item.getMessageGap() == 1003) {
                        displayList.add(ChannelChatItem.createHeaderItem());
                    }
                } else {
                    // Get last replies (up to 3)
                    final List<ChannelChatItem> lastReplies = item.getChatLastReplyList(3);
                    displayList.addAll(lastReplies); // Add replies
                    displayList.add(item); // Add main message

                    // These are the same trailing gap rows as above, placed after the message row.
                    // For example, a gap-1003 message gives [..., replies, message, header].
                    if (item.getMessageGap() == 2001) {
                        displayList.add(ChannelChatItem.createLoadPreviousMessage(item));

                    } else if (item.getMessageGap() == 1003) {
                        displayList.add(ChannelChatItem.createHeaderItem());
                    }
                }
            }
        }
    }

    /**
     * 점프한 메시지로 새로고침
     * @param messages 점프 후 불러온 메시지
     */
    public void refreshJumpMessages(LinkedHashMap<Long, ChannelChatItem> messages) {
        Logger2.logWarning("notifyJumpMessageList chatList count:" + messages.size(), TAG);
        // The jump result fully replaces chatList. Only the map's values are used, and the order
        // comes from the sort that follows.
        chatList.clear();

        for (Map.Entry<Long, ChannelChatItem> entry : messages.entrySet()) {
            final ChannelChatItem message = entry.getValue();
            chatList.add(message);
        }

        // The sort uses ChannelChatItem's natural order. The map rebuild that follows must come
        // after any change to chatList so that replies are indexed too.
        Collections.sort(chatList);
        messageMap.clear();

        // The map is rebuilt from top-level items and each one's full reply list, so
        // removeItemById and updateMessage can find replies by id.
        for (ChannelChatItem chat : chatList) {
            messageMap.put(chat.getMessageId(), chat);
            for (ChannelChatItem child : chat.getChatReplyList()) {
                messageMap.put(child.getMessageId(), child);
            }
        }

        // The filter runs after the map rebuild, so a filtered parent leaves chatList but stays in
        // messageMap.
        Iterator<ChannelChatItem> iterator = chatList.iterator();
        while (iterator.hasNext()) {
            ChannelChatItem message = iterator.next();
            if (isDeletedParentWithoutReply(message)) {
                iterator.remove();
            }
        }

        rebuildDisplayList();
        notifyDataSetChanged();
    }

    /**
     * 다음 목록을 불러왔을 때 호출
     * @param nextMessages 페이지가 추가된 후 목록
     * @param baseMessage 이 메시지보다 뒤의 메시지 업데이트
     */
    public void onNextGapMessages(final List<ChannelChatItem> nextMessages, final ChannelChatItem baseMessage) {
        Logger2.logWarning("notifyNextGapMessageList nextMessageList count:" + nextMessages.size(), TAG);
        // Merging by id lets an incoming copy overwrite the existing item with the same id,
        // because the second loop writes last. For example, an existing id 7 plus an incoming id 7
        // yields one entry, the incoming one.
        final LongSparseArray<ChannelChatItem> mergeMap = new LongSparseArray<>();

        for (ChannelChatItem message : chatList) {
            mergeMap.put(message.getMessageId(), message);
        }
        for (ChannelChatItem message : nextMessages) {
            mergeMap.put(message.getMessageId(), message);
        }

        // LongSparseArray yields values in ascending id order. The sort that follows then sets the
        // final order.
        chatList.clear();
        for (int i = 0; i < mergeMap.size(); i++) {
            chatList.add(mergeMap.valueAt(i));
        }

        // Sort the chatList
        Collections.sort(chatList);
        messageMap.clear();
        for (ChannelChatItem chat : chatList) {
            messageMap.put(chat.getMessageId(), chat);
            for (ChannelChatItem child : chat.getChatReplyList()) {
                messageMap.put(child.getMessageId(), child);
            }
        }

        Iterator<ChannelChatItem> iterator = chatList.iterator();
        while (iterator.hasNext()) {
            ChannelChatItem message = iterator.next();
            if (isDeletedParentWithoutReply(message)) {
                iterator.remove();
            }
        }

        rebuildDisplayList();

        // Only used for the log. The whole list is refreshed regardless.
        final int baseDisplayIndex = indexOfItem(baseMessage);
        Logger2.logWarning("notifyNextGapMessageList : baseDisplayIndex : " + baseDisplayIndex, TAG);
        // Rows may have been added anywhere before the base row, so every row is refreshed.
        notifyDataSetChanged();
    }

    /**
     * 이전 목록을 불러왔을 때 호출
     * @param previousMessages 페이지가 추가된 후 목록
     * @param baseMessage 이 메시지보다 앞의 메시지 업데이트
     */
    public void onPreviousGapMessages(final List<ChannelChatItem> previousMessages, final ChannelChatItem baseMessage) {
        Logger2.logWarning("notifyPreviousGapMessageList previousMessageList count:" + previousMessages.size(), TAG);
        final LongSparseArray<ChannelChatItem> mergeMap = new LongSparseArray<>();

        for (ChannelChatItem message : chatList) {
            mergeMap.put(message.getMessageId(), message);
        }
        for (ChannelChatItem message : previousMessages) {
            mergeMap.put(message.getMessageId(), message);
        }

        chatList.clear();
        for (int i = 0; i < mergeMap.size(); i++) {
            chatList.add(mergeMap.valueAt(i));
        }

        // Sort the chatList
        Collections.sort(chatList);
        messageMap.clear();
        for (ChannelChatItem chat : chatList) {
            messageMap.put(chat.getMessageId(), chat);
            for (ChannelChatItem child : chat.getChatReplyList()) {
                messageMap.put(child.getMessageId(), child);
            }
        }

        Iterator<ChannelChatItem> iterator = chatList.iterator();
        while (iterator.hasNext()) {
            ChannelChatItem message = iterator.next();
            if (isDeletedParentWithoutReply(message)) {
                iterator.remove();
            }
        }

        rebuildDisplayList();

        final int baseDisplayIndex = indexOfItem(baseMessage);
        // Counts rows from the base row to the end, for logging only. A base message that is not
        // found gives -1, which makes the count one larger than the list size.
        final int count = displayList.size() - baseDisplayIndex;
        Logger2.logWarning("notifyPreviousGapMessageList : baseDisplayIndex : " + baseDisplayIndex + " / count : " + count, TAG);
        // Rows may have been added after the base row, so every row is refreshed.
        notifyDataSetChanged();
    }

    /**
     * 메시지 목록을 정렬한다.
     */
    public void resortAndRebuild() {
        // Re-runs the sort, map rebuild, filter and row rebuild on the current chatList without
        // adding data. This is useful after items have been changed in place.
        Collections.sort(chatList);
        messageMap.clear();
        for (ChannelChatItem chat : chatList) {
            messageMap.put(chat.getMessageId(), chat);
            for (ChannelChatItem child : chat.getChatReplyList()) {
                messageMap.put(child.getMessageId(), child);
            }
        }

        Iterator<ChannelChatItem> iterator = chatList.iterator();
        while (iterator.hasNext()) {
            ChannelChatItem message = iterator.next();
            if (isDeletedParentWithoutReply(message)) {
                iterator.remove();
            }
        }

        rebuildDisplayList();
        notifyDataSetChanged();
    }

    /**
     * 전체 메시지 새로고침
     * @param newMessages
     */
    public void replaceAllMessages(List<ChannelChatItem> newMessages) {
        // Input is taken as given: unlike the gap and more-message merges, nothing is
        // de-duplicated by id here.
        Logger2.logWarning("notifyRefreshAllMessageList parentChatList count:" + newMessages.size(), TAG);
        chatList.clear();
        chatList.addAll(newMessages);
        Collections.sort(chatList);
        messageMap.clear();

        for (ChannelChatItem chat : chatList) {
            messageMap.put(chat.getMessageId(), chat);
            for (ChannelChatItem child : chat.getChatReplyList()) {
                messageMap.put(child.getMessageId(), child);
            }
        }

        Iterator<ChannelChatItem> iterator = chatList.iterator();
        while (iterator.hasNext()) {
            ChannelChatItem message = iterator.next();
            if (isDeletedParentWithoutReply(message)) {
                iterator.remove();
            }
        }

        rebuildDisplayList();
        notifyDataSetChanged();
    }

    /**
     * 추가의 페이지어 불러왔을 때 호출
     * @param moreMessages
     */
    public void onPreviousMoreMessages(final List<ChannelChatItem> moreMessages) {
        Logger2.logWarning("previousMoreMessageResult parentChatList count:" + moreMessages.size(), TAG);
        LongSparseArray<ChannelChatItem> mergeMap = new LongSparseArray<>();

        // Add existing messages
        for (ChannelChatItem message : chatList) {
            mergeMap.put(message.getMessageId(), message);
        }

        // Add new messages, overwriting duplicates
        for (ChannelChatItem message : moreMessages) {
            mergeMap.put(message.getMessageId(), message);
        }

        // Rebuild chatList from the merged map
        chatList.clear();
        for (int i = 0; i < mergeMap.size(); i++) {
            chatList.add(mergeMap.valueAt(i));
        }

        // Sort the chatList
        Collections.sort(chatList);
        messageMap.clear();
        for (ChannelChatItem chat : chatList) {
            messageMap.put(chat.getMessageId(), chat);
            for (ChannelChatItem child : chat.getChatReplyList()) {
                messageMap.put(child.getMessageId(), child);
            }
        }

        Iterator<ChannelChatItem> iterator = chatList.iterator();
        while (iterator.hasNext()) {
            ChannelChatItem message = iterator.next();
            if (isDeletedParentWithoutReply(message)) {
                iterator.remove();
            }
        }

        // Captured before rebuilding so that growth can be measured. Every row is then refreshed,
        // since the row count may change.
        final int baseIndex = displayList.size();
        rebuildDisplayList();

        int count = displayList.size() - baseIndex;
        notifyDataSetChanged();
    }


    /**
     * 바인딩된 홀더의 뷰 중 해제 가능한 뷰를 해제한다.
     */
    public void releaseMediaViews() {
        // Only views that implement ReleasableView are touched, and holders stay in boundHolders
        // afterwards.
        for (RecyclerView.ViewHolder holder : boundHolders) {
            final View view = holder.itemView;
            if (view instanceof ReleasableView) {
                ((ReleasableView) view).release();
            }
        }
    }

    /**
     * Removes a failed send by id. Ids below 1 and unknown ids are only logged. A top-level
     * message's row, map entry and chatList entry are always dropped, whatever its deleted state.
     */
    public void removeFailedItemById(final long messageId) {
        Logger2.logWarning("removeFailedItemByMessageId", TAG);
        if(messageId < 1) {
            Logger2.logError("######### CRITICAL  ERROR ############## removeItemByMessageId removedMessageId : " + messageId, TAG);
            return;
        }
        // 이 메시지
        final ChannelChatItem message = messageMap.get(messageId);

        if(message == null) {
            Logger2.logError("######### CRITICAL  ERROR ############## removeItemByMessageId message is null", TAG);
            return;
        }

        Logger2.logError("removedMessage.getParentMessageId() " + message.getParentMessageId(), TAG);

        // 부모 메시지가 존재하면 부모메시지를 업데이트한다. 
        if(message.getParentMessageId() > 0) {
            // For a reply, the parent must be in messageMap. Otherwise nothing changes, and the
            // reply also stays in the map.
            final ChannelChatItem parentMsg = messageMap.get(message.getParentMessageId());
            if(parentMsg == null) {
                Logger2.logError("######### CRITICAL  ERROR ############## removeItemByMessageId parentMsg is null", TAG);
                return;
            }
            // The map entry is dropped before the reply-list position is checked, so a reply
            // missing from its parent's list still leaves the map.
            messageMap.remove(messageId);

            final int beforeSize = parentMsg.getChatReplyList().size();
            // The code treats positions 0–2 of the parent's reply list as the ones that have rows.
            // Position 3 and beyond change only in the model.
            final int indexOfRemoved = parentMsg.getChatReplyList().indexOf(message);

            if(indexOfRemoved < 0 ) {
                Logger2.logError("지울 Chat data가 없음 ㅜㅜ 댓글을 서버에서 받아와야함", TAG);
            }
            else if (3 <= indexOfRemoved) {
                Logger2.logError("댓글이 보이지 않는 영역에 있어 모델에서만 삭제한다. UI변경 없음", TAG);
                parentMsg.removeChildMessage(message);
            } else {
                // With three or fewer replies there is nothing to pull up, so the row is removed
                // and the row count drops by one.
                if(beforeSize <= 3) {
                    Logger2.logError("당겨올 댓글이 없어 있는 댓글만 삭제하면됨", TAG);
                    parentMsg.removeChildMessage(message);
                    // Remove from displayList
                    int index = indexOfItem(message);
                    if (index >= 0) {
                        displayList.remove(index);
                        notifyItemRemoved(index);
                    }
                }
                else {
                    Logger2.logError("댓글이 4개 이상 있었기 때문에 당겨줘야한다.", TAG);
                    // With more than three replies, the reply at position 3 takes over the freed
                    // slot. It is inserted at the parent's row index, just before the parent and
                    // after its other reply rows, and the deleted reply's row is then removed.
                    ChannelChatItem replaceReply = parentMsg.getChatReplyList().get(3);
                    displayList.add(indexOfItem(parentMsg), replaceReply);
                    int index = indexOfItem(message);
                    displayList.remove(index);
                    parentMsg.removeChildMessage(message);
                    // The row count is unchanged overall, so a range change is sent instead of an
                    // insert or remove. For example, with reply rows at 5, 6, 7 and the parent at
                    // 8, removing the row at 6 gives index − 1 = 5, and the rows 5–8 are
                    // refreshed.
                    notifyItemRangeChanged(index - 1, 4);
                }
            }
            // The remaining visible replies and the parent are redrawn. Neighbouring top-level
            // messages in chatList (index + 1 and index − 1) are redrawn too.
            List<ChannelChatItem> replies = parentMsg.getChatLastReplyList(3);
            for(ChannelChatItem reply : replies) {
                int idx = indexOfItem(reply);
                notifyItemChanged(idx);
            }
            notifyItemChanged(indexOfItem(parentMsg));
            ChannelChatItem prev = getNextItem(parentMsg);
            if(prev != null) {
                notifyItemChanged(indexOfItem(prev));
            }
            ChannelChatItem next = getPreviousItem(parentMsg);
            if(next != null) {
                notifyItemChanged(indexOfItem(next));
            }

        } else {
            // The row is removed first, and the chatList neighbours are taken before
            // chatList.remove. Once the message is gone, indexOf finds nothing and both lookups
            // return null.
            int index = indexOfItem(message);
            if (index >= 0) {
                displayList.remove(index);
                notifyItemRemoved(index);
            }

            messageMap.remove(messageId);
            ChannelChatItem prev = getNextItem(message);
            ChannelChatItem next = getPreviousItem(message);

            chatList.remove(message);

            if(prev != null) {
                notifyItemChanged(indexOfItem(prev));
            }
            if(next != null) {
                notifyItemChanged(indexOfItem(next));
            }
        }

    }


    /**
     * Handles a delete coming from outside. It follows the same reply logic as
     * removeFailedItemById, but a top-level message loses its row only when it is a deleted parent
     * with no replies.
     */
    public void removeItemById(final long messageId) {
        Logger2.logWarning("removeItemByMessageId", TAG);
        if(messageId < 1) {
            Logger2.logError("######### CRITICAL  ERROR ############## removeItemByMessageId removedMessageId : " + messageId, TAG);
            return;
        }
        // 이 메시지
        final ChannelChatItem message = messageMap.get(messageId);

        if(message == null) {
            Logger2.logError("######### CRITICAL  ERROR ############## removeItemByMessageId message is null", TAG);
            return;
        }

        // 부모 메시지가 존재하면 부모메시지를 업데이트한다.
        if(message.getParentMessageId() > 0) {
            final ChannelChatItem parentMsg = messageMap.get(message.getParentMessageId());
            if(parentMsg == null) {
                Logger2.logError("######### CRITICAL  ERROR ############## removeItemByMessageId parentMsg is null", TAG);
                return;
            }
            messageMap.remove(messageId);

            final int beforeSize = parentMsg.getChatReplyList().size();
            final int indexOfRemoved = parentMsg.getChatReplyList().indexOf(message);

            if(indexOfRemoved < 0 ) {
                Logger2.logError("지울 Chat data가 없음 ㅜㅜ 댓글을 서버에서 받아와야함", TAG);
            }
            else if (3 <= indexOfRemoved) {
                Logger2.logError("댓글이 보이지 않는 영역에 있어 모델에서만 삭제한다. UI변경 없음", TAG);
                parentMsg.removeChildMessage(message);
            } else {
                if(beforeSize <= 3) {
                    Logger2.logError("당겨올 댓글이 없어 있는 댓글만 삭제하면됨", TAG);
                    parentMsg.removeChildMessage(message);
                    // Remove from displayList
                    int index = indexOfItem(message);
                    if (index >= 0) {
                        displayList.remove(index);
                        notifyItemRemoved(index);
                    }
                }
                else {
                    Logger2.logError("댓글이 4개 이상 있었기 때문에 당겨줘야한다.", TAG);
                    ChannelChatItem replaceReply = parentMsg.getChatReplyList().get(3);
                    displayList.add(indexOfItem(parentMsg), replaceReply);
                    int index = indexOfItem(message);
                    displayList.remove(index);
                    parentMsg.removeChildMessage(message);
                    notifyItemRangeChanged(index - 1, 4);
                }
            }
            List<ChannelChatItem> replies = parentMsg.getChatLastReplyList(3);
            for(ChannelChatItem reply : replies) {
                int idx = indexOfItem(reply);
                notifyItemChanged(idx);
            }
            notifyItemChanged(indexOfItem(parentMsg));
            ChannelChatItem prev = getNextItem(parentMsg);
            if(prev != null) {
                notifyItemChanged(indexOfItem(prev));
            }
            ChannelChatItem next = getPreviousItem(parentMsg);
            if(next != null) {
                notifyItemChanged(indexOfItem(next));
            }

        } else {
            // Only a deleted parent with no replies loses its row and map entry here. Any other
            // top-level message keeps its row and is redrawn in its new state.
            if(isDeletedParentWithoutReply(message) == true) {
                int index = indexOfItem(message);
                if (index >= 0) {
                    displayList.remove(index);
                    notifyItemRemoved(index);
                }
                messageMap.remove(messageId);

            } else {
                // The map entry is kept in this branch, so later updates by id still reach the
                // message.
                int index = indexOfItem(message);
                if (index >= 0) {
                    notifyItemChanged(index);
                }
            }

            ChannelChatItem prev = getNextItem(message);
            ChannelChatItem next = getPreviousItem(message);

            // The message leaves chatList in both branches. A row kept by the branch above
            // therefore disappears at the next rebuildDisplayList.
            chatList.remove(message);

            if(prev != null) {
                notifyItemChanged(indexOfItem(prev));
            }
            if(next != null) {
                notifyItemChanged(indexOfItem(next));
            }
        }

    }


    /**
     * 아이템을 선택하도록 지정
     * @param message 대상 아이템
     * @param isSelected 선택 또는 해제
     */
    public void setChatItemSelected(ChannelChatItem message, boolean isSelected) {
        // Selecting only redraws the new row. Deselecting clears selectedItem and redraws the row
        // that was selected, if any.
        Logger2.logWarning("setChatItemSelected", TAG);
        if (isSelected == true) {
            this.selectedItem = message;
            final int index = indexOfItem(message);
            if(index >= 0) {
                notifyItemChanged(index);
            }
        } else {
            // The row index is taken before selectedItem is cleared. The redraw then binds that
            // row with no selection.
            final ChannelChatItem oldSelectedItem = this.selectedItem;
            if(oldSelectedItem != null) {
                final int index = indexOfItem(oldSelectedItem);
                this.selectedItem = null;
                if(index >= 0) {
                    notifyItemChanged(index);
                }
            }
        }
    }

    // 뷰 타입 값은 getItemViewType 참고
    public final void bindViewHolderByType(ChannelChatItem item, RecyclerView.ViewHolder holder, int viewType, int position) {
        // The view type comes from getItemViewType. Types 10002–10006, 10010–10013 and 10015–10021
        // all bind as message bubbles.
        switch(viewType) {
            case 10001:
                bindHeaderHolder((ChannelInfoViewHolder)holder);
                break;
            case 10002:
            case 10003:
            case 10004:
            case 10005:
            case 10006:
            case 10010:
            case 10011:
            case 10012:
            case 10013:

            case 10015:
            case 10016:
            case 10017:
            case 10018:
            case 10019:
            case 10020:
            case 10021:

                bindMessageHolder((ChannelMessageViewHolder)holder, position, item);
                break;
            case 10007:
                bindLoadMoreHolder((LoadMoreViewHolder)holder, item);
                break;
            case 10008:
                bindLoadPreviousHolder((LoadPreviousViewHolder)holder, item);
                break;
            // The footer (10009), the invisible row (10014) and the fallback 10000 need no binding
            // here.
            default:
                break;
        }
    }

    /**
     * 원본 메시지 보기
     * @param messageId
     */
    public void showOriginalMessage(long messageId) {
        // This only stores a time 2200 ms after the current clock on the message. No row is
        // refreshed by this call.
        final ChannelChatItem message = messageMap.get(messageId);
        if(message != null) {
            message.setViewOriginalMessage(System.currentTimeMillis() + 2200L);
        }
    }

    public void refreshHeaderItem() {
        // The last row is the header only when the list ends with a gap-1003 message or has
        // nothing showable.
        if (!displayList.isEmpty() && displayList.get(displayList.size() - 1).getItemType() == ChannelChatItem.ChatItemType.CHAT_TYPE_HEADER) {
            notifyItemChanged(displayList.size() - 1);
        }
    }

    /**
     * 메시지 업데이트
     * @param updatedMessage 업데이트 된 메시지
     */
    public void updateMessage(ChannelChatItem updatedMessage) {
        // Ignores null input and ids not in messageMap.
        Logger2.logWarning("updateMessage", TAG);
        if(updatedMessage == null) return;

        ChannelChatItem originalMessage = messageMap.get(updatedMessage.getMessageId());
        if(originalMessage == null) {
            Logger2.logError("updateMessage : fail to find updatedMessage!", TAG);
            return;
        }
        // The new data is copied into the existing instance rather than swapped in. chatList,
        // displayList and messageMap all keep pointing at the same object.
        originalMessage.deepCopy(updatedMessage);

        final int index = indexOfItem(originalMessage);
        if(index >= 0) {
            notifyItemChanged(index);
        }

        // When the id is in the DM list, the message is also taken out of chatList, and its
        // chatList neighbours are redrawn. The neighbour lookups again go by equals and must run
        // before the removal.
        if(CommonUtils2.isInDmList(String.valueOf(updatedMessage.getMessageId()))) {
            ChannelChatItem prev = getNextItem(updatedMessage);
            ChannelChatItem next = getPreviousItem(updatedMessage);
            chatList.remove(updatedMessage);

            if(prev != null) {
                notifyItemChanged(indexOfItem(prev));
            }
            if(next != null) {
                notifyItemChanged(indexOfItem(next));
            }
        }
    }

    /**
     * 메시지 삭제
     * @param messageId 삭제할 메시지 아이디
     * @param parentId 삭제할 메시지 부모 아이디
     */
    public void markMessageDeleted(long messageId, long parentId) {
        Logger2.logWarning("updateMessageForDelete", TAG);

        // Ids below 1 are ignored. A positive parentId means the id belongs to a child inside a
        // multi message, which is marked instead of a top-level item.
        if(messageId < 1) return;

        if(parentId > 0) {
            final ChannelChatItem originalMessage = messageMap.get(parentId);
            if(originalMessage != null) {
                // The child returned for messageId is used without a null check, so the child must
                // exist in that parent.
                originalMessage.getMultiChildItemByMessageId(messageId).setMsgType(MessageType.DELETED_FILE);
                final int index = indexOfItem(originalMessage);
                if(index >= 0) notifyItemChanged(index);
            }
        } else {
            final ChannelChatItem originalMessage = messageMap.get(messageId);
            if(originalMessage != null) {
                // Both branches set the type to DELETED_FILE and redraw the row that holds the
                // message.
                originalMessage.setMsgType(MessageType.DELETED_FILE);
                final int index = indexOfItem(originalMessage);
                if(index >= 0) notifyItemChanged(index);
            }
        }
    }

    /**
     * 즐겨찾기 설정
     * @param isImportant
     * @param messageId
     */
    public void updateMessageFavorite(Boolean isImportant, Long messageId) {
        Logger2.logWarning("updateMessageForFav", TAG);
        // messageId is a boxed Long and is unboxed in this comparison, so a null id throws.
        if(messageId < 1) return;

        ChannelChatItem originalMessage = messageMap.get(messageId);
        if( originalMessage != null) {
            originalMessage.setImportantMessage(isImportant);

            final int index = indexOfItem(originalMessage);
            if(index >= 0) {
                notifyItemChanged(index);
            }
        }
    }

    /**
     * 메시지 고정
     * @param messageId
     * @param pinnedByidAsLong
     */
    public void updateMessagePin(long messageId, final long pinnedByidAsLong) {
        Logger2.logWarning("updateMessageForPin", TAG);
        if(messageId < 1) return;

        // Sets the pinned flag and pinner id, then looks up the pinner's name through the contact
        // content provider.
        final ChannelChatItem originalMessage = messageMap.get(messageId);
        if(originalMessage != null) {
            originalMessage.setPinnedMessage(true);
            originalMessage.setPinnedById(pinnedByidAsLong);

            // 고정한 사람 이름 설정
            try (Cursor cursor = CommonApplication.getAppContext().getContentResolver().query(
                    ContactUriProvider.getContentUri(),
                    new String[]{UserProfileField2.LOCAL_NAME.getValue(), UserProfileField2.GLOBAL_NAME.getValue()},
                    UserProfileField2.ID + "=?",
                    new String[]{String.valueOf(pinnedByidAsLong)},
                    null
            )) {
                // With no matching contact row the name stays as it was. Any exception, including
                // a failed query, sets the fallback text instead. The cursor is closed by
                // try-with-resources.
                if (cursor != null && cursor.moveToFirst()) {
                    String result = ContactNameFormatter.formatLocalName(cursor.getString(0), cursor.getString(1));
                    originalMessage.setPinnedByName(result);
                }
            }catch(Exception e) {
                originalMessage.setPinnedByName("Not available");
            }



            final int index = indexOfItem(originalMessage);
            if(index >= 0) {
                notifyItemChanged(index);
            }
        }
    }

    /**
     * 메시지 읽음 카운트 갱신
     * @param updatedMessage
     */
    public void updateMessageReadCount(ChannelChatItem updatedMessage) {
        Logger2.logWarning("updateMessageForReadCount", TAG);
        if(updatedMessage == null) return;

        ChannelChatItem originalMessage = messageMap.get(updatedMessage.getMessageId());
        if(originalMessage == null) {
            Logger2.logError("updateMessageForReadCount : fail to find updatedMessage!", TAG);
            return;
        }
        originalMessage.setReadCount(updatedMessage.getReadCount());

        final int index = indexOfItem(originalMessage);
        if(index >= 0) {
            notifyItemChanged(index);
        }
    }

    /**
     * 메시지 고정 해제
     * @param messageId
     */
    public void updateMessageUnpin(long messageId) {
        Logger2.logWarning("updateMessageForUnPin", TAG);
        if(messageId < 1) return;

        final ChannelChatItem originalMessage = messageMap.get(messageId);
        if(originalMessage != null) {
            originalMessage.setPinnedMessage(false);
            // Unpinning resets the pinner id to 0 but does not clear the stored name.
            originalMessage.setPinnedById(0L);
            final int index = indexOfItem(originalMessage);
            if(index >= 0) {
                notifyItemChanged(index);
            }
        }
    }

    /**
     * 반응 업데이트
     * @param quickReactionJson
     * @param parentId
     */
    public void updateQuickReaction(String quickReactionJson, long parentId) {
        // Only the message found under parentId is updated. Ids below 1 and unknown ids are
        // ignored.
        if(parentId < 1) return;

        final ChannelChatItem originalMessage = messageMap.get(parentId);
        if(originalMessage != null) {
            originalMessage.setQuickReactionJson(quickReactionJson);

            final int index = indexOfItem(originalMessage);
            if(index >= 0) {
                notifyItemChanged(index);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts rows, not messages: the footer, gap rows and shown replies are all included.
        return displayList.size();
    }

    @Override
    public long getItemId(int position) {
        // A reload (notifyDataSetChanged) keeps each row's view by its message's id, so a finger holding a
        // message keeps its press; the footer and the headers (id 0) go by their type.
        Long id = displayList.get(position).getMessageId();
        return id != null && id != 0L ? id : Long.MIN_VALUE + getItemViewType(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Hidden items become invisible rows (10014) before anything else is checked. Every other
        // reply becomes a reply row (10005), whatever its own item type.
        final ChannelChatItem item = displayList.get(position);
        if(item.isNeedToShow() == false) return 10014;
        if(item.getParentMessageId() > 0) return 10005;

        switch(item.getItemType()) {
            case CHAT_TYPE_HEADER:
                return 10001;
            case CHAT_TYPE_FOOTER:
                return 10009;
            case CHAT_TYPE_LOAD_PREVIOUS:
                return 10008;
            case CHAT_TYPE_LOAD_MORE:
                return 10007;
            case CHAT_TYPE_TEXT:
                return 10002;
            case CHAT_TYPE_STICON:
                return 10010;
            case CHAT_TYPE_SYSTEM_TEXT:
                return 10003;
            case CHAT_TYPE_FILE:
                return 10006;
            case CHAT_TYPE_IMAGE:
                return 10011;
            case CHAT_TYPE_RICH_APP:
                return 10004;
            case CHAT_TYPE_DELETED_FILE:
                return 10012;
            case CHAT_TYPE_DELETED_PARENT:
                return 10013;

            case CHAT_TYPE_ADAPTIVE_CARD:
                return 10015;
            case CHAT_TYPE_MULTI:
                return 10018;
            case CHAT_TYPE_RTF:
                return 10016;
            case CHAT_TYPE_POLL:
                return 10017;
            case CHAT_TYPE_WC_START:
                return 10019;
            case CHAT_TYPE_WC_END:
                return 10020;
            case CHAT_TYPE_PAD:
                return 10021;
            default:
                break;
        }
        // This point is reached only for an item type with no case above. onCreateViewHolder has
        // no branch for 10000 and throws for it.
        return 10000;
    }

    /**
     * 새 메시지를 추가한다.
     * @param newMessage
     */
    public void addItem(ChannelChatItem newMessage) {
        // Three paths: a child of a multi message joins its multi parent, a reply joins its
        // parent's reply rows, and a top-level message becomes the first message row.
        if(newMessage == null) return;
        // A multi child is not put in messageMap or displayList. If its multi parent is unknown,
        // it is dropped without a log.
        if(newMessage.getMultiParentMessageId() > 0) {
            final ChannelChatItem oldMessage = messageMap.get(newMessage.getMultiParentMessageId());
            if (oldMessage != null) {
                oldMessage.addMultiChildMessage(newMessage);
                final int index = indexOfItem(oldMessage);
                notifyItemChanged(index);
            }
            return;
        } else {
            Logger2.logWarning("addItem messageId:" + newMessage.getMessageId(), TAG);
            // The reply is put in messageMap even when its parent turns out to be missing below.
            messageMap.put(newMessage.getMessageId(), newMessage);
            if(newMessage.getParentMessageId() > 0) {
                Logger2.logWarning("addItem Child: getParentMessageId : " + newMessage.getParentMessageId(), TAG);
                final ChannelChatItem oldMessage = messageMap.get(newMessage.getParentMessageId());
                if (oldMessage != null) {
                    // If the parent has no row, only the model is updated.
                    final int parentIndex = displayList.indexOf(oldMessage);
                    if(parentIndex < 0) {
                        oldMessage.addChildMessage(newMessage);
                        return;
                    }
                    // The count of reply rows shown above the parent, up to three, decides where
                    // the new row goes.
                    int replySize = oldMessage.getChatLastReplyList(3).size();
                    if(replySize < 3) {
                        // The new reply goes above the existing reply rows. For example, with the
                        // parent at row 10 and replies at rows 8 and 9, it is inserted at 8 and
                        // the parent moves to 11.
                        final int insertIndex = parentIndex - replySize;
                        displayList.add(insertIndex, newMessage);
                        oldMessage.addChildMessage(newMessage);
                        notifyItemInserted(insertIndex);
                    } else {
                        // With three reply rows shown, the new reply takes the top slot and the
                        // old reply nearest the parent is dropped. For example, with the parent at
                        // 10 and replies at 7, 8, 9: insert at 7, remove row 7 + 3 = 10, and the
                        // parent is back at 10.
                        final int insertIndex = parentIndex - replySize;
                        displayList.add(insertIndex, newMessage);
                        displayList.remove(insertIndex + 1 + 2);
                        oldMessage.addChildMessage(newMessage);
                        // The row count is unchanged, so the four affected rows are refreshed as a
                        // range.
                        notifyItemRangeChanged(insertIndex, 4);
                    }

                    notifyItemChanged(indexOfItem(oldMessage));
                    ChannelChatItem next = getNextItem(oldMessage);
                    if(next != null) {
                        notifyItemChanged(indexOfItem(next));
                    }
                    ChannelChatItem second = getPreviousItem(oldMessage);
                    if(second != null) {
                        notifyItemChanged(indexOfItem(second));
                    }
                } else {
                    // Error msg
                    Logger2.logError("######### CRITICAL ERROR ############## addItem 1", TAG);
                }
            } else {
                Logger2.logWarning("addItem Parent: " + newMessage.getMessageId(), TAG);
                // A new top-level message is placed first in chatList and at row 1, right after
                // the footer, without re-sorting.
                chatList.add(0, newMessage);
                // Update displayList
                displayList.add(1, newMessage);
                notifyItemInserted(1);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Tracked so that the listeners registered below can be unregistered on recycle or detach.
        boundHolders.add(holder);
        ChannelChatItem item = displayList.get(position);
        int viewType = getItemViewType(position);
        bindViewHolderByType(item, holder, viewType, position);

        // 선택여부에 따라
        holder.itemView.setSelected(false);

        // Selection is reset and then set again on each bind, because recycled views may carry the
        // state of an earlier row.
        if(item.equals(selectedItem)) {
            holder.itemView.setSelected(true);
        }

        // Views taking part in file transfers or channel events are registered with
        // SubscriptionRegistry each time they are bound.
        if (holder.itemView instanceof FileTransferCallback) {
            FileTransferCallback callback = (FileTransferCallback) holder.itemView;
            SubscriptionRegistry.registerDownloadListener(callback);
        }
        if (holder.itemView instanceof ChannelEventListener) {
            ChannelEventListener listener = (ChannelEventListener) holder.itemView;
            SubscriptionRegistry.registerUploadListener(listener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 10001:
                // The header uses data binding, while the other non-message rows are inflated
                // directly from their layouts.
                SavedMsgTextBinding binding = (SavedMsgTextBinding) androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.layout_channel_chatlist_header_v2, parent, false);
                return new ChannelInfoViewHolder(binding);
            case 10009:
                return new FooterViewHolder(inflater.inflate(R.layout.layout_channel_chat_footer, parent, false));
            case 10007:
                return new LoadMoreViewHolder(inflater.inflate(R.layout.layout_channel_chat_item_load_more_next, parent, false));
            case 10008:
                return new LoadPreviousViewHolder(inflater.inflate(R.layout.layout_channel_chat_item_load_more_previous, parent, false));
            case 10002:
                return new ChannelMessageViewHolder(new TextChannelMessageView(context));
            case 10010:
                return new ChannelMessageViewHolder(new SticonChannelMessageView(context));
            case 10003:
                return new ChannelMessageViewHolder(new SystemChannelMessageView(context));
            case 10006:
                return new ChannelMessageViewHolder(new FileChannelMessageView(context));
            case 10011:
                return new ChannelMessageViewHolder(new ImageChannelMessageView(context));
            case 10004:
                return new ChannelMessageViewHolder(new RichAppChannelMessageView(context));
            case 10005:
                return new ChannelMessageViewHolder(new ReplyChannelMessageView(context));
            case 10013:
                return new ChannelMessageViewHolder(new DeletedChannelMessageView(context));
            case 10012:
                return new ChannelMessageViewHolder(new DeletedFileChannelMessageView(context));
            case 10014:
                return new InvisibleViewHolder(inflater.inflate(R.layout.layout_channel_chat_item_invisible, parent, false));

            case 10015:
                return new ChannelMessageViewHolder(new AdaptiveCardChannelMessageView(context));
            case 10016:
                return new ChannelMessageViewHolder(new RtfChannelMessageView(context));
            case 10017:
                return new ChannelMessageViewHolder(new PollChannelMessageView(context));
            case 10018:
                return new ChannelMessageViewHolder(new MultiChannelMessageView(context));
            case 10019:
            case 10020:
                // Both conference start and end share one view class, which receives the view type
                // to tell them apart.
                return new ChannelMessageViewHolder(new ConfChannelMessageView(context, viewType));
            case 10021:
                return new ChannelMessageViewHolder(new PadBubbleView(context));
        }
        // This is reached for view types with no branch above, such as the fallback 10000.
        throw new IllegalStateException("unsupported item type");
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Unregisters every holder still tracked, then empties the set. No holder stays registered
        // once the adapter leaves its RecyclerView.
        for (RecyclerView.ViewHolder holder : boundHolders) {
            if (holder.itemView instanceof FileTransferCallback) {
                FileTransferCallback callback = (FileTransferCallback) holder.itemView;
                SubscriptionRegistry.unregisterDownloadListener(callback);
            }
            if (holder.itemView instanceof ChannelEventListener) {
                ChannelEventListener listener = (ChannelEventListener) holder.itemView;
                SubscriptionRegistry.unregisterUploadListener(listener);
            }
        }
        boundHolders.clear();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        if (holder.itemView instanceof FileTransferCallback) {
            FileTransferCallback callback = (FileTransferCallback) holder.itemView;
            SubscriptionRegistry.unregisterDownloadListener(callback);
        }

        if (holder.itemView instanceof ChannelEventListener) {
            ChannelEventListener listener = (ChannelEventListener) holder.itemView;
            SubscriptionRegistry.unregisterUploadListener(listener);
        }

        // After this the holder is no longer reached by releaseMediaViews or by the detach
        // cleanup.
        boundHolders.remove(holder);
        // Hands the recycled view to the shared binder through bindViewAttachments before the view
        // is reused.
        MessageViewBinder.getInstance().bindViewAttachments(holder.itemView);
    }


    // 헤더뷰 홀더 바인딩
    public final void bindHeaderHolder(ChannelInfoViewHolder headerHolder) {
        // The header is drawn from the channel info, the loading flag and the image loader alone,
        // not from the row item.
        headerHolder.bind(channelInfo, isLoading, imageLoader);
    }

    // 로드 모어 뷰 홀더 바인딩
    public final void bindLoadMoreHolder(LoadMoreViewHolder loadHolder, ChannelChatItem item) {
        // The listener captures this row's item. Since the holder is reused, it is replaced on
        // every bind.
        loadHolder.container.setOnClickListener((view) -> onReplyClick(item, view));
    }

    public final void bindLoadPreviousHolder(LoadPreviousViewHolder loadHolder, ChannelChatItem item) {
        // The load-previous row reuses this path with the true flag, through onReplyLongClick.
        loadHolder.container.setOnClickListener((view) -> onReplyLongClick(item, view));
    }

    // 메시지 홀더 바인딩
    public final void bindMessageHolder(ChannelMessageViewHolder messageHolder, final int position, ChannelChatItem item) {
        // The holder's own view is passed in, so getMessageView returns this holder's bubble view.
        ChannelMessageView messageView = messageHolder.getMessageView(messageHolder);
        messageView.setChannelChatItemClickListener(clickListener);

        // The binder receives the shared messageMap and displayList along with the row position. A
        // null last-message id is passed on as 0.
        MessageViewBinder.getInstance().bindMessage(
                position,
                messageMap,
                displayList,
                messageView,
                item,
                channelInfo.getChannelTypeCode(),
                channelInfo.getChannelActiveMemberCount(),
                isReadReceiptEnabled,
                channelInfo.getChannelLastMessageId() == null?0L:channelInfo.getChannelLastMessageId(),
                channelInfo.getServerChannelId(),
                channelInfo,
                true,
                viewPool
        );
    }

    /**
     * 아이디를 전달해 아이템 반환
     * @param messageId 메시지 아이디
     * @return 아이템 (없으면 null)
     */
    public ChannelChatItem getItemById(final long messageId) {
        // Reaches replies as well as top-level messages, and deleted parents that were dropped
        // from chatList.
        return messageMap.get(messageId);
    }

    /**
     * 위치에 해당하는 메시지 반환
     * @param position 판단할 위치
     * @return 해당하는 아이템 (없으면 null)
     */
    public ChannelChatItem getItemAt(int position) {
        // Out-of-range positions give null instead of throwing.
        if(displayList == null || displayList.size() <= position || position < 0) {
            return null;
        } else {
            return displayList.get(position);
        }
    }

    /**
     * 주어진 아이템을 포함하는 인덱스 반환
     * @param message 판단할 아이템
     * @return 해당하는 인덱스 (없으면 -1)
     */
    public int indexOfItem(ChannelChatItem message) {
        // A linear search by equals over every row, so each call costs time in proportion to the
        // row count.
        return displayList.indexOf(message);
    }

    public int indexOfItemById(long messageId) {
        // Depends on ChannelChatItem.equals matching a bare item built from just the id.
        return indexOfItem(new ChannelChatItem(messageId));
    }

    public LongSparseArray<ChannelChatItem> getMessageMap() { return messageMap; }

    /**
     * Holder for items whose isNeedToShow is false, given type 10014.
     */
    public static class InvisibleViewHolder extends RecyclerView.ViewHolder {
        public InvisibleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Footer holder. It always sits at row 0 and needs no binding.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }


    public static class LoadPreviousViewHolder extends RecyclerView.ViewHolder {
        public View container;

        public LoadPreviousViewHolder(View view) {
            super(view);
            // Both load holders look up their click target by id in the docviewer resource class.
            // The click listener is attached to that view, not to the whole row.
            this.container = view.findViewById(com.lansabex.docviewer.R.id.container);
        }
    }
    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public View container;

        public LoadMoreViewHolder(View view) {
            super(view);
            this.container = view.findViewById(com.lansabex.docviewer.R.id.container);
        }
    }

    /**
     * Steps back in chatList (index − 1). Returns null for an absent item or the first one.
     */
    public final ChannelChatItem getPreviousItem(ChannelChatItem item) {
        final int index = chatList.indexOf(item);
        if(index < 0) {
            return null;
        } else {
            final int prevIndex = index - 1;
            if(prevIndex < 0) {
                return null;
            } else {
                return chatList.get(prevIndex);
            }
        }
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter. It wraps one
     * bubble view created in onCreateViewHolder.
     */
    public class ChannelMessageViewHolder extends RecyclerView.ViewHolder{
        public final ChannelMessageView messageView;

        public ChannelMessageViewHolder(ChannelMessageView view) {
            super(view);
            this.messageView = view;
        }

        /**
         * Returns the view of the holder passed in, not necessarily this holder's own.
         */
        public ChannelMessageView getMessageView(ChannelMessageViewHolder holder) { return holder.messageView; }
    }

}
