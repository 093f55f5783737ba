/*
 * Reacts to connectivity broadcasts by pausing the parent service's client when the network drops,
 * and pausing then resuming it when the network returns, moving the service between RUNNING and
 * DOWN_NO_NETWORK. onReceive holds a partial wake lock, asks isNetworkOnline, and compares the
 * answer with the service's current state; only the RUNNING-to-offline and
 * DOWN_NO_NETWORK-to-online transitions do anything. isNetworkOnline checks the active network
 * first and falls back to the network info carried by the broadcast. Going offline also schedules
 * a no-network alarm broadcast through AlarmScheduler. That alarm is kept in alarmNoNetwork so the
 * online path, or any caller of cancelAlarmNoNetwork, can cancel it.
 */
package com.sylador.client.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.util.Log;

import com.sylador.client.AlarmScheduler;
import com.sylador.client.ClientFacade;
import com.sylador.client.MessageUtils;
import com.sylador.client.SylaDorLogEvents;

public class NetworkChangeBroadcastReceiver extends BroadcastReceiver {


  /** Parent service. */
  private final SylaDorService syladorService;

  /**
   * Request code for the no-network PendingIntent. Because every call to setAlarmNoNetwork uses
   * this code with the same action and package, each call matches the same PendingIntent instead
   * of creating another one.
   */
  private static final int ALARM_NO_NETWORK_ID = 0x10FC;

  /**
   * The receiver keeps the owning service so it can read and change its state, reach its client
   * and write to its event log.
   */
  public NetworkChangeBroadcastReceiver(SylaDorService syladorService) {
    this.syladorService = syladorService;
  }

  /** WakeLock unique tag for network state change handling. */
  public static final String WAKE_LOCK_TAG_NETWORK = "com.sylador.network_connection_lock";

  /**
   * The scheduled no-network alarm, or null when none is pending; it is set by setAlarmNoNetwork
   * and cleared by cancelAlarmNoNetwork. It is volatile so a write from one thread is visible to a
   * thread that later cancels the alarm.
   */
  private volatile PendingIntent alarmNoNetwork;

  /**
   * Returns true when either network source reports a network that is available and connected or
   * connecting. If the active network from ConnectivityManager passes that test, the method
   * returns at once. Otherwise (no manager, no active network, or a down network) the reason is
   * logged and the broadcast's EXTRA_NETWORK_INFO is tested the same way. For example, a null
   * active network combined with an intent extra that reports a connecting network gives true;
   * with a null intent the result is false.
   */
  public static boolean isNetworkOnline(
          Context context,
          Intent intent,
          SylaDorLogEvents syladorLogEvents
  ) {

    // Only the intent fallback can set this to true, because the active-network success path
    // returns directly.
    boolean isNetworkOnline = false;

    // check network info
    ConnectivityManager connectivityManager =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager != null) {
      NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

      if (activeNetworkInfo == null) {
        Log.i(
                SylaDorService.LOG_TAG,
                "NetworkChangeBroadcastReceiver.isNetworkOnline, no network info, info = " +
                        connectivityManager
        );
        syladorLogEvents.log(
                "NetworkChangeBroadcastReceiver.isNetworkOnline",
                "no network info, info = " + connectivityManager
        );

      } else if (activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnectedOrConnecting()) {
        return true;

      } else {
        Log.i(
                SylaDorService.LOG_TAG,
                "NetworkChangeBroadcastReceiver.isNetworkOnline, network info, info = " +
                        activeNetworkInfo
        );
        syladorLogEvents.log(
                "NetworkChangeBroadcastReceiver.isNetworkOnline",
                "network info, info = " + activeNetworkInfo
        );
      }

    } else {
      Log.i(
              SylaDorService.LOG_TAG,
              "NetworkChangeBroadcastReceiver.isNetworkOnline, no connectivity manager, " +
                      "thread = " + MessageUtils.getThreadInfo()
      );
      syladorLogEvents.log(
              "NetworkChangeBroadcastReceiver.isNetworkOnline",
              "no connectivity manager, thread = " + MessageUtils.getThreadInfo()
      );
    }

