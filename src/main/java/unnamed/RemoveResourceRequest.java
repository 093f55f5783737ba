package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

/**
 * Removes an uploaded profile image resource from the file server. The id travels in the path, so no body is built.
 */
public class RemoveResourceRequest extends AbstractBlueHttpTextTask {

    public RemoveResourceRequest(BlueHttpTextRequestEntry requestEntry) {
        super(requestEntry);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /ors/v2/rm/ [Response Time = ", "ApiTimeTest");
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /ors/v2/rm/ [Request Time = ", "ApiTimeTest");
        return null;
    }
}
