/*
 * Sends a user name and a timestamp over a Parcel, after the inherited error code and message,
 * with both directions using the same order so the Parcel constructor can delegate to
 * readFromParcel.
 */
package com.telravio.auth.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthUserInformation extends ServiceResponseBase {

	public String userName;
	public long   timestamp;
	
	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		userName = in.readString();
		timestamp = in.readLong();
	}

	public long getTimestamp()
	{
		return timestamp;
	}
	
	public String getUserName()
	{
		return userName;
	}
	/**
	 * Success means the inherited error code is exactly zero; any other value counts as failure.
	 */
	public boolean isSuccess()
	{
		return errorCode==0;
	}
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeString(userName);
		out.writeLong(timestamp);
	}

	public static final Parcelable.Creator<AuthUserInformation> CREATOR = new Parcelable.Creator<AuthUserInformation>() {
		public AuthUserInformation createFromParcel(Parcel in) {
			return new AuthUserInformation(in);
		}

		public AuthUserInformation[] newArray(int size) {
			return new AuthUserInformation[size];
		}
	};

	public AuthUserInformation(Parcel in) {
		readFromParcel(in);
	}

	public AuthUserInformation(){
		
	};

}
