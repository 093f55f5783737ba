/*
 * Holds a list of MemberAccessPeriodResult items with a timestamp string and a sentTime, and is
 * Parcelable so it can pass between Android components. The Parcel constructor must read result,
 * timestamp and sentTime in the same order that writeToParcel writes them. userList is never
 * written, so it is null after unparcelling.
 */
package com.lansabex.common.entry.contact;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.common.entry.TeamsEntry;

import java.util.ArrayList;

public class MemberAccessPeriodBaseResponseEntry extends TeamsEntry implements Parcelable{

	public MemberAccessPeriodBaseResponseEntry() { }

	public ArrayList<MemberAccessPeriodResult > result;
	public String timestamp;
	public Long sentTime;

	public Object userList;

	public ArrayList<MemberAccessPeriodResult > getResult() { return result; }

	public void setResult(ArrayList<MemberAccessPeriodResult > result) { this.result = result; }

	public Long getSentTime() { return sentTime; }

	public void setSentTime(Long sentTime) { this.sentTime = sentTime; }

	public String getTimestamp() { return timestamp; }

	public void setTimestamp(String timestamp) { this.timestamp = timestamp; }

	public Object getUserList() { return userList; }

	public void setUserList(Object userList) { this.userList = userList; }
	/**
	 * writeValue stores a type tag with each value, so a null sentTime is read back as null.
	 */
	public MemberAccessPeriodBaseResponseEntry(Parcel in) {
		result = in.createTypedArrayList(MemberAccessPeriodResult.CREATOR);
		timestamp = in.readString();
		sentTime = (Long) in.readValue(Long.class.getClassLoader());
	}

	public static final Creator<MemberAccessPeriodBaseResponseEntry> CREATOR = new Creator<MemberAccessPeriodBaseResponseEntry>() {
		@Override
		public MemberAccessPeriodBaseResponseEntry createFromParcel(Parcel in) {
			return new MemberAccessPeriodBaseResponseEntry(in);
		}

		@Override
		public MemberAccessPeriodBaseResponseEntry[] newArray(int size) {
			return new MemberAccessPeriodBaseResponseEntry[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeTypedList writes a length before the items, and createTypedArrayList reads a null
		// list back as null.
		dest.writeTypedList(result);
		dest.writeString(timestamp);
		dest.writeValue(sentTime);
	}
}
