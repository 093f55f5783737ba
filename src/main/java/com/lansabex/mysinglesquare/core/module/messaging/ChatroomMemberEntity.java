/*
 * Holds one chatroom member's identity, role and profile data, and moves it between a database
 * cursor, ContentValues for writes, and Android Parcels. The Cursor constructor reads
 * chatroom-member columns and user-profile columns from one row. Fluent setters each return this
 * so construction can be chained, and static factories build single members or one-element lists.
 * fillContentValues writes only fields that look set, so a partly filled entity can serve as an
 * update. Equality and hashing use only the user id, while sorting uses the local user name.
 */
package com.lansabex.mysinglesquare.core.module.messaging;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.ChatRoomMemberColumn;
import unnamed.ChatUtils;
import unnamed.UserProfileField;

public class ChatroomMemberEntity implements Parcelable, Comparable<ChatroomMemberEntity>
{
    public static final Creator<ChatroomMemberEntity> CREATOR = new Creator<ChatroomMemberEntity>()
    {
        @Override
        public ChatroomMemberEntity createFromParcel(Parcel in)
        {
            return new ChatroomMemberEntity(in);
        }

        @Override
        public ChatroomMemberEntity[] newArray(int size)
        {
            return new ChatroomMemberEntity[size];
        }
    };

