/*
 * Holds one message search hit as a mutable bean and carries it across Android components through
 * Parcelable. Values come in through the setters or the public fields. writeToParcel flattens all
 * 32 fields in one fixed order, and the Parcel constructor reads them back in that same order; the
 * CREATOR hands each parcel to that constructor. Three getters turn a missing flag or count into
 * false or zero, while the other getters return the stored value, null included.
 */
package com.lansabex.common.entry.workspace;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field is public, so callers may skip the accessors. Any field added here must also be
 * added to writeToParcel and to the Parcel constructor at the same position, or every later field
 * will be read into the wrong slot.
 */
public class MessageSearchResultModelEntry implements Parcelable {
    public String msgType;
    public String languageType;
    public String pinUserLocalName;
    public Long senderUserId;
    public Long msgId;
    public Boolean isIndividualBroadcast;
    public String msgBody;
    public Long tmsp_message;
    public String pinUserGlobalName;
    public Boolean enc;
    public String chatType;
    public Long chatroomId;
    public String msgBody_en;
    public String glonm;
    public String lclnm;
    public String pinId;
    public String pinUserId;
    public String pinCreatedDateTime;
    public String workspaceId;
    public String colorCode;
    public String channelName;
    public String workspaceTitle;
    /**
     * isForward and isReply may be null; getForward and getReply read a null as false.
     */
    public Boolean isForward;
    public Long originSenderId;
    public String origin_glonm;
    public String origin_lclnm;
    public Long parentMsgId;
    public Boolean isReply;
    /**
     * May be null; read it through getReplyCount to get zero instead.
     */
    public Integer replyCount;
    public Boolean isFavourite;
    public Boolean isPinned;
    public Boolean isChannelSelected;

    /**
     * Starts the favourite, pinned and channel-selected flags at false instead of null, so their
     * getters return a real Boolean on a fresh instance; every other field stays null until it is
     * set.
     */
    public MessageSearchResultModelEntry() {
        isFavourite = false;
        isPinned = false;
        isChannelSelected = false;
    }

    public String getChannelName() {
        return this.channelName;
    }

    /**
     * Returns the stored flag as it is. It is false after the no-argument constructor, but it can
     * be null after setChannelSelected(null) or after reading a parcel in which it was null.
     */
    public Boolean getChannelSelected() {
        return this.isChannelSelected;
    }

    public String getChatType() {
        return this.chatType;
    }

    public Long getChatroomId() {
        return this.chatroomId;
    }

    public String getColorCode() {
        return this.colorCode;
    }

    public Boolean getEnc() {
        return this.enc;
    }

    public Boolean getFavourite() {
        return this.isFavourite;
    }

    /**
     * Maps both null and false to false, so callers can unbox the result without a null check; for
     * example, an unset isForward gives false and Boolean.TRUE gives true.
     */
    public Boolean getForward() {
        Boolean b = this.isForward;
        return (b == null || !b) ? false : true;
    }

    public String getGlonm() {
        return this.glonm;
    }

    public Boolean getIndividualBroadcast() {
        return this.isIndividualBroadcast;
    }

    public String getLanguageType() {
        return this.languageType;
    }

    public String getLclnm() {
        return this.lclnm;
    }

    public String getMsgBody() {
        return this.msgBody;
    }

    public String getMsgBody_en() {
        return this.msgBody_en;
    }

    public Long getMsgId() {
        return this.msgId;
    }

    public String getMsgType() {
        return this.msgType;
    }

    public Long getOriginSenderId() {
        return this.originSenderId;
    }

    public String getOrigin_glonm() {
        return this.origin_glonm;
    }

    public String getOrigin_lclnm() {
        return this.origin_lclnm;
    }

    public Long getParentMsgId() {
        return this.parentMsgId;
    }

    public String getPinCreatedDateTime() {
        return this.pinCreatedDateTime;
    }

    public String getPinId() {
        return this.pinId;
    }

