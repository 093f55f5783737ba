/*
 * Builds an authorized GET request for the current user's info on the app proxy server, queues it
 * on the service HTTP queue and returns the future of its response. The authorization and device
 * id headers come from the life cycle module, and the response is parsed with the JSON parser into
 * a ServiceInfoEntry. Without a life cycle module nothing is sent and null is returned, so callers
 * must check for null before waiting on the future.
 */
package unnamed;

import android.os.Handler;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.io.addon.ServiceInfoEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.network.http.HttpQueueManager;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import java.util.concurrent.Future;

public final class UserInfoFetcher {

    /**
     * Each call returns a fresh instance; the class has no fields, so any instance works the same.
     */
    public static UserInfoFetcher create() {
        return new UserInfoFetcher();
    }

    public Future<BlueHttpTextResponseEntry> fetchUserInfo(Handler httpResponseToUiThreadHandler) {

        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        if (lifeCycleModule == null) {
            return null;
        }

        // Compression is off for both the request and the response.
        BlueHttpTextRequestEntry serviceInfoRequestEntry = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/eis/user/info")
                .addHeaderArg("Authorization", lifeCycleModule.getAuthorization())
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("x-device-id", String.valueOf(lifeCycleModule.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setClass(ServiceInfoEntry.class)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .build();

        ServiceInfoSyncTask serviceInfoSyncTask = new ServiceInfoSyncTask(serviceInfoRequestEntry);

        Future<BlueHttpTextResponseEntry> future =
                HttpQueueManager.getInstance()
                        .getQueue(HttpQueueManager.HttpQueueType.SERVICE_QUEUE)
                        .offer(
                                serviceInfoSyncTask,
                                0,
                                httpResponseToUiThreadHandler);

        return future;
    }
}
