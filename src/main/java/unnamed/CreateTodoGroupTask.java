package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.lifecycle.RequestCreatePimsTodoGroupEntry;
import com.lansabex.common.entry.lifecycle.ResponseCreatePimsTodoGroupEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class CreateTodoGroupTask extends AbstractBlueHttpTextTask {
    public String subject;

    public CreateTodoGroupTask(BlueHttpTextRequestEntry entry, String subject) {
        super(entry);
        this.subject = subject;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry entry) {
        LogUtil.logTime("API = /pims/todo/int/v1/group/create [Response Time = ", "ApiTimeTest");
        // The cast result is only checked for null. The error is written only when error logging
        // is on.
        if ((ResponseCreatePimsTodoGroupEntry) entry.getHttpResponseObject() == null && LogUtil.isErrorEnabled()) {
            LogUtil.error("Http Result create Todo group failed", CreateTodoGroupTask.class.getSimpleName());
        }
    }

    @Override
    public String beforeRequest() {
        LogUtil.logTime("API = /pims/todo/int/v1/group/create [Request Time = ", "ApiTimeTest");
        RequestCreatePimsTodoGroupEntry entry = new RequestCreatePimsTodoGroupEntry();
        entry.subject = subject;
        String body = new BlueJsonParser().serialize(entry);
        // serialize can give null. The null body is then returned as it is and is not logged.
        if (LogUtil.isDebugEnabled() && body != null) {
            LogUtil.debug(body, TAG);
        }
        return body;
    }
}
