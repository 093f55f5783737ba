/*
 * Holds one chat-list row as a Parcelable value: the chatroom entity, the last message's content,
 * time and sender, the single-chat partner's profile URL, type code and id, and whether the room
 * is open. Callers build an item with create() and then chain the setters, each of which returns
 * the same instance. The parcel constructor must read fields in exactly the order writeToParcel
 * writes them.
 */
package com.lansabex.mysinglesquare.main.messaging.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;

public final class ChatListItem implements Parcelable {

    /**
     * This field is public and also has a getter and setter, so callers may assign it directly. It
     * is the first value written to the parcel and the first read back.
     */
    public ChatroomEntity mChatroomEntity;

    private String mLastMessageContent;
    /**
     * The boxed Long type lets "never set" (null) be told apart from zero. The setters take a
     * primitive long, which is autoboxed, so a null here only means the setter was never called.
     */
    private Long mLastMessageReceiveTime;
    private Long mLastMessageSenderId;
    private String mLastMessageSenderName;

    private String mSingleChatProfileUrl;
    private String mSingleChatUserTypeCd;
    /**
     * This is a primitive, so an item never given a partner id reads back 0.
     */
    private long mSingleChatUserId;

    /**
     * Items from create() start with this false. The parcel stores it as an int, 1 for true and 0
     * otherwise, and any non-zero int reads back as true.
     */
    private boolean isChatroomOpen = false;

    public ChatroomEntity getChatroomEntity() {
        return mChatroomEntity;
    }

    public String getLastMessageContent() {
        return mLastMessageContent;
    }

    public Long getLastMessageReceiveTime() {
        return mLastMessageReceiveTime;
    }

    public Long getLastMessageSenderId() {
        return mLastMessageSenderId;
    }

    public String getLastMessageSenderName() {
        return mLastMessageSenderName;
    }

    public String getSingleChatProfileUrl() {
        return mSingleChatProfileUrl;
    }

    public long getSingleChatUserId() {
        return mSingleChatUserId;
    }

    public String getSingleChatUserTypeCd() {
        return mSingleChatUserTypeCd;
    }

    public boolean isChatroomOpen() {
        return isChatroomOpen;
    }

    /**
     * Each setter returns this, so an item can be built in one chain, e.g.
     * ChatListItem.create().setChatroomEntity(e).setChatroomOpen(true).
     */
    public ChatListItem setChatroomEntity(ChatroomEntity pChatroomEntity) {
        mChatroomEntity = pChatroomEntity;
        return this;
    }

    public ChatListItem setChatroomOpen(boolean pChatroomOpen) {
        isChatroomOpen = pChatroomOpen;
        return this;
    }

    public ChatListItem setLastMessageContent(String pContent) {
        mLastMessageContent = pContent;
        return this;
    }

    public ChatListItem setLastMessageReceiveTime(long pTime) {
        mLastMessageReceiveTime = pTime;
        return this;
    }

    public ChatListItem setLastMessageSenderId(long pUserId) {
        mLastMessageSenderId = pUserId;
        return this;
    }

    public ChatListItem setLastMessageSenderName(String pUserName) {
        mLastMessageSenderName = pUserName;
        return this;
    }

    public ChatListItem setSingleChatProfileUrl(String mSingleChatProfileUrl) {
        this.mSingleChatProfileUrl = mSingleChatProfileUrl;
        return this;
    }

    public ChatListItem setSingleChatUserId(long pUserId) {
        mSingleChatUserId = pUserId;
        return this;
    }

    public ChatListItem setSingleChatUserTypeCd(String pUserTypeCd) {
        mSingleChatUserTypeCd = pUserTypeCd;
        return this;
    }

    public static ChatListItem create() {
        return new ChatListItem();
    }

    /**
     * The constructor is private, so instances come only from create() or from the parcel CREATOR.
     */
    private ChatListItem() {
    }

    // Parcelable
    private ChatListItem(Parcel pIn) {
        // Reads in the same order as writeToParcel, including the open flag before the user type
        // code. Reordering either method without the other shifts every later value and misreads
        // types.
        mChatroomEntity = pIn.readParcelable(ChatroomEntity.class.getClassLoader());
        mLastMessageContent = pIn.readString();
        mLastMessageReceiveTime = (Long) pIn.readValue(Long.class.getClassLoader());
        mLastMessageSenderId = (Long) pIn.readValue(Long.class.getClassLoader());
        mLastMessageSenderName = pIn.readString();
        mSingleChatProfileUrl = pIn.readString();
        mSingleChatUserId = pIn.readLong();
        isChatroomOpen = pIn.readInt() != 0;
        mSingleChatUserTypeCd = pIn.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel pDest, int pFlags) {
        // The last-message time and sender id are Long fields written with writeValue, so either
        // may be null when the item is written to a parcel.
        pDest.writeParcelable(mChatroomEntity, pFlags);
        pDest.writeString(mLastMessageContent);
        pDest.writeValue(mLastMessageReceiveTime);
        pDest.writeValue(mLastMessageSenderId);
        pDest.writeString(mLastMessageSenderName);
        pDest.writeString(mSingleChatProfileUrl);
        pDest.writeLong(mSingleChatUserId);
        pDest.writeInt(isChatroomOpen?1:0);
        pDest.writeString(mSingleChatUserTypeCd);
    }

    /**
     * Parcel and Bundle reads use this to rebuild items through the private parcel constructor.
     * newArray only allocates a sized array of nulls.
     */
    public static final Parcelable.Creator<ChatListItem> CREATOR = new Parcelable.Creator<ChatListItem>() {
        public ChatListItem createFromParcel(Parcel pIn) {
            return new ChatListItem(pIn);
        }

        public ChatListItem[] newArray(int pSize) {
            return new ChatListItem[pSize];
        }
    };
}
