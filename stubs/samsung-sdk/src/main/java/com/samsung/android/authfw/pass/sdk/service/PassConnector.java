/*
 * Stand-in for the Samsung Pass SDK / Samsung Pass service (host). A plain stand-in that lets the
 * app's Pass code (com.samsung.android.authfw.pass.sdk.PassService / ProcessPass) run: the Pass
 * service behind it has no licence, and its licence server refuses every activation.
 */
package com.samsung.android.authfw.pass.sdk.service;

import android.content.Context;

import com.samsung.android.authfw.pass.sdk.PassUnsupportedException;
import com.samsung.android.pass.IPass;

/**
 * Hands out the connection to the Samsung Pass service; here the host's stand-in service.
 */
public class PassConnector {
    private static final PassConnector INSTANCE = new PassConnector();

    private IPass pass;

    public static PassConnector getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Context context) throws PassUnsupportedException {
        if (context == null) {
            throw new PassUnsupportedException("no context");
        }
        if (pass == null) {
            pass = new PassServiceStandIn(context.getPackageName());
        }
    }

    public synchronized IPass getPass(Context context) {
        if (pass == null) {
            pass = new PassServiceStandIn(context == null ? null : context.getPackageName());
        }
        return pass;
    }
}
