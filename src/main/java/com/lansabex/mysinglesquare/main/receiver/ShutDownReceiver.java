/*
 * When the lifecycle module exists and holds a user id other than 0, this broadcast records a
 * leave time through setLeaveTime(true). Any exception from that call is logged under the tag SDR
 * and otherwise ignored.
 */
package com.lansabex.mysinglesquare.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;

import unnamed.ModuleManager;

public class ShutDownReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        if (lifeCycleModule != null && lifeCycleModule.getUserId() != 0)
        {
            try
            {
                Log.e("SDR", "ACTION_SHUTDOWN success");

                lifeCycleModule.setLeaveTime(true);
            }
            catch (Exception e)
            {
                Log.e("SDR", "ACTION_SHUTDOWN Exception");
            }
        }
    }
}
