/*
 * Runs the poll read-list request through the base text task, logging timing markers before the
 * request and after the response. The response is cast to an array of poll result entries. A null
 * or empty array only produces a debug log, and nothing further is done with the entries.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.GetPollResultEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class PollReadListTask2 extends AbstractBlueHttpTextTask {
    public PollReadListTask2(BlueHttpTextRequestEntry requestEntry, String apiUrl) {
        super(requestEntry);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /poll/read/list [Request Time = ", "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /poll/read/list [Response Time = ", "ApiTimeTest");
        // The cast expects a GetPollResultEntry array; any other object type throws
        // ClassCastException.
        GetPollResultEntry[] pollListEntries = (GetPollResultEntry[]) responseEntry.getHttpResponseObject();

        if(pollListEntries == null) {
            if(Logger2.isDebugEnabled2()) {
                Logger2.logDebug("Http Result Entry was null, Can't get poll list", PollReadListTask2.class.getSimpleName());
            }
            return;
        }

        int pollCount = pollListEntries.length;

        if(pollCount < 1) {
            if(Logger2.isDebugEnabled2()) {
                Logger2.logDebug("No poll List", PollReadListTask2.class.getSimpleName());
            }
        }
    }

}
