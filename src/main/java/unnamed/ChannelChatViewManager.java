/*
 * Shows a single channel chat message in a caller-supplied LinearLayout and redraws it when events
 * change that message. showItem records the item in itemCache and at the head of items, then
 * builds a new bubble view for the item's type and attaches the listener. bindItemView passes the
 * item, the cache, the list and channel details to MessageViewBinder, then adds the view to the
 * container. The event methods find the item by message id in itemCache, change its fields and
 * call showItem again, so they only reach messages shown earlier. Listener registration follows
 * the container's children: views are registered when added and unregistered in clearContainer.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.R;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.ChannelMessageView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.ConfChannelMessageView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.DeletedChannelMessageView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.MultiChannelMessageView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.PadBubbleView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.PollChannelMessageView;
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
import java.util.List;

/**
 * Implements FontSizeTarget so that font size changes can be passed on to the bubble currently
 * shown.
 */
public class ChannelChatViewManager implements FontSizeTarget {

    public final Context context;
    public final ChannelInfoModel channelInfo;
    /**
     * Ordered with the most recently shown item at index 0; showItem drops older entries with the
     * same message id, so each id appears at most once.
     */
    public final List<ChannelChatItem> items;
    public final boolean showProfileImages;
    /**
     * Keyed by message id and filled by showItem and refreshItem. Nothing here removes entries, so
     * every item shown since construction stays available to the event handlers.
     */
    public final LongSparseArray<ChannelChatItem> itemCache = new LongSparseArray<>();

    public LinearLayout container;
    /**
     * The bubble created by the last showItem call; null until the first call with a non-null
     * container.
     */
    public ChannelMessageView currentView;
    /**
     * Passed to the binder on every bind; the capacity argument is 15.
     */
    public final ViewCache viewPool = new ViewCache(15);
    public ChatMessageListener2 listener;

    public ChannelChatViewManager(Context context, ChannelInfoModel channelInfo, ChatMessageListener2 listener) {
        this.context = context;
        this.channelInfo = channelInfo;
        this.listener = listener;
        items = new ArrayList<>();
        // Read once at construction and unboxed from the policy value, so later policy changes do
        // not affect an existing manager.
        showProfileImages = (Boolean) PolicyManager.getInstance().getValue(
                PreferenceKey.SHOW_PROFILE_IMAGES_FOR_CHATROOM
        );
    }

    /**
     * Views implementing FileTransferCallback or ChannelEventListener are registered here and
     * unregistered in clearContainer; the two must stay paired.
     */
    public final void addViewToContainer(View view) {
        // Requires container to be set; the only caller here is bindItemView, which runs after
        // showItem has stored the container.
        container.addView(view);
        // The two checks are independent, so a view implementing both interfaces is registered as
        // a download listener and as an upload listener.
        if (view instanceof FileTransferCallback) {
            SubscriptionRegistry.registerDownloadListener((FileTransferCallback) view);
        }
        if (view instanceof ChannelEventListener) {
            SubscriptionRegistry.registerUploadListener((ChannelEventListener) view);
        }
    }

