/*
 * Holds one participant's name, department, title, email and an int type, and lets it be passed
 * between Android components as a Parcelable. Identity rests on name alone: equals and hashCode
 * both use only name, so two items with the same name but different emails count as the same entry
 * in sets and maps. writeToParcel and the Parcel constructor must keep the same field order (type,
 * then name, department, title, email), and CREATOR joins them.
 */
package com.lansabex.mysinglesquare.main.popup;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomParticipantItem implements Parcelable {
    public String name;
    public String department;
    public String title;
    public String email;
    /**
     * Defaults to 1, the same value the four-argument constructor passes on.
     */
    public int type = 1;

    public CustomParticipantItem(String name, String department, String title, String email) {
        this(name, department, title, email, 1);
    }

    public CustomParticipantItem(String name, String department, String title, String email, int type) {
        this.name = name;
        this.department = department;
        this.title = title;
        this.email = email;
        this.type = type;
    }

    public String getEmail() { return email; }

    public int getType() {
        return type;
    }

    public String getDepartment() {
        return department;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CustomParticipantItem) {
            CustomParticipantItem p = (CustomParticipantItem) o;
            // Only names are compared, and this object's name must be non-null for the call to
            // return.
            return this.name.equals(p.name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals by hashing the same single field; this also needs a non-null
        // name.
        return name.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is a contract with the Parcel constructor below; reordering one
        // without the other swaps fields on the receiving side.
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(department);
        dest.writeString(title);
        dest.writeString(email);
    }

    public static final Parcelable.Creator<CustomParticipantItem> CREATOR
            = new Parcelable.Creator<CustomParticipantItem>() {
        public CustomParticipantItem createFromParcel(Parcel source) {
            return new CustomParticipantItem(source);
        }

        public CustomParticipantItem[] newArray(int size) {
            return new CustomParticipantItem[size];
        }
    };

    public CustomParticipantItem(Parcel parcel) {
        // Reads back in exactly the order writeToParcel wrote: the int type first, then the four
        // strings.
        type = parcel.readInt();
        name = parcel.readString();
        department = parcel.readString();
        title = parcel.readString();
        email = parcel.readString();
    }

}
