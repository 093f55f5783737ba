/*
 * HTTP text task that only adds verbose log markers under the ApiTimeTest tag around the chat
 * thread request; all other behaviour comes from AbstractTeamsBlueHttpTextTask.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class ApiTimeTestTask2 extends AbstractTeamsBlueHttpTextTask {
    public ApiTimeTestTask2(BlueHttpTextRequestEntry blueHttpTextRequestEntry) {
        super(blueHttpTextRequestEntry);
    }

    /**
     * Logs a fixed marker and returns null; no time value is appended to either logged text.
     */
    @Override
    public String beforeRequest() {

        Logger2.logVerbose("API = /chat/thread [Request Time = ", "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
        Logger2.logVerbose("API = /chat/thread [Response Time = ", "ApiTimeTest");
    }

}
