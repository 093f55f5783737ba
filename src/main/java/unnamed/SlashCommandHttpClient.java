/*
 * Static factory for requests to the APP_PROXY integration API. Each method builds a
 * BlueHttpTextRequestEntry with auth and device headers read from SessionManager at call time. It
 * turns compression off both ways, sets BlueJsonParser and a response class, and wraps the entry
 * in a task object. The task is offered to a queue from TeamsHttpQueueManager, and the caller gets
 * the queue's Future. The four command and message posts go to MESSAGE_QUEUE. The command list and
 * installed-app list requests go to SERVICE_QUEUE.
 */
package unnamed;

import android.os.Handler;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.slashcommand.InstalledAppListBaseResponseTeamsEntry;
import com.lansabex.common.entry.slashcommand.SlashCommandBaseResponseTeamsEntry;
import com.lansabex.common.entry.slashcommand.SlashCommandRequest;
import com.lansabex.common.entry.slashcommand.SlashCommandResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.TeamsHttpQueueManager;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import java.util.concurrent.Future;

import org.json.JSONObject;

public class SlashCommandHttpClient {

    /**
     * Posts a message action. The JSON body travels in MessageActionTask2, not in the builder.
     */
    public static Future<BlueHttpTextResponseEntry> postMessageAction(
            Handler callbackHandler,
            int missedCountIfBusy,
            JSONObject jsonObject
    ) {

        // The Authorization and device-id headers are read now, so a request built before a
        // session change keeps the old values.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/integration/api/v1/app/messages/action")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("x-solution-type", "teams")
                .addHeaderArg("Cache-Control", "no-cache")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(SlashCommandBaseResponseTeamsEntry.class);

        // The task pairs the built request with the JSON payload the queue will send.
        MessageActionTask2 requestTask = new MessageActionTask2(builder.build(), jsonObject);

        // missedCountIfBusy and the handler go straight to the queue's offer. The returned Future
        // lets the caller wait on or cancel the request.
        return TeamsHttpQueueManager
                .getInstance()
                .getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE)
                .offer(requestTask, missedCountIfBusy, callbackHandler);
    }

    /**
     * Posts a slash command. The SlashCommandRequest is carried by SlashCommandTask2.
     */
    public static Future<BlueHttpTextResponseEntry> postCommand(
            Handler callbackHandler,
            int missedCountIfBusy,
            SlashCommandRequest requestEntry
    ) {

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/integration/api/v1/app/command")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("x-solution-type", "teams")
                .addHeaderArg("Cache-Control", "no-cache")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(SlashCommandBaseResponseTeamsEntry.class);

        // The request entry is passed alongside the built request rather than added to the
        // builder.
        SlashCommandTask2 requestTask = new SlashCommandTask2(builder.build(), requestEntry);

        return TeamsHttpQueueManager
                .getInstance()
                .getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE)
                .offer(requestTask, missedCountIfBusy, callbackHandler);
    }

    /**
     * Posts to the command action endpoint, taking a typed SlashCommandRequest carried by
     * SlashCommandActionTask2.
     */
    public static Future<BlueHttpTextResponseEntry> postCommandAction(
            Handler callbackHandler,
            int missedCountIfBusy,
            SlashCommandRequest requestEntry
    ) {

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/integration/api/v1/app/command/action")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("x-solution-type", "teams")
                .addHeaderArg("Cache-Control", "no-cache")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(SlashCommandBaseResponseTeamsEntry.class);

        SlashCommandActionTask2 requestTask = new SlashCommandActionTask2(builder.build(), requestEntry);

        return TeamsHttpQueueManager
                .getInstance()
                .getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE)
                .offer(requestTask, missedCountIfBusy, callbackHandler);
    }

    /**
     * Same path and headers as postCommandAction, but takes a raw JSONObject and wraps it in
     * CommandActionTask.
     */
    public static Future<BlueHttpTextResponseEntry> postCommandActionJson(
            Handler callbackHandler,
            int missedCountIfBusy,
            JSONObject jsonObject
    ) {

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/integration/api/v1/app/command/action")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("x-solution-type", "teams")
                .addHeaderArg("Cache-Control", "no-cache")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(SlashCommandBaseResponseTeamsEntry.class);

        CommandActionTask requestTask = new CommandActionTask(builder.build(), jsonObject);

        return TeamsHttpQueueManager
                .getInstance()
                .getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE)
                .offer(requestTask, missedCountIfBusy, callbackHandler);
    }

    /**
     * Fetches the command list for one channel with a GET. The response parses into
     * SlashCommandResponseTeamsEntry rather than the base entry used by the posts.
     */
    public static Future<BlueHttpTextResponseEntry> getCommandList(
            Handler callbackHandler,
            long teamSequenceId,
            int missedCountIfBusy
    ) {
        // The id is joined into the query string, for example teamSequenceId 42 gives
        // "...command/list?targetId=42&target=channel". The target is always "channel".
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/integration/api/v1/app/command/list?targetId=" + teamSequenceId + "&target=channel")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("x-solution-type", "teams")
                .addHeaderArg("Cache-Control", "no-cache")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(SlashCommandResponseTeamsEntry.class);

        CommandApiTimingTask requestTask = new CommandApiTimingTask(builder.build());

        // It uses SERVICE_QUEUE, so list fetches are not queued behind message and command posts.
        return TeamsHttpQueueManager
                .getInstance()
                .getQueue(TeamsHttpQueueManager.HttpQueueType.SERVICE_QUEUE)
                .offer(requestTask, missedCountIfBusy, callbackHandler);
    }

    /**
     * Fetches the installed-app list as a POST. The workspace id goes to the task, not into the
     * URL.
     */
    public static Future<BlueHttpTextResponseEntry> getInstalledAppList(
            Handler callbackHandler,
            long workspaceSequenceId,
            int missedCountIfBusy
    ) {
        // Unlike the other requests, this one sends no x-solution-type header.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/integration/api/v1/installedAppList")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("Cache-Control", "no-cache")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(InstalledAppListBaseResponseTeamsEntry.class);

        InstalledAppListTask requestTask = new InstalledAppListTask(builder.build(), workspaceSequenceId);

        return TeamsHttpQueueManager
                .getInstance()
                .getQueue(TeamsHttpQueueManager.HttpQueueType.SERVICE_QUEUE)
                .offer(requestTask, missedCountIfBusy, callbackHandler);
    }
}
