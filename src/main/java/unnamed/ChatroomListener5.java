/*
 * Callback contract for a chatroom's participant list: it reports added, updated and removed
 * contacts, position, participant and unread counts, the loaded chatroom, chosen group actions,
 * read messages and errors, and isActive returns a flag from the listener.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;

import java.util.ArrayList;

public interface ChatroomListener5 {
    void onError(String message);
    boolean isActive();
    void onItemsAdded(ArrayList<ContactItem2> items);
    void onListUpdated(ArrayList<ContactItem2> items);
    void onPositionChanged(int position);
    void onItemsRemoved(ArrayList<ContactItem2> items);
    void onCountChanged(int participantCount);
    void onChatroomLoaded(ChatroomEntity chatroom);
    void onActionSelected(GroupAction action, int id, String groupName);
    void onMessageRead(long messageId);

    void onUnreadChanged(int unreadCount);
}
