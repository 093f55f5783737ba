/*
 * Models a message, identified by its id, that holds a mutable list of child items, with helpers
 * to read the newest of them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class UnreadChatItem {

    public final long messageId;

    public final ArrayList<UnreadChatItem> recentChildren = new ArrayList<>();

    public UnreadChatItem(long messageId) {
        this.messageId = messageId;
    }

    public long getMessageId() {
        return messageId;
    }

    /**
     * Returns a view of the last numberCount children, not a copy. With 5 children and a count of
     * 3, it covers indices 2 to 4, and a count above the size yields the whole list.
     */
    public List<UnreadChatItem> getLastChildren(int numberCount) {
        return recentChildren.subList(Math.max(0, recentChildren.size() - numberCount), recentChildren.size());
    }

    public ArrayList<UnreadChatItem> getChildren() {
        return recentChildren;
    }

    public int getChildCount() {
        return recentChildren.size();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UnreadChatItem)) {
            return false;
        }
        UnreadChatItem unreadChatItem = (UnreadChatItem) obj;
        // Identity rests on messageId alone and children are ignored, which matches hashCode.
        return messageId == unreadChatItem.messageId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(messageId);
    }

    @Override
    public String toString() {
        return "UnreadChatItem{" +
                "mMessageId=" + messageId +
                '}';
    }
}
