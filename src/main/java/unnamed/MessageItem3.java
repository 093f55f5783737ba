/*
 * Holds one to-do row as plain mutable state. Its fields are public and also reached through get
 * and set pairs, so a direct write and a setter change the same value. Sizes and dates are kept as
 * strings, copied as given, with no parsing here. outgoing and pinned can only be set through
 * methods, since neither has a getter; code that reads them must use the public fields.
 */
package unnamed;

/**
 * One task row of the to-do list (a child of ExpandableGroupItem): the task's fields as TodoListPresenter
 * copies them from a MediaItem, plus the row's selection (read), pinned and outgoing state.
 */
public class MessageItem3 {

    /**
     * Each string field stays null until it is copied in.
     */
    public String sender;
    public String receiver;
    public String imageUrl;
    public String thumbnailUrl;
    public String filePath;
    public String fileSize;
    public String messageId;
    public String roomName;
    public String description;
    public String subject;
    public String nickname;
    public String createdAt;
    public String author;
    public String title;
    public String name;
    /**
     * An int that defaults to 0 when the source sets nothing.
     */
    public int count;
    public String memo;
    public String note;
    /**
     * Starts false, so a new row is unselected, incoming and unpinned until the presenter sets it
     * otherwise.
     */
    public boolean read;
    public boolean outgoing;
    public boolean pinned;

    public String getSender() { return sender; }
    public void setSender(String sender) { this.sender = sender; }

    public String getReceiver() { return receiver; }
    public void setReceiver(String receiver) { this.receiver = receiver; }

    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }

    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }

    public String getFileSize() { return fileSize; }
    public void setFileSize(String fileSize) { this.fileSize = fileSize; }

    public String getMessageId() { return messageId; }
    public void setMessageId(String messageId) { this.messageId = messageId; }

    public String getRoomName() { return roomName; }
    public void setRoomName(String roomName) { this.roomName = roomName; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }

    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }

    public String getCreatedAt() { return createdAt; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }

    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }

    public String getMemo() { return memo; }
    public void setMemo(String memo) { this.memo = memo; }

    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }

    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }

    /**
     * Has no matching getter, so the value is read through the public field.
     */
    public void setOutgoing(boolean outgoing) { this.outgoing = outgoing; }

    /**
     * Like setOutgoing, this has no getter; readers use the public pinned field.
     */
    public void setPinned(boolean pinned) { this.pinned = pinned; }
}
