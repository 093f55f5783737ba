package unnamed;

import com.lansabex.common.entry.lifecycle.ResponseGetTodoEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class GetTodoRequestTask extends AbstractBlueHttpTextTask {


    public GetTodoRequestTask(BlueHttpTextRequestEntry aBlueHttpTextRequestEntry) {
        super(aBlueHttpTextRequestEntry);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        // Uses the same endpoint text and logger name as beforeRequest, so the entries before and
        // after the request appear under one logger.
        String methodName = "API = /pims/todo/int/v1/group/{groupId}/todos/{todoId} = ";
        String loggerName = "ApiTimeTest";
        Logger2.logVerbose(methodName, loggerName);

        // A null response object passes the cast. An object of any other type makes the cast throw
        // ClassCastException.
        ResponseGetTodoEntry pimsResponseGetTodoEntry = (ResponseGetTodoEntry) responseEntry.getHttpResponseObject();
        if (pimsResponseGetTodoEntry == null && Logger2.isDebugEnabled2()) {
            Logger2.logDebug("Http Result get Todo failed", GetTodoRequestTask.class.getSimpleName());
        }
    }

    @Override
    public String beforeRequest() {
        String methodName = "API = /pims/todo/int/v1/group/{groupId}/todos/{todoId} [";
        String loggerName = "ApiTimeTest";
        methodName += "Request Time = ";
        Logger2.logVerbose(methodName, loggerName);
        // The string built above is only logged, and the method returns null.
        return null;
    }
}
