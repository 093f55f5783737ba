/*
 * Describes one workspace row in an expandable list, with its channels as child rows, and can be
 * passed between Android components as a Parcelable. Most setters return this, so callers build an
 * item by chaining them after buildChannelView or buildWorkspaceView, each of which only fixes the
 * view type. Whether the row may expand follows from the deletion flag and, for external
 * workspaces, from the approval status. Equality and hashing depend only on serverWorkspaceId.
 * writeToParcel and the Parcel constructor must handle every field in the same order.
 */
package com.lansabex.teams.main.models;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.teams.core.module.messaging.ChatType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.ConnectionType;
import unnamed.ExpandableItem3;
import unnamed.MemberStatus;

public class WorkspaceItem implements ExpandableItem3, Parcelable {

  private String workspaceTitleName;
  private String workspaceColor;
  private String storagePeriod;
  private String workspaceIntroduction;
  private String workspaceAbbreviationText;
  private Long workspaceOwnerId;

  /**
   * Plain flags that change only through setFirstItem, setNoItem or the Parcel constructor;
   * nothing else in the class reads them.
   */
  private boolean isFirstItem = false;
  private boolean isNoItem = false;
  private boolean isSharedWorkspaceProfile;

  /**
   * Starts at 0 until a factory or setAsChannelViewType or setAsWorkspaceViewType changes it;
   * getViewType reports every value other than 301 as 201, so the default 0 reads as 201.
   */
  private int viewType = 0;
  private int readFlag = 0;
  private int workspaceTypeCode;
  private int workspaceLasMessageId;
  private int workspaceUnreadMessageCount;
  private int workspaceActiveMemberCount;
  private int workspaceLastReadMessageId;
  private int workspaceStatus;

  /**
   * The identity of the item: equals and hashCode use only this value, so two items with the same
   * server id count as the same workspace even when every other field differs.
   */
  private long serverWorkspaceId;
  /**
   * Read and written through getWorkspaceTenantId and setWorkspaceTenantId; that setter takes a
   * boxed Long, so passing null throws NullPointerException when it is unboxed into this
   * primitive.
   */
  private long workspaceTeantId;
  private long clientWorkspaceId;
  private long workspaceCreateTime;
  private long workspaceUpdateTime;
  private long workspaceCreateBy;
  private long workspaceUpdatedBy;

  private ChatType blueChatType;

  private String workspaceOptionList;
  private String workspaceOption;
  private String workspaceEtc;
  private String workspaceIconId;

  /**
   * The getters of inviteRegular, inviteExternal and isDeleted report null as false, while
   * hasImportantMsg and isFromSearch start as false but are returned as stored, null included.
   */
  private Boolean inviteRegular;
  private Boolean inviteExternal;
  private Boolean isDeleted;
  private Boolean hasImportantMsg = false;
  private Boolean isFromSearch = false;

  /**
   * Created once and final: setChannelInfoModels and the Parcel constructor replace its contents,
   * never the list, so a reference taken from getChannelInfoModels sees every later change.
   */
  private final List<ChannelInfoModel> channelInfoModels = new ArrayList<>();

  public WorkspaceItem() {}

  public static WorkspaceItem buildChannelView() {
    // Gives a blank item with view type 301, which getViewType passes through unchanged.
    return new WorkspaceItem().setAsChannelViewType();
  }

  public static WorkspaceItem buildWorkspaceView() {
    // Gives a blank item with view type 201.
    return new WorkspaceItem().setAsWorkspaceViewType();
  }

  // external workspace whose status is not approved
  private boolean isNotApproved() {
    // A null option counts as not external, so such a workspace is never treated as unapproved;
    // the option is compared with the External code ignoring case, and the status with the
    // APPROVED code.
    return this.getWorkspaceOption() != null
      && this.getWorkspaceOption().equalsIgnoreCase(ConnectionType.External.getCode())
      && this.getWorkspaceStatus() != MemberStatus.APPROVED.getCode();
  }

  /* ============= Implementation for ExpandableItem ============= */
  @Override
  public boolean alwaysKeepCollapsed() {
    // getIsDeleted turns a missing flag into false, so an item with no deletion flag can expand
    // unless it is external and not approved.
    return this.getIsDeleted() || this.isNotApproved();
  }

