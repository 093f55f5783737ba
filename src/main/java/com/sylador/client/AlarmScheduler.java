/*
 * Arms and cancels three wake-up alarms through AlarmManager (reconnect, keep-alive and ping),
 * each a broadcast PendingIntent to the app's own package whose "action_param_operation" extra
 * names what to do when it fires. subscribe restarts the keep-alive alarm and records a
 * last-activity timestamp. subscribeWithName handles a lost connection by arming a reconnect timed
 * by computeReconnectDelay. unsubscribe restarts the ping alarm, and cancel and stop clear all
 * three. Each PendingIntent field is null when this instance has no alarm of that kind armed.
 */
package com.sylador.client;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.sylador.client.logger.Logger;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicLong;

public class AlarmScheduler implements ClientApi {

    /**
     * Fixed at class load: 90000 plus floor(random * 10000), which is 0 to 9999, so the value lies
     * from 90000 to 99999 ms. It is the starting keep-alive period and the reconnect delay for a
     * retry count of zero or less.
     */
    public static final int initialDelayMillis = (int) (90 * 1000 + Math.round(Math.floor(Math.random() * 10 * 1000)));

    /**
     * Distinct request codes keep the three PendingIntents apart. They share action and package,
     * and extras are ignored when PendingIntents are matched, so one shared code would yield a
     * single PendingIntent.
     */
    private final int reconnectRequestCode = 4345;
    private final int keepAliveRequestCode = 4346;
    private final int pingRequestCode = 4347;

    private volatile PendingIntent keepAliveAlarm;
    private volatile PendingIntent reconnectAlarm;
    private volatile PendingIntent pingAlarm;

    private ConnectionContext deviceState;
    private final Context context;
    private final Logger logger;
    private ClientConfig config;

    private AtomicLong keepAliveMillis = new AtomicLong(initialDelayMillis);

    public AlarmScheduler(Context context, Logger logger, ClientConfig config, ConnectionContext deviceState) {
        this.context = context;
        this.logger = logger;
        this.config = config;
        this.deviceState = deviceState;
    }

    /**
     * Does nothing when no alarm is armed, and clearing the field makes a repeated call a no-op.
     */
    private void cancelKeepAliveAlarm() {
        if (keepAliveAlarm != null) {

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(keepAliveAlarm);

            keepAliveAlarm = null;
        }
    }

    private void cancelReconnectAlarm() {
        if (reconnectAlarm != null) {

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(reconnectAlarm);

            reconnectAlarm = null;
        }
    }

    /**
     * Reads the interval from config on every call, so a changed ping interval applies the next
     * time this alarm is armed.
     */
    private void schedulePingAlarm() {
        final Intent intent = new Intent("com.sylador.api_service_broadcast");
        intent.setPackage(context.getPackageName());
        intent.putExtra("action_param_operation", "action_ping");
        intent.putExtra("param_alarm_log_info", "setPingAlarm, milliseconds:" + config.getPingIntervalMillis());
        pingAlarm = PendingIntent.getBroadcast(context, pingRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        setAlarm(config.getPingIntervalMillis(), pingAlarm, context);
    }

    private void cancelPingAlarm() {
        if (pingAlarm != null) {

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pingAlarm);

            pingAlarm = null;
        }
    }

    /**
     * A retry count of zero or less gives initialDelayMillis with no socket-timeout floor. Up to
     * the quick-retry limit the delay grows linearly; beyond it the policy picks capped
     * exponential backoff or a fixed interval.
     */
    private long computeReconnectDelay(int nextRequestId, boolean socketTimeout) {
        long delay = initialDelayMillis;
        if (nextRequestId > 0) {
            if (nextRequestId <= config.getQuickReconnectMaxRetries()) {
                // floor(random * d) is 0 to d-1, so the delay is (n-1)*d+1 to n*d. With d = 1000
                // and n = 3 it is 2001 to 3000 ms.
                delay = (long) (nextRequestId * config.getQuickReconnectInitialDelay() - Math.floor(Math.random() * config.getQuickReconnectInitialDelay()));

            } else {
                // Exact, case-sensitive match; any other policy string takes the fixed interval.
                if (config.getReconnectPolicy().equals("TRUNCATED_EXPONENTIAL_BACKOFF")) {
                    nextRequestId -= config.getQuickReconnectMaxRetries();
                    // k counts attempts past the quick retries. With interval 1000, 3 quick
                    // retries and n = 5, k = 2, so 4000 minus 0 to 1999 gives 2001 to 4000 ms,
                    // then capped at the maximum delay.
                    delay = (long) Math.min(config.getReconnectTimeInterval() * Math.pow(2, nextRequestId) - Math.floor(Math.random() * config.getReconnectTimeInterval() * nextRequestId), config.getReconnectMaxDelay());
                } else {
                    delay = config.getReconnectTimeInterval();
                }
            }

            // A socket timeout raises any shorter delay to 10000 ms.
            if (socketTimeout && delay < 10 * 1000) {
                delay = 10 * 1000;
            }
        }
        return delay;
    }

