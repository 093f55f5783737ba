/*
 * Models one pinned message on a channel's notice board. It is built from a PinMessageEntry and
 * passed between components as a Parcelable. Both pin-entry constructors resolve the sender,
 * original sender and pin registrar names, apply the channel retention rule, pick the body by
 * message type, and fill multi-file items and the media extra from that body. Alias getters and
 * setters map message-style names onto the same fields. Equality and hashing use id alone. The
 * parcel omits the media, the lists, viewType and isDeleted, so a parceled copy has these at their
 * defaults.
 */
package com.lansabex.teams.main.channel.info.noticeboard.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.MediaMessageTeamsEntry;
import com.lansabex.common.entry.messaging.PinListMultiMessageEntry;
import com.lansabex.common.entry.messaging.PinMessageEntry;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MediaMessageExtraEntity;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.MultiFileMessageItem;

import java.util.ArrayList;
import java.util.Objects;

import unnamed.AppUtil;
import unnamed.CommonUtils;
import unnamed.ContactNameFormatter;
import unnamed.MediaMessageUtils;
import unnamed.MessageTextUtil;
import unnamed.StringUtils;
import unnamed.ViewTypeProvider;

public class NoticeBoardItem implements ViewTypeProvider, Parcelable {

    public NoticeBoardItem() {
    }

    public String senderName;
    public String title;
    public String content;
    /**
     * Boxed and may be null. getTmsp unboxes it, so it must be set before that call.
     */
    public Long timestamp;
    public String senderId;
    public Long id;
    public Long key;
    public Long parentMsgId;
    public Long channelId ;
    public Long workspaceId;
    public String originalSenderName;
    public String pinRegisterName;
    /**
     * Turns true only when the pin entry names a positive original sender id whose name lookup
     * returns.
     */
    public Boolean isForwarded = false;
    public Integer msgType;
    /**
     * -1 means unset. getViewType maps 0 or any lower value to 302.
     */
    public int viewType = -1;
    public int threadCount;
    /**
     * Boxed with no default. writeToParcel unboxes it, so it must be non-null before parceling.
     */
    public Boolean isThread;
    /**
     * True when the retention rule has replaced the body. It is not written to the parcel.
     */
    public Boolean isDeleted = false;
    public MediaMessageExtraEntity mediaEntity;
    /**
     * Filled by loadMultiFileItems, which clears it first.
     */
    public final ArrayList<MultiFileMessageItem> multiFileItems = new ArrayList<>();
    public Boolean isFavorited = false;
    /** The pin list carries no mention ids, so a pinned notice is listed with none. */
    public final ArrayList<Long> mentionIds = new ArrayList<>();

    // The fields above under the message names that the notice board and its presenter read.
    public Long getMessageId() { return id; }
    public Long getMsgId() { return id; }
    public String getMessageBody() { return content; }
    public String getMsgBody() { return content; }
    public void setMsgBody(String body) { content = body; }
    public void setDisplayMsgBody(String body) { content = body; }
    public void setTextMessage(String text) { content = text; }
    public void setDisplayText(String text) { content = text; }
    public Integer getMessageType() { return msgType; }
    public Integer getMsgContentType() { return msgType; }
    public Long getParentMessageId() { return parentMsgId; }
    public Long getUserMessageTime() { return timestamp; }
    public Long getMessageTimestamp() { return timestamp; }
    /**
     * Unlike getTimestamp, this unboxes, so a null timestamp throws here.
     */
    public long getTmsp() { return timestamp; }
    /**
     * String.valueOf gives the text "null" when timestamp is null.
     */
    public String getCtms() { return String.valueOf(timestamp); }
    public Long getChatroomId() { return channelId; }
    public Long getOrgId() { return workspaceId; }
    /**
     * A null senderId maps to 0. A non-numeric one makes parseLong throw NumberFormatException.
     */
    public long getUserId() { return senderId == null ? 0 : Long.parseLong(senderId); }
    public MultiFileMessageItem getMultiItem(long msgId) { return getMultiFileItemById(msgId); }
    public MediaMessageExtraEntity getMediaExtra() { return mediaEntity; }
    public Boolean isThreadParent() { return isThread; }
    public int getUnreadCount() { return threadCount; }
    public void setUnreadCount(int count) { threadCount = count; }
    public String getCaption() { return title; }
    public String getSenderLocalName() { return senderName; }
    /**
     * Items whose body was replaced by the retention rule report long click as disabled.
     */
    public Boolean isLongClickDisabled() { return isDeleted; }
    public ArrayList<Long> getMentionIds() { return mentionIds; }

