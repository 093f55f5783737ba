/*
 * Sends one request for the actor status endpoint and logs its timing. beforeRequest turns the
 * stored request entry into JSON and hands that string back to AbstractBlueHttpTextTask.
 * afterRequest then attaches the caller's Bundle to the response.
 */
package unnamed;

import android.os.Bundle;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class ActorStatusRequestTask extends AbstractBlueHttpTextTask {
    public final String TAG = ActorStatusRequestTask.class.getSimpleName();
    public Entry entry;
    public Bundle bundle;

    /**
     * The HTTP entry goes to the base task. The data entry and extras are kept for beforeRequest
     * and afterRequest.
     */
    public ActorStatusRequestTask(BlueHttpTextRequestEntry entry, Entry requestDataEntry, Bundle extras) {
        super(entry);
        this.entry = requestDataEntry;
        this.bundle = extras;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        TestLog.logVerbose("API = " + "/vchat/actor/status" + " [Response Time = ", "ApiTimeTest");
        // Attaching the extras lets whoever reads the response recover the Bundle given to the
        // constructor.
        responseEntry.setCustomObject(bundle);
    }

    @Override
    public String beforeRequest() {
        TestLog.logVerbose("API = " + "/vchat/actor/status" + " [Request Time = ", "ApiTimeTest");
        BlueJsonParser blueJsonParser = new BlueJsonParser();
        String jsonString = blueJsonParser.serialize(entry);
        // The JSON is printed only when verbose logging is on and serialization gave a non-null
        // string, though it is logged at warning level.
        if (Logger2.isVerboseEnabled() && jsonString != null) {
            Logger2.logWarning(jsonString, TAG);
        }
        return jsonString;
    }
}
