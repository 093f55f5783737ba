package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.lifecycle.ResponseCreateTodoEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class CreateTodoTask extends AbstractBlueHttpTextTask {
    /**
     * Public and mutable. Serialisation happens in beforeRequest, so any change made to this entry
     * before that call is included in the request body.
     */
    public Entry requestBody;

    public CreateTodoTask(BlueHttpTextRequestEntry requestEntry, Entry requestBody) {
        super(requestEntry);
        this.requestBody = requestBody;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /pims/todo/int/v1/group/{groupId}/todos/create [Response Time = ", "ApiTimeTest");
        // The cast throws ClassCastException if the response holds another type. A null object is
        // logged only when debug logging is on.
        if (((ResponseCreateTodoEntry) responseEntry.getHttpResponseObject()) == null && Logger2.isDebugEnabled2()) {
            Logger2.logDebug("Http Result create Todo failed", CreateTodoTask.class.getSimpleName());
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /pims/todo/int/v1/group/{groupId}/todos/create [Request Time = ", "ApiTimeTest");
        String strJson = new BlueJsonParser().serialize(this.requestBody);
        // The JSON is logged only when verbose logging is on and serialisation produced a string,
        // yet it is written at warning level.
        if (Logger2.isVerboseEnabled() && strJson != null) {
            Logger2.logWarning(strJson, TAG);
        }
        return strJson;
    }
}
