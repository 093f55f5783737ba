/*
 * An HTTP task for the schedules endpoint. Its hooks only log verbose timing markers under the
 * "ApiTimeTest" tag before and after the request, and beforeRequest supplies no request text.
 */
package unnamed;

import android.os.Handler;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class ScheduleRequest extends AbstractBlueHttpTextTask {

    public ScheduleRequest(BlueHttpTextRequestEntry requestEntry, Handler handler, int requestType, String startDate, String endDate, int offset) {
        super(requestEntry);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /pims/calendar/int/v1/schedules [Response Time = ", "ApiTimeTest");
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /pims/calendar/int/v1/schedules [Request Time = ", "ApiTimeTest");
        // Returns null as the request text, unlike tasks that serialise a body.
        return null;
    }
}
