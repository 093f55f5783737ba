/*
 * Holds one poll option, carried between components as a Parcelable: its id, text, image URL, vote
 * count and two flags. writeToParcel and the Parcel constructor share one fixed layout: three
 * strings, then the count, then isSelected and isChecked as ints.
 */
package com.lansabex.knox.main.poll.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PollInfoChildItemV2 implements Parcelable {
    public String itemId;
    public String text;
    public String imageUrl;
    public int count;
    public boolean isSelected;
    public boolean isChecked;

    /**
     * isChecked takes the value passed as isAnonymous.
     */
    public PollInfoChildItemV2(boolean isSelected, String id, String subject, String text, String imageUrl, int count, boolean isAnonymous) {
        this.isSelected = isSelected;
        this.itemId = id;
        this.text = text;
        this.imageUrl = imageUrl;
        this.count = count;
        this.isChecked = isAnonymous;
    }


    public int getCount() {
        return this.count;
    }

    public String getText() {
        return this.text;
    }

    public String getItemId() {
        return this.itemId;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemId);
        dest.writeString(this.text);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.count);
        // Each boolean is written as an int, 1 or 0, and the reader treats any nonzero int as
        // true.
        if (this.isSelected) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }

        if (this.isChecked) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }

    }

    /**
     * Must read in exactly writeToParcel's order, because the parcel stores bare values with no
     * names; reading one value out of place shifts every value after it.
     */
    public PollInfoChildItemV2(Parcel in) {
        this.itemId = in.readString();
        this.text = in.readString();
        this.imageUrl = in.readString();
        this.count = in.readInt();
        this.isSelected = in.readInt() != 0;
        this.isChecked = in.readInt() != 0;
    }

    /**
     * Android rebuilds items from a parcel through this static field, and newArray backs typed
     * array reads.
     */
    public static final Parcelable.Creator<PollInfoChildItemV2> CREATOR = new Parcelable.Creator<PollInfoChildItemV2>() {
        @Override
        public PollInfoChildItemV2 createFromParcel(Parcel source) {
            return new PollInfoChildItemV2(source);
        }

        @Override
        public PollInfoChildItemV2[] newArray(int size) {
            return new PollInfoChildItemV2[size];
        }
    };
}
