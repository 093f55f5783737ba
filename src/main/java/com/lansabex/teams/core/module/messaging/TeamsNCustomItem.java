/*
 * Holds one custom message item for Gson. The @SerializedName annotations bind the short JSON keys
 * endtime, srvid, status and title to the m-prefixed fields. All four values stay plain strings,
 * so any time or status parsing happens in the caller.
 */
package com.lansabex.teams.core.module.messaging;

import com.google.gson.annotations.SerializedName;

public class TeamsNCustomItem {

	/**
	 * Gson fills this from the "endtime" key. Renaming the field is harmless, but changing the
	 * annotation changes the JSON key it binds to.
	 */
	@SerializedName("endtime")
	public String mEndTime;

	/**
	 * Bound to the "srvid" JSON key.
	 */
	@SerializedName("srvid")
	public String mServerId;

	@SerializedName("status")
	public String mStatus;

	@SerializedName("title")
	public String mTitle;

	public String getmEndTime() {
		return mEndTime;
	}

	public String getmServerId() {
		return mServerId;
	}

	public String getmStatus() {
		return mStatus;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmEndTime(final String endTime) {
		mEndTime = endTime;
	}

	public void setmServerId(final String serverId) {
		mServerId = serverId;
	}

	public void setmStatus(final String status) {
		mStatus = status;
	}

	public void setmTitle(final String title) {
		mTitle = title;
	}
}
