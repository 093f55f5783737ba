package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

/**
 * Implementation of {@link AbstractTeamsBlueHttpTextTask} to be used to set
 * the current device's mobile install status
 *
 */
public class MobilePresenceRequest extends AbstractTeamsBlueHttpTextTask {

    public String TAG = MobilePresenceRequest.class.getSimpleName();

    /**
     * Constructor with setup of... <br>
     * the HTTP request entry data <br>
     *
     * @param requestEntry BlueHttpTextRequestEntry
     */
    public MobilePresenceRequest(BlueHttpTextRequestEntry requestEntry) {
        super(requestEntry);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry response) {
        Logger4.debug("API = /presence/mobile/{isReg} [Response Time = ", "ApiTimeTest");

        if (response.isConnectionSuccess() && response.getHttpResultCode() != HttpResultCode.ERROR) {
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                Logger4.info("mobile install status set", TAG);

            }
        }
    }

    @Override
    public String beforeRequest() {
        Logger4.debug("API = /presence/mobile/{isReg} [Request Time = ", "ApiTimeTest");
        return null;
    }
}
