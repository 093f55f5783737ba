/*
 * Stand-in for the Samsung Pass SDK / Samsung Pass service (host). A plain stand-in that lets the
 * app's Pass code (com.samsung.android.authfw.pass.sdk.PassService / ProcessPass) run: the Pass
 * service behind it has no licence, and its licence server refuses every activation.
 */
package com.samsung.android.authfw.pass.sdk.callback;

import android.content.Context;

import com.samsung.android.authfw.pass.common.args.ResultDataArgs;
import com.samsung.android.authfw.pass.sdk.listener.ActivateLicenseListener;

public class ActivateLicenseCallback extends ResultCallback {
    private final ActivateLicenseListener listener;

    public ActivateLicenseCallback(Context context, int functionCode, ActivateLicenseListener listener) {
        super(context, functionCode);
        this.listener = listener;
    }

    @Override
    protected void deliver(ResultDataArgs result) {
        listener.onFinished(result.getResultCode());
    }
}
