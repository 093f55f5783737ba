/*
 * Describes a client-side function attached to a message: a function name, an OS type and a
 * FunctionData payload. Gson fills it from JSON through the serialized names, and it travels
 * between Android components as a Parcelable. getData picks the one payload string that the
 * function name calls for.
 */
package com.lansabex.mysinglesquare.appmessage.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lansabex.mysinglesquare.appmessage.util.RichConstants;

public class Function implements Parcelable {

	@SerializedName("data")
	public FunctionData data;

	@SerializedName(RichConstants.FUNCTION_ACTION_FUNC)
	public String func;

	@SerializedName(RichConstants.FUNCTION_ACTION_OS_TYPE)
	public String os_type;

	public Function() {
	}

	/**
	 * call yields the number, addContact and openChat both yield the email, and excel yields the
	 * HTML. Any other name, including null, yields an empty string. For the four known names data
	 * must already be set, because it is read without a check.
	 */
	public String getData() {
		if (RichConstants.FUNCTION_ACTION_FUNC_CALL.equals(this.func)) {
			return this.data.getCallNumber();
		}
		if (RichConstants.FUNCTION_ACTION_FUNC_ADD_CONTACT.equals(this.func)) {
			return this.data.getEmail();
		}
		if (RichConstants.FUNCTION_ACTION_FUNC_OPEN_CHAT.equals(this.func)) {
			return this.data.getEmail();
		}
		if (RichConstants.FUNCTION_ACTION_FUNC_EXCEL.equals(this.func)) {
			return this.data.getExcelHtml();
		}
		return "";
	}

	public String getFunc() {
		return this.func;
	}

	public String getOsType() {
		return this.os_type;
	}

	public void setData(FunctionData data) {
		this.data = data;
	}

	public void setFunc(String func) {
		this.func = func;
	}

	public void setOsType(String os_type) {
		this.os_type = os_type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.func);
		parcel.writeParcelable(this.data, 0);
		parcel.writeString(this.os_type);
	}

	/**
	 * Lets Android rebuild a Function from a Parcel by delegating to the Parcel constructor.
	 */
	public static final Parcelable.Creator<Function> CREATOR = new Parcelable.Creator<Function>() {

		@Override
        public Function createFromParcel(Parcel parcel) {
			return new Function(parcel);
		}

		@Override
        public Function[] newArray(int size) {
			return new Function[size];
		}
	};


	public Function(Parcel parcel) {
		this.func = parcel.readString();
		// The FunctionData class loader is needed so the nested Parcelable's CREATOR can be
		// resolved.
		this.data = (FunctionData)parcel.readParcelable(FunctionData.class.getClassLoader());
		this.os_type = parcel.readString();
	}
}
