/*
 * Stand-in for the Samsung Pass fingerprint SDK (host). The host has no Samsung fingerprint
 * service, so initialize reports the device as unsupported and no feature is enabled. Plain
 * stand-in so the app's code runs on hosts without the Samsung SDK.
 */
package com.samsung.android.sdk.pass;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Spass {
    public static final int DEVICE_FINGERPRINT = 0;
    public static final int DEVICE_FINGERPRINT_FINGER_INDEX = 1;
    public static final int DEVICE_FINGERPRINT_CUSTOMIZED_DIALOG = 2;

    private boolean initialized;

    public void initialize(Context context) throws SsdkUnsupportedException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        initialized = false;
        throw new SsdkUnsupportedException("Samsung Pass is not available on this device", SsdkUnsupportedException.DEVICE_NOT_SUPPORTED);
    }

    public String getVersionName() {
        return "0.0.0";
    }

    public boolean isFeatureEnabled(int feature) {
        if (!initialized) {
            throw new IllegalStateException("Spass is not initialized");
        }
        return false;
    }
}