    public String getPinUserGlobalName() {
        return this.pinUserGlobalName;
    }

    public String getPinUserId() {
        return this.pinUserId;
    }

    public String getPinUserLocalName() {
        return this.pinUserLocalName;
    }

    public Boolean getPinned() {
        return this.isPinned;
    }

    /**
     * Uses the same null-to-false mapping as getForward, applied to isReply.
     */
    public Boolean getReply() {
        Boolean b = this.isReply;
        return (b == null || !b) ? false : true;
    }

    /**
     * Treats a missing count as zero: null gives 0 and a stored 3 gives 3, so the result is never
     * null.
     */
    public Integer getReplyCount() {
        Integer num = this.replyCount;
        // Integer.valueOf reuses cached instances for small values such as 0, so the fallback
        // allocates no new object.
        return Integer.valueOf(num != null ? num.intValue() : 0);
    }

    public Long getSenderUserId() {
        return this.senderUserId;
    }

    public Long getTmsp_message() {
        return this.tmsp_message;
    }

    public String getWorkspaceId() {
        return this.workspaceId;
    }

    public String getWorkspaceTitle() {
        return this.workspaceTitle;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelSelected(Boolean isChannelSelected) {
        this.isChannelSelected = isChannelSelected;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public void setChatroomId(Long chatroomId) {
        this.chatroomId = chatroomId;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public void setEnc(Boolean enc) {
        this.enc = enc;
    }

    public void setFavourite(Boolean isFavourite) {
        this.isFavourite = isFavourite;
    }

    public void setForward(Boolean isForward) {
        this.isForward = isForward;
    }

    public void setGlonm(String glonm) {
        this.glonm = glonm;
    }

    public void setIndividualBroadcast(Boolean isIndividualBroadcast) {
        this.isIndividualBroadcast = isIndividualBroadcast;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    public void setLclnm(String lclnm) {
        this.lclnm = lclnm;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public void setMsgBody_en(String msgBody_en) {
        this.msgBody_en = msgBody_en;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setOriginSenderId(Long originSenderId) {
        this.originSenderId = originSenderId;
    }

    public void setOrigin_glonm(String origin_glonm) {
        this.origin_glonm = origin_glonm;
    }

    public void setOrigin_lclnm(String origin_lclnm) {
        this.origin_lclnm = origin_lclnm;
    }

    public void setParentMsgId(Long parentMsgId) {
        this.parentMsgId = parentMsgId;
    }

    public void setPinCreatedDateTime(String pinCreatedDateTime) {
        this.pinCreatedDateTime = pinCreatedDateTime;
    }

    public void setPinId(String pinId) {
        this.pinId = pinId;
    }

    public void setPinUserGlobalName(String pinUserGlobalName) {
        this.pinUserGlobalName = pinUserGlobalName;
    }

    public void setPinUserId(String pinUserId) {
        this.pinUserId = pinUserId;
    }

    public void setPinUserLocalName(String pinUserLocalName) {
        this.pinUserLocalName = pinUserLocalName;
    }

    public void setPinned(Boolean isPinned) {
        this.isPinned = isPinned;
    }

    public void setReply(Boolean isReply) {
        this.isReply = isReply;
    }

    public void setReplyCount(Integer replyCount) {
        this.replyCount = replyCount;
    }

    public void setSenderUserId(Long senderUserId) {
        this.senderUserId = senderUserId;
    }

    public void setTmsp_message(Long tmsp_message) {
        this.tmsp_message = tmsp_message;
    }

    public void setWorkspaceId(String workspaceId) {
        this.workspaceId = workspaceId;
    }

    public void setWorkspaceTitle(String workspaceTitle) {
        this.workspaceTitle = workspaceTitle;
    }
    
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order here is the wire format. A Parcel carries no field names, so the Parcel
        // constructor must read the same types in the same sequence.
        parcel.writeString(msgType);
        parcel.writeString(languageType);
        parcel.writeString(pinUserLocalName);
        // Boxed Long, Boolean and Integer fields go through writeValue, which writes a type tag
        // before the value, so a null field comes back as null. Strings use writeString, which
        // also keeps null.
        parcel.writeValue(senderUserId);
        parcel.writeValue(msgId);
        parcel.writeValue(isIndividualBroadcast);
        parcel.writeString(msgBody);
        parcel.writeValue(tmsp_message);
        parcel.writeString(pinUserGlobalName);
        parcel.writeValue(enc);
        parcel.writeString(chatType);
        parcel.writeValue(chatroomId);
        parcel.writeString(msgBody_en);
        parcel.writeString(glonm);
        parcel.writeString(lclnm);
        parcel.writeString(pinId);
        parcel.writeString(pinUserId);
        parcel.writeString(pinCreatedDateTime);
        parcel.writeString(workspaceId);
        parcel.writeString(colorCode);
        parcel.writeString(channelName);
        parcel.writeString(workspaceTitle);
        parcel.writeValue(isForward);
        parcel.writeValue(originSenderId);
        parcel.writeString(origin_glonm);
        parcel.writeString(origin_lclnm);
        parcel.writeValue(parentMsgId);
        parcel.writeValue(isReply);
        parcel.writeValue(replyCount);
        parcel.writeValue(isFavourite);
        parcel.writeValue(isPinned);
        parcel.writeValue(isChannelSelected);
    }
    
    /**
     * Rebuilds an instance from a parcel produced by writeToParcel, reading the fields in exactly
     * that order.
     */
    public MessageSearchResultModelEntry(Parcel parcel) {
        // The last three reads below replace these defaults, so a flag that was written as null
        // comes back as null rather than false.
        isFavourite = false;
        isPinned = false;
        isChannelSelected = false;
        msgType = parcel.readString();
        languageType = parcel.readString();
        pinUserLocalName = parcel.readString();
        // readValue returns the boxed object, or null, according to the tag that writeValue wrote.
        // The cast holds only while the type of each read matches the type written at the same
        // position.
        senderUserId = (Long) parcel.readValue(Long.class.getClassLoader());
        msgId = (Long) parcel.readValue(Long.class.getClassLoader());
        isIndividualBroadcast = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        msgBody = parcel.readString();
        tmsp_message = (Long) parcel.readValue(Long.class.getClassLoader());
        pinUserGlobalName = parcel.readString();
        enc = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        chatType = parcel.readString();
        chatroomId = (Long) parcel.readValue(Long.class.getClassLoader());
        msgBody_en = parcel.readString();
        glonm = parcel.readString();
        lclnm = parcel.readString();
        pinId = parcel.readString();
        pinUserId = parcel.readString();
        pinCreatedDateTime = parcel.readString();
        workspaceId = parcel.readString();
        colorCode = parcel.readString();
        channelName = parcel.readString();
        workspaceTitle = parcel.readString();
        isForward = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        originSenderId = (Long) parcel.readValue(Long.class.getClassLoader());
        origin_glonm = parcel.readString();
        origin_lclnm = parcel.readString();
        parentMsgId = (Long) parcel.readValue(Long.class.getClassLoader());
        isReply = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        replyCount = (Integer) parcel.readValue(Integer.class.getClassLoader());
        isFavourite = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        isPinned = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        isChannelSelected = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
    }
    
    /**
     * Parcel and Bundle use this to recreate instances; newArray only allocates an array of nulls
     * of the requested size.
     */
    public static final Parcelable.Creator<MessageSearchResultModelEntry> CREATOR = new Parcelable.Creator<MessageSearchResultModelEntry>() {
        @Override
        public MessageSearchResultModelEntry createFromParcel(Parcel source) {
            return new MessageSearchResultModelEntry(source);
        }
        
        @Override
        public MessageSearchResultModelEntry[] newArray(int size) {
            return new MessageSearchResultModelEntry[size];
        }
    };
}
