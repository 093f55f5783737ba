/*
 * Builds the JSON body for the profile pin request and logs request and response timing. The body
 * is a serialized UserEntry carrying the user id, encrypted when a policy value matches.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.UserEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class ProfilePinRequestTask extends AbstractBlueHttpTextTask {
    public final String logTag = ProfilePinRequestTask.class.getSimpleName();
    public String userId;


    public ProfilePinRequestTask(final BlueHttpTextRequestEntry requestEntry, String userId) {
        super(requestEntry);
        this.userId = userId;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /profile/m1/pin [Request Time = ", "ApiTimeTest");
        String result;
        UserEntry requestItem = new UserEntry();
        BlueJsonParser parser = new BlueJsonParser();

        // A null userId leaves the id unset; a non-numeric one makes Long.parseLong throw.
        if (null != this.userId) {
            requestItem.userID=Long.parseLong(this.userId);
        }
        result = parser.serialize(requestItem);
        // When the secure grade policy equals "11" in any letter case, the JSON is encrypted with
        // the access token; otherwise it is sent as plain JSON.
        if ("11".equalsIgnoreCase((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SECURE_GRADE_CODE))) {
            result = MediaFileUtils.encryptWithSeedKey(result, MigratoryUtils.getAccessToken4());
        }
        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug(result.toString(), logTag);
        }
        return result;
    }

    /**
     * Only logs the response time; the result is not acted on.
     */
    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /profile/m1/pin [Response Time = ", "ApiTimeTest");

        if (responseEntry.isConnectionSuccess()) {
            if (responseEntry.getHttpResultCode() == HttpResultCode.ERROR) {
            }
        }
    }

}
