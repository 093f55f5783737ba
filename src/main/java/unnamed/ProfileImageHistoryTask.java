/*
 * HTTP text task for the profile image history call. beforeRequest builds the JSON request body
 * from the image name and the URL-encoded host URL, and afterRequest logs the parsed entry when
 * the call succeeded. Both hooks log a timing marker under the ApiTimeTest tag. The image name and
 * host URL are set in the constructor and read only when the body is built.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.ProfileImageGetEntry;
import com.lansabex.common.entry.contact.ProfileImageSetEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ProfileImageHistoryTask extends AbstractBlueHttpTextTask {
    public String imageName;
    public String hostUrl;
    public String tag = ProfileImageHistoryTask.class.getSimpleName();


    public ProfileImageHistoryTask(BlueHttpTextRequestEntry blueHttpTextRequestEntry, String imageName, String hostUrl) {
        super(blueHttpTextRequestEntry);
        this.imageName = imageName;
        this.hostUrl = hostUrl;
    }

    @Override // com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask
    public String beforeRequest() {
        Logger2.logVerbose("API = /profile/image/history [Request Time = ", "ApiTimeTest");
        BlueJsonParser blueJsonParser = new BlueJsonParser();
        ProfileImageSetEntry profileImageSetEntry = new ProfileImageSetEntry();
        profileImageSetEntry.imageName = this.imageName;

        try {
            profileImageSetEntry.hostUrl = URLEncoder.encode(this.hostUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The warning is written only when verbose logging is enabled.
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("SetProfileImageHistoryTask : " + e.getMessage(), this.tag);
            }
        }

        String jsonStr = blueJsonParser.serialize(profileImageSetEntry);

        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug(jsonStr.toString(), this.tag);
        }
        return jsonStr;

    }

    @Override // com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
        Logger2.logVerbose("API = /profile/image/history [Response Time = ", "ApiTimeTest");
        // The body is cast only when the connection succeeded and the result code is not ERROR; a
        // null body logs nothing.
        if (blueHttpTextResponseEntry.isConnectionSuccess() && blueHttpTextResponseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
            ProfileImageGetEntry profileImageGetEntry = (ProfileImageGetEntry) blueHttpTextResponseEntry.getHttpResponseObject();
            if (profileImageGetEntry != null) {
                Logger2.logDebug("Success server info : " + profileImageGetEntry.toString(), this.tag);
            }
        }
    }
}
