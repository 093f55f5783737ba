/*
 * Holds one chat room member's profile, role code, presence and bot settings as a flat value
 * object that can be passed between Android components through a Parcel. An instance is filled in
 * one of three ways: field by field, from a Parcel in the fixed order writeToParcel uses, or from
 * a ChatroomMemberInfo. The ChatroomMemberInfo path also derives displayName and turns the
 * presence JSON into a level through PresenceHelper. equals and hashCode use only memberId, while
 * compareTo orders by name, so sorting and deduplication rely on different fields.
 */
package com.lansabex.mysinglesquare.main.chatroommember;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lansabex.mysinglesquare.core.model.PresenceJsonEntity;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;

import java.util.Objects;

import unnamed.ChatroomMemberInfo;
import unnamed.PresenceHelper;

/**
 * Every field is public and mutable, and the getters only read them back. Any field the chosen
 * constructor does not set keeps its Java default of null, 0 or false.
 */
public class ChatMemberItem implements Parcelable, Comparable<ChatMemberItem>, Cloneable {
    public String memberId;
    public String name;
    public String nickName;
    public String statusMsg;
    public int roleCode;
    public String imgUrl;
    public boolean withStatus;
    /**
     * Only the all-field constructor and the Parcel constructor set rank; the ChatroomMemberInfo
     * constructor leaves it at 0.
     */
    public int rank;
    public String displayName;
    public String position;
    public String division;
    public String company;
    public String email;
    public String phoneNumber;
    public String bizNumber;
    public boolean executive;
    public int presenceLevel;
    public String usrR2;
    public String epid;
    public String vchatCd;
    public long readMessageTime;
    public long chatroomMembR2;
    public String botPvdCd;
    public String botCommand;
    public boolean botGroupChat;

    /**
     * Android uses this to rebuild single items and arrays of items from a Parcel;
     * createFromParcel hands off to the Parcel constructor below.
     */
    public static final Creator<ChatMemberItem> CREATOR = new Creator<ChatMemberItem>() {
        @Override
        public ChatMemberItem createFromParcel(Parcel in) {
            return new ChatMemberItem(in);
        }

        @Override
        public ChatMemberItem[] newArray(int size) {
            return new ChatMemberItem[size];
        }
    };

    public ChatMemberItem() {

    }

    public ChatMemberItem(String memberId, String name, String nickName, String statusMsg, int roleCode, String imgUrl, boolean withStatus, int rank, String displayName, String position, String division, String company, String email, String phoneNumber, String bizNumber, boolean executive, int presenceLevel, String usrR2, String epid, String vchatCd, long readMessageTime, long chatroomMembR2, String botPvdCd, String botCommand, boolean botGroupChat) {
        this.memberId = memberId;
        this.name = name;
        this.nickName = nickName;
        this.statusMsg = statusMsg;
        this.roleCode = roleCode;
        this.imgUrl = imgUrl;
        this.withStatus = withStatus;
        this.rank = rank;
        this.displayName = displayName;
        this.position = position;
        this.division = division;
        this.company = company;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.bizNumber = bizNumber;
        this.executive = executive;
        this.presenceLevel = presenceLevel;
        this.usrR2 = usrR2;
        this.epid = epid;
        this.vchatCd = vchatCd;
        this.readMessageTime = readMessageTime;
        this.chatroomMembR2 = chatroomMembR2;
        this.botPvdCd = botPvdCd;
        this.botCommand = botCommand;
        this.botGroupChat = botGroupChat;
    }

