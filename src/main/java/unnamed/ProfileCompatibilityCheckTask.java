/*
 * HTTP task for the /compatibility API that logs request and response timing tags. After the
 * response, it stores the app version name under the compatibility policy key on success, or an
 * empty string on failure.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class ProfileCompatibilityCheckTask extends AbstractTeamsBlueHttpTextTask {

    public ProfileCompatibilityCheckTask(BlueHttpTextRequestEntry httpTextEntry) {
        super(httpTextEntry);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /compatibility [Request Time = ", "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpEntry) {
        Logger2.logVerbose("API = /compatibility [Response Time = ", "ApiTimeTest");
        // Failure means no connection or an ERROR result code; any other result code counts as
        // success.
        if (!httpEntry.isConnectionSuccess() || httpEntry.getHttpResultCode() == HttpResultCode.ERROR) {
            // The warning is logged only when verbose logging is enabled.
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("httpEntry.getHttpResultCode : " + httpEntry.getHttpResultCode(), ProfileCompatibilityCheckTask.class.getSimpleName());
            }
            // Overwrites any earlier stored version with an empty string.
            TeamsPolicyProvider.getInstance().setValue(PolicyKey.SET_COMPATIBILITY_BLUE_VERSION, "");
            return;
        }

        // Stores the running app's version name as the compatible version.
        TeamsPolicyProvider.getInstance().setValue(PolicyKey.SET_COMPATIBILITY_BLUE_VERSION, AppVersionInfo.versionName);
    }
}
