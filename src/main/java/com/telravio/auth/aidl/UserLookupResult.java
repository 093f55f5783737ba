/*
 * Carries a directory user record over a Parcel: identifiers, contact and organisational strings,
 * group and role arrays, and an array of extras. writeToParcel writes the inherited fields, then
 * twelve strings, then groups, roles and extras. readFromParcel reads them back in that same
 * sequence, and the Parcel constructor just delegates to it.
 */
package com.telravio.auth.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class UserLookupResult  extends ServiceResponseBase {
	
	public String userGuid;
	public String loginName;
	public String upn; 
	public String mail;
	public String domain;
	public String[] roles;
	public String description;
	public Object[] extras;
	public String displayName;
	public String department;
	public String title;
	public String phone;
	public String manager;
	public String office;
	public String[] groups;
	
	public UserLookupResult(){
		
	};

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		// The read order differs from the field declaration order but matches writeToParcel;
		// reordering either side alone would shift every later value into the wrong field.
		userGuid = in.readString();
		loginName = in.readString();
		upn = in.readString();
		mail = in.readString();
		domain = in.readString();
		displayName = in.readString();
		department = in.readString();
		title = in.readString();
		phone = in.readString();
		manager = in.readString();
		office = in.readString();
		description = in.readString();
		// writeStringArray records a null array as length -1 and createStringArray returns null
		// for it, so null groups or roles come back null rather than empty.
		groups=in.createStringArray();
		roles = in.createStringArray();
		extras=in.readArray(String[].class.getClassLoader());
	}

	public String[] getRoles()
	{
		return roles;
	}
	public Object[] getExtras()
	{
		return extras;
	}
	public String getPhone()
	{
		return phone;
	}
	public String getOffice()
	{
		return office;
	}
	public String getUpn()
	{
		return upn;
	}
	public String getUserGuid()
	{
		return userGuid;
	}
	
	public String getLoginName()
	{
		return loginName;
	}
	public String getMail()
	{
		return mail;

	}
	
	
	public String[] getGroups()
	{
		return groups;

	}
	
	public String getDisplayName()
	{
		return displayName;
	}
	
	public String getDomain()
	{
		return domain;
	}
	public String getDescription()
	{
		return description;
	}

	public String getManager()
	{
		return manager;
	}

	public String getTitle()
	{
		return title;
	}

	public String getDepartment()
	{
		return department;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeString(userGuid);
		out.writeString(loginName);
		out.writeString(upn);
		out.writeString(mail);
		out.writeString(domain);
		out.writeString(displayName);
		out.writeString(department);
		out.writeString(title);
		out.writeString(phone);
		out.writeString(manager);
		out.writeString(office);
		out.writeString(description);
		out.writeStringArray(groups);
		out.writeStringArray(roles);
		// writeArray tags each extras element with its type, so every element must be a type
		// Parcel can write.
		out.writeArray(extras);
	}

	public static final Parcelable.Creator<UserLookupResult> CREATOR = new Parcelable.Creator<UserLookupResult>() {
		public UserLookupResult createFromParcel(Parcel in) {
			return new UserLookupResult(in);
		}

		public UserLookupResult[] newArray(int size) {
			return new UserLookupResult[size];
		}
	};

	public UserLookupResult(Parcel in) {
		readFromParcel(in);
	}

}
