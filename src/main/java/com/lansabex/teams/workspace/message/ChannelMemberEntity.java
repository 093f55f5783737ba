/*
 * Holds one member of a channel as a mutable record for the database and for passing between
 * Android components. fillContentValues writes only the fields that carry a value. writeToParcel
 * and the Parcel constructor share one field order, with the role stored by its own value code and
 * rebuilt through fromValue. compareTo orders members by name, with empty names first.
 */
package com.lansabex.teams.workspace.message;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChannelMemberColumn;
import unnamed.ChannelMemberRole;
import unnamed.TeamsUtils;
import unnamed.UserProfileField2;

public class ChannelMemberEntity implements Parcelable, Comparable<ChannelMemberEntity> {

    public long userId;
    public long channelId;
    public ChannelMemberRole memberType;
    public long watermark;
    public String userName;
    public String userStatusMessage;
    public String profileUrl;
    public String emailId;
    public String extraText;
    public String vchatCd;
    public int presence;
    public String botProviderCd;
    public long enterTime;
    public String accessStartDate;
    public String accessEndDate;


    /**
     * Returns a default member with only the user id set; the role stays UNDEFINED and the other
     * numbers stay 0.
     */
    public static ChannelMemberEntity withUserId(long userId) {
        return new ChannelMemberEntity().setUserId(userId);
    }

    public static List<ChannelMemberEntity> listOf(ChannelMemberEntity entity) {
        List<ChannelMemberEntity> list = new ArrayList<>();
        list.add(entity);
        return list;
    }

    /**
     * The role starts as UNDEFINED so fillContentValues skips it until a real role is set; numeric
     * fields start at 0 and strings at null.
     */
    public ChannelMemberEntity() {
        memberType = ChannelMemberRole.UNDEFINED;
    }

    /**
     * Writes user id, channel id, watermark and enter time only when positive, the role only when
     * it is neither null nor UNDEFINED, and the name only when non-empty. For userId 7, channelId
     * 0 and a default role, only MEMBER_USER_ID=7 is written.
     */
    public ContentValues fillContentValues(ContentValues values, boolean genKey) {
        if (userId > 0L) {
            values.put(ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), userId);
        }
        if (channelId > 0) {
            values.put(ChannelMemberColumn.CHANNEL_ID.getColumnName(), channelId);
        }
        if (memberType != null && memberType != ChannelMemberRole.UNDEFINED) {
            values.put(ChannelMemberColumn.TYPE.getColumnName(), memberType.getValue());
        }
        if (!TextUtils.isEmpty(userName)) {
            // The name goes under the key from UserProfileField2.LOCAL_NAME rather than a
            // ChannelMemberColumn key, so the values mix keys from both sources.
            values.put(UserProfileField2.LOCAL_NAME.getValue(), userName);
        }

