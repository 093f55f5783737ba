/*
 * Sends a request for the mobile presence endpoint and only logs around it. beforeRequest logs and
 * returns null, and afterRequest logs a message once the connection succeeded with a SUCCESS
 * result code.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class MobilePresenceTask extends AbstractBlueHttpTextTask {
    public String tag = MobilePresenceTask.class.getSimpleName();
    public MobilePresenceTask(BlueHttpTextRequestEntry entry) {
        super(entry);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /presence/mobile/{isReg} [Response Time = ", "ApiTimeTest");
        if (responseEntry.isConnectionSuccess()) {
            // Ruling out ERROR and then requiring SUCCESS means only SUCCESS reaches the log.
            if (responseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
                if (responseEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
                    Logger2.logError("mobile install status set", tag);
                }
            }
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /presence/mobile/{isReg} [Request Time = ", "ApiTimeTest");
        return null;
    }

}
