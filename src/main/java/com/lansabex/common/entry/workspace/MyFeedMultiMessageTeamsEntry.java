/*
 * Holds four string fields of one message and passes them through Android parcels. The setters
 * return the same instance so that calls can be chained, as in new
 * MyFeedMultiMessageTeamsEntry().setMsgId(id).setChatMsg(text). writeToParcel writes the fields in
 * the order that the Parcel constructor reads them.
 */
package com.lansabex.common.entry.workspace;

import android.os.Parcel;
import android.os.Parcelable;

public class MyFeedMultiMessageTeamsEntry implements Parcelable {
    public String msgType;
    public String msgKey;
    public String msgId;
    public String chatMsg;

    public MyFeedMultiMessageTeamsEntry() {}

    public String getChatMsg() {
        return this.chatMsg;
    }

    public String getMsgId() {
        return this.msgId;
    }

    public String getMsgKey() {
        return this.msgKey;
    }

    public String getMsgType() {
        return this.msgType;
    }

    /**
     * Returns this so that several setters can be chained in one expression.
     */
    public MyFeedMultiMessageTeamsEntry setChatMsg(String chatMsg) {
        this.chatMsg = chatMsg;
        return this;
    }

    public MyFeedMultiMessageTeamsEntry setMsgId(String msgId) {
        this.msgId = msgId;
        return this;
    }

    public MyFeedMultiMessageTeamsEntry setMsgKey(String msgKey) {
        this.msgKey = msgKey;
        return this;
    }

    public MyFeedMultiMessageTeamsEntry setMsgType(String msgType) {
        this.msgType = msgType;
        return this;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeString keeps null. The order msgType, msgKey, msgId, chatMsg must match the Parcel
        // constructor.
        parcel.writeString(msgType);
        parcel.writeString(msgKey);
        parcel.writeString(msgId);
        parcel.writeString(chatMsg);
    }
    
    /**
     * Reads the four strings back in the order writeToParcel wrote them; a change to either side
     * must also be made to the other.
     */
    public MyFeedMultiMessageTeamsEntry(Parcel parcel) {
        msgType = parcel.readString();
        msgKey = parcel.readString();
        msgId = parcel.readString();
        chatMsg = parcel.readString();
    }

    public static final Parcelable.Creator<MyFeedMultiMessageTeamsEntry> CREATOR = new Parcelable.Creator<MyFeedMultiMessageTeamsEntry>() {
        @Override
        public MyFeedMultiMessageTeamsEntry createFromParcel(Parcel source) {
            return new MyFeedMultiMessageTeamsEntry(source);
        }
        
        @Override
        public MyFeedMultiMessageTeamsEntry[] newArray(int size) {
            return new MyFeedMultiMessageTeamsEntry[size];
        }
    };
}
