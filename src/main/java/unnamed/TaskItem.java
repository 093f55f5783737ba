/*
 * Holds the fields of one message-like list entry as a serializable bean, through public fields
 * and matching getters and setters. getViewType chooses between two view type codes from the
 * outgoing flag. Fields without initializers start as null, or as 0 or false for primitives. note
 * and memo start as empty strings, and read starts false.
 */
package unnamed;

import java.io.Serializable;

public class TaskItem implements ViewTypeProvider, Serializable {
    /**
     * All fields are public, so direct writes and the setters change the same state; every field
     * type is serializable.
     */
    public String name;
    public String title;
    public String messageId;
    public String createdAt;
    public String nickname;
    public String receiver;
    public String sender;
    public String roomName;
    public boolean outgoing;
    public boolean read = false;
    public String imageUrl;
    public String fileSize;
    public String filePath;
    public String thumbnailUrl;

    /**
     * Non-null by default, so getNote and getMemo return a string until someone sets them to null.
     */
    public String note = "";
    public String memo = "";
    /**
     * Defaults to 0 until setCount is called.
     */
    public int    count;
    public String subject;
    public String description;
    public String author;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getNickname() {
        return nickname;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getSender() {
        return sender;
    }

    public String getRoomName() {
        return roomName;
    }

    @Override
    public int getViewType() {
        // Example: after setOutgoing(true) this returns 1001; a new item, or one with outgoing
        // false, returns 1101.
        return outgoing ? 1001 : 1101;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getNote() {
        return note;
    }

    public String getMemo() {
        return memo;
    }

    public int getCount() {
        return count;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getAuthor() {
        return author;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Changing this flag changes the value getViewType returns for the item.
     */
    public void setOutgoing(boolean outgoing) {
        this.outgoing = outgoing;
    }

    /**
     * Overrides the false default; isRead reports the latest value.
     */
    public void setRead(boolean read) {
        this.read = read;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setPinned(boolean b) {
    }
}
