/*
 * Keeps a connection to a device-management agent service and caches a gate flag derived from it.
 * bindAgent checks that one of three agent packages is installed, then binds with serviceCallback.
 * The callback's connect and disconnect handlers record the time, set mIsServiceConnected and call
 * updateGateState. updateGateState and setAppFocusState reach the agent only once the connection
 * flag is set and isEnrolled2 reports enrollment; otherwise gateIn falls to false or the focus
 * report is skipped. A change of gateIn is posted on MessageBus2 with the new value as its
 * argument.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lansabex.knox.main.input.keyboard.view.gallery.ImageTakeActivity;
import com.lansabex.mysinglesquare.main.call.view.IncomingCallActivity;
import com.lansabex.mysinglesquare.main.call.view.MeetingActivity;
import com.lansabex.mysinglesquare.main.global.MainApplication;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;

import java.util.Map;

public final class AgentWrapper {

    private static final String TAG = "AgentWrapper";

    /**
     * Application context captured once in the constructor and never replaced; bindAgent uses it
     * both for the install check and for the bind call.
     */
    public final Context context;
    /**
     * Written only by serviceCallback. Every agent query in this class returns early or falls back
     * to false while it is false.
     */
    public boolean mIsServiceConnected = false;
    /**
     * Result of the last updateGateState run; read through isGateIn.
     */
    public boolean gateIn = false;
    /**
     * Holds the connect time as a positive value and the disconnect time negated, so the sign
     * shows which event came last. For example, 1000 after a connect becomes -2000 after a later
     * disconnect. It is only logged in this class.
     */
    public long connectedTime = 0;

    public final AgentListener serviceCallback = new AgentListener() {
        @Override
        public void onServiceConnected() {
            Logger2.logError("onServiceConnected", TAG);
            connectedTime = System.currentTimeMillis();
            mIsServiceConnected = true;

            // Re-evaluates the gate now that agent queries can succeed; this may post a change
            // message.
            updateGateState();
        }

        @Override
        public void onServiceDisconnected() {
            Logger2.logError("onServiceDisconnected", TAG);
            connectedTime = -System.currentTimeMillis();
            mIsServiceConnected = false;
            // With the flag cleared, updateGateState forces gateIn to false and posts a message
            // only if it had been true.
            updateGateState();
        }
    };

    /**
     * Holder idiom: INSTANCE is built when InstanceHolder is first touched, which is the first
     * getInstance call, and class initialisation makes that creation thread-safe.
     */
    public static class InstanceHolder {
        public static final AgentWrapper INSTANCE = new AgentWrapper();
    }

    public static AgentWrapper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Probes three agent package names in order and stops at the first one PackageManager reports.
     * A failed lookup is only logged, so the next name is still tried. The result is true if any
     * of the three is found. Uses the context parameter, not the field.
     */
    public final boolean isAgentInstalled(Context context) {
        final PackageManager pkgManager = context.getPackageManager();
        PackageInfo info = null;

        try {
            info = pkgManager.getPackageInfo("com.lansabex.emm.emmagent.lite.samsung", 0);
        } catch (Exception e) {
            Logger2.logTrace("NOT installed  : lite.samsung", TAG);
        }
        if (info == null) {
            try {
                info = pkgManager.getPackageInfo("com.lansabex.emm.emmagent", 0);
            } catch (Exception e) {
                Logger2.logTrace("NOT installed  : agent", TAG);
            }
        }

        if (info == null) {
            try {
                info = pkgManager.getPackageInfo("com.lansabex.emm.emmagent.enterprise", 0);
            } catch (Exception e) {
                Logger2.logTrace("NOT installed  : enterprise", TAG);
            }
        }

        if (info != null) {
            return true;
        } else {
            return false;
        }
    }

    public AgentWrapper() {
        context = MainApplication.getInstance3();
    }

    /**
     * Returns without binding when already connected or when no agent package is found. A bind
     * failure is logged and swallowed, and the flag is not touched here, so a later call tries
     * again while mIsServiceConnected is still false.
     */
    public void bindAgent() {
        Logger2.logWarning("bindAgent", TAG);
        if (mIsServiceConnected) {
            Logger2.logWarning("Already mIsServiceConnected", TAG);
            return;
        }
        if (!isAgentInstalled(context)) {
            Logger2.logWarning("Not installed.", TAG);
            return;
        }

        try {
            EmmAgentManager.bindAgent(context, serviceCallback);
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
    }

    /**
     * Only the three listed activity types trigger a bind; any other activity, including null,
     * does nothing.
     */
    public void bindAgentIfNeeded(Activity activity) {
        if (activity instanceof BottomNavigationMainActivity
                || activity instanceof IncomingCallActivity
                || activity instanceof ImageTakeActivity) {
            bindAgent();
        }
    }

    /**
     * True only when connected and the agent's enrollment string equals "Enrolled" exactly;
     * TextUtils.equals makes a null state compare false. Any exception in the agent call chain is
     * logged and counts as not enrolled.
     */
    public final boolean isEnrolled2() {
        if (!mIsServiceConnected) {
            Logger2.logWarning("isEnrolled : Not mIsServiceConnected", TAG);
            return false;
        }
        try {
            final ServiceLocator callback = EmmAgentManager.getCallback();
            final String state = callback.getEmmEnrollment().getEnrolled();
            final boolean ret = TextUtils.equals("Enrolled", state);
            return ret;
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
        return false;
    }

    public boolean isGateIn() {
        return gateIn;
    }

    /**
     * Accepts MeetingActivity, IncomingCallActivity and ImageTakeActivity, a different set from
     * bindAgentIfNeeded. The flattened component name is the key sent to the agent. When not
     * enrolled, the agent call is skipped, but the summary log line is still written with the
     * milliseconds elapsed since trace.
     */
    public void setAppFocusState(Activity activity, boolean state) {
        if (!mIsServiceConnected) {
            Logger2.logError("setAppFocusStateChanged : Not mIsServiceConnected", TAG);
            return;
        }
        if (!(activity instanceof MeetingActivity) && !(activity instanceof IncomingCallActivity) && !(activity instanceof ImageTakeActivity)) {
            Logger2.logError("setAppFocusStateChanged : SKIP : " + activity, TAG);
            return;
        }

        long trace = System.currentTimeMillis();

        final String key = activity.getComponentName().flattenToString();
        if (!isEnrolled2()) {
            Logger2.logError("Not enrolled.", TAG);
        } else {
            try {
                EmmAgentManager.getCallback().getAppService().setAppFocusStateChanged(key, state);
            } catch (Exception e) {
                Logger2.logException(e, TAG);
            }
        }

        Logger2.logError("setAppFocusStateChanged : " + key + " state : " + state + "  ServiceConnectedTime:" + connectedTime + " take:" + (System.currentTimeMillis() - trace), TAG);
    }

    public void updateGateState() {
        // Snapshot as 0 or 1 before recomputing, so a flip can be detected at the end.
        int state_changedPre = isGateIn() ? 1 : 0;

        if (!mIsServiceConnected) {
            Logger2.logWarning("isTriggerGateIn : Not mIsServiceConnected", TAG);
            gateIn = false;
        } else if (!isEnrolled2()) {
            Logger2.logWarning("isTriggerGateIn : Not isEnrolled()", TAG);
            gateIn = false;
        } else
            try {
                // The last entry with a String TriggerType of "Gate" and a String TriggerState
                // wins. For example, Gate/In then Gate/Out gives false. gateIn is not reset before
                // the loop, so with no Gate entry it keeps its previous value.
                for (final Map<String, Object> entity : EmmAgentManager.getCallback().getArrayDataManager().getArrayData()) {
                    final Object triggerType = entity.get("TriggerType");
                    final Object triggerState = entity.get("TriggerState");
                    if (triggerType instanceof String && triggerState instanceof String) {
                        if (TextUtils.equals((String) triggerType, "Gate")) {
                            gateIn = TextUtils.equals((String) triggerState, "In");
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.logException(e, TAG);
                // A failure part-way through the scan drops the gate to false, even if an earlier
                // entry had set it true.
                gateIn = false;
            }

        int state_changedAfter = isGateIn() ? 1 : 0;

        // notify listeners only when the gate state flips
        if (state_changedPre != state_changedAfter)
            MessageBus2.sendWithArg1(20010, state_changedAfter);
    }


}
