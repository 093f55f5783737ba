/*
 * Represents one saved message shown in a list and passed between components as a Parcelable. The
 * response-entry constructor resolves display names through ContactNameFormatter, copies workspace
 * and channel details from the bookmark that ImportantMessageRepository returns for the chatroom,
 * decodes the body and builds the multi-file list. The id-only and Parcel constructors fill fewer
 * fields. Equality and hashing rest on messageId alone, and getSecurityLevel supplies a default
 * level on the first read when none was set.
 */
package com.lansabex.knox.main.savedmsg.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lansabex.common.entry.messaging.ImportantMessageResponseTeamsEntry;
import com.lansabex.common.entry.messaging.ImportantMultiFileMessageResponseTeamsEntry;
import com.lansabex.mysinglesquare.core.model.BookmarkDetailDao;
import com.lansabex.teams.main.models.MultiFileMessageItem;

import java.util.ArrayList;
import java.util.Objects;

import unnamed.ContactNameFormatter;
import unnamed.ImportantMessageRepository;
import unnamed.StringUtils;
import unnamed.ViewTypeProvider;

public class ImportantMessageItem implements ViewTypeProvider, Parcelable {
    /**
     * True only when the response entry carries a positive reserved time.
     */
    public boolean isReserved = false;
    public String senderName;
    public String subject;
    public String body;
    public Long timestamp;
    public String senderId;
    public Long messageId;
    public String originSenderName;
    public String forwardedFrom;
    public Boolean isChild;
    public String parentMessageId;
    public Integer childCount;
    public Integer messageType;
    public Long reservedTime;
    public String workspaceName;
    public String channelName;
    public String workspaceColor;
    public Long chatroomId;
    /**
     * Starts empty, so getSecurityLevel derives a value until a bookmark or parcel supplies a
     * non-empty one.
     */
    public String securityLevel = "";
    public Long clientChatroomId;
    public Long msgKey;
    public Long workspaceId;
    public boolean isDefaultChannel;
    public Long workspaceTenantId;
    /**
     * A final list whose contents populateMultiFiles replaces. writeToParcel leaves it out, so an
     * item rebuilt from a parcel starts with an empty list.
     */
    public final ArrayList<MultiFileMessageItem> multiFileMessages = new ArrayList<>();

    public ImportantMessageItem() {
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public Long getReservedTime() {
        return this.reservedTime;
    }

    public String getChannelName() {
        return this.channelName;
    }

    public String getSecurityLevel() {
        // Null and empty both count as unset: a default channel gets "A" and any other channel
        // gets "C". The result is stored, so later reads and writeToParcel see it. For example, an
        // entry whose bookmark lookup threw has isDefaultChannel false and reads "C".
        if (TextUtils.isEmpty(this.securityLevel)) {
            if (this.isDefault()) {
                this.securityLevel = "A";
            } else {
                this.securityLevel = "C";
            }
        }

        return this.securityLevel;
    }

    public Long getChatroomId() {
        return this.chatroomId;
    }

    public Long getClientChatroomId() {
        return this.clientChatroomId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            ImportantMessageItem that = (ImportantMessageItem) o;
            // Only messageId decides equality, so it must be non-null on this item. Two items with
            // the same id are equal whatever their other fields hold.
            return this.messageId.equals(that.messageId);
        } else {
            return false;
        }
    }

    public String getOriginSenderName() {
        return this.originSenderName;
    }

    public String getBody() {
        // A null body reads as an empty string, while the field itself keeps null.
        return this.body == null ? "" : this.body;
    }

    public Long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public int hashCode() {
        // Both branches hash only messageId but give different numbers: id 5 yields 36 from
        // Objects.hash and 5 from Long.hashCode. A device always takes the same branch, so hashing
        // stays consistent with equals.
        return Build.VERSION.SDK_INT >= 19 ? Objects.hash(this.messageId) : this.messageId.hashCode();
    }

    public String getSubject() {
        return this.subject;
    }

    public String getSenderName() {
        return this.senderName;
    }

    @Override
    public int getViewType() {
        return 302;
    }

    public Integer getMessageType() {
        return this.messageType;
    }

    public Long getMessageId() {
        return this.messageId;
    }

