package com.sylador.client.android.service;

import static com.sylador.client.MessageUtils.getThreadInfo;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.sylador.client.ClientFacade;
import com.sylador.client.InvalidSubjectException;
import com.sylador.client.MessageUtils;
import com.sylador.client.SylaDorApplication;
import com.sylador.client.SylaDorClient;
import com.sylador.client.SylaDorListener;
import com.sylador.client.SylaDorLogEvents;
import com.sylador.client.SylaDorMessage;
import com.sylador.client.NoOpLogEvents;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * A Service that uses the SylaDor Java Client.
 * <br>
 * <br>
 * In DOWN_NO_NETWORK state, the SylaDorService notifies the registered
 * Listener that there is no network available and pauses the client.
 * <br>
 * <br>
 * To know that the underlying network is up, the SylaDorService
 * registers a Broadcast Receiver for connectivity changes.
 */
public class SylaDorService extends Service {

  public static final String LOG_TAG = "sylador_" + SylaDorApplication.PACKAGE_NAME;

  /**
   * Extras key holding the serialized {@link SylaDorClient} configuration
   */
  public static final String METHOD_PARAM_CONNECT_INFO = "connect_info";

  /**
   * Extras key telling where the start Intent comes from
   */
  public static final String METHOD_PARAM_FROM = "from";
  public static final String PARAM_ALARM_LOG_INFO = "param_alarm_log_info";
  public static final String METHOD_CONNECT = "method_connect";
  /**
   * Value of the "from" extra for a start on boot
   */
  public static final String METHOD_BOOT = "method_boot";
  /**
   * API Service Intent Action, the {@link ApiBroadcastReceiver} handles Intents with this Action
   */
  public static final String API_SERVICE_BROADCAST = "com.sylador.api_service_broadcast";
  public static final String ACTION_RECONNECT = "action_reconnect";
  /**
   * Operation asking the service to reconnect if it is not connected
   */
  public static final String ACTION_RECONNECT_IF_NOT_CONNECTED = "action_reconnect_if_not_connected";
  public static final String ACTION_PING = "action_ping";
  public static final String ACTION_NO_NETWORK = "action_no_network";
  public static final String ACTION_STOP = "action_stop";
  public static final String ACTION_PARAM_CLOSURE = "action_param_closure";
  public static final String ACTION_SUBSCRIBE = "action_subscribe";
  public static final String ACTION_UNSUBSCRIBE = "action_unsubscribe";
  /**
   * Extras key which holds the operation that should be performed on the SylaDorService
   */
  public static final String ACTION_PARAM_OPERATION = "action_param_operation";
  public static final String ACTION_PARAM_SUBJECTS = "action_param_subjects";
  public static final String ACTION_PUBLISH = "action_publish";
  public static final String ACTION_PARAM_FIELD_NAME = "action_param_field_name";
  public static final String ACTION_PARAM_FIELD_VALUE = "action_param_field_value";
  public static final String ACTION_PARAM_CONTENT = "action_param_content";
  public static final String ACTION_PARAM_SUBJECT = "action_param_subject";
  public static final String ACTION_PARAM_REPLY_TO_SUBJECT = "action_param_reply_to_subject";
  public static final String ACTION_PARAM_DISCONNECT_INFO = "action_param_disconnect_info";
  /**
   * Value of the "from" extra for a start by the no-network alarm
   */
  public static final String METHOD_ALARM_NO_NETWORK = "method_alarm_no_network";
  /**
   * May be null. Every use checks it first.
   */
  SylaDorListener serviceListener;
  /**
   * Assigned only non-null values, so getLogEvents never returns null.
   */
  private SylaDorLogEvents logEvents = new NoOpLogEvents();

  private ClientFacade syladorClient;


  /**
   * BroadcastReceiver for the Screen ON event that asks the Service to reconnect if it is not connected
   */
  private BroadcastReceiver appBackgroundReceiver;

  /**
   * Here we will store all the information about the SylaDor connection configuration
   */
  private ConfigPreferences configPreferences;

  /**
   * Broadcast receiver used to register API operations
   */
  private ApiBroadcastReceiver apiServiceReceiver;
  /**
   * Broadcast receiver used to detect {@link ConnectivityManager#CONNECTIVITY_ACTION} events
   */
  private NetworkChangeBroadcastReceiver networkChangeReceiver;


