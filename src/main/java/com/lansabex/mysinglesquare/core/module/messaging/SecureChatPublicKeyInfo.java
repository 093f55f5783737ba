/*
 * Holds one device's public key record for secure chat: device id, key id, an encryption key and a
 * signing key, passed between components as a Parcel. isValid accepts a record only when both ids
 * are positive and both keys are non-empty.
 */
package com.lansabex.mysinglesquare.core.module.messaging;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lansabex.common.entry.messaging.PublicKeyInfoEntry;

import unnamed.ChatUtils;

public class SecureChatPublicKeyInfo implements Parcelable
{
    public static final Creator<SecureChatPublicKeyInfo> CREATOR = new Creator<SecureChatPublicKeyInfo>()
    {
        @Override
        public SecureChatPublicKeyInfo createFromParcel(Parcel in)
        {
            return new SecureChatPublicKeyInfo(in);
        }

        @Override
        public SecureChatPublicKeyInfo[] newArray(int size)
        {
            return new SecureChatPublicKeyInfo[size];
        }
    };

    public long deviceId;
    public long keyId;
    public String encryptionKey;
    public String signKey;

    /**
     * Reads in the same order writeToParcel writes: deviceId, encryptionKey, signKey, keyId. This
     * differs from the order the fields are declared in.
     */
    public SecureChatPublicKeyInfo(Parcel src)
    {
        deviceId = src.readLong();
        encryptionKey = src.readString();
        signKey = src.readString();
        keyId = src.readLong();
    }

    public SecureChatPublicKeyInfo(long did, long kid, String ek, String sk)
    {
        deviceId = did;
        keyId = kid;
        encryptionKey = ek;
        signKey = sk;
    }

    public SecureChatPublicKeyInfo(final PublicKeyInfoEntry src)
    {
        // Always uses key id 1, so a record built from an entry passes the keyId check in isValid.
        // src.deviceid is unboxed here and must be non-null.
        this(src.deviceid.longValue(), 1L, src.publickey, src.signkey);
    }

    public long getDeviceId()
    {
        return deviceId;
    }

    public String getEncryptionKey()
    {
        return encryptionKey;
    }

    public long getKeyId()
    {
        return keyId;
    }

    public String getSignKey()
    {
        return signKey;
    }

    public boolean isValid()
    {
        // Example: deviceId 7 and keyId 1 with both keys non-empty gives true; deviceId 0 or an
        // empty signKey gives false.
        if (0 >= deviceId)
        {
            return false;
        }

        if (TextUtils.isEmpty(encryptionKey))
        {
            return false;
        }

        if (TextUtils.isEmpty(signKey))
        {
            return false;
        }

        if (0 >= keyId)
        {
            return false;
        }

        return true;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("did:").append(deviceId).append(", ");
        sb.append("kid:").append(keyId).append(", ");
        // Both keys pass through ChatUtils.stripFirstChar rather than being printed as stored.
        sb.append("ek:").append(ChatUtils.stripFirstChar(encryptionKey)).append(", ");
        sb.append("sk:").append(ChatUtils.stripFirstChar(signKey)).append(", ");
        return sb.toString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The field order must stay in step with the Parcel constructor.
        dest.writeLong(deviceId);
        dest.writeString(encryptionKey);
        dest.writeString(signKey);
        dest.writeLong(keyId);
    }
}
