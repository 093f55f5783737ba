/*
 * Describes one user's manager entry for a channel and can travel through an Android Parcel.
 * Equality and hashing use channelId, userId and isPossibleManagerChange but not lastMsgTimestamp,
 * so two entries that differ only in timestamp count as the same in sets and maps. The Parcel
 * constructor reads the four fields in exactly the order writeToParcel writes them.
 */
package com.lansabex.common.entry.workspace;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.common.entry.TeamsEntry;

import java.util.Objects;

public class WorkspaceChannelManagersTeamsEntry extends TeamsEntry implements Parcelable {
	public long channelId;
	public long userId;
	/**
	 * Boxed and defaulted to false, but the three-argument constructor may set it to null. equals,
	 * hashCode and the parcel code all accept null.
	 */
	public Boolean isPossibleManagerChange = false;
	public long lastMsgTimestamp;

	/**
	 * Leaves lastMsgTimestamp at 0.
	 */
	public WorkspaceChannelManagersTeamsEntry(long channelId, long userId, Boolean isPossibleManagerChange) {
		this.channelId = channelId;
		this.userId = userId;
		this.isPossibleManagerChange = isPossibleManagerChange;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		WorkspaceChannelManagersTeamsEntry that = (WorkspaceChannelManagersTeamsEntry) o;
		return channelId == that.channelId &&
			userId == that.userId &&
			Objects.equals(isPossibleManagerChange, that.isPossibleManagerChange);
	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals, so equal entries always hash alike.
		return Objects.hash(channelId, userId, isPossibleManagerChange);
	}

	public WorkspaceChannelManagersTeamsEntry() {
	}

	public WorkspaceChannelManagersTeamsEntry(Parcel in) {
		channelId = in.readLong();
		userId = in.readLong();
		// readValue restores a null flag as null, which a primitive boolean could not hold.
		isPossibleManagerChange = (Boolean) in.readValue(Boolean.class.getClassLoader());
		lastMsgTimestamp = in.readLong();
	}

	public static final Creator<WorkspaceChannelManagersTeamsEntry> CREATOR = new Creator<WorkspaceChannelManagersTeamsEntry>() {
		@Override
		public WorkspaceChannelManagersTeamsEntry createFromParcel(Parcel in) {
			return new WorkspaceChannelManagersTeamsEntry(in);
		}

		@Override
		public WorkspaceChannelManagersTeamsEntry[] newArray(int size) {
			return new WorkspaceChannelManagersTeamsEntry[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(channelId);
		dest.writeLong(userId);
		dest.writeValue(isPossibleManagerChange);
		dest.writeLong(lastMsgTimestamp);
	}
}
