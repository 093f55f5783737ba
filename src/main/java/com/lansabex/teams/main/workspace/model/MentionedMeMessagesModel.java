/*
 * Holds one message row for a mentions list as a mutable record that can be passed through Android
 * Parcels. Most setters return the same instance, so values can be chained while building a row.
 * Identity rests on messageId alone: equals and hashCode read nothing else, so two rows with the
 * same id are interchangeable in sets and list diffs. getViewType derives a row layout code from
 * the highlighted and starred flags. writeToParcel and the Parcel constructor must list fields in
 * exactly the same order, since a Parcel carries no field names.
 */
package com.lansabex.teams.main.workspace.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.teams.core.module.messaging.MessageType;

import java.util.Objects;

import unnamed.ViewTypeProvider2;

public class MentionedMeMessagesModel implements ViewTypeProvider2, Parcelable {
    /**
     * Boxed, so it is null after the no-argument constructor; equals calls messageId.equals and
     * writeToParcel unboxes it, so set it before either is used.
     */
    public Long messageId;
    public long updatedAt;
    /**
     * Boxed and allowed to be null; it is parceled with writeValue, so a null value survives the
     * round trip.
     */
    public Long readTime;
    public String senderId;
    public String senderName;
    public long createdTime;
    public long lastSeenTime;
    public long readAt;
    public String body;
    public String quoteText;
    public String subject;
    public String title;
    public String attachmentUrl;
    public String roomName;
    public MessageType messageType;
    public long sortOrder;
    public int unreadCount;

    /**
     * Together with starred, this picks the row's view type in getViewType.
     */
    public boolean highlighted = false;
    public boolean isEdited = false;
    public boolean starred = false;
    public boolean recalled;
    public boolean archived = false;
    public String preview;

    public MentionedMeMessagesModel() {}

    public MentionedMeMessagesModel(Long messageId) {
        this.messageId = messageId;
    }

    public MentionedMeMessagesModel setSenderName(String senderName) {
        this.senderName = senderName;
        return this;
    }

