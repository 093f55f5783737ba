/*
 * Handles the TRIGGER_CHANGED broadcast by asking AgentWrapper to update its gate state, but only
 * while the LifeCycleModule holds a non-empty access token. Other actions are ignored.
 */
package com.lansabex.mysinglesquare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import unnamed.AgentWrapper;
import unnamed.Logger2;
import unnamed.ModuleManager;

public class EmmTriggerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception, including one from the token lookup, is caught and only its message is
        // logged, so it never leaves onReceive.
        try {
            if (TextUtils.isEmpty(ModuleManager.getInstance().getLifeCycleModule().getAccessToken())) {
                // 로그아웃 상태면 종료
                Log.d("EmmTriggerReceiver", "NOT Logged in!");
                return;
            }
            if ("com.lansabex.emm.emmagent.intent.action.TRIGGER_CHANGED".equals(intent.getAction())) {
                Log.d("EmmTriggerReceiver", "TRIGGER_CHANGED");
                AgentWrapper.getInstance().updateGateState();
            }
        } catch (Exception e) {
            Logger2.logInfo(e.getMessage(), "EmmTriggerReceiver");
        }
    }
}
