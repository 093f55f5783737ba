/*
 * Sends a request whose body is the given Entry serialized to JSON, and logs the request and
 * response moments under the "ApiTimeTest" tag. The constructor keeps only entry and body;
 * urlPath, command and queryString are accepted and ignored.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class ExampleAddResponseTask extends AbstractTeamsBlueHttpTextTask {

    public Entry body;
    public final String tag         = ExampleAddResponseTask.class.getSimpleName();

    public ExampleAddResponseTask(BlueHttpTextRequestEntry entry, String urlPath,
                                  String command, String queryString, Entry body) {
        super(entry);
        this.body = body;

    }

    /**
     * Returns the serialized body as the request text; the string itself is also logged, but only
     * when verbose logging is on.
     */
    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = " + "/poll/exmp/add/response" + " " + "[Request Time = ",
                "ApiTimeTest");
        Entry request = body;
        String queryString = new BlueJsonParser().serialize(request);
        if(Logger2.isVerboseEnabled() && queryString != null) {
            Logger2.logWarning(queryString, tag);
        }
        return queryString;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry end) {
        Logger2.logVerbose("API = " + "/poll/exmp/add/response" + " " + "[Response Time = ",
                "ApiTimeTest");
    }
}
