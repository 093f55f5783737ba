/*
 * Response that parcels only the code and message it inherits, writing code as a nullable value
 * and message as a string, and rebuilding itself through CREATOR in that same order.
 */
package com.lansabex.common.entry.workspace;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.common.entry.TeamsEntry;

public class InviteExternalMemberResponseTeamsEntry extends TeamsEntry implements Parcelable {


    /* below methods will allow us to store an object in Parcel */

    @Override
    public int describeContents() {
        return 0;
    }

    public InviteExternalMemberResponseTeamsEntry() {
    }

    /**
     * Reads code before message to match writeToParcel; the cast expects writeValue to have stored
     * an Integer or null.
     */
    public InviteExternalMemberResponseTeamsEntry(Parcel in) {
        this.code = (Integer) in.readValue(Integer.class.getClassLoader());
        this.message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue lets a null code be read back as null on the other side.
        dest.writeValue(code);
        dest.writeString(message);
    }

    public static final Creator<InviteExternalMemberResponseTeamsEntry> CREATOR = new Creator<InviteExternalMemberResponseTeamsEntry>() {
        @Override
        public InviteExternalMemberResponseTeamsEntry createFromParcel(Parcel in) {
            return new InviteExternalMemberResponseTeamsEntry(in);
        }

        @Override
        public InviteExternalMemberResponseTeamsEntry[] newArray(int size) {
            return new InviteExternalMemberResponseTeamsEntry[size];
        }
    };
}
