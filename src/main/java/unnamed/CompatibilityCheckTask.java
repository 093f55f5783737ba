/*
 * Runs the compatibility HTTP check and records its outcome in PolicyManager under
 * SET_COMPATIBILITY_BLUE_VERSION. beforeRequest only logs and returns null. afterRequest stores
 * AppConfig.versionName when the connection succeeded and the result code is not ERROR, and an
 * empty string otherwise.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class CompatibilityCheckTask extends AbstractBlueHttpTextTask {

    public CompatibilityCheckTask(BlueHttpTextRequestEntry requestEntry) {
        super(requestEntry);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /compatibility [Request Time = ",  "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpEntry) {
        Logger2.logVerbose("API = /compatibility [Response Time = ",  "ApiTimeTest");
        // A failed connection and an ERROR code both overwrite the stored version with an empty
        // string, so a value saved by an earlier success does not survive a later failure.
        if (!httpEntry.isConnectionSuccess() || httpEntry.getHttpResultCode() == HttpResultCode.ERROR) {
            if(Logger2.isVerboseEnabled()) {
                Logger2.logWarning("httpEntry.getHttpResultCode : " + httpEntry.getHttpResultCode(), CompatibilityCheckTask.class.getSimpleName());
            }
            PolicyManager.getInstance().put(PreferenceKey.SET_COMPATIBILITY_BLUE_VERSION, "");
        } else {
            PolicyManager.getInstance().put(PreferenceKey.SET_COMPATIBILITY_BLUE_VERSION, AppConfig.versionName);
        }
    }
}
