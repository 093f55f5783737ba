/*
 * Pairs a tenant id with a list of retention security level entries and moves both through Android
 * parcels. The list goes as typed Parcelables, and the element class's own CREATOR rebuilds each
 * one.
 */
package com.lansabex.common.entry.workspace;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.common.entry.TeamsEntry;

import java.util.ArrayList;

public class RetentionLevelModelTeamsEntry extends TeamsEntry implements Parcelable {
    /**
     * Starts as null; writeTypedList and createTypedArrayList keep a null list null across a
     * parcel.
     */
    public ArrayList<RetentionSecurityLevelModelTeamsEntry> securityLevel = null;
    public Integer tenantId;

    public RetentionLevelModelTeamsEntry() {
    }

    public ArrayList<RetentionSecurityLevelModelTeamsEntry> getSecurityLevel() {
        return this.securityLevel;
    }

    public Integer getTenantId() {
        return this.tenantId;
    }

    public void setSecurityLevel(ArrayList<RetentionSecurityLevelModelTeamsEntry> list) {
        this.securityLevel = list;
    }

    public void setTenantId(Integer tenantId) {
        this.tenantId = tenantId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeTypedList writes the size, or -1 for a null list, then each element through its own
        // writeToParcel. It writes no class names, so the reader must name the element CREATOR.
        parcel.writeTypedList(this.securityLevel);
        parcel.writeValue(this.tenantId);
    }

    public RetentionLevelModelTeamsEntry(Parcel in) {
        this.securityLevel = in.createTypedArrayList(RetentionSecurityLevelModelTeamsEntry.CREATOR);
        // Read after the list because it was written after the list.
        this.tenantId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<RetentionLevelModelTeamsEntry> CREATOR = new Parcelable.Creator<RetentionLevelModelTeamsEntry>() {
        @Override
        public RetentionLevelModelTeamsEntry createFromParcel(Parcel source) {
            return new RetentionLevelModelTeamsEntry(source);
        }

        @Override
        public RetentionLevelModelTeamsEntry[] newArray(int size) {
            return new RetentionLevelModelTeamsEntry[size];
        }
    };
}
