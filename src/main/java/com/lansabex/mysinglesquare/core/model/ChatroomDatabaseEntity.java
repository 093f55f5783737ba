/*
 * Snapshot of one chat message row, built only through the nested Builder: callers chain setters,
 * call build, and get an entity whose fields have getters but no setters. The private constructor
 * copies each builder field once, so later builder calls do not change an entity already built,
 * and one builder can produce several entities. Fields never set keep the builder's starting
 * values.
 */
package com.lansabex.mysinglesquare.core.model;

import com.lansabex.mysinglesquare.core.module.messaging.BoolFlag;
import com.lansabex.mysinglesquare.core.module.messaging.DisasterType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ReadAckState;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;

import java.util.List;

public class ChatroomDatabaseEntity {
    private long msgId;
    private long serverMsgKey;
    private long clientChatroomId;
    private long serverChatroomId;
    private String contentText;
    private MessageType msgContentType;
    private long recvTime;
    private int readCount;
    private long senderUserId;
    /**
     * Primitive flag, so it is false when the builder never sets it.
     */
    private boolean isNeedToUpdate;
    private MessageStatus msgSendStatus;
    private BoolFlag isNeedToShow;
    private int subTypeCode;
    private ReadAckState msgReadAck;
    private RecallState recallStatus;
    /**
     * Holds the same list object handed to the builder, so later changes to that list show through
     * this entity.
     */
    private List<Long> mentionedIds;
    private long updatedTime;
    private DisasterType msgCpaasMsgType;
    /**
     * Primitive long, so an unset value reads as 0 rather than null even though the builder setter
     * takes a Long.
     */
    private long onlyVisibleUserId;
    private long forwardedById;
    private String forwardedByName;

    public long getClientChatroomId() {
        return clientChatroomId;
    }

    public String getContentText() {
        return contentText;
    }

    public long getForwardedById() {
        return forwardedById;
    }

    public String getForwardedByName() {
        return forwardedByName;
    }

    public BoolFlag getIsNeedToShow() {
        return isNeedToShow;
    }

    /**
     * Returns "" for a null or empty list and otherwise the list's toString form, so ids 12 and 34
     * become "[12, 34]".
     */
    public String getMentionedIdsValue() {
        return mentionedIds == null ? "" : (mentionedIds.isEmpty() ? "" : mentionedIds.toString());
    }

    public MessageType getMsgContentType() {
        return msgContentType;
    }

    public DisasterType getMsgCpaasMsgType() {
        return msgCpaasMsgType;
    }

    public long getMsgId() {
        return msgId;
    }

    public ReadAckState getMsgReadAck() {
        return msgReadAck;
    }

    public MessageStatus getMsgSendStatus() {
        return msgSendStatus;
    }

    public long getOnlyVisibleUserId() {
        return onlyVisibleUserId;
    }

    public int getReadCount() {
        return readCount;
    }

    public RecallState getRecallStatus() {
        return recallStatus;
    }

    public long getRecvTime() {
        return recvTime;
    }

    public long getSenderUserId() {
        return senderUserId;
    }

    public long getServerChatroomId() {
        return serverChatroomId;
    }

    public long getServerMsgKey() {
        return serverMsgKey;
    }

