/*
 * Stand-in for the Samsung Pass fingerprint SDK (host). The host has no fingerprint service:
 * no finger is registered and identification cannot start. Plain stand-in so the app's code runs
 * on hosts without the Samsung SDK.
 */
package com.samsung.android.sdk.pass;

import android.content.Context;

public class SpassFingerprint {
    public static final int STATUS_AUTHENTIFICATION_SUCCESS = 0;
    public static final int STATUS_TIMEOUT_FAILED = 4;
    public static final int STATUS_USER_CANCELLED = 8;

    public interface IdentifyListener {
        void onFinished(int eventStatus);

        void onReady();

        void onStarted();

        void onCompleted();
    }

    private final Context context;

    public SpassFingerprint(Context context) {
        this.context = context;
    }

    public boolean hasRegisteredFinger() {
        return false;
    }

    public void startIdentify(IdentifyListener listener) {
        throw new SpassInvalidStateException("no fingerprint service", SpassInvalidStateException.STATUS_OPERATION_DENIED);
    }

    public void startIdentifyWithDialog(Context context, IdentifyListener listener, boolean usePassword) {
        throw new SpassInvalidStateException("no fingerprint service", SpassInvalidStateException.STATUS_OPERATION_DENIED);
    }

    public void cancelIdentify() {
        throw new IllegalStateException("identify is not running");
    }

    public String getGuideForPoorQuality() {
        return null;
    }
}
