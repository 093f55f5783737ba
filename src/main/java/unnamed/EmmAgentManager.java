/*
 * Finds and binds the service of an installed EmmAgent app and keeps the connection in static
 * state shared by every caller. bindAgent and bindWithPackage pick a package: either an accepted
 * explicit name or the single installed candidate from findAgentPackage. They then store the
 * listener and call bindService with the shared serviceConnection. On connect, that connection
 * installs a ServiceLocator and the agent interface and then notifies the listener; on disconnect
 * it clears the locator. getCallback therefore works only after onServiceConnected and otherwise
 * throws NotReadyBindFirst.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

public final class EmmAgentManager extends EmmResultParser {

    /**
     * Set the first time bindWithPackage accepts an explicit package name. Once it is set, later
     * explicit names are ignored and the package is looked up again.
     */
    public static String agentPackage;

    /**
     * Non-null from onServiceConnected until onServiceDisconnected, or after a direct setCallback.
     * getCallback throws while it is null.
     */
    public static ServiceLocator callback;

    /**
     * Replaced on every bind call, before bindService, so the connection callbacks notify the
     * listener passed last.
     */
    public static AgentListener agentListener;

    /**
     * One connection object serves every bind, so every bound service reports into the same static
     * fields.
     */
    public static final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            // Wraps the binder in the agent interface, which goes to EmmResultParser before the
            // listener is called.
            EmmAgentApi agentApi = EmmAgentApi.EmmAgentApiStub.asInterface(service);
            // Each connection sets a new ServiceLocator, and from here on getCallback succeeds.
            EmmAgentManager.setCallback(new ServiceLocator());
            EmmResultParser.setListener(agentApi);
            try {
                // Sends two fixed strings to the agent over the binder. A RemoteException is
                // reported and swallowed, so the listener below is still told that the service
                // connected.
                agentApi.setPolicyValue("EMMAgentLib-2.3.5.rev.3", "2021-05-25");

            } catch (final RemoteException e) {
                ExceptionUtil.reportThrowable(e);
            }
            // The listener is null when bind was given none; the connection is then set up without
            // notifying anyone.
            if (getListener() != null) {
                getListener().onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            // Clearing the locator makes getCallback throw NotReadyBindFirst until the service
            // connects again.
            EmmAgentManager.setCallback(null);
            if (getListener() != null) {
                getListener().onServiceDisconnected();
            }
        }
    };

    public static AgentListener getListener() {
        return EmmAgentManager.agentListener;
    }

    public static void bindAgent(Context context, AgentListener listener) throws EMMAgentLibException {
        // Passing null skips the explicit-name check, so the package always comes from
        // findAgentPackage.
        bindWithPackage(context, null, listener);
    }

    public static void bindWithPackage(Context context, String packageName, AgentListener listener) throws EMMAgentLibException {
        // An explicit name is used only while agentPackage is null and only if it equals one of
        // the six listed packages; otherwise packageName becomes null and discovery decides.
        // Example: a first call with a listed name binds to it and stores it. A second call with
        // that same name finds agentPackage set and falls back to findAgentPackage.
        if (packageName != null && agentPackage == null) {
            String[] packageNames = new String[]{
                    "com.lansabex.emm.emmagent",
                    "com.lansabex.emm.emmagent.lite.samsung",
                    "com.lansabex.emm.emmagent.lite.android",
                    "com.lansabex.emm.emmagent.enterprise",
                    "com.lansabex.emm.emmagent.lg",
                    "com.lansabex.emm.emmagent.lite.lg"
            };
            boolean isAgentPackage = false;
            for (String packageItem : packageNames) {
                if (packageItem.equals(packageName)) {
                    isAgentPackage = true;
                    break;
                }
            }
            if (isAgentPackage) {
                agentPackage = packageName;
            } else {
                packageName = null;
            }
        } else {
            packageName = null;
        }
        String packagePath = packageName;
        if (packagePath == null) {
            packagePath = findAgentPackage(context);
        }

        // Stored before bindService, so a connection reported right after binding reaches this
        // listener.
        agentListener = listener;
        boolean bound;
        try {
            // BIND_AUTO_CREATE starts the agent service if it is not running. The component is the
            // package chosen above plus a fixed service class name.
            bound = context.bindService(new Intent().setComponent(new ComponentName(packagePath, "com.lansabex.emm.emmagent.core.entrypoint.service.EmmAgentService")), serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException ex) {
            ExceptionUtil.reportThrowable(ex);
            throw new EMMAgentLibException(ex);
        } catch (Exception ex) {
            ExceptionUtil.reportThrowable(ex);
            throw new EMMAgentLibException(ex);
        }
        // A false result means no binding was made. It is reported and thrown in the same wrapped
        // form as the exceptions above.
        if (!bound) {
            IllegalStateException ex = new IllegalStateException("Agent service could not be bound.");
            ExceptionUtil.reportThrowable(ex);
            throw new EMMAgentLibException(ex);
        }

    }

    public static String findAgentPackage(Context context) throws EMMAgentLibException {
        // The candidates depend on the calling app's package: the two full client names check two
        // packages, the lite client checks the three lite packages, and any other caller checks
        // all six.
        String caller = context.getPackageName();
        String[] oldSamsungOnly;
        if ("com.lansabex.emm.client".equals(caller) || "com.lansabex.emm.client.visitor".equals(caller)) {
            oldSamsungOnly = new String[]{"com.lansabex.emm.emmagent", "com.lansabex.emm.emmagent.lg"};
        } else if ("com.lansabex.emm.client.lite".equals(caller)) {
            oldSamsungOnly = new String[]{"com.lansabex.emm.emmagent.lite.samsung", "com.lansabex.emm.emmagent.lite.android", "com.lansabex.emm.emmagent.lite.lg"};
        } else {
            oldSamsungOnly = new String[]{"com.lansabex.emm.emmagent", "com.lansabex.emm.emmagent.lite.samsung", "com.lansabex.emm.emmagent.lite.android", "com.lansabex.emm.emmagent.enterprise", "com.lansabex.emm.emmagent.lg", "com.lansabex.emm.emmagent.lite.lg"};
        }

        String detectedPackage = null;
        // Every candidate is probed. A candidate that is not installed throws
        // NameNotFoundException, which is logged and skipped.
        for (String oldSamsungOnlyPackage : oldSamsungOnly) {
            try {
                context.getPackageManager().getPackageInfo(oldSamsungOnlyPackage, 0);
            } catch (PackageManager.NameNotFoundException ex) {
                ExceptionUtil.logThrowable(ex);
                continue;
            }
            // Exactly one candidate may be installed. Example: a lite client with two lite agents
            // installed gets MultipleAgent when the second one is found, and with none installed
            // it gets AgentNotInstalled.
            if (detectedPackage != null) {
                // 패키지가 다수 설치되어 있으므로, 어떤 것에 연결해야 할지 알 수 없음.
                throw new EMMAgentLibException("MultipleAgent", "Multiple EMMAgent packages found.");
            }
            detectedPackage = oldSamsungOnlyPackage;
        }
        if (detectedPackage == null) {
            // 설치되어 있는 패키지가 하나도 없음.
            throw new EMMAgentLibException("AgentNotInstalled", "No EMMAgent package found.");
        }
        return detectedPackage;
    }

    /**
     * Returns the locator it stores, which may be null.
     */
    public static ServiceLocator setCallback(ServiceLocator locator) {
        return EmmAgentManager.callback = locator;
    }


    public static ServiceLocator getCallback() throws EMMAgentLibException {
        ServiceLocator locator = EmmAgentManager.callback;
        if (locator == null) {
            throw new EMMAgentLibException("NotReadyBindFirst");
        }
        return locator;
    }

}
