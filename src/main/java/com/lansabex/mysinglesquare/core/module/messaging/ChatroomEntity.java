/*
 * Holds one chatroom's state as a mutable record that moves between the local database, Android
 * parcels and callers that build it with chained setters. Rows come in through the Cursor
 * constructor, which copies only columns holding usable values and then fills the local and global
 * titles through two ChatroomQueries lookups. toContentValues goes the other way and writes only
 * fields that differ from their unset markers. writeToParcel and the Parcel constructor must keep
 * one shared field order. Chat settings live in the options object: its readers return fixed
 * defaults when options is null, and its writers recreate it before writing.
 */
package com.lansabex.mysinglesquare.core.module.messaging;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.widget.profile.ChatroomProfileInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatroomField;
import unnamed.ChatroomQueries;
import unnamed.Logger2;
import unnamed.StringConstants;

public class ChatroomEntity implements Parcelable
{
    /**
     * -1 marks an unset id; the Cursor constructor and toContentValues only accept or write ids
     * above 0.
     */
    public long                    clientChatroomId = -1L;
    public long                    serverChatroomId = -1L;
    public String                  title;
    public String                  localTitle;
    public String                  globalTitle;
    public String                  nicknameTitle;
    /**
     * Carried only through the parcel and toString; the Cursor constructor never reads it and
     * toContentValues never writes it.
     */
    public int                     presence = 0;
    public String                  profileUrl;
    public ChatroomType            chatType = ChatroomType.UNKNOWN;
    public long                    lastMessageId = -1L;
    /**
     * -1 means unknown, while 0 is a real count that toContentValues still writes.
     */
    public int                     unreadMessageCount = -1;
    public int                     activeMemberCount = -1;
    public long                    lastReadMessageId = -1L;
    public long                    createTime = -1L;
    public ChannelChangedEvent      options = new ChannelChangedEvent();
    public boolean                 selected = false;
    /**
     * Not written to the parcel, so an entity rebuilt from a Parcel always starts with false here.
     */
    public boolean                 loaded = false;
    public ChatroomStatus          chatroomStatus = ChatroomStatus.UNKNOWN;
    /**
     * Callers may hold this instance, because setProfileInfo copies into it instead of replacing
     * it.
     */
    public ChatroomProfileInfo profileInfo = new ChatroomProfileInfo();

    public static final Parcelable.Creator<ChatroomEntity> CREATOR = new Parcelable.Creator<ChatroomEntity>()
    {
        @Override public ChatroomEntity createFromParcel(Parcel parcel)
        {
            return new ChatroomEntity(parcel);
        }
        @Override public ChatroomEntity[] newArray(int size)
        {
            return new ChatroomEntity[size];
        }
    };

    public ChatroomEntity()
    {

    }
    /**
     * Reads must follow the exact order of writeToParcel, one read per write. A null string was
     * written as "", so it comes back as "", not null.
     */
    public ChatroomEntity(Parcel parcel)
    {
        clientChatroomId    = parcel.readLong();
        serverChatroomId    = parcel.readLong();
        title               = parcel.readString();
        nicknameTitle       = parcel.readString();
        presence            = parcel.readInt();
        profileUrl          = parcel.readString();
        // Both enums travel as their int codes and are mapped back with fromCode.
        chatType            = ChatroomType.fromCode(parcel.readInt());
        chatroomStatus      = ChatroomStatus.fromCode(parcel.readInt());
        lastMessageId       = parcel.readLong();
        unreadMessageCount  = parcel.readInt();
        activeMemberCount   = parcel.readInt();
        lastReadMessageId   = parcel.readLong();
        createTime          = parcel.readLong();
        // Stored as 1 or 0 by writeToParcel, so any positive int reads as true.
        selected            = (parcel.readInt() > 0);
        // Always builds a new options object, even from the "" that writeToParcel writes for null
        // options.
        options             = new ChannelChangedEvent(parcel.readString());
        profileInfo         = parcel.readParcelable(ChatroomProfileInfo.class.getClassLoader());
        localTitle          = parcel.readString();
        globalTitle         = parcel.readString();
    }

