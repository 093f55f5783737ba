/*
 * Holds a list of feed items and a count, and can travel through an Android Parcel. writeToParcel
 * writes the list and then the count, and the Parcel constructor reads them back in that order.
 */
package com.lansabex.common.entry.workspace;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class WorkspaceMyFeedResultResponseTeamsEntry extends TeamsEntry implements Parcelable {
    @EntryField(type = WorkspaceMyFeedDataResponseTeamsEntry.class)
    public ArrayList<WorkspaceMyFeedDataResponseTeamsEntry> data;
    public int count;

    public WorkspaceMyFeedResultResponseTeamsEntry() {
    }

    public WorkspaceMyFeedResultResponseTeamsEntry(Parcel in) {
        // data is always null when this constructor starts, so a fresh list is always made for
        // readList to fill. A list written as null therefore comes back as an empty list.
        if (data == null) {
            data = new ArrayList<>();
        }
        in.readList(data, WorkspaceMyFeedDataResponseTeamsEntry.class.getClassLoader());
        // count is written with writeValue, which boxes it as an Integer, so it is read with
        // readValue and unboxed. It is never null here.
        count = (int) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<WorkspaceMyFeedResultResponseTeamsEntry> CREATOR = new Creator<WorkspaceMyFeedResultResponseTeamsEntry>() {
        @Override
        public WorkspaceMyFeedResultResponseTeamsEntry createFromParcel(Parcel in) {
            return new WorkspaceMyFeedResultResponseTeamsEntry(in);
        }

        @Override
        public WorkspaceMyFeedResultResponseTeamsEntry[] newArray(int size) {
            return new WorkspaceMyFeedResultResponseTeamsEntry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element with writeValue, so the feed items are written as
        // Parcelables that the constructor's class loader can rebuild.
        dest.writeList(data);
        dest.writeValue(count);
    }
}
