/*
 * Holds one expandable feed section whose only child is a single MyFeedMessagesRecyclerModel
 * wrapping the message list. setMessages resets the sent and reply flags on the messages, marks
 * the first as sent and the last as reply, then replaces the child, and getMessages reads the list
 * back through that child.
 */
package unnamed;

import com.lansabex.teams.main.workspace.model.MyFeedMessagesRecyclerModel;
import com.lansabex.teams.main.workspace.model.WorkspaceMyFeedMessagesModel;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyFeedMessagesExpandableGroup implements ExpandableItem3 {

    /**
     * True when either flag is set; clearMarkFlagsForAll uses it to pick the messages to reset.
     */
    public static boolean isMarkedOrStarred(WorkspaceMyFeedMessagesModel item) {
        return item.isSent() || item.isReply();
    }

    public static void clearMarkFlags(WorkspaceMyFeedMessagesModel item) {
        item.setSent(false);
        item.setReply(false);
    }

    public String groupName;
    public int groupIndex = 0;
    public boolean expanded = false;
    public final List<MyFeedMessagesRecyclerModel> childItems = new ArrayList<>();

    public MyFeedMessagesExpandableGroup(final String groupName, final int groupIndex, final boolean expanded) {
        this.groupName = groupName;
        this.groupIndex = groupIndex;
        this.expanded = expanded;
    }

    @Override
    public boolean alwaysKeepCollapsed() {
        return FeatureFlags2.isEnabled(this);
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    @Override
    public int getViewType() {
        return 101;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public int getGroupIndex() {
        return this.groupIndex;
    }

    /**
     * Returns an empty list when setMessages has never run; otherwise it returns whatever the
     * single child returns.
     */
    public List<WorkspaceMyFeedMessagesModel> getMessages() {
        if (childItems.isEmpty()) {
            return Collections.emptyList();
        }
        return childItems.get(0).getMessages();
    }

    public String getGroupName() {
        return this.groupName;
    }

    @Override
    public List<?> getChildItemList() {
        return this.childItems;
    }

    /**
     * Changes the caller's message objects in place.
     */
    public void clearMarkFlagsForAll(List<WorkspaceMyFeedMessagesModel> messages) {
        messages.stream().filter(MyFeedMessagesExpandableGroup::isMarkedOrStarred).forEach(MyFeedMessagesExpandableGroup::clearMarkFlags);
    }

    public void setExpanded(final boolean expanded) {
        this.expanded = expanded;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    /**
     * Example: with three messages the first ends up sent, the last reply and the middle one
     * cleared, while a single message gets both flags. A null or empty list is wrapped unchanged,
     * and the previous child is always replaced.
     */
    public void setMessages(final List<WorkspaceMyFeedMessagesModel> messages) {
        if (null != messages && messages.size() > 0) {
            clearMarkFlagsForAll(messages);
            WorkspaceMyFeedMessagesModel firstMessage = messages.get(0);
            firstMessage.setSent(true);
            WorkspaceMyFeedMessagesModel lastMessage = messages.get(messages.size() - 1);
            lastMessage.setReply(true);

            if (messages.size() == 1) {
                messages.get(0).setSent(true);
                messages.get(0).setReply(true);
            }
        }

        MyFeedMessagesRecyclerModel item = new MyFeedMessagesRecyclerModel();
        item.setMessages(messages);
        this.childItems.clear();
        this.childItems.add(item);
    }
}
