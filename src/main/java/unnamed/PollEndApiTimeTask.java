/*
 * An HTTP text task for the poll end call that writes a verbose log line under "ApiTimeTest"
 * before the request and another after the response.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class PollEndApiTimeTask extends AbstractTeamsBlueHttpTextTask {

    public PollEndApiTimeTask (BlueHttpTextRequestEntry entry, String tag, String requestName) {
        // Only the request entry is passed on; tag and requestName are not stored by this
        // constructor.
        super(entry);
    }

    @Override
    public String beforeRequest()    {
        // The logged text is a fixed label; no time value is added here.
        Logger2.logVerbose("API = /poll/end [Request Time = " , "ApiTimeTest");

        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry textResponseEntry)    {
        Logger2.logVerbose("API = /poll/end [Response Time = ", "ApiTimeTest");
    }
}
