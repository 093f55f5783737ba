/*
 * Wraps the app version info HTTP call. Its only extra work is logging a marker before the request
 * and after the response, and beforeRequest returns null rather than a serialized request body.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class AppVersionInfoTask extends AbstractBlueHttpTextTask {

    public AppVersionInfoTask(BlueHttpTextRequestEntry entry) {
        super(entry);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry entry) {
        // 응답 후처리
        Logger2.log("API = /appversion/info [Response Time = ", "ApiTimeTest");
    }

    @Override
    public String beforeRequest() {
        // 요청전처리
        Logger2.log("API = /appversion/info [Request Time = ", "ApiTimeTest");
        // Null is handed back to the base task in place of a JSON body, unlike tasks that
        // serialize a request entry here.
        return null;
    }
}
