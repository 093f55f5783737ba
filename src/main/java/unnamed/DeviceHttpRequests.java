/*
 * Builds and queues the device-management HTTP calls against the app proxy server: listing,
 * registering, updating and deleting devices. Each method assembles a fresh JSON request with
 * request and response compression off, wraps it in its own task type, and offers it to the shared
 * core HTTP queue together with the caller's Handler and message code, returning the queue's
 * Future. The Authorization header is read from SessionManager when the request is built, except
 * during registration when a token entry is supplied.
 */
package unnamed;

import android.os.Handler;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.lifecycle.GetDeviceListTeamsEntry;
import com.lansabex.common.entry.lifecycle.RegisterResponseTeamsEntry;
import com.lansabex.common.entry.lifecycle.ReqAccessTokenTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.TeamsHttpNetworkQueue;
import com.lansabex.teams.core.network.http.TeamsHttpQueueManager;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import java.util.concurrent.Future;

public class DeviceHttpRequests {

    /**
     * GET /device; the response is parsed as JSON into GetDeviceListTeamsEntry, and the task is
     * queued without an explicit priority.
     */
    public static Future<BlueHttpTextResponseEntry> getDeviceList(Handler callback, int callbackMessage) {

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/device");
        builder.addHeaderArg("Accept", "application/json")
                .addHeaderArg("Accept-Charset", "utf-8")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .setHeaderContentType("application/json")
                .setXmlParser(BlueJsonParser.class)
                .setClass(GetDeviceListTeamsEntry.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET);


        DeviceTimedTask task = new DeviceTimedTask(builder.build());
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, callbackMessage, callback);
    }

    /**
     * POST /device, the only call here queued with TaskPriority.SYSTEM. The token entry is also
     * passed to RegisterDeviceTask2, so the task holds the same token used in the header.
     */
    public static Future<BlueHttpTextResponseEntry> registerDevice(Handler callback, int callbackMessage, ReqAccessTokenTeamsEntry reqAccessTokenReponseContentIBlueModel) {

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/device");
        builder.addHeaderArg("Accept", "application/json")
                .addHeaderArg("Accept-Charset", "utf-8")
                .setHeaderContentType("application/json")
                .setClass(RegisterResponseTeamsEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);

        // With a token entry the header is token_type, a space, then access_token, e.g. type
        // "Bearer" and token "abc" give "Bearer abc"; skip_check_token is added only on this path.
        // Without one, the session's stored authorization is used.
        if (reqAccessTokenReponseContentIBlueModel != null) {
            builder.addHeaderArg("Authorization", StringUtils.concat(reqAccessTokenReponseContentIBlueModel.token_type, " "
                            , reqAccessTokenReponseContentIBlueModel.access_token));

            builder.addHeaderArg("skip_check_token", "true");
        } else {
            builder.addHeaderArg("Authorization", SessionManager.getAuthorization());
        }

        RegisterDeviceTask2 task = new RegisterDeviceTask2(builder.build(), reqAccessTokenReponseContentIBlueModel);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, TeamsHttpNetworkQueue.TaskPriority.SYSTEM, callbackMessage, callback);

    }

    /**
     * POST /device/update; identifies the device through x-device-type fixed to mobile and
     * x-device-id taken from SessionManager.getDeviceId() via String.valueOf. Unlike the other
     * calls it sets no parser or response class on the builder.
     */
    public static Future<BlueHttpTextResponseEntry> updateDevice(Handler callback, int callbackMessage) {

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/device/update");

        builder.addHeaderArg("Accept", "application/json")
                .addHeaderArg("Accept-Charset", "utf-8")
                .setHeaderContentType("application/json")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);

        UpdateDeviceRequestTask task = new UpdateDeviceRequestTask(builder.build());
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, callbackMessage, callback);
    }


    /**
     * POST /device/delete; the ids are not put on the builder but handed to DeleteDeviceTask
     * together with the built request.
     */
    public static Future<BlueHttpTextResponseEntry> deleteDevice(Handler callback, int callbackMessage, long[] deviceIds) {

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/device/delete");

        builder.addHeaderArg("Accept", "application/json")
                .addHeaderArg("Accept-Charset", "utf-8")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .setHeaderContentType("application/json")
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);

        DeleteDeviceTask deleteTask = new DeleteDeviceTask(builder.build(), deviceIds);
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE).offer(deleteTask, callbackMessage, callback);
    }
}
