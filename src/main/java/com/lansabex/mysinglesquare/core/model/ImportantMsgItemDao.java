/*
 * Mutable holder for one important-message list item: the raw message JSON with its ids and times,
 * plus display text, sender, media and chatroom details that callers fill in separately. Every
 * accessor is a plain get or set with no checks, conversion or derived value. The primitive id and
 * time fields read 0 until set, while most other fields start as null, so a getter returns null
 * for anything not yet filled.
 */
package com.lansabex.mysinglesquare.core.model;

import com.lansabex.common.widget.profile.ChatroomProfileInfo;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;

public class ImportantMsgItemDao {

    // Message JSON
    private String mImportantMsgJson;
    /**
     * Primitive longs, so this and the ids and times below read as 0 rather than null when never
     * set.
     */
    private long mAlarmTime;
    private long mClientChatroomId;
    private long mCreateTime;
    private long mMsgId;
    private long mSendTime;
    private long mSvrChatroomId;

    // Display
    private Integer mViewType = null;
    /**
     * CharSequence rather than String, so it can hold styled text such as a Spanned as well as
     * plain strings; mTransMessage works the same way.
     */
    private CharSequence mMessage = null;
    private CharSequence mTransMessage = null;
    private String mMsgContent = null;

    // Sender
    private Long mSenderId = null;
    /**
     * Both sender names start null; nothing here picks between the local and the global name.
     */
    private String mSenderLocalName = null;
    private String mSenderGlobalName = null;
    private String mProfileUrl = null;

    // Media
    private String mMediaUrl = null;
    private String mMediaInfo = null;
    private String mMediaText = null;
    private String mMediaPath = null;
    private String mMediaFileName = null;
    private String mMediaExtension = null;
    private String mMediaSender = null;
    /**
     * Boxed Boolean with three states: null until set, then TRUE or FALSE.
     */
    private Boolean mIsMediaUpload = null;
    private String mMediaOriginMsg = null;
    private String mMediaExtraInfo = null;
    private String mRtfExcelData = null;

    // etc
    private boolean mIsExpand = false;
    /**
     * Primitive flag, false until setmIsReplyMsg is called; mIsExpand above works the same way.
     */
    private boolean mIsReplyMsg = false;
    /**
     * Held as a String, unlike the primitive long mMsgId.
     */
    private String mLastMessageId = null;

    // ChatroomInfo
    private String mChatRoomTitle = null;
    private String mChatRoomNickName = null;
    /**
     * String form kept apart from mChatRoomProfileInfoObject below; each setter changes only its
     * own field, so the two can disagree.
     */
    private String mChatRoomProfileInfo = null;
    /**
     * Starts at -99 rather than 0, so getmChatRoomType returns -99 until a type is set.
     */
    private int mChatRoomType = -99;
    private ChatroomProfileInfo mChatRoomProfileInfoObject = null;
    private String mForwardedBy = null;
    /**
     * Reference to the chatroom entity as given; this class never reads or changes it.
     */
    private ChatroomEntity mChatRoomEntity = null;

    public long getmAlarmTime() {
        return mAlarmTime;
    }

    public ChatroomEntity getmChatRoomEntity() {
        return mChatRoomEntity;
    }

    public String getmChatRoomNickName() {
        return mChatRoomNickName;
    }

    public String getmChatRoomProfileInfo() {
        return mChatRoomProfileInfo;
    }

    public ChatroomProfileInfo getmChatRoomProfileInfoObject() {
        return mChatRoomProfileInfoObject;
    }

    public String getmChatRoomTitle() {
        return mChatRoomTitle;
    }

    public int getmChatRoomType() {
        return mChatRoomType;
    }

    public long getmClientChatroomId() {
        return mClientChatroomId;
    }

    public long getmCreateTime() {
        return mCreateTime;
    }

    public String getmForwardedBy() {
        return mForwardedBy;
    }

    /**
     * Returns the stored JSON as given; nothing here parses it into the other fields.
     */
    public String getmImportantMsgJson() {
        return mImportantMsgJson;
    }

    /**
     * May return null; unboxing the result straight into a boolean throws NullPointerException
     * when it was never set.
     */
    public Boolean getmIsMediaUpload() {
        return mIsMediaUpload;
    }

    public String getmLastMessageId() {
        return mLastMessageId;
    }

    public String getmMediaExtension() {
        return mMediaExtension;
    }

    public String getmMediaExtraInfo() {
        return mMediaExtraInfo;
    }

    public String getmMediaFileName() {
        return mMediaFileName;
    }

    public String getmMediaInfo() {
        return mMediaInfo;
    }

    public String getmMediaOriginMsg() {
        return mMediaOriginMsg;
    }

    public String getmMediaPath() {
        return mMediaPath;
    }

    public String getmMediaSender() {
        return mMediaSender;
    }

    public String getmMediaText() {
        return mMediaText;
    }

    public String getmMediaUrl() {
        return mMediaUrl;
    }

    public CharSequence getmMessage() {
        return mMessage;
    }

    public String getmMsgContent() {
        return mMsgContent;
    }

    public long getmMsgId() {
        return mMsgId;
    }

    public String getmProfileUrl() {
        return mProfileUrl;
    }

    public String getmRtfExcelData() {
        return mRtfExcelData;
    }

    public long getmSendTime() {
        return mSendTime;
    }

    public String getmSenderGlobalName() {
        return mSenderGlobalName;
    }

