/*
 * Reacts to connectivity, Wi-Fi state, signal-strength, supplicant and custom push broadcasts by
 * resetting or stopping TCP proxy connections, restarting the SylaDorClient push client and
 * requesting unread and pending messages. onReceive drops broadcasts in offline mode, without an
 * action, or while device id or chat data are missing. It handles RSSI broadcasts on their own
 * path, while Wi-Fi and supplicant broadcasts may end early and otherwise fall into a shared path.
 * That shared path stops TCP on connectivity change, handles push actions, clears RSSI preferences
 * and branches on whether the network is up. State carries across broadcasts through static flags
 * and RSSI_* values in PolicyManager, so each outcome depends on earlier broadcasts.
 */
package com.lansabex.mysinglesquare.core.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sylador.client.SylaDorClient;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.NetworkState;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.PushEventType;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

import unnamed.ChatroomService4;
import unnamed.DeviceUtils;
import unnamed.Logger2;
import unnamed.MessagingEvents;
import unnamed.MigratoryUtils;
import unnamed.ModuleManager;
import unnamed.ModuleRegistry;
import unnamed.NotificationSettingsApi;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;

public class NetStateReceiver extends BroadcastReceiver {
    /**
     * Request code sent with the main GLD request; handleMessage acts only on replies carrying
     * this code, and the teams request passes -1 instead.
     */
    private final int REQ_UPDATE_PROV = 10;

    /**
     * Both network-type strings are compared case-insensitively with DeviceUtils.getNetworkType()
     * in getResultForWifiStatusChange.
     */
    private final String NET_STATE_NO_NETWORK = "No network";
    private final String NET_STATE_WIFI = "WIFI";

    public static final String CONNECTION_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final String WIFI_STATE_CHANGE = "android.net.wifi.STATE_CHANGE";
    public static final String WIFI_RSSI_CHANGE = "android.net.wifi.RSSI_CHANGED";
    public static final String WIFI_SUPPLICANT_CONNECTION_CHANGE =
            "android.net.wifi.supplicant.CONNECTION_CHANGE";
    public static final String WIFI_SUPPLICANT_STATE_CHANGE =
            "android.net.wifi.supplicant.STATE_CHANGE";

    /**
     * Push actions handled by getResultForMigratoryPushChange: PUSH_STOP and PUSH_STOP_INVALID end
     * onReceive there, while PUSH_RESTART continues into the network-state branch.
     */
    public final static String PUSH_RESTART = "com.lansabex.push.pushrestart";
    public final static String PUSH_STOP = "com.lansabex.push.pushstop";
    public final static String PUSH_STOP_INVALID = "com.lansabex.push.pushstop.invalid";

    /**
     * Static, so shared by every receiver instance; doWorkForLowRssi sets it false and the first
     * strong reading afterwards sets it back, which limits the TCP reset to once per weak spell.
     */
    public static boolean btempSignal = true;
    /**
     * Set by every low-RSSI reading; cleared after the recovery reset in onReceive or when
     * restartTcpAndSendEvent finds TCP already connected.
     */
    public static boolean moveFromWeakRssi;
    /**
     * When true on a connected network, onReceive refreshes server info on a background thread and
     * clears it; network loss, push actions, other actions and the GLD reply set it again.
     */
    public static boolean isNeedtoRecheckGLD;

