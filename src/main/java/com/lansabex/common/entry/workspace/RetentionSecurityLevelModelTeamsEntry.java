/*
 * Holds one retention rule of three fields, two strings and an Integer period, and parcels them.
 * RetentionLevelModelTeamsEntry writes instances inside its typed list and rebuilds them through
 * this class's CREATOR, so the write and read order here is also part of that outer parcel's
 * format.
 */
package com.lansabex.common.entry.workspace;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.common.entry.TeamsEntry;

public class RetentionSecurityLevelModelTeamsEntry extends TeamsEntry implements Parcelable {
    public String retentionDayMonthYear;
    public Integer dataRetentionPeriod;
    public String securityLevel;

    public RetentionSecurityLevelModelTeamsEntry() {
    }

    public Integer getDataRetentionPeriod() {
        return this.dataRetentionPeriod;
    }

    public String getRetentionDayMonthYear() {
        return this.retentionDayMonthYear;
    }

    public String getSecurityLevel() {
        return this.securityLevel;
    }

    public void setDataRetentionPeriod(Integer dataRetentionPeriod) {
        this.dataRetentionPeriod = dataRetentionPeriod;
    }

    public void setRetentionDayMonthYear(String retentionDayMonthYear) {
        this.retentionDayMonthYear = retentionDayMonthYear;
    }

    public void setSecurityLevel(String securityLevel) {
        this.securityLevel = securityLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The period goes through writeValue, so a null Integer stays null; the two strings use
        // writeString, which also keeps null.
        parcel.writeString(this.retentionDayMonthYear);
        parcel.writeValue(this.dataRetentionPeriod);
        parcel.writeString(this.securityLevel);
    }

    /**
     * Reads string, Integer, string, matching writeToParcel; a mismatch would shift every later
     * value in the enclosing list.
     */
    public RetentionSecurityLevelModelTeamsEntry(Parcel in) {
        this.retentionDayMonthYear = in.readString();
        this.dataRetentionPeriod = (Integer) in.readValue(Integer.class.getClassLoader());
        this.securityLevel = in.readString();
    }

    /**
     * createTypedArrayList in RetentionLevelModelTeamsEntry calls createFromParcel once for each
     * non-null element.
     */
    public static final Parcelable.Creator<RetentionSecurityLevelModelTeamsEntry> CREATOR = new Parcelable.Creator<RetentionSecurityLevelModelTeamsEntry>() {
        @Override
        public RetentionSecurityLevelModelTeamsEntry createFromParcel(Parcel source) {
            return new RetentionSecurityLevelModelTeamsEntry(source);
        }

        @Override
        public RetentionSecurityLevelModelTeamsEntry[] newArray(int size) {
            return new RetentionSecurityLevelModelTeamsEntry[size];
        }
    };
}
