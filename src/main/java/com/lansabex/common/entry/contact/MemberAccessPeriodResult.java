/*
 * Holds one access period: channel and user IDs as nullable Longs, and start and end times as
 * strings. It converts itself to and from an Android Parcel. writeToParcel and the Parcel
 * constructor must keep the same field order, and each Long is written after a presence byte.
 */
package com.lansabex.common.entry.contact;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberAccessPeriodResult implements Parcelable {
	public Long channelId;
	public Long userId;
	public String startDateTime;
	public String endDateTime;

	public Long getChannelId() {
		return channelId;
	}

	public void setChannelId(Long channelId) {
		this.channelId = channelId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(String startDateTime) {
		this.startDateTime = startDateTime;
	}

	public String getEndDateTime() {
		return endDateTime;
	}

	public void setEndDateTime(String endDateTime) {
		this.endDateTime = endDateTime;
	}

	/**
	 * A presence byte of 0 means null, and any other value means a long follows. Example: the
	 * sequence byte 1, long 42, byte 0 gives channelId 42 and userId null.
	 */
	public MemberAccessPeriodResult(Parcel in) {
		if (in.readByte() == 0) {
			channelId = null;
		} else {
			channelId = in.readLong();
		}
		if (in.readByte() == 0) {
			userId = null;
		} else {
			userId = in.readLong();
		}
		startDateTime = in.readString();
		endDateTime = in.readString();
	}

	public static final Creator<MemberAccessPeriodResult> CREATOR = new Creator<MemberAccessPeriodResult>() {
		@Override
		public MemberAccessPeriodResult createFromParcel(Parcel in) {
			return new MemberAccessPeriodResult(in);
		}

		@Override
		public MemberAccessPeriodResult[] newArray(int size) {
			return new MemberAccessPeriodResult[size];
		}
	};

	public MemberAccessPeriodResult() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeLong cannot carry null, so a marker byte of 0 records a missing value.
		if (channelId == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeLong(channelId);
		}
		if (userId == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeLong(userId);
		}
		dest.writeString(startDateTime);
		dest.writeString(endDateTime);
	}
}
