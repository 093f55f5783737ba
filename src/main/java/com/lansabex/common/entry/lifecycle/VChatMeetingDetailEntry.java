/*
 * Holds conferenceType, conferenceNo and commonUrl, and implements Android's Parcelable so the
 * object can travel through a Parcel. writeToParcel writes the fields in the order string, int,
 * string, and the Parcel constructor reads them back in exactly that order. If only one side is
 * reordered, each later field is read from the wrong position.
 */
package com.lansabex.common.entry.lifecycle;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.common.entry.TeamsEntry;

public class VChatMeetingDetailEntry extends TeamsEntry implements Parcelable {
    public String conferenceType;
    public int conferenceNo;
    public String commonUrl;


    public VChatMeetingDetailEntry(Parcel in) {
        conferenceType = in.readString();
        conferenceNo = in.readInt();
        commonUrl = in.readString();
    }

    /**
     * Leaves the fields at their defaults: null, 0 and null.
     */
    public VChatMeetingDetailEntry() {

    }

    @Override
    public int describeContents() {
        // Returning 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conferenceType);
        // Written as a plain int so that readInt in the Parcel constructor matches
        dest.writeInt(conferenceNo);
        dest.writeString(commonUrl);
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances; createFromParcel
     * hands off to the Parcel constructor, and newArray returns an array of the given size whose
     * slots are all null.
     */
    public static final Creator<VChatMeetingDetailEntry> CREATOR = new Creator<VChatMeetingDetailEntry>() {
        @Override
        public VChatMeetingDetailEntry createFromParcel(Parcel in) {
            return new VChatMeetingDetailEntry(in);
        }

        @Override
        public VChatMeetingDetailEntry[] newArray(int size) {
            return new VChatMeetingDetailEntry[size];
        }
    };
}
