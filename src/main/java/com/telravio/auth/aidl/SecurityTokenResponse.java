/*
 * Returns a single token string over a Parcel, written and read right after the inherited error
 * code and message so both sides agree on the layout.
 */
package com.telravio.auth.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class SecurityTokenResponse  extends ServiceResponseBase  {

	public String  token;
	
	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		token = in.readString();
	}

	public String getToken()
	{
		return token;
	}
	
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeString(token);
	}

	public static final Parcelable.Creator<SecurityTokenResponse> CREATOR = new Parcelable.Creator<SecurityTokenResponse>() {
		public SecurityTokenResponse createFromParcel(Parcel in) {
			return new SecurityTokenResponse(in);
		}

		public SecurityTokenResponse[] newArray(int size) {
			return new SecurityTokenResponse[size];
		}
	};

	/**
	 * Rebuilds the object through readFromParcel, so the base fields and then the token are read
	 * in the order writeToParcel wrote them.
	 */
	public SecurityTokenResponse(Parcel in) {
		readFromParcel(in);
	}

	public SecurityTokenResponse(){
		
	};

}