  @Override
  public boolean isInitiallyExpanded() {
    // A workspace shows its channels from the start unless it must stay collapsed.
    return !alwaysKeepCollapsed();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    WorkspaceItem workspaceItem = (WorkspaceItem) obj;

    // Compares only the server ids, matching hashCode; clientWorkspaceId and every other field are
    // ignored.
    return serverWorkspaceId == workspaceItem.serverWorkspaceId;
  }

  public ChatType getBlueChatType() {
    return blueChatType;
  }

  public List<ChannelInfoModel> getChannelInfoModels() {
    // Returns the live internal list, not a copy, so changes to it alter this item's children
    // directly.
    return channelInfoModels;
  }

  @Override
  public List<?> getChildItemList() {
    // The same list object as getChannelInfoModels, typed loosely for the expandable item
    // contract.
    return this.channelInfoModels;
  }

  public long getClientWorkspaceId() {
    return clientWorkspaceId;
  }

  public Boolean getHasImportantMsg() {
    return this.hasImportantMsg;
  }

  public Boolean getInviteExternal() {
    return (this.inviteExternal == null) ? false : this.inviteExternal;
  }

  public Boolean getInviteRegular() {
    return (this.inviteRegular == null) ? false : this.inviteRegular;
  }

  public Boolean getIsDeleted() {
    return (this.isDeleted == null) ? false : this.isDeleted;
  }

  public int getReadFlag() {
    return this.readFlag;
  }

  public long getServerWorkspaceId() {
    return serverWorkspaceId;
  }

  public String getStoragePeriod() {
    return this.storagePeriod;
  }

  @Override
  public int getViewType() {
    // Only 301 is passed through; any other stored value, including the default 0 or one read from
    // a parcel, is reported as 201.
    return this.viewType != 301 ? 201 : 301;
  }

  public String getWorkspaceAbbreviationText() {
    return workspaceAbbreviationText;
  }

  public int getWorkspaceActiveMemberCount() {
    return workspaceActiveMemberCount;
  }

  public String getWorkspaceColor() {
    return workspaceColor;
  }

  public long getWorkspaceCreateBy() {
    return workspaceCreateBy;
  }

  public long getWorkspaceCreateTime() {
    return workspaceCreateTime;
  }

  public String getWorkspaceEtc() {
    return workspaceEtc;
  }

  public String getWorkspaceIconId() {
    return workspaceIconId;
  }

  public String getWorkspaceIntroduction() {
    return workspaceIntroduction;
  }

  public int getWorkspaceLasMessageId() {
    return workspaceLasMessageId;
  }

  public int getWorkspaceLastReadMessageId() {
    return workspaceLastReadMessageId;
  }

  public String getWorkspaceOption() {
    return workspaceOption;
  }

  public String getWorkspaceOptionList() {
    return workspaceOptionList;
  }

  public Long getWorkspaceOwnerId() {
    return workspaceOwnerId;
  }

  public int getWorkspaceStatus() {
    return workspaceStatus;
  }

  public long getWorkspaceTenantId() {
    return workspaceTeantId;
  }

  public String getWorkspaceTitleName() {
    return workspaceTitleName;
  }

  public int getWorkspaceTypeCode() {
    return workspaceTypeCode;
  }

  public int getWorkspaceUnreadMessageCount() {
    return workspaceUnreadMessageCount;
  }

  public long getWorkspaceUpdateTime() {
    return workspaceUpdateTime;
  }

  public long getWorkspaceUpdatedBy() {
    return workspaceUpdatedBy;
  }

