/*
 * Represents one message that carries several files, built either from raw fields or from a
 * Parcel. The public constructor parses the content type and derives a MediaMessageExtraEntity
 * from the body through setTeamsMediaMessageExtraEntity. Equality and hashing look only at the
 * message id, so two items with the same id count as one in sets and maps. writeToParcel stores
 * key, id, body and extra entity in that order, and the Parcel constructor reads them back in the
 * same order.
 */
package com.lansabex.teams.main.models;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.common.entry.messaging.MediaMessageTeamsEntry;
import com.lansabex.common.entry.messaging.MediaTeamsEntry;
import com.lansabex.teams.core.module.messaging.MediaMessageExtraEntity;

import java.util.Objects;

import unnamed.MediaMessageUtils;
import unnamed.ViewTypeProvider;

public class MultiFileMessageItem implements ViewTypeProvider, Parcelable {

  private Integer mMsgContentType;
  private Long mMsgId;
  private Long mMsgkey;
  private String mMultiMsgBody;
  private String mLastMessage;
  private MediaMessageExtraEntity mTeamsMediaMessageExtraEntity;

  public MultiFileMessageItem(
      long msgId,
      long msgkey,
      String contentType,
      String body,
      String lastMessage) {
    mMsgId = msgId;
    mMsgkey = msgkey;
    mMultiMsgBody = body;
    mLastMessage = lastMessage;
    // Integer.parseInt throws NumberFormatException if contentType is null or not a decimal
    // integer: "3" gives 3, but "3a" fails and no item is built.
    mMsgContentType = Integer.parseInt(contentType);
    // Runs after the body is assigned; the entity stays null if the body cannot be read as a media
    // message.
    setTeamsMediaMessageExtraEntity(mMultiMsgBody);
  }

  /*empty for all value.*/
  private MultiFileMessageItem() {
  }

  public MultiFileMessageItem(Parcel in) {
    // The reads must follow the write order in writeToParcel exactly; readValue brings back a null
    // Long as null as well as a number.
    mMsgkey = (Long) in.readValue(Long.class.getClassLoader());
    mMsgId = (Long) in.readValue(Long.class.getClassLoader());
    mMultiMsgBody = in.readString();
    mTeamsMediaMessageExtraEntity = in.readParcelable(MediaMessageExtraEntity.class.getClassLoader());
  }

  public static final Creator<MultiFileMessageItem> CREATOR = new Creator<MultiFileMessageItem>() {
    @Override
    public MultiFileMessageItem createFromParcel(Parcel in) {
      return new MultiFileMessageItem(in);
    }

    @Override
    public MultiFileMessageItem[] newArray(int size) {
      return new MultiFileMessageItem[size];
    }
  };

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    MultiFileMessageItem multiFileItem = (MultiFileMessageItem) obj;

    return mMsgId.equals(multiFileItem.mMsgId);
  }

  public String getLastMessage() {
    // A null last message is reported as an empty string, while the field itself stays null.
    if (mLastMessage == null) {
      return "";
    }
    return mLastMessage;
  }

  public Integer getMsgContentType() {
    return mMsgContentType;
  }

  public Long getMsgId() {
    return mMsgId;
  }

  public Long getMsgkey() {
    return mMsgkey;
  }

  public String getMultiMsgBody() {
    if (mMultiMsgBody == null) {
      return "";
    }
    return mMultiMsgBody;
  }

  public MediaMessageExtraEntity getTeamsMediaMessageExtraEntity() {
    return mTeamsMediaMessageExtraEntity;
  }

  @Override
  public int getViewType() {
    return 302;
  }

  @Override
  public int hashCode() {
    // The running SDK fixes the branch, so within one process every item uses the same formula,
    // and both forms rest on mMsgId alone, which matches equals.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      return Objects.hash(mMsgId);
    } else {
      return mMsgId.hashCode();
    }
  }

  public void setLastMessage(String lastMessage) {
    mLastMessage = lastMessage;
  }

  public void setMsgContentType(Integer msgContentType) {
    mMsgContentType = msgContentType;
  }

  public void setMsgId(Long msgId) {
    mMsgId = msgId;
  }

  public void setMsgkey(Long msgkey) {
    mMsgkey = msgkey;
  }

  public void setMultiMsgBody(String body) {
    mMultiMsgBody = body;
  }

  /**
   * Leaves any current entity in place, rather than clearing it, when the body is null, cannot be
   * parsed into a MediaMessageTeamsEntry, or has no media part.
   */
  public void setTeamsMediaMessageExtraEntity(String mediaMessageBody) {
    if (mediaMessageBody == null) {
      return;
    }

    MediaMessageTeamsEntry messageTeamsEntry = MediaMessageUtils.getMediaMessageEntry2(mediaMessageBody);
    if (messageTeamsEntry == null) {
      return;
    }

    MediaTeamsEntry entry = messageTeamsEntry.media;
    if (entry == null) {
      return;
    }
    // Starts from an empty entity and fills it from the media entry together with the message's
    // constraints.
    mTeamsMediaMessageExtraEntity = MediaMessageExtraEntity
        .empty()
        .fromTeamsEntry(entry, messageTeamsEntry.constraints);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This order is the read order of the Parcel constructor; writeValue lets the boxed Long
    // fields be null.
    dest.writeValue(mMsgkey);
    dest.writeValue(mMsgId);
    dest.writeString(mMultiMsgBody);
    dest.writeParcelable(mTeamsMediaMessageExtraEntity, flags);
  }
}