    public String getOriginalSenderName() {
        return originalSenderName;
    }

    public String getContent() {
        return content;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public MediaMessageExtraEntity getMediaEntity() {
        return mediaEntity;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NoticeBoardItem that = (NoticeBoardItem) o;
        // Only id is compared, so two items for the same message are equal even when other fields
        // differ. This item's id must be non-null.
        return id.equals(that.id);
    }

    public Integer getMsgType() {
        return msgType;
    }

    public Long getId() {
        return id;
    }

    @Override
    public int getViewType() {
        // The default -1 and any value of 0 or below all yield 302.
        if (viewType <= 0) {
            return 302;
        }
        return viewType;
    }

    public Long getKey() {
        return key;
    }

    @Override
    public int hashCode() {
        // Both branches depend only on id, matching equals. Objects.hash(id) gives 31 +
        // id.hashCode(), and a given device always takes the same branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.hash(id);
        }
        return id.hashCode();
    }

    public ArrayList<MultiFileMessageItem> getMultiFileItems() {
        return multiFileItems;
    }

    public MultiFileMessageItem getMultiFileItemById(long msgId) {
        // Scans in list order and returns the first item with that id, or null if none matches.
        for (MultiFileMessageItem multiFileItem: multiFileItems) {
            if (multiFileItem.getMsgId() == msgId) return multiFileItem;
        }
        return null;
    }
    public Long getParentMsgId() {
        return parentMsgId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }
    public Long getChannelId() {
        return channelId;
    }
    public Long getWorkspaceId() {
        return workspaceId;
    }
    public Boolean isThread() {
        return isThread;
    }
    public int getThreadCount() {
        return threadCount;
    }
    public Boolean isDeleted() {
        return isDeleted;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setContent(String content) {
        this.content = content;
    }
    /**
     * A null body, or one that yields no entry with media, leaves mediaEntity as it was.
     */
    public void parseMediaEntry(String msgBody) {
        if (msgBody != null) {
            MediaMessageTeamsEntry mediaMessageTeamsEntry = MediaMessageUtils.getMediaMessageEntry2(msgBody);
            if (mediaMessageTeamsEntry != null && mediaMessageTeamsEntry.media != null) {
                this.mediaEntity = MediaMessageExtraEntity.empty().fromTeamsEntry(mediaMessageTeamsEntry.media, mediaMessageTeamsEntry.constraints);
            }
        }
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    /**
     * Replaces the whole list. Each item gets the same pinMessageBody. An entry whose msgkey does
     * not parse, or that fails in any other way, is logged and skipped, so the list can be shorter
     * than the input. Callers pass only non-null lists.
     */
    public void loadMultiFileItems(
            ArrayList<PinListMultiMessageEntry> multiMessageParams,
            String pinMessageBody
    ) {
        multiFileItems.clear();
        for (PinListMultiMessageEntry pinListMultiMessageEntry : multiMessageParams) {
            try {
                multiFileItems.add(
                        new MultiFileMessageItem(
                                pinListMultiMessageEntry.msgid,
                                Long.parseLong(pinListMultiMessageEntry.msgkey),
                                pinListMultiMessageEntry.msgtype,
                                pinListMultiMessageEntry.msgbody,
                                pinMessageBody
                        )
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(senderName);
        out.writeString(title);
        out.writeString(content);
        out.writeValue(timestamp);
        out.writeString(senderId);
        out.writeValue(id);
        out.writeValue(key);
        out.writeValue(parentMsgId);
        out.writeValue(channelId);
        out.writeValue(workspaceId);
        out.writeString(originalSenderName);
        out.writeString(pinRegisterName);
        // A null msgType is written as 0, so after a round trip it reads back as 0 rather than
        // null.
        out.writeInt(msgType == null ? 0 : msgType);
        out.writeInt(threadCount);
        out.writeByte(isThread ? (byte) 1 : 0);
        out.writeByte(isForwarded ? (byte) 1 : 0);
        out.writeByte(isFavorited ? (byte) 1 : 0);
    }

    public static final Parcelable.Creator<NoticeBoardItem> CREATOR = new Parcelable.Creator<NoticeBoardItem>() {
        @Override
        public NoticeBoardItem createFromParcel(Parcel in) {
            return new NoticeBoardItem(in);
        }

        @Override
        public NoticeBoardItem[] newArray(int size) {
            return new NoticeBoardItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    /**
     * Sets only id, which is all that equals and hashCode compare.
     */
    public NoticeBoardItem(Long id) {
        this.id = id;
    }

    /**
     * Builds an item from a pin entry, with ids, channel type and chat type given by the caller.
     */
    public NoticeBoardItem(PinMessageEntry pinMessageEntry, Long workspaceId, Long channelId, String channelType, ChatType chatType) {
        // Kept when the sender is null, not positive, fails to parse, or its lookup throws.
        String name = "Name not available";

        // Each of the three name lookups has its own try, so a bad id for one person does not stop
        // the others.
        try {
            if (pinMessageEntry.sender != null && Long.parseLong(pinMessageEntry.sender) > 0) {
                name = ContactNameFormatter.getLocalOrGlobalName(Long.parseLong(pinMessageEntry.sender));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String originalName = null;

        try {
            if (pinMessageEntry.originalSenderId != null && Long.parseLong(pinMessageEntry.originalSenderId) > 0) {
                originalName = ContactNameFormatter.getLocalOrGlobalName(Long.parseLong(pinMessageEntry.originalSenderId));
                // Set after the lookup returns, so a failing lookup leaves isForwarded false.
                this.isForwarded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String pinRegisterName = null;

        try {
            if (pinMessageEntry.pinRegister != null && Long.parseLong(pinMessageEntry.pinRegister) > 0) {
                pinRegisterName = ContactNameFormatter.getLocalOrGlobalName(Long.parseLong(pinMessageEntry.pinRegister));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A null value leaves the default false.
            if (pinMessageEntry.isFavorited != null) {
                this.isFavorited = pinMessageEntry.isFavorited;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.isFavorited = false;
        }

        MessageType messageType = MessageType.fromMsgType(pinMessageEntry.msgtype);

        String body;
        Integer msgType;
        // Messages outside the retention period are shown as a deleted text message
        if (channelType.equalsIgnoreCase("A") && AppUtil.isWithinLocalBackup(chatType, pinMessageEntry.msgtmsp)) {
            // Example: with channelType "a" (case is ignored) and isWithinLocalBackup returning
            // true, a pinned media message becomes a TEXT message showing the policy string, and
            // isDeleted turns on.
            body = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.message_deleted_by_duration_policy);
            msgType = SSMGPB.MsgType.TEXT.getNumber();
            isDeleted = true;
        }
        else {
            msgType = pinMessageEntry.msgtype;
            // A multi-message body is looked up by message id rather than read from msgbody. With
            // no params it is empty.
            if (messageType == MessageType.MULTI_MESSAGE) {
                if (pinMessageEntry.multiMessageParams != null && pinMessageEntry.multiMessageParams.size() > 0) {
                    body = MessageTextUtil.getMessageTextById(pinMessageEntry.msgId);
                } else {
                    body = "";
                }
            } else {
                body = StringUtils.normalize(pinMessageEntry.msgbody);
            }
        }

        this.senderName = name;
        this.title = null;
        this.content = body;
        this.timestamp = pinMessageEntry.msgtmsp;
        this.senderId = pinMessageEntry.sender;
        this.msgType = msgType;
        this.id = pinMessageEntry.msgId;
        this.channelId = channelId;
        this.workspaceId = workspaceId;
        this.originalSenderName = originalName;
        this.pinRegisterName = pinRegisterName;
        this.isThread = pinMessageEntry.isThread;
        // A null parentMsgId becomes 0. A non-numeric one throws out of the constructor, unlike
        // the guarded name lookups.
        this.parentMsgId = Long.parseLong(pinMessageEntry.parentMsgId == null ? "0" : pinMessageEntry.parentMsgId);
        this.threadCount = pinMessageEntry.threadCount == null ? 0 : pinMessageEntry.threadCount;
        // msgkey has no fallback. A null or non-numeric key makes parseLong throw, and the item is
        // not built.
        this.key = Long.parseLong(pinMessageEntry.msgkey);
        // messageType still comes from the entry's own msgtype. A retention-replaced multi message
        // therefore loads its items with the policy text as their body.
        if (messageType == MessageType.MULTI_MESSAGE && pinMessageEntry.multiMessageParams != null) {
            loadMultiFileItems(pinMessageEntry.multiMessageParams, this.content);
        }
        // Media is parsed last, from the final content, so a retention-replaced pin parses the
        // policy text rather than its original body.
        parseMediaEntry(this.content);
    }
    /**
     * Follows the same steps as the constructor above. The security level, channel type code and
     * server ids come from channelInfoModel, and media is parsed before the fields are assigned.
     */
    public NoticeBoardItem(PinMessageEntry pinMessageEntry, ChannelInfoModel channelInfoModel) {
        String name = "Name not available";

        try {
            if (pinMessageEntry.sender != null && Long.parseLong(pinMessageEntry.sender) > 0) {
                name = ContactNameFormatter.getLocalOrGlobalName(Long.parseLong(pinMessageEntry.sender));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String originalName = null;

        try {
            if (pinMessageEntry.originalSenderId != null && Long.parseLong(pinMessageEntry.originalSenderId) > 0) {
                originalName = ContactNameFormatter.getLocalOrGlobalName(Long.parseLong(pinMessageEntry.originalSenderId));
                this.isForwarded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String pinRegisterName = null;

        try {
            if (pinMessageEntry.pinRegister != null && Long.parseLong(pinMessageEntry.pinRegister) > 0) {
                pinRegisterName = ContactNameFormatter.getLocalOrGlobalName(Long.parseLong(pinMessageEntry.pinRegister));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (pinMessageEntry.isFavorited != null) {
                this.isFavorited = pinMessageEntry.isFavorited;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.isFavorited = false;
        }
        MessageType messageType = MessageType.fromMsgType(pinMessageEntry.msgtype);
        String body;
        Integer msgType;
        // Messages outside the retention period are shown as a deleted text message
        if (channelInfoModel.getChannelSecurityLevel().equalsIgnoreCase("A") && AppUtil.isWithinLocalBackup(channelInfoModel.getChannelTypeCode(), pinMessageEntry.msgtmsp)) {
            body = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.message_deleted_by_duration_policy);
            msgType = SSMGPB.MsgType.TEXT.getNumber();
            isDeleted = true;
        }
        else {
            msgType = pinMessageEntry.msgtype;
            if (messageType == MessageType.MULTI_MESSAGE) {
                if (pinMessageEntry.multiMessageParams != null && pinMessageEntry.multiMessageParams.size() > 0) {
                    body = MessageTextUtil.getMessageTextById(pinMessageEntry.msgId);
                } else {
                    body = "";
                }
            } else {
                body = StringUtils.normalize(pinMessageEntry.msgbody);
            }
        }
        // Parses the same body that content receives below, so the result matches parsing after
        // assignment.
        parseMediaEntry(body);

        this.senderName = name;
        this.title = null;
        this.content = body;
        this.timestamp = pinMessageEntry.msgtmsp;
        this.senderId = pinMessageEntry.sender;
        this.msgType = msgType;
        this.id = pinMessageEntry.msgId;
        this.channelId = channelInfoModel.getServerChannelId();
        this.workspaceId = channelInfoModel.getServerWorkspaceId();
        this.originalSenderName = originalName;
        this.pinRegisterName = pinRegisterName;
        this.isThread = pinMessageEntry.isThread;
        this.parentMsgId = Long.parseLong(pinMessageEntry.parentMsgId == null ? "0" : pinMessageEntry.parentMsgId);
        this.threadCount = pinMessageEntry.threadCount == null ? 0 : pinMessageEntry.threadCount;
        this.key = Long.parseLong(pinMessageEntry.msgkey);
        if (messageType == MessageType.MULTI_MESSAGE && pinMessageEntry.multiMessageParams != null) {
            loadMultiFileItems(pinMessageEntry.multiMessageParams, this.content);
        }
    }

    /**
     * Reads in writeToParcel order. isDeleted, viewType, mediaEntity and both lists stay at their
     * field defaults, so media and multi-file items are empty on the copy.
     */
    public NoticeBoardItem(Parcel in) {
        senderName = in.readString();
        title = in.readString();
        content = in.readString();
        timestamp = (Long) in.readValue(Long.class.getClassLoader());
        senderId = in.readString();
        id = (Long) in.readValue(Long.class.getClassLoader());
        key = (Long) in.readValue(Long.class.getClassLoader());
        parentMsgId = (Long) in.readValue(Long.class.getClassLoader());
        channelId = (Long) in.readValue(Long.class.getClassLoader());
        workspaceId = (Long) in.readValue(Long.class.getClassLoader());
        originalSenderName = in.readString();
        pinRegisterName = in.readString();
        msgType = in.readInt();
        threadCount = in.readInt();
        // Flags come back as non-null Booleans, even where the original held a null that writing
        // would not accept.
        isThread = in.readByte() != 0;
        isForwarded = in.readByte() != 0;
        isFavorited = in.readByte() != 0;
    }
}
