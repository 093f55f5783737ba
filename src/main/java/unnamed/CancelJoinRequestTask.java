/*
 * HTTP text task that sends requestJson, as a string, for a join cancel request; beforeRequest
 * logs and returns that body, and afterRequest only writes a timing log and leaves the response
 * entry as it is.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

/**
 * 참여 취소 요청
 */
public class CancelJoinRequestTask extends AbstractBlueHttpTextTask {

    public final String tag = CancelJoinRequestTask.class.getSimpleName();

    public JSONObject requestJson;

    public CancelJoinRequestTask(BlueHttpTextRequestEntry requestEntry, JSONObject requestJson) {
        super(requestEntry);
        this.requestJson = requestJson;
    }

    @Override
    public String beforeRequest() {
        TestLog.logVerbose("API = /vchat/actor/join/cancel [Request Time = ", "ApiTimeTest");
        if (Logger2.isVerboseEnabled() && requestJson != null) {
            Logger2.logWarning(requestJson.toString(), tag);
        }

        // requestJson must be non-null here; the null check above only skips the verbose log.
        return requestJson.toString();
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        TestLog.logVerbose("API = /vchat/actor/join/cancel [Response Time = ", "ApiTimeTest");

    }
}
