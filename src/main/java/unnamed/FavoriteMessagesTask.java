/*
 * Handles the response to the request logged as /chat/get/favorite/messages; it parses nothing and
 * only logs the timing and the result code.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class FavoriteMessagesTask extends AbstractTeamsBlueHttpTextTask {
    public FavoriteMessagesTask(BlueHttpTextRequestEntry blueHttpTextRequestEntry) {
        super(blueHttpTextRequestEntry);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
        Logger2.logVerbose("API = /chat/get/favorite/messages [Response Time = ", "ApiTimeTest");

        // The result code is logged at error level only on success; failed connections and ERROR
        // results log nothing further.
        if (blueHttpTextResponseEntry.isConnectionSuccess() &&
                blueHttpTextResponseEntry.getHttpResultCode() != HttpResultCode.ERROR) {

            Logger2.logError("API", "" + blueHttpTextResponseEntry.getHttpResultCode());
        }
    }

    @Override
    public String beforeRequest() {
        return null;
    }
}
