/*
 * Stand-in for the Samsung Pass SDK / Samsung Pass service (host). A plain stand-in that lets the
 * app's Pass code (com.samsung.android.authfw.pass.sdk.PassService / ProcessPass) run: the Pass
 * service behind it has no licence, and its licence server refuses every activation.
 */
package com.samsung.android.authfw.pass.sdk.callback;

import com.samsung.android.authfw.pass.common.args.ResultDataArgs;
import com.samsung.android.authfw.pass.sdk.listener.ActivateLicenseListener;
import com.samsung.android.authfw.pass.sdk.listener.AuthenticateListener;
import com.samsung.android.authfw.pass.sdk.listener.BindListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpIssueCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpOcspVerifyListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpReissueCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpRevokeCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpUpdateCertListener;
import com.samsung.android.authfw.pass.sdk.listener.PrepareForAuthenticateListener;
import com.samsung.android.authfw.pass.sdk.listener.PrepareForBindListener;
import com.samsung.android.authfw.pass.sdk.listener.PrepareForUnbindListener;
import com.samsung.android.authfw.pass.sdk.listener.SAConfirmListener;
import com.samsung.android.authfw.pass.sdk.listener.SimpleLogInListener;
import com.samsung.android.authfw.pass.sdk.listener.SimpleLogInTransactionListener;
import com.samsung.android.authfw.pass.sdk.listener.TidAuthListener;
import com.samsung.android.authfw.pass.sdk.listener.UnbindListener;

/**
 * Calls onFinished on whichever listener type the app passed with an operation.
 */
final class ListenerDispatch {
    static void finish(Object listener, ResultDataArgs result) {
        int code = result.getResultCode();
        byte[] data = result.getData();
        if (listener instanceof AuthenticateListener) {
            ((AuthenticateListener) listener).onFinished(code, data);
        } else if (listener instanceof BindListener) {
            ((BindListener) listener).onFinished(code, data);
        } else if (listener instanceof UnbindListener) {
            ((UnbindListener) listener).onFinished(code, data);
        } else if (listener instanceof TidAuthListener) {
            ((TidAuthListener) listener).onFinished(code, data);
        } else if (listener instanceof SimpleLogInListener) {
            ((SimpleLogInListener) listener).onFinished(code, data);
        } else if (listener instanceof SimpleLogInTransactionListener) {
            ((SimpleLogInTransactionListener) listener).onFinished(code, 0, 0L);
        } else if (listener instanceof PrepareForAuthenticateListener) {
            ((PrepareForAuthenticateListener) listener).onFinished(code);
        } else if (listener instanceof PrepareForBindListener) {
            ((PrepareForBindListener) listener).onFinished(code);
        } else if (listener instanceof PrepareForUnbindListener) {
            ((PrepareForUnbindListener) listener).onFinished(code);
        } else if (listener instanceof SAConfirmListener) {
            ((SAConfirmListener) listener).onFinished(code);
        } else if (listener instanceof ActivateLicenseListener) {
            ((ActivateLicenseListener) listener).onFinished(code);
        } else if (listener instanceof CmpIssueCertListener) {
            ((CmpIssueCertListener) listener).onFinished(code, data);
        } else if (listener instanceof CmpReissueCertListener) {
            ((CmpReissueCertListener) listener).onFinished(code, data);
        } else if (listener instanceof CmpUpdateCertListener) {
            ((CmpUpdateCertListener) listener).onFinished(code, data);
        } else if (listener instanceof CmpRevokeCertListener) {
            ((CmpRevokeCertListener) listener).onFinished(code, data);
        } else if (listener instanceof CmpOcspVerifyListener) {
            ((CmpOcspVerifyListener) listener).onFinished(code, data);
        }
    }
}
