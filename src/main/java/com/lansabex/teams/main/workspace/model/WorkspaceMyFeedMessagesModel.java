/*
 * Holds one feed message: its identity, timestamps, text parts, attachment details, thread and
 * quote links, and display flags. Most fields are set through chained setters that return this.
 * Equality and hashing rest on createdAt alone, so two messages with the same creation time count
 * as equal whatever else differs. The object is parceled field by field, the Parcel constructor
 * reads in exactly the order writeToParcel writes, and boxed fields carry a presence byte.
 * getViewType picks a list view type from the sent and reply flags.
 */
package com.lansabex.teams.main.workspace.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.mysinglesquare.main.global.MainApplication;
import com.lansabex.teams.core.module.messaging.MessageType;

import java.util.Objects;

import unnamed.EmoticonParser;
import unnamed.AppConstants2;
import unnamed.ViewTypeProvider;

public class WorkspaceMyFeedMessagesModel implements ViewTypeProvider, Parcelable {
    
    public long messageId;
    /**
     * Boxed yet required: equals calls a method on it and writeToParcel unboxes it, so a null here
     * throws NullPointerException in both.
     */
    public Long createdAt;
    public String content;
    public String title;
    public String attachmentUrl;
    /**
     * status, senderName, avatarUrl and hidden are not written by writeToParcel, so after a parcel
     * round trip they hold their defaults (0, null, null, false).
     */
    public int status;
    public String senderName;
    public boolean sent = false;
    public boolean deleted = false;
    public boolean reply = false;
    public long updatedAt;
    public Long scheduledAt;
    public long expireAt;
    public String fileName;
    public String mimeType;
    /**
     * Parceled as its ordinal, or -1 for null; the reader indexes MessageType.values() with that
     * number, so both sides need the same constant order.
     */
    public MessageType messageType;
    public boolean muted = false;
    public String avatarUrl;
    public String thumbnailPath;
    public String caption;
    public String body;
    public String quote;
    public String preview;
    /**
     * Boxed, but the only setter takes a long, so it stays null until setGroupId is called and
     * can't be reset to null through it.
     */
    public Long groupId;
    public Integer priority;
    public long duration;
    /**
     * threadId and quoteId are boxed so that null can mean none; each is parceled behind a
     * presence byte.
     */
    public Long threadId;
    public Long quoteId;
    public boolean starred;
    public boolean highlighted;
    public boolean expanded;
    public int position;
    public long sortOrder;
    public boolean pending;
    public int retryCount;
    public long sequence;
    public boolean hidden;
    public String primaryExtra;
    public String secondaryExtra;
    public String linkUrl;

    public String getContent() {
        return this.content;
    }

    public String getTitle() {
        return this.title;
    }

    public String getAttachmentUrl() {
        return this.attachmentUrl;
    }

    public boolean isSent() {
        return this.sent;
    }

