/*
 * Sends a JSON request body as the text of an HTTP task and logs the request and response times
 * for the phone code list API. The base task calls beforeRequest to get the body text and
 * afterRequest once a response arrives.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class PhoneCodeListTask2 extends AbstractBlueHttpTextTask {
    public final String TAG = PhoneCodeListTask2.class.getSimpleName();

    public JSONObject requestBody;

    public PhoneCodeListTask2(BlueHttpTextRequestEntry requestEntry, JSONObject jsonObject) {
        super(requestEntry);
        requestBody = jsonObject;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        TestLog.logVerbose("API = /vchat/ac/phonecode/list [Response Time = ", "ApiTimeTest");
    }

    @Override
    public String beforeRequest() {
        TestLog.logVerbose("API = /vchat/ac/phonecode/list [Request Time = ", "ApiTimeTest");
        // The body is logged only when verbose logging is on.
        if (Logger2.isVerboseEnabled() && requestBody != null) {
            Logger2.logWarning(requestBody.toString(), TAG);
        }
        // requestBody must not be null; the null check above only guards the logging.
        return requestBody.toString();
    }
}