  /**
   * Keep track of the ServiceState from the Service perspective
   */
  private ServiceState state = ServiceState.STOPPED;

  /**
   * RUNNING and DOWN_NO_NETWORK both mean a client exists. Only STOPPED lets onStartCommand build
   * a new client.
   */
  public enum ServiceState {
    /**
     * The client is not running
     */
    STOPPED,

    /**
     * The SylaDorService and its client are up and running
     */
    RUNNING,


    /**
     * There is no underlying network available, so the client is paused
     */
    DOWN_NO_NETWORK
  }


  @Override
  public IBinder onBind(Intent intent) {
    // Binding is not supported. The service is driven only by start Intents and broadcasts.
    return null;
  }


  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Log.i(LOG_TAG, "Mds.onStartCommand, starting the service (unless already started), thread = " + getThreadInfo());
    getLogEvents().log("Mds.onStartCommand", "starting the service (unless already started), thread = " + getThreadInfo());

    SylaDorClient connectInfo = null;

    String logString = "";

    if (intent != null) {

      Bundle bundle = intent.getExtras();
      if (bundle != null) {
        // Extract the Configuration from the Intent
        String from = bundle.getString(METHOD_PARAM_FROM);
        // A boot start only brings the service up. It releases the wake lock and returns without
        // creating a client, so the state stays as it was.
        if (METHOD_BOOT.equals(from)) {
          WakefulBroadcastReceiver.completeWakefulIntent(intent);
          logString = "METHOD_BOOT";
          getLogEvents().log("Mds.onStartCommand", logString);
          return START_STICKY;
        } else if (METHOD_ALARM_NO_NETWORK.equals(from)) {
          // Cancelling before setting re-arms the no-network alarm so that only one is pending.
          // This start returns without touching the client or the state.
          networkChangeReceiver.cancelAlarmNoNetwork(getApplicationContext());
          networkChangeReceiver.setAlarmNoNetwork(getApplicationContext());
          WakefulBroadcastReceiver.completeWakefulIntent(intent);
          logString = "METHOD_ALARM_NO_NETWORK";
          getLogEvents().log("Mds.onStartCommand", logString);
          return START_STICKY;
        } else {
          connectInfo = (SylaDorClient) bundle.getSerializable(METHOD_PARAM_CONNECT_INFO);
          logString = "getSerializable";
        }
      } else {
        logString = "noBundle";
      }
    } else {
      // With START_STICKY, the system restarts a killed service with a null Intent. The client is
      // then built from the previously saved preferences.
      logString = "noIntent";
    }
    getLogEvents().log("Mds.onStartCommand", logString);

    try {
      // Only a STOPPED service builds a client. When the state is RUNNING or DOWN_NO_NETWORK, any
      // connect info in the Intent is neither stored nor applied.
      if (getState() == ServiceState.STOPPED) {
        // We begin with a clean SylaDor State
        disconnectSylaDorClient();
        // Try to extract the Config from Extras
        if (connectInfo != null) {
          Log.i(LOG_TAG, "Mds.onStartCommand, connect info = " + connectInfo.toString());
          getLogEvents().log("Mds.onStartCommand", "connect info = " + connectInfo.toString());
          // The config must be saved before createSylaDorClient runs, because that method
          // reloads the preferences from storage and would otherwise overwrite the values just put
          // here.
          configPreferences.putConfig(connectInfo);
          // Save the preferences only if there are changes during onStart
          configPreferences.save(getApplicationContext());
        }
        // Create the client and connect
        createSylaDorClient();
      }
    } catch (Exception ex) {
      Log.i(LOG_TAG, "Mds.onStartCommand, got exception = " + ex.getClass().getName() + ", message = " + ex.getMessage());
      getLogEvents().log("Mds.onStartCommand", "got exception = " + ex.getClass().getName() + ", message = " + ex.getMessage());
    }

