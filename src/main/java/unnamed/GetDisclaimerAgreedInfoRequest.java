package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

/**
 * Asks for the terms that the user has agreed to. The parsed GetDisclaimerAgreedInfoEntry goes back to the caller unchanged.
 */
public class GetDisclaimerAgreedInfoRequest extends AbstractBlueHttpTextTask {

    public GetDisclaimerAgreedInfoRequest(BlueHttpTextRequestEntry httpTextRequestEntry) {
        super(httpTextRequestEntry);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /disclaimer/employee/memberadmin/int/v2/terms/info [Request Time = ", "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpResponseEntry) {
        Logger2.logVerbose("API = /disclaimer/employee/memberadmin/int/v2/terms/info [Response Time = ", "ApiTimeTest");
    }
}