    /**
     * Each value is applied only when it is usable. Otherwise the field keeps its default, so a
     * row with a stored id of 0 leaves clientChatroomId at -1.
     */
    public ChatroomEntity(Cursor cursor)
    {
        long                clientChatroomId    = cursor.getLong   (cursor.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue()));
        long                serverChatroomId    = cursor.getLong   (cursor.getColumnIndex(ChatroomField.SERVER_CHATROOM_ID.getValue()));
        String              title               = cursor.getString (cursor.getColumnIndex(ChatroomField.TITLE_NAME.getValue()));
        String              nicknameTitle       = cursor.getString (cursor.getColumnIndex(ChatroomField.TITLE_NICKNAME.getValue()));
        int                 typeCode            = cursor.getInt    (cursor.getColumnIndex(ChatroomField.TYPE_CODE.getValue()));
        String              optionList          = cursor.getString (cursor.getColumnIndex(ChatroomField.OPTION_LIST.getValue()));
        ChatroomStatus      chatroomStatus      = ChatroomStatus.fromCode(cursor.getInt(cursor.getColumnIndex(ChatroomField.CHATROOM_STATUS.getValue())));
        long                createTime          = cursor.getLong   (cursor.getColumnIndex(ChatroomField.CREATE_TIME.getValue()));
        String              profileUrl          = cursor.getString(cursor.getColumnIndex(ChatroomField.PROFILE_URL.getValue()));
        String              profileInfo         = cursor.getString(cursor.getColumnIndex(ChatroomField.PROFILE_INFO.getValue()));
        int                 activeMemberCount   = cursor.getInt    (cursor.getColumnIndex(ChatroomField.ACTIVE_MEMBER_COUNT.getValue()));
        long                lastMessageId       = cursor.getLong(cursor.getColumnIndex(ChatroomField.LAST_MESSAGE_ID.getValue()));

        if(clientChatroomId > 0)
        {
            setClientChatroomId(clientChatroomId);
        }
        if(serverChatroomId > 0)
        {
            setServerChatroomId(serverChatroomId);
        }
        if(!TextUtils.isEmpty(optionList))
        {
            setOptionsFromString(optionList);
        }
        if(null != title)
        {
            setTitle(title);
        }
        if(null != nicknameTitle)
        {
            setNicknameTitle(nicknameTitle);
        }
        // An unrecognised type code maps to UNKNOWN and leaves chatType at its default;
        // chatroomStatus is handled the same way below.
        final ChatroomType chatroomType = ChatroomType.fromCode(typeCode);
        if(ChatroomType.UNKNOWN != chatroomType)
        {
            setChatType(chatroomType);
        }
        if(ChatroomStatus.UNKNOWN != chatroomStatus)
        {
            setChatroomStatus(chatroomStatus);
        }
        if(createTime > 0)
        {
            setCreateTime(createTime);
        }
        if(!TextUtils.isEmpty(profileUrl))
        {
            setProfileUrl(profileUrl);
        }
        if(!TextUtils.isEmpty(profileInfo))
        {
            // Bad profile JSON is only logged. profileInfo then keeps its empty default instance
            // and construction goes on.
            try
            {
                setProfileInfo(GsonUtil.JSON_PARSER.fromJson(profileInfo, ChatroomProfileInfo.class));
            }
            catch (Exception e)
            {
                Logger2.logError("getChatListItem() profile json exception :: "+e, "ChatroomEntity");
            }

        }
        if(activeMemberCount > 0)
        {
            setActiveMemberCount(activeMemberCount);
        }
        if(lastMessageId > 0)
        {
            setLastMessageId(lastMessageId);
        }

