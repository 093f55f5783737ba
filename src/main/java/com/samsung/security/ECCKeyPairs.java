/*
 * Holds encryption and signing key pairs as raw bytes, tagged with user, device and key ids;
 * NativeCrypto.createECCKeys returns this type.
 */
package com.samsung.security;

public class ECCKeyPairs {
	public long userId;
	public long deviceId;
	public long keyId;

	public byte[] privEncKey;
	public byte[] privSignKey;
	public byte[] pubEncKey;
	public byte[] pubSignKey;
	
	/**
	 * Leaves userId, deviceId and keyId at 0; the arrays are stored by reference, not copied.
	 */
	public ECCKeyPairs(byte[] privEncKey,
						byte[] privSignKey,
						byte[] pubEncKey,
						byte[] pubSignKey ) {
		this.privEncKey = privEncKey;
		this.privSignKey = privSignKey;
		this.pubEncKey = pubEncKey;
		this.pubSignKey = pubSignKey;
	}

	public ECCKeyPairs(long userId, long deviceId, long keyId, byte[] privEncKey,
					   byte[] privSignKey,
					   byte[] pubEncKey,
					   byte[] pubSignKey ) {
		this.userId = userId;
		this.deviceId = deviceId;
		this.keyId = keyId;

		this.privEncKey = privEncKey;
		this.privSignKey = privSignKey;
		this.pubEncKey = pubEncKey;
		this.pubSignKey = pubSignKey;
	}

}
