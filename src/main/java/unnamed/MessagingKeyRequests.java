/*
 * Builds and queues HTTP requests for messaging keys against the app proxy: a GET that fetches
 * keys, a POST that fetches public keys for a list of user devices, and a POST that uploads public
 * keys. Each call reads the authorization and device id from the lifecycle module and sends them
 * as headers, along with JSON content and accept headers and a mobile device type. It then offers
 * a task wrapping the request to the security queue with the caller's usid and handler. With no
 * authorization nothing is queued and null is returned, so callers must handle a null future.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.messaging.GetKeys;
import com.lansabex.common.entry.messaging.GetPublicKeysEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.network.http.HttpQueueManager;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import java.util.List;
import java.util.concurrent.Future;

public class MessagingKeyRequests {
    /**
     * Tag used for every log line in this class.
     */
    public static final String TAG = "ol2";

    /**
     * Logs and returns null when the lifecycle module throws; fetchPublicKeys and uploadPublicKeys
     * use this instead of reading the module directly.
     */
    public static String getAuthorization() {
        String authorization = null;
        try {
            authorization =
                    ModuleManager.getInstance().getLifeCycleModule().getAuthorization();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError(e.toString(), TAG);
            }
        }
        return authorization;
    }

    /**
     * Unlike the other two requests, this one reads the module directly, so an exception from
     * ModuleManager or the lifecycle module reaches the caller instead of being logged.
     */
    public static Future<BlueHttpTextResponseEntry> getKeys(
            Handler responseHandler,
            int usid
    ) {
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        Long deviceId = lifeCycleModule.getDeviceId();
        String authorization = lifeCycleModule.getAuthorization();

        // An empty or null authorization stops here, before any request is built.
        if (TextUtils.isEmpty(authorization)) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("Authorization is empty.", TAG);
            }
            return null;
        }

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/key/getkeys")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                        .setXmlParser(BlueJsonParser.class)
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("Accept", "application/json")
                        .addHeaderArg("x-device-id", String.valueOf(deviceId))
                        .addHeaderArg("x-device-type", "mobile")
                        .setUseRequestZip(false)
                        .setClass(GetKeys.class)
                        .addHeaderArg("Authorization", authorization);

        // GetKeysTimeTask wraps the built request; the response is parsed with BlueJsonParser into
        // GetKeys.
        GetKeysTimeTask task = new GetKeysTimeTask(builder.build());
        return HttpQueueManager.getInstance()
                .getQueue(HttpQueueManager.HttpQueueType.SECURITY_QUEUE)
                .offer(task, usid, responseHandler);
    }

    /**
     * Logs and returns null when the lifecycle module throws.
     */
    public static Long getDeviceId() {
        Long deviceId = null;
        try {
            deviceId =
                    ModuleManager.getInstance().getLifeCycleModule().getDeviceId();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError(e.toString(), TAG);
            }
        }
        return deviceId;
    }

    /**
     * Sends a POST whose response is parsed into GetPublicKeysEntry.
     */
    public static Future<BlueHttpTextResponseEntry> fetchPublicKeys(
            Handler responseHandler,
            int usid,
            List<UserDevices> userDevicesList
    ) {
        String authorization = getAuthorization();

        if (TextUtils.isEmpty(authorization)) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("Authorization is empty.", TAG);
            }
            return null;
        }

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/key/getpubkeys")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("Accept", "application/json")
                        .addHeaderArg("Authorization", authorization)
                        .addHeaderArg("x-device-id", String.valueOf(getDeviceId()))
                        .addHeaderArg("x-device-type", "mobile")
                        .setClass(GetPublicKeysEntry.class)
                        .setXmlParser(BlueJsonParser.class)
                        .setUseRequestZip(false);

        // The device list goes to PublicKeysTask together with the request; the builder never sees
        // it.
        PublicKeysTask task = new PublicKeysTask(builder.build(), userDevicesList);
        return HttpQueueManager.getInstance()
                .getQueue(HttpQueueManager.HttpQueueType.SECURITY_QUEUE)
                .offer(task, usid, responseHandler);
    }

    /**
     * This builder sets no response class, and its queue offer passes an extra true argument that
     * the other two calls leave out.
     */
    public static Future<BlueHttpTextResponseEntry> uploadPublicKeys(
            Handler responseHandler,
            int usid
    ) {
        String authorization = getAuthorization();

        if (TextUtils.isEmpty(authorization)) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("Authorization is empty.", TAG);
            }
            return null;
        }

        BlueHttpTextRequestEntry.Builder builder =
                new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/key/setpubkeys")
                        .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                        .addHeaderArg("Content-Type", "application/json")
                        .addHeaderArg("Accept", "application/json")
                        .addHeaderArg("Authorization", authorization)
                        .addHeaderArg("x-device-id", String.valueOf(getDeviceId()))
                        .addHeaderArg("x-device-type", "mobile")
                        .setXmlParser(BlueJsonParser.class)
                        .setUseRequestZip(false);

        SetPublicKeysTask task = new SetPublicKeysTask(builder.build());
        return HttpQueueManager.getInstance()
                .getQueue(HttpQueueManager.HttpQueueType.SECURITY_QUEUE)
                .offer(task, usid, responseHandler, true);
    }
}