    /**
     * Sets a wake-up alarm, preferring the exact variants when they are available.
     */
    public static void setAlarm(int delay, PendingIntent pi, Context ctx) {
        AlarmManager alarm_mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        boolean alarmSet = false;
        boolean alarmSet2 = false;

        Method m = null;
        try {
            // Looked up by reflection so the code still runs where the method is absent. Any
            // exception from lookup or invoke is swallowed and leaves the flag false, which falls
            // through to setExact and then to set.
            m = AlarmManager.class.getMethod("setExactAndAllowWhileIdle", new Class[]{Integer.TYPE, Long.TYPE,
                    PendingIntent.class});
            if (m != null) {
                // Elapsed-realtime wakeup alarms count from boot, so wall-clock changes do not
                // move them, and they wake the device; the trigger is now plus delay.
                m.invoke(alarm_mgr, AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, pi);
                alarmSet = true;
            }
        } catch (Exception e) {
            // exception ignore
        }
        // fall back to setExact when setExactAndAllowWhileIdle is not available
        if (!alarmSet) {
            try {
                m = AlarmManager.class.getMethod("setExact", new Class[]{Integer.TYPE, Long.TYPE, PendingIntent.class});
                if (m != null) {
                    m.invoke(alarm_mgr, AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, pi);
                    alarmSet2 = true;
                }
            } catch (Exception e) {
                // exception ignore
            }
        }
        if (!alarmSet && !alarmSet2) {
            // General method as last resort
            alarm_mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, pi);
        }
    }

    /**
     * Overwrites reconnectAlarm without cancelling the old one; resetReconnectTimer cancels first.
     */
    private void scheduleReconnect(int millis, String disconnectInfo) {
        Intent reconnectIntent = new Intent("com.sylador.api_service_broadcast");
        reconnectIntent.setPackage(context.getPackageName());
        reconnectIntent.putExtra("action_param_operation", "action_reconnect");
        reconnectIntent.putExtra("action_param_disconnect_info", disconnectInfo);
        reconnectIntent.putExtra("param_alarm_log_info", "setReconnectAlarm, milliseconds:" + millis);

        reconnectAlarm = PendingIntent.getBroadcast(context, reconnectRequestCode, reconnectIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        setAlarm(millis, reconnectAlarm, context);

    }

    /**
     * The keep-alive alarm also requests a reconnect, tagged "connection_active_close". Its own
     * request code lets it stay armed beside a pending reconnect alarm.
     */
    private void scheduleKeepAlive(int millis) {

        Intent keepAliveIntent = new Intent("com.sylador.api_service_broadcast");
        keepAliveIntent.setPackage(context.getPackageName());
        keepAliveIntent.putExtra("action_param_operation", "action_reconnect");
        keepAliveIntent.putExtra("action_param_disconnect_info", "connection_active_close");
        keepAliveIntent.putExtra("param_alarm_log_info", "setKeepaliveAlarm, milliseconds:" + millis);

        keepAliveAlarm = PendingIntent.getBroadcast(context, keepAliveRequestCode, keepAliveIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        setAlarm(millis, keepAliveAlarm, context);

    }

    /**
     * Replaces any pending reconnect alarm, then drops the keep-alive alarm because a reconnect is
     * already due.
     */
    public void resetReconnectTimer(long milliseconds, ClusterConnection conn, String disconnectInfo) {

        if (logger.isDebugEnabled()) {
            logger.debug("reset reconnectTimer, milliseconds:" + milliseconds);
        }

        cancelReconnectAlarm();
        scheduleReconnect((int) milliseconds, disconnectInfo);

        cancelKeepAliveAlarm();

    }

    /**
     * Restarts the keep-alive window on each call, so the alarm fires only after keepAliveMillis
     * without another call; a period of 0 or less arms nothing. The timestamp is stored with
     * commit, which finishes the write before returning.
     */
    @Override public void subscribe(String reqId, ClusterConnection conn, ConnectionEvent connectionEvent) {

        cancelKeepAliveAlarm();
        int millis = (int) keepAliveMillis.get();
        if (millis > 0) {
            scheduleKeepAlive(millis);
        }

        long currentTimestamp = System.currentTimeMillis();

        if (logger.isDebugEnabled()) {
            logger.debug("reset keepAliveTimer, milliseconds:" + millis + ", set last activity timestamp:" + currentTimestamp);
        }
        SharedPreferences prefs = context.getSharedPreferences("com.sylador.sharedpreferences", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("com.sylador.last_activity", currentTimestamp);
        editor.commit();

    }

    /**
     * Acts only on a RUNNING connection whose current id equals _reqId; an alarm carrying an older
     * id is ignored.
     */
    @Override
    public void subscribeWithName(String _reqId, ClusterConnection conn,String disconnectInfo){

        if ( conn.getState() != ConnectionState2.RUNNING ) {
            // avoid race condition from disconnect operation
            return;
        }

        String reqId = conn.getConnectionId();

        if ( reqId!= null && reqId.equals(_reqId)) {
            conn.setActive(false);
            conn.onConnectionLost(disconnectInfo, deviceState.getLease());

            // Returns early only when checkTimeout is true and the device is not interactive; then
            // no reconnect is armed and the id is kept. Otherwise the id is cleared, so the same
            // alarm cannot match twice, and a reconnect is armed.
            if (conn.checkTimeout(keepAliveMillis.get()))
                if (!deviceState.isInteractive()) {
                    logger.info("Device is not interactive, preserve battery.");
                    return;
                }
            conn.setConnectionId(null);
            resetReconnectTimer(
                    computeReconnectDelay(
                            conn.nextRequestId(), false), conn,disconnectInfo);
        }

    }

    @Override
    public void setTimeout(int seconds) {
        // Waits 20% past the given timeout: 30 s gives 1000*30*1.2 = 36000 ms. The new value is
        // used the next time subscribe arms the alarm.
        keepAliveMillis.set((int)(1000*seconds*1.2));
    }

    @Override
    public void cancel() {
        cancelPingAlarm();
        cancelKeepAliveAlarm();
        cancelReconnectAlarm();
    }

    /**
     * Each call pushes the next ping a full current interval out from now.
     */
    @Override public void unsubscribe(ClusterConnection conn) {

        if (logger.isDebugEnabled()) {
            logger.debug("reset pingTimer, milliseconds:" + config.getPingIntervalMillis());
        }
        cancelPingAlarm();
        schedulePingAlarm();

    }

    @Override
    public void stop() {
        cancel();
    }
}