    public Long getMsgKey() {
        return this.msgKey;
    }

    /**
     * Runs a linear search and returns the first file whose id equals fileMessageId, or null when
     * none does.
     */
    public MultiFileMessageItem findMultiFileMessage(long fileMessageId) {
        for (MultiFileMessageItem item : this.multiFileMessages) {
            if (item.getMsgId().longValue() == fileMessageId) {
                return item;
            }
        }
        return null;
    }

    public ArrayList<MultiFileMessageItem> getMultiFileMessages() {
        return this.multiFileMessages;
    }

    public long getParentMessageIdAsLong() {
        // A null or non-numeric id makes parseLong throw, which gives -1. For example, "123" gives
        // 123 while "abc" gives -1.
        try {
            return Long.parseLong(this.parentMessageId);
        } catch (Exception e) {
            return -1L;
        }
    }

    public String getSenderId() {
        return this.senderId;
    }

    public String getSenderLabel() {
        return this.senderName;
    }

    public String getWorkspaceColor() {
        return this.workspaceColor;
    }

    public Long getWorkspaceId() {
        return this.workspaceId;
    }

    public String getWorkspaceName() {
        return this.workspaceName;
    }

    public Long getWorkspaceTenantId() {
        return this.workspaceTenantId;
    }

    public boolean isDefault() {
        return this.isDefaultChannel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a fixed layout that the Parcel constructor reads back in the same order. Boxed
        // fields use writeValue, which preserves null, and booleans go out as a 1 or 0 byte.
        dest.writeString(this.senderName);
        dest.writeString(this.subject);
        dest.writeString(this.body);
        dest.writeValue(this.timestamp);
        dest.writeString(this.senderId);
        dest.writeValue(this.messageId);
        dest.writeString(this.originSenderName);
        dest.writeString(this.forwardedFrom);
        dest.writeValue(this.isChild);
        dest.writeString(this.parentMessageId);
        dest.writeValue(this.childCount);
        dest.writeValue(this.messageType);
        dest.writeString(this.workspaceName);
        dest.writeString(this.workspaceColor);
        dest.writeString(this.channelName);
        dest.writeValue(this.chatroomId);
        dest.writeByte((byte) (this.isReserved ? 1 : 0));
        dest.writeValue(this.clientChatroomId);
        dest.writeValue(this.workspaceId);
        dest.writeValue(this.msgKey);
        dest.writeValue(this.reservedTime);
        dest.writeString(this.securityLevel);
        dest.writeByte((byte) (this.isDefaultChannel ? 1 : 0));
        dest.writeValue(this.workspaceTenantId);
    }

    public void setReservedTime(Long reservedTime) {
        this.reservedTime = reservedTime;
    }


    public void populateMultiFiles(ArrayList<ImportantMultiFileMessageResponseTeamsEntry> multiMessageParams) {
        // Clears the list first, so each call replaces it instead of appending.
        this.multiFileMessages.clear();
        for (ImportantMultiFileMessageResponseTeamsEntry param : multiMessageParams) {
            // msgid and msgkey are unboxed, so every param needs both to be non-null. Each file
            // keeps both the raw body and its decoded form.
            MultiFileMessageItem item = new MultiFileMessageItem(param.msgid.longValue(), param.msgkey.longValue(),
                    param.msgtype, param.msgbody, StringUtils.decode(param.msgbody));
            this.multiFileMessages.add(item);
        }
    }

    public void setBody(String body) {
        this.body = body;
    }

    public ImportantMessageItem(Long messageId) {
        // Sets only messageId, which is enough for equals and hashCode to match a full item with
        // the same id.
        this.messageId = messageId;
    }

