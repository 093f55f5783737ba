/*
 * An immutable holder for the inputs a message is built from: its MessageType, text, a media file
 * path and the chat media type.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;

/**
 * All fields are final and set once in the constructor.
 */
public class MessageContext {
    public final ChatMessageType mediaType;
    public final String text;
    public final String mediaPath;
    public final MessageType messageType;

    /**
     * No argument is checked, so a null text or path is stored as given.
     */
    public MessageContext(MessageType type, String text, String mediaPath, ChatMessageType mediaType) {
        this.messageType = type;
        this.text = text;
        this.mediaPath = mediaPath;
        this.mediaType = mediaType;
    }
}
