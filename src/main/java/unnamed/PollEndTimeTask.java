package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

/**
 * HTTP text task for the poll-end API. Its before and after hooks log verbose timing markers under
 * the "ApiTimeTest" tag. The constructor passes only the request entry to the superclass and does
 * not keep the chatroom or poll ids.
 */
public class PollEndTimeTask extends AbstractBlueHttpTextTask {

    public PollEndTimeTask(BlueHttpTextRequestEntry entry, String serverChatroomId, String pollId) {
        super(entry);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry entry) {
        Logger2.logVerbose("API = /poll/end [Response Time = ", "ApiTimeTest");
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /poll/end [Request Time = ", "ApiTimeTest");
        return null;
    }
}