    public ImportantMessageItem(ImportantMessageResponseTeamsEntry entry) {
        // Kept when sender is null, not positive, or fails to parse: "0" and "abc" both leave this
        // text.
        String senderName = "Name not available";

        try {
            if (entry.sender != null && Long.parseLong(entry.sender) > 0L) {
                senderName = ContactNameFormatter.getLocalOrGlobalName(Long.parseLong(entry.sender));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String originSenderName;

        try {
            // Follows the same rules as the sender, but the fallback is null.
            if (entry.originSenderId != null && Long.parseLong(entry.originSenderId) > 0L) {
                originSenderName = ContactNameFormatter.getLocalOrGlobalName(Long.parseLong(entry.originSenderId));
            } else {
                originSenderName = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            originSenderName = null;
        }

        try {
            // Any exception here, including one from a null bookmark, leaves the fields not yet
            // assigned at their defaults, while fields assigned before the failure keep their
            // values.
            BookmarkDetailDao bookmarkDetail = ImportantMessageRepository.getInstance().getBookmarkDetail(entry.chatroomId);
            this.workspaceName = bookmarkDetail.getWorkspaceName();
            this.channelName = bookmarkDetail.getChannelName();
            this.workspaceColor = bookmarkDetail.getWorkspaceColor();
            this.workspaceId = bookmarkDetail.getWorkspaceID();
            this.clientChatroomId = bookmarkDetail.getClientChatroomID();
            this.workspaceTenantId = bookmarkDetail.getWorkspaceTenantID();
            this.isDefaultChannel = bookmarkDetail.isIs_default();
            this.securityLevel = bookmarkDetail.getChannelSecurityLevel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.senderName = senderName;
        // This constructor never sets a subject.
        this.subject = null;
        // The body is stored in decoded form.
        this.body = StringUtils.decode(entry.msg);
        this.timestamp = entry.msgtmsp;
        this.senderId = entry.sender;
        this.messageId = entry.msgId;
        this.messageType = entry.msgtype;
        this.originSenderName = originSenderName;
        this.isChild = entry.isChild;
        // A null key becomes -1 here, and a null childCount becomes 0 below, so neither field is
        // null after this constructor.
        this.msgKey = entry.msgkey == null ? -1L : entry.msgkey.longValue();
        this.parentMessageId = entry.parentMsgId;
        this.chatroomId = entry.chatroomId;
        this.childCount = entry.childCount == null ? 0 : entry.childCount.intValue();
        // A positive reserved time marks the item as reserved. Null, zero or a negative value
        // stores -1 and clears the flag.
        if (entry.reservedtime != null && entry.reservedtime > 0L) {
            this.reservedTime = entry.reservedtime;
            this.isReserved = true;
        } else {
            this.reservedTime = -1L;
            this.isReserved = false;
        }

        // When there are no multi-file params, the list stays empty.
        if (entry.multiMessageParams != null) {
            this.populateMultiFiles(entry.multiMessageParams);
        }
    }

    /**
     * Must read in writeToParcel's exact order. readValue restores null for any boxed field that
     * was written as null.
     */
    public ImportantMessageItem(Parcel in) {
        this.senderName = in.readString();
        this.subject = in.readString();
        this.body = in.readString();
        this.timestamp = (Long) in.readValue(Long.class.getClassLoader());
        this.senderId = in.readString();
        this.messageId = (Long) in.readValue(Long.class.getClassLoader());
        this.originSenderName = in.readString();
        this.forwardedFrom = in.readString();
        this.isChild = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.parentMessageId = in.readString();
        this.childCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.messageType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.workspaceName = in.readString();
        this.workspaceColor = in.readString();
        this.channelName = in.readString();
        this.chatroomId = (Long) in.readValue(Long.class.getClassLoader());
        this.isReserved = in.readByte() != 0;
        this.clientChatroomId = (Long) in.readValue(Long.class.getClassLoader());
        this.workspaceId = (Long) in.readValue(Long.class.getClassLoader());
        this.msgKey = (Long) in.readValue(Long.class.getClassLoader());
        this.reservedTime = (Long) in.readValue(Long.class.getClassLoader());
        this.securityLevel = in.readString();
        this.isDefaultChannel = in.readByte() != 0;
        this.workspaceTenantId = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Android rebuilds items from a parcel through this static field.
     */
    public static final Parcelable.Creator<ImportantMessageItem> CREATOR = new Parcelable.Creator<ImportantMessageItem>() {
        @Override
        public ImportantMessageItem createFromParcel(Parcel source) {
            return new ImportantMessageItem(source);
        }

        @Override
        public ImportantMessageItem[] newArray(int size) {
            return new ImportantMessageItem[size];
        }
    };
}