    /**
     * True only when context is non-null, airplane mode is off, an active network exists, is
     * connected and its detailed state is CONNECTED; Ethernet is logged but treated like any other
     * type.
     */
    private boolean isNetworkConnectedStatus(Context context) {
        if (context == null)
            return false;

        if (NetworkState.isAirplaneModeOn(CommonApplication.getAppContext())) {
            Log.e("NetStateReceiver", "checkNetwork end - AIRPLANE");
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if ((null == netInfo) || !netInfo.isConnected()) {
            return false;
        }

        if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
            Logger2.logWarning("[YSM]", "checkNetwork,Ethernet is connected.");
        }
        NetworkInfo.DetailedState state = netInfo.getDetailedState();
        if (state == NetworkInfo.DetailedState.CONNECTED) {
            return true;
        }

        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();

        //offline
        if (DeviceUtils.isOfflineMode() ||
                intent.getAction() == null) {
            return;
        }

        if (isBlockingNetstatusBeforeLogin()) {
            return;
        }

        Log.e("MSGTF", "NetStateReceiver - " + intent.getAction());

        // The RSSI branch always returns, so signal changes never reach the shared connectivity
        // path below.
        if (intent.getAction().equalsIgnoreCase(WIFI_RSSI_CHANGE)) {
            final WifiManager wifiManager = (WifiManager) CommonApplication.getAppContext().
                    getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if ((wifiManager != null) && DeviceUtils.isNetworkAvailable()) {
                WifiInfo wifiInf = wifiManager.getConnectionInfo();
                if (wifiInf == null) {
                    return;
                }
                // With 101 levels calculateSignalLevel yields 0..100, so the thresholds 40 and 60
                // act as percentages; e.g. level 35 goes to the low path and level 70 to the high
                // path.
                int numberOfLevels = 101;
                int iRssi = WifiManager.calculateSignalLevel(wifiInf.getRssi(), numberOfLevels);

                if (iRssi < 40) {
                    doWorkForLowRssi(intent);
                } else {
                    // First strong reading after a weak one: if btempSignal is still false, TCP
                    // queues are reset once and the intent posted; a later strong reading with
                    // btempSignal already true returns without doing anything else.
                    if (moveFromWeakRssi) {
                        if (btempSignal) {
                            return;
                        }
                        btempSignal = true;
                        resetTcpAndSendEvent(intent);
                        moveFromWeakRssi = false;
                        return;
                    }

                    doWorkforHighRssi(intent, iRssi);
                }
            }
            return;
        } else if (intent.getAction().equalsIgnoreCase(WIFI_STATE_CHANGE)) {

            // Returns on no network, on any type other than WIFI, or on a null SSID; otherwise the
            // shared path runs.
            if (getResultForWifiStatusChange()) {
                return;
            }
        } else if (intent.getAction().equalsIgnoreCase(WIFI_SUPPLICANT_CONNECTION_CHANGE) ||
                intent.getAction().equalsIgnoreCase(WIFI_SUPPLICANT_STATE_CHANGE)) {

            // Only the COMPLETED supplicant state continues, after stopping TCP; other states or a
            // missing extra end handling.
            if (getResultForSupplicantChange(intent)) {
                return;
            }
        }

        // Acts only for CONNECTION_CHANGE; Wi-Fi and supplicant broadcasts that fell through pass
        // here without effect.
        stopTcpForConnectivityChange(intent);

        // Apart from the early returns for PUSH_STOP and PUSH_STOP_INVALID, this call sets
        // isNeedtoRecheckGLD, so the connected branch below always runs its refresh.
        if (getResultForMigratoryPushChange(intent)) {
            return;
        }

        // Clears the RSSI timers and flags so weak-signal tracking starts over after any broadcast
        // that reaches this point.
        resetRssiPreferenceValue();

        if (isNetworkConnectedStatus(CommonApplication.getAppContext())) {
            if (isNeedtoRecheckGLD) {
                PolicyManager.getInstance().putValue(PreferenceKey.RSSI_WEAK_SET, false);

                Log.e("NetStateReceiver", "Network On");
                isNeedtoRecheckGLD = false;

                // The push client is disconnected before server info is fetched; the GLD reply
                // handler then starts it again. Unread or auto-allow requests and pending sends
                // follow on the same thread.
                new Thread(new Runnable() {
                    public void run() {
                        MigratoryUtils.disconnectSylaDorClient();
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            Log.e("NetStateReceiver", "InterruptedException");
                        }

                        getGLDserverInfo();
                        requestAllowOrGetallUnreadMessages();
                        requestSendPendingMessage();
                    }
                }).start();

            }
        } else {
            // Network lost: queues are reset and the receiver's own thread sleeps 500 ms, then the
            // client is marked unsubscribed and the weak flag set.
            Log.e("NetStateReceiver", "Network Off");

            try {
                resetAllTcpQueue();
                Thread.sleep(500);
            } catch (Exception e) {
                Log.e("NetStateReceiver", "Error resetAllTCPQueue() = " + e);
            }

            isNeedtoRecheckGLD = true;

            MigratoryUtils.setSubscribed(false);

            PolicyManager.getInstance().putValue(PreferenceKey.RSSI_WEAK_SET, true);
        }

