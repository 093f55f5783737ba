/*
 * Carries a message search result page, a count plus a list of MessageSearchResultModelEntry,
 * through Android parcels. Each entry is flattened by that class's own writeToParcel.
 */
package com.lansabex.common.entry.workspace;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.common.entry.TeamsEntry;

import java.util.ArrayList;

public class SearchMessageResponseTeamsEntry extends TeamsEntry implements Parcelable {
    public Integer count;
    public ArrayList<MessageSearchResultModelEntry> data;

    public SearchMessageResponseTeamsEntry() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.count);
        // The typed list is written as the size first, or -1 for null, then the fields of each
        // element in MessageSearchResultModelEntry's order.
        parcel.writeTypedList(this.data);
    }

    public SearchMessageResponseTeamsEntry(Parcel in) {
        this.count = (Integer) in.readValue(Integer.class.getClassLoader());
        // Rebuilds each element through MessageSearchResultModelEntry.CREATOR; a null list stays
        // null.
        this.data = in.createTypedArrayList(MessageSearchResultModelEntry.CREATOR);
    }

    public static final Parcelable.Creator<SearchMessageResponseTeamsEntry> CREATOR = new Parcelable.Creator<SearchMessageResponseTeamsEntry>() {
        @Override
        public SearchMessageResponseTeamsEntry createFromParcel(Parcel source) {
            return new SearchMessageResponseTeamsEntry(source);
        }

        @Override
        public SearchMessageResponseTeamsEntry[] newArray(int size) {
            return new SearchMessageResponseTeamsEntry[size];
        }
    };
}
