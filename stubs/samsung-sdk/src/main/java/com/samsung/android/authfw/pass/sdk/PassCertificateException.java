/*
 * Stand-in for the Samsung Pass SDK / Samsung Pass service (host). A plain stand-in that lets the
 * app's Pass code (com.samsung.android.authfw.pass.sdk.PassService / ProcessPass) run: the Pass
 * service behind it has no licence, and its licence server refuses every activation.
 */
package com.samsung.android.authfw.pass.sdk;

public class PassCertificateException extends Exception {
    public static final int DEFAULT = 0;
    public static final int UVI_MISMATCH = 1;
    public static final int VERIFICATION_METHOD_MISMATCH = 2;

    private final int reason;

    public PassCertificateException(int reason) {
        super("certificate operation failed: " + reason);
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
