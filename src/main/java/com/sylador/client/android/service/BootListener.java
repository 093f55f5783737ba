/*
 * Starts SylaDorService as a wakeful service after a boot or when external applications become
 * available, and also in response to two in-app operations. A reconnect operation starts the
 * service only when it is not already running, while a no-network operation starts it either way,
 * tagging the intent when it is already running. Broadcasts from other packages, intents without
 * extras and any other operation start nothing.
 */
package com.sylador.client.android.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class BootListener extends WakefulBroadcastReceiver {

	/**
	 * Scans the running services with no practical limit and matches on both package and class
	 * name.
	 */
	private boolean isServiceRunning(String serviceClassName, String packageName, Context context) {

		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			String packageName2 = service.service.getPackageName();
			String serviceClass = service.service.getClassName();
			if (packageName2.equals(packageName) && serviceClass.equals(serviceClassName)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String packageName = context.getPackageName();
		String serviceName = SylaDorService.class.getName();

		Intent serviceIntent = null;

		String action = intent.getAction();
		// Boot-time starts carry a "from" tag so the service receives method_boot.
		if (Intent.ACTION_BOOT_COMPLETED.equals(action) || Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
			Log.i(SylaDorService.LOG_TAG, "BootListener.onReceive, starting the service after the reboot of the device");
			serviceIntent = new Intent(context, SylaDorService.class);
			serviceIntent.putExtra("from", "method_boot");
		} else {
			// we can use the receiver to listen for the actions sent by the sylador service
			String package2 = intent.getPackage();

			// Only broadcasts explicitly addressed to this package are acted on; a null package
			// also fails this check.
			if (!packageName.equals(package2)) {
				Log.i(SylaDorService.LOG_TAG, "BootListener.onReceive,  got an api message from another application (ignore) with package=" + intent.getPackage());
				return;
			}

			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				return;
			}

			String action2 = bundle.getString("action_param_operation");
			if ("action_reconnect".equals(action2)) {
				// A service that is already running gets nothing from this receiver for a
				// reconnect.
				if (!isServiceRunning(serviceName, packageName, context)) {
					Log.i(SylaDorService.LOG_TAG, "BootListener.onReceive, start the service, reconnect_action");
					serviceIntent = new Intent(context, SylaDorService.class);
				}
			} else if ("action_no_network".equals(action2)) {
				if (!isServiceRunning(serviceName, packageName, context)) {
					Log.i(SylaDorService.LOG_TAG, "BootListener.onReceive, start the service, no_network");
					serviceIntent = new Intent(context, SylaDorService.class);
				} else {
					Log.i(SylaDorService.LOG_TAG, "BootListener.onReceive, reset alarm no_network");
					serviceIntent = new Intent(context, SylaDorService.class);
					serviceIntent.putExtra("from", "method_alarm_no_network");
				}
			}
		}

		// Nothing is started when no branch built an intent, e.g. for an unknown operation.
		if (serviceIntent != null)
			startWakefulService(context, serviceIntent);

	}
}