        // Every broadcast that reaches the end is forwarded to the messaging event bus, whether
        // the network is up or down.
        MessagingEvents.getSharedHelper().post(new MessagingEvents.IntentHolder(intent));
    }

    /**
     * The main messaging module is always reset; the workspace module only when its tab is shown,
     * the same split used wherever both modules are touched.
     */
    private void resetAllTcpQueue() {
        ModuleManager.getInstance().getMessagingModule().resetAllTCPQueue();
        if (MigratoryUtils.shouldShowWorkspaceTab()) {
            ModuleRegistry.getInstance().getMessagingModule().resetAllTCPQueue();
        }
    }

    private void resetRssiPreferenceValue() {
        PolicyManager.getInstance().putValue(PreferenceKey.RSSI_CHANGE_SEND_TIME, 0L);
        PolicyManager.getInstance().putValue(PreferenceKey.RSSI_START_INIT_TIME, 0L);
        PolicyManager.getInstance().putValue(PreferenceKey.RSSI_WEAK_CHECK, false);
        PolicyManager.getInstance().putValue(PreferenceKey.RSSI_WEAK_SET, false);
    }

    /**
     * The first weak reading starts a window by storing the current time and setting
     * RSSI_WEAK_CHECK. Later weak readings post a "Weakpoint" intent at most once per 5 minutes:
     * with a start at t, a reading at t+2 min does nothing, one at t+5 min+1 ms posts and restarts
     * the window.
     */
    private void doWorkForLowRssi(Intent intent) {
        if ((Boolean) PolicyManager.getInstance().getValue(PreferenceKey.RSSI_WEAK_CHECK)) {
            long onMillis = (long) PolicyManager.getInstance().
                    getValue(PreferenceKey.RSSI_START_INIT_TIME);
            long currrent = System.currentTimeMillis();
            if (currrent > onMillis + (5 * 60 * 1000)) {
                intent.putExtra("Weakpoint", true);
                PolicyManager.getInstance().putValue(PreferenceKey.RSSI_WEAK_SET, true);
                PolicyManager.getInstance().putValue(PreferenceKey.RSSI_START_INIT_TIME, currrent);
                MessagingEvents.getSharedHelper().post(new MessagingEvents.IntentHolder(intent));
            }
        } else {
            long currrent = System.currentTimeMillis();
            PolicyManager.getInstance().putValue(PreferenceKey.RSSI_CHANGE_SEND_TIME, currrent);
            PolicyManager.getInstance().putValue(PreferenceKey.RSSI_START_INIT_TIME, currrent);
            PolicyManager.getInstance().putValue(PreferenceKey.RSSI_WEAK_CHECK, true);
            PolicyManager.getInstance().putValue(PreferenceKey.RSSI_WEAK_SET, false);
        }
        // Set on every weak reading, whichever branch ran, arming the recovery step in onReceive.
        btempSignal = false;
        moveFromWeakRssi = true;
    }

    /**
     * Updates the RSSI timing state, then either starts the push client if its service is down or
     * checks whether the running one has gone quiet.
     */
    private void doWorkforHighRssi(Intent intent, int iRssi) {
        setRssiPreferenceAndRestartTcp(intent);

        if (iRssi >= 60 && moveFromWeakRssi) {
            restartTcpAndSendEvent(intent);
        }

        if (!MigratoryUtils.isMigratoryServiceRunning()) {
            MigratoryUtils.startSylaDorClient();
        } else {
            reconnectMpushAndGetAllMessages();
        }
    }

    private void initRssiChangeSendTime() {
        PolicyManager.getInstance().putValue(PreferenceKey.RSSI_CHANGE_SEND_TIME,
                System.currentTimeMillis());
    }

    /**
     * A zero send time, as left by resetRssiPreferenceValue, is only replaced with now. Otherwise,
     * when more than 3 minutes have passed since it and a weak check is active, unread messages
     * are requested if TCP is down, the time is refreshed, the check is cleared and the intent
     * posted. In every other case the request and the post happen only when TCP is down. E.g. last
     * send at t with weak check on: a reading at t+4 min takes the first branch.
     */
    private void setRssiPreferenceAndRestartTcp(Intent intent) {
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();

        PolicyManager.getInstance().putValue(PreferenceKey.RSSI_WEAK_SET, false);

        long lastTime = (long) PolicyManager.getInstance().
                getValue(PreferenceKey.RSSI_CHANGE_SEND_TIME);

        if (lastTime == 0) {
            initRssiChangeSendTime();
        } else {
            long currentTime = System.currentTimeMillis();
            Boolean weakCheck = (Boolean) PolicyManager.getInstance().
                    getValue(PreferenceKey.RSSI_WEAK_CHECK);
            if (currentTime > lastTime + (3 * 60 * 1000) && weakCheck) {
                if (!BlueTcpProxyControl.getInstance().checkConnect()) {
                    chatService.requestGetAllUnreadMessages(null, -1);
                    if (MigratoryUtils.shouldShowWorkspaceTab()) {
                        ModuleRegistry.getInstance().getMessagingModule().requestGetAllUnreadMessages(null, -1);
                    }
                }
                PolicyManager.getInstance().putValue(PreferenceKey.RSSI_CHANGE_SEND_TIME, currentTime);
                PolicyManager.getInstance().putValue(PreferenceKey.RSSI_WEAK_CHECK, false);

                MessagingEvents.getSharedHelper().post(new MessagingEvents.IntentHolder(intent));
            } else {
                if (!BlueTcpProxyControl.getInstance().checkConnect()) {
                    chatService.requestGetAllUnreadMessages(null, -1);
                    MessagingEvents.getSharedHelper().post(new MessagingEvents.IntentHolder(intent));
                    if (MigratoryUtils.shouldShowWorkspaceTab()) {
                        ModuleRegistry.getInstance().getMessagingModule().requestGetAllUnreadMessages(null, -1);
                    }
                }
            }
        }
    }

    /**
     * Returns true only for PUSH_STOP and PUSH_STOP_INVALID; isNeedtoRecheckGLD is set for every
     * action except PUSH_STOP while subscribed.
     */
    private boolean getResultForMigratoryPushChange(Intent intent) {
        if (intent.getAction().equalsIgnoreCase(PUSH_RESTART)) {
            Log.e("NetStateReceiver", PUSH_RESTART + " Receive");
            isNeedtoRecheckGLD = true;
        } else if (intent.getAction().equalsIgnoreCase(PUSH_STOP)) {
            if (MigratoryUtils.isSubscribed()) {
                Log.e("NetStateReceiver", "PUSH_STOP YES");
            } else {
                Log.e("NetStateReceiver", "PUSH_STOP NO");
                isNeedtoRecheckGLD = true;
            }
            return true;
        } else if (intent.getAction().equalsIgnoreCase(PUSH_STOP_INVALID)) {
            isNeedtoRecheckGLD = true;
            return true;
        } else {
            isNeedtoRecheckGLD = true;
        }

        return false;
    }

    private void stopTcpForConnectivityChange(Intent intent) {
        // Both branches stop TCP on CONNECTION_CHANGE; above API 23 the match ignores case,
        // otherwise it must be exact.
        if (android.os.Build.VERSION.SDK_INT > 23) {
            if (intent.getAction().equalsIgnoreCase(CONNECTION_CHANGE)) {
                stopTcpAndSendEvent(intent);
            }
        } else {
            if (CONNECTION_CHANGE.equals(intent.getAction())) {
                stopTcpAndSendEvent(intent);
            }
        }
    }

    /**
     * A true result makes onReceive stop; false, reached only for WIFI with a non-null SSID, lets
     * the shared path run.
     */
    private boolean getResultForWifiStatusChange() {
        if (DeviceUtils.getNetworkType().equalsIgnoreCase(NET_STATE_NO_NETWORK)) {
            Log.e("MSGTF", "!netInfo.isConnected() : " + DeviceUtils.getNetworkType());
            try {
                resetAllTcpQueue();
                Thread.sleep(500);
            } catch (Exception e) {
                Log.e("NetStateReceiver", "Error resetAllTCPQueue() = " + e);
            }
            return true;

        } else if (DeviceUtils.getNetworkType().equalsIgnoreCase(NET_STATE_WIFI)) {
            WifiManager wifiManager = (WifiManager) CommonApplication.getAppContext().
                    getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            WifiInfo wifiInf = wifiManager.getConnectionInfo();

            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            int iIp = dhcpInfo.gateway;
            String ipAddress = String.format("%d.%d.%d.%d",
                    (iIp & 0xff), (iIp >> 8 & 0xff),
                    (iIp >> 16 & 0xff), (iIp >> 24 & 0xff));
            Log.e("MSGTF", "#netInfo.isConnected(): " + DeviceUtils.getNetworkType() +
                    ", wifiInf.getSSID(): " + wifiInf.getSSID() );

            Log.e("MSGTF", "#wifi ipAddress- " + ipAddress);

            if (wifiInf.getSSID() == null) {
                return true;
            }

        } else {
            Log.e("MSGTF", "#netInfo.isConnected(): " + DeviceUtils.getNetworkType() );

            return true;
        }

        return false;
    }

    private boolean getResultForSupplicantChange(Intent intent) {
        // SupplicantState is an enum, so COMPLETED is the only value for which false is returned.
        SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
        if (state != null) {
            switch (state) {
                case COMPLETED:
                    stopTcpAndSendEvent(intent);
                    break;

                default:
                    return true;
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * The reset and the 2 s sleep run on a new thread, while the intent is posted at once on the
     * caller's thread, not after the reset.
     */
    private void resetTcpAndSendEvent(Intent intent) {
        new Thread(new Runnable() {
            public void run() {
                resetAllTcpQueue();
                try {
                    Thread.sleep(2000);
                } catch (Exception e) {
                    Log.e("MSGTF", "InterruptedException -" + e);
                }
            }
        }).start();

        MessagingEvents.getSharedHelper().post(new MessagingEvents.IntentHolder(intent));
    }

    /**
     * A connected TCP proxy clears moveFromWeakRssi; otherwise unread messages are requested from
     * both modules as shown. The intent is posted either way.
     */
    private void restartTcpAndSendEvent(Intent intent) {
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();

        if (BlueTcpProxyControl.getInstance().checkConnect()) {
            moveFromWeakRssi = false;
        } else {
            chatService.requestGetAllUnreadMessages(null, -1);
            if (MigratoryUtils.shouldShowWorkspaceTab()) {
                ModuleRegistry.getInstance().getMessagingModule().requestGetAllUnreadMessages(null, -1);
            }
        }

        MessagingEvents.getSharedHelper().post(new MessagingEvents.IntentHolder(intent));
    }

    /**
     * Stops the main proxy and, with the workspace tab, the teams proxy on a background thread;
     * any exception is logged, and the post does not wait for the stop.
     */
    private void stopTcpAndSendEvent(Intent intent) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    BlueTcpProxyControl.getInstance().stop();

                    if (MigratoryUtils.shouldShowWorkspaceTab()) {
                        com.lansabex.teams.core.network.tcp.control.BlueTcpProxyControl.getInstance().stop();
                    }
                } catch (Exception e) {
                    Log.e("NetStateReceiver", "InterruptedException");
                }
            }
        }).start();

        MessagingEvents.getSharedHelper().post(new MessagingEvents.IntentHolder(intent));
    }

    /**
     * Both requests use the main module's email id; the teams request passes -1, so its reply does
     * not enter the REQ_UPDATE_PROV branch.
     */
    private void getGLDserverInfo() {
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        ITeamsLifeCycleModule teamsLifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        lifeCycleModule.getGLDServerInfo(mLifeCycleHandler, REQ_UPDATE_PROV, lifeCycleModule.getEmailId());
        teamsLifeCycleModule.getGLDServerInfo(mLifeCycleHandler, -1, lifeCycleModule.getEmailId());
    }

    /**
     * Device id 0 blocks onReceive; which module is checked depends on whether the workspace tab
     * is shown.
     */
    public boolean invalidLifeCycleModule() {
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        ITeamsLifeCycleModule teamsLifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();

        if (MigratoryUtils.shouldShowWorkspaceTab()) {
            Logger2.logWarning("teamsDeviceId: " + teamsLifeCycleModule.getDeviceId(), "NetStateReceiver ");
            if (teamsLifeCycleModule.getDeviceId() == 0) {
                return true;
            }
        } else {
            Logger2.logWarning("DeviceId: " + lifeCycleModule.getDeviceId(), "NetStateReceiver ");
            if (lifeCycleModule.getDeviceId() == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Handles the GLD server info response.
     */
    private Handler mLifeCycleHandler = new Handler() {

        // Created with the no-argument Handler constructor, so replies arrive on the looper of the
        // thread that built the receiver, not on the background thread that sent the request.
        @Override
        public void handleMessage(final Message msg) {

            // On a main-module GLD reply the recheck flag is set again and the push client
            // started, whether the entry is null, failed or succeeded.
            if (msg.what == REQ_UPDATE_PROV) {
                isNeedtoRecheckGLD = true;

                BlueHttpTextResponseEntry entry = (BlueHttpTextResponseEntry) msg.obj;
                Log.e("NetStateReceiver", "Prov response");

                if (entry != null) {
                    if (!entry.isConnectionSuccess() || entry.getHttpResultCode() == HttpResultCode.ERROR) {
                        String error = (String) entry.getHttpResponseErrorObject();
                        MigratoryUtils.startSylaDorClient();
                    } else {
                        MigratoryUtils.startSylaDorClient();
                    }
                } else {
                    MigratoryUtils.startSylaDorClient();
                }
            }
            super.handleMessage(msg);
        };
    };

    /**
     * If a chat room is currently shown (id > 0) and maps to a server id > 0, only auto-allow for
     * that room is requested. Otherwise all unread messages are fetched. The server id lookup runs
     * before the id is checked.
     */
    private void requestAllowOrGetallUnreadMessages() {
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();
        NotificationSettingsApi notificationSettings = ModuleManager.getInstance().getNotificationModule();

        long serverChatRoomId = chatService.getServerChatRoomIdOfChatRoom(notificationSettings.getShownChatRoomId());
        if (notificationSettings.getShownChatRoomId() > 0 && serverChatRoomId > 0) {
            chatService.requestAutoAllowChatIfNeed(null, -1, PushEventType.REAL_PUSH_RECEIVED,
                    notificationSettings.getShownChatRoomId(), serverChatRoomId);
        } else {
            chatService.requestGetAllUnreadMessages(null, -1);
            if (MigratoryUtils.shouldShowWorkspaceTab()) {
                ModuleRegistry.getInstance().getMessagingModule().requestGetAllUnreadMessages(null, -1);
            }
        }
    }

    /**
     * The push client counts as stale after 5 minutes plus 10 s (310,000 ms) without activity:
     * last activity at t and now t+300 s does nothing, t+311 s restarts it. The restart
     * (disconnect, wait 1 s, start) runs in the background while unread messages are requested at
     * once. Exceptions are logged and swallowed.
     */
    private void reconnectMpushAndGetAllMessages() {
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();
        try {
            long lastActivityTime = SylaDorClient.getLastActivityTime(CommonApplication.getAppContext());
            long currTime = System.currentTimeMillis();
            if ((lastActivityTime + (60 * 5 * 1000) + 10000) < currTime) {
                Log.e("NetStateReceiver", "getLastActivityTime");

                new Thread(new Runnable() {
                    public void run() {
                        MigratoryUtils.disconnectSylaDorClient();
                        try {
                            Thread.sleep(1000);
                            MigratoryUtils.startSylaDorClient();
                        } catch (Exception e) {
                            Log.e("NetStateReceiver", "getLastActivityTime Exception");
                        }
                    }
                }).start();

                Log.e("NetStateReceiver", "requestGetAllUnreadMessages");
                chatService.requestGetAllUnreadMessages(null, -1);

                if (MigratoryUtils.shouldShowWorkspaceTab()) {
                    ModuleRegistry.getInstance().getMessagingModule().requestGetAllUnreadMessages(null, -1);
                }
            }
        } catch (Exception e) {
            Log.e("NetStateReceiver", "getLastActivityTime Exception");
        }
    }

    private void requestSendPendingMessage() {
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();

        chatService.pendingMessageToSend();
    }

    /**
     * The chat list is queried only while GET_CHAT_LIST_INFO_LAST_TIME is at most 0; it then
     * returns true for a null or empty cursor and false for any row. A positive time or an
     * exception yields false, and the cursor is closed in finally.
     */
    public boolean chatRoomIsNotExist() {
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();

        long lastTime = (long) PolicyManager.getInstance().
                getValue(PreferenceKey.GET_CHAT_LIST_INFO_LAST_TIME);

        if (lastTime <= 0) {
            try {
                Cursor chatCursor = chatService.getChatRoomList();
                if (chatCursor != null) {
                    try {
                        if (chatCursor.getCount() > 0) {
                            return false;
                        }
                    } finally {
                        chatCursor.close();
                    }
                }

                return true;
            } catch (Exception e) {
                Log.e("NetStateReceiver", "getChatRoomList :" + e);
            }
        }
        return false;
    }

    private boolean isBlockingNetstatusBeforeLogin() {
        // Short-circuits, so the chat list query runs only when the device id is non-zero.
        if (invalidLifeCycleModule() || chatRoomIsNotExist()) {
            // 계정정보 초기화 되지 않아서 skip
            return true;
        }

        return false;
    }
}
