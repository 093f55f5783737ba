/*
 * Stand-in for the Samsung iris SDK (host). The host has no iris camera: initialize reports the
 * device as unsupported and no feature is enabled. Plain stand-in so the app's code runs on hosts
 * without the Samsung SDK.
 */
package com.samsung.android.camera.sdk.iris;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class SIris {
    public static final int DEVICE_IRIS = 0;

    private boolean initialized;

    public void initialize(Context context) throws SsdkUnsupportedException {
        initialized = false;
        throw new SsdkUnsupportedException("iris is not available on this device", SsdkUnsupportedException.DEVICE_NOT_SUPPORTED);
    }

    public boolean isFeatureEnabled(int feature) {
        if (!initialized) {
            throw new IllegalStateException("SIris is not initialized");
        }
        return false;
    }
}
