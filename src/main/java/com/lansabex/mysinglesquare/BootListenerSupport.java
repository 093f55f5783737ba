/*
 * Passes received broadcasts on to BootListener only below API 26 (Android O); from O onward they
 * are dropped.
 */
package com.lansabex.mysinglesquare;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sylador.client.android.service.BootListener;

public class BootListenerSupport extends BootListener {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            super.onReceive(context, intent);
        }
    }
}
