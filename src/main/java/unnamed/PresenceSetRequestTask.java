/*
 * HTTP text task for the presence set endpoint. It logs timing markers before and after the
 * request and does nothing further with the response.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class PresenceSetRequestTask extends AbstractBlueHttpTextTask {

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /presence/set/{stCd} [Request Time = ", "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /presence/set/{stCd} [Response Time = ", "ApiTimeTest");
        if (responseEntry.isConnectionSuccess()) {
            if (responseEntry.getHttpResultCode() == HttpResultCode.ERROR) {
                // error responses are not handled
            }
        }
    }

    /**
     * The request entry is handed unchanged to the base task.
     */
    public PresenceSetRequestTask(BlueHttpTextRequestEntry requestEntry) {
        super(requestEntry);
    }
}
