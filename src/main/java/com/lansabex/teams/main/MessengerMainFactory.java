/*
 * Maps each ChatLockProvider callback onto a TokenManager handler whose name differs from the
 * callback's, so the pairing in this class is where the two sets of names meet.
 */
package com.lansabex.teams.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lansabex.mysinglesquare.main.lifecycle.TokenManager;

import unnamed.ChatLockProvider;
import unnamed.ProfileRestoreHelper;

/**
 * ChatLockProvider backed by the TokenManager singleton. Each activity callback forwards the activity
 * unchanged. The two lock intents come from ProfileRestoreHelper with lockFlag passed through.
 */
public class MessengerMainFactory implements ChatLockProvider {
    private static final String TAG = "MessengerMainFactory";

    @Override
    public void activityDestory(Activity activity) {
        TokenManager.getInstance().onActivityDestroy(activity);
    }

    @Override
    public void handleActivityResult(Activity activity) {
        TokenManager.getInstance().onPasswordChangeResult(activity);
    }

    @Override
    public void handleDeviceNotExist(Activity activity) {
        // A missing device is handled as an invalid user.
        TokenManager.getInstance().onEventBusInvalidUser(activity);
    }

    @Override
    public void handleTokenExpired(Activity activity) {
        // An expired token goes to the token-refresh handler, not to the auth handler.
        TokenManager.getInstance().onEventBusTokenRefresh(activity);
    }

    @Override
    public void handleUserUnauthorized(Activity activity) {
        TokenManager.getInstance().onEventBusAuth(activity);
    }

    @Override
    public Intent makeLockIntent(Context context, boolean lockFlag) {
        return ProfileRestoreHelper.getLockStartIntent(context, lockFlag);
    }

    @Override
    public Intent makeLockRegisterIntent(Context context, boolean lockFlag) {
       // The register intent is built by the number-lock setup builder, whereas makeLockIntent
       // uses the lock start builder.
       return ProfileRestoreHelper.getNumberLockSetIntent(context, lockFlag);
    }
}
