/*
 * Sends a call request whose body is a JSON object given at construction, and logs the outcome.
 * The base task calls beforeRequest to get the request text, here the JSON serialized with
 * toString, and afterRequest with the response. afterRequest only logs: it splits on success, on
 * no content and on any other result code, and changes no state.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.entry.lifecycle.VChatCallResponseEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class CallRequestTask extends AbstractBlueHttpTextTask {
    public final String TAG = CallRequestTask.class.getSimpleName();
    public JSONObject requestBody;

    /**
     * The request entry goes to the base task; jbody is kept as the body that beforeRequest
     * serializes.
     */
    public CallRequestTask(BlueHttpTextRequestEntry result, JSONObject jbody) {
        super(result);
        requestBody = jbody;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry result) {
        Logger2.logVerbose("API = /vchat/v2/call" + " [" + "Response" + " Time = ", "ApiTimeTest");

        // A null response, a failed connection or a missing result code ends handling with nothing
        // logged beyond the timing line.
        if (result == null) {
            return;
        }

        if (!result.isConnectionSuccess() || result.getHttpResultCode() == null) {
            return;
        }
        TestLog.logVerbose("AcCallList getHttpResultCode: " + result.getHttpResultCode(), TAG);
        TestLog.logVerbose("AcCallList getHttpResponseErrorObject: " + result.getHttpResponseErrorObject(), TAG);
        if (result.getHttpResultCode() == HttpResultCode.SUCCESS) {
            // On success the response object is cast to the call response type. error stays empty
            // unless that object is null, and the warning below is written in both cases whenever
            // error logging is on.
            VChatCallResponseEntry entry = (VChatCallResponseEntry) result.getHttpResponseObject();
            String error = "";
            if (entry != null) {
                TestLog.logVerbose("AcCallList getHttpResultCode: " + result.getHttpResultCode(), TAG);

                if (entry.success.userIdList != null) {
                    for (Long id : entry.success.userIdList) {
                        TestLog.logVerbose("AcCallList successId : " + id.longValue(), TAG);
                    }
                }
                // Failed entries are logged by user id; a null or empty list skips the loop.
                if (entry.fail != null && !entry.fail.isEmpty()) {
                    for (VChatCallResponseEntry.FailDeviceEntry failEntry : entry.fail) {
                        TestLog.logVerbose("AcCallList fail userid : " + failEntry.userid, TAG);
                    }
                }
            } else {
                error = "result is Null!";
            }
            if (Logger2.isErrorEnabled()) {
                Logger2.logWarning("AcCallList error " + error, TAG);
            }
        }
        else if(result.getHttpResultCode() == HttpResultCode.NO_CONTENT){
            TestLog.logVerbose("AcCallList NO_CONTENT" , TAG);
        }
        else {
            // For any other result code the error object is read as a String and logged only when
            // it is non-empty.
            String error = (String) result.getHttpResponseErrorObject();
            if ((!TextUtils.isEmpty(error)) && Logger2.isErrorEnabled()) {
                Logger2.logWarning("AcCallList error " + error, TAG);
            }
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /vchat/v2/call" + " [" + "Request" + " Time = ", "ApiTimeTest");

        // The body is logged only at verbose level; the returned payload is the same JSON text.
        if (Logger2.isVerboseEnabled()) {
            if (requestBody != null) {
                Logger2.logWarning(requestBody.toString(), TAG);
            }
        }
        return requestBody.toString();
    }
}