    public void showItem(LinearLayout container, ChannelChatItem item) {
        // With no container nothing happens, and the item is not cached either, so later events
        // for it are ignored.
        if (container == null) {
            return;
        }

        // The first call unregisters and empties the previous container. The second call does the
        // same for the new container, so any children already in it lose their registrations
        // before the new bubble is added. When both containers are the same, the second call finds
        // the container empty.
        clearContainer();
        this.container = container;
        clearContainer();

        itemCache.put(item.getMessageId(), item);
        // Each call moves the item to the front of items, which goes to the binder along with the cache.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (Long.valueOf(items.get(i).getMessageId()).equals(item.getMessageId())) {
                // Iterating backwards keeps the remaining indices valid while removing. For
                // example, items [5, 7, 5] shown with id 5 become [7] and then [5, 7].
                items.remove(i);
            }
        }
        items.add(0, item);
        ChannelChatItem.ChatItemType itemType = item.getItemType();

        // Every case builds a new view, and views are never reused between calls.
        switch (itemType) {
            case CHAT_TYPE_TEXT:
                currentView = new TextChannelMessageView(context);
                break;
            case CHAT_TYPE_RTF:
                currentView = new RtfChannelMessageView(context);
                break;
            case CHAT_TYPE_POLL:
                currentView = new PollChannelMessageView(context);
                break;
            case CHAT_TYPE_SYSTEM_TEXT:
                currentView = new SystemChannelMessageView(context);
                break;
            case CHAT_TYPE_RICH_APP:
                currentView = new RichAppChannelMessageView(context);
                break;
            case CHAT_TYPE_ADAPTIVE_CARD:
                currentView = new AdaptiveCardChannelMessageView(context);
                break;
            case CHAT_TYPE_FILE:
                currentView = new FileChannelMessageView(context);
                break;
            case CHAT_TYPE_MULTI:
                currentView = new MultiChannelMessageView(context);
                break;
            case CHAT_TYPE_STICON:
                currentView = new SticonChannelMessageView(context);
                break;
            case CHAT_TYPE_IMAGE:
                currentView = new ImageChannelMessageView(context);
                break;
            case CHAT_TYPE_DELETED_FILE:
                currentView = new DeletedFileChannelMessageView(context);
                break;
            case CHAT_TYPE_DELETED_PARENT:
                currentView = new DeletedChannelMessageView(context);
                break;
            // Start and end items share one view class, which is given the type to tell them
            // apart.
            case CHAT_TYPE_WC_START:
            case CHAT_TYPE_WC_END:
                currentView = new ConfChannelMessageView(context, itemType);
                break;
            case CHAT_TYPE_PAD:
                currentView = new PadBubbleView(context);
                break;
        }
        // The listener is attached before binding, so the bound view already has its click target.
        currentView.setChannelChatItemClickListener(this.listener);
        bindItemView(item, currentView);
    }

    /**
     * Binds the view passed in, but adds this.currentView to the container; from showItem the two
     * are the same object.
     */
    public final void bindItemView(ChannelChatItem item, View currentView) {
        // A null last message id is passed on as 0.
        MessageViewBinder.getInstance().bindMessageFull(
                0,
                itemCache,
                items,
                currentView,
                item,
                channelInfo.getChannelTypeCode(),
                channelInfo.getChannelActiveMemberCount(),
                showProfileImages,
                channelInfo.getChannelLastMessageId() == null ? 0 : channelInfo.getChannelLastMessageId(),
                channelInfo.getServerChannelId(),
                channelInfo, false, viewPool, false
        );
        // a view bound again in place is in the container already
        if (this.currentView.getParent() == null) {
            addViewToContainer(this.currentView);
        }
    }

    /**
     * A null item is ignored. The item is redrawn in the current container, and nothing is drawn
     * if no container has been set yet.
     */
    public void refreshItem(ChannelChatItem item) {
        if (item == null) {
            return;
        }
        itemCache.put(item.getMessageId(), item);
        showItem(container, item);
    }

    /**
     * No-op before any container is set. Each child is unregistered from both registries before
     * removeAllViews, which keeps the pairing with addViewToContainer.
     */
    public void clearContainer() {
        if (container == null) {
            return;
        }

        int childCount = container.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childView = container.getChildAt(i);
            if (childView instanceof FileTransferCallback) {
                SubscriptionRegistry.unregisterDownloadListener((FileTransferCallback) childView);
            }
            if (childView instanceof ChannelEventListener) {
                SubscriptionRegistry.unregisterUploadListener((ChannelEventListener) childView);
            }
        }

        container.removeAllViews();
    }

    /**
     * Unlike the other handlers, there is no check on the id range; unknown ids are simply not
     * found in the cache. The text becomes the localized recall notice.
     */
    public void onMessageRecalled(long messageId) {
        ChannelChatItem recalledItem = itemCache.get(messageId);
        if (recalledItem == null) {
            return;
        }
        recalledItem.setMsgType(MessageType.RECALL);
        recalledItem.setMessageText(context.getString(R.string.this_message_was_recalled));
        refreshItem(recalledItem);
    }

    /**
     * Does nothing before the first bubble exists.
     */
    public void setCurrentViewSelected(boolean b) {
        if (currentView != null) {
            currentView.setSelected(b);
        }
    }

    /**
     * A positive parent id means the file is a child of a multi-item message, and only that child
     * is marked. For example, (42, 10) marks child 42 inside item 10, while (42, 0) marks item 42
     * itself.
     */
    public void onFileDeleted(long fileMessageId, long parentMessageId) {
        // Ids below 1 are ignored.
        if (fileMessageId < 1) {
            return;
        }

        if (parentMessageId > 0) {
            ChannelChatItem item = itemCache.get(parentMessageId);
            if (item != null) {
                item.getMultiChildItemByMessageId(fileMessageId).setMsgType(MessageType.DELETED_FILE);
                refreshItem(item);
            }
        } else {
            ChannelChatItem item = itemCache.get(fileMessageId);
            if (item != null) {
                item.setMsgType(MessageType.DELETED_FILE);
                refreshItem(item);
            }
        }
    }

    /**
     * Both branches end as DELETED_PARENT; an item with replies is also unpinned. Text is cleared
     * and the recall status becomes RECALL_DELETED.
     */
    public void onParentDeleted(long messageId) {
        if (messageId < 1) {
            return;
        }
        ChannelChatItem item = itemCache.get(messageId);
        if (item == null) {
            return;
        }
        if (item.getChatReplyListCount() > 0) {
            item.setPinnedMessage(false);
            item.setMsgType(MessageType.DELETED_PARENT);
        } else {
            item.setMsgType(MessageType.DELETED_PARENT);
        }
        item.setMessageText("");
        item.setMsgRecallStatus(RecallState.RECALL_DELETED);
        refreshItem(item);
    }

    /**
     * Stores the raw result JSON as the message text along with the new type. Redrawing through
     * showItem has the same effect as refreshItem, because the item is already cached.
     */
    public void updateMessageType(long serverMessageId, String rawResultJSon, MessageType messageType) {
        if (serverMessageId < 1) {
            return;
        }
        ChannelChatItem item = itemCache.get(serverMessageId);
        if (item != null) {
            item.setMessageText(rawResultJSon);
            item.setMsgType(messageType);
            showItem(container, item);
        }
    }

    /**
     * Pins the item and looks up the pinner's display name in the contacts provider by user id, on
     * the calling thread. If no row is found, the previous name is kept. Any exception during the
     * query sets the fallback text. try-with-resources closes the cursor and skips a null one.
     */
    public void onMessagePinned(long messageId, long pinnedById) {
        if (messageId < 1) {
            return;
        }
        ChannelChatItem item = itemCache.get(messageId);
        if (item != null) {
            item.setPinnedMessage(true);
            item.setPinnedById(pinnedById);
            String[] projection = new String[] {
                    UserProfileField2.LOCAL_NAME.getValue(),
                    UserProfileField2.GLOBAL_NAME.getValue()
            };
            String selection = UserProfileField2.ID + "=?";
            String[] selectionArgs = new String[] { pinnedById + "" };

            try (Cursor cursor = CommonApplication.getAppContext().getContentResolver()
                    .query(ContactUriProvider.getContentUri(), projection, selection, selectionArgs, null)) {

                if (cursor != null && cursor.moveToFirst()) {
                    // Columns 0 and 1 follow the projection order, local name then global name.
                    String localName = cursor.getString(0);
                    String globalName = cursor.getString(1);
                    item.setPinnedByName(ContactNameFormatter.formatLocalName(localName, globalName));
                }
            } catch (Exception e) {
                item.setPinnedByName("Not available");
            }
            refreshItem(item);
        }
    }

    /**
     * Stores the new read count and redraws.
     */
    public void onReadCountChanged(long messageId, int count) {
        if (messageId < 1) {
            return;
        }
        ChannelChatItem item = itemCache.get(messageId);
        if (item != null) {
            item.setReadCount(count);
            showItem(container, item);
        }
    }

    /**
     * Clears both the pinned flag and the pinner id, using 0 for none.
     */
    public void onMessageUnpinned(long messageId) {
        if (messageId < 1) {
            return;
        }
        ChannelChatItem item = itemCache.get(messageId);
        if (item != null) {
            item.setPinnedMessage(false);
            item.setPinnedById(0);
            refreshItem(item);
        }
    }

    /**
     * An item with replies becomes DELETED_PARENT and is unpinned; any other item becomes RECALL.
     * The text is cleared here rather than set to the recall notice that onMessageRecalled uses.
     */
    public void onRecallSuccess(long messageId) {
        if (messageId < 1) {
            return;
        }
        ChannelChatItem item = itemCache.get(messageId);
        if (item == null) {
            return;
        }
        if (item.getChatReplyListCount() > 0) {
            item.setPinnedMessage(false);
            item.setMsgType(MessageType.DELETED_PARENT);
        } else {
            item.setMsgType(MessageType.RECALL);
        }
        item.setMessageText("");
        item.setMsgRecallStatus(RecallState.RECALL_SUCCESS);
        refreshItem(item);
    }

    /**
     * The emotion argument is stored as the item's quick reaction JSON before redrawing.
     */
    public void onQuickReactionChanged(String emotion, long messageId) {
        if (messageId < 1) {
            return;
        }
        ChannelChatItem item = itemCache.get(messageId);
        if (item != null) {
            item.setQuickReactionJson(emotion);
            showItem(container, item);
        }
    }

    @Override
    public void updateFontSize() {
        // Does nothing when no bubble exists or the bubble does not implement FontSizeTarget.
        if (currentView instanceof FontSizeTarget) {
            ((FontSizeTarget) currentView).updateFontSize();
        }
    }

}
