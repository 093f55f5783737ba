/*
 * Wraps an HTTP text request for the group-detail search endpoint and logs a verbose timing marker
 * under the ApiTimeTest tag just before the request and again after the response; beforeRequest
 * returns null and afterRequest ignores the response contents.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class GroupDetailSearchTask extends AbstractBlueHttpTextTask {

    public GroupDetailSearchTask(BlueHttpTextRequestEntry requestEntry) {
        super(requestEntry);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /profile/s1/search/group/detail [Response Time = ", "ApiTimeTest");
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /profile/s1/search/group/detail [Request Time = ", "ApiTimeTest");
        return null;
    }
}
