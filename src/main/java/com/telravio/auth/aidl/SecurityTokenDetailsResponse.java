/*
 * Carries token details (token, refresh token, session, tenant, user, email, expiry, issuer,
 * audience, status and a string attribute map) over a Parcel. readFromParcel restores only the
 * inherited error code and message. The Parcel constructor reads every other field itself, in the
 * exact order writeToParcel writes them.
 */
package com.telravio.auth.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SecurityTokenDetailsResponse  extends ServiceResponseBase {

	public Date    expiry;
	public String  issuer;
	public String  audience;
	public String  token;
	public String  tenantId;
	public String  userName;
	public String  email;
	public String  sessionId;
	public String  refreshToken;
	public Map<String,String>  attributes;
	public int status;
	
	/**
	 * Starts with an empty attribute map rather than null, so callers can add to getAttributes()
	 * straight away.
	 */
	public SecurityTokenDetailsResponse(){
		attributes=new HashMap<String,String>();
	};
	
	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
	}

	public Map<String,String> getAttributes()
	{
		return attributes;
	}
	
	public String getIssuer()
	{
		return issuer;
	}
	public String getAudience()
	{
		return audience;
	}
	public Date getExpiry()
	{
		return expiry;
	}
	public String getToken()
	{
		return token;
	}
	public String getTenantId()
	{
		return tenantId;
	}
	public String getUserName()
	{
		return userName;
	}
	public String getRefreshToken()
	{
		return refreshToken;
	}
	public String getEmail()
	{
		return email;
	}
	public String getSessionId()
	{
		return sessionId;
	}


	public int getStatus() 
	{
		return status;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeInt(status);
		out.writeString(token);
		out.writeString(refreshToken);
		out.writeString(sessionId);
		out.writeString(tenantId);
		out.writeString(userName);
		out.writeString(email);
		// A null expiry is written as 0, so after the round trip it comes back as Date(0), not
		// null.
		out.writeLong(expiry==null?0:expiry.getTime());
		out.writeString(issuer);
		out.writeString(audience);
		// The map travels as a Bundle of strings; a null map is sent as an empty bundle and
		// arrives as an empty map.
		Bundle bundle=new Bundle();
		
		if(attributes!=null)
		{
			for(String key:attributes.keySet())
			{
				bundle.putString(key, attributes.get(key));
			}
		}
		
		out.writeBundle(bundle);
	}

	public static final Parcelable.Creator<SecurityTokenDetailsResponse> CREATOR = new Parcelable.Creator<SecurityTokenDetailsResponse>() {
		public SecurityTokenDetailsResponse createFromParcel(Parcel in) {
			return new SecurityTokenDetailsResponse(in);
		}

		public SecurityTokenDetailsResponse[] newArray(int size) {
			return new SecurityTokenDetailsResponse[size];
		}
	};

	public SecurityTokenDetailsResponse(Parcel in) {
		attributes=new HashMap<String,String>();
		readFromParcel(in);
		// These reads must follow writeToParcel's order exactly, since a Parcel holds no field
		// names; for example, swapping the token and refreshToken reads here would put each value
		// in the other field.
		this.status=in.readInt();
		this.token=in.readString();
		this.refreshToken=in.readString();
		this.sessionId=in.readString();
		this.tenantId=in.readString();
		this.userName=in.readString();
		this.email=in.readString();
		this.expiry=new Date(in.readLong());
		this.issuer=in.readString();
		this.audience=in.readString();
		attributes=new HashMap<String,String>();
		Bundle bundle=in.readBundle();
		for(String key:bundle.keySet())
		{
			attributes.put(key, bundle.getString(key));
		}
	}

	
}
