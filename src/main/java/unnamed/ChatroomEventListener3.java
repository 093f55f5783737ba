/*
 * Callbacks for a chatroom being removed or cleared and for members being added or changed in a
 * room.
 */
package unnamed;

import java.util.List;

public interface ChatroomEventListener3 {
    void onChatroomRemoved(long chatroomId);
    void onChatroomCleared();
    void onMemberAdded(long addedUserId, String userName);
    void onMembersChanged(long clientChatroomId, String changerDisplayName, List<Integer> types);
}
