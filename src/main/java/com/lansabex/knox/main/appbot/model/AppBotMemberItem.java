/*
 * Holds one member record as public mutable fields, some with getters and setters, and lets it
 * travel between Android components inside a Parcel. writeToParcel and the Parcel constructor work
 * as a pair: the constructor reads every field back in the same order and with the same type that
 * writeToParcel wrote it, with booleans sent as ints. equals and hashCode both rest on memberId
 * alone, which keeps them consistent for hash-based collections. clone yields a field-by-field
 * copy.
 */
package com.lansabex.knox.main.appbot.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class AppBotMemberItem implements Parcelable, Comparable<AppBotMemberItem>, Cloneable {

    /**
     * Sole key for equals and hashCode; changing it while the item sits in a HashSet or HashMap
     * strands the entry.
     */
    public String memberId;
    public String  name;
    public String department;
    public String team;
    public boolean selected;
    public int rank;
    public String role;
    public String phone;
    public String title;
    public String group;
    public String address;
    public String avatarUrl;
    public String status;

    public String lastUpdate;
    public String detail;

    public long createdTime;
    public long updatedTime;

    public String organization;
    public String remark;
    public boolean deleted;

    public AppBotMemberItem() {
        // Empty Constructor
    }

    /**
     * Orders by name only, with null names sorting before all non-null names. Equality uses memberId
     * instead, so two members with the same name compare as 0 without being equal.
     */
    @Override
    public int compareTo(AppBotMemberItem memberItem) {
        if (getName() == null) {
            return memberItem.getName() == null ? 0 : -1;
        } else if (memberItem.getName() == null) {
            return 1;
        } else {
            return getName().compareTo(memberItem.getName());
        }
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * The class implements Cloneable, so Object.clone does not throw here; it copies each field,
     * and since every field is a primitive or a String, the copy shares only String references.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getOrganization() {
        return organization;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object obj) {    if (this == obj)
        return true;
        // getClass rather than instanceof, so a subclass instance is never equal to a plain
        // AppBotMemberItem.
        if (obj == null || getClass() != obj.getClass())
            return false;
        AppBotMemberItem memberItem = (AppBotMemberItem) obj;
        // Two items that both have a null memberId count as equal, whatever their names or other
        // fields hold.
        return Objects.equals(memberId, memberItem.memberId);
    }
    public String getPhone() {return phone;}

    public String getGroup() { return group; }

    public String getDepartment() {
        return department;
    }

    @Override
    public int hashCode() { return Objects.hash(memberId);}

    public String getTeam() {
        return team;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getRole() {
        return role;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getStatus() { return status; }

    public String getDetail() { return detail;}

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPhone(String memberNumber) {
        this.phone = memberNumber;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setStatus(String status) { this.status = status; }

    /**
     * Android looks for this public static field named CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<AppBotMemberItem> CREATOR = new Parcelable.Creator<AppBotMemberItem>() {

        @Override
        public AppBotMemberItem createFromParcel(Parcel source) {
            return new AppBotMemberItem(source);
        }

        @Override
        public AppBotMemberItem[] newArray(int size) {
            // The array comes back filled with nulls; the framework fills the slots.
            return new AppBotMemberItem[size];
        }

    };

    /**
     * Must read in exactly the order writeToParcel writes; if one side gains, loses or moves a
     * field, every later value lands in the wrong field or type.
     */
    public AppBotMemberItem(Parcel in) {
        memberId = in.readString();
        name = in.readString();
        department = in.readString();
        team = in.readString();
        // Any non-zero int reads as true, which matches the 1 or 0 written for selected.
        selected = in.readInt() != 0;
        rank = in.readInt();
        role = in.readString();
        phone = in.readString();
        title = in.readString();
        group = in.readString();
        address = in.readString();
        avatarUrl = in.readString();
        status = in.readString();
        lastUpdate = in.readString();
        detail = in.readString();

        // The two longs sit between detail and organization on both sides; swapping them for ints
        // would misalign everything after.
        createdTime = in.readLong();
        updatedTime = in.readLong();

        organization = in.readString();

        remark = in.readString();
        deleted = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        // Zero declares that the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(memberId);
        dest.writeString(name);
        dest.writeString(department);
        dest.writeString(team);
        // The boolean goes out as 1 or 0, the form the Parcel constructor turns back into true or
        // false.
        if (selected) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(rank);
        dest.writeString(role);
        dest.writeString(phone);
        dest.writeString(title);
        dest.writeString(group);
        dest.writeString(address);
        dest.writeString(avatarUrl);
        dest.writeString(status);
        dest.writeString(lastUpdate);
        dest.writeString(detail);

        dest.writeLong(createdTime);
        dest.writeLong(updatedTime);

        dest.writeString(organization);

        dest.writeString(remark);
        // Same 1 or 0 boolean encoding as selected, written as a ternary.
        dest.writeInt(this.deleted ? 1 : 0);
    }
}
