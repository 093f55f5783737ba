/*
 * Immutable value holding the fields of one message for a save request. All eight fields are set
 * once in the constructor and are read only through getters, with no setters or derived values.
 */
package unnamed;

/**
 * A message being saved as important: what the save request sends about it (id, protocol message
 * type, send time, content and the sender's id, names and profile image).
 */
public class ImportantMessageData {

    private final long messageId;
    private final int msgType;
    private final long sentTime;
    private final String content;
    private final long senderId;
    private final String senderLocalName;
    private final String senderGlobalName;
    private final String senderProfileUrl;

    /**
     * Arguments are stored exactly as given, without null checks or copying, so any of the string
     * fields may be null.
     */
    public ImportantMessageData(long messageId, int msgType, long sentTime, String content, long senderId,
                                String senderLocalName, String senderGlobalName, String senderProfileUrl) {
        this.messageId = messageId;
        this.msgType = msgType;
        this.sentTime = sentTime;
        this.content = content;
        this.senderId = senderId;
        this.senderLocalName = senderLocalName;
        this.senderGlobalName = senderGlobalName;
        this.senderProfileUrl = senderProfileUrl;
    }

    public long getMessageId() {
        return messageId;
    }

    public int getMsgType() {
        return msgType;
    }

    public long getSentTime() {
        return sentTime;
    }

    public String getContent() {
        return content;
    }

    public long getSenderId() {
        return senderId;
    }

    public String getSenderLocalName() {
        return senderLocalName;
    }

    public String getSenderGlobalName() {
        return senderGlobalName;
    }

    public String getSenderProfileUrl() {
        return senderProfileUrl;
    }
}
