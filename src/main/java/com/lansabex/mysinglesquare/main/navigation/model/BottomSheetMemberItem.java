/*
 * Models one selectable member row for a bottom sheet, built through the nested Builder or rebuilt
 * from a Parcel when passed between Android components. The Builder collects values by chained
 * setters, and build() copies them into a new item. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order, because a Parcel is read back strictly in sequence.
 * Identity rests on the user id alone, since equals and hashCode ignore every other field. After
 * construction only the selected, fixed and disabled flags, the presence code, the EpID and the
 * status message can change, through the plain setters.
 */
package com.lansabex.mysinglesquare.main.navigation.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lansabex.mysinglesquare.core.model.PresenceJsonEntity;

import java.util.Objects;

import unnamed.PresenceHelper;

public class BottomSheetMemberItem implements Parcelable {

  /**
   * Android's Parcelable mechanism looks up this static CREATOR to rebuild items; createFromParcel
   * delegates to the Parcel constructor, and newArray only allocates an empty array of the
   * requested size.
   */
  public static final Creator<BottomSheetMemberItem> CREATOR = new Creator<BottomSheetMemberItem>() {
    @Override
    public BottomSheetMemberItem createFromParcel(Parcel in) {
      return new BottomSheetMemberItem(in);
    }

    @Override
    public BottomSheetMemberItem[] newArray(int size) {
      return new BottomSheetMemberItem[size];
    }
  };
  private String mBottomSheetMemberCompany;
  private String mBottomSheetMemberDivision;
  private String mBottomSheetMemberEmail;
  private String mBottomSheetMemberGlobalName;
  private String mBottomSheetMemberImageUrl;
  private String mBottomSheetMemberName;
  private String mBottomSheetMemberPosition;
  /**
   * Not part of the Builder or the Parcel layout; it gets a value only through setEpID after
   * construction and is null until then.
   */
  private String mBottomSheetMemberEpID;
  private String mBottomSheetMemberUserTypeCd;
  private String mBottomSheetMemberStatus;
  /**
   * Defaults match the Builder: selected and bot group chat start true, disabled false. The Parcel
   * constructor overwrites all three with the stored flags.
   */
  private boolean mBottomSheetMemberIsSelected = true;
  private boolean mBottomSheetMemberIsFixed;
  private boolean mBottomSheetMemberBotGroupChat = true;
  private boolean mBottomSheetMemberIsDisabled = false;
  /**
   * Stored as an int code; the Builder's String overload of setPresence shows how presence text
   * becomes this code.
   */
  private int mBottomSheetMemberPresence;
  private int mBottomSheetMemberType;
  private long mBottomSheetMemberUserId;
  private String mBottomSheetMemberStatusMessage;

  /**
   * Reads fields in exactly the order writeToParcel wrote them. A Parcel carries no field names,
   * so reordering or adding a field on only one side shifts every later value.
   */
  public BottomSheetMemberItem(Parcel in) {
    this.mBottomSheetMemberUserId = in.readLong();
    this.mBottomSheetMemberName = in.readString();
    this.mBottomSheetMemberGlobalName = in.readString();
    this.mBottomSheetMemberStatus = in.readString();
    this.mBottomSheetMemberImageUrl = in.readString();
    this.mBottomSheetMemberType = in.readInt();
    this.mBottomSheetMemberPosition = in.readString();
    this.mBottomSheetMemberDivision = in.readString();
    this.mBottomSheetMemberCompany = in.readString();
    this.mBottomSheetMemberEmail = in.readString();
    this.mBottomSheetMemberPresence = in.readInt();
    this.mBottomSheetMemberUserTypeCd = in.readString();
    // Booleans arrive as ints, and any value other than 1 reads as false.
    this.mBottomSheetMemberIsSelected = in.readInt() == 1;
    this.mBottomSheetMemberIsFixed = in.readInt() == 1;
    this.mBottomSheetMemberBotGroupChat = in.readInt() == 1;
    this.mBottomSheetMemberIsDisabled = in.readInt() == 1;
    this.mBottomSheetMemberStatusMessage = in.readString();
  }

  /**
   * Copies every Builder field; later changes to the Builder do not reach this item, since each
   * copied value is a primitive or a String reference.
   */
  public BottomSheetMemberItem(Builder builder) {
    this.mBottomSheetMemberUserId = builder.mBottomSheetMemberUserId;
    this.mBottomSheetMemberName = builder.mBottomSheetMemberName;
    this.mBottomSheetMemberGlobalName = builder.mBottomSheetMemberGlobalName;
    this.mBottomSheetMemberStatus = builder.mBottomSheetMemberStatus;
    this.mBottomSheetMemberImageUrl = builder.mBottomSheetMemberImageUrl;
    this.mBottomSheetMemberType = builder.mBottomSheetMemberType;
    this.mBottomSheetMemberPosition = builder.mBottomSheetMemberPosition;
    this.mBottomSheetMemberDivision = builder.mBottomSheetMemberDivision;
    this.mBottomSheetMemberCompany = builder.mBottomSheetMemberCompany;
    this.mBottomSheetMemberEmail = builder.mBottomSheetMemberEmail;
    this.mBottomSheetMemberPresence = builder.mBottomSheetMemberPresence;
    this.mBottomSheetMemberUserTypeCd = builder.mBottomSheetMemberUserTypeCd;
    this.mBottomSheetMemberIsSelected = builder.mBottomSheetMemberIsSelected;
    this.mBottomSheetMemberIsFixed = builder.mBottomSheetMemberIsFixed;
    this.mBottomSheetMemberBotGroupChat = builder.mBottomSheetMemberBotGroupChat;
    this.mBottomSheetMemberIsDisabled = builder.mBottomSheetMemberIsDisabled;
    this.mBottomSheetMemberStatusMessage = builder.mBottomSheetMemberStatusMessage;
  }

