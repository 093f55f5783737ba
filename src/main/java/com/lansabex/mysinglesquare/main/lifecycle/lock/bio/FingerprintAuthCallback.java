/*
 * Runs a fingerprint scan through FingerprintManager on API 23 and later and mirrors each callback
 * in an icon and a status text view, reporting the final outcome to a listener.
 * startAuthentication registers this object as the callback with a new CancellationSignal.
 * cancelAuthentication sets the cancelled flag, so an error reported after a cancel is neither
 * shown nor forwarded. A rejected finger or a help message shows an error that reverts to the
 * prompt after one second. A fatal error or a success calls the listener after a one-second delay.
 */
package com.lansabex.mysinglesquare.main.lifecycle.lock.bio;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {

    public interface FingerprintResultListener {
        void onError(int id, CharSequence error);
        void onSuccess();
    }

    public final FingerprintManager fingerprintManager;
    public final TextView statusText;
    public final ImageView iconView;
    public CancellationSignal cancellationSignal;
    public boolean cancelled;
    public final FingerprintResultListener listener;

    public FingerprintAuthCallback(FingerprintManager fingerprintManager, ImageView itv, TextView tv, FingerprintResultListener listener) {
        this.fingerprintManager = fingerprintManager;
        this.iconView = itv;
        this.statusText = tv;
        this.listener = listener;
    }

    /**
     * True only when sensor hardware is present and at least one fingerprint is enrolled;
     * startAuthentication quietly does nothing otherwise.
     */
    public boolean isFingerprintAvailable() {
        return fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Dropping any pending reset before posting a new one restarts the one-second timer, so after
     * repeated failures the error stays up for a full second after the latest one.
     */
    public final void showError(CharSequence error) {
        iconView.setImageResource(R.drawable.icon_pop_finger_error_no_match);
        statusText.setText(error);
        statusText.setTextColor(statusText.getResources().getColor(R.color.warning_color, null));
        statusText.removeCallbacks(resetErrorTextRunnable);
        statusText.postDelayed(resetErrorTextRunnable, 1000);
    }

    /**
     * A single shared instance, so removeCallbacks in showError, onAuthenticationError and
     * onAuthenticationSucceeded can find and drop a pending post.
     */
    private Runnable resetErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            statusText.setTextColor(
                    statusText.getResources().getColor(R.color.hint_color, null));
            statusText.setText("Touch sensor");
            iconView.setImageResource(R.drawable.icon_pop_finger);
        }
    };

    public void startAuthentication(FingerprintManager.CryptoObject cryptoObject) {
        if (!isFingerprintAvailable())
            return;

        // A new signal is made for each scan, and cancelled is cleared so errors from this scan
        // are reported again; the null handler makes callbacks arrive on the main looper.
        cancellationSignal = new CancellationSignal();
        cancelled = false;
        fingerprintManager.authenticate(cryptoObject, cancellationSignal,
                0 /* flags */, this, null);
        iconView.setImageResource(R.drawable.icon_pop_finger);
    }

    public void cancelAuthentication() {
        if (cancellationSignal != null) {
            // cancelled is set before cancel() so that the error the framework reports for the
            // cancel is ignored by onAuthenticationError.
            cancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(final int errorCode, final CharSequence errString) {
        if (!cancelled) {
            showError(errString);
            // The scan has ended, so the error stays instead of going back to "Touch sensor".
            statusText.removeCallbacks(resetErrorTextRunnable);
            // The delay lets the error text be read before the listener acts on the failure.
            iconView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onError(errorCode, errString);
                }
            }, 1000);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        // A non-matching finger does not end the scan, so this error reverts to the prompt and the
        // user can try again.
        showError(iconView.getResources().getString(R.string.fingerprint_not_recognized));
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        showError(helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // Without this, a reset still pending from an earlier failure would overwrite the success
        // text within the second.
        statusText.removeCallbacks(resetErrorTextRunnable);
        iconView.setImageResource(R.drawable.icon_pop_finger);
        statusText.setTextColor(
                statusText.getResources().getColor(R.color.success_color, null));
        statusText.setText(
                statusText.getResources().getString(R.string.fingerprint_success));

        iconView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        }, 1000);
    }
}
