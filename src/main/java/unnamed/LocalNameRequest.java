/*
 * Sends a nickname change as an HTTP text task. The new name is given to the constructor and is
 * written to buddy preferences only after the server response counts as a success.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

/**
 * 닉네임 변경 Request
 */
public class LocalNameRequest extends AbstractBlueHttpTextTask {

    public String localName;

    public LocalNameRequest(BlueHttpTextRequestEntry requestEntry, String name) {
        super(requestEntry);
        localName = name;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry rs) {
        Logger2.logVerbose("API = /profile/localname [Response Time = ", "ApiTimeTest");
        // The name is saved only when the connection succeeded and the result code is not ERROR;
        // after any other response, the stored name stays as it was.
        if (rs.isConnectionSuccess() && rs.getHttpResultCode() != HttpResultCode.ERROR) {
            BuddyManager.getInstance().put(PrefKey3.PREF_NAME, localName);
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /profile/localname [Request Time = ", "ApiTimeTest");
        return null;
    }

}
