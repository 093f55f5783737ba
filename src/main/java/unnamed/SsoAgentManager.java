/*
 * Manages one process-wide binding to an agent service in another package, through a singleton
 * that is created lazily. connectSsoAgent binds unless the manager is already bound or the app is
 * in the background. The connection callback stores the agent interface. On disconnect, the
 * callback clears the state and tries to bind again after 100 ms on the main thread. The other
 * public methods forward to the agent when one is connected, log and swallow any exception, and
 * otherwise return a fixed default.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;

public class SsoAgentManager {
    public final static String TAG = "rg5";

    /**
     * Null until onServiceConnected runs, and null again after a disconnect. Every forwarding
     * method checks it before calling.
     */
    public SsoAgent ssoAgent;

    /**
     * A handler on the main looper, used only to post the delayed reconnect.
     */
    public final Handler mainHandler;

    /**
     * Set from the return value of bindService, so true means the bind was requested, not that the
     * agent is connected yet.
     */
    public boolean isBound;

    public final ServiceConnection serviceConnection;

    public SsoAgentManager() {
        this.mainHandler = new Handler(Looper.getMainLooper());

        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                // asInterface wraps the raw binder in the agent's interface, and calls through it
                // reach the other process.
                ssoAgent = SsoAgent.SsoAgentStub.asInterface(service);
                Logger2.logError("TM_LOG_SSO - AM : Service - Connected", TAG);
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                Logger2.logError("TM_LOG_SSO - AM : Service - Disconnected", SsoAgentManager.TAG);
                ssoAgent = null;
                // This must be cleared, or connectSsoAgent would return early and the delayed
                // retry would do nothing.
                isBound = false;

                // try to bind again shortly after the agent goes away
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.logError("TM_LOG_SSO - onServiceDisconnected : connectSSOAgent", SsoAgentManager.TAG);
                        connectSsoAgent();
                    }
                }, 100); // 0.1초

            }
        };
    }

    /**
     * Holder idiom: the JVM creates the instance once, when getInstance first touches this class.
     */
    public static class InstanceHolder {
        public static final SsoAgentManager instance = new SsoAgentManager();
    }

    public static SsoAgentManager getInstance() {
        return SsoAgentManager.InstanceHolder.instance;
    }

    public static String getTag() {
        return TAG;
    }

    public void connectSsoAgent() {
        if (isBound) return;
        // In the background, no bind is attempted, and a later call has to try again.
        if (GlobalApplication.appState.get() == GlobalApplication.AppForegroundState.BACKGROUND) return;

        Logger2.logError("TM_LOG_SSO - connectSSOAgent : bindService", SsoAgentManager.TAG);
        Intent intent = new Intent("com.lansabex.sso.agent.aidl");

        intent.setPackage("com.lansabex.sso.agent");
        // Binds through the application context. bindService returns false when the service can't
        // be reached, which leaves isBound false so that a later call tries again.
        isBound = CommonApplication.getAppContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void disconnectSsoAgent(Context context) {
        Logger2.logError("TM_LOG_SSO - disconnectSSOAgent", SsoAgentManager.TAG);

        if (isBound) {
            if (serviceConnection != null) {
                context.unbindService(serviceConnection);
                // After an explicit unbind, Android does not call onServiceDisconnected, so no
                // automatic reconnect follows.
                isBound = false;
            }

        }
    }

    /**
     * Returns the agent's timestamp for idx, or 0 when no agent is connected or the call throws.
     */
    public long getLastUsedTime(int idx) {
        if (ssoAgent != null)
            try {
                return ssoAgent.getTimestamp(idx);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        else {
            Logger2.logError("TM_LOG getLastUsedTime : ssoAgent == null", TAG);
            return 0;
        }
    }

    public boolean isAgentConnected() {
        Logger2.logError("TM_LOG_SSO - isAgentConnected : " + isBound, SsoAgentManager.TAG);
        return isBound;
    }

    public void requestChangeLockScreen() {
        if (ssoAgent != null) try {
            Logger2.logError("TM_LOG_SSO - requestChangeLockScreen", SsoAgentManager.TAG);
            ssoAgent.refreshSession();
        } catch (Exception e) {
            Logger2.logError("exception - requestChangeLockScreen " + e.toString(), TAG);
        }
    }

    /**
     * Returns the agent's getUserId result, or null when no agent is connected or the call fails.
     */
    public String requestLockPassword() {
        String result = null;

        if (ssoAgent != null) try {
            Logger2.logError("TM_LOG_SSO - requestLockPassword", SsoAgentManager.TAG);
            result = ssoAgent.getUserId();
        } catch (Exception e) {
            Logger2.logError("exception - requestLockPassword " + e.toString(), TAG);
        }

        return result;
    }

    public void requestLogFile() {
        if (ssoAgent != null) try {
            Logger2.logError("TM_LOG_SSO - requestLogFile", SsoAgentManager.TAG);
            ssoAgent.getAppId();
        } catch (Exception e) {
            Logger2.logError("exception - requestLogFile " + e.toString(), TAG);
        }
    }

    public void requestLogoutAll() {
        if (ssoAgent != null) try {
            Logger2.logError("TM_LOG_SSO - requestLogoutAll", SsoAgentManager.TAG);
            ssoAgent.logout();
        } catch (Exception e) {
            Logger2.logError("exception - requestLogoutAll " + e.toString(), TAG);
        }
    }

    /**
     * Returns "N" both when no agent is connected and when the remote call throws.
     */
    public String requestUseAD() {
        if (ssoAgent != null) try {
            return ssoAgent.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            return "N";
        }
        else {
            Logger2.logError("TM_LOG requestUseAD : ssoAgent == null", TAG);
            return "N";
        }
    }

    /**
     * The default is an empty string here, while requestLockPassword uses null, so callers must
     * handle each method's own default.
     */
    public String requestUserID() {
        String result = "";

        if (ssoAgent != null) try {
            Logger2.logError("TM_LOG_SSO - requestUserID", SsoAgentManager.TAG);
            result = ssoAgent.getAccessToken();
        } catch (Exception e) {
            Logger2.logError("exception - requestUserID " + e.toString(), TAG);
        }

        return result;
    }

    /**
     * Does nothing when no agent is connected. Failures are only logged.
     */
    public void setLastUsedTime(int idx, long value) {
        if (ssoAgent != null) try {
            ssoAgent.setTokenExpiry(idx, value);
        } catch (Exception e) {
            Logger2.logError("exception - setLastUsedTime " + e.toString(), TAG);
        }
    }

}
