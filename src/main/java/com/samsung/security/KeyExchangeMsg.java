/*
 * Pairs per-user keys with a common key kept as Base64 text without line breaks.
 */
package com.samsung.security;

import android.util.Base64;

public class KeyExchangeMsg {
	public UserKey userKey[];
	public String commonKey;
	
	public KeyExchangeMsg (UserKey[] userKey, byte[] data) {
		this.userKey = userKey;
		commonKey = Base64.encodeToString(data, Base64.NO_WRAP);
	}
	
	/**
	 * Allocates length null slots, and commonKey stays null.
	 */
	public KeyExchangeMsg (int length) {
		this.userKey = new UserKey[length];
	}
}
