/*
 * Groups four kinds of search hits (messages, files, links and channels) into one Parcelable
 * result. writeToParcel writes each as a nested Parcelable, and the Parcel constructor reads them
 * back in the same fixed order. Any of the four may be null, and it comes back null.
 */
package com.lansabex.common.entry.workspace;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.common.entry.TeamsEntry;

public class SearchTextResultResponseTeamsEntry extends TeamsEntry implements Parcelable {
    public SearchMessageResponseTeamsEntry messages;
    public SearchFileResponseTeamsEntry files;
    public SearchLinkResponseTeamsEntry links;
    public SearchChannelResponseTeamsEntry channels;

    public SearchTextResultResponseTeamsEntry() {
    }

    public SearchTextResultResponseTeamsEntry(Parcel in) {
	// The read order must match the write order in writeToParcel exactly. If either side is
	// reordered, each field reads another field's bytes and fails or gets the wrong type.
	messages = in.readParcelable(SearchMessageResponseTeamsEntry.class.getClassLoader());
	files = in.readParcelable(SearchFileResponseTeamsEntry.class.getClassLoader());
	links = in.readParcelable(SearchLinkResponseTeamsEntry.class.getClassLoader());
	channels = in.readParcelable(SearchChannelResponseTeamsEntry.class.getClassLoader());
    }

    public static final Creator<SearchTextResultResponseTeamsEntry> CREATOR = new Creator<SearchTextResultResponseTeamsEntry>() {
	@Override
	public SearchTextResultResponseTeamsEntry createFromParcel(Parcel in) {
	    return new SearchTextResultResponseTeamsEntry(in);
	}

	@Override
	public SearchTextResultResponseTeamsEntry[] newArray(int size) {
	    return new SearchTextResultResponseTeamsEntry[size];
	}
    };

    @Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
	// Keep the order messages, files, links, channels identical to the Parcel constructor.
	dest.writeParcelable(messages, flags);
	dest.writeParcelable(files, flags);
	dest.writeParcelable(links, flags);
	dest.writeParcelable(channels, flags);
    }
}