    /**
     * Sets only memberId, which is enough for equals and hashCode to match any other item with the
     * same id.
     */
    public ChatMemberItem(String userId) {
        this.memberId = userId;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. A field added, removed or moved
     * in one method must be changed the same way in the other, or every later field is read from
     * the wrong slot. Booleans arrive as ints, and any nonzero value reads as true.
     */
    public ChatMemberItem(Parcel in) {
        memberId = in.readString();
        name = in.readString();
        nickName = in.readString();
        statusMsg = in.readString();
        roleCode = in.readInt();
        imgUrl = in.readString();
        withStatus = in.readInt() != 0;
        rank = in.readInt();
        displayName = in.readString();
        position = in.readString();
        division = in.readString();
        company = in.readString();
        email = in.readString();
        phoneNumber = in.readString();
        bizNumber = in.readString();
        executive = in.readInt() != 0;
        presenceLevel = in.readInt();
        usrR2 = in.readString();
        epid = in.readString();
        vchatCd = in.readString();
        readMessageTime = in.readLong();
        chatroomMembR2 = in.readLong();
        botPvdCd = in.readString();
        botCommand = in.readString();
        botGroupChat = in.readInt() != 0;
    }

    /**
     * Maps loginId to memberId, local name to name, global name to nickName, and the member type
     * to roleCode.
     */
    public ChatMemberItem(ChatroomMemberInfo memberInfo) {
        this.memberId = memberInfo.getLoginId();
        this.name = memberInfo.getLocalName();
        this.nickName = memberInfo.getGlobalName();
        this.position = memberInfo.getPosition();
        this.division = memberInfo.getDivision();
        this.company = memberInfo.getCompany();
        this.phoneNumber = memberInfo.getPhoneNumber();
        this.bizNumber = memberInfo.getBizNumber();
        this.executive = memberInfo.isExecutive();
        this.usrR2 = memberInfo.getUsrR2();
        this.epid = memberInfo.getEpid();
        String presence = memberInfo.getPresenceJson();

        // The presence JSON string is parsed and reduced to a single level code, by the same path
        // setPresenceJson uses.
        PresenceJsonEntity presenceData = new PresenceJsonEntity(presence);
        this.presenceLevel = PresenceHelper.getPresenceCode(presenceData);
        this.vchatCd = memberInfo.getVchatCd();
        this.readMessageTime = memberInfo.getReadMessageTime();
        this.chatroomMembR2 = memberInfo.getChatroomMembR2();
        this.botPvdCd = memberInfo.getBotPvdCd();
        this.botCommand = memberInfo.getBotCommand();
        this.botGroupChat = memberInfo.isBotGroupChat();
        this.imgUrl = memberInfo.getImgUrl();
        this.email = memberInfo.getEmail();
        this.statusMsg = memberInfo.getStatusMsg();
        this.roleCode = memberInfo.getType();
        this.withStatus = memberInfo.isWithStatus();

        // displayName joins both names only when a nickname exists. For example, name "Alpha" with
        // nickName "Beta" gives "Alpha / Beta", while an empty or null nickName leaves displayName
        // equal to name.
        if (!TextUtils.isEmpty(nickName)) {
            displayName = this.name + " / " + nickName;
        } else {
            displayName = name;
        }
    }

    /**
     * Recomputes presenceLevel from a new presence JSON string; no other field changes.
     */
    public void setPresenceJson(String presence) {
        PresenceJsonEntity presenceData = new PresenceJsonEntity(presence);
        presenceLevel = PresenceHelper.getPresenceCode(presenceData);
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    /**
     * Orders by name with String.compareTo, which is case-sensitive and compares UTF-16 code
     * units. Null names sort after all non-null names, and two null names tie, so "Alpha", null,
     * null stays in that order.
     */
    @Override
    public int compareTo(ChatMemberItem item) {
        String name = getName();
        String otherName = item.getName();
        if (name == null) return otherName == null ? 0 : 1;
        if (otherName == null) return -1;
        return name.compareTo(otherName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the layout the Parcel constructor reads back. Booleans are written as
     * the ints 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(memberId);
        dest.writeString(name);
        dest.writeString(nickName);
        dest.writeString(statusMsg);
        dest.writeInt(roleCode);
        dest.writeString(imgUrl);
        if (withStatus) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(rank);
        dest.writeString(displayName);
        dest.writeString(position);
        dest.writeString(division);
        dest.writeString(company);
        dest.writeString(email);
        dest.writeString(phoneNumber);
        dest.writeString(bizNumber);
        if (executive) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(presenceLevel);
        dest.writeString(usrR2);
        dest.writeString(epid);
        dest.writeString(vchatCd);
        dest.writeLong(readMessageTime);
        dest.writeLong(chatroomMembR2);
        dest.writeString(botPvdCd);
        dest.writeString(botCommand);
        dest.writeInt(botGroupChat ? 1 : 0);
    }

    public boolean isBotGroupChat() {
        return botGroupChat;
    }

    /**
     * Only memberId decides equality. Two items with the same id but different names or presence
     * count as one in sets and as map keys, and two items with null ids are equal.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;
        ChatMemberItem that = (ChatMemberItem) o;
        return Objects.equals(memberId, that.memberId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(memberId);
    }

    public String getMemberId() {
        return memberId;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getStatusText() {
        return statusMsg;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getRank() {
        return rank;
    }

    public String getPosition() {
        return position;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getDivision() {
        return division;
    }

    public String getCompany() {
        return company;
    }

    public String getBizNumber() {
        return bizNumber;
    }

    public String getUsrR2() {
        return usrR2;
    }

    /**
     * Returns the same usrR2 field as getUsrR2.
     */
    public String getJoinDate() {
        return usrR2;
    }

    /**
     * Converts the stored int roleCode through MemberRole.fromCode on each call.
     */
    public MemberRole getRole() {
        return MemberRole.fromCode(roleCode);
    }

    public boolean isWithStatus() {
        return withStatus;
    }

    public String getVchatCd() {
        return vchatCd;
    }

    public int getPresenceLevel() {
        return presenceLevel;
    }

    public String getBotPvdCd() {
        return botPvdCd;
    }

    public long getReadMessageTime() {
        return readMessageTime;
    }

    public long getChatroomMembR2() {
        return chatroomMembR2;
    }

    public String getUserId() {
        return memberId;
    }

    /**
     * Object.clone copies each field into a new instance. All fields are Strings or primitives, so
     * assigning a field on the copy leaves the original unchanged.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
