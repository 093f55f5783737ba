/*
 * Holds one chat channel's fields as a mutable record that moves between the database and Android
 * components. The no-arg constructor fills numeric fields with -1 and enums with UNKNOWN as
 * not-set markers. fillContentValues relies on those markers to write only the fields that are
 * set, so its result can serve as a partial update. Chained setters return this for fluent
 * building, and the option setters create the option list on demand before writing to it.
 * writeToParcel and the Parcel constructor must keep the same field order for a round trip to
 * work.
 */
package com.lansabex.teams.workspace.message;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MemberState;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChannelColumn;
import unnamed.TeamsUtils;

public class ChannelEntity implements Parcelable {
    public long clientChannelId;
    public long serverChannelId;
    public ChatType chatType;
    public long lastMessageId;
    public int unreadMessageCount;
    public int activeMemberCount;
    public long lastReadMessageId;
    public long createTime;
    public String title;
    public String profileUrl;
    public String statusMessage;
    public MemberState channelStatus;
    public ChannelOptionListEntity optionList;
    public ArrayList<Long> memberIds;
    public long workspaceId;
    public long channelOwnerUser;

    /**
     * Builds a default entity and sets only the client id, so every other field keeps its not-set
     * marker.
     */
    public static ChannelEntity createWithClientId(long clientChannelId) {
        return new ChannelEntity().setClientChannelId(clientChannelId);
    }

    /**
     * Returns a mutable one-element list, so callers may add more entities to it.
     */
    public static List<ChannelEntity> listOf(ChannelEntity entity) {
        List<ChannelEntity> list = new ArrayList<>();
        list.add(entity);
        return list;
    }

    /**
     * Uses -1 rather than 0 so that fillContentValues can tell an unset count or message id apart
     * from a real zero, such as an unread count of 0.
     */
    public ChannelEntity() {
        this.clientChannelId = -1;
        this.serverChannelId = -1;
        this.chatType = ChatType.UNKNOWN;
        this.lastMessageId = -1;
        this.unreadMessageCount = -1;
        this.activeMemberCount = -1;
        this.lastReadMessageId = -1;
        this.createTime = -1;
        this.channelStatus = MemberState.UNKNOWN;
        this.optionList = new ChannelOptionListEntity();
        this.memberIds = new ArrayList<>();
        this.workspaceId = -1;
        this.channelOwnerUser = -1;
    }

    /**
     * Like the other option setters, it creates optionList on demand because a Parcel can restore
     * it as null; the flag is stored through setFixedTitle.
     */
    public ChannelEntity setOptionEnabled(boolean enabled) {
        if (optionList == null) {
            optionList = new ChannelOptionListEntity();
        }
        optionList.setFixedTitle(enabled);
        return this;
    }

