/*
 * Holds the details needed to start a room session or call and carries them between Android
 * components as a Parcelable. Two constructors fill two separate groups of fields, so the fields
 * the chosen constructor does not set keep their Java defaults: null, false or 0. The ready flag
 * and the participant list are only filled in later through their setters. writeToParcel and the
 * Parcel constructor must list the fields in exactly the same order, and CREATOR links them so the
 * framework can rebuild an instance.
 */
package com.lansabex.mysinglesquare.main.navigation.vchat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager;
import com.lansabex.mysinglesquare.main.popup.CustomParticipantItem;

import java.util.ArrayList;

public class ChatVChatStartItem implements Parcelable {
    public boolean isVChat;
    public boolean isOutgoing;
    public boolean isGroup;
    public String roomId;
    /**
     * Neither constructor sets this; it stays false until setReady is called.
     */
    public boolean isReady;

    public String chatroomName;
    public String memberNames;
    public int memberCount;
    public ChatroomEntity chatroom;
    public ChatroomMemberInfoManager memberInfoManager;
    /**
     * Stays null until setParticipants is called, and a null list survives the parcel round trip
     * as null.
     */
    public ArrayList<CustomParticipantItem> participants;

    /**
     * Leaves chatroomName and memberNames null and memberCount 0.
     */
    public ChatVChatStartItem(boolean isVChat, boolean isOutgoing, boolean isGroup, String roomId, ChatroomEntity chatroom, ChatroomMemberInfoManager memberInfoManager) {
        this.isVChat = isVChat;
        this.isOutgoing = isOutgoing;
        this.isGroup = isGroup;
        this.roomId = roomId;
        this.chatroom = chatroom;
        this.memberInfoManager = memberInfoManager;
    }

    /**
     * Leaves all four flags false and roomId and memberInfoManager null.
     */
    public ChatVChatStartItem(String chatroomName, String memberNames, int memberCount, ChatroomEntity chatroom) {
        this.chatroomName = chatroomName;
        this.memberNames = memberNames;
        this.memberCount = memberCount;
        this.chatroom = chatroom;
    }

    public String getChatroomName() {
        return this.chatroomName;
    }

    public String getMemberNames() {
        return this.memberNames;
    }

    public ChatroomEntity getChatroom() {
        return this.chatroom;
    }

    public ChatroomMemberInfoManager getMemberInfoManager() {
        return this.memberInfoManager;
    }

    public ArrayList<CustomParticipantItem> getParticipants() {
        return this.participants;
    }

    public String getRoomId() {
        return this.roomId;
    }

    public int getMemberCount() {
        return this.memberCount;
    }

    public boolean isReady() {
        return this.isReady;
    }

    public boolean isOutgoing() {
        return this.isOutgoing;
    }

    public boolean isGroup() {
        return this.isGroup;
    }

    public boolean isVChat() {
        return this.isVChat;
    }

    public void setReady(boolean ready) {
        this.isReady = ready;
    }

    public void setParticipants(ArrayList<CustomParticipantItem> participants) {
        this.participants = participants;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one side without the
     * other shifts every later read.
     */
    public ChatVChatStartItem(Parcel in) {
        // Booleans come back as non-zero bytes, matching the 1/0 bytes written below.
        this.isVChat = in.readByte() != 0;
        this.isOutgoing = in.readByte() != 0;
        this.isGroup = in.readByte() != 0;
        this.roomId = in.readString();
        this.isReady = in.readByte() != 0;
        this.chatroomName = in.readString();
        this.memberNames = in.readString();
        this.memberCount = in.readInt();
        // ChatroomEntity and ChatroomMemberInfoManager must be Parcelable for writeParcelable to
        // accept them, and a null written there reads back as null.
        this.chatroom = in.readParcelable(ChatroomEntity.class.getClassLoader());
        this.memberInfoManager = in.readParcelable(ChatroomMemberInfoManager.class.getClassLoader());
        this.participants = in.createTypedArrayList(CustomParticipantItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag is stored as one byte: 1 for true, 0 for false.
        dest.writeByte((byte) (this.isVChat ? 1 : 0));
        dest.writeByte((byte) (this.isOutgoing ? 1 : 0));
        dest.writeByte((byte) (this.isGroup ? 1 : 0));
        dest.writeString(this.roomId);
        dest.writeByte((byte) (this.isReady ? 1 : 0));
        dest.writeString(this.chatroomName);
        dest.writeString(this.memberNames);
        dest.writeInt(this.memberCount);
        dest.writeParcelable(this.chatroom, flags);
        dest.writeParcelable(this.memberInfoManager, flags);
        dest.writeTypedList(this.participants);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<ChatVChatStartItem> CREATOR = new Creator<ChatVChatStartItem>() {
        @Override
        public ChatVChatStartItem createFromParcel(Parcel in) {
            return new ChatVChatStartItem(in);
        }

        @Override
        public ChatVChatStartItem[] newArray(int size) {
            return new ChatVChatStartItem[size];
        }
    };
}
