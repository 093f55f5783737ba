/*
 * Builds and enqueues three authenticated GET requests to the file server. Each method reads the
 * lifecycle module first and returns null, queuing nothing, when it is absent. Each then sets the
 * same JSON headers (authorization, access token, device id and a fixed mobile device type), turns
 * off request and response compression, and names the JSON parser and the response entry class. It
 * wraps the built request in a task carrying the handler and workId, offers it to an
 * HttpQueueManager queue and returns that queue's Future.
 */
package unnamed;

import android.os.Handler;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.network.http.HttpQueueManager;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.media.task.entry.GetCurrentTimeEntry;
import com.lansabex.mysinglesquare.media.task.entry.StreamingStatusResponseEntry;

import java.util.concurrent.Future;

public class FileApiRequests {


    /**
     * Passes the chat context (chatroomId, gid, featureCode and an arbitrary Object) into
     * ServerTimeUploadTask, so the task holds that context when the reply arrives. Unlike the
     * other two methods, it uses the message queue and the single-argument offer.
     */
    public static Future<BlueHttpTextResponseEntry> getCurrentTimeWithCallback(final Handler handler, final int workId,
                                                                               final Object o, String chatroomId, String gid, String featureCode) {

        // A null result means nothing was queued, so callers must handle a null Future.
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        if (lifeCycleModule == null) {
            return null;
        }
        // The Authorization header carries getAuthorization, while x-access-token carries
        // getAccessToken. These are two separate values.
        String accessToken = lifeCycleModule.getAuthorization();
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(
                HttpServerWhat.FILE_NEW,
                "/file/v1/getCurrentTime")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .setHeaderContentType("application/json")
                .addHeaderArg("Authorization", accessToken)
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("x-access-token", lifeCycleModule.getAccessToken())
                .addHeaderArg("x-device-id", String.valueOf(lifeCycleModule.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(GetCurrentTimeEntry.class);
        ServerTimeUploadTask serverTimeUploadTask = new ServerTimeUploadTask(builder.build(), handler, workId, o, chatroomId, gid, featureCode);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(serverTimeUploadTask);
    }


    /**
     * Sends content as the word query argument, using the same path and response entry class as
     * getCurrentTimeWithCallback. It builds ServerTimeUploadTask with content in place of the chat
     * context.
     */
    public static Future<BlueHttpTextResponseEntry> requestWordLookup(final Handler handler, final int workId, String content) {

        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        if (lifeCycleModule == null) {
            return null;
        }
        String accessToken = lifeCycleModule.getAuthorization();
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(
                HttpServerWhat.FILE_NEW,
                "/file/v1/getCurrentTime")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .setHeaderContentType("application/json")
                .addHeaderArg("Authorization", accessToken)
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("x-access-token", lifeCycleModule.getAccessToken())
                .addHeaderArg("x-device-id", String.valueOf(lifeCycleModule.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(GetCurrentTimeEntry.class)
                .addGetArg("word", content);
        ServerTimeUploadTask serverTimeUploadTask = new ServerTimeUploadTask(builder.build(), handler, workId, content);
        // Uses the core queue and the offer overload that also receives workId and handler.
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(serverTimeUploadTask, workId, handler);
    }

    /**
     * Asks for the streaming status of url, sent as the x-source-url header rather than as a query
     * argument. The reply is parsed into StreamingStatusResponseEntry and handled by
     * StreamingStatusTask.
     */
    public static Future<BlueHttpTextResponseEntry> requestStreamingStatus(final Handler handler, final int workId, String url) {
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        if (lifeCycleModule == null) {
            return null;
        }
        String accessToken = lifeCycleModule.getAuthorization();
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(
                HttpServerWhat.FILE_NEW,
                "/file/v1/streaming/status")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .setHeaderContentType("application/json")
                .addHeaderArg("Authorization", accessToken)
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("x-access-token", lifeCycleModule.getAccessToken())
                .addHeaderArg("x-device-id", String.valueOf(lifeCycleModule.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-source-url", url)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(StreamingStatusResponseEntry.class);
        StreamingStatusTask streamingStatusTask = new StreamingStatusTask(builder.build(), handler, workId);
        // Same queue and offer overload as requestWordLookup, so workId and handler travel with
        // the task.
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(streamingStatusTask, workId, handler);
    }
}
