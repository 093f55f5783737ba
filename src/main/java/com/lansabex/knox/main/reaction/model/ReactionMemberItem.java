/*
 * Snapshot of one reacting user, copied from a UserProfileRecord and carried between components as
 * a Parcelable. The record constructor fills all twenty-two fields once. The getters read them
 * back, and setLevel is the only setter. writeToParcel and the Parcel constructor share one fixed
 * layout, which CREATOR uses to rebuild items, including those in MessageReactionItem's typed
 * lists.
 */
package com.lansabex.knox.main.reaction.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.UserProfileRecord;

public class ReactionMemberItem implements Parcelable {
    public String userId;
    public String name;
    /**
     * Filled from getGlobalName().
     */
    public String email;
    public String phone;
    public String department;
    public String jobTitle;
    public String team;
    public String avatarUrl;
    public String statusMessage;
    public String extraInfo;
    public String uuid;
    public String accountId;
    public boolean isActive;
    /**
     * Starts as the record's getPresence() value and can be replaced through setLevel.
     */
    public int level;
    public String position;
    public String groupName;
    public String roleName;
    public String companyName;
    public String regionName;
    public boolean isVerified;
    /**
     * Filled from isMine().
     */
    public boolean isHost;
    /**
     * Filled from getMemberType().
     */
    public int rank;

    /**
     * Each field takes exactly one of the record's values, in the fixed pairing below; check this
     * constructor to learn what a field holds. No reference to entry is kept, so later changes to
     * the record are not seen.
     */
    public ReactionMemberItem(UserProfileRecord entry) {
        this.userId = entry.getUserId();
        this.name = entry.getLocalName();
        this.email = entry.getGlobalName();
        this.phone = entry.getStatusMessage();
        this.department = entry.getImageUrl();
        this.jobTitle = entry.getDisplayName();
        this.team = entry.getPosition();
        this.avatarUrl = entry.getDivision();
        this.statusMessage = entry.getCompany();
        this.extraInfo = entry.getEmail();
        this.uuid = entry.getPhoneNumber();
        this.accountId = entry.getBizNumber();
        this.isActive = entry.isExecutive();
        this.level = entry.getPresence();
        this.position = entry.getExtraId();
        this.groupName = entry.getEpid();
        this.roleName = entry.getVchatCode();
        this.companyName = entry.getBotProviderCode();
        this.regionName = entry.getBotCommand();
        this.isVerified = entry.isBotGroupChat();
        this.isHost = entry.isMine();
        this.rank = entry.getMemberType();
    }

    public String getUserId() {
        return this.userId;
    }

    public String getStatusMessage() {
        return this.statusMessage;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public String getEmail() {
        return this.email;
    }

    public String getDepartment() {
        return this.department;
    }

    public int getRank() {
        return this.rank;
    }

    public String getName() {
        return this.name;
    }

    public String getTeam() {
        return this.team;
    }

    public int getLevel() {
        return this.level;
    }

    public String getPosition() {
        return this.position;
    }

    public boolean isHost() {
        return this.isHost;
    }

    /**
     * This is the only mutator. The new value is what writeToParcel sends from then on.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Zero because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must equal the read order in the Parcel constructor exactly: twelve
        // strings, isActive, level, five strings, isVerified, isHost, rank. The parcel carries no field
        // names, so a mismatch shifts every later value.
        dest.writeString(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeString(this.department);
        dest.writeString(this.jobTitle);
        dest.writeString(this.team);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.statusMessage);
        dest.writeString(this.extraInfo);
        dest.writeString(this.uuid);
        dest.writeString(this.accountId);
        // Each boolean is written as one byte, 1 or 0, and the reader treats any nonzero byte as
        // true.
        dest.writeByte((byte) (this.isActive ? 1 : 0));
        dest.writeInt(this.level);
        dest.writeString(this.position);
        dest.writeString(this.groupName);
        dest.writeString(this.roleName);
        dest.writeString(this.companyName);
        dest.writeString(this.regionName);
        dest.writeByte((byte) (this.isVerified ? 1 : 0));
        dest.writeByte((byte) (this.isHost ? 1 : 0));
        dest.writeInt(this.rank);
    }

    /**
     * Reads value for value in writeToParcel's order. A field added to one side must be added at
     * the same position on the other.
     */
    public ReactionMemberItem(Parcel in) {
        this.userId = in.readString();
        this.name = in.readString();
        this.email = in.readString();
        this.phone = in.readString();
        this.department = in.readString();
        this.jobTitle = in.readString();
        this.team = in.readString();
        this.avatarUrl = in.readString();
        this.statusMessage = in.readString();
        this.extraInfo = in.readString();
        this.uuid = in.readString();
        this.accountId = in.readString();
        this.isActive = in.readByte() != 0;
        this.level = in.readInt();
        this.position = in.readString();
        this.groupName = in.readString();
        this.roleName = in.readString();
        this.companyName = in.readString();
        this.regionName = in.readString();
        this.isVerified = in.readByte() != 0;
        this.isHost = in.readByte() != 0;
        this.rank = in.readInt();
    }

    /**
     * Parcel reads such as createTypedArrayList in MessageReactionItem look up this static field
     * to rebuild items; newArray backs typed array reads.
     */
    public static final Parcelable.Creator<ReactionMemberItem> CREATOR = new Parcelable.Creator<ReactionMemberItem>() {
        @Override
        public ReactionMemberItem createFromParcel(Parcel source) {
            return new ReactionMemberItem(source);
        }

        @Override
        public ReactionMemberItem[] newArray(int size) {
            return new ReactionMemberItem[size];
        }
    };
}