    if (intent != null) {
      // Releases the wake lock if the Intent came through a WakefulBroadcastReceiver. The early
      // returns above do this themselves.
      WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

    // The service is restarted by the system after being killed. It then arrives here with a null
    // Intent.
    return START_STICKY;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // allow connection on main thread
    setStrictModeToNone();

    Log.i(LOG_TAG, "Mds.onCreate, creating the service, thread = " + getThreadInfo());

    // Load the SylaDorClient configuration
    configPreferences = new ConfigPreferences();
    configPreferences.load(getApplicationContext());

    if (apiServiceReceiver == null) {
      // Register a BroadcastReceiver for API Intents:
      // The API Service Intent Action is received {@link ApiBroadcastReceiver#onReceive(Context, Intent)}
      IntentFilter apiFilter = new IntentFilter(API_SERVICE_BROADCAST);
      apiServiceReceiver = new ApiBroadcastReceiver(this, configPreferences);
      // RECEIVER_NOT_EXPORTED, and below Android 13 (which ignores that flag) the signature permission that only
      // this app holds, mean only broadcasts from this app reach the API receiver.
      registerReceiver(apiServiceReceiver, apiFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null, RECEIVER_NOT_EXPORTED);
    }

    if (networkChangeReceiver == null) {
      // Register a BroadcastReceiver for network connectivity changes
      // The CONNECTIVITY_ACTION is received {@link NetworkChangeBroadcastReceiver#onReceive(Context, Intent)}
      IntentFilter networkChangeIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
      networkChangeReceiver = new NetworkChangeBroadcastReceiver(this);
      registerReceiver(networkChangeReceiver, networkChangeIntentFilter);
    }

    // Register the screen-on receiver
    IntentFilter appBackgroundFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
    appBackgroundReceiver = new BroadcastReceiver() {

      @Override
      public void onReceive(final Context context, final Intent intent) {
        /*
         * Whenever the user wakes up the phone,
         * ask the SylaDorService to reconnect if it is not connected
         */
        {
          // now send ACTION_RECONNECT_IF_NOT_CONNECTED to the SylaDorService in implicit intent
          Context currentContext = getApplicationContext();

          Intent implicitIntent = new Intent();
          implicitIntent.setAction(API_SERVICE_BROADCAST);
          // Restricting the broadcast to this package lets it reach the ApiBroadcastReceiver,
          // which is registered as not exported.
          implicitIntent.setPackage(currentContext.getPackageName());
          implicitIntent.putExtra(ACTION_PARAM_OPERATION, ACTION_RECONNECT_IF_NOT_CONNECTED);
          currentContext.sendBroadcast(implicitIntent);
        }
      }
    };
    registerReceiver(appBackgroundReceiver, appBackgroundFilter);

    Application app = getApplication();
    // The listener and the log handler come only from a SylaDorApplication. Otherwise
    // serviceListener stays null and logging goes to NoOpLogEvents.
    if (app != null && app instanceof SylaDorApplication) {
      SylaDorApplication syladorApplication = (SylaDorApplication) app;
      serviceListener = syladorApplication.getServiceListener();
      SylaDorLogEvents logEventsCallback = syladorApplication.getLogEventsHandler();
      if (logEventsCallback != null) {
        logEvents = logEventsCallback;
      }
    }

    // notify API users about service on create
    notifyStatus("SERVICE_START", "");
    getLogEvents().log("Mds.onCreate, creating the service", SylaDorApplication.API_VERSION);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Log.i(LOG_TAG, "Mds.onDestroy, destroying the service, thread = " + getThreadInfo());
    getLogEvents().log("Mds.onDestroy", "");

    // Cleanup the client
    disconnectSylaDorClient();

    // Notify about graceful stop - notification
    notifyStatus("SERVICE_DESTROYED", "");

    // Unregister the {@link NetworkChangeBroadcastReceiver}
    if (networkChangeReceiver != null) {
      unregisterReceiver(networkChangeReceiver);
    }

    // Unregister the {@link ApiBroadcastReceiver}
    if (apiServiceReceiver != null) {
      unregisterReceiver(apiServiceReceiver);
    }

    // Unregister the screen-on receiver
    if (appBackgroundReceiver != null) {
      unregisterReceiver(appBackgroundReceiver);
    }
  }


