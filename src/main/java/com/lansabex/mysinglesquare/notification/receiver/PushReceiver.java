/*
 * Admits incoming push broadcasts only when a user is known, and hands them to
 * PushReceiverService. onReceive drops intents that have no action and asks getLoginUserValue
 * whether a user is logged in. It then switches the device out of offline mode and starts the
 * service with a copy of the broadcast's extras.
 */
package com.lansabex.mysinglesquare.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.notification.service.PushReceiverService;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

import unnamed.DeviceUtils;
import unnamed.FileLogger;
import unnamed.Logger2;
import unnamed.ModuleManager;
import unnamed.ModuleRegistry;
import unnamed.ServiceUtil2;

public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = PushReceiver.class.getSimpleName();

	public final static String WIFI_PORT_CHANGE_NOTI_ACTION = "com.lansabex.spp.WifiPortChangeNotiAction";

	/**
	 * Returns false when either lifecycle module is missing, or when both the main and the teams
	 * module report a zero user or device id. A zero in the main module alone only logs and writes
	 * a marker to the file log before falling back to the teams ids. Any exception is logged and
	 * treated as logged in, so the result is true.
	 */
	private boolean getLoginUserValue(Context context) {
		try {
			ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
			ITeamsLifeCycleModule teamsLifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
			if (lifeCycleModule == null || teamsLifeCycleModule ==null) {
				return false;
			}
			if (lifeCycleModule.getUserId() == 0 || lifeCycleModule.getDeviceId() == 0) {
				Logger2.logWarning("getLoginUserValue " + lifeCycleModule.getUserId() + ":" + lifeCycleModule.getDeviceId(), TAG);

				try {
					FileLogger mFileLogger = new FileLogger(context, FileLogger.LogType.DEFAULT_LOG);
					mFileLogger.writeInfo("CAD", "0");
				} catch (Exception ex) {
					Logger2.logError("CAD Exception", "CAD");
				}

				Logger2.logWarning("getLoginUserValueTT " + teamsLifeCycleModule.getDeviceId() + ":" + teamsLifeCycleModule.getUserId(), TAG);

				if (teamsLifeCycleModule.getUserId() == 0 || teamsLifeCycleModule.getDeviceId() == 0) {
					return false;
				}
			}
		} catch (Exception ex) {
			Logger2.logException(ex, TAG);
			return true;
		}
		return true;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		Logger2.logWarning("NotificationModule", TAG);
		if(intent == null || intent.getAction() == null) {
			if( Logger2.isVerboseEnabled() ) {
				Logger2.logWarning("intent or action is null", TAG);
			}
			return;
		}

		if (!getLoginUserValue(context)) {
			return;
		}

		Logger2.logError("[SFMS_M] NOTI:PR", TAG);
		if(DeviceUtils.isOfflineMode()) {
			DeviceUtils.setOfflineMode(false);
		}

		Intent serviceIntent = new Intent(context, PushReceiverService.class);
		// Only the extras are copied into the explicit service intent, not the action, so fields
		// such as chatroomId and isTeams set by SquareGcmListenerService reach PushReceiverService
		// unchanged.
		serviceIntent.putExtras(intent);
		ServiceUtil2.startServiceCompat(context, serviceIntent);
	}

}
