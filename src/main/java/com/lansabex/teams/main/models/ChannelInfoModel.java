/*
 * Holds one channel's data and its workspace's data as a mutable model that supplies a view type,
 * can be copied, and can be passed through an Android Parcel. Most setters return the same
 * instance, so callers can chain them. The MessageInfo constructor fills the model this way from a
 * single message record. getViewType turns the view flags (channel view, forwarded, first child,
 * last child) into a numeric type. writeToParcel and the Parcel constructor must move the fields
 * in exactly the same order, and CREATOR rebuilds instances from that stream. Two models are
 * equal, and hash alike, when they share a server channel id, whatever their other fields hold.
 */
package com.lansabex.teams.main.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.workspace.message.ChannelOptionListEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.MemberStatus;
import unnamed.MessageInfo;
import unnamed.Placeholders;
import unnamed.ViewTypeProvider;

/**
 * Implements Cloneable so that clone can use Object.clone, ViewTypeProvider through getViewType,
 * and Parcelable through writeToParcel, describeContents, the Parcel constructor and CREATOR.
 */
public class ChannelInfoModel implements Cloneable, ViewTypeProvider, Parcelable {
    /**
     * String fields start as "" so that a model no setter has touched reads as empty rather than
     * null. A setter called with null still stores null, and only the workspace introduction,
     * title and channel introduction getters turn that back into "".
     */
    private String      workspaceName = "";
    private String      workspaceIntroduction = "";
    private String      workspaceOption = "";
    private String      channelWorkspaceColor = "";

    private String      channelTitleName = "";
    private String      channelIntroduction = "";
    private String      channelOptionList = "";
    private String      channelProfileUrl = "";
    private String      channelOption = "";
    private String      channelEtc = "";
    private String      lastMessageContent = "";
    private String      localName = "";
    private String      globalName = "";
    private String      channelSecurityLevel = "";
    /**
     * Has no default, so it stays null until setUserName runs or a Parcel supplies a value.
     */
    private String      userName;
    private long        workspaceTenantId;
    private long        clientChannelId;
    private long        serverChannelId;
    private long        clientWorkspaceId;
    private long        serverWorkspaceId;
    private long        channelOwnerId;
    private long        channelCreateTime;
    private long        channelUpdateTime;
    private long        channelCreateBy;
    private long        channelUpdateBy;
    private long        channelLastMessageTime;
    private long        channelWorkspaceOwnerId;
    private long        lastMsgSenderId;
    private long        messageReceiveTime;
    /**
     * Boxed so that it can hold null, which a setter or Parcel may supply; -1L is the value before
     * any message id is set. It is written with writeValue so that null survives a Parcel round
     * trip.
     */
    private Long        channelLastMessageId = -1L;
    private int         channelTypeCode;
    private int         channelUnreadMessageCount;
    private int         channelUnreadMentionedMessageCount;
    private int         channelActiveMemberCount;
    private int         channelLastReadMessageId;
    private int         channelStatus;
    /**
     * readFlag is stored as given, and the only default is 0; setReadFlag accepts any int.
     */
    private int         readFlag = DEFAULT_READ_FLAG;
    private boolean     isFavourite = DEFAULT_IS_FAVOURITE;
    private boolean     firstChild = DEFAULT_FIRST_CHILD;
    private boolean     middleChild = DEFAULT_MIDDLE_CHILD;
    private boolean     lastChild = DEFAULT_LAST_CHILD;
    /**
     * When true, getViewType takes the channel branch and ignores the child flags. Only
     * setAsChannelViewType or a Parcel can set it, and no public method here clears it.
     */
    private boolean     isChannelViewType = DEFAULT_CHANNEL_VIEW_TYPE;
    /**
     * setChannelSecurityLevel reads this at call time, so its value at that moment decides the
     * fallback level.
     */
    private boolean     is_default;
    private boolean     isFromForward = DEFAULT_FROM_FORWARD;
    private boolean     isFromSearch = DEFAULT_FROM_SEARCH;
    private boolean     isNotificationEnabled;
    /**
     * A Boolean so that "never set" (null) differs from false. isIsDeleted reports null as false,
     * and the Parcel code uses readValue/writeValue to keep null intact.
     */
    private Boolean     isDeleted;
    private boolean     isChannelFragmentEditMode = DEFAULT_CHANNEL_FRAGMENT_EDTI_MODE;
    private MessageType channelMsgType;
    private MemberStatus workspaceStatus;
    /**
     * Starts as an empty entity, but the Parcel constructor may restore it as null. That is why
     * getOldestMsgTid checks for null and setOldestMsgTid creates a fresh entity before writing.
     */
    private ChannelOptionListEntity mOptionList = new ChannelOptionListEntity();
    /**
     * Starts empty. setChannelUserIdList replaces the list object itself, and the getter returns
     * that same list, so changes made through it show in this model.
     */
    private List<Long> mChannelUserIdList = new ArrayList<>();
    private String        mChannelRetentionDays = "";

