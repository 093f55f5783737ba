/*
 * HTTP task that changes the members of a contact group. The constructor stores the group id and
 * the user id strings. beforeRequest turns them into a JSON body holding the group id and a
 * numeric list of user ids. afterRequest logs the response time and reads the result code without
 * acting on it.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyGroupMemberTask extends AbstractBlueHttpTextTask {
    private final String TAG = ModifyGroupMemberTask.class.getSimpleName();

    private long groupId;
    private String[] userIds;

    public ModifyGroupMemberTask(BlueHttpTextRequestEntry requestEntry, Long groupId, String[] userIds) {
        super(requestEntry);

        // Unboxing the Long makes a null groupId throw NullPointerException here.
        this.groupId = groupId;
        this.userIds = userIds;
    }

    @Override
    public String beforeRequest() {
        Logger2.logInfo("API = /contact/group/modify/member [Request Time = ", "ApiTimeTest");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("groupID", groupId);

            JSONArray bodyArray = new JSONArray();
            // Each id must parse as a decimal long; for example, {"12","34"} becomes
            // "userIDList":[12,34]. Long.parseLong throws NumberFormatException, which the
            // JSONException catch does not handle.
            for (int i = 0; i < userIds.length; i++) {
                bodyArray.put(Long.parseLong(userIds[i]));
            }

            jsonObject.put("userIDList", bodyArray);

        } catch (JSONException e) {
            // A JSON error is only logged, and the partly filled object is still returned as the
            // body.
            Logger2.logException(e, ModifyGroupMemberTask.class.getSimpleName());
        }
        // The body is logged only when debug logging is on.
        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug(jsonObject.toString(), TAG);
        }
        return jsonObject.toString();
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logInfo("API = /contact/group/modify/member [Response Time = ", "ApiTimeTest");

        if (responseEntry.isConnectionSuccess()) {
            HttpResultCode rc = responseEntry.getHttpResultCode();
            if (rc == HttpResultCode.ERROR) {
                // the result is not processed further
            }
        }
    }
}
