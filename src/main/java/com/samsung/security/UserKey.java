/*
 * Keeps a per-user key as both Base64 text and bytes, deriving one from the other with NO_WRAP so
 * the two match.
 */
package com.samsung.security;

import android.util.Base64;

public class UserKey {
	public IdSet idSet;
	public String userKey;
	public byte[] userKeyBA;
	
	public UserKey(long userId, long deviceId, String userKey) {
		this.idSet = new IdSet(userId, deviceId);
		this.userKey = userKey;
		this.userKeyBA = Base64.decode(userKey, Base64.NO_WRAP);
	}
	
	public UserKey(long userId, long deviceId, byte[] userKeyBA) {
		this.idSet = new IdSet(userId, deviceId);
		this.userKey = Base64.encodeToString(userKeyBA, Base64.NO_WRAP);
		this.userKeyBA = userKeyBA;
	}
	
	/**
	 * Leaves idSet, userKey and userKeyBA all null.
	 */
	public UserKey() {}
}
