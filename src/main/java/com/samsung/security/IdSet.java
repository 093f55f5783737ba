/*
 * Pairs a user id with a device id for UserInfo and UserKey.
 */
package com.samsung.security;

public class IdSet {
	public long userId;
	public long deviceId;
	
	public IdSet(long userId, long deviceId) {
		this.userId = userId;
		this.deviceId = deviceId;
	}
}
