/*
 * An HTTP task for the department member endpoint. beforeRequest turns the Entry given at
 * construction into the request body. afterRequest logs the result code and casts the response to
 * a DeptMemberInfoListEntry. The entry field is read only when the body is built, so any change
 * made to it before then is what gets sent.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.DeptMemberInfoListEntry;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class DeptMemberListTask extends AbstractBlueHttpTextTask {
    public Entry entry;
    /**
     * Both request hooks log under this tag, which is the class's simple name.
     */
    public final String tag = DeptMemberListTask.class.getSimpleName();

    public DeptMemberListTask(BlueHttpTextRequestEntry blueHttpRequestEntry, Entry entry) {
        super(blueHttpRequestEntry);
        this.entry = entry;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpResponseEntry) {
        Logger2.logVerbose("API = /profile/m1s/depttree/member [Response Time = ", "ApiTimeTest");
        StringBuilder sb = new StringBuilder();
        sb.append("httpResponseEntry.getHttpResultCode() : ");
        sb.append(blueHttpResponseEntry.getHttpResultCode());
        Logger2.logWarning(sb.toString(), this.tag);
        DeptMemberInfoListEntry deptMemberInfoListEntry = (DeptMemberInfoListEntry) blueHttpResponseEntry.getHttpResponseObject();
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /profile/m1s/depttree/member [Request Time = ", "ApiTimeTest");
        // The entry is serialized to JSON and then passed through encryptWithSeedKey with the
        // access token to form the body.
        String json = new BlueJsonParser().serialize(this.entry);
        // The access token is read when the request runs, not when the task is built, so the body
        // uses whichever token is current at send time.
        String body = MediaFileUtils.encryptWithSeedKey(json, MigratoryUtils.getAccessToken4());
        // The string logged here is the encrypted body, not the plain JSON.
        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug(body.toString(), this.tag);
        }
        return body;
    }
}
