/*
 * Carrier for six values: a channel identifier, a chatroom identifier, a request identifier, an
 * access location code and two stt settings. Its getters and setters only read and write the
 * public fields, so direct field access and the accessors always see the same state.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class JoinVChatActorEntry extends Entry {
    /**
     * This is a primitive int, so it reads 0 until set, and a 0 cannot be told apart from an unset
     * value.
     */
    public int accessLocation;
    public String channelId;
    public long chatroomId;
    public long requestId;
    public String sttLanguage;
    public String sttYn;

    public int getAccessLocation() {
        return this.accessLocation;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public long getChatroomId() {
        return this.chatroomId;
    }

    public long getRequestId() {
        return this.requestId;
    }

    public String getSttLanguage() {
        return this.sttLanguage;
    }

    public String getSttYn() {
        return this.sttYn;
    }

    public void setAccessLocation(int accessLocation) {
        this.accessLocation = accessLocation;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChatroomId(long chatroomId) {
        this.chatroomId = chatroomId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public void setSttLanguage(String sttLanguage) {
        this.sttLanguage = sttLanguage;
    }

    public void setSttYn(String sttYn) {
        this.sttYn = sttYn;
    }
}
