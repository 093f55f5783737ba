/*
 * HTTP text task for the pin-list call. beforeRequest returns null, so the task adds no request
 * text. After the response it only logs a fixed timing tag, plus the result code at error level
 * when the connection succeeded and the code is anything other than ERROR.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class PinListTask extends AbstractTeamsBlueHttpTextTask {
    public PinListTask(BlueHttpTextRequestEntry entry) {
        super(entry);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry entry) {
        LogUtil.logVerbose("API = /chat/get/pinlist?chatroomId [Response Time = ", "ApiTimeTest");
        if (entry.isConnectionSuccess()) {
            if (entry.getHttpResultCode() != HttpResultCode.ERROR) {
                LogUtil.logError("API", "" + entry.getHttpResultCode());
            }
        }
    }

    @Override
    public String beforeRequest() {
        return null;
    }
}
