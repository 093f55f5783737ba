/*
 * Carries a file search result page, a count plus a list of FileSearchResultModelEntry, through
 * Android parcels.
 */
package com.lansabex.common.entry.workspace;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.common.entry.TeamsEntry;

import java.util.ArrayList;

public class SearchFileResponseTeamsEntry extends TeamsEntry implements Parcelable {
    public Integer count;
    public ArrayList<FileSearchResultModelEntry> data;

    public SearchFileResponseTeamsEntry() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.count);
        // writeTypedList writes the size, or -1 for null, then the fields of each entry without
        // class names.
        parcel.writeTypedList(this.data);
    }

    public SearchFileResponseTeamsEntry(Parcel in) {
        this.count = (Integer) in.readValue(Integer.class.getClassLoader());
        // The element CREATOR must be named here because the typed list holds no class names; a
        // null list stays null.
        this.data = in.createTypedArrayList(FileSearchResultModelEntry.CREATOR);
    }

    public static final Parcelable.Creator<SearchFileResponseTeamsEntry> CREATOR = new Parcelable.Creator<SearchFileResponseTeamsEntry>() {
        @Override
        public SearchFileResponseTeamsEntry createFromParcel(Parcel source) {
            return new SearchFileResponseTeamsEntry(source);
        }

        @Override
        public SearchFileResponseTeamsEntry[] newArray(int size) {
            return new SearchFileResponseTeamsEntry[size];
        }
    };
}
