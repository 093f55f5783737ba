/*
 * Plain mutable record of one chat message: ids for the message, sender and room, a type code,
 * sent, read and update times, and the text.
 */
package unnamed;

public class ChatMessageData2 {

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getReadTime() {
        return readTime;
    }

    public int getMessageType() {
        return messageType;
    }

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public void clearReserved(long now) {

    }

    /**
     * Fields are public and hold 0 or null until set; the accessors store and return values as
     * given, with no validation or defaults.
     */
    public long id;
    public long senderId;
    public long roomId;
    /**
     * A plain int code; nothing here limits its range.
     */
    public int messageType;
    public long sentTime;
    public long readTime;
    public long updateTime;
    public String text;
}