        // Uses the id read from the cursor, not the field, so both lookups run even when that id
        // was 0 or less and the field kept -1. Each row built this way costs two extra content
        // resolver queries.
        setGlobalTitle(ChatroomQueries.getGlobalNames(CommonApplication.getAppContext().getContentResolver(), clientChatroomId));
        setLocalTitle(ChatroomQueries.getLocalNames(CommonApplication.getAppContext().getContentResolver(), clientChatroomId));
    }
    /**
     * The server id stays at -1, so toContentValues will not write it.
     */
    public static ChatroomEntity fromClientId(long clientChatroomId)
    {
        return new ChatroomEntity().setClientChatroomId(clientChatroomId);
    }
    public static ChatroomEntity fromIds(long clientChatroomId, long serverChatroomId)
    {
        return new ChatroomEntity().setClientChatroomId(clientChatroomId).setServerChatroomId(serverChatroomId);
    }
    /**
     * Returns a new mutable ArrayList holding just the given entity.
     */
    public static List<ChatroomEntity> wrapInList(ChatroomEntity chatroom)
    {
        List<ChatroomEntity>    chtList = new ArrayList<>();
        chtList.add(chatroom);
        return chtList;
    }

    public long getClientChatroomId()
    {
        return clientChatroomId;
    }
    public ChatroomEntity setClientChatroomId(long clientChatroomId)
    {
        this.clientChatroomId = clientChatroomId;
        return this;
    }
    public long getServerChatroomId()
    {
        return serverChatroomId;
    }
    public ChatroomEntity setServerChatroomId(long serverChatroomId)
    {
        this.serverChatroomId = serverChatroomId;
        return this;
    }
    public String getTitle()
    {
        return title;
    }
    public ChatroomEntity setTitle(String title)
    {
        this.title = title;
        return this;
    }
    public String getLocalTitle()
    {
        return this.localTitle;
    }
    public ChatroomEntity setLocalTitle(String localTitle)
    {
        this.localTitle = localTitle;
        return this;
    }
    public String getGlobalTitle()
    {
        return this.globalTitle;
    }
    public ChatroomEntity setGlobalTitle(String title)
    {
        this.globalTitle = title;
        return this;
    }
    public String getProfileUrl()
    {
        return profileUrl;
    }
    public ChatroomEntity setProfileUrl(String profileUrl)
    {
        this.profileUrl = profileUrl;
        return this;
    }
    public ChatroomType getChatType()
    {
        return chatType;
    }
    public ChatroomEntity setChatType(ChatroomType chatType)
    {
        this.chatType = chatType;
        return this;
    }
    public ChatroomStatus getChatroomStatus()
    {
        return chatroomStatus;
    }
    public ChatroomEntity setChatroomStatus(ChatroomStatus chatroomStatus)
    {
        this.chatroomStatus = chatroomStatus;
        return this;
    }
    public ChatroomEntity setLastMessageId(long lastMessageId)
    {
        this.lastMessageId = lastMessageId;
        return this;
    }
    public ChatroomEntity setUnreadMessageCount(int unreadMessageCount)
    {
        this.unreadMessageCount = unreadMessageCount;
        return this;
    }
    public int getActiveMemberCount()
    {
        return activeMemberCount;
    }
    public ChatroomEntity setActiveMemberCount(int activeMemberCount)
    {
        this.activeMemberCount = activeMemberCount;
        return this;
    }
    public ChatroomEntity setLastReadMessageId(long lastReadMessageId)
    {
        this.lastReadMessageId = lastReadMessageId;
        return this;
    }
    public long getCreateTime()
    {
        return createTime;
    }
    /**
     * Returns void, unlike the other setters, so it cannot be used inside a setter chain.
     */
    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }
    public ChannelChangedEvent getOptions()
    {
        return this.options;
    }
    public ChatroomEntity setOptions(ChannelChangedEvent options)
    {
        this.options = options;
        return this;
    }
    /**
     * A null or empty string keeps the current options. Any other string replaces the whole
     * options object rather than merging into it.
     */
    public ChatroomEntity setOptionsFromString(String optionsString)
    {
        if(TextUtils.isEmpty(optionsString))
        {
            return this;
        }

        this.options =  new ChannelChangedEvent(optionsString);
        return this;
    }
    public ChatroomProfileInfo getProfileInfo()
    {
        return profileInfo;
    }
    /**
     * Copies into the existing profileInfo, so other references to that object see the new values.
     */
    public ChatroomEntity setProfileInfo(ChatroomProfileInfo profileInfo)
    {
        this.profileInfo.copyFrom(profileInfo);
        return this;
    }
    public boolean isSelected()
    {
        return selected;
    }
    public ChatroomEntity setSelected(boolean selected)
    {
        this.selected = selected;
        return this;
    }
    public boolean isLoaded()
    {
        return loaded;
    }
    /**
     * Returns the new flag value rather than this, so it cannot be chained either.
     */
    public boolean setLoaded(boolean loaded)
    {
        this.loaded = loaded;
        return loaded;
    }
    public String getNicknameTitle()
    {
        return nicknameTitle;
    }
    public ChatroomEntity setNicknameTitle(String nicknameTitle)
    {
        this.nicknameTitle = nicknameTitle;
        return this;
    }

    /**
     * This setter and the option setters below create an empty ChannelChangedEvent when options was
     * set to null. A later write then always has an object to change.
     */
    public ChatroomEntity setOptionCode(Integer code)
    {
        if(null == options)
        {
            this.options = new ChannelChangedEvent();
        }

        options.setChatroomInviteOption(code);
        return this;
    }

    /**
     * Returns -2 when options is null and passes the same -2 to the option's getter; the stored
     * value is the invite option that setOptionCode writes.
     */
    public Integer getOptionLimit()
    {
        if(null == options)
        {
            return -2;
        }

        return options.getChatroomInviteOption(-2);
    }

    /**
     * Writes the voice lan type that getOptionCount reads, with 0 when options is null.
     */
    public ChatroomEntity setOptionCount(Integer code)
    {
        if(null == options)
        {
            this.options = new ChannelChangedEvent();
        }

        options.setVoiceLanType(code);
        return this;
    }
    public Integer getOptionCount()
    {
        if(null == options)
        {
            return 0;
        }

        return options.getVoiceLanType(0);
    }
    /**
     * Writes the translation target that getLanguageEn reads back, with "en" as its default.
     */
    public ChatroomEntity setOptionTid(String code)
    {
        if(null == options)
        {
            this.options = new ChannelChangedEvent();
        }

        options.setTransTarget(code);
        return this;
    }

    /**
     * Writes the translation source that getLanguageKo reads back, with "ko" as its default.
     */
    public ChatroomEntity setOptionLabel(String code)
    {
        if(null == options)
        {
            this.options = new ChannelChangedEvent();
        }

        options.setTransSource(code);
        return this;
    }
    /**
     * Writes the oldest message tid that getOldestTid returns.
     */
    public ChatroomEntity setOptionText(String message)
    {
        if(null == options)
        {
            this.options = new ChannelChangedEvent();
        }

        options.setOldestMsgTid(message);
        return this;
    }
    /**
     * Writes the secure owner user name that getOptionBaseUrl reads, with StringConstants.PREF_KEY
     * as its default.
     */
    public ChatroomEntity setOptionSubject(String code)
    {
        if(null == options)
        {
            this.options = new ChannelChangedEvent();
        }

        options.setSecureOwnerUserName(code);
        return this;
    }
    public String getOptionBaseUrl()
    {
        if(null == options)
        {
            return StringConstants.PREF_KEY;
        }

        return options.getSecureOwnerUserName(StringConstants.PREF_KEY);
    }
    /**
     * Writes the translation enabled flag that isOptionActive reads.
     */
    public ChatroomEntity setOptionFlagSix(boolean flaged)
    {
        if(null == options)
        {
            this.options = new ChannelChangedEvent();
        }

        options.setTransEnabled(flaged);
        return this;
    }

    /**
     * Writes the original message translation flag that isNotificationEnabled reads, with true as
     * its default.
     */
    public ChatroomEntity setOptionFlagSeven(boolean flaged)
    {
        if(null == options)
        {
            this.options = new ChannelChangedEvent();
        }

        options.setTransOriginMsgEnabled(flaged);
        return this;
    }
    public String getOptionMessage()
    {
        if(null == options)
        {
            return null;
        }

        return options.getChatLastTempMessage(null);
    }

    /**
     * Gives UNDETERMINED both for null options and as the default passed to the option's getter.
     */
    public MessagingResultCode getChatroomMode()
    {
        if(null == options)
        {
            return MessagingResultCode.UNDETERMINED;
        }

        return options.getSecureInviteProcessResult(MessagingResultCode.UNDETERMINED);
    }

    public boolean isOptionActive()
    {
        if(null == options)
        {
            return false;
        }

        return options.isTransEnabled(false);
    }

    /**
     * Stores the mode that getChatroomMode reads back.
     */
    public ChatroomEntity setSecureInviteProcessResult(MessagingResultCode mode)
    {
        if(null == options)
        {
            this.options = new ChannelChangedEvent();
        }

        options.setSecureInviteProcessResult(mode);
        return this;
    }

    /**
     * Writes the has-all-member flag, which isFavorite reads.
     */
    public ChatroomEntity setNotifyOnMessage(boolean flaged)
    {
        if(null == options)
        {
            this.options = new ChannelChangedEvent();
        }

        options.setHasAllMember(flaged);
        return this;
    }

    /**
     * The defaults differ by flag. With null options, notification and sound read true, while
     * favorite, vibration, hidden and blocked read false.
     */
    public boolean isNotificationEnabled()
    {
        return null == options || options.isTransOriginMsgEnabled(true);
    }

    public String getLanguageKo()
    {
        return null == options ? "ko" : options.getTransSource("ko");
    }

    public String getLanguageEn()
    {
        return null == options ? "en" : options.getTransTarget("en");
    }

    public boolean isFavorite()
    {
        return null != options && options.isHasAllMember(false);
    }

    public boolean isSoundEnabled()
    {
        return null == options || options.isAlertOn(true);
    }

    public boolean isVibrationEnabled()
    {
        return null != options && options.isEntered(false);
    }

    public boolean isHidden()
    {
        return null != options && options.isFixedTitle(false);
    }

    public boolean isBlocked()
    {
        return null != options && options.isChatMentionUsed(false);
    }

    /**
     * Sets the alert flag behind isSoundEnabled; the three setters below pair with
     * isVibrationEnabled, isHidden and isBlocked in the same way.
     */
    public ChatroomEntity setSoundFlag(boolean flaged)
    {
        if(null == options)
        {
            this.options = new ChannelChangedEvent();
        }

        options.setAlertOn(flaged);
        return this;
    }

    public ChatroomEntity setVibrationFlag(boolean flaged)
    {
        if(null == options)
        {
            this.options = new ChannelChangedEvent();
        }

        options.setEntered(flaged);
        return this;
    }
    public ChatroomEntity setHiddenFlag(boolean flaged)
    {
        if(null == options)
        {
            this.options = new ChannelChangedEvent();
        }

        options.setFixedTitle(flaged);
        return this;
    }
    public ChatroomEntity setBlockedFlag(boolean flaged)
    {
        if(null == options)
        {
            this.options = new ChannelChangedEvent();
        }

        options.setChatMentionUsed(flaged);
        return this;
    }
    /**
     * The four profile setters write straight into the shared profileInfo: introduction goes to
     * setColor, background url to setText, image url to setIcon and visibility to setShared.
     */
    public ChatroomEntity setProfileIntroduction(String text)
    {
        this.profileInfo.setColor(text);
        return this;
    }
    public ChatroomEntity setProfileBackgroundUrl(String text)
    {
        this.profileInfo.setText(text);
        return this;
    }
    public ChatroomEntity setProfileImageUrl(String text)
    {
        this.profileInfo.setIcon(text);
        return this;
    }
    public ChatroomEntity setProfileVisible(boolean show)
    {
        this.profileInfo.setShared(show);
        return this;
    }

    /**
     * Falls back to StringConstants.DEFAULT_TID both when options is null and as the getter
     * default.
     */
    public String getOldestTid()
    {
        return null != options ? options.getOldestMsgTid(StringConstants.DEFAULT_TID) : StringConstants.DEFAULT_TID;
    }
    /**
     * Fills the given ContentValues and returns that same object, so callers can add more columns
     * before or after. A field is skipped when it still holds its unset marker.
     */
    public ContentValues toContentValues(ContentValues values, boolean includeClientChatroomId)
    {
        // With includeClientChatroomId false, the client id column is left out even when the id is
        // valid.
        if(includeClientChatroomId && clientChatroomId > 0)
        {
            values.put(ChatroomField.CLIENT_CHATROOM_ID.getValue(), clientChatroomId);
        }
        if(serverChatroomId > 0)
        {
            values.put(ChatroomField.SERVER_CHATROOM_ID.getValue(), serverChatroomId);
        }
        if(!TextUtils.isEmpty(title))
        {
            values.put(ChatroomField.TITLE_NAME.getValue(), title);
        }
        if(!TextUtils.isEmpty(nicknameTitle))
        {
            values.put(ChatroomField.TITLE_NICKNAME.getValue(), nicknameTitle);
        }
        if(!TextUtils.isEmpty(profileUrl))
        {
            values.put(ChatroomField.PROFILE_URL.getValue(), profileUrl);
        }
        if(null != chatType && ChatroomType.UNKNOWN != chatType)
        {
            values.put(ChatroomField.TYPE_CODE.getValue(), chatType.getCode());
        }
        if(null != chatroomStatus && ChatroomStatus.UNKNOWN != chatroomStatus)
        {
            values.put(ChatroomField.CHATROOM_STATUS.getValue(), chatroomStatus.getCode());
        }
        // The test is >= 0, so a count of 0 is written while the default -1 is left out. For
        // example, unreadMessageCount 0 stores 0 and unreadMessageCount -1 adds no column.
        if(lastMessageId >= 0)
        {
            values.put(ChatroomField.LAST_MESSAGE_ID.getValue(), lastMessageId);
        }
        if(unreadMessageCount >= 0)
        {
            values.put(ChatroomField.UNREAD_MESSAGE_COUNT.getValue(), unreadMessageCount);
        }
        if(activeMemberCount >= 0)
        {
            values.put(ChatroomField.ACTIVE_MEMBER_COUNT.getValue(), activeMemberCount);
        }
        if(lastReadMessageId >= 0)
        {
            values.put(ChatroomField.LAST_READ_MESSAGE_ID.getValue(), lastReadMessageId);
        }
        // createTime needs a strictly positive value, matching the check in the Cursor
        // constructor.
        if(createTime > 0)
        {
            values.put(ChatroomField.CREATE_TIME.getValue(), createTime);
        }
        // Options are stored as their JSON string, which the Cursor constructor turns back into an
        // object through setOptionsFromString.
        if(null != options)
        {
            values.put(ChatroomField.OPTION_LIST.getValue(), options.toJsonString());
        }
        // The profile column is written on every call, even when profileInfo is only the empty
        // default.
        values.put(ChatroomField.PROFILE_INFO.getValue(), profileInfo.toJson());

        return values;
    }
    /**
     * Same as toContentValues, but starts from a fresh, empty ContentValues.
     */
    public ContentValues createContentValues(boolean includeId)
    {
        return toContentValues(new ContentValues(), includeId);
    }

    @Override public int describeContents()
    {
        return 0;
    }
    /**
     * Write order is a contract with the Parcel constructor; adding, removing or reordering a
     * field here needs the same change there.
     */
    @Override public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong  (clientChatroomId);
        dest.writeLong  (serverChatroomId);
        dest.writeString(title              == null ? "" : title);
        dest.writeString(nicknameTitle      == null ? "" : nicknameTitle);
        dest.writeInt   (presence);
        dest.writeString(profileUrl         == null ? "" : profileUrl);
        // chatType and chatroomStatus are dereferenced directly, so both must be non-null when
        // parcelling.
        dest.writeInt   (chatType.getCode());
        dest.writeInt   (chatroomStatus.getCode());
        dest.writeLong  (lastMessageId);
        dest.writeInt   (unreadMessageCount);
        dest.writeInt   (activeMemberCount);
        dest.writeLong  (lastReadMessageId);
        dest.writeLong  (createTime);
        dest.writeInt   (selected ? 1 : 0);
        if(null == options)
        {
            dest.writeString("");
        }
        else
        {
            // toJsonString is called twice, once for the null check and once for the value
            // written.
            dest.writeString(options.toJsonString() == null ? "" : options.toJsonString());
        }
        // A null profileInfo is replaced by a new empty instance kept on this entity, so
        // parcelling can change the object being written.
        if(null != profileInfo)
        {
            dest.writeParcelable(profileInfo, flags);
        }
        else
        {
            profileInfo = new ChatroomProfileInfo();
            dest.writeParcelable(profileInfo, flags);
        }
        dest.writeString(localTitle == null ? "" : localTitle);
        dest.writeString(globalTitle == null ? "" : globalTitle);
    }

    /**
     * Leaves out profileUrl, profileInfo and every option except the oldest tid, which it reads
     * through getOldestTid.
     */
    @Override public String toString()
    {
        return "ChatroomEntity{" +
            "mClientChatroomId=" + clientChatroomId +
            ", mServerChatroomId=" + serverChatroomId +
            ", mTitle='" + title + '\'' +
            ", mLocalTitle='" + localTitle + '\'' +
            ", mGlobalTitle='" + globalTitle + '\'' +
            ", mNicknameTitle='" + nicknameTitle + '\'' +
            ", mPresence=" + presence +
            ", mChatType=" + chatType +
            ", mLastMessageId=" + lastMessageId +
            ", mUnreadMessageCount=" + unreadMessageCount +
            ", mActiveMemberCount=" + activeMemberCount +
            ", mLastReadMessageId=" + lastReadMessageId +
            ", mCreateTime=" + createTime +
            ", mChatroomStatus=" + chatroomStatus +
            ", mOldestTid=" + getOldestTid() +
            '}';
    }
}
