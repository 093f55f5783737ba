/*
 * Carries a link search result page, a count plus a list of LinkSearchResultModelEntry, through
 * Android parcels.
 */
package com.lansabex.common.entry.workspace;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.common.entry.TeamsEntry;

import java.util.ArrayList;

public class SearchLinkResponseTeamsEntry extends TeamsEntry implements Parcelable {
    public Integer count;
    public ArrayList<LinkSearchResultModelEntry> data;

    public SearchLinkResponseTeamsEntry() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.count);
        // writeList writes each entry through writeValue with its type tag and class name, so each
        // entry must be a type that writeValue supports.
        parcel.writeList(this.data);
    }

    public SearchLinkResponseTeamsEntry(Parcel in) {
        this.count = (Integer) in.readValue(Integer.class.getClassLoader());
        // readList only appends, so an empty list is created first. A list written as null arrives
        // here as an empty list, not as null.
        this.data = new ArrayList();
        in.readList(this.data, LinkSearchResultModelEntry.class.getClassLoader());
    }

    public static final Parcelable.Creator<SearchLinkResponseTeamsEntry> CREATOR = new Parcelable.Creator<SearchLinkResponseTeamsEntry>() {
        @Override
        public SearchLinkResponseTeamsEntry createFromParcel(Parcel source) {
            return new SearchLinkResponseTeamsEntry(source);
        }

        @Override
        public SearchLinkResponseTeamsEntry[] newArray(int size) {
            return new SearchLinkResponseTeamsEntry[size];
        }
    };
}
