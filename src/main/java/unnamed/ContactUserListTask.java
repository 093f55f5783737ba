/*
 * Request task for the company contact user list that sends no body and only logs. afterRequest
 * logs timing and the result code and changes no state.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class ContactUserListTask extends AbstractBlueHttpTextTask {
    /**
     * Holds the simple class name "ContactUserListTask", used as the log tag.
     */
    public final String logTag = ContactUserListTask.class.getSimpleName();

    public ContactUserListTask(BlueHttpTextRequestEntry textRequestEntry) {
        super(textRequestEntry);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /contact/userlist/mycomp [Request Time = ", "ApiTimeTest");

        // No request body is sent.
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpResponseEntry) {
        Logger2.logVerbose("API = /contact/userlist/mycomp [Response Time = ", "ApiTimeTest");

        // Logged for every response, including responses from failed connections.
        Logger2.logWarning("httpResponseEntry.getHttpResultCode() : " + httpResponseEntry.getHttpResultCode(), logTag);

        if (httpResponseEntry.isConnectionSuccess()) {

            httpResponseEntry.getHttpResultCode();
            HttpResultCode code = HttpResultCode.ERROR;
        }
    }
}
