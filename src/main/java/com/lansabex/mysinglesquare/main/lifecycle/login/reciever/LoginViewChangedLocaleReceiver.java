/*
 * Broadcast receiver that acts only on ACTION_LOCALE_CHANGED. It logs the change, shows a
 * deduplicated toast and calls onLocaleChanged on the registered BasePresenterContext. Exceptions
 * from this body are caught and logged rather than rethrown.
 */
package com.lansabex.mysinglesquare.main.lifecycle.login.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;

import unnamed.BasePresenterContext;
import unnamed.Logger2;
import unnamed.ToastUtil;

/** @noinspection ALL*/
public class LoginViewChangedLocaleReceiver extends BroadcastReceiver {
    public static final String LOG_TAG = LoginViewChangedLocaleReceiver.class.getSimpleName();
    /**
     * A weak reference, so the receiver does not keep the presenter context alive; once it has
     * been collected, get() returns null and the callback is skipped.
     */
    public final WeakReference<BasePresenterContext> listenerRef;

    public LoginViewChangedLocaleReceiver(BasePresenterContext activity) {
        listenerRef = new WeakReference<>(activity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if(Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                Logger2.logError("Locale Changed Receive", "Locale");
                ToastUtil.showResToastDedup(context, R.string.toast_application_close);
                // The inner try keeps a callback failure apart from the outer locale error; that
                // failure is logged only when error logging is enabled.
                try {
                    if(listenerRef.get() != null) {
                        listenerRef.get().onLocaleChanged();
                    }
                } catch (Exception e) {
                    if(Logger2.isErrorEnabled()) {
                        Logger2.logError("Locked User Exception", LOG_TAG);
                    }
                }
            }
        } catch (Exception e)  {
            Logger2.logError("Locale Changed Exception", "Locale");
        }
    }
}
