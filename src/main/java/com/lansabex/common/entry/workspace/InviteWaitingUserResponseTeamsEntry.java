/*
 * Response holding a list of waiting invitees plus two time strings, made Parcelable so the whole
 * list can pass between Android components. The list travels element by element through the result
 * entry's own CREATOR, and timestamp and sentTime follow it in that order.
 */
package com.lansabex.common.entry.workspace;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class InviteWaitingUserResponseTeamsEntry extends TeamsEntry implements Parcelable {

    /**
     * Names the element type of result, which the generic list type alone doesn't carry at
     * runtime.
     */
    @EntryField(type = InviteWaitingUserResultTeamsEntry.class)
    public ArrayList<InviteWaitingUserResultTeamsEntry> result;


    public String timestamp;

    public String sentTime;


    /* below methods will allow us to store an object in Parcel */

    @Override
    public int describeContents() {
        return 0;
    }

    public InviteWaitingUserResponseTeamsEntry() {
    }

    public InviteWaitingUserResponseTeamsEntry(Parcel in) {
        // createTypedArrayList calls the element CREATOR once per element; a list written as null
        // by writeTypedList comes back as null, not as an empty list.
        this.result = in.createTypedArrayList(InviteWaitingUserResultTeamsEntry.CREATOR);
        this.timestamp = in.readString();
        this.sentTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(result);
        dest.writeString(timestamp);
        dest.writeString(sentTime);
    }

    public static final Creator<InviteWaitingUserResponseTeamsEntry> CREATOR = new Creator<InviteWaitingUserResponseTeamsEntry>() {
        @Override
        public InviteWaitingUserResponseTeamsEntry createFromParcel(Parcel in) {
            return new InviteWaitingUserResponseTeamsEntry(in);
        }

        @Override
        public InviteWaitingUserResponseTeamsEntry[] newArray(int size) {
            return new InviteWaitingUserResponseTeamsEntry[size];
        }
    };
}