    // if not online then check the network info from the intent
    if (intent != null) {
      NetworkInfo intentNetworkInfo;
      intentNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
      if (intentNetworkInfo == null) {
        intentNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
      }

      // The extra is logged even when it is null, so the event log records broadcasts that carried
      // no network info.
      syladorLogEvents.log(
              "NetworkChangeBroadcastReceiver.isNetworkOnline",
              "log intent extra network info = " +
                      (intentNetworkInfo != null ? intentNetworkInfo : "null")
      );

      if (intentNetworkInfo != null) {
        Log.i(
                SylaDorService.LOG_TAG,
                " NetworkChangeBroadcastReceiver.isNetworkOnline, " +
                        "(use network info from intent extra) network info, info = " +
                        intentNetworkInfo
        );
        // The extra gets the same availability-and-connection test as the active network, so both
        // sources are judged alike.
        if (intentNetworkInfo.isAvailable() && intentNetworkInfo.isConnectedOrConnecting()) {
          isNetworkOnline = true;
        }
      }
    }

    return isNetworkOnline;
  }

  /**
   * Pauses the service's current client if there is one; a null client is only logged. Any
   * exception is caught and logged, so onReceive always goes on to the resume or state change that
   * follows.
   */
  private void pauseClientConnection() {
    try {
      ClientFacade syladorClient = syladorService.getSylaDorClient();
      Log.i(
              SylaDorService.LOG_TAG,
              "NetworkChangeBroadcastReceiver.pause, syladorClient = " +
                      (syladorClient != null ? "not null" : "null")
      );
      syladorService.getLogEvents().log(
              "NetworkChangeBroadcastReceiver.pause",
              "syladorClient = " +
                      (syladorClient == null ? "null" : "not null")
      );

      if (syladorClient != null) {
        syladorClient.pause();
      }
    } catch (Exception e) {
      Log.i(
              SylaDorService.LOG_TAG,
              "NetworkChangeBroadcastReceiver.pause, got exception = " +
                      e.getClass().getName() + ", message = " + e.getMessage()
      );
      syladorService.getLogEvents().log(
              "NetworkChangeBroadcastReceiver.pause",
              "got exception = " + e.getClass().getName() + ", message = " + e.getMessage()
      );
    }
  }

  /**
   * Resumes the client and, only when a client exists, marks the service RUNNING and sends
   * SERVICE_RUNNING. With no client, the state is left as it was, so a service in DOWN_NO_NETWORK
   * stays there. If resume throws, the exception is logged and the state change is skipped.
   */
  private void resumeClientConnection() {
    try {
      ClientFacade syladorClient = syladorService.getSylaDorClient();
      Log.i(
              SylaDorService.LOG_TAG,
              "NetworkChangeBroadcastReceiver.resume, syladorClient = " +
                      (syladorClient != null ? "not null" : "null")
      );
      syladorService.getLogEvents().log(
              "NetworkChangeBroadcastReceiver.resume",
              "syladorClient = " +
                      (syladorClient == null ? "null" : "not null")
      );

      if (syladorClient != null) {
        syladorClient.resume();
        syladorService.setState(SylaDorService.ServiceState.RUNNING);
        syladorService.notifyStatus("SERVICE_RUNNING", "");
      }
    } catch (Exception e) {
      Log.i(
              SylaDorService.LOG_TAG,
              "NetworkChangeBroadcastReceiver.resume, got exception = " +
                      e.getClass().getName() + ", message = " + e.getMessage()
      );
      syladorService.getLogEvents().log(
              "NetworkChangeBroadcastReceiver.resume",
              "got exception = " + e.getClass().getName() + ", message = " + e.getMessage()
      );
    }
  }

  /**
   * Cancels the held no-network alarm and clears the field, so a second call does nothing. The
   * context is used only to reach AlarmManager.
   */
  public void cancelAlarmNoNetwork(Context context) {
    if (alarmNoNetwork != null) {
      AlarmManager alarmManager =
              (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      alarmManager.cancel(alarmNoNetwork);
      alarmNoNetwork = null;
    }
  }

  /**
   * Handles one connectivity broadcast by deciding whether the service must go down or come back
   * up.
   */
  @Override
  public void onReceive(Context context, Intent intent) {

    // The partial wake lock keeps the CPU awake while the client is paused or resumed. The finally
    // block releases it on every path, including exceptions.
    PowerManager powerMgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    PowerManager.WakeLock wakeLock = powerMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG_NETWORK);
    wakeLock.acquire();

    try {

      boolean isNetworkOnline = isNetworkOnline(
              context,
              intent,
              syladorService.getLogEvents()
      );
      SylaDorService.ServiceState serviceState = syladorService.getState();

      Log.i(
              SylaDorService.LOG_TAG,
              "NetworkChangeBroadcastReceiver.onReceive, got a network change intent, " +
                      "serviceState = " + serviceState +
                      ", isNetworkOnline = " + isNetworkOnline +
                      ", action = " + (intent == null ? "null" : intent.getAction()) +
                      ", thread = " + MessageUtils.getThreadInfo()
      );
      syladorService.getLogEvents().log(
              "NetworkChangeBroadcastReceiver.onReceive",
              "got a network change intent, " +
                      "serviceState = " + serviceState +
                      ", isNetworkOnline = " + isNetworkOnline +
                      ", action = " + (intent != null ? intent.getAction() : "null") +
                      ", thread = " + MessageUtils.getThreadInfo()
      );

      // When online, only a service in DOWN_NO_NETWORK is acted on, so a repeated online broadcast
      // to a RUNNING service does nothing.
      if (isNetworkOnline) {

        try {
          // The client is paused and then resumed; resumeClientConnection also sets RUNNING. The
          // alarm is cancelled afterwards because the network is back.
          if (serviceState == SylaDorService.ServiceState.DOWN_NO_NETWORK) {
            // pause + resume
            pauseClientConnection();
            resumeClientConnection();

            // cancel alarm
            cancelAlarmNoNetwork(context);
          }
        } catch (Exception e) {
          Log.i(
                  SylaDorService.LOG_TAG,
                  "NetworkChangeBroadcastReceiver.onReceive, got exception, isNetworkOnline = true, " +
                          "exception = " + e.getClass().getName() + ", message = " + e.getMessage()
          );
          syladorService.getLogEvents()
                  .log("NetworkChangeBroadcastReceiver.onReceive", e.getMessage() + " -- " + e.getClass().getName());
        }

      } else {
        try {
          // When offline, only a RUNNING service is taken down, so repeated offline broadcasts
          // neither pause again nor reschedule the alarm. The state becomes DOWN_NO_NETWORK even
          // if pausing failed, because pauseClientConnection catches its own exceptions.
          if (serviceState == SylaDorService.ServiceState.RUNNING) {
            // pause
            pauseClientConnection();
            syladorService.setState(SylaDorService.ServiceState.DOWN_NO_NETWORK);
            syladorService.notifyStatus("SERVICE_DOWN_NO_NETWORK", "");

            // set alarm no network
            setAlarmNoNetwork(context);
          }
        } catch (Exception e) {
          Log.i(
                  SylaDorService.LOG_TAG,
                  "NetworkChangeBroadcastReceiver.onReceive, got exception, isNetworkOnline = false, " +
                          "exception = " + e.getClass().getName() + ", message = " + e.getMessage()
          );
          syladorService.getLogEvents()
                  .log("NetworkChangeBroadcastReceiver.onReceive", e.getMessage() + " -- " + e.getClass().getName());
        }
      }

    } finally {
      wakeLock.release();
    }
  }

  /**
   * Builds a broadcast whose extra marks a no-network event and wraps it in an immutable
   * PendingIntent, which is stored for later cancellation. It then schedules the broadcast through
   * AlarmScheduler with three times its initial delay. FLAG_UPDATE_CURRENT makes an existing
   * matching PendingIntent take this intent's extras.
   */
  public void setAlarmNoNetwork(Context context) {
    // Intent used for the event when the alarm fires
    Intent intent =
            new Intent("com.sylador.api_service_broadcast");
    // Setting the package limits delivery of the alarm broadcast to receivers in this app.
    intent.setPackage(context.getPackageName());
    intent.putExtra("action_param_operation", "action_no_network");
    alarmNoNetwork = PendingIntent.getBroadcast(
            context,
            ALARM_NO_NETWORK_ID,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
    );
    AlarmScheduler.setAlarm(
            AlarmScheduler.initialDelayMillis * 3,
            alarmNoNetwork,
            context
    );
  }
}
