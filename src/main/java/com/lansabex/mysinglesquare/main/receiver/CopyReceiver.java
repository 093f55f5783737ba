/*
 * Keeps the stored COPY_PASTE_OUTER_CHECK_TIME at the newest time carried by ACTION_COPY
 * broadcasts. A broadcast replaces the stored value only when its "time" extra is strictly larger,
 * so the value never moves backwards.
 */
package com.lansabex.mysinglesquare.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.Logger2;
import unnamed.MessagingModule;
import unnamed.PreferenceKey3;

public class CopyReceiver extends BroadcastReceiver {
    public static final String TAG = CopyReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger2.logWarning("CopyReceiver", TAG);
        if (action.equalsIgnoreCase("com.lansabex.mysinglesquare.ACTION_COPY")) {
            // A missing extra reads as 0.
            long currentTime = intent.getLongExtra("time", 0L);
            long outerTime = (Long) MessagingModule.getInstance().getValue(PreferenceKey3.COPY_PASTE_OUTER_CHECK_TIME);
            // Example: with 500 stored, an incoming 400 or 500 changes nothing, while 600 replaces
            // it.
            if(outerTime < currentTime) {
                Logger2.logError("CopyReceiver onReceive : " + Long.toString(currentTime), TAG);
                MessagingModule.getInstance().setValue(PreferenceKey3.COPY_PASTE_OUTER_CHECK_TIME, currentTime);
            }
        }

    }
}
