/*
 * Groups three request bodies as static nested classes; the outer class declares no fields of its
 * own. Each nested class exposes its fields publicly and also through getter and setter pairs that
 * read and write those same fields, so a value set one way is seen the other way. None of the
 * setters check their input.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class VChatCommonRequestEntry extends Entry {

    /**
     * When never set, the primitive fields chatroomId and requestId read 0 and lastConnection
     * reads false, so an unset id cannot be told apart from a real 0; channelId and actorId
     * default to null.
     */
    public static class VChatActorStatusEntry extends Entry {
        public long chatroomId;
        public boolean lastConnection;
        public long requestId;
        public String channelId;
        public String actorId;

        /**
         * Each getter in these classes returns its field unchanged, and each setter overwrites the
         * field with whatever it is given, null included for the String fields.
         */
        public long getChatroomId() {
            return chatroomId;
        }

        public void setChatroomId(long chatroomId) {
            this.chatroomId = chatroomId;
        }

        public boolean getLastConnection() {
            return lastConnection;
        }

        public void setLastConnection(boolean lastConnection) {
            this.lastConnection = lastConnection;
        }

        public long getRequestId() {
            return requestId;
        }

        public void setRequestId(long requestId) {
            this.requestId = requestId;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getActorId() {
            return actorId;
        }

        public void setActorId(String actorId) {
            this.actorId = actorId;
        }

    }

    /**
     * Carries only the two primitive ids, chatroomId and requestId, and both read 0 when unset.
     */
    public static class VChatChannelStatusEntry extends Entry {
        public long chatroomId;
        public long requestId;

        public long getChatroomId() {
            return chatroomId;
        }

        public void setChatroomId(long chatroomId) {
            this.chatroomId = chatroomId;
        }

        public long getRequestId() {
            return requestId;
        }

        public void setRequestId(long requestId) {
            this.requestId = requestId;
        }

    }

    /**
     * Adds the rejectMsg and channelId strings to the two ids, plus the isAutoReject boolean,
     * which defaults to false.
     */
    public static class VChatRejectEntry extends Entry {
        public long chatroomId;
        public boolean isAutoReject;
        public long requestId;
        public String rejectMsg;
        public String channelId;

        public long getChatroomId() {
            return chatroomId;
        }

        public void setChatroomId(long chatroomId) {
            this.chatroomId = chatroomId;
        }

        /**
         * The field itself is named isAutoReject, so its accessors are getIsAutoReject and
         * setIsAutoReject rather than the usual isAutoReject form.
         */
        public boolean getIsAutoReject() {
            return isAutoReject;
        }

        public void setIsAutoReject(boolean isAutoReject) {
            this.isAutoReject = isAutoReject;
        }

        public long getRequestId() {
            return requestId;
        }

        public void setRequestId(long requestId) {
            this.requestId = requestId;
        }

        public String getRejectMsg() {
            return rejectMsg;
        }

        public void setRejectMsg(String rejectMsg) {
            this.rejectMsg = rejectMsg;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }
    }
}