    public ChatroomMemberEntity()
    {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing either side alone
     * shifts every later value. mEnterTime is not part of the parcel, so an entity read here has
     * it at 0.
     */
    public ChatroomMemberEntity(Parcel in)
    {
        this.mUserId = in.readLong();
        this.mClientChatroomId = in.readLong();
        this.mMemberType = MemberRole.fromCode(in.readInt());
        this.mWaterMark = in.readLong();
        this.mUserName = in.readString();
        this.mGlobalUserName = in.readString();
        this.mUserStatusMessage = in.readString();
        this.mProfileUrl = in.readString();
        this.mEmailId = in.readString();
        this.mUserRole = in.readString();
        this.mVchatCd = in.readString();
        this.mPresence = in.readInt();
        this.mBotProviderCd = in.readString();
        // The boolean travels as an int: writeToParcel writes 1 or 0, and any non-zero value reads
        // back as true.
        this.mBotGroupChat = in.readInt() == 0 ? false : true;
        this.mDivision = in.readString();
        this.mCompany = in.readString();
        this.mPosition = in.readString();
    }

    /**
     * Expects a row that carries both chatroom-member columns and user-profile columns, such as
     * the result of a joined query. Fields with no column read here (watermark, enter time, status
     * message, presence, vchat code and the bot group flag) keep their defaults of 0, null or
     * false.
     */
    public ChatroomMemberEntity(Cursor cursor)
    {
        long person_id = cursor.getLong(cursor.getColumnIndex(ChatRoomMemberColumn.PERSON_ID.getColumnName()));
        long chat_room_id = cursor.getLong(cursor.getColumnIndex(ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName()));
        // The raw integer type is turned into a MemberRole by setMemberTypeCode in the chain
        // below.
        int member_type = cursor.getInt(cursor.getColumnIndex(ChatRoomMemberColumn.TYPE.getColumnName()));

        String user_name = cursor.getString(cursor.getColumnIndex(UserProfileField.LOCAL_NAME.getValue()));
        String global_user_name = cursor.getString(cursor.getColumnIndex(UserProfileField.GLOBAL_NAME.getValue()));
        String email_id = cursor.getString(cursor.getColumnIndex(UserProfileField.EMAIL.getValue()));
        String user_role = cursor.getString(cursor.getColumnIndex(UserProfileField.USR_R2.getValue()));
        String bot_provider = cursor.getString(cursor.getColumnIndex(UserProfileField.BOTPVDCD.getValue()));
        String division = cursor.getString(cursor.getColumnIndex(UserProfileField.DIVISION.getValue()));
        String company = cursor.getString(cursor.getColumnIndex(UserProfileField.COMPANY.getValue()));
        String position = cursor.getString(cursor.getColumnIndex(UserProfileField.POSITION.getValue()));

        String profileUrl = cursor.getString(cursor.getColumnIndex(UserProfileField.IMGURL.getValue()));

        // Setters run on this same object and each returns it. The role comes from the USR_R2
        // profile column and the profile URL from IMGURL.
        setUserId(person_id)
                .setClientChatroomId(chat_room_id)
                .setMemberTypeCode(member_type)
                .setUserName(user_name)
                .setGlobalUserName(global_user_name)
                .setEmailId(email_id)
                .setRoleCode(user_role)
                .setBotProviderCd(bot_provider)
                .setCompany(company)
                .setDivision(division)
                .setPosition(position)
                .setProfileUrl(profileUrl);
    }

    /**
     * Sole key for equals and hashCode, and only written to ContentValues when greater than 0.
     */
    public long mUserId;
    public long mClientChatroomId;

    /**
     * Starts as UNDEFINED. Both fillContentValues and mergeFrom treat UNDEFINED as unset and skip
     * it.
     */
    public MemberRole mMemberType = MemberRole.UNDEFINED;
    /**
     * Written to the READ_MESSAGE_TIME column by fillContentValues, and only when above 0; the
     * Cursor constructor does not read it back.
     */
    public long mWaterMark;

    /**
     * Written to the CHATROOM_MEMB_R2 column when positive; copied by the copy constructor but
     * neither parcelled nor read from a cursor.
     */
    public long mEnterTime;

    /**
     * Local name that compareTo sorts by; the cursor fills it from the LOCAL_NAME profile column.
     */
    public String mUserName;
    public String mGlobalUserName;

    public String mUserStatusMessage;
    public String mProfileUrl;
    public String mEmailId;
    /**
     * Role code set through setRoleCode; the factories below decide when it is set at all.
     */
    public String mUserRole;
    public String mVchatCd;
    public int mPresence;

    public String mBotProviderCd;
    public boolean mBotGroupChat;

    public String mDivision;
    public String mCompany;
    public String mPosition;
    /**
     * @param sUserId 사용자 ID를 입력하는 설정(파라미터 sUserId: 사용자 ID)
     */
    public static ChatroomMemberEntity create(long sUserId)
    {
        return new ChatroomMemberEntity().setUserId(sUserId);
    }

    /**
     * @param sUserId   사용자 ID를 입력하는 설정(파라미터 sUserId: 사용자 ID)
     * @param sUserName 사용자 이름을 입력하는 설정(파라미터 sUserName: 사용자 이름)
     * @param ifRole    역할 코드 설정 여부(파라미터 ifRole : 역할 코드 설정 여부)
     * @param roleCode  사용자 역활 코드를 입력(파라미터 roleCode : 사용자 역활 코드)
     * @return ifRole이 true이면 역할 코드를 추가 및 사용자 ID, 사용자 이름을 추가하고 멤버를 리턴
     */
    public static ChatroomMemberEntity createWithRole(long sUserId, String sUserName, boolean ifRole, String roleCode)
    {
        // When ifRole is false the role stays null and roleCode is ignored.
        ChatroomMemberEntity member = new ChatroomMemberEntity().setUserId(sUserId).setUserName(sUserName);

        if (ifRole)
        {
            member.setRoleCode(roleCode);
        }

        return member;
    }

    /**
     * Returns a new mutable list holding just the given entity, even when that entity is null.
     */
    public static List<ChatroomMemberEntity> listOf(ChatroomMemberEntity entity)
    {
        List<ChatroomMemberEntity> list = new ArrayList<>();
        list.add(entity);
        return list;
    }

    public static ArrayList<ChatroomMemberEntity> createList(long sUserId, String sUserName)
    {
        ArrayList<ChatroomMemberEntity> list = new ArrayList<>();
        // The list holds one entity with only id and name set; the role is left null.
        list.add(create(sUserId).setUserName(sUserName));
        return list;
    }

    public static ArrayList<ChatroomMemberEntity> createListWithRole(long sUserId, String sUserName, String roleCode)
    {
        ArrayList<ChatroomMemberEntity> list = new ArrayList<>();
        ChatroomMemberEntity entity = create(sUserId).setUserName(sUserName);
        // Only the codes "P", "B" and "8" are kept. Any other code, including null, leaves the
        // role null, and TextUtils.equals compares a null roleCode without throwing.
        if (TextUtils.equals("P", roleCode) || TextUtils.equals("B", roleCode) || TextUtils.equals("8", roleCode))
        {
            entity.setRoleCode(roleCode);
        }
        list.add(entity);
        return list;
    }

    public String getEmailId()
    {
        return mEmailId;
    }

    public boolean isBotGroupChat()
    {
        return mBotGroupChat;
    }

    public ChatroomMemberEntity setBotProviderCd(String botProviderCd)
    {
        mBotProviderCd = botProviderCd;
        return this;
    }

    /**
     * @param clientChatroomId 대화방 ID를 입력하는 설정(파라미터 clientChatroomId: 대화방 ID)
     * @return 대화방 ID를 추가한 멤버 엔터티를 return
     */
    public ChatroomMemberEntity setClientChatroomId(long clientChatroomId)
    {
        mClientChatroomId = clientChatroomId;
        return this;
    }

    public ChatroomMemberEntity setCompany(String company)
    {
        mCompany = company;
        return this;
    }

    /**
     * @param division 부서명 입력하는 설정(파라미터 division: 부서명)
     */
    public ChatroomMemberEntity setDivision(String division)
    {
        mDivision = division;
        return this;
    }

    /**
     * @param emailId 이메일 입력 설정(파라미터 emailId: 이메일)
     */
    public ChatroomMemberEntity setEmailId(String emailId)
    {
        mEmailId = emailId;
        return this;
    }

    /**
     * @param enterTime 입장 시간을 입력하는 설정(파라미터 enterTime: 입장 시간)
     */
    public ChatroomMemberEntity setEnterTime(long enterTime)
    {
        mEnterTime = enterTime;
        return this;
    }

    public ChatroomMemberEntity setGlobalUserName(String globalUserName)
    {
        mGlobalUserName = globalUserName;
        return this;
    }

    /**
     * @param roleCode 역할 코드를 입력하는 설정(파라미터 roleCode: 역할 코드)
     */
    public ChatroomMemberEntity setRoleCode(String roleCode)
    {
        mUserRole = roleCode;
        return this;
    }

    /**
     * Converts a stored integer code through MemberRole.fromCode; writeToParcel and
     * fillContentValues turn it back into a code with getCode.
     */
    public ChatroomMemberEntity setMemberTypeCode(int memberTypeCode)
    {
        mMemberType = MemberRole.fromCode(memberTypeCode);
        return this;
    }

    /**
     * @param memberType 맴버타입을 입력하는 설정(파라미터 memberType: 맴버타입)
     * @return 맴버타입을 추가한 멤버 엔터티를 return
     */
    public ChatroomMemberEntity setMemberType(MemberRole memberType)
    {
        this.mMemberType = memberType;
        return this;
    }

    public ChatroomMemberEntity setPosition(String position)
    {
        mPosition = position;
        return this;
    }

    public ChatroomMemberEntity setProfileUrl(String profileUrl)
    {
        mProfileUrl = profileUrl;
        return this;
    }

    /**
     * @param userId 멤버 ID를 입력하는 설정(파라미터 userId: 멤버 ID)
     */
    public ChatroomMemberEntity setUserId(long userId)
    {
        mUserId = userId;
        return this;
    }

    public ChatroomMemberEntity setUserName(String userName)
    {
        mUserName = userName;
        return this;
    }

    public ChatroomMemberEntity setStatusMessage(String statusMessage)
    {
        mUserStatusMessage = statusMessage;
        return this;
    }

    public ChatroomMemberEntity setWaterMark(long waterMark)
    {
        this.mWaterMark = waterMark;
        return this;
    }

    /**
     * @param other 맴버타입, 프로필 URL, 상태 메시지를 병합하여 업데이트하는 설정(파라미터 other : 맴버타입, 프로필 URL, 상태 메시지)
     */
    public void mergeFrom(ChatroomMemberEntity other)
    {
        if (null == other)
        {
            return;
        }

        // An UNDEFINED or null type in other never overwrites the type already held here.
        if (null != other.getMemberType() && other.getMemberType() != MemberRole.UNDEFINED)
        {
            this.mMemberType = other.getMemberType();
        }

        // Only null is skipped, so an empty profile URL from other does replace the current one.
        if (null != other.getProfileUrl())
        {
            this.mProfileUrl = other.getProfileUrl();
        }

        // Unlike the URL, the status message is copied only when non-empty: both null and "" keep
        // the current value.
        if (!TextUtils.isEmpty(other.getStatusMessage()))
        {
            this.mUserStatusMessage = other.getStatusMessage();
        }
    }

    /**
     * Fills the given values in place and returns the same object. Ids, watermark and enter time
     * are put only when greater than 0, names only when non-empty, and the type only when not
     * UNDEFINED, so absent fields leave their columns untouched in an update. Email, role,
     * company, division, position and profile URL are never put. Example:
     * create(42).setUserName("A") yields only PERSON_ID=42 and LOCAL_NAME="A". The option argument
     * does not change the result.
     */
    public ContentValues fillContentValues(ContentValues values, boolean option)
    {
        if (0 < mUserId)
        {
            values.put(ChatRoomMemberColumn.PERSON_ID.getColumnName(), mUserId);
        }

        if (0 < mClientChatroomId)
        {
            values.put(ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), mClientChatroomId);
        }

        if (null != mMemberType && mMemberType != MemberRole.UNDEFINED)
        {
            values.put(ChatRoomMemberColumn.TYPE.getColumnName(), mMemberType.getCode());
        }

        if (!TextUtils.isEmpty(mUserName))
        {
            values.put(UserProfileField.LOCAL_NAME.getValue(), mUserName);
        }
        if (!TextUtils.isEmpty(mGlobalUserName))
        {
            values.put(UserProfileField.GLOBAL_NAME.getValue(), mGlobalUserName);
        }
        if (0 < mWaterMark)
        {
            values.put(ChatRoomMemberColumn.READ_MESSAGE_TIME.getColumnName(), mWaterMark);
        }
        if (0 < mEnterTime)
        {
            values.put(ChatRoomMemberColumn.CHATROOM_MEMB_R2.getColumnName(), mEnterTime);
        }

        return values;
    }

