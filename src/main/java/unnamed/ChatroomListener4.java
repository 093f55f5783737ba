/*
 * Callback contract through which chatroom events reach a listener: bubble actions by item and
 * index, incoming message maps per room, unread counts, member changes, and saved messages with
 * all their fields.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;

import java.util.Map;

public interface ChatroomListener4 {
    void onBubbleAction(BubbleItem item, int index);

    void onMessagesReceived(Map<String, String> map, long roomId);

    void onUnreadCountChanged(long roomId, long count);

    void onMemberChanged(long roomId, String memberId, long type);

    void onMessageSaved(long messageId, long userId, long isSelf, boolean isPinned, MessageType type, String content, long timestamp);
}
