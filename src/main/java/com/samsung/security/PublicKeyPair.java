/*
 * Decodes Base64 encryption and signing keys into bytes at construction; malformed text throws
 * IllegalArgumentException.
 */
package com.samsung.security;

import android.util.Base64;

public class PublicKeyPair {
	public long keyId;
	public byte[] encKey;
	public byte[] signKey;
	
	public PublicKeyPair(long keyId, String encKey, String signKey) {
		this.keyId = keyId;
		this.encKey = Base64.decode(encKey, Base64.NO_WRAP);
		this.signKey = Base64.decode(signKey, Base64.NO_WRAP);
	}
}