    /**
     * Members with an empty or null name sort before named ones, and two unnamed members compare
     * as 0. A named
     * member sorts after a null or unnamed other. Two names compare by String.compareTo, which is
     * case-sensitive.
     */
    @Override
    public int compareTo(ChatroomMemberEntity another)
    {
        String name = ChatroomMemberEntity.this.mUserName;

        // Example: this named "b" and another named "a" gives "b".compareTo("a") = 1. This unnamed
        // and another null gives -1, and so does this unnamed with another named.
        if (TextUtils.isEmpty(name))
        {
            return (null != another && TextUtils.isEmpty(another.mUserName)) ? 0 : -1;
        }
        else
        {
            if (null != another && !TextUtils.isEmpty(another.mUserName))
            {
                return name.compareTo(another.mUserName);
            }
            else
            {
                return 1;
            }
        }
    }

    /**
     * Two entities with the same user id are equal even when their chatroom, name or any other
     * field differs. hashCode hashes that same single field, so the two stay consistent. compareTo
     * orders by name instead, so sorted and hashed collections can group members differently.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (!(obj instanceof ChatroomMemberEntity))
        {
            return false;
        }

        ChatroomMemberEntity entity = (ChatroomMemberEntity) obj;
        return (mUserId == entity.mUserId);
    }

    /**
     * Builds a fresh ContentValues; which fields go in is decided by fillContentValues.
     */
    public ContentValues toContentValues(boolean option)
    {
        return fillContentValues(new ContentValues(), option);
    }

