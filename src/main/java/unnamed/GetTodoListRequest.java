package unnamed;

import com.lansabex.common.entry.lifecycle.ResponseGetTodoListEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

/**
 * Fetches one page of the user's to-dos. The filters travel in the query, so no body is built;
 * the parsed list goes back to the caller through the Future.
 */
public class GetTodoListRequest extends AbstractBlueHttpTextTask {

    public GetTodoListRequest(BlueHttpTextRequestEntry aBlueHttpTextRequestEntry) {
        super(aBlueHttpTextRequestEntry);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /pims/todo/int/v1/todos [Response Time = ", "ApiTimeTest");

        ResponseGetTodoListEntry todoList = (ResponseGetTodoListEntry) responseEntry.getHttpResponseObject();
        if (todoList == null && Logger2.isDebugEnabled2()) {
            Logger2.logDebug("Http Result get Todo list failed", GetTodoListRequest.class.getSimpleName());
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /pims/todo/int/v1/todos [Request Time = ", "ApiTimeTest");
        return null;
    }
}
