/*
 * Holds an API error reply, built from JSON by newInstance or rebuilt from a Parcel so it can pass
 * between Android components. Only timestamp, code, message and errorCode cross a Parcel; errors
 * is null on the rebuilt side.
 */
package com.lansabex.common.network.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONObject;

public class ErrorResponseEntry implements Parcelable{

	private String timestamp;
	private Integer code;
	private String message;
	private List<ApiError> errors;
	private String errorCode;
	
	public ErrorResponseEntry(){
		
	}
	

	/**
	 * optString and optInt give an empty string and 0 for missing keys, so a reply without a code
	 * reads as 0, never null; timestamp and errors stay null.
	 */
	public static ErrorResponseEntry newInstance(JSONObject jsonObject){
		ErrorResponseEntry model=new ErrorResponseEntry();
		model.setMessage(jsonObject.optString("message"));
		model.setCode(jsonObject.optInt("code"));
		// errorCode has no setter, so this and the Parcel constructor are its only writers.
		model.errorCode = jsonObject.optString("errorCode");
		return model;
	}
	
	public Integer getCode() {
		return code;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public List<ApiError> getErrors() {
		return errors;
	}

	public String getMessage() {
		return message;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setCode(final Integer code) {
		this.code = code;
	}

	public void setErrors(final List<ApiError> errors) {
		this.errors = errors;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	public void setTimestamp(final String timestamp) {
		this.timestamp = timestamp;
	}


	@Override
	public int describeContents() {
		return 0;
	}


	/**
	 * Reading is positional, so this field order and the presence byte before code must match the
	 * Parcel constructor exactly.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.timestamp);
		if (this.code == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.code);
        }
		dest.writeString(this.message);
		dest.writeString(this.errorCode);
	}
	
	
	
	public ErrorResponseEntry(Parcel in) {
		this.timestamp = in.readString();
		if (in.readByte() == 0) {
            code = null;
        } else {
            code = in.readInt();
        }
		this.message = in.readString();
		this.errorCode = in.readString();
    }

    public static final Creator<ErrorResponseEntry> CREATOR = new Creator<ErrorResponseEntry>() {
        @Override
        public ErrorResponseEntry createFromParcel(Parcel source) {
            return new ErrorResponseEntry(source);
        }

        @Override
        public ErrorResponseEntry[] newArray(int size) {
            return new ErrorResponseEntry[size];
        }
    };
}