  /**
   * Disconnect the {@link #syladorClient} and set it <b>null</b>
   * <br>
   * This method doesn't change state
   */
  public void disconnectSylaDorClient() {
    try {
      getLogEvents().log("Mds.disconnectSylaDorClient", "");
      if (syladorClient != null) {
        syladorClient.disconnect();
        syladorClient = null;
      }
    } catch (Exception ex) {
      Log.i(LOG_TAG, "Mds.disconnectSylaDorClient, got exception, thread = " + MessageUtils.getThreadInfo() + ", message = " + ex.getMessage());
    }
  }


  /**
   * Create the client from the stored {@link SylaDorClient} configuration and connect
   */
  public void createSylaDorClient() {
    Log.i(LOG_TAG, "Mds.createSylaDorClient, thread = " + getThreadInfo());
    getLogEvents().log("Mds.createSylaDorClient", "");

    // Reloading discards any config changes that were put in memory but not saved.
    configPreferences.load(getApplicationContext());

    // Handle the Flows of Exceptions - Set the ServiceState
    SylaDorClient syladorConfig = null;
    try {
      syladorConfig = configPreferences.getConfig();
    } catch (Exception ex) {
      // Both kinds of config failure end in STOPPED with a SERVICE_STOPPED status. No client is
      // created in either case.
      if (ex instanceof InvalidSubjectException) {
        handleCreateClientException(ex, "invalid subject for client configuration", ServiceState.STOPPED, "SERVICE_STOPPED");
      } else {
        handleCreateClientException(ex, "invalid server for client configuration", ServiceState.STOPPED, "SERVICE_STOPPED");
      }
      return;
    }

    getLogEvents().log("Mds.createSylaDorClient", "config=" + syladorConfig);

    // Create the syladorClient and connect
    syladorClient = new ClientFacade(this);

    try {
      syladorClient.enableLogFile(syladorConfig.getLogLevel(), null, 100);
    } catch (IOException ex) {
      // A failed log setup drops the new client and leaves the service STOPPED.
      handleCreateClientException(ex, "failed to initialize logging", ServiceState.STOPPED, "SERVICE_STOPPED");
      syladorClient = null;
      return;
    }

    syladorClient.setEncryption(syladorConfig.isEncryption());
    syladorClient.setReconnectPolicy(syladorConfig.getReconnectPolicy());
    syladorClient.setReconnectMaxDelay(syladorConfig.getReconnectMaxDelay());
    syladorClient.setReconnectTimeInterval(syladorConfig.getReconnectTimeInterval());
    syladorClient.setQuickReconnectInitialDelay(syladorConfig.getQuickReconnectInitialDelay());
    syladorClient.setQuickReconnectMaxRetries(syladorConfig.getQuickReconnectMaxRetries());
    syladorClient.setNumberOfHistoricalMessages(syladorConfig.getNumberOfHistoricalMessages());
    syladorClient.setSocketTimeoutSeconds(syladorConfig.getSocketConnectionTimeout());
    syladorClient.setSslHandshakeTimeoutSeconds(syladorConfig.getSslHandshakeTimeout());
    syladorClient.setPingIntervalMillis(syladorConfig.getPingIntervalMillis());
    syladorClient.setTransport(syladorConfig.getTransport());

    syladorClient.setLogEvents(logEvents);
    String entitlementToken = syladorConfig.getEntitlementToken();
    // The token is applied only when one is configured.
    if (entitlementToken != null) {
      syladorClient.setEntitlementToken(entitlementToken);
    }

    try {
      // Servers are set before any listener or subscription is added, so a rejected server list
      // aborts with nothing attached to the dropped client.
      syladorClient.setServers(syladorConfig.getServers());
    } catch (Exception ex) {
      handleCreateClientException(ex, "invalid server for client configuration", ServiceState.STOPPED, "SERVICE_STOPPED");
      syladorClient = null;
      return;
    }

    // serviceListener is read on each callback, so a listener assigned later still receives
    // events.
    syladorClient.addListener(new SylaDorListener() {
      @Override
      public void onMessage(SylaDorMessage message) {
        Log.i(LOG_TAG, "Mds.onMessage(" + message.getSubject() + ", " + message.getEpoch() + ", " + message.getSeq() + ")");
        if (serviceListener != null) {
          serviceListener.onMessage(message);
        }
      }

      @Override
      public void onStatus(String status, String info) {
        Log.i(LOG_TAG, "Mds.onStatus(" + status + " --- " + info + ")");
        if (serviceListener != null) {
          serviceListener.onStatus(status, info);
        }
      }
    });
    List<String> subjects = syladorConfig.getSubjects();
    // An empty subject list skips subscribe. Subjects are registered before connect is called.
    if (subjects.size() > 0) {
      syladorClient.subscribe(subjects);
    }

    syladorClient.startTaskHandler();
    syladorClient.connect();

    // now determine if the state that I can be sure of is RUNNING or DOWN_NO_NETWORK
    // this state is the state of the network before the broadcast receiver will capture it
    boolean isNetworkOnline = NetworkChangeBroadcastReceiver.isNetworkOnline(this, null,
        getLogEvents());
    Log.i(LOG_TAG, "Mds.createSylaDorClient, isNetworkOnline=" + isNetworkOnline + ", thread = " + getThreadInfo());
    getLogEvents().log("Mds.createSylaDorClient", "isNetworkOnline=" + isNetworkOnline + ", thread = " + getThreadInfo());

    String logString = "";
    if (isNetworkOnline) {
      setState(ServiceState.RUNNING);
      logString = "SERVICE_RUNNING";
    } else { // the network change receiver may not have triggered yet while the network is actually DOWN
      setState(ServiceState.DOWN_NO_NETWORK);
      syladorClient.pause();

      // reschedule the no-network alarm
      networkChangeReceiver.cancelAlarmNoNetwork(this);
      networkChangeReceiver.setAlarmNoNetwork(this);
      logString = "SERVICE_DOWN_NO_NETWORK";
    }
    // notify the user - notification
    notifyStatus(logString, "");
  }


