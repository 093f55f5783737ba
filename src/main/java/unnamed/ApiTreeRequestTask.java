/*
 * An HTTP text task that sends a JSON body and tags the response with the company and depth codes
 * it was built with. beforeRequest returns the body as a string, and logs it first when verbose
 * logging is on. afterRequest attaches a Bundle holding both codes to the response entry, so the
 * response's handler can read back which codes the request used.
 */
package unnamed;

import android.os.Bundle;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class ApiTreeRequestTask extends AbstractBlueHttpTextTask {
    public final String TAG = ApiTreeRequestTask.class.getSimpleName();

    public JSONObject requestBody;
    public String companyCode;
    public String depthCode;

    public ApiTreeRequestTask(BlueHttpTextRequestEntry requestEntry, JSONObject data, String companyCode, String depthCode) {
        super(requestEntry);
        this.requestBody = data;
        this.companyCode = companyCode;
        this.depthCode = depthCode;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        TestLog.logVerbose("API = /vchat/v2/vc/tree" + " [Response Time = ","ApiTimeTest");
        Bundle sendParameter = new Bundle();
        sendParameter.putString("KEY_COMPANY_CODE",companyCode);
        sendParameter.putString("KEY_DEPTH_CODE",depthCode);
        // A response consumer must read the codes back under the keys KEY_COMPANY_CODE and
        // KEY_DEPTH_CODE.
        responseEntry.setCustomObject(sendParameter);
    }

    @Override
    public String beforeRequest() {
        TestLog.logVerbose("API = /vchat/v2/vc/tree" + " [Request Time = ","ApiTimeTest");

        if(Logger2.isVerboseEnabled()){
            if(requestBody!=null){
                Logger2.logWarning(requestBody.toString(), TAG);
            }
        }
        return requestBody.toString();
    }
}
