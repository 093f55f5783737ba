/*
 * Builds the request body for deleting contact users and logs the server's answer. beforeRequest
 * turns the user id strings into a ContactListEntry and serializes it to JSON. Under one policy
 * grade it swaps the JSON for its seeded encryption before returning it as the body. afterRequest
 * logs the HTTP result code.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.ContactListEntry;
import com.lansabex.common.entry.contact.UserEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.util.ArrayList;

public class ContactUserDeleteTask extends AbstractBlueHttpTextTask {
    public final String TAG = ContactUserDeleteTask.class.getSimpleName();

    /**
     * Each entry must be a decimal long; beforeRequest parses them in array order.
     */
    public String[] userIds;

    public ContactUserDeleteTask(BlueHttpTextRequestEntry httpRequestEntry, String[] userIds) {
        super(httpRequestEntry);
        this.userIds = userIds;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpResponseEntry) {
        Logger2.logVerbose("API = /contact/user/delete?groupID" + " [Response Time = ", "ApiTimeTest");
        Logger2.logWarning("httpResponseEntry.getHttpResultCode() : " + httpResponseEntry.getHttpResultCode(),TAG);


        if (httpResponseEntry.isConnectionSuccess()) {
            HttpResultCode code = httpResponseEntry.getHttpResultCode();
            HttpResultCode erroCode = HttpResultCode.ERROR;
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /contact/user/delete?groupID" + " [Request Time = ", "ApiTimeTest");
        BlueJsonParser jsonParser = new BlueJsonParser();

        ContactListEntry lst = new ContactListEntry();

        // With null or no ids, contactList stays unassigned before serialization.
        if (userIds != null && userIds.length > 0) {
            lst.contactList = new ArrayList();
            for (String str : userIds) {
                UserEntry entry = new UserEntry();
                // A non-numeric id throws NumberFormatException out of beforeRequest, so no body
                // is produced.
                entry.userID = Long.parseLong(str);
                lst.contactList.add(entry);
            }
        }

        String finalStr  = jsonParser.serialize(lst);

        String securityLevel = (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SECURE_GRADE_CODE);
        // Only grade code "11" replaces the JSON with the output of MediaFileUtils.encryptWithSeedKey,
        // keyed by getAccessToken4().
        if ("11".equalsIgnoreCase(securityLevel)) {
            String encryptSeedKey = MediaFileUtils.encryptWithSeedKey(finalStr, MigratoryUtils.getAccessToken4());
            finalStr = encryptSeedKey;
        }

        // The logged body is the final one, encrypted when the grade check above matched.
        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug(finalStr.toString(), TAG);
        }

        return finalStr;
    }
}