    public int getSubTypeCode() {
        return subTypeCode;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    /**
     * Reports the flag given to setNeedToUpdate, false by default.
     */
    public boolean isNeedToUpdate() {
        return isNeedToUpdate;
    }

    /**
     * Private so that build is the only way to create an instance; it reads the builder's fields
     * directly.
     */
    private ChatroomDatabaseEntity(Builder builder) {
        msgId = builder.msgId;
        serverMsgKey = builder.serverMsgKey;
        clientChatroomId = builder.clientChatroomId;
        serverChatroomId = builder.serverChatroomId;
        contentText = builder.contentText;
        msgContentType = builder.msgContentType;
        recvTime = builder.recvTime;
        senderUserId = builder.senderUserId;
        msgSendStatus = builder.msgSendStatus;
        readCount = builder.readCount;
        isNeedToUpdate = builder.isNeedToUpdate;
        isNeedToShow = builder.isNeedToShow;
        subTypeCode = builder.subTypeCode;
        msgReadAck = builder.msgReadAck;
        recallStatus = builder.recallStatus;
        mentionedIds = builder.mentionedIds;
        updatedTime = builder.updatedTime;
        msgCpaasMsgType = builder.msgCpaasMsgType;
        onlyVisibleUserId = builder.onlyVisibleUserId;
        forwardedById = builder.forwardedById;
        forwardedByName = builder.forwardedByName;
    }

    /**
     * Collects values before build; any field not set stays at zero, false or null unless it has
     * one of the explicit starting values below.
     */
    public static class Builder {
        private long msgId;
        private long serverMsgKey;
        private long clientChatroomId;
        private long serverChatroomId;
        private String contentText;
        private MessageType msgContentType;
        private long recvTime;
        private long updatedTime;
        private int readCount = 0;
        private long senderUserId;
        private boolean isNeedToUpdate = false;
        private MessageStatus msgSendStatus;
        /**
         * Starts as BoolFlag.TRUE, so an entity built without setIsNeedToShow reports TRUE.
         */
        private BoolFlag isNeedToShow = BoolFlag.TRUE;
        /**
         * Starts at -1 and stays there unless setSubTypeCode is called.
         */
        private int subTypeCode = -1;
        private ReadAckState msgReadAck;
        /**
         * Starts as RecallState.UNDEFINED rather than null.
         */
        private RecallState recallStatus = RecallState.UNDEFINED;
        private List<Long> mentionedIds;
        private DisasterType msgCpaasMsgType;
        private long onlyVisibleUserId;
        private long forwardedById;
        private String forwardedByName;

        /**
         * Each call returns a new entity from the builder's current values; the builder keeps
         * them, so it can be changed and built again.
         */
        public ChatroomDatabaseEntity build() {
            return new ChatroomDatabaseEntity(this);
        }

        /**
         * Fills the msgCpaasMsgType field.
         */
        public Builder setCPaasMsgType(DisasterType msgCpaasMsgType) {
            this.msgCpaasMsgType = msgCpaasMsgType;
            return this;
        }

        public Builder setClientChatroomId(long clientChatroomId) {
            this.clientChatroomId = clientChatroomId;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        /**
         * Takes a boxed Long but stores a primitive long, so a null argument throws
         * NullPointerException on unboxing.
         */
        public Builder setForwardedById(Long forwardedById) {
            this.forwardedById = forwardedById;
            return this;
        }

        public Builder setForwardedByName(String forwardedByName) {
            this.forwardedByName = forwardedByName;
            return this;
        }

        /**
         * A null argument replaces the TRUE default with null.
         */
        public Builder setIsNeedToShow(BoolFlag isNeedToShow) {
            this.isNeedToShow = isNeedToShow;
            return this;
        }

        /**
         * Stores the caller's list reference, not a copy.
         */
        public Builder setMentionedIds(List<Long> mentionedIds) {
            this.mentionedIds = mentionedIds;
            return this;
        }

        public Builder setMsgContentType(MessageType msgContentType) {
            this.msgContentType = msgContentType;
            return this;
        }

        public Builder setMsgId(long msgId) {
            this.msgId = msgId;
            return this;
        }

        public Builder setMsgReadAck(ReadAckState msgReadAck) {
            this.msgReadAck = msgReadAck;
            return this;
        }

        public Builder setMsgSendStatus(MessageStatus msgSendStatus) {
            this.msgSendStatus = msgSendStatus;
            return this;
        }

        public Builder setNeedToUpdate(boolean needToUpdate) {
            isNeedToUpdate = needToUpdate;
            return this;
        }

        /**
         * Same unboxing as setForwardedById: null throws NullPointerException, and an unset value
         * stays 0.
         */
        public Builder setOnlyVisibleUserId(Long onlyVisibleUserId) {
            this.onlyVisibleUserId = onlyVisibleUserId;
            return this;
        }

        public Builder setReadCount(int readCount) {
            this.readCount = readCount;
            return this;
        }

        /**
         * Passing null replaces the UNDEFINED default, so getRecallStatus can then return null.
         */
        public Builder setRecallStatus(RecallState recallStatus) {
            this.recallStatus = recallStatus;
            return this;
        }

        public Builder setRecvTime(long recvTime) {
            this.recvTime = recvTime;
            return this;
        }

        public Builder setSenderUserId(long senderUserId) {
            this.senderUserId = senderUserId;
            return this;
        }

        public Builder setServerChatroomId(long serverChatroomId) {
            this.serverChatroomId = serverChatroomId;
            return this;
        }

        public Builder setServerMsgKey(long serverMsgKey) {
            this.serverMsgKey = serverMsgKey;
            return this;
        }

        public Builder setSubTypeCode(int subTypeCode) {
            this.subTypeCode = subTypeCode;
            return this;
        }

        public Builder setUpdatedTime(long updatedTime) {
            this.updatedTime = updatedTime;
            return this;
        }
    }

}
