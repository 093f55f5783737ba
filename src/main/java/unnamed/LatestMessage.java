package unnamed;

/**
 * The two values a push or an activation hands to the messaging module's auto-allow request: the
 * chatroom (or time) the push names and the message it carries.
 */
public class LatestMessage {

    public final long clientChatroomId;
    public final long lastMessageId;

    public LatestMessage(long clientChatroomId, long lastMessageId) {
        this.clientChatroomId = clientChatroomId;
        this.lastMessageId = lastMessageId;
    }

    @Override
    public String toString() {
        return "LatestMessage(" + clientChatroomId + ", " + lastMessageId + ")";
    }
}
