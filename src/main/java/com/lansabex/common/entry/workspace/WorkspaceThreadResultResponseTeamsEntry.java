/*
 * Holds a list of thread message entries and a count on top of TeamsEntry, and can be passed in a
 * Parcel. The list is written with writeList and the count with writeValue. The Parcel constructor
 * reads them back in that same order.
 */
package com.lansabex.common.entry.workspace;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class WorkspaceThreadResultResponseTeamsEntry extends TeamsEntry implements Parcelable {
    public WorkspaceThreadResultResponseTeamsEntry() {
    }

    /**
     * The annotation's type attribute names the element class of the list.
     */
    @EntryField(type = WorkspaceThreadDataResponseTeamsEntry.class)
    public ArrayList<WorkspaceThreadDataResponseTeamsEntry> data;

    public int count;

    //
    // Parcelable
    //


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(data);
        // writeValue boxes count to Integer, which is why the reader casts to Integer before
        // unboxing.
        dest.writeValue(count);
    }

    public WorkspaceThreadResultResponseTeamsEntry(Parcel parcel) {
        // readList adds into an existing list rather than returning one, so a list is created
        // first; data is therefore non-null after reading.
        data = new ArrayList<>();
        parcel.readList(data, WorkspaceThreadDataResponseTeamsEntry.class.getClassLoader());
        count = (Integer) parcel.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<WorkspaceThreadResultResponseTeamsEntry> CREATOR = new Parcelable.Creator<WorkspaceThreadResultResponseTeamsEntry>() {
        @Override
        public WorkspaceThreadResultResponseTeamsEntry createFromParcel(Parcel source) {
            return new WorkspaceThreadResultResponseTeamsEntry(source);
        }

        @Override
        public WorkspaceThreadResultResponseTeamsEntry[] newArray(int size) {
            return new WorkspaceThreadResultResponseTeamsEntry[size];
        }
    };
}
