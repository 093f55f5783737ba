/*
 * Sender contract for message text with a message type and a chat media type.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;

public interface MessageSender2 {
    void sendMessage(CharSequence message, MessageType messageType, ChatMessageType mediaType);
}