    /**
     * Takes a primitive, so the stored id is autoboxed and is never null along this path.
     */
    public MentionedMeMessagesModel setMessageId(long messageId) {
        this.messageId = messageId;
        return this;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public MentionedMeMessagesModel setMessageType(MessageType messageType) {
        this.messageType = messageType;
        return this;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setReadTime(Long readTime) {
        this.readTime = readTime;
    }

    public MentionedMeMessagesModel setReadAt(long readAt) {
        this.readAt = readAt;
        return this;
    }

    public MentionedMeMessagesModel setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
        return this;
    }

    public MentionedMeMessagesModel setBody(String body) {
        this.body = body;
        return this;
    }

    public MentionedMeMessagesModel setSenderId(String senderId) {
        this.senderId = senderId;
        return this;
    }

    public MentionedMeMessagesModel setTitle(String title) {
        this.title = title;
        return this;
    }

    public MentionedMeMessagesModel setLastSeenTime(long lastSeenTime) {
        this.lastSeenTime = lastSeenTime;
        return this;
    }

    public MentionedMeMessagesModel setQuoteText(String quoteText) {
        this.quoteText = quoteText;
        return this;
    }

    public String getSubject() {
        return subject;
    }

    public long getSortOrder() {
        return sortOrder;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getPreview() {
        return preview;
    }

    /**
     * Parcelable requires this public static field named CREATOR; the recycler model passes it to
     * createTypedArrayList to rebuild each row.
     */
    public static final Creator<MentionedMeMessagesModel> CREATOR = new Creator<MentionedMeMessagesModel>() {
        @Override
        public MentionedMeMessagesModel createFromParcel(Parcel in) {
            return new MentionedMeMessagesModel(in);
        }

        @Override
        public MentionedMeMessagesModel[] newArray(int size) {
            return new MentionedMeMessagesModel[size];
        }
    };

    public String getSenderName() {
        return senderName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also rejects null, and a subclass instance can compare equal to a base
        // instance with the same id.
        if (!(o instanceof MentionedMeMessagesModel)) return false;
        MentionedMeMessagesModel data = (MentionedMeMessagesModel) o;
        // Only ids are compared: a row with id 7 and body "a" equals a row with id 7 and body "b",
        // so changed content does not make it a different row.
        return this.messageId.equals(data.messageId);
    }

    public Long getMessageId() {
        return messageId;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    @Override
    public int getViewType() {
        // Four codes from two flags: highlighted and starred gives 109, only highlighted gives
        // 106, only starred gives 108, and neither gives 107. The combined case is tested first so
        // it is not caught by a single-flag branch.
        if (highlighted && starred) {
            return 109;
        } else if (highlighted) {
            return 106;

        } else if(starred) {
            return 108;
        } else {
            return 107;
        }
    }

    public Long getReadTime() {
        return readTime;
    }

    @Override
    public int hashCode() {
        // java.util.Objects is available on Android only from API 19, hence the check.
        // Objects.hash wraps the id in a one-element array, giving 31 plus the Long hash, so id 5
        // hashes to 36 here and to 5 on the fallback; each path depends only on messageId, which
        // keeps it consistent with equals.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.hash(messageId);
        }
        return messageId.hashCode();
    }

    public long getReadAt() {
        return readAt;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getBody() {
        return body;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getTitle() {
        return title;
    }

    public long getLastSeenTime() {
        return lastSeenTime;
    }

    public String getQuoteText() {
        return quoteText;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isStarred() {
        return starred;
    }

    public boolean isRecalled() {
        return recalled;
    }

    public MentionedMeMessagesModel setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public MentionedMeMessagesModel setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
        return this;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public MentionedMeMessagesModel setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        return this;
    }

    public MentionedMeMessagesModel setRoomName(String roomName) {
        this.roomName = roomName;
        return this;
    }

    public MentionedMeMessagesModel setStarred(boolean starred) {
        this.starred = starred;
        return this;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setRecalled(boolean recalled) {
        this.recalled = recalled;
    }


    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to the order or types written here must be mirrored in the Parcel
        // constructor, or every later field is read from the wrong offset.
        dest.writeLong(this.createdTime);
        // writeLong unboxes messageId here, so it must be non-null before parceling.
        dest.writeLong(this.messageId);
        dest.writeString(this.senderName);
        dest.writeString(this.senderId);
        dest.writeString(this.body);
        // Booleans go out as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.highlighted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isEdited ? (byte) 1 : (byte) 0);
        dest.writeByte(this.starred ? (byte) 1 : (byte) 0);
        dest.writeLong(this.updatedAt);
        dest.writeLong(this.readAt);
        dest.writeString(this.roomName);
        dest.writeString(this.attachmentUrl);
        // Stored by ordinal, with -1 for null, so writer and reader must share the same
        // MessageType constant order. Reordering the constants remaps parceled values.
        dest.writeInt(this.messageType == null ? -1 : this.messageType.ordinal());
        dest.writeString(this.quoteText);
        dest.writeString(this.subject);
        dest.writeString(this.title);
        dest.writeLong(this.lastSeenTime);
        // writeValue puts a type tag before the value, which is what lets a null readTime be
        // written at all; the reader must use readValue to match.
        dest.writeValue(this.readTime);
        dest.writeByte(this.recalled ? (byte) 1 : (byte) 0);
        dest.writeLong(this.sortOrder);
        dest.writeByte(this.archived ? (byte) 1 : (byte) 0);
        dest.writeInt(this.unreadCount);
        dest.writeString(this.preview);
    }

    /**
     * Reads fields in the order writeToParcel writes them. messageId always comes back non-null;
     * readTime comes back null if it was written as null.
     */
    public MentionedMeMessagesModel(Parcel in) {
        this.createdTime = in.readLong();
        this.messageId = in.readLong();
        this.senderName = in.readString();
        this.senderId = in.readString();
        this.body = in.readString();
        this.highlighted = in.readByte() != 0;
        this.isEdited = in.readByte() != 0;
        this.starred = in.readByte() != 0;
        this.updatedAt = in.readLong();
        this.readAt = in.readLong();
        this.roomName = in.readString();
        this.attachmentUrl = in.readString();
        int tmpMessageType = in.readInt();
        // -1 restores null; any other value indexes values() directly, so it must be a valid
        // ordinal of the current enum.
        this.messageType = tmpMessageType == -1 ? null : MessageType.values()[tmpMessageType];
        this.quoteText = in.readString();
        this.subject = in.readString();
        this.title = in.readString();
        this.lastSeenTime = in.readLong();
        this.readTime = (Long) in.readValue(Long.class.getClassLoader());
        this.recalled = in.readByte() != 0;
        this.sortOrder = in.readLong();
        this.archived = in.readByte() != 0;
        this.unreadCount = in.readInt();
        this.preview = in.readString();
    }
}