  @Override
  public boolean equals(Object o) {
    // Two items are equal whenever their user ids match, even if names or flags differ, so
    // List.contains, List.remove or a HashSet treat them as the same member. Using getClass rather
    // than instanceof means a subclass instance never equals a plain one.
    return this == o || (o != null && getClass() == o.getClass() && mBottomSheetMemberUserId == ((BottomSheetMemberItem) o).getUserId());
  }

  public String getCompany() {
    return mBottomSheetMemberCompany;
  }

  public String getDivision() {
    return mBottomSheetMemberDivision;
  }

  public String getEmail() {
    return mBottomSheetMemberEmail;
  }

  public String getEpID() {
    return mBottomSheetMemberEpID;
  }

  /**
   * Requires a non-null name, since the StringBuffer constructor rejects null. The global name is
   * appended after " / " only when TextUtils.isEmpty reports it non-null and non-empty: name Alpha
   * with global name Beta gives "Alpha / Beta", and with a null or empty global name just "Alpha".
   */
  public String getFullName() {
    StringBuffer sb = new StringBuffer(mBottomSheetMemberName);
    if (!TextUtils.isEmpty(mBottomSheetMemberGlobalName)) {
      sb.append(" / ");
      sb.append(mBottomSheetMemberGlobalName);
    }
    return sb.toString();
  }

  public String getGlobalName() {
    return mBottomSheetMemberGlobalName;
  }

  public String getImageUrl() {
    return mBottomSheetMemberImageUrl;
  }

  public String getName() {
    return mBottomSheetMemberName;
  }

  public String getPosition() {
    return mBottomSheetMemberPosition;
  }

  public int getPresence() {
    return mBottomSheetMemberPresence;
  }

  public String getStatus() {
    return mBottomSheetMemberStatus;
  }

  public String getStatusMessage() {
    return mBottomSheetMemberStatusMessage;
  }

  public int getType() {
    return mBottomSheetMemberType;
  }

  public long getUserId() {
    return mBottomSheetMemberUserId;
  }

  public String getUserTypeCd() {
    return mBottomSheetMemberUserTypeCd;
  }

  @Override
  public int hashCode() {
    // Hashes only the user id, which keeps hashCode consistent with equals; Objects.hash boxes the
    // long into a one-element array before hashing.
    return Objects.hash(mBottomSheetMemberUserId);
  }

  public boolean isBotGroupChat() {
    return mBottomSheetMemberBotGroupChat;
  }

  public boolean isDisabled() {
    return mBottomSheetMemberIsDisabled;
  }

  public boolean isFixed() {
    return mBottomSheetMemberIsFixed;
  }

  public boolean isSelected() {
    return mBottomSheetMemberIsSelected;
  }

  public void setDisabled(boolean disabled) {
    this.mBottomSheetMemberIsDisabled = disabled;
  }

  public void setEpID(String epID) {
    this.mBottomSheetMemberEpID = epID;
  }

  @SuppressWarnings("unused")
  public void setFixed(boolean fixed) {
    this.mBottomSheetMemberIsFixed = fixed;
  }

  public void setSelected(boolean selected) {
    this.mBottomSheetMemberIsSelected = selected;
  }

  public void setStatus(String status) {
    this.mBottomSheetMemberStatusMessage = status;
  }

  /**
   * Replaces the presence code in place without rebuilding the item; the value is stored as given,
   * with no range check.
   */
  public void updatePresence(int presence) {
    this.mBottomSheetMemberPresence = presence;
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so the content flags are 0.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This write order is the contract the Parcel constructor reads back, so keep both in step.
    // The flags argument is not used.
    dest.writeLong(this.mBottomSheetMemberUserId);
    dest.writeString(this.mBottomSheetMemberName);
    dest.writeString(this.mBottomSheetMemberGlobalName);
    dest.writeString(this.mBottomSheetMemberStatus);
    dest.writeString(this.mBottomSheetMemberImageUrl);
    dest.writeInt(this.mBottomSheetMemberType);
    dest.writeString(this.mBottomSheetMemberPosition);
    dest.writeString(this.mBottomSheetMemberDivision);
    dest.writeString(this.mBottomSheetMemberCompany);
    dest.writeString(this.mBottomSheetMemberEmail);
    dest.writeInt(this.mBottomSheetMemberPresence);
    dest.writeString(this.mBottomSheetMemberUserTypeCd);
    // Each boolean is written as 1 or 0 because the read side compares against 1.
    dest.writeInt(this.mBottomSheetMemberIsSelected ? 1 : 0);
    dest.writeInt(this.mBottomSheetMemberIsFixed ? 1 : 0);
    dest.writeInt(this.mBottomSheetMemberBotGroupChat ? 1 : 0);
    dest.writeInt(this.mBottomSheetMemberIsDisabled ? 1 : 0);
    dest.writeString(this.mBottomSheetMemberStatusMessage);
  }

