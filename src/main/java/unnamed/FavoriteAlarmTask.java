/*
 * HTTP text task for the favorite-message alarm call. beforeRequest serializes the stored request
 * entry to JSON and uses it as the body. afterRequest logs timing, returns on a failed connection,
 * and otherwise only checks the result code.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.messaging.ImportantMessageAlarmRequestTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class FavoriteAlarmTask extends AbstractTeamsBlueHttpTextTask {
    public ImportantMessageAlarmRequestTeamsEntry request;

    public FavoriteAlarmTask(BlueHttpTextRequestEntry requestEntry, ImportantMessageAlarmRequestTeamsEntry request) {
        super(requestEntry);
        this.request = request;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger4.logVerbose("API = /chat/set/favorite/message/alarm" + "[Response Time = ", "ApiTimeTest");
        if (!responseEntry.isConnectionSuccess()) {
            return;
        }
        if (responseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
            // The result code is read but not acted on.
        }
    }

    @Override
    public String beforeRequest() {
        Logger4.logVerbose("API = /chat/set/favorite/message/alarm [Request Time = ", "ApiTimeTest");
        try {
            // Any serialization failure is printed and returns null instead of a body. The body is
            // logged only when debug logging is enabled.
            String bodyData = new BlueJsonParser().serialize(this.request);
            if (Logger4.isDebugEnabled2()) {
                Logger4.logDebug(bodyData, TAG);
            }
            return bodyData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
