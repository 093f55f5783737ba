package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.lifecycle.ResponseGetTodoEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class TodoUpdateTask extends AbstractBlueHttpTextTask {

    public Entry todoEntry;

    public TodoUpdateTask(BlueHttpTextRequestEntry requestEntry, Entry entry) {
        super(requestEntry);
        todoEntry = entry;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /pims/todo/int/v1/group/{groupId}/todos/{todoId}/update [Response Time = ", "ApiTimeTest");

        // A non-null response object of another type would throw ClassCastException here.
        ResponseGetTodoEntry responseObject = (ResponseGetTodoEntry) responseEntry.getHttpResponseObject();

        // Failure is only logged, and only with debug logging on; nothing is returned, stored or
        // retried.
        if (responseObject == null) {
            // failed
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug("Http Result create Todo failed" , TodoUpdateTask.class.getSimpleName());
            }
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /pims/todo/int/v1/group/{groupId}/todos/{todoId}/update [Request Time = ", "ApiTimeTest");

        // Serializes the entry given to the constructor; the body is logged only with verbose
        // logging on and when it is not null.
        String requestBody = new BlueJsonParser().serialize(todoEntry);
        if (Logger2.isVerboseEnabled() && requestBody != null) {
            Logger2.logWarning(requestBody, TAG);
        }
        return requestBody;
    }
}
