package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.lifecycle.RequestCreatePimsTodoGroupEntry;
import com.lansabex.common.entry.lifecycle.ResponseUpdatePimsTodoGroupEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class UpdateTodoGroupTask extends AbstractBlueHttpTextTask {
    public String subject;

    public UpdateTodoGroupTask(BlueHttpTextRequestEntry blueHttpTextRequestEntry, String subject) {
        super(blueHttpTextRequestEntry);
        this.subject = subject;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
        Logger2.logVerbose("API = /pims/todo/int/v1/group/{groupId}/todos/{todoId}/update [Response Time = ", "ApiTimeTest");
        // A null response passes the cast and only triggers the debug log; any other non-matching
        // type would throw ClassCastException.
        ResponseUpdatePimsTodoGroupEntry responseUpdatePimsTodoGroupEntry = (ResponseUpdatePimsTodoGroupEntry) blueHttpTextResponseEntry.getHttpResponseObject();
        if (responseUpdatePimsTodoGroupEntry == null && Logger2.isDebugEnabled2()) {
            Logger2.logDebug("Http Result update Todo group failed", UpdateTodoGroupTask.class.getSimpleName());
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /pims/todo/int/v1/group/{groupId}/todos/{todoId}/update [Request Time = ", "ApiTimeTest");
        // The create-group request entry is used as the body, with only subject set.
        RequestCreatePimsTodoGroupEntry requestCreatePimsTodoGroupEntry = new RequestCreatePimsTodoGroupEntry();
        requestCreatePimsTodoGroupEntry.subject = this.subject;
        String serialize = new BlueJsonParser().serialize(requestCreatePimsTodoGroupEntry);
        // If serialize returns null, nothing is logged and null is returned as the body.
        if (Logger2.isVerboseEnabled() && serialize != null) {
            Logger2.logWarning(serialize, this.TAG);
        }
        return serialize;
    }
}
