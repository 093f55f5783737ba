package unnamed;

import com.lansabex.common.entry.lifecycle.ResponseGetPimsTodoGroupEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class TodoGroupTask extends AbstractBlueHttpTextTask {

    /*********************
     * Constructor
     **********************/
    public TodoGroupTask(BlueHttpTextRequestEntry requestEntry) {
        super(requestEntry);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /pims/todo/int/v1/group [Request Time = ", "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /pims/todo/int/v1/group [Response Time = ", "ApiTimeTest");
        ResponseGetPimsTodoGroupEntry responseEntity;

        responseEntity = (ResponseGetPimsTodoGroupEntry) responseEntry.getHttpResponseObject();

        // Both conditions must hold; a present object or disabled debug logging produces no log.
        if(responseEntity == null && Logger2.isDebugEnabled2()
                ) {
            Logger2.logDebug("Http Result get Todo group failed", TodoGroupTask.class.getSimpleName());
        }
    }
}
