/*
 * Carries a channel search result page, a count plus a list of ChannelSearchResultModelEntry,
 * through Android parcels.
 */
package com.lansabex.common.entry.workspace;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.common.entry.TeamsEntry;

import java.util.ArrayList;

public class SearchChannelResponseTeamsEntry extends TeamsEntry implements Parcelable {
    public Integer count;
    public ArrayList<ChannelSearchResultModelEntry> data;

    public SearchChannelResponseTeamsEntry() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.count);
        // writeList writes each element with writeValue, so every entry carries its own type tag
        // and class name, and each entry must be a type that writeValue supports.
        parcel.writeList(this.data);
    }

    public SearchChannelResponseTeamsEntry(Parcel in) {
        this.count = (Integer) in.readValue(Integer.class.getClassLoader());
        // readList appends into an existing list, so a fresh list is made first. A list written as
        // null comes back here as an empty list, not as null.
        this.data = new ArrayList();
        in.readList(this.data, ChannelSearchResultModelEntry.class.getClassLoader());
    }

    public static final Parcelable.Creator<SearchChannelResponseTeamsEntry> CREATOR = new Parcelable.Creator<SearchChannelResponseTeamsEntry>() {
        @Override
        public SearchChannelResponseTeamsEntry createFromParcel(Parcel source) {
            return new SearchChannelResponseTeamsEntry(source);
        }

        @Override
        public SearchChannelResponseTeamsEntry[] newArray(int size) {
            return new SearchChannelResponseTeamsEntry[size];
        }
    };
}
