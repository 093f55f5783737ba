package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

import org.json.JSONObject;

/**
 * Posts the user's answers to the agreements; the JSON body is built by the caller. Once the
 * server has taken them, the agreements no longer count as updated.
 */
public class AgreementAcceptTask extends AbstractTeamsBlueHttpTextTask {

    public JSONObject body;

    public AgreementAcceptTask(BlueHttpTextRequestEntry requestObject, JSONObject body) {
        super(requestObject);
        this.body = body;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /agreement/accept [Request Time = ", "ApiTimeTest");
        if (Logger2.isVerboseEnabled() && body != null) {
            Logger2.logWarning(body.toString(), TAG);
        }
        return body == null ? null : body.toString();
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpResponse) {
        Logger2.logVerbose("API = /agreement/accept [Response Time = ", "ApiTimeTest");
        if (httpResponse == null || !httpResponse.isConnectionSuccess() || httpResponse.getHttpResultCode() == HttpResultCode.ERROR) {
            return;
        }
        AgreementStore.setUpdated(false);
    }
}