    private boolean     isSelected;
    private boolean     isNewChannelAdded;
    private String      workspaceIcon = "";
    private String      workspaceAbbreviation = "";

    /**
     * The instance field initialisers above read these defaults. Because they are static, they are
     * set before any instance is built.
     */
    private static final boolean DEFAULT_FROM_FORWARD = false;
    private static final boolean DEFAULT_FROM_SEARCH = false;
    private static final boolean DEFAULT_FIRST_CHILD = false;
    private static final boolean DEFAULT_MIDDLE_CHILD = false;
    private static final boolean DEFAULT_LAST_CHILD = false;
    private static final boolean DEFAULT_CHANNEL_VIEW_TYPE = false;
    private static final boolean DEFAULT_CHANNEL_FRAGMENT_EDTI_MODE = false;
    private static final boolean DEFAULT_IS_FAVOURITE = false;
    private static final int DEFAULT_READ_FLAG = 0;

    /**
     * This is the public way to switch on channel view type, and it returns this so it can be
     * chained after a constructor.
     */
    public ChannelInfoModel setAsChannelViewType() {
        return this.setChannelViewType(true);
    }

    private ChannelInfoModel setChannelViewType(boolean channelViewType) {
        this.isChannelViewType = channelViewType;
        return this;
    }

    /**
     * Unlike most setters this returns void, so it cannot be part of a setter chain.
     */
    public void setChannelFragmentEditMode(boolean channelFragmentEditMode) {
        this.isChannelFragmentEditMode = channelFragmentEditMode;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return "workspaceName:" + workspaceName +
                ", workspaceTenantId:" + workspaceTenantId +
                ", channelTitleName:" + channelTitleName +
                ", channelDescription:" + channelIntroduction +
                ", serverChannelId:" + serverChannelId +
                ", serverWorkspaceId:" + serverWorkspaceId +
                ", workspaceOption:" + workspaceOption +
                ", workspaceStatus:" + workspaceStatus +
                ", channelTypeCode:" + channelTypeCode +
                ", channelSecurityLevel:" + channelSecurityLevel +
                ", channelRetentionDays:" + mChannelRetentionDays +
                ", channelWorkspaceColor:" + channelWorkspaceColor +
                ", workspaceIcon:" + workspaceIcon + ", ";
    }

    public String getWorkspaceName() {
        return workspaceName;
    }

    public String getWorkspaceIntroduction() {
        // Returns "" when a setter stored null, so callers get a non-null string here even though
        // setWorkspaceIntroduction accepts null.
        return workspaceIntroduction == null ? "" : workspaceIntroduction;
    }

    public String getWorkspaceOption() {
        return workspaceOption;
    }

    public String getChannelWorkspaceColor() {
        return channelWorkspaceColor;
    }

    public String getChannelTitleName() {
        return channelTitleName == null ? "" : channelTitleName;
    }

    public String getChannelIntroduction() {
        return channelIntroduction == null ? "" : channelIntroduction;
    }

    public String getWorkspaceIcon() {
        return workspaceIcon;
    }

    public String getWorkspaceAbbreviation() {
        return workspaceAbbreviation;
    }

    public String getChannelOptionList() {
        return channelOptionList;
    }

    /**
     * Boxes the primitive field, so the result is never null even though the return type allows
     * it.
     */
    public Long getChannelOwnerId() {
        return channelOwnerId;
    }

    public String getChannelProfileUrl() {
        return channelProfileUrl;
    }

    public String getChannelOption() {
        return channelOption;
    }

    public long getChannelCreateTime() {
        return channelCreateTime;
    }

    public long getChannelUpdateTime() {
        return channelUpdateTime;
    }

