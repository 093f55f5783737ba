/*
 * HTTP text task for the status message endpoint; after a successful response it saves the message
 * given at construction into a BuddyManager preference, and both hooks write timing markers to the
 * log.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class StatusMessageTask extends AbstractBlueHttpTextTask {

    public String statusMessage;

    public StatusMessageTask(BlueHttpTextRequestEntry blueHttpTextRequestEntry, String statusMessage) {
        super(blueHttpTextRequestEntry);
        this.statusMessage = statusMessage;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
        Logger2.logVerbose("API = /profile/statusMsg [Response Time = ", "ApiTimeTest");

        // The message is saved only when the connection succeeded and the result code is not
        // ERROR, so a failed call leaves the stored message unchanged.
        if (!blueHttpTextResponseEntry.isConnectionSuccess() || blueHttpTextResponseEntry.getHttpResultCode() == HttpResultCode.ERROR) {
            return;
        }

        BuddyManager.getInstance().putValue(PrefKey3.PREF_STATUS_MESSAGE, statusMessage);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /profile/statusMsg [Request Time = ", "ApiTimeTest");

        // No request text is built here; null is returned.
        return null;
    }
}
