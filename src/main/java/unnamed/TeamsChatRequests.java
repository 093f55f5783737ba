/*
 * Builds authenticated HTTP requests for chat messages, threads, polls, pins, favorites,
 * reactions, files, presence and service-desk info, and hands each one to a shared request queue.
 * Most methods first fetch the lifecycle module from ModuleRegistry and return null if none is
 * registered. Otherwise they read its authorization and device id into headers, configure a
 * BlueHttpTextRequestEntry with path, method, parser and response class, and wrap the built entry
 * in a task object that also carries the caller's ids. They then offer that task to the CORE,
 * MESSAGE or CHANNEL_MESSAGE queue of TeamsHttpQueueManager and return the queue's Future. The
 * thin getChatMessages* wrappers look up a channel security level and delegate to getChatMessages
 * with a fixed direction code, and getChannelThreadsWithLookup delegates to getChannelThreads the
 * same way.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.dataparser.BlueTextPlainParser;
import com.lansabex.common.entry.contact.TeamsPresenceListEntry;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.lifecycle.CreatePollResultEntry;
import com.lansabex.common.entry.lifecycle.GetPollParticipantListEntry;
import com.lansabex.common.entry.lifecycle.GetPollResultEntry;
import com.lansabex.common.entry.messaging.AddRemoveQuickReactionEntry;
import com.lansabex.common.entry.messaging.ChannelChatMessageUserInfoQuickReactionEntry;
import com.lansabex.common.entry.messaging.ChatAnnouncementMessageListTeamsEntry;
import com.lansabex.common.entry.messaging.ChatMessageInfoListTeamsEntry;
import com.lansabex.common.entry.messaging.ChatThreadsInfoListTeamsEntry;
import com.lansabex.common.entry.messaging.DeleteMediaFileResponseTeamsEntry;
import com.lansabex.common.entry.messaging.FileListBaseResponseTeamsEntry;
import com.lansabex.common.entry.messaging.FlipTokenValidationTeamsEntry;
import com.lansabex.common.entry.messaging.ImportantMessageAlarmRequestTeamsEntry;
import com.lansabex.common.entry.messaging.ImportantMessageAlarmResponseTeamsEntry;
import com.lansabex.common.entry.messaging.ImportantMessageBaseResponseTeamsEntry;
import com.lansabex.common.entry.messaging.LinkListBaseResponseTeamsEntry;
import com.lansabex.common.entry.messaging.OpenGraphListTeamsEntry;
import com.lansabex.common.entry.messaging.PinListResponseEntry;
import com.lansabex.common.entry.messaging.PinMessageRequestTeamsEntry;
import com.lansabex.common.entry.messaging.ServicedeskInformationListTeamsEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageBaseDataResponseEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageRequestBaseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.network.TeamsNetworkConstantCommon;
import com.lansabex.teams.core.network.http.TeamsHttpQueueManager;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class keeps no mutable state of its own. Every method is static, and the only field is the
 * log tag constant, so each call builds a fresh builder and a fresh task.
 */
public class TeamsChatRequests {
    /**
     * Tag passed to every Logger4 call in this class; the Log.e call in getOpenGraphData uses its
     * own literal tag instead.
     */
    public static final String TAG = "dl2";

