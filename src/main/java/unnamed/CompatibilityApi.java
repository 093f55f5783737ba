/*
 * Builds one shared request carrying authorization, device type, device id and a JSON Accept
 * header, then turns it into a GET or a POST task on the service HTTP queue. Each method returns
 * the queue's Future and passes the caller's handler and what code to the queue's offer.
 */
package unnamed;

import android.os.Handler;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.lifecycle.ReqAccessTokenEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.network.http.HttpQueueManager;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import java.util.concurrent.Future;

/**
 * The messenger's {@code /compatibility} requests: GET reads the server's compatibility state of
 * this device, POST declares version 2. Both are signed with the current access token.
 */
public class CompatibilityApi {

    public static BlueHttpTextRequestEntry.Builder buildRequest() {
        // Needs the life cycle module from ModuleManager. The Authorization value is read once,
        // when the request is built, so a refreshed token needs a new request.
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/compatibility");
        builder.addHeaderArg("Authorization", lifeCycleModule.getAuthorization());
        builder.addHeaderArg("x-device-type", "mobile");
        builder.addHeaderArg("x-device-id", String.valueOf(lifeCycleModule.getDeviceId()));
        builder.addHeaderArg("Accept", "application/json");
        return builder;
    }

    public static Future<BlueHttpTextResponseEntry> getCompatibility(Handler handler, int what) {
        BlueHttpTextRequestEntry.Builder builder = buildRequest();
        // The GET reply is parsed as JSON into ReqAccessTokenEntry.
        builder.setClass(ReqAccessTokenEntry.class);
        builder.setXmlParser(BlueJsonParser.class);
        builder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET);
        CompatibilityCheckTask task = new CompatibilityCheckTask(builder.build());
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.SERVICE_QUEUE).offer(task, what, handler);
    }

    public static Future<BlueHttpTextResponseEntry> setCompatibility(Handler handler, int what) {
        BlueHttpTextRequestEntry.Builder builder = buildRequest();
        // The version is added as a GET argument even though the method is POST, and unlike the
        // GET, no reply class or parser is set.
        builder.addGetArg("version", "2");
        builder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        CompatibilityCheckTask task = new CompatibilityCheckTask(builder.build());
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.SERVICE_QUEUE).offer(task, what, handler);
    }
}