        // The watermark is stored in the READ_MESSAGE_TIME column.
        if (watermark > 0) {
            values.put(ChannelMemberColumn.READ_MESSAGE_TIME.getColumnName(), watermark);
        }
        if (enterTime > 0) {
            values.put(ChannelMemberColumn.CHANNEL_MEMB_R2.getColumnName(), enterTime);
        }
        return values;
    }

    @Override
    public String toString() {
        // extraText is not printed, and userName passes through TeamsUtils.firstLetter before it
        // is printed.
        StringBuilder sb = new StringBuilder();
        sb.append("mUserId:").append(userId).append(", ");
        sb.append("mUserName:").append(TeamsUtils.firstLetter(userName)).append(", ");
        sb.append("mClientChannelId:").append(channelId).append(", ");
        sb.append("mMemberType:").append(memberType).append(", ");
        sb.append("mWaterMark:").append(watermark).append(", ");
        sb.append("mEnterTime:").append(enterTime).append(", ");
        sb.append("mUserStatusMessage:").append(userStatusMessage).append(", ");
        sb.append("mProfileUrl:").append(profileUrl).append(", ");
        sb.append("mEmailId:").append(emailId).append(", ");
        sb.append("mVchatCd:").append(vchatCd).append(", ");
        sb.append("mPresence:").append(presence).append(", ");
        sb.append("mBotProviderCd:").append(botProviderCd).append(",");
        sb.append("mAccessStartDate:").append(accessStartDate).append(",");
        sb.append("mAccessEndDate:").append(accessEndDate).append(",");
        return sb.toString();
    }

    public long getChannelId() {
        return channelId;
    }

    public ChannelMemberRole getMemberType() {
        return memberType;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public ChannelMemberEntity setAccessEndDate(String accessEndDate) {
        this.accessEndDate = accessEndDate;
        return this;
    }

    public ChannelMemberEntity setAccessStartDate(String accessStartDate) {
        this.accessStartDate = accessStartDate;
        return this;
    }


    public ChannelMemberEntity setChannelId(long channelId) {
        this.channelId = channelId;
        return this;
    }


    public ChannelMemberEntity setMemberType(ChannelMemberRole memberType) {
        this.memberType = memberType;
        return this;
    }

    public ChannelMemberEntity setUserId(long userId) {
        this.userId = userId;
        return this;
    }


    public ChannelMemberEntity setUserName(String userName) {
        this.userName = userName;
        return this;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stores the role through getValue rather than its ordinal, so fromValue in the Parcel
        // constructor must accept every value that getValue produces. Fields must stay in the same
        // order on both sides.
        dest.writeLong(userId);
        dest.writeLong(channelId);
        dest.writeInt(memberType.getValue());
        dest.writeLong(watermark);
        dest.writeString(userName);
        dest.writeString(userStatusMessage);
        dest.writeString(profileUrl);
        dest.writeString(emailId);
        dest.writeString(extraText);
        dest.writeString(vchatCd);
        dest.writeInt(presence);
        dest.writeString(botProviderCd);
        dest.writeLong(enterTime);
        dest.writeString(accessStartDate);
        dest.writeString(accessEndDate);
    }


    /**
     * Mirrors writeToParcel field by field; the role is rebuilt with ChannelMemberRole.fromValue.
     */
    public ChannelMemberEntity(Parcel in) {
        userId = in.readLong();
        channelId = in.readLong();
        memberType = ChannelMemberRole.fromValue(in.readInt());
        watermark = in.readLong();
        userName = in.readString();
        userStatusMessage = in.readString();
        profileUrl = in.readString();
        emailId = in.readString();
        extraText = in.readString();
        vchatCd = in.readString();
        presence = in.readInt();
        botProviderCd = in.readString();
        enterTime = in.readLong();
        accessStartDate = in.readString();
        accessEndDate = in.readString();
    }


    public static final Creator<ChannelMemberEntity> CREATOR = new Creator<ChannelMemberEntity>() {
        @Override
        public ChannelMemberEntity createFromParcel(Parcel in) {
            return new ChannelMemberEntity(in);
        }

        @Override
        public ChannelMemberEntity[] newArray(int size) {
            return new ChannelMemberEntity[size];
        }
    };

    /**
     * A member with an empty name sorts first, and two such members are equal. A named member sorts after a null argument
     * or one with an empty name. Otherwise this uses plain case-sensitive String order.
     */
    @Override
    public int compareTo(ChannelMemberEntity entity) {
        // Example: "Bob" against "alice" gives a negative result, because String order compares
        // char codes and uppercase letters come first. "" against "Bob" gives -1, and "Bob"
        // against "" gives 1.
        if (TextUtils.isEmpty(this.userName)) {
            return (entity != null && TextUtils.isEmpty(entity.userName)) ? 0 : -1;
        }
        if (entity != null && !TextUtils.isEmpty(entity.userName)) {
            return this.userName.compareTo(entity.userName);
        }
        return 1;
    }

    /**
     * Builds a fresh ContentValues on each call and passes genKey through to fillContentValues.
     */
    public ContentValues toContentValues(boolean genKey) {
        return fillContentValues(new ContentValues(), genKey);
    }
}
