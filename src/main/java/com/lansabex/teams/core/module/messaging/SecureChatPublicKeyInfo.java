/*
 * Carries one public-key record for secure chat: the did and kid numbers plus an encryption key
 * and a signing key as strings. The class is parcelable, and toString logs it without putting
 * either key string into the output whole.
 */
package com.lansabex.teams.core.module.messaging;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.TeamsUtils;

public class SecureChatPublicKeyInfo implements Parcelable {

	/**
	 * Rebuilds instances through the Parcel constructor.
	 */
	public static final Creator<SecureChatPublicKeyInfo> CREATOR = new Creator<SecureChatPublicKeyInfo>() {
		@Override
		public SecureChatPublicKeyInfo createFromParcel(Parcel in) {
			return new SecureChatPublicKeyInfo(in);
		}

		@Override
		public SecureChatPublicKeyInfo[] newArray(int size) {
			return new SecureChatPublicKeyInfo[size];
		}
	};

	public long did;
	public String encryptionKey;
	public String signingKey;
	public long kid;

	/**
	 * Reads in the order writeToParcel writes: did, encryptionKey, signingKey, kid. This differs
	 * from the argument order of the other constructor.
	 */
	public SecureChatPublicKeyInfo(Parcel in) {
		did = in.readLong();
		encryptionKey = in.readString();
		signingKey = in.readString();
		kid = in.readLong();
	}

	/**
	 * Arguments come as did, kid, encryptionKey, signingKey. Two adjacent longs and two adjacent
	 * strings mean a swapped pair still compiles.
	 */
	public SecureChatPublicKeyInfo(long did, long kid, String encryptionKey, String signingKey) {
		this.did = did;
		this.kid = kid;
		this.encryptionKey = encryptionKey;
		this.signingKey = signingKey;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(did);
		dest.writeString(encryptionKey);
		dest.writeString(signingKey);
		dest.writeLong(kid);
	}

	public long getDid() {
		return did;
	}

	public String getEncryptionKey() {
		return encryptionKey;
	}

	public long getKid() {
		return kid;
	}

	public String getSigningKey() {
		return signingKey;
	}

	/**
	 * Each key goes through TeamsUtils.firstLetter instead of being appended itself. The result
	 * ends with a trailing ", ", for example "did:5, kid:2, ek:…, sk:…, ".
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("did:").append(did).append(", ");
		sb.append("kid:").append(kid).append(", ");
		sb.append("ek:").append(TeamsUtils.firstLetter(encryptionKey)).append(", ");
		sb.append("sk:").append(TeamsUtils.firstLetter(signingKey)).append(", ");
		return sb.toString();
	}
}
