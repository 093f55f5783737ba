/*
 * Carries one thread or feed message: its sender, channel and workspace labels, a timestamp,
 * mention and forward data, and nested replies of the same type. Setters return this so calls can
 * be chained while an entry is built. An entry can be sent as an Android Parcel. For that,
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, and
 * CREATOR is what rebuilds an instance. Entries sort by message timestamp through compareTo.
 */
package com.lansabex.common.entry.workspace;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WorkspaceThreadDataResponseTeamsEntry implements Parcelable, Comparable<WorkspaceThreadDataResponseTeamsEntry>{
    public String msgType;
    public String chatType;
    public Long senderUserId;
    public Long msgId;
    public String msgBody;
    public String msg;
    public String workspaceTitle;
    public String channelName;
    public String colorCode;
    public String lclnm;
    public String glonm;
    public Long tmsp_message;
    public Long chatroomId;
    public String workspaceId;
    public Boolean isForward;
    public Long originSenderId;
    public String origin_glonm;
    public String origin_lclnm;
    public ArrayList<Long> mentionedUserIds;
    public Boolean isReaction;
    public Boolean isMentioned;
    /**
     * Replies are nested entries of this class; when parcelled, each reply is written and read
     * through this class's own writeToParcel and CREATOR, so a whole reply tree is serialized
     * recursively.
     */
    public ArrayList<WorkspaceThreadDataResponseTeamsEntry> replies;
    public Boolean isReply;
    public Long parentMsgId;
    public Long parentTimeStmp;
    public Long myFeedKey;

    /**
     * msg, isReaction, isMentioned and myFeedType are not written to the Parcel, so after a round
     * trip through writeToParcel and the Parcel constructor they are null.
     */
    public Integer myFeedType;

    public ArrayList<MyFeedMultiMessageTeamsEntry> multiMessageParams;

    /** 하위 몇개의 파일 또는 음성의 갯수 */
    public long multiChildCount;

    /**
     * Leaves every boxed field null; such an instance can't be parcelled until the five fields
     * written with writeLong are set.
     */
    public WorkspaceThreadDataResponseTeamsEntry() {
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChatType() {
        return chatType;
    }

    public Long getChatroomId() {
        return chatroomId;
    }

    public String getColorCode() {
        return colorCode;
    }

    public Boolean getForward() {
        return isForward;
    }

    public String getGlonm() {
        return glonm;
    }

    public String getLclnm() {
        return lclnm;
    }

    public Boolean getMentioned() {
        return isMentioned;
    }

    public ArrayList<Long> getMentionedUserIds() {
        return mentionedUserIds;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public Long getMsgId() {
        return msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public long getMultiChildCount() {
        return multiChildCount;
    }

    public ArrayList<MyFeedMultiMessageTeamsEntry> getMultiMessageParams() {
        return multiMessageParams;
    }

    public Long getMyFeedKey() {
        return myFeedKey;
    }

    public Integer getMyFeedType() {
        return myFeedType;
    }

    public Long getOriginSenderId() {
        return originSenderId;
    }

    public String getOrigin_glonm() {
        return origin_glonm;
    }

    public String getOrigin_lclnm() {
        return origin_lclnm;
    }

    public Long getParentMsgId() {
        return parentMsgId;
    }

    public Long getParentTimeStmp() {
        return parentTimeStmp;
    }

    public Boolean getReaction() {
        return isReaction;
    }

    public ArrayList<WorkspaceThreadDataResponseTeamsEntry> getReplies() {
        return replies;
    }

    public Boolean getReply() {
        return isReply;
    }

    public Long getSenderUserId() {
        return senderUserId;
    }

    public Long getTmsp_message() {
        return tmsp_message;
    }

    public String getWorkspaceId() {
        return workspaceId;
    }

    public String getWorkspaceTitle() {
        return workspaceTitle;
    }

    /**
     * Each setter assigns its field and returns this, so for example new
     * WorkspaceThreadDataResponseTeamsEntry().setMsgId(5L).setTmsp_message(1000L) builds an entry
     * in one expression.
     */
    public WorkspaceThreadDataResponseTeamsEntry setChannelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    public WorkspaceThreadDataResponseTeamsEntry setChatType(String chatType) {
        this.chatType = chatType;
        return this;
    }

    public WorkspaceThreadDataResponseTeamsEntry setChatroomId(Long chatroomId) {
        this.chatroomId = chatroomId;
        return this;
    }

    public WorkspaceThreadDataResponseTeamsEntry setColorCode(String colorCode) {
        this.colorCode = colorCode;
        return this;
    }

    public WorkspaceThreadDataResponseTeamsEntry setForward(Boolean forward) {
        isForward = forward;
        return this;
    }

    public WorkspaceThreadDataResponseTeamsEntry setGlonm(String glonm) {
        this.glonm = glonm;
        return this;
    }

    public WorkspaceThreadDataResponseTeamsEntry setLclnm(String lclnm) {
        this.lclnm = lclnm;
        return this;
    }

    public WorkspaceThreadDataResponseTeamsEntry setMentioned(Boolean mentioned) {
        isMentioned = mentioned;
        return this;
    }

    public WorkspaceThreadDataResponseTeamsEntry setMentionedUserIds(ArrayList<Long> mentionedUserIds) {
        this.mentionedUserIds = mentionedUserIds;
        return this;
    }

    public WorkspaceThreadDataResponseTeamsEntry setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public WorkspaceThreadDataResponseTeamsEntry setMsgBody(String msgBody) {
        this.msgBody = msgBody;
        return this;
    }

    public WorkspaceThreadDataResponseTeamsEntry setMsgId(Long msgId) {
        this.msgId = msgId;
        return this;
    }

    public WorkspaceThreadDataResponseTeamsEntry setMsgType(String msgType) {
        this.msgType = msgType;
        return this;
    }

    public WorkspaceThreadDataResponseTeamsEntry setMultiChildCount(long multiChildCount) {
        this.multiChildCount = multiChildCount;
        return this;
    }

    public WorkspaceThreadDataResponseTeamsEntry setMultiMessageParams(ArrayList<MyFeedMultiMessageTeamsEntry> multiMessageParams) {
        this.multiMessageParams = multiMessageParams;
        return this;
    }

    public WorkspaceThreadDataResponseTeamsEntry setMyFeedKey(Long myFeedKey) {
        this.myFeedKey = myFeedKey;
        return this;
    }

    public WorkspaceThreadDataResponseTeamsEntry setMyFeedType(Integer myFeedType) {
        this.myFeedType = myFeedType;
        return this;
    }

    public WorkspaceThreadDataResponseTeamsEntry setOriginSenderId(Long originSenderId) {
        this.originSenderId = originSenderId;
        return this;
    }

    public WorkspaceThreadDataResponseTeamsEntry setOrigin_glonm(String origin_glonm) {
        this.origin_glonm = origin_glonm;
        return this;
    }

    public WorkspaceThreadDataResponseTeamsEntry setOrigin_lclnm(String origin_lclnm) {
        this.origin_lclnm = origin_lclnm;
        return this;
    }

    public WorkspaceThreadDataResponseTeamsEntry setParentMsgId(Long parentMsgId) {
        this.parentMsgId = parentMsgId;
        return this;
    }

    public WorkspaceThreadDataResponseTeamsEntry setParentTimeStmp(Long parentTimeStmp) {
        this.parentTimeStmp = parentTimeStmp;
        return this;
    }

    public WorkspaceThreadDataResponseTeamsEntry setReaction(Boolean reaction) {
        isReaction = reaction;
        return this;
    }

    public WorkspaceThreadDataResponseTeamsEntry setReplies(ArrayList<WorkspaceThreadDataResponseTeamsEntry> replies) {
        this.replies = replies;
        return this;
    }

    public WorkspaceThreadDataResponseTeamsEntry setReply(Boolean reply) {
        isReply = reply;
        return this;
    }

    public WorkspaceThreadDataResponseTeamsEntry setSenderUserId(Long senderUserId) {
        this.senderUserId = senderUserId;
        return this;
    }

    public WorkspaceThreadDataResponseTeamsEntry setTmsp_message(Long tmsp_message) {
        this.tmsp_message = tmsp_message;
        return this;
    }

    public WorkspaceThreadDataResponseTeamsEntry setWorkspaceId(String workspaceId) {
        this.workspaceId = workspaceId;
        return this;
    }

    public WorkspaceThreadDataResponseTeamsEntry setWorkspaceTitle(String workspaceTitle) {
        this.workspaceTitle = workspaceTitle;
        return this;
    }

    //
    // Parcelable
    //


    @Override
    public int describeContents() {
        // No file descriptors are among the written fields, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field by field;
        // Parcel stores values without names, so moving or adding one write without the matching
        // read shifts every later value.
        dest.writeString(msgType);
        dest.writeString(chatType);
        // writeLong unboxes its argument. senderUserId, msgId, tmsp_message, chatroomId and
        // originSenderId must all be non-null here, or writing throws NullPointerException.
        // parentMsgId, parentTimeStmp and myFeedKey go through writeValue and may be null.
        dest.writeLong(senderUserId);
        dest.writeLong(msgId);
        dest.writeString(msgBody);
        dest.writeString(workspaceTitle);
        dest.writeString(channelName);
        dest.writeString(colorCode);
        dest.writeString(lclnm);
        dest.writeString(glonm);
        dest.writeLong(tmsp_message);
        dest.writeLong(chatroomId);
        dest.writeString(workspaceId);
        // writeValue records a type tag with the value, so a null isForward survives the round
        // trip, unlike the fields written with writeLong.
        dest.writeValue(isForward);
        dest.writeLong(originSenderId);
        dest.writeString(origin_glonm);
        dest.writeString(origin_lclnm);
        // writeList accepts a null list and readArrayList gives null back for it; non-null lists
        // are written element by element through writeValue.
        dest.writeList(mentionedUserIds);
        dest.writeList(replies);
        dest.writeList(multiMessageParams);
        dest.writeValue(parentMsgId);
        dest.writeValue(parentTimeStmp);
        dest.writeValue(isReply);
        dest.writeValue(myFeedKey);
        // A primitive long has no null case; this is the last value written and must stay the last
        // one read.
        dest.writeLong(multiChildCount);
    }

    /**
     * Rebuilds an entry by reading in the exact order writeToParcel wrote. readLong returns a
     * primitive that is boxed here, so senderUserId, msgId, tmsp_message, chatroomId and
     * originSenderId are never null after reading.
     */
    public WorkspaceThreadDataResponseTeamsEntry(Parcel parcel) {
        msgType = parcel.readString();
        chatType = parcel.readString();
        senderUserId = parcel.readLong();
        msgId = parcel.readLong();
        msgBody = parcel.readString();
        workspaceTitle = parcel.readString();
        channelName = parcel.readString();
        colorCode = parcel.readString();
        lclnm = parcel.readString();
        glonm = parcel.readString();
        tmsp_message = parcel.readLong();
        chatroomId = parcel.readLong();
        workspaceId = parcel.readString();
        isForward = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        originSenderId = parcel.readLong();
        origin_glonm = parcel.readString();
        origin_lclnm = parcel.readString();

        // readArrayList returns an untyped list that is assigned to the typed fields without
        // element checks; the loader passed lets Parcel resolve Parcelable element classes, such
        // as this class for replies.
        mentionedUserIds = parcel.readArrayList(Long.class.getClassLoader());
        replies = parcel.readArrayList(WorkspaceThreadDataResponseTeamsEntry.class.getClassLoader());
        multiMessageParams = parcel.readArrayList(MyFeedMultiMessageTeamsEntry.class.getClassLoader());
        // readValue returns Object, so the results are cast back to the types that writeValue
        // stored; a null written there comes back as null.
        parentMsgId = (Long) parcel.readValue(Long.class.getClassLoader());
        parentTimeStmp = (Long) parcel.readValue(Long.class.getClassLoader());
        isReply = (Boolean) parcel.readValue(Boolean.class.getClassLoader());

        myFeedKey = (Long) parcel.readValue(Long.class.getClassLoader());
        multiChildCount = parcel.readLong();
    }

    @Override
    public int compareTo(WorkspaceThreadDataResponseTeamsEntry o) {
        // Orders by tmsp_message ascending: 100 against 200 gives -1, 200 against 200 gives 0, and
        // 300 against 200 gives 1. The less-than test unboxes both values, so a null timestamp on
        // either side throws NullPointerException. Equality uses equals because == on two Long
        // objects compares references.
        if (tmsp_message < o.tmsp_message) {
            return -1;
        } else if (tmsp_message.equals(o.tmsp_message)) {
            return 0;
        }
        return 1;
    }

    /**
     * Parcelable requires this static CREATOR; the readArrayList and readValue calls above rely on
     * it to rebuild instances, including each nested reply.
     */
    public static final Creator<WorkspaceThreadDataResponseTeamsEntry> CREATOR = new Creator<WorkspaceThreadDataResponseTeamsEntry>() {
        @Override
        public WorkspaceThreadDataResponseTeamsEntry createFromParcel(Parcel in) {
            return new WorkspaceThreadDataResponseTeamsEntry(in);
        }

        @Override
        public WorkspaceThreadDataResponseTeamsEntry[] newArray(int size) {
            // Returns an array of nulls of the requested size for the caller to fill.
            return new WorkspaceThreadDataResponseTeamsEntry[size];
        }
    };
}
