/*
 * Holds the payload strings a Function hands out, a phone number, an email and an HTML string, and
 * flattens them to and from a Parcel. The class has only getters, so values arrive through Gson
 * mapping from Function's data field or through the Parcel constructor.
 */
package com.lansabex.mysinglesquare.appmessage.component;

import android.os.Parcel;
import android.os.Parcelable;

public class FunctionData implements Parcelable{

	private String callnumber;
	private String email;
	private String excelhtml;

	public String getCallNumber() {
		return callnumber;
	}

	public String getEmail() {
		return email;
	}

	public String getExcelHtml() {
		return excelhtml;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.callnumber);
		parcel.writeString(this.email);
		parcel.writeString(this.excelhtml);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		@Override
        public FunctionData createFromParcel(Parcel parcel) {
			return new FunctionData(parcel);
		}

		@Override
        public FunctionData[] newArray(int size) {
			return new FunctionData[size];
		}
	};

	public FunctionData(Parcel parcel) {
		this.callnumber = parcel.readString();
		this.email = parcel.readString();
		this.excelhtml = parcel.readString();
	}

	/**
	 * No-argument constructor for Gson and plain creation; all fields start null.
	 */
	public FunctionData() {
	}
}
