/*
 * Stand-in for the Samsung Pass SDK / Samsung Pass service (host). A plain stand-in that lets the
 * app's Pass code (com.samsung.android.authfw.pass.sdk.PassService / ProcessPass) run: the Pass
 * service behind it has no licence, and its licence server refuses every activation.
 */
package com.samsung.android.authfw.pass.sdk;

/**
 * The Pass service state: ACTIVATED when the service runs, NOT_READY when the service could not
 * be reached.
 */
public class PassStatus {
    public static final int NOT_READY = -1;
    public static final int ACTIVATED = 0;
    public static final int NOT_ACTIVATED = 1;

    public static boolean isActivated(long state) {
        return state == ACTIVATED;
    }

    public static int getStatus(long state) {
        if (state == ACTIVATED) {
            return ACTIVATED;
        }
        return state == Integer.MIN_VALUE ? NOT_READY : NOT_ACTIVATED;
    }
}
