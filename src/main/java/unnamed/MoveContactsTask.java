/*
 * Builds the request body for moving contacts. Each user id string becomes a UserEntry in a
 * ContactListEntry, which is serialized to JSON text and, under one policy grade, encrypted before
 * being sent. The response side logs a timing marker and checks whether the connection succeeded.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.ContactListEntry;
import com.lansabex.common.entry.contact.UserEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.util.ArrayList;

public class MoveContactsTask extends AbstractBlueHttpTextTask {

    public final String TAG = MoveContactsTask.class.getSimpleName();

    /**
     * Decimal user id strings; a null or empty array sends an entry with contactList left unset.
     */
    public String[] userIds = null;

    public MoveContactsTask(BlueHttpTextRequestEntry requestEntry, String[] userIds) {
        super(requestEntry);
        this.userIds = userIds;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /contact/user/move [Request Time = ", "ApiTimeTest");
        BlueJsonParser parser = new BlueJsonParser();
        ContactListEntry contactListEntry = new ContactListEntry();

        if (userIds != null && userIds.length > 0) {
            contactListEntry.contactList = new ArrayList<UserEntry>();
            for (String userId : userIds) {
                UserEntry userEntry = new UserEntry();
                // Throws NumberFormatException for any id that is not a valid long, which aborts
                // building the whole body.
                userEntry.userID = Long.parseLong(userId);
                contactListEntry.contactList.add(userEntry);
            }
        }
        String result = parser.serialize(contactListEntry);
        // Secure grade "11" requires the body to be transformed with the seed key
        if ("11".equalsIgnoreCase(
                (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SECURE_GRADE_CODE))) {
            result = MediaFileUtils.encryptWithSeedKey(result, MigratoryUtils.getAccessToken4());
        }
        // The body is logged only when debug logging is on, and after any encryption, so the log
        // shows the text actually returned.
        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug(result.toString(), TAG);
        }

        return result;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /contact/user/move [Response Time = ", "ApiTimeTest");

        if (responseEntry.isConnectionSuccess()) {
            responseEntry.getHttpResultCode();
        }
    }
}
