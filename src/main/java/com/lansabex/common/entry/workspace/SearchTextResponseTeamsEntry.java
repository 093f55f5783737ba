/*
 * Wraps one search result object so it can travel in an Android Parcel. writeToParcel writes
 * result as a nested Parcelable, and the Parcel constructor reads it back with the result type's
 * class loader. A null result is carried through as null, since writeParcelable and readParcelable
 * both handle null.
 */
package com.lansabex.common.entry.workspace;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.common.entry.TeamsEntry;

public class SearchTextResponseTeamsEntry extends TeamsEntry implements Parcelable {
    public SearchTextResultResponseTeamsEntry result;


    public SearchTextResponseTeamsEntry() {

    }

    public SearchTextResponseTeamsEntry(Parcel in) {
	// Must stay in step with writeToParcel. The class loader lets the parcel find the nested
	// type's CREATOR.
	result = in.readParcelable(SearchTextResultResponseTeamsEntry.class.getClassLoader());
    }

    public static final Creator<SearchTextResponseTeamsEntry> CREATOR = new Creator<SearchTextResponseTeamsEntry>() {
	@Override
	public SearchTextResponseTeamsEntry createFromParcel(Parcel in) {
	    return new SearchTextResponseTeamsEntry(in);
	}

	@Override
	public SearchTextResponseTeamsEntry[] newArray(int size) {
	    return new SearchTextResponseTeamsEntry[size];
	}
    };

    @Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
	dest.writeParcelable(result, flags);
    }
}