    /**
     * Returns a new one-element list holding this very instance, not a copy.
     */
    public List<ChatroomMemberEntity> toList()
    {
        List<ChatroomMemberEntity> list = new ArrayList<>();
        list.add(this);
        return list;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(mUserId);
    }

    public String getBotProviderCd()
    {
        return mBotProviderCd;
    }

    public long getClientChatroomId()
    {
        return mClientChatroomId;
    }

    public String getCompany()
    {
        return mCompany;
    }

    public String getDivision()
    {
        return mDivision;
    }

    public long getEnterTime()
    {
        return mEnterTime;
    }

    public String getGlobalUserName()
    {
        return mGlobalUserName;
    }

    /**
     * @return 사용자 역활 리턴한다.
     */
    public String getRoleCode()
    {
        return mUserRole;
    }

    /**
     * @return memberType 맴버타입을 리턴한다.
     */
    public MemberRole getMemberType()
    {
        return mMemberType;
    }

    public String getPosition()
    {
        return mPosition;
    }

    public int getPresence()
    {
        return mPresence;
    }

    @Override
    public String toString()
    {
        // Both names pass through ChatUtils.stripFirstChar before printing. The other strings,
        // including email and status message, appear as stored.
        return "mUserId:" + mUserId + ", " + "mUserName:" + ChatUtils.stripFirstChar(mUserName) + ", " + "mGlobalUserName:" + ChatUtils.stripFirstChar(mGlobalUserName) + ", " + "mClientChatroomId:" + mClientChatroomId + ", " + "mMemberType:" + mMemberType + ", " + "mWaterMark:" + mWaterMark + ", " + "mEnterTime:" + mEnterTime + ", " + "mUserStatusMessage:" + mUserStatusMessage + ", " + "mProfileUrl:" + mProfileUrl + ", " + "mEmailId:" + mEmailId + ", " + "mVchatCd:" + mVchatCd + ", " + "mPresence:" + mPresence + ", " + "mBotProviderCd:" + mBotProviderCd + "," + "mBotGroupChat:" + mBotGroupChat + "," + "mDivision: " + mDivision + "," + "mCompany: " + mCompany + ","+ "mPosition: " + mPosition;
    }