    public long getChannelCreateBy() {
        return channelCreateBy;
    }

    public long getChannelUpdateBy() {
        return channelUpdateBy;
    }

    public Long getChannelLastMessageId() {
        return channelLastMessageId;
    }

    public long getChannelLastMessageTime() {
        return channelLastMessageTime;
    }

    public String getChannelEtc() {
        return channelEtc;
    }

    /**
     * Stores the raw int and converts it on every call through ChatType.fromValue, so the setter
     * accepts any int code.
     */
    public ChatType getChannelTypeCode() {
        return ChatType.fromValue(channelTypeCode);
    }

    public String getChannelSecurityLevel() {
        return channelSecurityLevel;
    }

    public String getChannelRetentionDays() {
        return mChannelRetentionDays;
    }

    public int getChannelStatus() {
        return channelStatus;
    }

    public boolean isIs_default() {
        return is_default;
    }

    public int getChannelUnreadMessageCount() {
        return channelUnreadMessageCount;
    }

    public int getChannelUnreadMentionedMessageCount() {
        return channelUnreadMentionedMessageCount;
    }

    public String getLocalName() {
        return localName;
    }

    public String getGlobalName() {
        return globalName;
    }

    public int getChannelActiveMemberCount() {
        return channelActiveMemberCount;
    }

    public int getChannelLastReadMessageId() {
        return channelLastReadMessageId;
    }

    public long getClientChannelId() {
        return clientChannelId;
    }

    public long getClientWorkspaceId() {
        return clientWorkspaceId;
    }

    public boolean isFirstChild() {
        return firstChild;
    }

    public boolean isMiddleChild() {
        return middleChild;
    }

    public boolean isLastChild() {
        return lastChild;
    }

    public boolean isFromForward() {
        return isFromForward;
    }

    public boolean isFromSearch() {
        return isFromSearch;
    }

    public void setFromSearch(boolean fromSearch) {
        isFromSearch = fromSearch;
    }

    @Override
    public int getViewType() {
        if (isChannelViewType) {
            if (isFromForward) {
                return 307;
            } else {
                return 306;
            }
        }
        // Both flags set means a lone item, 205. This case is tested before the single-flag
        // checks, so it takes precedence over 202 and 204.
        if (firstChild && lastChild) {
            return 205;
        } else {
            if (firstChild) {
                return 202;
            } else if (lastChild) {
                return 204;
            }
        }
        return 203;
    }

    public long getServerChannelId() {
        return serverChannelId;
    }

    public long getServerWorkspaceId() {
        return serverWorkspaceId;
    }

    /**
     * Turns the nullable field into a plain boolean: TRUE gives true, while FALSE and null give
     * false.
     */
    public boolean isIsDeleted() {
        return Boolean.TRUE.equals(isDeleted);
    }

    public String getLastMessageContent() {
        return lastMessageContent;
    }

    public long getChannelWorkspaceOwnerId() {
        return channelWorkspaceOwnerId;
    }

    public long getLastMsgSenderId() {
        return lastMsgSenderId;
    }

    public String getUserName() {
        return userName;
    }

