/*
 * Callback for sending chat text with its message type, chat intent, the bubble index being
 * replied to, and a recipient user id list.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;

public interface MessageActionListener {
    void sendMessage(CharSequence text, MessageType type, ChatMessageType intent, int replyingBubbleIndexId, String recipientUserIdList);
}
