/*
 * Times a request to the chatroom command list endpoint by writing a verbose log marker before and
 * after it. On a successful connection, it then reads the status code from the parsed response.
 */
package unnamed;

import com.lansabex.common.entry.slashcommand.SlashCommandResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class CommandListTimingTask extends AbstractBlueHttpTextTask {

    public CommandListTimingTask(BlueHttpTextRequestEntry requestEntry) {
        super(requestEntry);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /integration/api/v1/app/command/list?targetId=...&target=chatroom [Request Time = ", "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry result) {
        Logger2.logVerbose("API = /integration/api/v1/app/command/list?targetId=...&target=chatroom [Response Time = ", "ApiTimeTest");
        // Only a successful connection is examined. The parsed object is cast directly, so a
        // response object of any other type would throw ClassCastException here.
        if (result.isConnectionSuccess()) {
            SlashCommandResponseTeamsEntry entry = (SlashCommandResponseTeamsEntry) result.getHttpResponseObject();
            if (entry != null) {
                int code = entry.code;
            }
        }
    }
}