    public long getMessageReceiveTime() {
        return messageReceiveTime;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public MessageType getMessageContentType() {
        return channelMsgType;
    }

    public long getWorkspaceTenantId() {
        return workspaceTenantId;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public MemberStatus getWorkspaceStatus() {
        return workspaceStatus;
    }

    public ChannelOptionListEntity getOptionList() {
        return mOptionList;
    }

    /**
     * With no option entity the placeholder value is returned directly. Otherwise the same
     * placeholder is handed to the entity as its fallback, so both paths share one default.
     */
    public String getOldestMsgTid() {
        String emptyStringValue = Placeholders.emptyValue;
        if (mOptionList == null) {
            return emptyStringValue;
        } else {
            return mOptionList.getOldestMsgTid(emptyStringValue);
        }
    }

    public List<Long> getChannelUserIdList() {
        return mChannelUserIdList;
    }

    public boolean isChannelViewType() {
        return isChannelViewType;
    }

    public boolean isChannelFragmentEditMode() {
        return isChannelFragmentEditMode;
    }

    /**
     * Each setter that returns ChannelInfoModel returns this, so calls can be chained, as the
     * MessageInfo constructor does. The field is replaced as given, including null.
     */
    public ChannelInfoModel setWorkspaceName(String workspaceName) {
        this.workspaceName = workspaceName;
        return this;
    }

    public ChannelInfoModel setWorkspaceIntroduction(String workspaceIntroduction) {
        this.workspaceIntroduction = workspaceIntroduction;
        return this;
    }

    public ChannelInfoModel setWorkspaceOption(String workspaceOption) {
        this.workspaceOption = workspaceOption;
        return this;
    }

    public ChannelInfoModel setChannelWorkspaceColor(String channelWorkspaceColor) {
        this.channelWorkspaceColor = channelWorkspaceColor;
        return this;
    }

    public ChannelInfoModel setChannelTitleName(String channelTitleName) {
        this.channelTitleName = channelTitleName;
        return this;
    }

    public ChannelInfoModel setChannelIntroduction(String channelIntroduction) {
        this.channelIntroduction = channelIntroduction;
        return this;
    }

    public ChannelInfoModel setWorkspaceIcon(String workspaceIcon) {
        this.workspaceIcon = workspaceIcon;
        return this;
    }

    public ChannelInfoModel setWorkspaceAbbreviation(String workspaceAbbreviation) {
        this.workspaceAbbreviation = workspaceAbbreviation;
        return this;
    }

    public ChannelInfoModel setChannelOptionList(String channelOptionList) {
        this.channelOptionList = channelOptionList;
        return this;
    }

    public ChannelInfoModel setChannelOwnerId(long channelOwnerId) {
        this.channelOwnerId = channelOwnerId;
        return this;
    }

    public ChannelInfoModel setChannelProfileUrl(String channelProfileUrl) {
        this.channelProfileUrl = channelProfileUrl;
        return this;
    }

    public ChannelInfoModel setChannelOption(String channelOption) {
        this.channelOption = channelOption;
        return this;
    }

    public ChannelInfoModel setChannelCreateTime(long channelCreateTime) {
        this.channelCreateTime = channelCreateTime;
        return this;
    }

    public ChannelInfoModel setChannelUpdateTime(long channelUpdateTime) {
        this.channelUpdateTime = channelUpdateTime;
        return this;
    }

    public ChannelInfoModel setChannelCreateBy(long channelCreateBy) {
        this.channelCreateBy = channelCreateBy;
        return this;
    }

    public ChannelInfoModel setChannelUpdateBy(long channelUpdateBy) {
        this.channelUpdateBy = channelUpdateBy;
        return this;
    }

    /**
     * Accepts null because the field is boxed; a null here is kept across a Parcel round trip by
     * writeValue/readValue.
     */
    public ChannelInfoModel setChannelLastMessageId(Long channelLastMessageId) {
        this.channelLastMessageId = channelLastMessageId;
        return this;
    }

    public ChannelInfoModel setChannelLastMessageTime(long channelLastMessageTime) {
        this.channelLastMessageTime = channelLastMessageTime;
        return this;
    }

    public ChannelInfoModel setChannelEtc(String channelEtc) {
        this.channelEtc = channelEtc;
        return this;
    }

    public ChannelInfoModel setChannelTypeCode(int channelTypeCode) {
        this.channelTypeCode = channelTypeCode;
        return this;
    }

    public ChannelInfoModel setChannelStatus(int channelStatus) {
        this.channelStatus = channelStatus;
        return this;
    }

    /**
     * setChannelSecurityLevel consults this flag, so it must already hold its final value when an
     * empty level is set.
     */
    public ChannelInfoModel setIs_default(boolean is_default) {
        this.is_default = is_default;
        return this;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. For example, a null level with is_default false
     * stores "C", while any non-empty level such as "B" is stored unchanged whatever is_default
     * holds.
     */
    public ChannelInfoModel setChannelSecurityLevel(String channelSecurityLevel) {
        // without a given level, default channels get "A" and all others "C"
        if (TextUtils.isEmpty(channelSecurityLevel)) {
            if (isIs_default()) {
                this.channelSecurityLevel = "A";
            } else {
                this.channelSecurityLevel = "C";
            }
        } else {
            this.channelSecurityLevel = channelSecurityLevel;
        }
        return this;
    }

    public ChannelInfoModel setChannelUnreadMessageCount(int channelUnreadMessageCount) {
        this.channelUnreadMessageCount = channelUnreadMessageCount;
        return this;
    }

    public ChannelInfoModel setChannelUnreadMentionedMessageCount(int channelUnreadMentionedMessageCount) {
        this.channelUnreadMentionedMessageCount = channelUnreadMentionedMessageCount;
        return this;
    }

    public ChannelInfoModel setChannelActiveMemberCount(int channelActiveMemberCount) {
        this.channelActiveMemberCount = channelActiveMemberCount;
        return this;
    }

    public ChannelInfoModel setChannelLastReadMessageId(int channelLastReadMessageId) {
        this.channelLastReadMessageId = channelLastReadMessageId;
        return this;
    }

    public ChannelInfoModel setLocalName(String localName) {
        this.localName = localName;
        return this;
    }

    public ChannelInfoModel setGlobalName(String globalName) {
        this.globalName = globalName;
        return this;
    }

    public ChannelInfoModel setFirstChild(boolean firstChild) {
        this.firstChild = firstChild;
        return this;
    }

    public ChannelInfoModel setMiddleChild(boolean middleChild) {
        this.middleChild = middleChild;
        return this;
    }

    public ChannelInfoModel setLastChild(boolean lastChild) {
        this.lastChild = lastChild;
        return this;
    }

    public ChannelInfoModel setFromForward(boolean fromForward) {
        isFromForward = fromForward;
        return this;
    }

    public ChannelInfoModel setServerChannelId(long serverChannelId) {
        this.serverChannelId = serverChannelId;
        return this;
    }

    public ChannelInfoModel setServerWorkspaceId(long serverWorkspaceId) {
        this.serverWorkspaceId = serverWorkspaceId;
        return this;
    }

    /**
     * The primitive argument is boxed into the Boolean field, so after this call isDeleted is
     * never null.
     */
    public ChannelInfoModel setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
        return this;
    }

    public ChannelInfoModel setLastMessageContent(String lastMessageContent) {
        this.lastMessageContent = lastMessageContent;
        return this;
    }

    public ChannelInfoModel setChannelWorkspaceOwnerId(long channelWorkspaceOwnerId) {
        this.channelWorkspaceOwnerId = channelWorkspaceOwnerId;
        return this;
    }

    public ChannelInfoModel setLastMsgSenderId(long lastMsgSenderId) {
        this.lastMsgSenderId = lastMsgSenderId;
        return this;
    }

    /**
     * Returns void, unlike most setters, so it cannot be chained.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public ChannelInfoModel setMessageReceiveTime(long messageReceiveTime) {
        this.messageReceiveTime = messageReceiveTime;
        return this;
    }

    public ChannelInfoModel setReadFlag(int readFlag) {
        this.readFlag = readFlag;
        return this;
    }

    public ChannelInfoModel setMessageContentType(MessageType msgType) {
        this.channelMsgType = msgType;
        return this;
    }

    public ChannelInfoModel setWorkspaceTenantId(long workspaceTenantId) {
        this.workspaceTenantId = workspaceTenantId;
        return this;
    }

    public ChannelInfoModel setFavourite(boolean favourite) {
        isFavourite = favourite;
        return this;
    }

    public ChannelInfoModel setClientChannelId(long clientChannelId) {
        this.clientChannelId = clientChannelId;
        return this;
    }

    public ChannelInfoModel setClientWorkspaceId(long clientWorkspaceId) {
        this.clientWorkspaceId = clientWorkspaceId;
        return this;
    }

    public ChannelInfoModel setWorkspaceStatus(MemberStatus workspaceStatus) {
        this.workspaceStatus = workspaceStatus;
        return this;
    }

    public ChannelInfoModel setChannelRetentionDays(String channelRetentionDays) {
        mChannelRetentionDays = channelRetentionDays;
        return this;
    }

    /**
     * Creates an option entity first if none exists, such as after a Parcel restored null, so the
     * id is never written to a missing object.
     */
    public ChannelInfoModel setOldestMsgTid(String oldestMsgTid) {
        if (mOptionList == null) {
            mOptionList = new ChannelOptionListEntity();
        }
        mOptionList.setOldestMsgTid(oldestMsgTid);
        return this;
    }

    /**
     * An empty or null string leaves the current entity as it is, instead of replacing it.
     * Otherwise a new entity is built from the string, which discards any oldest-message id stored
     * earlier through setOldestMsgTid.
     */
    public ChannelInfoModel setOptionList(String optionList) {
        if (TextUtils.isEmpty(optionList)) {
            return this;
        }
        mOptionList = new ChannelOptionListEntity(optionList);
        return this;
    }

    /**
     * Stores the caller's list object itself, so changes the caller later makes to that list show
     * in this model. Passing null leaves the field null.
     */
    public ChannelInfoModel setChannelUserIdList(List<Long> channelUserIdList) {
        mChannelUserIdList = channelUserIdList;
        return this;
    }

    public ChannelInfoModel setNotificationEnabled(boolean isEnabled) {
        isNotificationEnabled = isEnabled;
        return this;
    }

    public boolean isNotificationEnabled() {
        return isNotificationEnabled;
    }

    /**
     * Leaves every field at its declared default, so serverChannelId is 0 until set.
     */
    public ChannelInfoModel() {}

    /**
     * Sets only serverChannelId, which is the one field equals and hashCode compare, so the result
     * can be used to look up a matching model in a collection.
     */
    public ChannelInfoModel(long channelId) {
        this.serverChannelId = channelId;
    }

    /**
     * Copies values from MessageInfo getters into the channel fields one by one through the
     * chained setters. setChannelSecurityLevel runs before setIs_default in this chain, so in this
     * first pass an empty level falls back on is_default's initial false.
     */
    public ChannelInfoModel(MessageInfo messageInfo) {
        this.setChannelActiveMemberCount(messageInfo.getPriority())
                .setChannelCreateBy(messageInfo.getScheduledTime())
                .setChannelCreateTime(messageInfo.getExpireTime())
                .setChannelLastMessageId(messageInfo.getDeadline())
                .setChannelLastMessageTime(messageInfo.getOpenTime())
                .setChannelLastReadMessageId(messageInfo.getLevel())
                .setChannelOwnerId(messageInfo.getRemindTime())
                .setChannelProfileUrl(messageInfo.getIconUrl())
                .setChannelSecurityLevel(messageInfo.getDescription())
                .setChannelStatus(messageInfo.getRank())
                .setChannelTitleName(messageInfo.getCategory())
                .setChannelTypeCode(messageInfo.getViewCount())
                .setChannelUnreadMessageCount(messageInfo.getLikeCount())
                .setChannelUpdateBy(messageInfo.getCloseTime())
                .setChannelUpdateTime(messageInfo.getPublishTime())
                .setChannelWorkspaceColor(messageInfo.getLocation())
                .setChannelWorkspaceOwnerId(messageInfo.getArchiveTime())
                .setClientChannelId(messageInfo.getUpdatedTime())
                .setClientWorkspaceId(messageInfo.getEndTime())
                .setFavourite(messageInfo.isStarred())
                .setGlobalName(messageInfo.getTag())
                .setIs_default(messageInfo.isPinned())
                .setIsDeleted(messageInfo.isRead())
                .setLastMessageContent(messageInfo.getThumbnailUrl())
                .setLastMsgSenderId(messageInfo.getDeleteTime())
                .setLocalName(messageInfo.getLabel())
                .setMessageContentType(messageInfo.getMessageType())
                .setMessageReceiveTime(messageInfo.getModifyTime())
                .setReadFlag(messageInfo.getType())
                .setServerChannelId(messageInfo.getStartTime())
                .setServerWorkspaceId(messageInfo.getDueTime())
                .setWorkspaceOption(messageInfo.getAuthor())
                .setWorkspaceName(messageInfo.getTitle())
                .setWorkspaceTenantId(messageInfo.getCreatedTime())
                .setWorkspaceIntroduction(messageInfo.getUrl())
                .setWorkspaceIcon(messageInfo.getSubject());
        // This second chain runs after the first one, so when setChannelSecurityLevel runs,
        // is_default already holds messageInfo.isPinned(). This chain also fills the channel
        // introduction, the workspace abbreviation and the option list, which the first chain
        // leaves untouched.
        this.setChannelActiveMemberCount(messageInfo.getPriority())
                .setChannelCreateBy(messageInfo.getScheduledTime())
                .setChannelCreateTime(messageInfo.getExpireTime())
                .setChannelLastMessageId(messageInfo.getDeadline())
                .setChannelLastMessageTime(messageInfo.getOpenTime())
                .setChannelLastReadMessageId(messageInfo.getLevel())
                .setChannelOwnerId(messageInfo.getRemindTime())
                .setChannelProfileUrl(messageInfo.getIconUrl())
                .setChannelSecurityLevel(messageInfo.getDescription())
                .setChannelStatus(messageInfo.getRank())
                .setChannelTitleName(messageInfo.getCategory())
                .setChannelIntroduction(messageInfo.getSummary())
                .setChannelTypeCode(messageInfo.getViewCount())
                .setChannelUnreadMessageCount(messageInfo.getLikeCount())
                .setChannelUpdateBy(messageInfo.getCloseTime())
                .setChannelUpdateTime(messageInfo.getPublishTime())
                .setChannelWorkspaceColor(messageInfo.getLocation())
                .setChannelWorkspaceOwnerId(messageInfo.getArchiveTime())
                .setClientChannelId(messageInfo.getUpdatedTime())
                .setClientWorkspaceId(messageInfo.getEndTime())
                .setFavourite(messageInfo.isStarred())
                .setGlobalName(messageInfo.getTag())
                .setIs_default(messageInfo.isPinned())
                .setIsDeleted(messageInfo.isRead())
                .setLastMessageContent(messageInfo.getThumbnailUrl())
                .setLastMsgSenderId(messageInfo.getDeleteTime())
                .setLocalName(messageInfo.getLabel())
                .setMessageContentType(messageInfo.getMessageType())
                .setMessageReceiveTime(messageInfo.getModifyTime())
                .setReadFlag(messageInfo.getType())
                .setServerChannelId(messageInfo.getStartTime())
                .setServerWorkspaceId(messageInfo.getDueTime())
                .setWorkspaceOption(messageInfo.getAuthor())
                .setWorkspaceAbbreviation(messageInfo.getContent())
                .setOptionList(messageInfo.getNote());
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side without the other shifts every later read.
     */
    public ChannelInfoModel(Parcel in) {
        workspaceName = in.readString();
        workspaceIntroduction = in.readString();
        workspaceOption = in.readString();
        channelWorkspaceColor = in.readString();
        channelTitleName = in.readString();
        channelIntroduction = in.readString();
        channelOptionList = in.readString();
        channelProfileUrl = in.readString();
        channelOption = in.readString();
        channelEtc = in.readString();
        lastMessageContent = in.readString();
        localName = in.readString();
        globalName = in.readString();
        channelSecurityLevel = in.readString();
        userName = in.readString();
        workspaceTenantId = in.readLong();
        clientChannelId = in.readLong();
        serverChannelId = in.readLong();
        clientWorkspaceId = in.readLong();
        serverWorkspaceId = in.readLong();
        channelOwnerId = in.readLong();
        channelCreateTime = in.readLong();
        channelUpdateTime = in.readLong();
        channelCreateBy = in.readLong();
        channelUpdateBy = in.readLong();
        channelLastMessageTime = in.readLong();
        channelWorkspaceOwnerId = in.readLong();
        lastMsgSenderId = in.readLong();
        messageReceiveTime = in.readLong();
        // readValue returns the boxed Long written by writeValue, or null if null was written.
        channelLastMessageId = (Long) in.readValue(Long.class.getClassLoader());
        channelTypeCode = in.readInt();
        channelUnreadMessageCount = in.readInt();
        channelActiveMemberCount = in.readInt();
        channelLastReadMessageId = in.readInt();
        channelStatus = in.readInt();
        readFlag = in.readInt();
        isFavourite = in.readByte() != 0;
        firstChild = in.readByte() != 0;
        middleChild = in.readByte() != 0;
        lastChild = in.readByte() != 0;
        isChannelViewType = in.readByte() != 0;
        is_default = in.readByte() != 0;
        isFromSearch = in.readByte() != 0;
        // Restores null, TRUE or FALSE as written, keeping the three-state meaning that
        // isIsDeleted relies on.
        isDeleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        int tmpChannelMsgType = in.readInt();
        // -1 is the marker for a null type. Any other value is used as an index into
        // MessageType.values(), so reordering the enum constants changes which type is decoded,
        // and an index at or beyond the number of constants throws.
        channelMsgType = tmpChannelMsgType == -1 ? null : MessageType.values()[tmpChannelMsgType];
        // May return null if null was written, leaving mOptionList null. The null checks in
        // getOldestMsgTid and setOldestMsgTid guard against this.
        mOptionList = in.readParcelable(ChannelOptionListEntity.class.getClassLoader());
        // A new list is created because readList appends into an existing list instead of creating
        // one.
        mChannelUserIdList = new ArrayList<Long>();
        in.readList(mChannelUserIdList, Long.class.getClassLoader());
        mChannelRetentionDays = in.readString();
        isSelected = in.readByte() != 0;
        isNewChannelAdded = in.readByte() != 0;
        workspaceIcon = in.readString();
        workspaceAbbreviation = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(workspaceName);
        dest.writeString(workspaceIntroduction);
        dest.writeString(workspaceOption);
        dest.writeString(channelWorkspaceColor);
        dest.writeString(channelTitleName);
        dest.writeString(channelIntroduction);
        dest.writeString(channelOptionList);
        dest.writeString(channelProfileUrl);
        dest.writeString(channelOption);
        dest.writeString(channelEtc);
        dest.writeString(lastMessageContent);
        dest.writeString(localName);
        dest.writeString(globalName);
        dest.writeString(channelSecurityLevel);
        dest.writeString(userName);
        dest.writeLong(workspaceTenantId);
        dest.writeLong(clientChannelId);
        dest.writeLong(serverChannelId);
        dest.writeLong(clientWorkspaceId);
        dest.writeLong(serverWorkspaceId);
        dest.writeLong(channelOwnerId);
        dest.writeLong(channelCreateTime);
        dest.writeLong(channelUpdateTime);
        dest.writeLong(channelCreateBy);
        dest.writeLong(channelUpdateBy);
        dest.writeLong(channelLastMessageTime);
        dest.writeLong(channelWorkspaceOwnerId);
        dest.writeLong(lastMsgSenderId);
        dest.writeLong(messageReceiveTime);
        // writeValue is used here, and not writeLong, so that a null id can be written and read
        // back.
        dest.writeValue(channelLastMessageId);
        dest.writeInt(channelTypeCode);
        dest.writeInt(channelUnreadMessageCount);
        dest.writeInt(channelActiveMemberCount);
        dest.writeInt(channelLastReadMessageId);
        dest.writeInt(channelStatus);
        dest.writeInt(readFlag);
        dest.writeByte((byte) (isFavourite ? 1 : 0));
        dest.writeByte((byte) (firstChild ? 1 : 0));
        dest.writeByte((byte) (middleChild ? 1 : 0));
        dest.writeByte((byte) (lastChild ? 1 : 0));
        dest.writeByte((byte) (isChannelViewType ? 1 : 0));
        dest.writeByte((byte) (is_default ? 1 : 0));
        dest.writeByte((byte) (isFromSearch ? 1 : 0));
        // Written as a value so that null, TRUE and FALSE each survive the round trip.
        dest.writeValue(isDeleted);
        // Stores the enum's ordinal, with -1 for null, which the Parcel constructor maps back
        // through MessageType.values().
        dest.writeInt(channelMsgType == null ? -1 : channelMsgType.ordinal());
        // Delegates to the option entity's own Parcelable code, passing the same flags through.
        dest.writeParcelable(mOptionList,flags);
        dest.writeList(mChannelUserIdList);
        dest.writeString(mChannelRetentionDays);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isNewChannelAdded ? 1 : 0));
        dest.writeString(workspaceIcon);
        dest.writeString(workspaceAbbreviation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel. Both methods only construct
     * objects; all field reading happens in the Parcel constructor.
     */
    public static final Creator<ChannelInfoModel> CREATOR = new Creator<ChannelInfoModel>() {
        @Override
        public ChannelInfoModel createFromParcel(Parcel in) {
            return new ChannelInfoModel(in);
        }

        @Override
        public ChannelInfoModel[] newArray(int size) {
            return new ChannelInfoModel[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ChannelInfoModel that = (ChannelInfoModel) o;
        return serverChannelId == that.serverChannelId;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal models always hash alike.
        // Changing serverChannelId while the model sits in a hashed collection breaks lookups.
        return Objects.hash(serverChannelId);
    }

    /**
     * Returns void, unlike most setters, so it cannot be chained. The flag is still written to and
     * read from a Parcel.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setNewChannelAdded(boolean newChannelAdded) {
        isNewChannelAdded = newChannelAdded;
    }

    public boolean isNewChannelAdded() {
        return isNewChannelAdded;
    }

}
