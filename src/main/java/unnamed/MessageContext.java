package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;

/**
 * All fields are final and set once in the constructor. The field named mediaType holds the
 * ChatMessageType argument.
 */
public class MessageContext {
    public final ChatMessageType mediaType;
    public final String roomId;
    public final String userId;
    public final MessageType messageType;

    public MessageContext(MessageType type, String roomId, String userId, ChatMessageType mediaType) {
        this.messageType = type;
        this.roomId = roomId;
        this.userId = userId;
        this.mediaType = mediaType;
    }
}
