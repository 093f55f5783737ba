/*
 * Holds the error code and message shared by the auth service responses, writing them to a Parcel
 * as an int then a string and reading them back in that order. Subclasses that call these super
 * methods first keep the two fields at the front of the Parcel.
 */
package com.telravio.auth.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceResponseBase implements Parcelable {
	
	public int errorCode;
	public String message;

	public String getMessage()
	{
		return message;
	}

	public int getErrorCode()
	{
		return errorCode;
	}
	
	public void readFromParcel(Parcel in) {
		errorCode = in.readInt();
		message = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(errorCode);
		out.writeString(message);
	}

	public static final Parcelable.Creator<ServiceResponseBase> CREATOR = new Parcelable.Creator<ServiceResponseBase>() {
		public ServiceResponseBase createFromParcel(Parcel in) {
			return new ServiceResponseBase(in);
		}

		public ServiceResponseBase[] newArray(int size) {
			return new ServiceResponseBase[size];
		}
	};

	public ServiceResponseBase(Parcel in) {
		readFromParcel(in);
	}

	public ServiceResponseBase(){};


}
