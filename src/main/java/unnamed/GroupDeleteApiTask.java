/*
 * HTTP task for a group-delete API call. It passes its request entry to the base task and writes
 * verbose log lines tagged "ApiTimeTest" before the request and after the response.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class GroupDeleteApiTask extends AbstractBlueHttpTextTask {

    public GroupDeleteApiTask(BlueHttpTextRequestEntry requestEntry, String param) {

        super(requestEntry);
    }

    @Override
    public String beforeRequest() {
        // The logged path keeps its {groupId} placeholder as literal text; no id is inserted.
        Logger2.logVerbose("API = /pims/todo/int/v1/group/{groupId}/delete [Request Time = ",
                "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry response) {
        Logger2.logVerbose("API = /pims/todo/int/v1/group/{groupId}/delete [Response Time = ",
                "ApiTimeTest");
    }
}