    public static Future<BlueHttpTextResponseEntry> addPollExampleResponse(Handler handler, int ticket, String chatroomid, String pollid, String quiestId, Entry vote) {
        // Posts one answer to a single poll question. chatroomid and pollid go through MigratoryUtils.toServerId,
        // while quiestId is added as given under the query name qustid. The vote entry goes to the
        // task, not into the query. The call is queued on CORE_QUEUE.
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        // With no lifecycle module registered the method returns null before any request is built,
        // so callers must check the returned Future for null. The same guard opens most methods
        // below.
        if (lifecycleModule == null) {
            return null;
        }

        // The authorization and device id are read from the module now, while the request is
        // built, so the queued request carries the values current at call time.
        BlueHttpTextRequestEntry requestEntry = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/poll/exmp/add/response")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", lifecycleModule.getAuthorization())
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setHeaderContentType("application/json")
                .setClass(GetPollResultEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addGetArg("chatroomid", MigratoryUtils.toServerId(chatroomid))
                .addGetArg("pollid", MigratoryUtils.toServerId(pollid))
                .addGetArg("qustid", quiestId)
                .build();

        // The task gets the raw chatroomid and pollid, not the converted server ids placed in the
        // query, together with the question id and the vote entry.
        ExampleAddResponseTask task = new ExampleAddResponseTask(requestEntry, chatroomid, pollid, quiestId, vote);
        // The caller's ticket and handler pass to the queue unchanged, and the queue's Future is
        // returned as is.
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, ticket, handler);
    }

    public static Future<BlueHttpTextResponseEntry> submitPollResponse(Handler handler, int ticket, String chatroomid, String pollid, Entry vote) {
        // Posts a poll response without a question id. chatroomid and pollid go through MigratoryUtils.toServerId,
        // and the vote entry goes to the task. The response is mapped to GetPollResultEntry.
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            return null;
        }
        BlueHttpTextRequestEntry requestEntry = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/poll/response")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", lifecycleModule.getAuthorization())
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setHeaderContentType("application/json")
                .setClass(GetPollResultEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addGetArg("chatroomid", MigratoryUtils.toServerId(chatroomid))
                .addGetArg("pollid", MigratoryUtils.toServerId(pollid))
                .build();

        // The raw ids, not their server forms, go to the task with the vote entry.
        PollResponseRequestTask task = new PollResponseRequestTask(requestEntry, chatroomid, pollid, vote);
        // Poll calls and the presence call go on CORE_QUEUE, while message, pin, favorite,
        // reaction and file calls use MESSAGE_QUEUE.
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, ticket, handler);
    }

    public static Future<BlueHttpTextResponseEntry> getPollReadStatus(Handler handler, int ticket, String chatroomid, String pollid) {
        // Reads the read status of one poll with GET. chatroomid is added as given here, while
        // pollid goes through MigratoryUtils.toServerId.
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            return null;
        }
        BlueHttpTextRequestEntry requestEntry = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/poll/read")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", lifecycleModule.getAuthorization())
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setHeaderContentType("application/json")
                .setClass(GetPollResultEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addGetArg("chatroomid", chatroomid)
                .addGetArg("pollid", MigratoryUtils.toServerId(pollid))
                .build();

        // The task receives chatroomid as given, the same value that went into the query, and
        // pollid before conversion.
        PollReadTask task = new PollReadTask(requestEntry, chatroomid, pollid);
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, ticket, handler);
    }

    /**
     * Reads the poll read list of one chat room with GET; chatroomid is converted through
     * MigratoryUtils.toServerId, and there is no poll id in this query.
     */
    public static Future<BlueHttpTextResponseEntry> getPollReadList(Handler handler, int ticket, String chatroomid) {
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            return null;
        }
        // The response class is the array type GetPollResultEntry[], not the single
        // GetPollResultEntry the other poll calls set.
        BlueHttpTextRequestEntry requestEntry = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/poll/read/list")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", lifecycleModule.getAuthorization())
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setHeaderContentType("application/json")
                .setClass(GetPollResultEntry[].class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addGetArg("chatroomid", MigratoryUtils.toServerId(chatroomid))
                .build();

        // Only the raw chatroomid travels with the task.
        PollReadListTask2 task = new PollReadListTask2(requestEntry, chatroomid);
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, ticket, handler);
    }

    /* chat/unset/reaction/message */
    public static Future<BlueHttpTextResponseEntry> removeChannelQuickReaction2(long chatroomId, long msgId, int emoji) {
        // Removes one quick reaction from a message with POST. The ids and the emoji go into a
        // JSON body rather than the query, and the call offers its task with ticket 0 and no
        // handler.
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            return null;
        }

        // The authorization is read once into a local and used for the Authorization header below.
        final String authentication = lifecycleModule.getAuthorization();
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/chat/unset/reaction/message")
                .addHeaderArg("Accept", "application/json")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .setHeaderContentType("application/json")
                .addHeaderArg("Authorization", authentication)
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(AddRemoveQuickReactionEntry.class);

        // Each value is put as its decimal text, so chatroomId 42, msgId 7 and emoji 3 give
        // chatroomid "42", msgid "7" and emoji "3" as JSON strings, not numbers.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("chatroomid", String.valueOf(chatroomId));
            jsonObject.put("msgid", String.valueOf(msgId));
            jsonObject.put("emoji", String.valueOf(emoji));
        } catch (JSONException e) {
            // On JSONException the error is only logged. The task is still built with the object
            // as it stands, holding whatever keys were put before the failure.
            Logger4.logError("removeChannelQuickReaction()" + e, TAG);
        }

        // The JSON body goes to the task, not to the builder, so the built request entry itself
        // holds no body.
        RemoveQuickReactionRequest task = new RemoveQuickReactionRequest(builder.build(), jsonObject);
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(task, 0, null);
    }

    /* chat/set/favorite/message */
    public static Future<BlueHttpTextResponseEntry> setFavoriteMessage(Handler handler, int ticket, PinMessageRequestTeamsEntry messageRequestTeamsEntry) {
        // Marks a message as favorite with POST; the pin request entry is handed to the task
        // rather than turned into query arguments or a JSONObject here.
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            return null;
        }

        String authentication = lifecycleModule.getAuthorization();
        // setClass(null) below gives the builder no response class. The pin and favorite set and
        // unset calls all do the same.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/chat/set/favorite/message")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addHeaderArg("Authorization", authentication)
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .addHeaderArg("Cache-Control", "no-cache")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(null);

        // The caller's ticket and handler are forwarded, unlike unsetFavoriteMessage, which passes
        // -1 and null.
        PinMessageTask3 task = new PinMessageTask3(builder.build(), messageRequestTeamsEntry);
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(task, ticket, handler);
    }

    /* content/api/v1/file/{prefix}/{prefix2} */
    public static Future<BlueHttpTextResponseEntry> getFileList(String prefix, String prefix2) {
        // Lists files under a two-part path. prefix and prefix2 are concatenated into the path
        // without encoding, so "a" and "b" give /content/api/v1/file/a/b, and a slash inside
        // either value adds an extra path segment.
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            return null;
        }

        String authentication = lifecycleModule.getAuthorization();
        // The tenant, repository and app headers set here appear in only two methods of this
        // class, getFileList and deleteMediaFile.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/content/api/v1/file/" + prefix + "/" + prefix2)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addHeaderArg("Authorization", authentication)
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .addHeaderArg("tenant", "sds")
                .addHeaderArg("repository", "file_repository")
                .addHeaderArg("app", TeamsNetworkConstantCommon.getHeaderAppValue())
                .addHeaderArg("Cache-Control", "no-cache")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(FileListBaseResponseTeamsEntry.class);

        GetFileListRequest task = new GetFileListRequest(builder.build());
        // Queued with ticket -1 and no handler, so the only way to reach the result from here is
        // the returned Future.
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(task, -1, null);
    }

    /* chat/get/favorite/messages */
    public static Future<BlueHttpTextResponseEntry> getFavoriteMessages(int count) {
        // Fetches favorite messages with GET. The count parameter is sent under the query name
        // offset, and totalCountable is always "true"; count 20 gives
        // offset=20&totalCountable=true.
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            return null;
        }

        String authentication = lifecycleModule.getAuthorization();
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/chat/get/favorite/messages")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addHeaderArg("Authorization", authentication)
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .addHeaderArg("Cache-Control", "no-cache")
                .addGetArg("offset", "" + count)
                .addGetArg("totalCountable", "true")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(ImportantMessageBaseResponseTeamsEntry.class);

        // The task gets only the built request; count is not passed on separately.
        FavoriteMessagesTask task = new FavoriteMessagesTask(builder.build());
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(task, -1, null);
    }

    /* chat/linklist */
    public static Future<BlueHttpTextResponseEntry> getLinkList(String chatroomId, int offset, int count) {
        // Reads the link list of one chat room with GET. chatroomId is added as given, with no
        // server-id conversion, and offset and count become decimal text, so offset 0 and count 30
        // give offset=0&count=30.
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            return null;
        }

        String authentication = lifecycleModule.getAuthorization();
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/chat/linklist")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addHeaderArg("Authorization", authentication)
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .addHeaderArg("Cache-Control", "no-cache")
                .addGetArg("chatroomid", chatroomId)
                .addGetArg("offset", "" + offset)
                .addGetArg("count", "" + count)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(LinkListBaseResponseTeamsEntry.class);

        ChatLinkListTask task = new ChatLinkListTask(builder.build());
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(task, -1, null);
    }

    /* chat/get/pinlist */
    public static Future<BlueHttpTextResponseEntry> getPinList(Handler handler, int ticket,
                                                               String chatroomId, int offset, int count) {
        // Reads pinned messages with GET. The query name here is chatroomId with a capital I,
        // where the other calls use chatroomid; keep the spelling as it is when editing. Offset
        // and count are sent as decimal text with totalCountable=true.
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            return null;
        }

        String authentication = lifecycleModule.getAuthorization();
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/chat/get/pinlist")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addHeaderArg("Authorization", authentication)
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .addHeaderArg("Cache-Control", "no-cache")
                .addGetArg("chatroomId", chatroomId)
                .addGetArg("offset", "" + offset)
                .addGetArg("count", "" + count)
                .addGetArg("totalCountable", "true")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(PinListResponseEntry.class);

        PinListTask task = new PinListTask(builder.build());
        // This call forwards the caller's ticket and handler, while getLinkList and
        // getFavoriteMessages pass -1 and null.
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(task, ticket, handler);
    }

    /* chat/set/pin */
    public static Future<BlueHttpTextResponseEntry> setPinMessage(Handler handler, int ticket, PinMessageRequestTeamsEntry messageRequestTeamsEntry) {
        // Pins a message with POST; the request entry goes to PinMessageHttpTask and no response
        // class is set.
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            return null;
        }

        String authentication = lifecycleModule.getAuthorization();
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/chat/set/pin")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addHeaderArg("Authorization", authentication)
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .addHeaderArg("Cache-Control", "no-cache")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(null);

        // The pin request entry travels with the task, which is offered with the caller's ticket
        // and handler.
        PinMessageHttpTask task = new PinMessageHttpTask(builder.build(), messageRequestTeamsEntry);
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(task, ticket, handler);
    }

    /* chat/unset/favorite/message */
    public static Future<BlueHttpTextResponseEntry> unsetFavoriteMessage(PinMessageRequestTeamsEntry messageRequestTeamsEntry) {
        // Removes a message from favorites with POST. The request entry goes to PinMessageTask,
        // and the queue gets ticket -1 and no handler.
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            return null;
        }

        String authentication = lifecycleModule.getAuthorization();
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/chat/unset/favorite/message")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addHeaderArg("Authorization", authentication)
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .addHeaderArg("Cache-Control", "no-cache")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(null);

        PinMessageTask task = new PinMessageTask(builder.build(), messageRequestTeamsEntry);
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(task, -1, null);
    }

    /* chat/unset/pin */
    public static Future<BlueHttpTextResponseEntry> unsetPinMessage(Handler handler, int ticket, PinMessageRequestTeamsEntry pinMessageRequestTeamsEntry) {
        // Unpins a message with POST; the same headers and null response class as setPinMessage,
        // with PinMessageTask2 carrying the entry.
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            return null;
        }

        String authentication = lifecycleModule.getAuthorization();
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/chat/unset/pin")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addHeaderArg("Authorization", authentication)
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .addHeaderArg("Cache-Control", "no-cache")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(null);

        PinMessageTask2 task = new PinMessageTask2(builder.build(), pinMessageRequestTeamsEntry);
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(task, ticket, handler);
    }

    /* chat/set/reaction/message */
    public static Future<BlueHttpTextResponseEntry> addQuickReaction2(long serverChannelId, long clientChannelId, long messageId, int emoji) {
        // Adds a quick reaction with POST. Only serverChannelId, messageId and emoji go into the
        // JSON body, while clientChannelId reaches the task alone, together with all four values.
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            return null;
        }

        final String authentication = lifecycleModule.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/chat/set/reaction/message")
                .addHeaderArg("Accept", "application/json")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .setHeaderContentType("application/json")
                .addHeaderArg("Authorization", authentication)
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(AddRemoveQuickReactionEntry.class);

        // String.valueOf turns each number into its decimal text, so an emoji code of 0 is sent as
        // the string "0", not omitted.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("chatroomid", String.valueOf(serverChannelId));
            jsonObject.put("msgid", String.valueOf(messageId));
            jsonObject.put("emoji", String.valueOf(emoji));
        } catch (JSONException e) {
            // A failed put is only logged; the task is still created and queued with the partly
            // filled object.
            Logger4.logError("addQuickReaction()" + e, TAG);
        }

        // The task gets both channel ids, the message id and the emoji in addition to the body.
        ChatReactionTask task = new ChatReactionTask(builder.build(), jsonObject, serverChannelId, clientChannelId, messageId, emoji);
        // Offered with ticket 0 and no handler, like the other reaction calls.
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(task, 0, null);
    }

    /* /pims/token/int/v1/validation */
    public static Future<BlueHttpTextResponseEntry> checkFlipTokenValidation2(Handler handler, int ticket, String key, String deviceId) {
        // The debug line is written before the module check, so it appears even when the method
        // then returns null.
        if (Logger4.isDebugEnabled()) {
            Logger4.logDebug("Request checkFlipTokenValidation", TAG);
        }

        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            return null;
        }

        final String authentication = lifecycleModule.getAuthorization();
        // This is the one call here that sends Accept text/plain and parses with
        // BlueTextPlainParser, while still declaring a JSON request content type; the result class
        // is FlipTokenValidationTeamsEntry.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/pims/token/int/v1/validation")
                .addHeaderArg("Accept", "text/plain")
                .setHeaderContentType("application/json")
                .addHeaderArg("Authorization", authentication)
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueTextPlainParser.class)
                .setClass(FlipTokenValidationTeamsEntry.class)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);

        // The body holds key and token, and token is filled from the deviceId parameter, not from
        // the module's device id used in the x-device-id header.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", key);
            jsonObject.put("token", deviceId);
        } catch (JSONException e) {
            Logger4.logError("checkFlipTokenValidation()" + e, TAG);
        }

        // Both puts share one try block, so a failure on key skips the token put.
        TokenValidationTask2 task = new TokenValidationTask2(builder.build(), jsonObject);
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(task, ticket, handler);
    }

    /* /poll/create?chatroomid={chatroomid}*/
    public static Future<BlueHttpTextResponseEntry> createPoll(Handler handler, int ticket, String chatroomid, Entry vote) {
        // Creates a poll in a chat room with POST. Only chatroomid goes into the query, converted
        // through MigratoryUtils.toServerId, and the response is mapped to CreatePollResultEntry.
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            return null;
        }
        String authentication = lifecycleModule.getAuthorization();
        BlueHttpTextRequestEntry request = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/poll/create")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", authentication)
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setHeaderContentType("application/json")
                .setClass(CreatePollResultEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addGetArg("chatroomid", MigratoryUtils.toServerId(chatroomid))
                .build();

        // The vote entry goes to the task; no chat room id is passed to it.
        CreatePollTask task = new CreatePollTask(request, vote);
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, ticket, handler);
    }

    /* content/api/v1/file/{serverId}/{chatroomId}/{fileId} */
    public static Future<BlueHttpTextResponseEntry> deleteMediaFile(Handler handler, int ticket, String serverId, String chatroomId, String fileId, long clientChannelId, long localMessageId, long messageId, boolean isInBox) {
        // Deletes a media file with DELETE on a path joined from serverId, chatroomId and fileId
        // without encoding, so "1", "2" and "3" give /content/api/v1/file/1/2/3. The channel,
        // message and inbox values go only to the task.
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            return null;
        }

        String authentication = lifecycleModule.getAuthorization();
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/content/api/v1/file/" + serverId + "/" + chatroomId + "/" + fileId)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.DELETE)
                .addHeaderArg("Authorization", authentication)
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("tenant", "sds")
                .addHeaderArg("repository", "file_repository")
                .addHeaderArg("app", TeamsNetworkConstantCommon.getHeaderAppValue())
                .addHeaderArg("Cache-Control", "no-cache")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(DeleteMediaFileResponseTeamsEntry.class);

        // clientChannelId, localMessageId, messageId and isInBox are not part of the request; they
        // travel only with the task.
        DeleteMediaFileTask task = new DeleteMediaFileTask(builder.build(), clientChannelId, localMessageId, messageId, isInBox);
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(task, ticket, handler);
    }

    /* /poll/delete?chatroomid={chatroomid}*/
    public static Future<BlueHttpTextResponseEntry> deletePoll(Handler handler, int ticket, String chatroomid, String pollid) {
        // Deletes a poll with POST. Both ids go through MigratoryUtils.toServerId.
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            return null;
        }
        BlueHttpTextRequestEntry request = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/poll/delete")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", lifecycleModule.getAuthorization())
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setHeaderContentType("application/json")
                .setClass(GetPollResultEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addGetArg("chatroomid", MigratoryUtils.toServerId(chatroomid))
                .addGetArg("pollid", MigratoryUtils.toServerId(pollid))
                .build();

        // PollDeleteTask keeps the raw ids passed in, not their server forms.
        PollDeleteTask task = new PollDeleteTask(request, chatroomid, pollid);
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, ticket, handler);
    }

    /* /poll/end?chatroomid={chatroomid}*/
    public static Future<BlueHttpTextResponseEntry> endPoll(Handler handler, int ticket, String chatroomid, String pollid) {
        // Ends a poll with POST. Both ids go through MigratoryUtils.toServerId, and the result is mapped to
        // GetPollResultEntry.
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            return null;
        }

        BlueHttpTextRequestEntry request = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/poll/end")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", lifecycleModule.getAuthorization())
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setHeaderContentType("application/json")
                .setClass(GetPollResultEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addGetArg("chatroomid", MigratoryUtils.toServerId(chatroomid))
                .addGetArg("pollid", MigratoryUtils.toServerId(pollid))
                .build();

        // The task keeps the raw chatroomid and pollid, as the other poll tasks do.
        PollEndApiTimeTask task = new PollEndApiTimeTask(request, chatroomid, pollid);
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, ticket, handler);
    }

    /* /notification/announcement/list?timestamp=timestamp(long) */
    public static Future<BlueHttpTextResponseEntry> getAnnouncementMessageList() {
        // Logged before the module check, so the line appears even when no request is built.
        if (Logger4.isDebugEnabled()) {
            Logger4.logDebug("Request getAnnouncementMessage List All.", TAG);
        }

        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            return null;
        }

        String authentication = lifecycleModule.getAuthorization();
        // The timestamp argument is always "0" from this method, since Long.toString(0) yields
        // that text; no caller value can change it here.
        String timestampStr = Long.toString(0);
        // Unlike most calls in this class, request zipping is turned on and setUseResponseZip is
        // not called, so that setting keeps whatever default the builder has.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/notification/announcement/list")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addHeaderArg("Authorization", authentication)
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .addHeaderArg("Accept", "application/json")
                .addGetArg("timestamp", timestampStr)
                .setUseRequestZip(true)
                .setXmlParser(BlueJsonParser.class)
                .setClass(ChatAnnouncementMessageListTeamsEntry.class);

        AnnouncementListTask task = new AnnouncementListTask(builder.build());
        // Queued with ticket -1 and no handler.
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(task, -1, null);
    }

    /* chat/messages */
    public static Future<BlueHttpTextResponseEntry> getChatMessages(Handler mHandler, long clientChannelId,
                                                                    long serverChannelId, long timeStamp, String uniqueId, long messageId, int ticket, int direction, String channelSecurityLevel, boolean needToFireEventBus) {
        // Logs every input, including the start key under the label startTid, when debug logging
        // is on.
        if (Logger4.isDebugEnabled()) {
            Logger4.logDebug("[MessageLoader] Request getChatMessages. clientChannelId:" + clientChannelId
                    + ", serverChannelId:" + serverChannelId + ", timeStamp:" + timeStamp + ", startTid:" + uniqueId + ", channelSecurityLevel:" + channelSecurityLevel + ", needToFireEventBus:" + needToFireEventBus, TAG);
        }

        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            return null;
        }

        final String authentication = lifecycleModule.getAuthorization();
        // Request zipping is on for message reads, and the response is mapped to
        // ChatMessageInfoListTeamsEntry.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/chat/messages")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addHeaderArg("Authorization", authentication)
                .addHeaderArg("Content-type", "application/json")
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setUseRequestZip(true)
                .setXmlParser(BlueJsonParser.class)
                .setClass(ChatMessageInfoListTeamsEntry.class);


        // The room filter is added only for a positive serverChannelId; 0 or a negative id sends
        // no chatroomid at all.
        if (serverChannelId > 0) {
            builder.addGetArg("chatroomid", String.valueOf(serverChannelId));
        }

        // 201 sorts spreading, 202 ascending; other directions send no sort
        if (direction == 201) {
            builder.addGetArg("sort", "spreading");
        } else if (direction == 202) {
            builder.addGetArg("sort", "ascending");
        }

        // uniqueId must be decimal text, since Long.parseLong throws NumberFormatException on null
        // or other text. A positive key wins over the timestamp: uniqueId "88" sends
        // startmsgkey=88 and ignores timeStamp, uniqueId "0" with timeStamp 5000 sends
        // startmsgtmsp=5000, and uniqueId "0" with timeStamp -1 sends no start argument.
        if (Long.parseLong(uniqueId) > 0) {
            builder.addGetArg("startmsgkey", uniqueId);
        } else {
            if (timeStamp >= 0) {
                builder.addGetArg("startmsgtmsp", String.valueOf(timeStamp));
            }
        }

        // reaction=true is added on every call, whatever the direction or start point.
        builder.addGetArg("reaction", String.valueOf(true));

        // messageId is not in the query; it travels with the task together with the direction, the
        // security level and the event-bus flag.
        GetChatMessagesRequest task = new GetChatMessagesRequest(builder.build(), clientChannelId, serverChannelId, uniqueId, messageId, direction, channelSecurityLevel, needToFireEventBus);
        // Message reads go on CHANNEL_MESSAGE_QUEUE, separate from the MESSAGE_QUEUE used by pin,
        // favorite and reaction calls.
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.CHANNEL_MESSAGE_QUEUE).offer(task, ticket, mHandler);
    }

    /* chat/messages?chatroomid={chatroomid}&startmsgtmsp={timestamp + 1}&reaction=true&count=5 */
    public static Future<BlueHttpTextResponseEntry> getChatMessagesNewer(Handler mHandler, long serverChannelId, long messageId, long clientChannelId, long timeStamp, int ticket, String startTid) {
        // Fetches up to five messages after a timestamp in one chat room; startTid and messageId
        // are not sent and go only to the task.
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            return null;
        }
        final String authentication = lifecycleModule.getAuthorization();
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/chat/messages")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addHeaderArg("Authorization", authentication)
                .addHeaderArg("Content-type", "application/json")
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setUseRequestZip(true)
                .setXmlParser(BlueJsonParser.class)
                .setClass(ChatMessageInfoListTeamsEntry.class);

        if (serverChannelId > 0) {
            builder.addGetArg("chatroomid", String.valueOf(serverChannelId));
        }

        // The start is one past the given timestamp, so timeStamp 5000 sends startmsgtmsp=5001; a
        // negative timestamp sends no start argument and only chatroomid, reaction and count
        // remain.
        if (timeStamp >= 0) {
            builder.addGetArg("startmsgtmsp", String.valueOf(timeStamp + 1));
        }
        builder.addGetArg("reaction", String.valueOf(true));
        // The page size is fixed at five here and cannot be set by the caller.
        builder.addGetArg("count", "5");

        GetChatMessagesNewerRequest task = new GetChatMessagesNewerRequest(builder.build(), clientChannelId, serverChannelId, messageId, startTid);
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.CHANNEL_MESSAGE_QUEUE).offer(task, ticket, mHandler);
    }

    /* chat/get/reaction/message */
    public static Future<BlueHttpTextResponseEntry> getChannelQuickReaction2(long serverChannelId, long messageId) {
        // Reads the reactions of one message with POST and a JSON body holding chatroomid and
        // msgid as decimal text; no emoji is sent.
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            return null;
        }

        final String authentication = lifecycleModule.getAuthorization();
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/chat/get/reaction/message")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addHeaderArg("Accept", "application/json")
                .setHeaderContentType("application/json")
                .addHeaderArg("Authorization", authentication)
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(ChannelChatMessageUserInfoQuickReactionEntry.class);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("chatroomid", String.valueOf(serverChannelId));
            jsonObject.put("msgid", String.valueOf(messageId));
        } catch (JSONException e) {
            Logger4.logError("getChannelQuickReaction()" + e, TAG);
        }

        // The body goes to a SetReactionTask, which is offered with ticket 0 and no handler.
        SetReactionTask requestTask = new SetReactionTask(builder.build(), jsonObject);
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(requestTask, 0, null);
    }

    /* chat/threads?chatroomid={serverId}&parentmsgid={parentId}&count=1 */
    public static Future<BlueHttpTextResponseEntry> getChatThreads(Handler mHandler, long serverId, long parentId, int ticket) {
        // Reads the thread of one parent message with GET; each id is added only when positive,
        // and count is always 1.
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            return null;
        }

        final String authentication = lifecycleModule.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/chat/threads")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addHeaderArg("Authorization", authentication)
                .addHeaderArg("Content-type", "application/json")
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setUseRequestZip(true)
                .setXmlParser(BlueJsonParser.class)
                .setClass(ChatThreadsInfoListTeamsEntry.class);


        if (serverId > 0) {
            builder.addGetArg("chatroomid", String.valueOf(serverId));
        }

        if (parentId > 0) {
            builder.addGetArg("parentmsgid", String.valueOf(parentId));
        }
        // count=1 is added even when neither id was positive, in which case it is the only query
        // argument.
        builder.addGetArg("count", String.valueOf(1));

        // This call uses MESSAGE_QUEUE, while getChannelThreads sends the same path through
        // CHANNEL_MESSAGE_QUEUE.
        ApiTimeTestTask2 task = new ApiTimeTestTask2(builder.build());
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(task, ticket, mHandler);
    }

    /**
     * Same request as getChatThreads.
     */
    public static Future<BlueHttpTextResponseEntry> getChatThreadsSimple(Handler mHandler, long serverId, long parentId, int ticket) {
        // Arguments pass straight through, so this returns null in the same case getChatThreads
        // does.
        return getChatThreads(mHandler, serverId, parentId, ticket);
    }

    /**
     * Requests the threads of a channel message; the start key is sent as message key or as timestamp.
     */
    public static Future<BlueHttpTextResponseEntry> getChannelThreads(Handler mHandler, long clientChannelId, long serverChannelId, long messageId, long earliestUnreadTime, String uniqueId, int ticket, int direction, boolean needToCountEntry, boolean needToFireEventBus) {
        // Like getChatThreads, but with sort, start key, page size and reaction arguments and a
        // different task and queue.
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            return null;
        }

        final String authentication = lifecycleModule.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/chat/threads")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addHeaderArg("Authorization", authentication)
                .addHeaderArg("Content-type", "application/json")
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setUseRequestZip(true)
                .setXmlParser(BlueJsonParser.class)
                .setClass(ChatThreadsInfoListTeamsEntry.class);


        // Room and parent ids are each added only when positive; 0 leaves that filter out.
        if (serverChannelId > 0) {
            builder.addGetArg("chatroomid", String.valueOf(serverChannelId));
        }

        if (messageId > 0) {
            builder.addGetArg("parentmsgid", String.valueOf(messageId));
        }

        // needToSort becomes true only for directions 201 and 202, and it decides below whether a
        // page size is sent.
        boolean needToSort = false;
        // 201 sorts spreading, 202 ascending
        if (direction == 201) {
            builder.addGetArg("sort", "spreading");
            needToSort = true;
        } else if (direction == 202) {
            builder.addGetArg("sort", "ascending");
            needToSort = true;
        }

        // needToCountEntry picks the query name for the same value: uniqueId "88" is sent as
        // startmsgkey=88 when it is false and as startmsgtmsp=88 when it is true.
        if (!needToCountEntry) {
            builder.addGetArg("startmsgkey", uniqueId);
        } else {
            builder.addGetArg("startmsgtmsp", uniqueId);
        }

        // Only unsorted requests get count=50; sorted ones send no count.
        if (!needToSort) {
            builder.addGetArg("count", String.valueOf(50));
        }

        builder.addGetArg("reaction", String.valueOf(true));

        // The security level is read through the app's ContentResolver on the calling thread,
        // before the task is queued.
        String channelSecurityLevel = ChannelQueries.getChannelSecurityLevel(CommonApplication.getAppContext().getContentResolver(), serverChannelId);
        // Long.valueOf parses uniqueId again for the task; text that is not a number throws
        // NumberFormatException here, after the query is built and before anything is queued.
        GetChannelThreadsRequest task = new GetChannelThreadsRequest(builder.build(), clientChannelId, serverChannelId, needToSort, direction, Long.valueOf(uniqueId), channelSecurityLevel, needToFireEventBus);
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.CHANNEL_MESSAGE_QUEUE).offer(task, ticket, mHandler);
    }

    /* /workspace/api/v1/change/workspaces/message-list */
    public static Future<BlueHttpTextResponseEntry> getWorkspaceMessageList(ConstraintDetailFileMessageRequestBaseTeamsEntry requestBaseTeamsEntry) {
        // Posts a workspace message-list request; the request entry goes to the task, and the
        // response is mapped to ConstraintDetailFileMessageBaseDataResponseEntry.
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            return null;
        }

        String authentication = lifecycleModule.getAuthorization();
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/workspace/api/v1/change/workspaces/message-list")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addHeaderArg("Authorization", authentication)
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("Cache-Control", "no-cache")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(ConstraintDetailFileMessageBaseDataResponseEntry.class);

        MessageListRequestTask task = new MessageListRequestTask(builder.build(), requestBaseTeamsEntry);
        // Offered with ticket 0 and no handler.
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(task, 0, null);
    }

    /**
     * Gets channel messages in ascending order from the given start message key.
     */
    public static Future<BlueHttpTextResponseEntry> getChatMessagesAscending(Handler mHandler, long clientChannelId, long serverChannelId, String startTid, int ticket, boolean needToFireEventBus) {
        // Passes timeStamp 0, messageId 0 and direction 202. If startTid parses to 0 or less,
        // getChatMessages falls back to the timestamp and sends startmsgtmsp=0.
        String channelSecurityLevel = ChannelQueries.getChannelSecurityLevel(CommonApplication.getAppContext().getContentResolver(), serverChannelId);

        return getChatMessages(mHandler,
                clientChannelId, serverChannelId, 0,
                startTid, 0, ticket,
                202, channelSecurityLevel, needToFireEventBus);
    }

    /**
     * Gets channel messages in ascending order from the given timestamp.
     */
    public static Future<BlueHttpTextResponseEntry> getChatMessagesAscendingTimestamp(Handler mHandler, long clientChannelId, long serverChannelId, long timeStamp, long messageId, int ticket, boolean needToFireEventBus) {
        // The start key "0" makes getChatMessages skip startmsgkey, so the request starts from
        // timeStamp when it is 0 or more and has no start argument when it is negative.
        String channelSecurityLevel = ChannelQueries.getChannelSecurityLevel(CommonApplication.getAppContext().getContentResolver(), serverChannelId);

        return getChatMessages(mHandler,
                clientChannelId, serverChannelId, timeStamp,
                "0", messageId, ticket,
                202, channelSecurityLevel, needToFireEventBus);
    }

    /* Open Graph data of a URL via YQL */
    public static Future<BlueHttpTextResponseEntry> getOpenGraphData(Handler handler, int ticket, String url, long clientChannelId, long serverChannelId) {
        // This method does no lifecycle check and sends no authorization or device headers; it
        // targets the OPENGRAPH server rather than APP_PROXY.
        if (Logger4.isDebugEnabled()) {
            Logger4.logDebug("Request getOpenGraphData.", TAG);
        }

        StringBuilder openGraphUrl = new StringBuilder();
        String encodedUrl = "";
        // Every Java platform must support UTF-8, so the catch below is not reached with that
        // charset name.
        try {
            encodedUrl = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            if (Logger4.isVerboseEnabled()) {
                Logger4.logError("makeGroup : " + e.getMessage(), TAG);
            }
        }
        // The fixed query text is already percent-encoded; only encodedUrl is inserted, between
        // single quotes, so it has to be encoded first.
        openGraphUrl.append("/v1/public/yql?q=USE%20'https%3A%2F%2")
                .append("Fraw.githubusercontent.com%2F")
                .append("demo-owner%2Fopengraph%2Fmaster")
                .append("%2Fopenreader.xml%3Fu%3D")
                .append("%26v%3D0.0.5'%20AS%20xReader%3B")
                .append("SELECT%20*%20FROM%20xReader%20WHERE%20url%3D'")
                .append(encodedUrl)
                .append("'%20AND%20css%3D'meta%2Ctitle'&format=json&diagnostics=false");

        // The full request path is written at error level through android Log on every call,
        // independent of Logger4 levels.
        Log.e("Opengraph", "[HMC] getOGData : Url = " + openGraphUrl.toString());
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.OPENGRAPH, openGraphUrl.toString())
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .setHeaderContentType("application/json")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(OpenGraphListTeamsEntry.class);

        // The task receives the original url, not the encoded form used in the query.
        GetOpenGraphRequest task = new GetOpenGraphRequest(builder.build(), clientChannelId, serverChannelId, url);
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(task, ticket, handler);
    }

    /* presence/get/userid/from/messenger */
    public static Future<BlueHttpTextResponseEntry> getPresenceByMessengerIds(Handler handler, int ticket, final String[] messengerIds) {
        // Looks up presence for a set of messenger ids with POST; the ids go to the task rather
        // than into the query, and the call uses CORE_QUEUE.
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            return null;
        }

        String authentication = lifecycleModule.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/presence/get/userid/from/messenger")
                .addHeaderArg("Accept", "application/json;")
                .addHeaderArg("Content-Type", "application/json;charset=UTF-8")
                .addHeaderArg("Authorization", authentication)
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .setClass(TeamsPresenceListEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);

        PresenceUpdateTask task = new PresenceUpdateTask(builder.build(), messengerIds);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, ticket, handler);
    }

    /**
     * Gets channel messages without a sort argument from the given start message key.
     */
    public static Future<BlueHttpTextResponseEntry> getChatMessagesDescending(Handler mHandler, long clientChannelId, long serverChannelId, String startTid, int ticket, boolean needToFireEventBus) {
        // Direction 203 matches neither 201 nor 202 in getChatMessages, so the request carries no
        // sort argument at all.
        String channelSecurityLevel = ChannelQueries.getChannelSecurityLevel(CommonApplication.getAppContext().getContentResolver(), serverChannelId);

        return getChatMessages(mHandler,
                clientChannelId, serverChannelId, 0,
                startTid, 0, ticket,
                203, channelSecurityLevel, needToFireEventBus);
    }

    /**
     * Gets channel messages without a sort argument from the given timestamp.
     */
    public static Future<BlueHttpTextResponseEntry> getChatMessagesDescendingTimestamp(Handler mHandler, long clientChannelId, long serverChannelId, long timeStamp, long messageId, int ticket, boolean needToFireEventBus) {
        // The start key "0" selects the timestamp path in getChatMessages, and direction 203 sends
        // no sort.
        String channelSecurityLevel = ChannelQueries.getChannelSecurityLevel(CommonApplication.getAppContext().getContentResolver(), serverChannelId);

        return getChatMessages(mHandler,
                clientChannelId, serverChannelId, timeStamp,
                "0", messageId, ticket,
                203, channelSecurityLevel, needToFireEventBus);
    }

    /**
     * Looks up the earliest unread time when no start message key is given, then requests the channel threads.
     */
    public static Future<BlueHttpTextResponseEntry> getChannelThreadsWithLookup(Handler mHandler,
                                                                                long clientChannelId, long channelId, String startTid, long messageId, int ticket, int direction, boolean needToCountEntry, boolean needToFireEventBus) {
        // A positive start key skips the database lookup: startTid "88" gives -1, while "0" asks
        // ChannelQueries for the earliest unread time of channelId and messageId. Long.parseLong
        // throws NumberFormatException on text that is not a number.
        long ealiestUnreadTime = Long.parseLong(startTid) > 0 ? -1 : ChannelQueries.getEarliestUnreadTime(CommonApplication.getAppContext().getContentResolver(), channelId, messageId);

        return getChannelThreads(mHandler, channelId, clientChannelId, messageId, ealiestUnreadTime, startTid, ticket, direction, needToCountEntry, needToFireEventBus);
    }

    /* /poll/respondent?chatroomid={chatroomid}&pollid={pollid}&qustid={qustid}&rspsexmpid={rspsexmpid}&pagenumber={pagenumber}&pagesize={pagesize} */
    public static Future<BlueHttpTextResponseEntry> getPollRespondents(Handler handler, int ticket, String chatroomid, String pollid, String qustid, String rspsexmpid, String pagenumber, String pageSize) {
        // The page number and page size are strings passed as given. Only chatroomid and pollid go
        // through MigratoryUtils.toServerId, while qustid and rspsexmpid are added unchanged.
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            return null;
        }
        BlueHttpTextRequestEntry request = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/poll/respondent")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", lifecycleModule.getAuthorization())
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setHeaderContentType("application/json")
                .setXmlParser(BlueJsonParser.class)
                .setClass(GetPollParticipantListEntry.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addGetArg("chatroomid", MigratoryUtils.toServerId(chatroomid))
                .addGetArg("pollid", MigratoryUtils.toServerId(pollid))
                .addGetArg("qustid", qustid)
                .addGetArg("rspsexmpid", rspsexmpid)
                .addGetArg("pagenumber", pagenumber)
                .addGetArg("pagesize", pageSize)
                .build();

        PollRespondentTimedTask task = new PollRespondentTimedTask(request, chatroomid, pollid, qustid, rspsexmpid, pagenumber, pageSize);
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, ticket, handler);
    }

    /* /servicedesk/info */
    public static Future<BlueHttpTextResponseEntry> getServicedeskInformation(Handler handler, int ticket) {
        // Written before the module check, so the debug line appears even when no request is
        // built.
        if (Logger4.isDebugEnabled()) {
            Logger4.logDebug("Request getServicedeskInformation.", TAG);
        }

        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            return null;
        }

        final String authentication = lifecycleModule.getAuthorization();
        // GET with no query arguments; the response is mapped to
        // ServicedeskInformationListTeamsEntry.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/servicedesk/info")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .setHeaderContentType("application/json")
                .addHeaderArg("Authorization", authentication)
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(ServicedeskInformationListTeamsEntry.class);

        ServiceDeskInfoTask task = new ServiceDeskInfoTask(builder.build());
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(task, ticket, handler);
    }

    /**
     * Gets channel messages in spreading order from the given start message key.
     */
    public static Future<BlueHttpTextResponseEntry> getChatMessagesSpreading(Handler mHandler, long clientChannelId, long serverChannelId, String startTid, int ticket, boolean needToFireEventBus) {
        // Direction 201 makes getChatMessages add sort=spreading; the timestamp and message id are
        // passed as 0.
        String channelSecurityLevel = ChannelQueries.getChannelSecurityLevel(CommonApplication.getAppContext().getContentResolver(), serverChannelId);

        return getChatMessages(mHandler,
                clientChannelId, serverChannelId, 0,
                startTid, 0, ticket,
                201, channelSecurityLevel, needToFireEventBus);
    }

    /**
     * Gets channel messages in spreading order from the given timestamp.
     */
    public static Future<BlueHttpTextResponseEntry> getChatMessagesSpreadingTimestamp(Handler mHandler, long clientChannelId, long serverChannelId, long timeStamp, long messageId, int ticket, boolean needToFireEventBus) {
        // The start key "0" sends the request from timeStamp, with sort=spreading.
        String channelSecurityLevel = ChannelQueries.getChannelSecurityLevel(CommonApplication.getAppContext().getContentResolver(), serverChannelId);

        return getChatMessages(mHandler,
                clientChannelId, serverChannelId, timeStamp,
                "0", messageId, ticket,
                201, channelSecurityLevel, needToFireEventBus);
    }

    /* /chat/set/favorite/message/alarm */
    public static Future<BlueHttpTextResponseEntry> setImportantMessageAlarm(ImportantMessageAlarmRequestTeamsEntry importantMessageAlarmRequestTeamsEntry) {
        // Sets an alarm on a favorite message with POST; the alarm request entry goes to the task
        // and the response is mapped to ImportantMessageAlarmResponseTeamsEntry.
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) {
            return null;
        }

        String authentication = lifecycleModule.getAuthorization();
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/chat/set/favorite/message/alarm")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addHeaderArg("Authorization", authentication)
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("Cache-Control", "no-cache")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(ImportantMessageAlarmResponseTeamsEntry.class);

        FavoriteAlarmTask task = new FavoriteAlarmTask(builder.build(), importantMessageAlarmRequestTeamsEntry);
        // Queued with ticket -1 and no handler, like the other favorite calls that take no
        // handler.
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(task, -1, null);
    }
}
