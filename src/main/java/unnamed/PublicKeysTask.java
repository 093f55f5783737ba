/*
 * Builds the request payload for the public-key lookup from a list of users and their device ids.
 * beforeRequest cancels the request when there are no users. Otherwise it writes one JSON object
 * per user into a "requestids" array and returns the text to the base task. afterRequest logs a
 * response-time marker and, on SUCCESS, reads the response as a GetPublicKeysEntry.
 */
package unnamed;

import com.lansabex.common.entry.messaging.GetPublicKeysEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicKeysTask extends AbstractBlueHttpTextTask {

    /**
     * Public, so it may be reassigned after construction, which is why beforeRequest checks it for
     * null again.
     */
    public List<UserDevices> requestUsers;

    public PublicKeysTask(BlueHttpTextRequestEntry requestEntry, List<UserDevices> users) {
        super(requestEntry);

        // The constructor copies the caller's users into a new list, so later changes to the
        // caller's list do not change the payload.
        requestUsers = new ArrayList<>();
        requestUsers.addAll(users);
    }

    @Override
    public String beforeRequest() throws JSONException {

        Logger2.logVerbose("API = /key/getpubkeys [Request Time = ","ApiTimeTest");

        // A null or empty list cancels the request and returns null, so no payload is built.
        if (requestUsers == null || requestUsers.size() <= 0) {
            cancelRequest();
            return null;
        }

        JSONObject jsonMessageObject = new JSONObject();
        JSONArray arrayInfo = new JSONArray();
        JSONObject obj;

        for (UserDevices user : requestUsers) {
            obj = new JSONObject();
            // Each user becomes one object. For example, user 7 with devices [1, 2] becomes
            // {"userid":7,"deviceidlist":[1,2]}.
            obj.put("userid", user.getUserId());
            List<Long> deviceIds = user.getDeviceIds();

            // When the device list is null or empty the "deviceidlist" key is left out, and the
            // object carries only "userid".
            if (deviceIds != null && deviceIds.size() > 0) {

                JSONArray deviceIdsArray = new JSONArray();

                for (Long deviceId : deviceIds) {
                    deviceIdsArray.put(deviceId);
                }
                obj.put("deviceidlist", deviceIdsArray);
            }
            arrayInfo.put(obj);
        }
        jsonMessageObject.put("requestids", arrayInfo);

        if (Logger2.isVerboseEnabled()) {
            // The full payload is logged only when verbose logging is on.
            Logger2.logWarning("payload:" + jsonMessageObject.toString(), TAG);
        }

        return jsonMessageObject.toString();

    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {

        Logger2.logVerbose("API = /key/getpubkeys [Response Time = ","ApiTimeTest");

        // The success object is read only when the result code is SUCCESS.
        if (responseEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
            GetPublicKeysEntry entry = (GetPublicKeysEntry) responseEntry.getHttpResponseSuccssObject();
        }
    }

}