    public String getProfileUrl()
    {
        return mProfileUrl;
    }

    /**
     * @return mUserId 맴버 ID 리턴한다.
     */
    public long getUserId()
    {
        return mUserId;
    }

    /**
     * @return mUserName 사용자 이름 리턴한다.
     */
    public String getUserName()
    {
        return mUserName;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // The order here must match the Parcel constructor field for field. mMemberType.getCode()
        // is called directly, so the type must be non-null when the entity is parcelled.
        out.writeLong(mUserId);
        out.writeLong(mClientChatroomId);
        out.writeInt(mMemberType.getCode());
        out.writeLong(mWaterMark);
        out.writeString(mUserName);
        out.writeString(mGlobalUserName);
        out.writeString(mUserStatusMessage);
        out.writeString(mProfileUrl);
        out.writeString(mEmailId);
        out.writeString(mUserRole);
        out.writeString(mVchatCd);
        out.writeInt(mPresence);
        out.writeString(mBotProviderCd);
        // The flag is written as 1 or 0 because the constructor reads it back as an int.
        out.writeInt(mBotGroupChat ? 1 : 0);
        out.writeString(mDivision);
        out.writeString(mCompany);
        out.writeString(mPosition);
    }

    public String getStatusMessage()
    {
        return mUserStatusMessage;
    }

    public String getVchatCd()
    {
        return mVchatCd;
    }

    public long getWaterMark()
    {
        return mWaterMark;
    }

    /**
     * Copies every field one by one, including mEnterTime, which the parcel path does not carry.
     * With a null source the result keeps its defaults: ids and times 0, strings null and type
     * UNDEFINED.
     */
    public ChatroomMemberEntity(ChatroomMemberEntity source)
    {
        if (null != source)
        {
            this.mUserId = source.getUserId();
            this.mClientChatroomId = source.getClientChatroomId();
            this.mMemberType = source.getMemberType();
            this.mWaterMark = source.getWaterMark();
            this.mEnterTime = source.getEnterTime();
            this.mUserName = source.getUserName();
            this.mGlobalUserName = source.getGlobalUserName();
            this.mUserStatusMessage = source.getStatusMessage();
            this.mProfileUrl = source.getProfileUrl();
            this.mEmailId = source.getEmailId();
            this.mUserRole = source.getRoleCode();
            this.mVchatCd = source.getVchatCd();
            this.mPresence = source.getPresence();
            this.mBotProviderCd = source.getBotProviderCd();
            this.mBotGroupChat = source.isBotGroupChat();
            this.mDivision = source.getDivision();
            this.mCompany = source.getCompany();
            this.mPosition = source.getPosition();
        }
    }
}
