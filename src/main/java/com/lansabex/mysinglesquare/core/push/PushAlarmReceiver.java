/*
 * Receives the restart broadcast from PushAlarmService's alarm. It starts that service again, and
 * starts the migratory service when a user is set. Both steps run only below Android O, API 26.
 */
package com.lansabex.mysinglesquare.core.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;

import unnamed.ModuleManager;
import unnamed.MigratoryUtils;

public class PushAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("PushAlarm", "PushAlarmReceiver : onReceive");
        String action = intent.getAction();
        // The intent must carry an action, and it must match exactly the string set in
        // PushAlarmService's alarm intents.
        if (action.equals("ACTION.RESTART.PushAlarmService")) {
            Log.e("PushAlarm", "ACTION.RESTART.PushAlarmService");
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Intent i = new Intent(context, PushAlarmService.class);
                Log.e("PushAlarm", "******* start alarm service : PR *******");
                context.startService(i);
            }

            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

                // Skipped when no lifecycle module is available or its user id is 0.
                if (lifeCycleModule != null && lifeCycleModule.getUserId() != 0) {
                    unnamed.MigratoryUtils.startMigratoryService();
                }
            }

        }
    }
}
