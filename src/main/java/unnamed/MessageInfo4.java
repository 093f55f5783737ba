package unnamed;

/**
 * A reserved (scheduled) message as the bubble menu hands it on to modify, resend or cancel it:
 * its id, its reservation sequence, the shown content and, for a translated text, the original.
 */
public class MessageInfo4 {
    public final long messageId;
    public final long reservedTime;
    public final String content;
    public final String plainContent;

    public MessageInfo4(long messageId, long reservedTime, String content, String plainContent) {
        this.messageId = messageId;
        this.reservedTime = reservedTime;
        this.content = content;
        this.plainContent = plainContent;
    }
}
