/*
 * Stand-in for the Samsung Pass SDK / Samsung Pass service (host). A plain stand-in that lets the
 * app's Pass code (com.samsung.android.authfw.pass.sdk.PassService / ProcessPass) run: the Pass
 * service behind it has no licence, and its licence server refuses every activation.
 */
package com.samsung.android.authfw.pass.sdk.callback;

import android.content.Context;

import com.samsung.android.authfw.pass.common.args.ResultDataArgs;

public class SvcAuthenticationCallback extends ResultCallback {
    private final Object listener;

    public SvcAuthenticationCallback(Context context, int requestCode, Object listener) {
        super(context, requestCode);
        this.listener = listener;
    }

    @Override
    protected void deliver(ResultDataArgs result) {
        ListenerDispatch.finish(listener, result);
    }
}
