/*
 * Holds a session key with its session key id and key id; genSessionKey returns this type.
 */
package com.samsung.security;

public class SessionKeyPair {
	public long roomId;
	public int sessionKeyId;
	public byte[] sessionKey;
	public long keyId;

	public SessionKeyPair(long roomId, int sessionKeyId, byte[] sessionKey, long keyId) {
		this.roomId = roomId;
		this.sessionKeyId = sessionKeyId;
		this.sessionKey = sessionKey;
		this.keyId = keyId;
	}
	
	/**
	 * Leaves roomId at 0.
	 */
	public SessionKeyPair(int sessionKeyId, byte[] sessionKey, long keyId) {
		this.sessionKeyId = sessionKeyId;
		this.sessionKey = sessionKey;
		this.keyId = keyId;
	}
}
