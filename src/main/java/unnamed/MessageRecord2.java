/*
 * Holds one chat message in memory as a mutable record: channel ids, type, text, sender, timing,
 * send status, forwarding, pinning, threading, mentions, attachments and media details. Most
 * setters return the record for chaining, and setStatus also posts a send-status event carrying
 * this record on the MessageEvents bus. fillContentValues turns the record into database column
 * values and writes only fields that differ from their unset defaults. The copy constructor builds
 * a separate record from another, duplicating the media extra but sharing the mention and
 * attachment collections.
 */
package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.module.messaging.MediaMessageExtraEntity;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB.MultiMessageParam;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MessageRecord2 {

    /**
     * -1 means not assigned; fillContentValues writes either channel id only when it is greater
     * than zero.
     */
    public long mClientChannelId = -1L;
    public long mServerChannelId = -1L;

    /**
     * Kept on the record and returned by getSortKey, but neither copied by the copy constructor
     * nor written by fillContentValues.
     */
    public long mSortKey = -1L;

    public MessageType mType;
    /**
     * -1 means unset; fillContentValues writes any value of zero or more, so 0 counts as a real
     * sub type.
     */
    public int mSubTypeCode = -1;
    public long mReceiveTime = -1L;
    public long mSenderId = -1L;
    public String mSenderName;
    public String mTextMessage;

    /**
     * When greater than zero it takes the place of mReceiveTime in the RECEIVE_TIME column.
     */
    public long mReservedTime = -1L;

    public SendStatus mSendStatus;

    public long mAppMsgRequesterId = -1L;

    /**
     * 0 means not forwarded; fillContentValues stores a positive value as text in the FORWARDED_BY
     * column.
     */
    public long forwardedBy = 0L;
    public String mForwardedByName;

    public boolean mIsPinned;
    public long mPinnedById = 0L;
    public long mParentMessageId = 0L;
    public long mMessageKey = 0L;

    /**
     * Copied by the copy constructor and shown by toString, but not written by fillContentValues.
     */
    public String mEspFileId = "";

    public boolean mIsEdited = false;
    public boolean mIsOnlyVisibleToYou = false;

    public long mMultiParentMessageId = 0L;
    public List<MultiMessageParam> mMultiMessageParams = new ArrayList<>();
    /**
     * A numeric type kept apart from mType; it is copied by the copy constructor but not written
     * to content values.
     */
    public long mMsgType;

    /**
     * Stored as one comma-joined string by fillContentValues; null or an empty set writes nothing.
     */
    public HashSet<Long> mMentionUserIds;

    public ArrayList<String> mAttachmentIds;

    public MediaMessageExtraEntity mMediaExtra;

    public MessageRecord2(MessageRecord2 other) {

        // A null source leaves every field at its declared default.
        if (other == null) return;

        this.mClientChannelId = other.getClientChannelId();
        this.mServerChannelId = other.getServerChannelId();
        this.mTextMessage = other.getTextMessage();
        this.mType = other.getType();
        this.mSubTypeCode = other.getSubTypeCode();
        this.mReceiveTime = other.getReceiveTime();
        this.mSenderId = other.getSenderId();
        this.mSendStatus = other.getStatus();
        this.mReservedTime = other.getReservedTime();
        this.mSenderName = other.getSenderName();
        this.mIsOnlyVisibleToYou = other.isOnlyVisibleToYou();
        this.mEspFileId = other.mEspFileId;
        this.mMsgType = other.getMsgType();

        // If a line in this block throws, the exception is only printed: fields set before it keep
        // the copied values and fields after it keep their defaults.
        try {
            /* 기존 데이터와 객체의 참조 값을 공유하지 않도록 복사 생성자로 새 객체를 만든다.
            * */
            this.mMediaExtra = new MediaMessageExtraEntity(other.getMediaExtra());
            // Mention and attachment collections are assigned by reference, so changes made
            // through either record show up in both.
            this.mMentionUserIds = other.getMentionUserIds();
            this.mAttachmentIds = other.getAttachmentIds();
            this.mIsEdited = other.isEdited();
            this.forwardedBy = other.getForwardedBy();
            this.mForwardedByName = other.getForwardedByName();
            this.mParentMessageId = other.getParentMessageId();
            this.mAppMsgRequesterId = other.getAppMsgRequesterId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sort key, message key, pinning, the multi-message fields and the rest stay at their declared
     * defaults until a setter is called.
     */
    public MessageRecord2() {
    }

    public MessageRecord2(MessageType messageType, String textMessage) {
        this(messageType, textMessage, null);
    }

    /**
     * The media extra is kept as passed, not copied; every other field keeps its default.
     */
    public MessageRecord2(MessageType type, String textMessage, MediaMessageExtraEntity mediaExtra) {
        mType = type;
        mTextMessage = textMessage;
        mMediaExtra = mediaExtra;
    }

    public boolean isEdited() {
        return mIsEdited;
    }

    public MessageRecord2 setAppMsgRequesterId(long appMsgRequesterId) {
        this.mAppMsgRequesterId = appMsgRequesterId;

        return this;
    }

    public MessageRecord2 setEdited(boolean edited) {
        this.mIsEdited = edited;

        return this;
    }

    public MessageRecord2 setClientChannelId(long clientChannelId) {
        this.mClientChannelId = clientChannelId;

        return this;
    }

    public MessageRecord2 setForwardedBy(long forwardedBy) {
        this.forwardedBy = forwardedBy;
        return this;
    }

    public MessageRecord2 setForwardedByName(String forwardedByName) {
        this.mForwardedByName = forwardedByName;
        return this;
    }

    /**
     * Returns void, unlike most setters, so it cannot be chained.
     */
    public void setAttachmentIds(ArrayList<String> attachmentIds) {
        // 식별자 중복은 일단 무시.
        this.mAttachmentIds = attachmentIds;
    }


    public MessageRecord2 setMediaExtra(MediaMessageExtraEntity mediaExtra) {
        mMediaExtra = mediaExtra;
        return this;
    }

    /**
     * Stores the caller's set itself; later changes to that set are seen by fillContentValues.
     */
    public void setMentionUserIds(HashSet<Long> mentionUserIds) {
        mMentionUserIds = mentionUserIds;
    }

    public MessageRecord2 setReservedTime(long reservedTime) {
        this.mReservedTime = reservedTime;
        return this;
    }

    public MessageRecord2 setSortKey(long sortKey) {
        mSortKey = sortKey;
        return this;
    }

    public MessageRecord2 setMessageKey(long messageKey) {
        this.mMessageKey = messageKey;

        return this;
    }

    public MessageRecord2 setType(MessageType type) {
        this.mType = type;
        return this;
    }

    /**
     * The field is set before the event is posted, so handlers that read the record see the new
     * status; every call posts a MSG_SEND_STATUS event, even when the status is unchanged.
     */
    public MessageRecord2 setStatus(SendStatus sendStatus) {
        this.mSendStatus = sendStatus;

        MessageEvents.MessageSendEvent recordSendResultEvent = new MessageEvents.MessageSendEvent(
                MessageEvents.MessageSendEvent.MessageSendEventType.MSG_SEND_STATUS,
                this,
                sendStatus);
        MessageEvents.getEventBus().post(recordSendResultEvent);

        return this;
    }

    public MessageRecord2 setMsgType(long mMsgType) {
        this.mMsgType = mMsgType;

        return this;
    }

    public MessageRecord2 setMultiMessageParams(List<MultiMessageParam> multiMessageParams) {
        mMultiMessageParams = multiMessageParams;

        return this;
    }

    public MessageRecord2 setMultiParentMessageId(long multiParentMessageId) {
        mMultiParentMessageId = multiParentMessageId;

        return this;
    }

    public MessageRecord2 setOnlyVisibleToYou(boolean isOnlyVisibleToYou) {
        mIsOnlyVisibleToYou = isOnlyVisibleToYou;

        return this;
    }

    public MessageRecord2 setParentMessageId(long parentMessageId) {
        mParentMessageId = parentMessageId;

        return this;
    }

    public MessageRecord2 setPinned(boolean pinned) {
        mIsPinned = pinned;

        return this;
    }

    public MessageRecord2 setPinnedById(long pinnedById) {
        mPinnedById = pinnedById;

        return this;
    }

    public MessageRecord2 setReceiveTime(long mReceiveTime) {
        this.mReceiveTime = mReceiveTime;
        return this;
    }

    public MessageRecord2 setSenderId(long mSenderId) {
        this.mSenderId = mSenderId;
        return this;
    }

    public void setSenderName(String mSenderName) {
        this.mSenderName = mSenderName;
    }

    public MessageRecord2 setServerChannelId(long serverChannelId) {
        this.mServerChannelId = serverChannelId;

        return this;
    }

    public MessageRecord2 setTextMessage(String mTextMessage) {
        this.mTextMessage = mTextMessage;
        return this;
    }

    /**
     * Adds this record's columns to the given ContentValues and returns that same instance, which
     * must not be null. Fields still at their unset defaults are skipped, so if the values are
     * used for an update, those columns are left untouched. Sort key, message key, pinning,
     * attachments and media extra are never written here.
     */
    public ContentValues fillContentValues(ContentValues contentValues, boolean isFilterBySender) {
        if (mClientChannelId > 0) {
            contentValues.put(MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), mClientChannelId);
        }

        if (mServerChannelId > 0) {
            contentValues.put(MessageColumn.SERVER_CHANNEL_ID.getColumnName(), mServerChannelId);
        }

        // Null or empty text is only logged to the default file log under the tag MRE; any logging
        // failure is swallowed and the method carries on.
        if (mTextMessage == null
                || (mTextMessage != null && TextUtils.isEmpty(mTextMessage))) {
            try {
                FileLogger fl = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG);
                fl.writeInfo("MRE", "mClientChannelId:" + mClientChannelId
                        + "&mTextMessage:" + mTextMessage);
            } catch (Exception err) {

            }
        }

        // CONTENT is omitted for null or empty text, so no empty string is stored.
        if (!TextUtils.isEmpty(mTextMessage)) {
            contentValues.put(MessageColumn.CONTENT.getColumnName(), mTextMessage);
        }

        if (mType != null) {
            contentValues.put(MessageColumn.TYPE_CODE.getColumnName(), mType.getCode());
        }

        if (mSubTypeCode >= 0) {
            contentValues.put(MessageColumn.SUB_TYPE_CODE.getColumnName(), mSubTypeCode);
        }

        // Reserved time wins. With mReservedTime 1000 and mReceiveTime 500, RECEIVE_TIME gets
        // 1000; with mReservedTime -1 it gets 500; if neither is positive, nothing is written.
        if (mReservedTime > 0) {
            contentValues.put(MessageColumn.RECEIVE_TIME.getColumnName(), mReservedTime);
        } else if (mReceiveTime > 0) {
            contentValues.put(MessageColumn.RECEIVE_TIME.getColumnName(), mReceiveTime);
        }

        // The sender column is written only when the caller asks for it and the id is positive.
        if (isFilterBySender && mSenderId > 0) {
            contentValues.put(MessageColumn.SENDER.getColumnName(), mSenderId);
        }

        if (mSendStatus != null) {
            contentValues.put(MessageColumn.STATUS_CODE.getColumnName(), mSendStatus.getCode());
        }

        if (forwardedBy > 0) {
            contentValues.put(MessageColumn.FORWARDED_BY.getColumnName(), String.valueOf(forwardedBy));
        }

        if (mForwardedByName != null) {
            contentValues.put(MessageColumn.FORWARDED_BY_NAME.getColumnName(), mForwardedByName);
        }

        // Written on every call, so a record whose flag is false stores 0 and can clear an earlier
        // edited flag.
        contentValues.put(MessageColumn.IS_EDITED.getColumnName(), mIsEdited ? 1 : 0);

        if (mParentMessageId > 0) {
            contentValues.put(MessageColumn.PARENT_MESSAGE_ID.getColumnName(), mParentMessageId);
        }

        // Each id is followed by a comma, so the set {3, 7} becomes "3,7," or "7,3," depending on
        // HashSet iteration order.
        if (mMentionUserIds != null && mMentionUserIds.size() > 0) {
            StringBuilder userIds = new StringBuilder();
            for (Long uId : mMentionUserIds) {
                userIds.append(uId).append(",");
            }
            contentValues.put(MessageColumn.MENTION_USER_IDS.getColumnName(), userIds.toString());
        }

        // Written only for a positive id, so the default 0 adds no column.
        if (mMultiParentMessageId > 0) {
            // Need to review why it is needed
            contentValues.put(MessageColumn.MULTI_PARENT_MSG_ID.getColumnName(), mMultiParentMessageId);
        }

        return contentValues;
    }

    public long getAppMsgRequesterId() {
        return mAppMsgRequesterId;
    }

    public long getClientChannelId() {
        return mClientChannelId;
    }

    public long getForwardedBy() {
        return forwardedBy;
    }

    public String getForwardedByName() {
        return mForwardedByName;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<String> getAttachmentIds() {
        return mAttachmentIds;
    }

    public MediaMessageExtraEntity getMediaExtra() {
        return mMediaExtra;
    }

    /**
     * Returns the stored set itself, so callers share it with this record and with any copy made
     * from it.
     */
    public HashSet<Long> getMentionUserIds() {
        return mMentionUserIds;
    }

    public long getSortKey() {
        return mSortKey;
    }

    public long getMessageKey() {
        return mMessageKey;
    }

    public MessageType getType() {
        return mType;
    }

    public SendStatus getStatus() {
        return mSendStatus;
    }

    public long getMsgType() {
        return mMsgType;
    }

    public List<MultiMessageParam> getMultiMessageParams() {
        return mMultiMessageParams;
    }

    public long getMultiParentMessageId() {
        return mMultiParentMessageId;
    }

    public long getParentMessageId() {
        return mParentMessageId;
    }

    public long getPinnedById() {
        return mPinnedById;
    }

    public long getReceiveTime() {
        return mReceiveTime;
    }

    public long getReservedTime() {
        return mReservedTime;
    }

    public long getSenderId() {
        return mSenderId;
    }

    public String getSenderName() {
        return mSenderName;
    }

    public long getServerChannelId() {
        return mServerChannelId;
    }

    public int getSubTypeCode() {
        return mSubTypeCode;
    }

    public String getTextMessage() {
        return mTextMessage;
    }

    public boolean isOnlyVisibleToYou() {
        return mIsOnlyVisibleToYou;
    }

    public boolean isPinned() {
        return mIsPinned;
    }

    @Override
    public String toString() {
        // Covers ids, text, sender, status, pinning and forwarding. Type, sub type, receive time,
        // mentions, attachments and media extra are left out.
        return "mClientChannelId:" + mClientChannelId
                + ", mServerChannelId:" + mServerChannelId
                + ", mTextMessage:" + mTextMessage
                + ", mSenderId:" + mSenderId
                + ", mSenderName:" + mSenderName
                + ", mMsgSendStatus:" + mSendStatus
                + ", mReservedTime:" + mReservedTime
                + ", mForwardById:" + forwardedBy
                + ", mIsPinned:" + mIsPinned
                + ", mPinnedById:" + mPinnedById
                + ", mParentMessageId:" + mParentMessageId
                + ", mMessageKey:" + mMessageKey
                + ", mEspFileId:" + mEspFileId
                + ", isOnlyVisibleToYou:" + mIsOnlyVisibleToYou
                + ", appMsgRequesterId:" + mAppMsgRequesterId
                + ", MultiParentMessageId : " + mMultiParentMessageId
                + ", mMsgType : " + mMsgType;
    }
}
