/*
 * A single shared instance reports whether the device is enrolled with the EMM agent. getEnrolled
 * asks the inherited listener for its status and takes the "ObjectData" map from it with
 * parseResult. It returns that map's "Enrolled" string, or null when there is no map. A
 * RemoteException is reported and then rethrown wrapped in EMMAgentLibException.
 */
package unnamed;

import android.os.RemoteException;

import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import java.util.Map;

public final class EmmEnrollment extends EmmResultParser {

    /**
     * The JVM initializes this holder class, and so creates INSTANCE, only on the first
     * getInstance call.
     */
    private static final class InstanceHolder {
        private static final EmmEnrollment INSTANCE = new EmmEnrollment();

        private InstanceHolder() {
        }

        public static EmmEnrollment getInstance() {
            return INSTANCE;
        }
    }

    private EmmEnrollment() {
        new EnrollmentOption();
    }

    public static EmmEnrollment getInstance() {
        return InstanceHolder.getInstance();
    }

    public String getEnrolled() throws EMMAgentLibException {
        try {
            Map objectData = (Map) parseResult(listener.getStatus(), "ObjectData");
            return objectData == null ? null : (String) objectData.get("Enrolled");
        } catch (RemoteException remoteException) {
            ExceptionUtil.reportThrowable(remoteException);
            throw new EMMAgentLibException(remoteException);
        }
    }
}