  @Override
  public int hashCode() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // The running SDK fixes the branch, so every item in one process uses one formula, and both
      // rest on serverWorkspaceId alone, which matches equals.
      return Objects.hash(serverWorkspaceId);
    } else {
      return Long.valueOf(serverWorkspaceId).hashCode();
    }
  }

  public boolean isFirstItem() {
    return isFirstItem;
  }

  /**
   * Returns the boxed value as stored, so it can be null after setFromSearch(null) or after
   * reading a parcel that carried null.
   */
  public Boolean isFromSearch() {
    return this.isFromSearch;
  }

  public boolean isNoItem() {
    return isNoItem;
  }

  public boolean isSharedWorkspaceProfile() {
    return isSharedWorkspaceProfile;
  }

  public WorkspaceItem setAsChannelViewType() {
    this.viewType = 301;
    return this;
  }

  public WorkspaceItem setAsWorkspaceViewType() {
    this.viewType = 201;
    return this;
  }

  public WorkspaceItem setBlueChatType(ChatType blueChatType) {
    this.blueChatType = blueChatType;
    return this;
  }

  public WorkspaceItem setChannelInfoModels(
      List<ChannelInfoModel> channelInfoModels) {
    // Clearing comes first, so passing this item's own list from getChannelInfoModels leaves it
    // empty, and passing null makes addAll throw NullPointerException after the old channels are
    // already gone.
    this.channelInfoModels.clear();
    this.channelInfoModels.addAll(channelInfoModels);

    // Flags the first and last child on the caller's own objects, which are shared, not copied.
    // Flags set by an earlier call are cleared first on every child in the new list.
    for (ChannelInfoModel model : this.channelInfoModels) {
      model.setFirstChild(false);
      model.setLastChild(false);
    }
    // With three channels A, B and C, A is marked first, C is marked last, and B keeps both flags
    // false from the reset above.
    if (this.channelInfoModels.size() > 0) {
      this.channelInfoModels.get(0).setFirstChild(true);
      this.channelInfoModels.get(this.channelInfoModels.size() - 1).setLastChild(true);

      // A single channel ends with both its first and last flags true.
      if (this.channelInfoModels.size() == 1) {
        this.channelInfoModels.get(0).setFirstChild(true);
        this.channelInfoModels.get(0).setLastChild(true);
      }
    }

    return this;
  }

  public WorkspaceItem setClientWorkspaceId(long clientWorkspaceId) {
    this.clientWorkspaceId = clientWorkspaceId;
    return this;
  }

  public WorkspaceItem setFirstItem(boolean firstItem) {
    isFirstItem = firstItem;
    return this;
  }

  public void setFromSearch(Boolean fromSearch) {
    this.isFromSearch = fromSearch;
  }

  public void setHasImportantMsg(Boolean hasImportantMsg) {
    this.hasImportantMsg = hasImportantMsg;
  }

  public WorkspaceItem setInviteExternal(Boolean inviteExternal) {
    this.inviteExternal = inviteExternal;
    return this;
  }

  public WorkspaceItem setInviteRegular(Boolean inviteRegular) {
    this.inviteRegular = inviteRegular;
    return this;
  }

  public WorkspaceItem setIsDeleted(Boolean isDeleted) {
    this.isDeleted = isDeleted;
    return this;
  }

  public WorkspaceItem setIsSharedWorkspaceProfile(boolean isSharedWorkspaceProfile) {
    this.isSharedWorkspaceProfile = isSharedWorkspaceProfile;
    return this;
  }

  public WorkspaceItem setNoItem(boolean noItem) {
    isNoItem = noItem;
    return this;
  }

  public WorkspaceItem setReadFlag(int readFlag) {
    this.readFlag = readFlag;
    return this;
  }

  public WorkspaceItem setServerWorkspaceId(long serverWorkspaceId) {
    this.serverWorkspaceId = serverWorkspaceId;
    return this;
  }

  public WorkspaceItem setStoragePeriod(String storagePeriod) {
    this.storagePeriod = storagePeriod;
    return this;
  }

  public WorkspaceItem setWorkspaceAbbreviationText(String workspaceAbbreviationText) {
    this.workspaceAbbreviationText = workspaceAbbreviationText;
    return this;
  }

  public WorkspaceItem setWorkspaceActiveMemberCount(int workspaceActiveMemberCount) {
    this.workspaceActiveMemberCount = workspaceActiveMemberCount;
    return this;
  }

  public WorkspaceItem setWorkspaceColor(String workspaceColor) {
    this.workspaceColor = workspaceColor;
    return this;
  }

  public WorkspaceItem setWorkspaceCreateBy(long workspaceCreateBy) {
    this.workspaceCreateBy = workspaceCreateBy;
    return this;
  }

  public WorkspaceItem setWorkspaceCreateTime(long workspaceCreateTime) {
    this.workspaceCreateTime = workspaceCreateTime;
    return this;
  }

  public WorkspaceItem setWorkspaceEtc(String workspaceEtc) {
    this.workspaceEtc = workspaceEtc;
    return this;
  }

  public WorkspaceItem setWorkspaceIconId(String workspaceIconId) {
    this.workspaceIconId = workspaceIconId;
    return this;
  }

  public WorkspaceItem setWorkspaceIntroduction(String workspaceIntroduction) {
    this.workspaceIntroduction = workspaceIntroduction;
    return this;
  }

  public WorkspaceItem setWorkspaceLasMessageId(int workspaceLasMessageId) {
    this.workspaceLasMessageId = workspaceLasMessageId;
    return this;
  }

  public WorkspaceItem setWorkspaceLastReadMessageId(int workspaceLastReadMessageId) {
    this.workspaceLastReadMessageId = workspaceLastReadMessageId;
    return this;
  }

  public WorkspaceItem setWorkspaceOption(String workspaceOption) {
    this.workspaceOption = workspaceOption;
    return this;
  }

  public WorkspaceItem setWorkspaceOptionList(String workspaceOptionList) {
    this.workspaceOptionList = workspaceOptionList;
    return this;
  }

  public WorkspaceItem setWorkspaceOwnerId(Long workspaceOwnerId) {
    this.workspaceOwnerId = workspaceOwnerId;
    return this;
  }

  public WorkspaceItem setWorkspaceStatus(int workspaceStatus) {
    this.workspaceStatus = workspaceStatus;
    return this;
  }

  public WorkspaceItem setWorkspaceTenantId(Long tenantId) {
    workspaceTeantId = tenantId;
    return this;
  }

  public WorkspaceItem setWorkspaceTitleName(String workspaceTitleName) {
    this.workspaceTitleName = workspaceTitleName;
    return this;
  }

  public WorkspaceItem setWorkspaceTypeCode(int workspaceTypeCode) {
    this.workspaceTypeCode = workspaceTypeCode;
    return this;
  }

  public WorkspaceItem setWorkspaceUnreadMessageCount(int workspaceUnreadMessageCount) {
    this.workspaceUnreadMessageCount = workspaceUnreadMessageCount;
    return this;
  }

  public WorkspaceItem setWorkspaceUpdateTime(long workspaceUpdateTime) {
    this.workspaceUpdateTime = workspaceUpdateTime;
    return this;
  }

  public WorkspaceItem setWorkspaceUpdatedBy(long workspaceUpdatedBy) {
    this.workspaceUpdatedBy = workspaceUpdatedBy;
    return this;
  }

  /**
   * Reads the fields in exactly the order writeToParcel writes them; adding or moving a field
   * needs the same change on both sides, or every later read is shifted and returns wrong values.
   */
  public WorkspaceItem(Parcel in) {
    this.clientWorkspaceId = in.readLong();
    this.serverWorkspaceId = in.readLong();
    this.workspaceTitleName = in.readString();
    this.workspaceTypeCode = in.readInt();
    this.workspaceLasMessageId = in.readInt();
    this.workspaceUnreadMessageCount = in.readInt();
    this.workspaceActiveMemberCount = in.readInt();
    this.workspaceLastReadMessageId = in.readInt();
    this.workspaceOptionList = in.readString();
    this.workspaceColor = in.readString();
    this.workspaceOwnerId = (Long) in.readValue(Long.class.getClassLoader());
    this.workspaceStatus = in.readInt();
    this.workspaceCreateTime = in.readLong();
    this.workspaceUpdateTime = in.readLong();
    this.workspaceCreateBy = in.readLong();
    this.workspaceUpdatedBy = in.readLong();
    this.workspaceOption = in.readString();
    this.workspaceEtc = in.readString();
    int tmpBlueChatType = in.readInt();
    // -1 marks a null chat type; any other value is used as an index into ChatType.values(), so
    // reordering the enum constants changes what a stored number means.
    this.blueChatType = tmpBlueChatType == -1 ? null : ChatType.values()[tmpBlueChatType];
    // Each boolean travels as one byte, and any nonzero byte reads back as true.
    this.isFirstItem = in.readByte() != 0;
    this.isNoItem = in.readByte() != 0;
    this.viewType = in.readInt();
    this.readFlag = in.readInt();
    this.storagePeriod = in.readString();
    this.workspaceIntroduction = in.readString();
    // readValue brings back the nulls written by writeValue, so these boxed flags keep a missing
    // state across the parcel.
    this.inviteRegular = (Boolean) in.readValue(Boolean.class.getClassLoader());
    this.inviteExternal = (Boolean) in.readValue(Boolean.class.getClassLoader());
    this.isDeleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
    this.hasImportantMsg = (Boolean) in.readValue(Boolean.class.getClassLoader());
    // Channels are rebuilt through ChannelInfoModel.CREATOR and copied into the final list;
    // setChannelInfoModels is not called, so their first and last flags are not recomputed here.
    List<ChannelInfoModel> tempChannelInfoModels = in.createTypedArrayList(ChannelInfoModel.CREATOR);
    this.channelInfoModels.clear();
    this.channelInfoModels.addAll(tempChannelInfoModels);
    this.isFromSearch = (Boolean) in.readValue(Boolean.class.getClassLoader());
    this.workspaceTeantId = in.readLong();
    this.workspaceIconId = in.readString();
    this.workspaceAbbreviationText = in.readString();
    this.isSharedWorkspaceProfile = in.readByte() != 0;
  }

  public static final Creator<WorkspaceItem> CREATOR = new Creator<WorkspaceItem>() {
    @Override
    public WorkspaceItem createFromParcel(Parcel in) {
      return new WorkspaceItem(in);
    }

    @Override
    public WorkspaceItem[] newArray(int size) {
      return new WorkspaceItem[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order of writes here is the contract with the Parcel constructor, field for field.
    dest.writeLong(this.clientWorkspaceId);
    dest.writeLong(this.serverWorkspaceId);
    dest.writeString(this.workspaceTitleName);
    dest.writeInt(this.workspaceTypeCode);
    dest.writeInt(this.workspaceLasMessageId);
    dest.writeInt(this.workspaceUnreadMessageCount);
    dest.writeInt(this.workspaceActiveMemberCount);
    dest.writeInt(this.workspaceLastReadMessageId);
    dest.writeString(this.workspaceOptionList);
    dest.writeString(this.workspaceColor);
    dest.writeValue(this.workspaceOwnerId);
    dest.writeInt(this.workspaceStatus);
    dest.writeLong(this.workspaceCreateTime);
    dest.writeLong(this.workspaceUpdateTime);
    dest.writeLong(this.workspaceCreateBy);
    dest.writeLong(this.workspaceUpdatedBy);
    dest.writeString(this.workspaceOption);
    dest.writeString(this.workspaceEtc);
    // Writes -1 for a null chat type, otherwise the ordinal that the Parcel constructor maps back
    // through ChatType.values().
    dest.writeInt(this.blueChatType == null ? -1 : this.blueChatType.ordinal());
    dest.writeByte(this.isFirstItem ? (byte) 1 : (byte) 0);
    dest.writeByte(this.isNoItem ? (byte) 1 : (byte) 0);
    dest.writeInt(this.viewType);
    dest.writeInt(this.readFlag);
    dest.writeString(this.storagePeriod);
    dest.writeString(this.workspaceIntroduction);
    dest.writeValue(this.inviteRegular);
    dest.writeValue(this.inviteExternal);
    dest.writeValue(this.isDeleted);
    dest.writeValue(this.hasImportantMsg);
    // Each channel is written by ChannelInfoModel's own writeToParcel and read back with
    // createTypedArrayList using its CREATOR.
    dest.writeTypedList(this.channelInfoModels);
    dest.writeValue(this.isFromSearch);
    dest.writeLong(this.workspaceTeantId);
    dest.writeString(this.workspaceIconId);
    dest.writeString(this.workspaceAbbreviationText);
    dest.writeByte(this.isSharedWorkspaceProfile ? (byte) 1 : (byte) 0);
  }

}
