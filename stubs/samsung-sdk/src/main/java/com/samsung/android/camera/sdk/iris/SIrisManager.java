/*
 * Stand-in for the Samsung iris SDK (host). The host has no iris service: no manager is handed
 * out and nothing is enrolled. Plain stand-in so the app's code runs on hosts without the
 * Samsung SDK.
 */
package com.samsung.android.camera.sdk.iris;

import android.content.Context;
import android.os.CancellationSignal;
import android.os.Handler;
import android.util.Size;
import android.view.View;

public class SIrisManager {

    public static class CryptoObject {
    }

    public static class AuthenticationResult {
    }

    public static abstract class AuthenticationCallback {
        public void onAuthenticationError(int errorCode, CharSequence errString) {
        }

        public void onAuthenticationFailed() {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }
    }

    private SIrisManager() {
    }

    public static SIrisManager getSIrisManager(Context context) {
        throw new UnsupportedOperationException("iris service is not available on this device");
    }

    public boolean hasEnrolledIrises() {
        return false;
    }

    public Size getMinimumIrisViewSize() {
        return new Size(0, 0);
    }

    public void authenticate(CryptoObject crypto, CancellationSignal cancel, int flags, AuthenticationCallback callback, Handler handler, View irisView) {
        callback.onAuthenticationError(1, "iris service is not available");
    }
}