  /**
   * Always logs the status, but forwards it only when a listener is present.
   */
  public void notifyStatus(String status, String logStatus) {
    getLogEvents().log("Mds.onStatus", status + " --- " + logStatus);
    if (serviceListener != null) {
      serviceListener.onStatus(status, logStatus);
    }
  }


  /**
   * The state is always set. The listener is notified only when both status and message are
   * non-null.
   */
  private void handleCreateClientException(Exception ex, String message, ServiceState state, String status) {
    Log.i(LOG_TAG, String.format("Mds.createSylaDorClient, %s, type = %s, message = %s, status = %s, thread = %s",
        message, ex.getClass().getName(), ex.getMessage(), status, getThreadInfo()));
    getLogEvents().log("Mds.createSylaDorClient", String.format("%s, type = %s, message = %s, status = %s, thread = %s",
        message, ex.getClass().getName(), ex.getMessage(), status, getThreadInfo()));
    setState(state);
    if (status != null && message != null) {
      notifyStatus(status, message);
    }
  }


  public ClientFacade getSylaDorClient() {
    return syladorClient;
  }


  public ServiceState getState() {
    return state;
  }


  public void setState(ServiceState serviceState) {
    state = serviceState;
  }


  public SylaDorLogEvents getLogEvents() {
    return logEvents;
  }

  /**
   * Sets the LAX thread policy so that network and disk access are allowed on the calling thread.
   * Reflection is used, and any failure is ignored, leaving the current policy in place.
   */
  private void setStrictModeToNone() {
    Integer sdkInt = Integer.valueOf(Build.VERSION.SDK_INT);
    // StrictMode exists only from API level 9.
    if (sdkInt >= 9) {
      try {
        Class<?> strictModeClass = Class.forName("android.os.StrictMode", true, Thread.currentThread().getContextClassLoader());
        Class<?> threadPolicyClass = Class.forName("android.os.StrictMode$ThreadPolicy", true, Thread.currentThread().getContextClassLoader());
        Field laxField = threadPolicyClass.getField("LAX");
        Method setThreadPolicyMethod = strictModeClass.getMethod("setThreadPolicy", threadPolicyClass);
        // setThreadPolicy is static, so the receiver argument passed to invoke is ignored.
        setThreadPolicyMethod.invoke(strictModeClass, laxField.get(null));
      } catch (Exception ignored) {
      }
    }
  }
}
