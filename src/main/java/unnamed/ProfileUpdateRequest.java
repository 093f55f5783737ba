/*
 * Saves profile edits. beforeRequest serializes the given EditProfileRequestEntry with
 * BlueJsonParser and returns that JSON as the request body, logging it only when debug logging is
 * on. afterRequest only logs the response time and leaves the result to the caller.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.EditProfileRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

/**
 * Sends the edited profile fields; the body is the entry as JSON.
 */
public class ProfileUpdateRequest extends AbstractBlueHttpTextTask {
    public static final String TAG = "ProfileUpdateRequest";
    public EditProfileRequestEntry entry;

    public ProfileUpdateRequest(BlueHttpTextRequestEntry requestEntry, EditProfileRequestEntry entry) {
        super(requestEntry);
        this.entry = entry;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /profile/m1/update [Request Time = ", "ApiTimeTest");
        String body = new BlueJsonParser().serialize(entry);
        // A null body is still returned, but it is not logged.
        if (Logger2.isDebugEnabled2() && body != null) {
            Logger2.logDebug(body, TAG);
        }
        return body;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /profile/m1/update [Response Time = ", "ApiTimeTest");
    }
}
