/*
 * Stand-in for the Samsung Pass SDK / Samsung Pass service (host). A plain stand-in that lets the
 * app's Pass code (com.samsung.android.authfw.pass.sdk.PassService / ProcessPass) run: the Pass
 * service behind it has no licence, and its licence server refuses every activation.
 */
package com.samsung.android.authfw.pass.sdk.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.authfw.pass.common.args.ResultDataArgs;
import com.samsung.android.pass.IPassListener;

/**
 * Turns a service result bundle into a call on the app's listener, on the main thread.
 */
public abstract class ResultCallback extends IPassListener.Stub {
    protected final Context context;
    protected final int requestCode;

    protected ResultCallback(Context context, int requestCode) {
        this.context = context;
        this.requestCode = requestCode;
    }

    @Override
    public void onResult(String bundle) {
        final ResultDataArgs result = ResultDataArgs.fromJson(bundle);
        new Handler(Looper.getMainLooper()).post(() -> deliver(result));
    }

    protected abstract void deliver(ResultDataArgs result);
}