    /**
     * Null until set, so unboxing the result into a long throws NullPointerException in that case.
     */
    public Long getmSenderId() {
        return mSenderId;
    }

    public String getmSenderLocalName() {
        return mSenderLocalName;
    }

    public long getmSvrChatroomId() {
        return mSvrChatroomId;
    }

    public CharSequence getmTransMessage() {
        return mTransMessage;
    }

    /**
     * Null until setmViewType is called; assigning the result to an int throws
     * NullPointerException then.
     */
    public Integer getmViewType() {
        return mViewType;
    }

    public boolean ismIsExpand() {
        return mIsExpand;
    }

    public boolean ismIsReplyMsg() {
        return mIsReplyMsg;
    }

    public void setmAlarmTime(long mAlarmTime) {
        this.mAlarmTime = mAlarmTime;
    }

    public void setmChatRoomEntity(ChatroomEntity mChatRoomEntity) {
        this.mChatRoomEntity = mChatRoomEntity;
    }

    public void setmChatRoomNickName(String mChatRoomNickName) {
        this.mChatRoomNickName = mChatRoomNickName;
    }

    public void setmChatRoomProfileInfo(String mChatRoomProfileInfo) {
        this.mChatRoomProfileInfo = mChatRoomProfileInfo;
    }

    public void setmChatRoomProfileInfoObject(ChatroomProfileInfo mChatRoomProfileInfoObject) {
        this.mChatRoomProfileInfoObject = mChatRoomProfileInfoObject;
    }

    public void setmChatRoomTitle(String mChatRoomTitle) {
        this.mChatRoomTitle = mChatRoomTitle;
    }

    public void setmChatRoomType(int mChatRoomType) {
        this.mChatRoomType = mChatRoomType;
    }

    public void setmClientChatroomId(long mClientChatroomId) {
        this.mClientChatroomId = mClientChatroomId;
    }

    public void setmCreateTime(long mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public void setmForwardedBy(String mForwardedBy) {
        this.mForwardedBy = mForwardedBy;
    }

    /**
     * Setting the JSON does not update any of the display, sender or media fields.
     */
    public void setmImportantMsgJson(String mImportantMsgJson) {
        this.mImportantMsgJson = mImportantMsgJson;
    }

    public void setmIsExpand(boolean mIsExpand) {
        this.mIsExpand = mIsExpand;
    }

    public void setmIsMediaUpload(Boolean mIsMediaUpload) {
        this.mIsMediaUpload = mIsMediaUpload;
    }

    public void setmIsReplyMsg(boolean mIsReplyMsg) {
        this.mIsReplyMsg = mIsReplyMsg;
    }

    public void setmLastMessageId(String mLastMessageId) {
        this.mLastMessageId = mLastMessageId;
    }

    public void setmMediaExtension(String mMediaExtension) {
        this.mMediaExtension = mMediaExtension;
    }

    public void setmMediaExtraInfo(String mMediaExtraInfo) {
        this.mMediaExtraInfo = mMediaExtraInfo;
    }

    public void setmMediaFileName(String mMediaFileName) {
        this.mMediaFileName = mMediaFileName;
    }

    public void setmMediaInfo(String mMediaInfo) {
        this.mMediaInfo = mMediaInfo;
    }

    public void setmMediaOriginMsg(String mMediaOriginMsg) {
        this.mMediaOriginMsg = mMediaOriginMsg;
    }

    public void setmMediaPath(String mMediaPath) {
        this.mMediaPath = mMediaPath;
    }

    public void setmMediaSender(String mMediaSender) {
        this.mMediaSender = mMediaSender;
    }

    public void setmMediaText(String mMediaText) {
        this.mMediaText = mMediaText;
    }

    public void setmMediaUrl(String mMediaUrl) {
        this.mMediaUrl = mMediaUrl;
    }

    /**
     * Stores the reference, so a mutable CharSequence changed later shows the change here.
     */
    public void setmMessage(CharSequence mMessage) {
        this.mMessage = mMessage;
    }

    public void setmMsgContent(String mMsgContent) {
        this.mMsgContent = mMsgContent;
    }

    public void setmMsgId(long mMsgId) {
        this.mMsgId = mMsgId;
    }

    public void setmProfileUrl(String mProfileUrl) {
        this.mProfileUrl = mProfileUrl;
    }

    public void setmRtfExcelData(String mRtfExcelData) {
        this.mRtfExcelData = mRtfExcelData;
    }

    public void setmSendTime(long mSendTime) {
        this.mSendTime = mSendTime;
    }

    public void setmSenderGlobalName(String mSenderGlobalName) {
        this.mSenderGlobalName = mSenderGlobalName;
    }

    /**
     * Accepts null, which returns the sender id to its unset state.
     */
    public void setmSenderId(Long mSenderId) {
        this.mSenderId = mSenderId;
    }

    public void setmSenderLocalName(String mSenderLocalName) {
        this.mSenderLocalName = mSenderLocalName;
    }

    public void setmSvrChatroomId(long mSvrChatroomId) {
        this.mSvrChatroomId = mSvrChatroomId;
    }

    public void setmTransMessage(CharSequence mTransMessage) {
        this.mTransMessage = mTransMessage;
    }

    /**
     * Null is allowed and restores the starting state.
     */
    public void setmViewType(Integer mViewType) {
        this.mViewType = mViewType;
    }
}
