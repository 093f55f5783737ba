/*
 * HTTP text task whose request body is the JSONObject given at construction, turned into a string
 * in beforeRequest. Both hooks log a timing line for the same endpoint under the "ApiTimeTest"
 * tag.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

import org.json.JSONObject;

public class MessageActionTask2 extends AbstractTeamsBlueHttpTextTask {
    public JSONObject mJsonObject;

    public MessageActionTask2(BlueHttpTextRequestEntry entry, JSONObject jsonObject) {
        super(entry);
        mJsonObject = jsonObject;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
        Logger2.logVerbose("API = /integration/api/v1/messages/action [Response Time = ", "ApiTimeTest");
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /integration/api/v1/messages/action [Request Time = ", "ApiTimeTest");

        // If building the string throws, the stack trace is printed and null is returned as the
        // body.
        try {
            return mJsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
