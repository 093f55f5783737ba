/*
 * HTTP text task for a chat link list request that supplies null before the request and afterwards
 * only logs: a fixed timing label in every case, and the result code when the connection succeeded
 * with a code other than ERROR.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class ChatLinkListTask extends AbstractTeamsBlueHttpTextTask {

    public ChatLinkListTask(BlueHttpTextRequestEntry entry) {
        super(entry);
    }

    @Override
    public String beforeRequest() {
        return null;
    }


    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueTextResponseEntry) {
        Logger2.logVerbose("API = /chat/linklist [Response Time = ", "ApiTimeTest");

        if (blueTextResponseEntry.isConnectionSuccess() && blueTextResponseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
            Logger2.logError("API", blueTextResponseEntry.getHttpResultCode() + "");
        }

    }
}
