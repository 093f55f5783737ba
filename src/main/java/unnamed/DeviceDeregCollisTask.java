/*
 * Builds the JSON body for the device deregistration collision call. beforeRequest fills a
 * GetDeviceDeregCollisEntry with the session's device id and, when known, the logged-in user id,
 * serializes it, and returns the string to the base task. afterRequest only logs.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.lifecycle.GetDeviceDeregCollisEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class DeviceDeregCollisTask extends AbstractBlueHttpTextTask {

    public DeviceDeregCollisTask(BlueHttpTextRequestEntry entry) {
        super(entry);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry entry) {
        // 응답 후처리
        Logger2.log("API = /device/info/deregcollis [Response Time = ", "ApiTimeTest");
    }

    @Override
    public String beforeRequest() {
        // 요청전처리
        Logger2.log("API = /device/info/deregcollis [Request Time = ", "ApiTimeTest");
        BlueJsonParser serializer = new BlueJsonParser();
        GetDeviceDeregCollisEntry requestEntry = new GetDeviceDeregCollisEntry();
        // The device id always comes from the session, whatever the login state.
        requestEntry.deviceID = SessionManager.getDeviceId();

        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        // A missing lifecycle module or a user id of 0 both mean no user, so userID is left as the
        // entry was constructed.
        if (lifeCycleModule != null && lifeCycleModule.getUserId() != 0) {
            requestEntry.userID = lifeCycleModule.getUserId();
        }
        // The serialized entry is logged in full only when verbose logging is on, but the device
        // and user ids are always logged at error level.
        String resultJson = serializer.serialize(requestEntry);
        if (Logger2.isVerboseEnabled())
            Logger2.logWarning(resultJson.toString(), TAG);
        Logger2.logError("[UDI] beforeRequest" + requestEntry.deviceID + ", " + requestEntry.userID, "GetDeviceDeregCollisTask");
        return resultJson;
    }
}