    /**
     * Only createdAt is compared; messageId, content and every other field are ignored.
     */
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof WorkspaceMyFeedMessagesModel)) {
            return false;
        } else {
            WorkspaceMyFeedMessagesModel messagesModel = (WorkspaceMyFeedMessagesModel) object;
            // Throws NullPointerException if this object's createdAt is null, and returns false
            // when only the other's is null.
            return this.createdAt.equals(messagesModel.createdAt);
        }
    }

    /**
     * java.util.Objects needs SDK 19, so older versions use the Long's own hashCode. Either way
     * only createdAt feeds the hash, which keeps it consistent with equals. On SDK 19 and up, a
     * null createdAt hashes to 31 instead of throwing.
     */
    public int hashCode() {
        if (Build.VERSION.SDK_INT >= 19) {
            return Objects.hash(this.createdAt);
        } else {
            return this.createdAt.hashCode();
        }
    }

    public long getMessageId() {
        return this.messageId;
    }

    public Long getCreatedAt() {
        return this.createdAt;
    }

    /**
     * Most setters return this so calls can be chained; a few, such as setHidden, setThreadId and
     * setStatus, return void and end a chain.
     */
    public WorkspaceMyFeedMessagesModel setMessageId(long messageId) {
        this.messageId = messageId;
        return this;
    }

    public WorkspaceMyFeedMessagesModel setContent(String content) {
        this.content = content;
        return this;
    }

    public WorkspaceMyFeedMessagesModel setPreview(String preview) {
        this.preview = preview;
        return this;
    }

    public WorkspaceMyFeedMessagesModel setTitle(String title) {
        this.title = title;
        return this;
    }

    public WorkspaceMyFeedMessagesModel setCaption(String caption) {
        this.caption = caption;
        return this;
    }

    public WorkspaceMyFeedMessagesModel setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
        return this;
    }

    public WorkspaceMyFeedMessagesModel setSent(boolean sent) {
        this.sent = sent;
        return this;
    }


    /**
     * Takes a primitive that is autoboxed, so this setter can't put createdAt back to null.
     */
    public WorkspaceMyFeedMessagesModel setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
        return this;
    }

    public WorkspaceMyFeedMessagesModel setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public WorkspaceMyFeedMessagesModel setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
        return this;
    }

    public long getDuration() {
        return this.duration;
    }

    public long getSortOrder() {
        return this.sortOrder;
    }

    public WorkspaceMyFeedMessagesModel setExpireAt(long expireAt) {
        this.expireAt = expireAt;
        return this;
    }

    public long getExpireAt() {
        return this.expireAt;
    }

    public WorkspaceMyFeedMessagesModel setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public WorkspaceMyFeedMessagesModel setQuote(String quote) {
        this.quote = quote;
        return this;
    }

    public WorkspaceMyFeedMessagesModel setBody(String body) {
        this.body = body;
        return this;
    }

    public WorkspaceMyFeedMessagesModel setMessageType(MessageType messageType) {
        this.messageType = messageType;
        return this;
    }

    public WorkspaceMyFeedMessagesModel setQuoteId(Long quoteId) {
        this.quoteId = quoteId;
        return this;
    }

    public WorkspaceMyFeedMessagesModel setPriority(Integer priority) {
        this.priority = priority;
        return this;
    }

    public WorkspaceMyFeedMessagesModel setStarred(boolean starred) {
        this.starred = starred;
        return this;
    }

    public WorkspaceMyFeedMessagesModel setExpanded(boolean expanded) {
        this.expanded = expanded;
        return this;
    }

    public WorkspaceMyFeedMessagesModel setSequence(long sequence) {
        this.sequence = sequence;
        return this;
    }

    public long getSequence() {
        return this.sequence;
    }

    public WorkspaceMyFeedMessagesModel setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
        return this;
    }

    public WorkspaceMyFeedMessagesModel setGroupId(long groupId) {
        this.groupId = groupId;
        return this;
    }

    public String getThumbnailPath() {
        return this.thumbnailPath;
    }

    public Long getThreadId() {
        return this.threadId;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void setThreadId(Long threadId) {
        this.threadId = threadId;
    }

    public boolean isHighlighted() {
        return this.highlighted;
    }

    public WorkspaceMyFeedMessagesModel setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        return this;
    }

    public boolean isReply() {
        return this.reply;
    }

    public WorkspaceMyFeedMessagesModel setReply(boolean reply) {
        this.reply = reply;
        return this;
    }

    public long getUpdatedAt() {
        return this.updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setScheduledAt(Long scheduledAt) {
        this.scheduledAt = scheduledAt;
    }

    public Long getScheduledAt() {
        return this.scheduledAt;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public WorkspaceMyFeedMessagesModel setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public int describeContents() {
        return 0;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public MessageType getMessageType() {
        return this.messageType;
    }

    public String getBody() {
        return this.body;
    }

    public String getFileName() {
        return this.fileName;
    }

    public boolean isStarred() {
        return this.starred;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public int getStatus() {
        return this.status;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public String getSenderName() {
        return this.senderName;
    }

    public Long getQuoteId() {
        return this.quoteId;
    }

    public Integer getPriority() {
        return priority;
    }

    public String getPrimaryExtra() {
        return this.primaryExtra;
    }

    public WorkspaceMyFeedMessagesModel setPrimaryExtra(String primaryExtra) {
        this.primaryExtra = primaryExtra;
        return this;
    }

    public String getSecondaryExtra() {
        return this.secondaryExtra;
    }

    public WorkspaceMyFeedMessagesModel setSecondaryExtra(String secondaryExtra) {
        this.secondaryExtra = secondaryExtra;
        return this;
    }

    // Text replies made only of an emoticon use the larger anicon size.
    public int getReplyBubbleSize(String content, MessageType messageType) {
        // Uses its arguments, not this message's own content and messageType fields. Non-text
        // types return the small size before the emoticon check runs. The larger size is read from
        // app resources in pixels and truncated to int by the cast.
        return messageType != MessageType.TEXT || !EmoticonParser.isEmoticonOnly(content) ? AppConstants2.iconSizeSmall : (int) MainApplication.getInstance3().getResources().getDimension(com.lansabex.squaremessenger.R.dimen.reply_bubble_anicon_size);
    }

    public String getLinkUrl() {
        return this.linkUrl;
    }

    public WorkspaceMyFeedMessagesModel setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
        return this;
    }

    public String getPreview() {
        return this.preview;
    }

    public WorkspaceMyFeedMessagesModel() {
    }

    /**
     * Sets only the two flags; createdAt stays null, so it must be set before this object is
     * parceled or compared.
     */
    public WorkspaceMyFeedMessagesModel(boolean starred, boolean expanded) {
        this.starred = starred;
        this.expanded = expanded;
    }

    /**
     * Each write here has a matching read at the same step in the Parcel constructor. Adding,
     * removing or moving a write without the matching read shifts every later field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.messageId);
        // createdAt is unboxed when written, so it must be non-null before parceling.
        dest.writeLong(this.createdAt);
        dest.writeString(this.content);
        dest.writeString(this.title);
        dest.writeString(this.attachmentUrl);
        // Booleans are written as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.sent ? (byte) 1 : 0);
        dest.writeByte(this.deleted ? (byte) 1 : 0);
        dest.writeByte(this.reply ? (byte) 1 : 0);
        dest.writeLong(this.updatedAt);
        dest.writeLong(this.expireAt);
        dest.writeString(this.fileName);
        dest.writeString(this.mimeType);
        dest.writeInt(this.messageType == null ? -1 : this.messageType.ordinal());
        dest.writeString(this.thumbnailPath);
        dest.writeString(this.caption);
        dest.writeString(this.body);
        dest.writeString(this.quote);
        dest.writeString(this.preview);
        dest.writeLong(this.duration);
        // A null costs only its presence byte; the value follows only when present.
        dest.writeByte(this.scheduledAt == null ? (byte) 0 : 1);
        if (this.scheduledAt != null) dest.writeLong(this.scheduledAt);
        dest.writeByte(this.pending ? (byte) 1 : 0);
        dest.writeLong(this.sortOrder);
        dest.writeByte(this.muted ? (byte) 1 : 0);
        dest.writeInt(this.retryCount);
        dest.writeByte(this.threadId == null ? (byte) 0 : 1);
        if (this.threadId != null) dest.writeLong(this.threadId);
        dest.writeByte(this.quoteId == null ? (byte) 0 : 1);
        if (this.quoteId != null) dest.writeLong(this.quoteId);
        dest.writeByte(this.starred ? (byte) 1 : 0);
        dest.writeByte(this.highlighted ? (byte) 1 : 0);
        dest.writeByte(this.expanded ? (byte) 1 : 0);
        dest.writeByte(this.priority == null ? (byte) 0 : 1);
        if (this.priority != null) dest.writeInt(this.priority);
        dest.writeByte(this.groupId == null ? (byte) 0 : 1);
        if (this.groupId != null) dest.writeLong(this.groupId);
        dest.writeString(this.primaryExtra);
        dest.writeString(this.secondaryExtra);
        dest.writeInt(this.position);
        dest.writeLong(this.sequence);
        dest.writeString(this.linkUrl);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; the four false assignments are overwritten
     * by the reads that follow.
     */
    public WorkspaceMyFeedMessagesModel(Parcel in) {
        this.sent = false;
        this.deleted = false;
        this.reply = false;
        this.muted = false;
        this.messageId = in.readLong();
        // Always comes back as a non-null Long, because the writer always wrote a value.
        this.createdAt = in.readLong();
        this.content = in.readString();
        this.title = in.readString();
        this.attachmentUrl = in.readString();
        this.sent = in.readByte() != 0;
        this.deleted = in.readByte() != 0;
        this.reply = in.readByte() != 0;
        this.updatedAt = in.readLong();
        this.expireAt = in.readLong();
        this.fileName = in.readString();
        this.mimeType = in.readString();
        int tmpMessageType = in.readInt();
        // -1 maps back to null; any other number outside the range of MessageType.values() throws
        // ArrayIndexOutOfBoundsException.
        this.messageType = tmpMessageType == -1 ? null : MessageType.values()[tmpMessageType];
        this.thumbnailPath = in.readString();
        this.caption = in.readString();
        this.body = in.readString();
        this.quote = in.readString();
        this.preview = in.readString();
        this.duration = in.readLong();
        // A leading zero byte marks a boxed field that was null when written.
        this.scheduledAt = in.readByte() == 0 ? null : in.readLong();
        this.pending = in.readByte() != 0;
        this.sortOrder = in.readLong();
        this.muted = in.readByte() != 0;
        this.retryCount = in.readInt();
        this.threadId = in.readByte() == 0 ? null : in.readLong();
        this.quoteId = in.readByte() == 0 ? null : in.readLong();
        this.starred = in.readByte() != 0;
        this.highlighted = in.readByte() != 0;
        this.expanded = in.readByte() != 0;
        // Read with readInt to match its writeInt; the other boxed fields are longs.
        this.priority = in.readByte() == 0 ? null : in.readInt();
        this.groupId = in.readByte() == 0 ? null : in.readLong();
        this.primaryExtra = in.readString();
        this.secondaryExtra = in.readString();
        this.position = in.readInt();
        this.sequence = in.readLong();
        // linkUrl is the last field, so a new field must be appended at the same point in both
        // methods.
        this.linkUrl = in.readString();
    }

    /**
     * Parcel readers, including the typed-list read in MyFeedMessagesRecyclerModel, use this to
     * rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<WorkspaceMyFeedMessagesModel> CREATOR = new Parcelable.Creator<WorkspaceMyFeedMessagesModel>() {
        @Override
        public WorkspaceMyFeedMessagesModel createFromParcel(Parcel source) {
            return new WorkspaceMyFeedMessagesModel(source);
        }

        @Override
        public WorkspaceMyFeedMessagesModel[] newArray(int size) {
            return new WorkspaceMyFeedMessagesModel[size];
        }
    };

    /**
     * Both flags set give 105, sent alone gives 102, reply alone gives 104, and neither gives 103.
     * For example, sent=false with reply=true passes both ifs and returns 104.
     */
    public int getViewType() {
        if (this.sent && this.reply)
            return 105;
        if (this.sent)
            return 102;
        return reply ? 104 : 103;
    }
}
