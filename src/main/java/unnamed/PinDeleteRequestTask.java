/*
 * HTTP text task for the pin delete call: beforeRequest builds the body from a UserEntry carrying
 * the user id, serialized to JSON and, under secure grade 11, passed through encryptWithSeedKey;
 * afterRequest only logs.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.UserEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class PinDeleteRequestTask extends AbstractBlueHttpTextTask {
    /**
     * Simple class name, used as the log tag for the debug body dump.
     */
    public final String tag = PinDeleteRequestTask.class.getSimpleName();
    public String       userId;

    public PinDeleteRequestTask(BlueHttpTextRequestEntry requestEntry, String userId) {
        super(requestEntry);
        this.userId = userId;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        // Request and response log lines share the ApiTimeTest tag, so the two entries can be
        // matched by that tag.
        Logger2.logVerbose("API = /profile/m1/pin/delete [Response Time = ", "ApiTimeTest");
        if (responseEntry.isConnectionSuccess()) {
            if (HttpResultCode.ERROR == responseEntry.getHttpResultCode()) {
            }
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /profile/m1/pin/delete [Request Time = ", "ApiTimeTest");

        BlueJsonParser parser = new BlueJsonParser();
        UserEntry user = new UserEntry();
        if (userId != null) {
            // Without a user id the entry keeps its default userID; a non-numeric id throws
            // NumberFormatException from parseLong.
            user.userID = Long.parseLong(userId);
        }
        String userJson = parser.serialize(user);
        // Read from the policy on every request, so a grade change applies to the next body built.
        String grade = (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SECURE_GRADE_CODE);
        if ("11".equalsIgnoreCase(grade)) { // secure grade 11 transforms the body with the seed key
            String seedKey = MigratoryUtils.getAccessToken4();
            userJson = MediaFileUtils.encryptWithSeedKey(userJson, seedKey);
        }

        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug(userJson.toString(), tag);
        }
        return userJson;
    }
}
