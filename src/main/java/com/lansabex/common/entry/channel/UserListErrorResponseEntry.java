/*
 * Parcelable holder for a list of user ids, so the list can be written into an Android Parcel and
 * rebuilt from it. writeToParcel writes the list alone, and CREATOR hands the Parcel to the Parcel
 * constructor, which reads that one list back; the two sides must stay in the same order. toString
 * reflects over the public fields to print them.
 */
package com.lansabex.common.entry.channel;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class UserListErrorResponseEntry implements Parcelable {

    /**
     * Starts empty, but setUserIdList and the Parcel constructor replace it with whatever list
     * they are given.
     */
    public ArrayList<Long> userIdList = new ArrayList<Long>();

    public UserListErrorResponseEntry() {
    }

    public ArrayList<Long> getUserIdList() {
        return userIdList;
    }

    public void setUserIdList(ArrayList<Long> userIdList) {
        this.userIdList = userIdList;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // getFields returns public fields only, inherited ones included and in no guaranteed
        // order; both userIdList and the static CREATOR qualify, so both are printed, for example
        // "userIdList:[1, 2]" for ids 1 and 2.
        Field[] fields = this.getClass().getFields();

        for (int i = 0; i < fields.length; i++) {
            sb.append(fields[i].getName());
            sb.append(":");
            try {
                sb.append(fields[i].get(this));
            } catch (Exception e) {
                sb.append("occur Exception");
            }
            sb.append("\n");
        }

        return sb.toString();
    }

    // Parcelling part: implementation of Parcelable interface.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the list is written, so this must stay in step with the single read in the Parcel
        // constructor.
        dest.writeList(userIdList);
    }

    // creator - used when un-parcelling our parcel (creating the object)
    public static final Parcelable.Creator<UserListErrorResponseEntry> CREATOR = new Parcelable.Creator<UserListErrorResponseEntry>() {
        @Override
        public UserListErrorResponseEntry createFromParcel(Parcel in) {
            return new UserListErrorResponseEntry(in);
        }

        @Override
        public UserListErrorResponseEntry[] newArray(int size) {
            return new UserListErrorResponseEntry[size];
        }
    };

    // de-parcel object
    public UserListErrorResponseEntry(Parcel in) {
        // Reads back the list that writeToParcel wrote, passing the Long class loader for
        // unmarshalling its elements.
        userIdList = in.readArrayList(Long.class.getClassLoader());
    }
}
