/*
 * Holds six optional string flags that restrict a media message and turns each into a boolean with
 * the same case-insensitive substring test. Blocked download also reads the office-only flag, so
 * either value can set it. The same six fields travel through an Android Parcel, and writeToParcel
 * and the Parcel constructor must handle them in the same order.
 */
package com.lansabex.common.entry.messaging;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lansabex.common.entry.io.Entry;

public class ConstraintEntry extends Entry implements Parcelable {

    private static final String TAG = ConstraintEntry.class.getSimpleName();
    public String onlyVisibleInOffice;
    public String onlyVisibleInOfficeThumbnail;
    public String isBlockedThumbnail;
    public String isBlockedDownload;
    public String isBlockedForward;
    public String originalSenderClientType;

    public ConstraintEntry() {
    }

    public String getOriginalSenderClientType() {
        return originalSenderClientType;
    }

    /**
     * The office-only flag wins first: if isOnlyVisibleInOffice() is true, download counts as
     * blocked whatever isBlockedDownload holds.
     */
    public boolean isBlockedDownload() {
        if (isOnlyVisibleInOffice()) {
            return true;
        }
        // Null or empty gives false; otherwise the lower-cased text is searched for "true",
        // "android" or "all" anywhere in it, so "iOS,Android" and "TRUE" both give true while
        // "false" and "pc" give false. The other four checks use the same rule.
        return !TextUtils.isEmpty(isBlockedDownload) && (isBlockedDownload.toLowerCase().contains("true")
        || isBlockedDownload.toLowerCase().contains("android")
        || isBlockedDownload.toLowerCase().contains("all"));
    }

    public boolean isBlockedForward() {
        return !TextUtils.isEmpty(isBlockedForward) && (isBlockedForward.toLowerCase().contains("true")
                || isBlockedForward.toLowerCase().contains("android")
                || isBlockedForward.toLowerCase().contains("all"));
    }

    public boolean isBlockedThumbnail() {
        return !TextUtils.isEmpty(isBlockedThumbnail) && (isBlockedThumbnail.toLowerCase().contains("true")
                || isBlockedThumbnail.toLowerCase().contains("android")
                || isBlockedThumbnail.toLowerCase().contains("all"));
    }

    public boolean isOnlyVisibleInOffice() {
        return !TextUtils.isEmpty(onlyVisibleInOffice) && (onlyVisibleInOffice.toLowerCase().contains("true")
                        || onlyVisibleInOffice.toLowerCase().contains("android")
                        || onlyVisibleInOffice.toLowerCase().contains("all"));
    }

    public boolean isOnlyVisibleInOfficeThumbnail() {
        return !TextUtils.isEmpty(onlyVisibleInOfficeThumbnail) && (onlyVisibleInOfficeThumbnail.toLowerCase().contains("true")
                || onlyVisibleInOfficeThumbnail.toLowerCase().contains("android")
                || onlyVisibleInOfficeThumbnail.toLowerCase().contains("all"));
    }

    public void setIsBlockedDownload(String isBlockedDownload) {
        this.isBlockedDownload = isBlockedDownload;
    }

    public void setIsBlockedForward(String isBlockedForward) {
        this.isBlockedForward = isBlockedForward;
    }

    public void setIsBlockedThumbnail(String isBlockedThumbnail) {
        this.isBlockedThumbnail = isBlockedThumbnail;
    }

    public void setOnlyVisibleInOffice(String onlyVisibleInOffice) {
        this.onlyVisibleInOffice = onlyVisibleInOffice;
    }

    public void setOnlyVisibleInOfficeThumbnail(String onlyVisibleInOfficeThumbnail) {
        this.onlyVisibleInOfficeThumbnail = onlyVisibleInOfficeThumbnail;
    }

    public void setOriginalSenderClientType(String originalSenderClientType) {
        this.originalSenderClientType = originalSenderClientType;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // Only these six strings are written, and their order must match the reads in
        // ConstraintEntry(Parcel); swapping two lines here without the other side would put values
        // into the wrong fields.
        parcel.writeString(onlyVisibleInOffice);
        parcel.writeString(onlyVisibleInOfficeThumbnail);
        parcel.writeString(isBlockedThumbnail);
        parcel.writeString(isBlockedDownload);
        parcel.writeString(isBlockedForward);
        parcel.writeString(originalSenderClientType);
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel; it delegates
     * to the Parcel constructor below.
     */
    public static final
    Creator<ConstraintEntry> CREATOR = new Creator<ConstraintEntry>() {
        @Override
        public ConstraintEntry createFromParcel(Parcel parcel) {
            return new ConstraintEntry(parcel);
        }

        @Override
        public ConstraintEntry[] newArray(int i) {
            return new ConstraintEntry[i];
        }
    };

    /**
     * Reads the strings back in the exact order writeToParcel wrote them, from onlyVisibleInOffice
     * to originalSenderClientType.
     */
    public ConstraintEntry(Parcel parcel) {
        onlyVisibleInOffice = parcel.readString();
        onlyVisibleInOfficeThumbnail = parcel.readString();
        isBlockedThumbnail = parcel.readString();
        isBlockedDownload = parcel.readString();
        isBlockedForward = parcel.readString();
        originalSenderClientType = parcel.readString();
    }
}
