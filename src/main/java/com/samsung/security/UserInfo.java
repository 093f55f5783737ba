/*
 * Bundles a user and device id with that user's decoded public keys.
 */
package com.samsung.security;

public class UserInfo {
	public IdSet idSet;
	public PublicKeyPair keyPair;
	
	public UserInfo(long userID, long deviceID, PublicKeyPair keyPair) {
		idSet = new IdSet(userID, deviceID);
		this.keyPair = keyPair;
	}
}
