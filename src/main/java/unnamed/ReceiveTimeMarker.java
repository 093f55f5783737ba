package unnamed;

/**
 * The receive time and id of a message, compared with a chatroom's last message to decide
 * whether that message becomes the new last one.
 */
public class ReceiveTimeMarker {
    public final long receiveTime;
    public final long messageId;

    public ReceiveTimeMarker(long receiveTime, long messageId) {
        this.receiveTime = receiveTime;
        this.messageId = messageId;
    }
}
