/*
 * Holds a result made of room access fields (URLs, room number, enter password, token) plus nested
 * entries for the return code, the return data and participants. participarntsList holds one
 * WCParticiparntsListEntry object rather than a collection.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class WCResultEntry extends Entry {
	public static class RtnDataEntry extends Entry {
		public String knoxmeetingUrl;
	}

	public static class RtnCodeEntry extends Entry {
		public String code;
		public String messege;
	}

	public static class WCParticiparntsListEntry extends Entry {
		public String userId;
		public String wyzUser;
	}

	public String commonUrl;
	public String enterPwd;
	public String hostEnterUrl;
	public WCParticiparntsListEntry participarntsList;
	public String roomNo;
	public RtnCodeEntry rtnCode;
	/**
	 * Knoxmeeting
	 * */
	public RtnDataEntry rtnData;
	public String token;
}
