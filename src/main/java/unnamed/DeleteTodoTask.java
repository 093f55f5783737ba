package unnamed;

import com.lansabex.common.entry.lifecycle.ResponseGetTodoEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

/**
 * TODO 삭제
 *
 */
public class DeleteTodoTask extends AbstractBlueHttpTextTask {



    public DeleteTodoTask(BlueHttpTextRequestEntry entry) {
        super(entry);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {

        Logger2.logVerbose("API = /pims/todo/int/v1/group/{groupId}/todos/{todoId}/delete [Response Time = ", "ApiTimeTest");

        // The cast assumes the response object is a ResponseGetTodoEntry. A null result is only
        // logged, with nothing thrown or retried.
        ResponseGetTodoEntry textResponseEntry = (ResponseGetTodoEntry) responseEntry.getHttpResponseObject();

        if (textResponseEntry == null) {
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug("Http Result delete Todo failed", DeleteTodoTask.class.getSimpleName());
            }
        }

    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /pims/todo/int/v1/group/{groupId}/todos/{todoId}/delete [Request Time = ", "ApiTimeTest");
        // Only the timing marker is logged here, and no value is handed back.
        return null;
    }
}
