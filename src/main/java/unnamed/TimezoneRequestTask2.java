/*
 * Timezone request task that only logs timing markers: beforeRequest returns null rather than a
 * body string, and afterRequest does not read the response.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class TimezoneRequestTask2 extends AbstractBlueHttpTextTask {

    public TimezoneRequestTask2(BlueHttpTextRequestEntry entry) {
        super(entry);
    }

    @Override
    public String beforeRequest() {

        // Both markers use the ApiTimeTest tag, bracketing the request and the response.
        Logger2.logVerbose("API = /profile/m1/timezone [Request Time = ", "ApiTimeTest");

        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry response) {

        Logger2.logVerbose("API = /profile/m1/timezone [Response Time = ", "ApiTimeTest");

    }
}