  /**
   * Mutable collector for item values. Every setter returns the same Builder so calls chain, and
   * build() may be called repeatedly to produce independent items from the current values.
   */
  public static class Builder {

    private String mBottomSheetMemberCompany;
    private String mBottomSheetMemberDivision;
    private String mBottomSheetMemberEmail;
    private String mBottomSheetMemberGlobalName;
    private String mBottomSheetMemberImageUrl;
    private String mBottomSheetMemberName;
    private String mBottomSheetMemberPosition;
    private String mBottomSheetMemberUserTypeCd;
    private String mBottomSheetMemberStatus;
    private String mBottomSheetMemberStatusMessage;
    /**
     * Same defaults as the item fields, so a Builder that never calls these setters yields a
     * selected, bot-group-chat-enabled, not disabled item.
     */
    private boolean mBottomSheetMemberIsSelected = true;
    private boolean mBottomSheetMemberIsFixed;
    private boolean mBottomSheetMemberBotGroupChat = true;
    private boolean mBottomSheetMemberIsDisabled = false;
    private int mBottomSheetMemberPresence;
    private int mBottomSheetMemberType;
    /**
     * Defaults to 0 if setUserId is never called, and equals would then match every other item
     * also left at 0.
     */
    private long mBottomSheetMemberUserId;

    public BottomSheetMemberItem build() {
      return new BottomSheetMemberItem(this);
    }

    public BottomSheetMemberItem.Builder setBotGroupChat(boolean botGroupChat) {
      this.mBottomSheetMemberBotGroupChat = botGroupChat;
      return this;
    }

    public BottomSheetMemberItem.Builder setCompany(String company) {
      this.mBottomSheetMemberCompany = company;
      return this;
    }

    public BottomSheetMemberItem.Builder setDisabled(boolean disabled) {
      this.mBottomSheetMemberIsDisabled = disabled;
      return this;
    }

    public BottomSheetMemberItem.Builder setDivision(String division) {
      this.mBottomSheetMemberDivision = division;
      return this;
    }

    public BottomSheetMemberItem.Builder setEmail(String email) {
      this.mBottomSheetMemberEmail = email;
      return this;
    }

    public BottomSheetMemberItem.Builder setFixed(boolean fixed) {
      this.mBottomSheetMemberIsFixed = fixed;
      return this;
    }

    public BottomSheetMemberItem.Builder setGlobalName(String globalName) {
      this.mBottomSheetMemberGlobalName = globalName;
      return this;
    }

    public BottomSheetMemberItem.Builder setImageUrl(String imageUrl) {
      this.mBottomSheetMemberImageUrl = imageUrl;
      return this;
    }

    public BottomSheetMemberItem.Builder setName(String name) {
      this.mBottomSheetMemberName = name;
      return this;
    }

    public BottomSheetMemberItem.Builder setPosition(String position) {
      this.mBottomSheetMemberPosition = position;
      return this;
    }

    public BottomSheetMemberItem.Builder setPresence(int presence) {
      this.mBottomSheetMemberPresence = presence;
      return this;
    }

    /**
     * Wraps the raw presence text in a PresenceJsonEntity and stores the int code PresenceHelper
     * returns for it. Use the int overload when the code is already known.
     */
    public BottomSheetMemberItem.Builder setPresence(String presence) {
      this.mBottomSheetMemberPresence = PresenceHelper.getPresenceCode(new PresenceJsonEntity(presence));
      return this;
    }

    public BottomSheetMemberItem.Builder setSelected(boolean selected) {
      this.mBottomSheetMemberIsSelected = selected;
      return this;
    }

    public BottomSheetMemberItem.Builder setStatus(String status) {
      this.mBottomSheetMemberStatus = status;
      return this;
    }

    public BottomSheetMemberItem.Builder setStatusMessage(String statusMessage) {
      this.mBottomSheetMemberStatusMessage = statusMessage;
      return this;
    }

    public BottomSheetMemberItem.Builder setType(int type) {
      this.mBottomSheetMemberType = type;
      return this;
    }

    public BottomSheetMemberItem.Builder setUserId(long userId) {
      this.mBottomSheetMemberUserId = userId;
      return this;
    }

    public BottomSheetMemberItem.Builder setUserTypeCd(String userTypeCd) {
      this.mBottomSheetMemberUserTypeCd = userTypeCd;
      return this;
    }

  }
}
