/*
 * Sends chat slash-command and message-action requests to the app proxy. Each method builds a
 * request with the same headers (authorization and device id read from the lifecycle module, JSON
 * content type, messenger solution type, no-cache), with request and response zipping off and a
 * JSON parser. It then wraps the built request in a task and offers it to a queue from
 * HttpQueueManager, passing the caller's type and handler along and returning the Future from
 * offer. Three POST calls go to the message queue; the command-list GET goes to the service queue.
 */
package unnamed;

import android.os.Handler;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.slashcommand.SlashCommandBaseResponseTeamsEntry;
import com.lansabex.common.entry.slashcommand.SlashCommandRequest;
import com.lansabex.common.entry.slashcommand.SlashCommandResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.HttpQueueManager;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * Holds no state; authorization and device id are read again on every call, so each request
 * carries the values current when it is built.
 */
public class ChatCommandApi {
    /**
     * The JSON body is not set on the builder; it is handed to MessageActionTask together with the
     * built request, and the response is parsed as SlashCommandBaseResponseTeamsEntry.
     */
    public static Future<BlueHttpTextResponseEntry> sendMessageAction(Handler handler, int type, JSONObject jsonObject) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/integration/api/v1/app/messages/action").setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).addHeaderArg("Authorization", ModuleManager.getInstance().getLifeCycleModule().getAuthorization()).addHeaderArg("x-device-type", "mobile").addHeaderArg("x-device-id", String.valueOf(ModuleManager.getInstance().getLifeCycleModule().getDeviceId())).addHeaderArg("Content-Type", "application/json").addHeaderArg("x-solution-type", "messenger").addHeaderArg("Cache-Control", "no-cache").setUseRequestZip(false).setUseResponseZip(false).setXmlParser(BlueJsonParser.class).setClass(SlashCommandBaseResponseTeamsEntry.class);
        // type and handler go to offer unchanged.
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(new MessageActionTask(builder.build(), jsonObject), type, handler);
    }

    /**
     * Same headers and response class as sendMessageAction; the command request object travels
     * inside SlashCommandTask.
     */
    public static Future<BlueHttpTextResponseEntry> sendCommand(Handler handler, int type, SlashCommandRequest slashCommandRequest) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/integration/api/v1/app/command").setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).addHeaderArg("Authorization", ModuleManager.getInstance().getLifeCycleModule().getAuthorization()).addHeaderArg("x-device-type", "mobile").addHeaderArg("x-device-id", String.valueOf(ModuleManager.getInstance().getLifeCycleModule().getDeviceId())).addHeaderArg("Content-Type", "application/json").addHeaderArg("x-solution-type", "messenger").addHeaderArg("Cache-Control", "no-cache").setUseRequestZip(false).setUseResponseZip(false).setXmlParser(BlueJsonParser.class).setClass(SlashCommandBaseResponseTeamsEntry.class);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(new SlashCommandTask(builder.build(), slashCommandRequest), type, handler);
    }

    /**
     * Posts to the command/action path, with the request object carried by SlashCommandActionTask.
     */
    public static Future<BlueHttpTextResponseEntry> sendCommandAction(Handler handler, int type, SlashCommandRequest slashCommandRequest) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/integration/api/v1/app/command/action").setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).addHeaderArg("Authorization", ModuleManager.getInstance().getLifeCycleModule().getAuthorization()).addHeaderArg("x-device-type", "mobile").addHeaderArg("x-device-id", String.valueOf(ModuleManager.getInstance().getLifeCycleModule().getDeviceId())).addHeaderArg("Content-Type", "application/json").addHeaderArg("x-solution-type", "messenger").addHeaderArg("Cache-Control", "no-cache").setUseRequestZip(false).setUseResponseZip(false).setXmlParser(BlueJsonParser.class).setClass(SlashCommandBaseResponseTeamsEntry.class);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(new SlashCommandActionTask(builder.build(), slashCommandRequest), type, handler);
    }

    /**
     * targetId is concatenated into the query string, so 42 gives ?targetId=42&target=chatroom,
     * and the response is parsed as SlashCommandResponseTeamsEntry rather than the base response
     * class.
     */
    public static Future<BlueHttpTextResponseEntry> getCommandList(Handler handler, long targetId, int type) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/integration/api/v1/app/command/list?targetId=" + targetId + "&target=chatroom").setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET).addHeaderArg("Authorization", ModuleManager.getInstance().getLifeCycleModule().getAuthorization()).addHeaderArg("x-device-type", "mobile").addHeaderArg("x-device-id", String.valueOf(ModuleManager.getInstance().getLifeCycleModule().getDeviceId())).addHeaderArg("Content-Type", "application/json").addHeaderArg("x-solution-type", "messenger").addHeaderArg("Cache-Control", "no-cache").setUseRequestZip(false).setUseResponseZip(false).setXmlParser(BlueJsonParser.class).setClass(SlashCommandResponseTeamsEntry.class);
        // Uses SERVICE_QUEUE, unlike the other three methods.
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.SERVICE_QUEUE).offer(new CommandListTimingTask(builder.build()), type, handler);
    }
}