    /**
     * A null or empty string leaves the current option list untouched; any other string replaces
     * the whole list with one parsed from it, dropping options set earlier.
     */
    public ChannelEntity setOptionsJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return this;
        }
        optionList = new ChannelOptionListEntity(jsonString);
        return this;
    }

    public ChannelEntity setProfileUrl(String url) {
        profileUrl = url;
        return this;
    }

    public ChannelEntity setServerChannelId(long id) {
        serverChannelId = id;
        return this;
    }

    public ChannelEntity setWorkspaceId(long id) {
        workspaceId = id;
        return this;
    }

    public ChannelEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public ChannelEntity setOptionKey(String key) {
        if (optionList == null) {
            optionList = new ChannelOptionListEntity();
        }
        optionList.setTransSource(key);
        return this;
    }

    public ChannelEntity setOptionValue(String value) {
        if (optionList == null) {
            optionList = new ChannelOptionListEntity();
        }
        optionList.setTransTarget(value);
        return this;
    }

    /**
     * Puts only fields that hold real values: ids, create time, workspace and owner must be
     * positive, while lastMessageId and the counts accept 0. For a default entity with
     * serverChannelId 42 and unreadMessageCount 0, the result holds SERVER_CHANNEL_ID=42,
     * UNREAD_MESSAGE_COUNT=0 and OPTION_LIST, since optionList is non-null by default. The client
     * id is added only when withClientKey is true and the id is positive. Entries already in
     * values for skipped fields are left as they are.
     */
    public ContentValues fillContentValues(ContentValues values, boolean withClientKey) {
        if (withClientKey && clientChannelId > 0) {
            values.put(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName(), clientChannelId);
        }
        if (serverChannelId > 0) {
            values.put(ChannelColumn.SERVER_CHANNEL_ID.getColumnName(), serverChannelId);
        }
        if (!TextUtils.isEmpty(title)) {
            values.put(ChannelColumn.TITLE_NAME.getColumnName(), title);
        }
        if (!TextUtils.isEmpty(profileUrl)) {
            values.put(ChannelColumn.PROFILE_URL.getColumnName(), profileUrl);
        }
        // chatType can be null after a Parcel round trip, hence the null check in addition to the
        // UNKNOWN check; channelStatus is handled the same way.
        if (chatType != null && chatType != ChatType.UNKNOWN) {
            values.put(ChannelColumn.TYPE_CODE.getColumnName(), chatType.getValue());
        }
        if (channelStatus != null && channelStatus != MemberState.UNKNOWN) {
            values.put(ChannelColumn.CHANNEL_STATUS.getColumnName(), channelStatus.getCode());
        }
        if (lastMessageId >= 0) {
            values.put(ChannelColumn.LAST_MESSAGE_ID.getColumnName(), lastMessageId);
        }
        if (unreadMessageCount >= 0) {
            values.put(ChannelColumn.UNREAD_MESSAGE_COUNT.getColumnName(), unreadMessageCount);
        }
        if (activeMemberCount >= 0) {
            values.put(ChannelColumn.ACTIVE_MEMBER_COUNT.getColumnName(), activeMemberCount);
        }
        if (lastReadMessageId >= 0) {
            values.put(ChannelColumn.LAST_READ_MESSAGE_ID.getColumnName(), lastReadMessageId);
        }
        if (createTime > 0) {
            values.put(ChannelColumn.CREATE_TIME.getColumnName(), createTime);
        }
        if (workspaceId > 0)
            values.put(ChannelColumn.WORKSPACE_ID.getColumnName(), workspaceId);

        if (channelOwnerUser > 0) {
            values.put(ChannelColumn.CHANNEL_OWNER_USER.getColumnName(), channelOwnerUser);
        }

        // The option list is written whenever it exists, even if no option was set, so an update
        // built from a default entity still writes this column.
        if (optionList != null) {
            values.put(ChannelColumn.OPTION_LIST.getColumnName(), optionList.toJsonString());
        }

        return values;
    }

    // The argument is ignored; no field is changed.
    public ChannelEntity setLastMessageId(long id) {
        return this;
    }

    /**
     * Client and server keys are replaced only by positive values and the title only by non-empty
     * text. Chat type, owner and workspace id are always taken from the arguments, so a null
     * chatType or a -1 workspace id replaces the current value.
     */
    public ChannelEntity updateFrom(long cKey, long sKey, long createTime, ChatType chatType, String title, String profileUrl, Long channelOwnerUser, long teamWorspaceId) {
        if (cKey > 0)
            setClientChannelId(cKey);
        if (sKey > 0)
            setServerChannelId(sKey);
        if (createTime > 0)
            setLastMessageId(createTime);

        setChatType(chatType);
        if (!TextUtils.isEmpty(title))
            setTitle(title);
        setProfileUrl(null);
        if (null != profileUrl) {
            setOptionsJson(profileUrl);
        }
        setChannelOwnerUser(channelOwnerUser);
        setWorkspaceId(teamWorspaceId);

        return this;
    }

    /**
     * Starts from an empty ContentValues, so the result holds only the columns that
     * fillContentValues chooses to write.
     */
    public ContentValues toContentValues(boolean withClientKey) {
        ContentValues values = new ContentValues();
        return fillContentValues(values, withClientKey);
    }

    public MemberState getChannelStatus() {
        return channelStatus;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public long getClientChannelId() {
        return clientChannelId;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public ChannelOptionListEntity getOptionList() {
        return optionList;
    }

    public long getServerChannelId() {
        return serverChannelId;
    }

    public long getWorkspaceId() {
        return workspaceId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Without an option list these three getters fall back to true, "ko" and "en"; with one, the
     * same defaults are passed to the list's getters.
     */
    public boolean isDefaultOn() {
        if (optionList == null) {
            return true;
        }
        return optionList.getTransOriginMsgEnabled(true);
    }

    public String getLanguageOrDefaultKo() {
        if (optionList == null) {
            return "ko";
        }
        return optionList.getTransSource("ko");
    }

    public String getLanguageOrDefaultEn() {
        if (optionList == null) {
            return "en";
        }
        return optionList.getTransTarget("en");

    }

    /**
     * Returns false when there is no option list, and otherwise passes false as the list's
     * default.
     */
    public boolean isOptionSet() {
        if (optionList == null) {
            return false;
        }
        return optionList.isEntered(false);
    }

    public ChannelEntity setActiveMemberCount(int count) {
        activeMemberCount = count;
        return this;
    }

    public ChannelEntity setChannelOwnerUser(long channelOwnerUser) {
        this.channelOwnerUser = channelOwnerUser;
        return this;
    }

    public ChannelEntity setChannelStatus(MemberState channelStatus) {
        this.channelStatus = channelStatus;
        return this;
    }

    /**
     * Leaves out profileUrl, statusMessage, optionList and memberIds; the title goes through
     * TeamsUtils.ellipsize first.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("mClientChannelId:").append(clientChannelId).append(", ");
        sb.append("mServerChannelId:").append(serverChannelId).append(", ");
        sb.append("mTitle:").append(TeamsUtils.ellipsize(title)).append(", ");
        sb.append("mChatType:").append(chatType).append(", ");
        sb.append("mChannelStatus:").append(channelStatus).append(", ");
        sb.append("mLastMessageId:").append(lastMessageId).append(", ");
        sb.append("mCreateTime:").append(createTime).append(", ");
        sb.append("mUnreadMessageCount:").append(unreadMessageCount).append(", ");
        sb.append("mActiveMemberCount:").append(activeMemberCount).append(", ");
        sb.append("mLastReadMessageId:").append(lastReadMessageId).append(", ");
        sb.append("mServerWorkspaceId:").append(workspaceId).append(", ");
        sb.append("mChannelOwnerId:").append(channelOwnerUser).append(", ");
        return sb.toString();
    }

    public ChannelEntity setChatType(ChatType chatType) {
        this.chatType = chatType;
        return this;
    }

    public ChannelEntity setClientChannelId(long clientChannelId) {
        this.clientChannelId = clientChannelId;
        return this;
    }

    /**
     * Unlike most setters here it returns void, so it cannot be chained.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes enums as ordinals, with -1 for null, so the reader must see the same enum declaration
     * order. memberIds goes through writeList and optionList through writeParcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(clientChannelId);
        dest.writeLong(serverChannelId);
        dest.writeString(title);
        dest.writeInt(null == chatType ? -1 : chatType.ordinal());
        dest.writeLong(lastMessageId);
        dest.writeInt(unreadMessageCount);
        dest.writeInt(activeMemberCount);
        dest.writeLong(lastReadMessageId);
        dest.writeLong(createTime);
        dest.writeString(profileUrl);
        dest.writeInt(null == channelStatus ? -1 : channelStatus.ordinal());
        dest.writeParcelable(optionList, flags);
        dest.writeList(memberIds);
        dest.writeString(statusMessage);
        dest.writeLong(workspaceId);
        dest.writeLong(channelOwnerUser);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A null enum comes back as null
     * rather than UNKNOWN, and optionList comes back as null if it was written as null, which is
     * why the option setters re-create it.
     */
    public ChannelEntity(Parcel in) {
        clientChannelId = in.readLong();
        serverChannelId = in.readLong();
        title = in.readString();
        int ordinal = in.readInt();
        chatType = ordinal == -1 ? null : ChatType.values()[ordinal];
        lastMessageId = in.readLong();
        unreadMessageCount = in.readInt();
        activeMemberCount = in.readInt();
        lastReadMessageId = in.readLong();
        createTime = in.readLong();
        profileUrl = in.readString();
        ordinal = in.readInt();
        channelStatus = ordinal == -1 ? null : MemberState.values()[ordinal];
        optionList = in.readParcelable(ChannelOptionListEntity.class.getClassLoader());
        // readList fills an existing list, so a fresh one is created first.
        memberIds = new ArrayList<>();
        in.readList(memberIds, Long.class.getClassLoader());
        statusMessage = in.readString();
        workspaceId = in.readLong();
        channelOwnerUser = in.readLong();
    }

    public static final Creator<ChannelEntity> CREATOR = new Creator<ChannelEntity>() {
        @Override
        public ChannelEntity createFromParcel(Parcel in) {
            return new ChannelEntity(in);
        }

        @Override
        public ChannelEntity[] newArray(int size) {
            return new ChannelEntity[size];
        }
    };

    public ChannelEntity setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
        return this;
    }

    /**
     * This setter and setEntered both create the option list on demand before setting their flag.
     */
    public ChannelEntity setHasAllMember(boolean hasAllMember) {
        if (optionList == null) {
            optionList = new ChannelOptionListEntity();
        }
        optionList.setHasAllMember(hasAllMember);
        return this;
    }

    public ChannelEntity setEntered(boolean entered) {
        if (optionList == null) {
            optionList = new ChannelOptionListEntity();
        }
        optionList.setEntered(entered);
        return this;
    }
}
