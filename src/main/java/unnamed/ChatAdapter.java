/*
 * Shows a channel thread's replies in a RecyclerView and keeps them in two collections: the
 * ordered list items, which gives row positions, and itemMap, keyed by message id, which the
 * update methods use to find a reply. Both collections are written together by addItems,
 * addMessage, clearItems and removeMessage. Each row has its own container and its own
 * ChannelChatViewManager. onBindViewHolder either rebinds the manager's current view or has it
 * build a new one, then marks the row selected when it is the highlighted reply or the one being
 * edited. The state setters change the shared ChannelChatItem objects in place, then notify the
 * row at that reply's list position.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The replies of a channel thread. Each row is a container that a ChannelChatViewManager fills
 * with the reply's bubble, so the replies look and react like the parent message.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ReplyViewHolder> {

    /**
     * context, channelInfo and listener are handed unchanged to every ChannelChatViewManager
     * created in onCreateViewHolder.
     */
    public final Context context;
    public final ChannelInfoModel channelInfo;
    public final ChatMessageListener2 listener;
    /**
     * Row order: RecyclerView position n is items.get(n). The positions given to the notifyItem
     * calls come from indexOf on this list, which is a linear scan.
     */
    public final List<ChannelChatItem> items = new ArrayList<>();
    /**
     * Replies keyed by message id, for the lookups of the thread screen.
     */
    public final Map<Long, ChannelChatItem> itemMap = new HashMap<>();
    /**
     * Message id of the reply shown selected. highlightMessage sets it, and onBindViewHolder
     * compares each reply's id against it.
     */
    public long highlightedMessageId = -1L;
    /**
     * The reply being edited, which is also shown selected. setItemEditing sets or clears it. Rows
     * match it by message id, so an editing item without a message id selects no row.
     */
    public ChannelChatItem editingItem;

    public ChatAdapter(Context context, ChannelInfoModel channelInfo, ChatMessageListener2 listener) {
        this.context = context;
        this.channelInfo = channelInfo;
        this.listener = listener;
    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets its own container and view manager, so a recycled holder keeps the
        // bubble view its manager last showed. viewType is not used because getItemViewType is not
        // overridden.
        LinearLayout container = new LinearLayout(parent.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ReplyViewHolder(container, new ChannelChatViewManager(context, channelInfo, listener));
    }

    @Override
    public void onBindViewHolder(ReplyViewHolder holder, int position) {
        ChannelChatItem item = items.get(position);
        // A reply bound again as the same bubble (an update) is bound into the view it shows, so a finger holding it
        // keeps its press; showItem would put a new view in its place.
        if (holder.viewManager.currentView != null && holder.viewManager.currentView.chatItem == item && item.getItemType() == holder.shownType) {
            holder.viewManager.bindItemView(item, holder.viewManager.currentView);
        } else {
            holder.viewManager.showItem(holder.container, item);
        }
        // Recorded after binding so the next bind of this holder can compare against it. Before
        // the first bind it is null, and the currentView check decides.
        holder.shownType = item.getItemType();
        long messageId = item.getMessageId() != null ? item.getMessageId() : -1L;
        // Selection is set on every bind, so a recycled row drops the selection of the reply it
        // showed before.
        boolean selected = messageId == highlightedMessageId
                || (editingItem != null && editingItem.getMessageId() != null && editingItem.getMessageId() == messageId);
        holder.viewManager.setCurrentViewSelected(selected);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public Map<Long, ChannelChatItem> getItemMap() {
        return itemMap;
    }

    /**
     * Empties both collections together and rebinds everything, leaving no rows.
     */
    public void clearItems() {
        items.clear();
        itemMap.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends the replies in the given order. A reply whose message id is already in itemMap
     * replaces the map entry, but the earlier object stays in items as a second row.
     */
    public void addItems(List<ChannelChatItem> replies) {
        for (ChannelChatItem reply : replies) {
            items.add(reply);
            itemMap.put(reply.getMessageId(), reply);
        }
        notifyDataSetChanged();
    }

    public ChannelChatItem findItemByMessageId(long messageId) {
        return itemMap.get(messageId);
    }

    public int getItemPosition(ChannelChatItem item) {
        return items.indexOf(item);
    }

    /**
     * Looks the reply up in itemMap first, so an id that has no map entry gives -1 even if a
     * matching reply sits in items.
     */
    public int getPositionByMessageId(long messageId) {
        ChannelChatItem item = itemMap.get(messageId);
        return item != null ? items.indexOf(item) : -1;
    }

    /**
     * The map entry is removed first. The list position is read before the list removal, so
     * notifyItemRemoved gets the index the RecyclerView still shows.
     */
    public void removeMessage(long messageId) {
        ChannelChatItem item = itemMap.remove(messageId);
        if (item != null) {
            int position = items.indexOf(item);
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Rebinds every row, because the previously highlighted row must lose its selection too.
     */
    public void highlightMessage(long messageId) {
        highlightedMessageId = messageId;
        notifyDataSetChanged();
    }

    public int getReplyCount() {
        return items.size();
    }

    /**
     * When isEditing is false, the editing reply is cleared whatever item is passed. All rows are
     * rebound so the old one loses its selection.
     */
    public void setItemEditing(ChannelChatItem item, boolean isEditing) {
        editingItem = isEditing ? item : null;
        notifyDataSetChanged();
    }

    /**
     * Marks a reply's file as deleted. When messageId is no reply of the list, it is looked up
     * among the files of the reply ownerId.
     */
    public void markFileDeleted(long messageId, long ownerId) {
        // Example: messageId 7 is a file inside reply 5's multi-file group, so itemMap has no
        // entry for 7. The child 7 found under owner 5 becomes DELETED_FILE, and row 5 is
        // refreshed. If neither id resolves, nothing changes.
        ChannelChatItem item = itemMap.get(messageId);
        if (item == null) {
            ChannelChatItem owner = itemMap.get(ownerId);
            item = owner != null ? owner.getMultiChildItemByMessageId(messageId) : null;
            if (item != null) {
                item.setMsgType(MessageType.DELETED_FILE);
                notifyItemChanged(items.indexOf(owner));
            }
            return;
        }
        item.setMsgType(MessageType.DELETED_FILE);
        notifyItemChanged(items.indexOf(item));
    }

    /**
     * Rebinds every reply so that the current text size applies.
     */
    public void updateTextSize() {
        notifyDataSetChanged();
    }

    public ChannelChatItem findItem(long messageId) {
        return findItemByMessageId(messageId);
    }

    public int getPosition(ChannelChatItem item) {
        return getItemPosition(item);
    }

    /**
     * Appends one reply at the end and notifies only that insertion, so the existing rows keep
     * their views.
     */
    public void addMessage(ChannelChatItem reply) {
        items.add(reply);
        itemMap.put(reply.getMessageId(), reply);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * This setter and the ones after it act only when messageId has an entry in itemMap. The item
     * is changed in place and its row rebound; onBindViewHolder keeps the existing view when the
     * item type stays the same.
     */
    public void setImportantMessage(boolean important, long messageId) {
        ChannelChatItem item = itemMap.get(messageId);
        if (item != null) {
            item.setImportantMessage(important);
            notifyItemChanged(items.indexOf(item));
        }
    }

    public void pinMessage(long messageId, long pinnedById) {
        ChannelChatItem item = itemMap.get(messageId);
        if (item != null) {
            item.setPinnedMessage(true);
            item.setPinnedById(pinnedById);
            notifyItemChanged(items.indexOf(item));
        }
    }

    public void unpinMessage(long messageId) {
        ChannelChatItem item = itemMap.get(messageId);
        if (item != null) {
            item.setPinnedMessage(false);
            // pinnedById is reset to 0 together with the pinned flag.
            item.setPinnedById(0);
            notifyItemChanged(items.indexOf(item));
        }
    }

    public void updateMessage(long messageId, String messageText, MessageType messageType) {
        ChannelChatItem item = itemMap.get(messageId);
        if (item != null) {
            item.setMessageText(messageText);
            item.setMsgType(messageType);
            notifyItemChanged(items.indexOf(item));
        }
    }

    public void updateQuickReaction(String quickReactionJson, long messageId) {
        ChannelChatItem item = itemMap.get(messageId);
        if (item != null) {
            item.setQuickReactionJson(quickReactionJson);
            notifyItemChanged(items.indexOf(item));
        }
    }

    /**
     * A recalled reply: with replies of its own it becomes an unpinned DELETED_PARENT, else RECALL.
     */
    public void markParentDeleted(long messageId) {
        ChannelChatItem item = itemMap.get(messageId);
        if (item != null) {
            if (item.getChatReplyListCount() > 0) {
                item.setPinnedMessage(false);
                item.setMsgType(MessageType.DELETED_PARENT);
            } else {
                item.setMsgType(MessageType.RECALL);
            }
            // The text is emptied and the recall status set in both branches; only the pin and the
            // message type depend on whether the reply has replies of its own.
            item.setMessageText("");
            item.setMsgRecallStatus(RecallState.RECALL_SUCCESS);
            notifyItemChanged(items.indexOf(item));
        }
    }

    /**
     * A reply deleted on this device: it becomes DELETED_PARENT, unpinned when it has replies.
     */
    public void markParentDeletedLocal(long messageId) {
        ChannelChatItem item = itemMap.get(messageId);
        if (item != null) {
            if (item.getChatReplyListCount() > 0) {
                item.setPinnedMessage(false);
            }
            item.setMsgType(MessageType.DELETED_PARENT);
            item.setMessageText("");
            // Differs from markParentDeleted in two ways: the recall status is RECALL_DELETED, and
            // the type is DELETED_PARENT even when the reply has no replies.
            item.setMsgRecallStatus(RecallState.RECALL_DELETED);
            notifyItemChanged(items.indexOf(item));
        }
    }

    /**
     * Holds the row container and the manager that fills it. Both live as long as the holder,
     * across rebinds to different replies.
     */
    public static class ReplyViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout container;
        public final ChannelChatViewManager viewManager;
        /** The kind of bubble the row shows. */
        public ChannelChatItem.ChatItemType shownType;

        public ReplyViewHolder(LinearLayout container, ChannelChatViewManager viewManager) {
            super(container);
            this.container = container;
            this.viewManager = viewManager;
        }
    }
}
