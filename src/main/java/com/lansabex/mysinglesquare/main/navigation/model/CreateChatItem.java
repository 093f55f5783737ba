/*
 * Bundles a chat room type, a list of room member entities, a title and a video chat start mode
 * into one Parcelable value. It is assembled through the nested Builder, and writeToParcel and the
 * Parcel constructor share one field order. The start mode begins as NONE and resetVchatStart can
 * set it back to NONE.
 */
package com.lansabex.mysinglesquare.main.navigation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;

import java.util.List;

public class CreateChatItem implements Parcelable {

  public static final Creator<CreateChatItem> CREATOR = new Creator<CreateChatItem>() {
    @Override
    public CreateChatItem createFromParcel(Parcel in) {
      return new CreateChatItem(in);
    }

    @Override
    public CreateChatItem[] newArray(int size) {
      return new CreateChatItem[size];
    }
  };
  private ChatroomType chatType;
  private List<ChatroomMemberEntity> chatroomMemberEntities;
  private String title;
  private StartVchatType vchatType = StartVchatType.NONE;

  /**
   * Reads in writeToParcel's order. Codes go back through ChatroomType.fromCode and
   * StartVchatType.getVchatType, and the latter yields null for a value it does not know. A list
   * written as null comes back null.
   */
  public CreateChatItem(Parcel in) {
    chatType = ChatroomType.fromCode(in.readInt());
    chatroomMemberEntities = in.createTypedArrayList(ChatroomMemberEntity.CREATOR);
    title = in.readString();
    vchatType = StartVchatType.getVchatType(in.readInt());
  }

  /**
   * Takes the Builder's list by reference, so later edits to that list show up in this item.
   */
  public CreateChatItem(Builder builder) {
    chatType = builder.chatType;
    chatroomMemberEntities = builder.chatroomMemberEntities;
    title = builder.title;
    vchatType = builder.vchatType;
  }

  public ChatroomType getChatType() {
    return chatType;
  }

  public List<ChatroomMemberEntity> getChatroomMemberEntities() {
    return chatroomMemberEntities;
  }

  public String getTitle() {
    return title;
  }

  public StartVchatType getVchatType() {
    return vchatType;
  }

  public void resetVchatStart() {
    vchatType = StartVchatType.NONE;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Requires chatType and vchatType to be non-null, because their codes are read through method
    // calls; a null member list is written by writeTypedList as a null marker.
    dest.writeInt(chatType.getCode());
    dest.writeTypedList(chatroomMemberEntities);
    dest.writeString(title);
    dest.writeInt(vchatType.getValue());
  }

  /**
   * Logs the member count rather than the members, or null when there is no member list.
   */
  @Override
  public String toString() {
    return "CreateChatItem {" +
        "chatType=" + chatType +
        ", chatroomMemberEntities=" + (chatroomMemberEntities == null ? null : chatroomMemberEntities.size()) +
        ", title=" + title +
        ", vchatType=" + vchatType +
        "}";
  }

  public enum StartVchatType {
    NONE(0),
    VCHAT(1),
    RESERVE_VCHAT(2),
    INSTANT_VCHAT(3),
    WEB_CONFERENCE(4);

    public final int value;

    StartVchatType(int value) {
      this.value = value;
    }

    /**
     * Scans all constants for a matching numeric value: 3 gives INSTANT_VCHAT, and 7 gives null
     * rather than an exception.
     */
    public static StartVchatType getVchatType(int value) {
      for (StartVchatType type : values()) {
        if (type.getValue() == value) {
          return type;
        }
      }

      return null;
    }

    public int getValue() {
      return value;
    }
  }

  @SuppressWarnings("unused")
  public static class Builder {

    private ChatroomType chatType;
    private List<ChatroomMemberEntity> chatroomMemberEntities;
    private String title;
    private StartVchatType vchatType = StartVchatType.NONE;

    /**
     * Leaves chat type and members null, while writeToParcel needs a chat type before the built
     * item is parcelled.
     */
    public Builder() {

    }

    public Builder(ChatroomType chatType, List<ChatroomMemberEntity> chatroomMemberEntities) {
      this.chatType = chatType;
      this.chatroomMemberEntities = chatroomMemberEntities;
    }

    public CreateChatItem build() {
      return new CreateChatItem(this);
    }

    /**
     * Chooses which video chat mode the built item carries; without this call it stays NONE.
     */
    public CreateChatItem.Builder startVchat(StartVchatType vchatType) {
      this.vchatType = vchatType;
      return this;
    }

    public Builder title(String title) {
      this.title = title;
      return this;
    }
  }
}
