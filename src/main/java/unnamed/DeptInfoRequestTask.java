/*
 * Sends a department-info request as an HTTP text task. beforeRequest turns the stored entry into
 * the request body. afterRequest only logs the HTTP result code of the response. Both hooks also
 * write verbose markers under the "ApiTimeTest" tag around the request and the response.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class DeptInfoRequestTask extends AbstractBlueHttpTextTask {
    public final String TAG = DeptInfoRequestTask.class.getSimpleName();
    public Entry entry;

    public DeptInfoRequestTask(BlueHttpTextRequestEntry blueHttpTextRequestEntity, final Entry entry) {
        super(blueHttpTextRequestEntity);
        // entry is kept until beforeRequest runs and is serialized only at that time, so changes
        // made to it before sending are included in the body.
        this.entry = entry;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpResponseEntry) {
        Logger2.logVerbose("API = /profile/m1s/depttree/deptinfo [Response Time = ", "ApiTimeTest");
        Logger2.logWarning("httpResponseEntry.getHttpResultCode() : " + httpResponseEntry.getHttpResultCode(), TAG);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /profile/m1s/depttree/deptinfo [Request Time = ", "ApiTimeTest");
        // The body is the JSON of entry, passed through MediaFileUtils.encryptWithSeedKey with the
        // token from getAccessToken4.
        String result = MediaFileUtils.encryptWithSeedKey(new BlueJsonParser().serialize(entry),
                MigratoryUtils.getAccessToken4());

        // Only the already-encrypted body is written to the debug log, and only when debug logging
        // is enabled.
        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug(result.toString(), TAG);
        }

        return result;
    }
}
