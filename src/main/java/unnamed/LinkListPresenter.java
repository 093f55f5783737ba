/*
 * Keeps a view's list of link items in step with message database events. Deletions and recalls
 * remove the item of the first target message. Updates rewrite or remove a matching item, or add
 * links when no item matches. Inserts extract links from text messages and put them at the top.
 * The presenter edits the list returned by getItems directly and then asks the view to refresh;
 * with no view attached, list lookup and item creation return null.
 */
package unnamed;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.main.channel.info.sharedcontents.model.LinkItem;

import java.util.ArrayList;
import java.util.List;

public class LinkListPresenter {

    public LinkListView listener;

    public LinkListPresenter(LinkListView linkListView) {
        listener = linkListView;
    }


    /**
     * Contract for the view; its list is shared and changed in place by this presenter.
     */
    public interface LinkListView {
        ArrayList<LinkItem> getItems();
        void setEmpty(boolean isEmpty);
        LinkItem createItem(Long linkId, String url, Long parentId, long sendTime, boolean isRead, long receiveTime);
        void onItemRemoved(long linkId);
        void refresh();
    }

    @MethodMarker
    public void onMessageChanged(MessageEvents.MessageEvent event) {
        // The events come on the poster's (worker) thread: the views change on the main thread.
        RunOnUiThread.runOnUiThread(() -> applyMessageChange(event));
    }

    /**
     * Event types not listed here are ignored.
     */
    private void applyMessageChange(MessageEvents.MessageEvent event) {
        switch (event.getType()) {
            case DELETE_DB:
            case DELETE_DB_LOCAL:
                onMessagesDeleted(event);
                break;

            case UPDATE_DB:
                onMessagesUpdated(event);
                break;

            case INSERT_DB:
                onMessagesInserted(event);
                break;


            case MESSAGE_RECALLED:
            case DELETED_PARENT:
                onMessageRecalled(event);
                break;
        }
    }

    /**
     * Only the first target is used; an exception inside is printed and swallowed.
     */
    public final void onMessagesDeleted(MessageEvents.MessageEvent event) {
        try {
            List<MessageInfo2> messageList = event.getTargets();

            if (messageList.size() > 0) {
                if (listener != null) {
                    listener.onItemRemoved(messageList.get(0).messageId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void onMessagesUpdated(MessageEvents.MessageEvent event) {
        /*
        텍스트 메시지가 업데이트 되면 일단 리스트에 있으면, 리스트의 내용을 업데이트 해 줘야 한다.
        지워야 할 수도 있고
        추가해야 할 수도 있고.
         */
        List<MessageInfo2> messageList = event.getTargets();

        // The first target's message id is matched against each link id, and only the first match
        // is changed. Its text is normalized, markdown is stripped and links are extracted. If
        // links remain, the first becomes the title, the description is cleared and the item is
        // marked unread; otherwise the item is removed. With no match, the message is handled like
        // an insert.
        if (messageList.size() > 0) {
            // 아이템을 찾았는지 안 찾았는지.
            boolean foundItem = false;

            for (LinkItem linkItem : getLinkItems()) {
                if (linkItem.getLinkId() == messageList.get(0).messageId) {
                    // 찾았다.
                    foundItem = true;
                    String desc = MarkdownFormatter.stripMarkdown(StringUtils.normalize(messageList.get(0).getContent().getTextMessage()));

                    ArrayList<String> linkList = ChatTextUtils.extractMatches(desc);
                    if (linkList != null && linkList.size() > 0) {
                        linkItem.setRead(false);
                        linkItem.setDescription("");
                        linkItem.setTitle(linkList.get(0));
                        notifyDataChanged();
                    } else {
                        removeLinksOfChannel(messageList.get(0).messageId);
                    }
                    break;
                }
            }

            if (!foundItem) {
                addLinksFromMessage(messageList.get(0).getMessageId(), messageList.get(0).getContent(),
                        messageList.get(0).getContent().getMessageKey(),
                        messageList.get(0).getContent().getParentMessageId(),
                        messageList.get(0).getContent().getReceiveTime());
            }
        }
    }


    public final void setEmptyState(boolean isEmpty) {
        if (listener != null) {
            listener.setEmpty(isEmpty);
        }
    }

    public final void removeLinksOfChannel(long messageId) {
        if (listener != null) {
            listener.onItemRemoved(messageId);
        }
    }


    /**
     * Every target is processed, passing the same three content fields, in the same order, as the
     * update path.
     */
    public final void onMessagesInserted(MessageEvents.MessageEvent event) {
        for (MessageInfo2 item : event.getTargets()) {
            long msgKey = item.getMessageId();
            long channelId = item.getContent().getMessageKey();
            long messageKey = item.getContent().getParentMessageId();
            long senderId = item.getContent().getReceiveTime();
            addLinksFromMessage(msgKey, item.getContent(), channelId, messageKey, senderId);
        }
    }

    /**
     * Only the first target is removed; an empty target list ends in the catch.
     */
    public final void onMessageRecalled(MessageEvents.MessageEvent event) {
        try {
            List<MessageInfo2> messageList = event.getTargets();

            removeLinksOfChannel(messageList.get(0).messageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only TEXT records are read. Each link is inserted at index 0, so extracted links a then b
     * put b above a at the top. The empty state is then set from the list size before a refresh.
     */
    public final void addLinksFromMessage(long msgKey, MessageRecord2 record, long channelId, long messageKey, long senderId) {
        if (record != null && record.getType().equals(MessageType.TEXT)) {
            try {
                ArrayList<String> linkList = ChatTextUtils.extractMatches(record.getTextMessage());

                for (int i = 0; i < linkList.size(); i++) {
                    getLinkItems().add(0, createLinkItem(msgKey, linkList.get(i), channelId, messageKey, false, senderId));
                }

                if (getLinkItems().size() > 0) {
                    setEmptyState(false);
                } else {
                    setEmptyState(true);
                }

                notifyDataChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void notifyDataChanged() {
        if (listener != null) {
            listener.refresh();
        }
    }

    public final LinkItem createLinkItem(long msgKey, String linkUrl, long channelId, long messageKey, boolean isRead, long senderId) {
        LinkItem linkItem = null;
        if (listener != null) {
            linkItem = listener.createItem(msgKey, linkUrl, channelId, messageKey, isRead, senderId);
        }

        return linkItem;
    }

    public final ArrayList<LinkItem> getLinkItems() {
        if (listener != null) {
            return listener.getItems();
        }
        return null;
    }
}
