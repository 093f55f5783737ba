/*
 * Sends a userID and byName pair and announces the change once the server accepts it.
 * beforeRequest builds a two-field JSON object and, under one policy value, encrypts it before
 * returning it as the body. afterRequest posts a BYNAME_CHANGED contact event carrying the user id
 * for any connected reply whose result code is not ERROR.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactByNameTask extends AbstractBlueHttpTextTask {

    public String logTag = StatusMessageTask.class.getSimpleName();

    public String userId;
    public String byName;


    public ContactByNameTask(BlueHttpTextRequestEntry requestEntry, String userId, String byName) {
        super(requestEntry);
        this.userId = userId;
        this.byName = byName;
    }


    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /contact/byname [Response Time = ", "ApiTimeTest");
        if (responseEntry.isConnectionSuccess()) {
            if (responseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
                MessagingEvents.getSharedHelper().post(new MessagingEvents.ContactEvent(MessagingEvents.ContactEvent.ContactAction.BYNAME_CHANGED, userId));
            }
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /contact/byname [Request Time = ", "ApiTimeTest");
        JSONObject root = new JSONObject();

        // A JSONException is only logged, so the body may lack a field but is still sent.
        try {
            root.put("userID", userId);
            root.put("byName", byName);
        } catch (JSONException e) {
            Logger2.logException(e, ContactByNameTask.class.getSimpleName());
        }
        String report = root.toString();
        // When the policy value for the secure grade code equals "11" (case ignored), the JSON
        // text is replaced by its encrypted form, seeded with an access token. Otherwise plain
        // JSON is sent. The cast expects the policy value to be a String.
        if ("11".equalsIgnoreCase((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SECURE_GRADE_CODE))) {
            report = MediaFileUtils.encryptWithSeedKey(report, MigratoryUtils.getAccessToken4());
        }

        // The logged text is whichever form, plain or encrypted, will actually be sent.
        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug(report.toString(), logTag);
        }
        return report;

    }
}
