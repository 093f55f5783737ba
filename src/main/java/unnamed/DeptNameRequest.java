/*
 * Builds and logs the deptname request around one entry. beforeRequest serializes the entry to
 * JSON with BlueJsonParser and passes that text and MigratoryUtils.getAccessToken4() through
 * MediaFileUtils.encryptWithSeedKey. It returns the result as the body. afterRequest only logs the
 * HTTP result code; nothing here parses or stores the response.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

/**
 * HTTP task for the deptname API that sends the serialized entry as the request body.
 */
public class DeptNameRequest extends AbstractBlueHttpTextTask {
    public final String TAG = DeptNameRequest.class.getSimpleName();
    /**
     * Read only when beforeRequest runs, so a change made after construction and before the
     * request still reaches the body.
     */
    public Entry entry;

    public DeptNameRequest(BlueHttpTextRequestEntry blueHttpTextRequestEntity, final Entry entry) {
        super(blueHttpTextRequestEntity);
        this.entry = entry;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpResponseEntry) {
        Logger2.logVerbose("API = /profile/m1s/depttree/deptname [Response Time = ", "ApiTimeTest");
        Logger2.logWarning("httpResponseEntry.getHttpResultCode() : " + httpResponseEntry.getHttpResultCode(), TAG);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /profile/m1s/depttree/deptname [Request Time = ", "ApiTimeTest");
        // The m1s path takes the body wrapped like the deptinfo request.
        String result = MediaFileUtils.encryptWithSeedKey(new BlueJsonParser().serialize(entry),
                MigratoryUtils.getAccessToken4());

        // The full body is logged only when this debug level is on.
        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug(result, TAG);
        }

        return result;
    }
}
