/*
 * Stand-in for the Samsung Pass fingerprint SDK (host): thrown when an identify call cannot start.
 * Plain stand-in so the app's code runs on hosts without the Samsung SDK.
 */
package com.samsung.android.sdk.pass;

public class SpassInvalidStateException extends IllegalStateException {
    public static final int STATUS_OPERATION_DENIED = 1;

    private final int type;

    public SpassInvalidStateException(String message, int type) {
        super(message);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
