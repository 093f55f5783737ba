package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.dataparser.BlueTextPlainParser;
import com.lansabex.common.dataparser.BlueXmlParser;
import com.lansabex.common.entry.lifecycle.PostSupportArticleDetailEntry;
import com.lansabex.common.entry.lifecycle.PostSupportArticleListEntry;
import com.lansabex.common.entry.lifecycle.SupportArticleDetailResponseEntry;
import com.lansabex.common.entry.lifecycle.SupportArticleListResponseEntry;
import com.lansabex.common.entry.messaging.ActiveChatRoomsEntry;
import com.lansabex.common.entry.messaging.AddOnBotMessageSendEntry;
import com.lansabex.common.entry.messaging.AddRemoveQuickReactionEntry;
import com.lansabex.common.entry.messaging.ChatActiveMemberEntry;
import com.lansabex.common.entry.messaging.ChatAnnouncementMessageListEntry;
import com.lansabex.common.entry.messaging.ChatListInfoEntry;
import com.lansabex.common.entry.messaging.ChatMessageInfoListEntry;
import com.lansabex.common.entry.messaging.ChatMyFeedMessageListEntry;
import com.lansabex.common.entry.messaging.ChatReserveMessageListEntry;
import com.lansabex.common.entry.messaging.ChatTranslateMessageEntry;
import com.lansabex.common.entry.messaging.ChatTranslateMessageListEntry;
import com.lansabex.common.entry.messaging.FlipTokenValidationEntry;
import com.lansabex.common.entry.messaging.GetFavoriteChatEntry;
import com.lansabex.common.entry.messaging.ImportantMessageListEntry;
import com.lansabex.common.entry.messaging.OpenGraphListEntry;
import com.lansabex.common.entry.messaging.ServicedeskInformationListEntry;
import com.lansabex.common.entry.messaging.UserInfoQuickReactionEntry;
import com.lansabex.common.entry.messaging.VChatListEntry;
import com.lansabex.common.entry.messaging.ZoomMeetingRoomInfoEntry;
import com.lansabex.common.entry.messaging.ZoomTokenEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.network.http.HttpQueueManager;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 채팅과 관련된 Server Request 에 대한 Wrapper Operation 의 집합입니다.
 */
public class ChatRequests
{
    /**
     * Constant String, TAG.
     */
    public static final String TAG = "el2";

    /**
     * 채팅방 즐겨찾기 Request.
     * <p>
     *
     * @param handler   the {@link Handler} to send {@link Message} to.
     * @param what      the {@link Message#what} of {@link Message}.
     * @param bubbleKey the bubbleKey of {@link Chatroom}.
     * @param roomId    the roomId of {@link Chatroom}.
     * @param value     the favorite set value of {@link Chatroom}.
     *
     * @return the {@link Future} of {@link Request}, {@link ChatRequests#setFavoriteChat(Handler, int, long, long, Boolean)}.
     *
     * @see SetFavoriteChatTask
     * @see #setFavoriteChat(Handler, int, long, long, Boolean)
     */
    public static Future<BlueHttpTextResponseEntry> setFavoriteChat(Handler handler, int what, long bubbleKey, long roomId, Boolean value)
    {
        if (Logger2.isDebugEnabled2())
        {
            Logger2.logDebug("Request setFavoriteChat.", TAG);
        }

        ILifeCycleModule lifeCycle = ModuleManager.getInstance().getLifeCycleModule();

        // Every method that needs authorization returns null when no life-cycle module exists.
        // Callers must handle a null Future as well as a failed one.
        if (null == lifeCycle)
        {
            return null;
        }

        String authorization = lifeCycle.getAuthorization();


        // This POST carries its arguments as query parameters; no body is built here.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/chat/set/favorite");
        builder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .setHeaderContentType("application/json")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("Authorization", authorization)
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(lifeCycle.getDeviceId()))
                .addGetArg("chatroomid", String.valueOf(roomId))
                .addGetArg("isON", value.toString())
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class);

        // bubbleKey is not sent; only the task receives it, together with roomId and value.
        SetFavoriteChatTask request = new SetFavoriteChatTask(builder.build(), bubbleKey, roomId, value);

        HttpQueueManager _manager = HttpQueueManager.getInstance();
        // Every request in this class goes through the same MESSAGE_QUEUE.
        Future<BlueHttpTextResponseEntry> result = _manager.getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(request, what, handler);

        return result;
    }

    /**
     * 액티브 채팅방 조회 Request.
     * <p>
     *
     * @param handler        the {@link Handler} to send {@link Message} to.
     * @param what           the {@link Message#what} of {@link Message}.
     * @param lastUpdatetime the last update time of {@link Chatroom}.
     *
     * @return the {@link Future} of {@link Request}, {@link ChatRequests#getActiveChatrooms(Handler, int, long)}.
     *
     * @see ActiveChatRoomsSyncTask
     * @see #getActiveChatrooms(Handler, int, long)
     */
    public static Future<BlueHttpTextResponseEntry> getActiveChatrooms(Handler handler, int what, long lastUpdatetime)
    {
        final ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        if (null == lifeCycleModule)
        {
            return null;
        }

        if (Logger2.isDebugEnabled2())
        {
            Logger2.logDebug("Request getActiveChatrooms.", TAG);
        }

        String authorization = lifeCycleModule.getAuthorization();


        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/chat/activechatrooms");
        builder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .setHeaderContentType("application/json")
                .addHeaderArg("Authorization", authorization)
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("x-device-id", String.valueOf(lifeCycleModule.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(ActiveChatRoomsEntry.class);

        // Zero or negative omits lastupdatetime, so the request carries no lower bound on update
        // time.
        if (lastUpdatetime > 0)
        {
            builder.addGetArg("lastupdatetime", String.valueOf(lastUpdatetime));
        }

        ActiveChatRoomsSyncTask request = new ActiveChatRoomsSyncTask(builder.build());

        HttpQueueManager _manager = HttpQueueManager.getInstance();
        Future<BlueHttpTextResponseEntry> result = _manager.getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(request, what, handler);

        return result;
    }

    /**
     * 채팅 메시지 간편 리액션 Request / 추가.
     * <p>
     *
     * @param handler        the {@link Handler} to send {@link Message} to.
     * @param what           the {@link Message#what} of {@link Message}.
     * @param bubbleKey      the bubble key of {@link Message}.
     * @param msgKey         the {@link ChatMessage} key the reaction will be added.
     * @param refMsgTime     the {@link ChatMessage#REF_MSG_TIME} of {@link ChatMessage}.
     * @param chatroomId     the roomId of {@link Chatroom}.
     * @param quickReactions the quick reaction.
     *
     * @return the {@link Future} of {@link Request}, {@link ChatRequests#addQuickReaction3(Handler, int, long, long, long, long, int)}.
     *
     * @see SetMessageReactionTask
     * @see #addQuickReaction3(Handler, int, long, long, long, long, int)
     */
    public static Future<BlueHttpTextResponseEntry> addQuickReaction3(Handler handler, int what, final long bubbleKey, final long msgKey, final long refMsgTime, final long chatroomId, final int quickReactions)
    {
        final ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        if (null == lifeCycleModule)
        {
            return null;
        }

        final String authorization = lifeCycleModule.getAuthorization();

        String url = "/chat/set/reaction/message";

        // Request 구성
        final BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, url);
        builder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .setHeaderContentType("application/json")
                .addHeaderArg("Authorization", authorization)
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("x-device-id", String.valueOf(lifeCycleModule.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(AddRemoveQuickReactionEntry.class);

        // Request body 구성
        final JSONObject requestBody = new JSONObject();
        try
        {
            // Ids and the emoji code are sent as JSON strings. For example, chatroomId 42 becomes
            // "42", not 42.
            requestBody.put("chatroomid", String.valueOf(chatroomId));
            requestBody.put("msgkey", String.valueOf(msgKey));
            requestBody.put("emoji", String.valueOf(quickReactions));
        }
        catch (JSONException e)
        {
            Logger2.logWarning("addQuickReaction()" + e, TAG);
        }

        // quickReactions, bubbleKey and refMsgTime go to SetMessageReactionTask. refMsgTime and
        // bubbleKey are not part of the request body.
        SetMessageReactionTask request3 = new SetMessageReactionTask(builder.build(), quickReactions, bubbleKey, msgKey, refMsgTime, requestBody);

        HttpQueueManager _manager = HttpQueueManager.getInstance();
        Future<BlueHttpTextResponseEntry> result = _manager.getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(request3, what, handler);

        return result;
    }

    /**
     * 토큰 유효성 검사 Request.
     * <p>
     *
     * @param handler the {@link Handler} to send {@link Message} to.
     * @param what    the {@link Message#what} of {@link Message}.
     * @param key     the key of token.
     * @param token   the token of token.
     *
     * @return the {@link Future} of {@link Request}, {@link ChatRequests#checkFlipTokenValidation3(Handler, int, String, String)}.
     *
     * @see TokenValidationTask
     * @see #checkFlipTokenValidation3(Handler, int, String, String)
     */
    public static Future<BlueHttpTextResponseEntry> checkFlipTokenValidation3(Handler handler, int what, String key, String token)
    {
        Future<BlueHttpTextResponseEntry> result = null;

        if (Logger2.isDebugEnabled2())
        {
            Logger2.logDebug("Request checkFlipTokenValidation", TAG);
        }
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        if (null == lifeCycleModule)
        {
            return null;
        }

        String authorization = lifeCycleModule.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/pims/token/int/v1/validation");
        // The request body is JSON, but the reply is read as plain text: Accept is text/plain and
        // BlueTextPlainParser is used.
        builder.addHeaderArg("Accept", "text/plain")
                .setHeaderContentType("application/json")
                .addHeaderArg("Authorization", authorization)
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(lifeCycleModule.getDeviceId()))
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueTextPlainParser.class)
                .setClass(FlipTokenValidationEntry.class)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);

        JSONObject json_obj = new JSONObject();
        try
        {
            // With org.json, putting a null value removes the key. A null key or token therefore
            // leaves that field out of the body instead of sending JSON null.
            json_obj.put("key", key);
            json_obj.put("token", token);

        }
        catch (JSONException e)
        {
            Logger2.logWarning("checkFlipTokenValidation()" + e, TAG);
        }
        TokenValidationTask request = new TokenValidationTask(builder.build(), json_obj);

        HttpQueueManager _manager = HttpQueueManager.getInstance();
        result = _manager.getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(request, what, handler);


        return result;
    }

    /**
     * 채팅방 예약 리스트 Request.
     * <p>
     *
     * @param handler      the {@link Handler} to send {@link Message} to.
     * @param what         the {@link Message#what} of {@link Message}.
     * @param dummyId      the id of default {@link Chatroom}.
     * @param chatroomkeys the roomId of {@link Chatroom}.
     *
     * @return the {@link Future} of {@link Request}, {@link ChatRequests#getChatReserves(Handler, int, long, long)}.
     *
     * @see ChatReserveTask
     * @see #getChatReserves(Handler, int, long, long)
     */
    public static Future<BlueHttpTextResponseEntry> getChatReserves(Handler handler, int what, final long dummyId, final long chatroomkeys)
    {
        final ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        if (null == lifeCycleModule)
        {
            return null;
        }

        final String authorization = lifeCycleModule.getAuthorization();

        String resource = "/chat/reserves";

        // Request 구성
        final BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, resource);
        builder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .setHeaderContentType("application/json")
                .addHeaderArg("Authorization", authorization)
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("x-device-id", String.valueOf(lifeCycleModule.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(ChatReserveMessageListEntry.class);

        // Zero or negative sends no chatroomid, so the request covers all rooms. dummyId is never
        // sent; only the task receives it.
        if (chatroomkeys > 0)
        {
            builder.addGetArg("chatroomid", String.valueOf(chatroomkeys));
        }

        ChatReserveTask request = new ChatReserveTask(builder.build(), dummyId, chatroomkeys);

        final HttpQueueManager manager = HttpQueueManager.getInstance();
        final Future<BlueHttpTextResponseEntry> result = manager.getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(request, what, handler);

        return result;
    }

    /**
     * 채팅방 예약된 메시지 Request.
     *
     * @param handler    the {@link Handler} to send {@link Message} to.
     * @param what       the {@link Message#what} of {@link Message}.
     * @param bubbleKey  the bubbleKey of {@link Chatroom}.
     * @param chatroomId the roomId of {@link Chatroom}.
     *
     * @return the {@link Future} of {@link Request}, {@link ChatRequests#getChatReserveMessages(Handler, int, long, long)}.
     *
     * @see ChatReserveTask
     * @see #getChatReserveMessages(Handler, int, long, long)
     */
    public static Future<BlueHttpTextResponseEntry> getChatReserveMessages(Handler handler, int what, long bubbleKey, final long chatroomId)
    {
        final ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        if (null == lifeCycleModule)
        {
            return null;
        }

        final String authorization = lifeCycleModule.getAuthorization();

        String resource = "/chat/reserves";

        // Request 구성
        final BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, resource);
        builder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .setHeaderContentType("application/json")
                .addHeaderArg("Authorization", authorization)
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("x-device-id", String.valueOf(lifeCycleModule.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(ChatReserveMessageListEntry.class);

        // Same endpoint as getChatReserves, but no chatroom filter is added. bubbleKey and
        // chatroomId reach only ChatReserveTask.
        ChatReserveTask request = new ChatReserveTask(builder.build(), bubbleKey, chatroomId);

        final HttpQueueManager manager = HttpQueueManager.getInstance();
        final Future<BlueHttpTextResponseEntry> result = manager.getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(request, what, handler);

        return result;
    }

    /**
     * VChat 리스트 Request.
     *
     * @param handler the {@link Handler} to send {@link Message} to.
     * @param what    the {@link Message#what} of {@link Message}.
     *
     * @return the {@link Future} of {@link Request}, {@link ChatRequests#getVChatList(Handler, int)}.
     *
     * @see ChatListApiTimeTask
     * @see #getVChatList(Handler, int)
     */
    public static Future<BlueHttpTextResponseEntry> getVChatList(Handler handler, int what)
    {
        final ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        if (null == lifeCycleModule)
        {
            return null;
        }

        final String authorization = lifeCycleModule.getAuthorization();

        String resource = "/chat/vchatlist";

        // Request 구성
        final BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, resource);
        builder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .setHeaderContentType("application/json")
                .addHeaderArg("Authorization", authorization)
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("x-device-id", String.valueOf(lifeCycleModule.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(VChatListEntry.class);

        // ChatListApiTimeTask receives handler and what, and the same pair is also passed to
        // offer.
        final ChatListApiTimeTask request = new ChatListApiTimeTask(builder.build(), handler, what);

        final HttpQueueManager manager = HttpQueueManager.getInstance();
        final Future<BlueHttpTextResponseEntry> result = manager.getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(request, what, handler);

        return result;
    }

    /**
     * 공지사항 전체 리스트 Request.
     *
     * @param timestamp the time of message.
     * @param handler   the {@link Handler} to send {@link Message} to.
     * @param what      the {@link Message#what} of {@link Message}.
     *
     * @return the {@link Future} of {@link Request}, {@link ChatRequests#getAnnouncementMessages(long, int, Handler)}.
     *
     * @see AnnouncementListTask
     * @see #getAnnouncementMessages(long, int, Handler)
     */
    public static Future<BlueHttpTextResponseEntry> getAnnouncementMessages(long timestamp, int what, Handler handler)
    {
        Future<BlueHttpTextResponseEntry> result = null;

        if (Logger2.isDebugEnabled2())
        {
            Logger2.logDebug("Request getAnnouncementMessage List All.", TAG);
        }

        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        if (null == lifeCycleModule)
        {
            return null;
        }

        String authorization = lifeCycleModule.getAuthorization();
        // The timestamp is always sent, even when 0 or negative, unlike the optional
        // lastupdatetime parameters elsewhere.
        String time = Long.toString(timestamp);

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/notification/announcement/list");
        builder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addHeaderArg("Authorization", authorization)
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(lifeCycleModule.getDeviceId()))
                .addHeaderArg("Accept", "application/json")
                .addGetArg("timestamp", time)
                .addGetArg("ostype", "android")
                .setUseRequestZip(true)
                .setXmlParser(BlueJsonParser.class)
                .setClass(ChatAnnouncementMessageListEntry.class);

        AnnouncementListTask request = new AnnouncementListTask(builder.build());

        HttpQueueManager _manager = HttpQueueManager.getInstance();
        result = _manager.getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(request, what, handler);

        return result;
    }

    /**
     * 채팅방 참여자 Request.
     *
     * @param handler    the {@link Handler} to send {@link Message} to.
     * @param what       the {@link Message#what} of {@link Message}.
     * @param chatroomId id of the {@link Chatroom} to sync.
     *
     * @return the {@link Future} of {@link Request}, {@link ChatRequests#getChatActiveMembers(Handler, int, long)}.
     *
     * @see ActiveMemberSyncTask
     * @see #getChatActiveMembers(Handler, int, long)
     */
    public static Future<BlueHttpTextResponseEntry> getChatActiveMembers(Handler handler, int what, final long chatroomId)
    {
        Logger2.logDebug("Request getChatActiveMemberList.", TAG);

        final ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        if (null == lifeCycleModule)
        {
            return null;
        }

        final String authorization = lifeCycleModule.getAuthorization();

        String resource = "/chat/activemember";

        // Request 구성
        final BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, resource);
        builder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .setHeaderContentType("application/json")
                .addHeaderArg("Authorization", authorization)
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(lifeCycleModule.getDeviceId()))
                .addGetArg("chatroomid", String.valueOf(chatroomId))
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(ChatActiveMemberEntry.class);

        final ActiveMemberSyncTask request = new ActiveMemberSyncTask(builder.build(), handler, what, chatroomId);

        final HttpQueueManager manager = HttpQueueManager.getInstance();
        // The queue gets no handler or what here; both are given to ActiveMemberSyncTask instead,
        // so the task is the one that knows whom to answer.
        final Future<BlueHttpTextResponseEntry> result = manager.getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(request);

        return result;
    }

    /**
     * 채팅 메시지 Request.
     *
     * @param handler               the {@link Handler} to send {@link Message} to.
     * @param chatroomId            the client id of {@link Chatroom}.
     * @param seq                   the server id of {@link Chatroom}.
     * @param timeStamp             the time stamp to start loading from.
     * @param startTid              the message key to start loading from.
     * @param what                  the {@link Message#what} of {@link Message}.
     * @param isRequestReaction     whether reactions are requested.
     * @param isOldChatFilterNeeded whether old chats need to be filtered.
     *
     * @return the {@link Future} of the request.
     */
    public static Future<BlueHttpTextResponseEntry> getChatMessages(
            Handler handler, final long chatroomId, final long seq, final long timeStamp, final String startTid, final int what, final boolean isRequestReaction, final boolean isOldChatFilterNeeded)
    {
        if (Logger2.isDebugEnabled2())
        {
            Logger2.logDebug("[MessageLoader] Request getChatMessages. clientChatroomId:" + chatroomId + ", serverChatroomId:" + seq + ", timeStamp:" + timeStamp + ", startTid:" + startTid, TAG);
        }

        final ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        if (null == lifeCycleModule)
        {
            return null;
        }

        final String authorization = lifeCycleModule.getAuthorization();

        String resource = "/chat/messages";

        // Request 구성
        final BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, resource);
        builder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .setHeaderContentType("application/json")
                .addHeaderArg("Authorization", authorization)
                .addHeaderArg("Content-type", "application/json")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("x-device-id", String.valueOf(lifeCycleModule.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setUseRequestZip(true)
                .setXmlParser(BlueJsonParser.class)
                .setClass(ChatMessageInfoListEntry.class);

        // Only the server id (seq) goes on the wire, and only when it is positive. The client id
        // chatroomId is given to ChatMessageLoaderTask alone, so with seq 0 the request has no
        // chatroom filter.
        if (seq > 0)
        {
            builder.addGetArg("chatroomid", String.valueOf(seq));
        }

        // 다른 메시지를 조회하고 있었다면 그 메시지를 기준으로 조회.
        if (!TextUtils.isEmpty(startTid))
        {
            builder.addGetArg("startmsgkey", startTid);
        }
        else if (timeStamp >= 0)
        {
            builder.addGetArg("startmsgtmsp", String.valueOf(timeStamp));
        }

        // Always sent, as the literal "true" or "false".
        builder.addGetArg("reaction", String.valueOf(isRequestReaction));

        ChatMessageLoaderTask request = new ChatMessageLoaderTask(builder.build(), chatroomId, seq, isOldChatFilterNeeded);

        final HttpQueueManager manager = HttpQueueManager.getInstance();
        final Future<BlueHttpTextResponseEntry> result = manager.getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(request, what, handler);

        return result;
    }

    /**
     * Loads messages from startTid when one is given; otherwise it loads from the chatroom's last
     * stored receive time. All other arguments are passed to getChatMessages unchanged.
     */
    public static Future<BlueHttpTextResponseEntry> getChatMessagesOrLatest(
            Handler handler, final long chatroomId, final long seq, final String startTid, final int what, final boolean isRequestReaction, final boolean isOldChatFilterNeeded)
    {
        // The last receive time is read through the ContentResolver before anything is queued, so
        // this lookup runs on the caller's thread.
        final Context applicationContext = CommonApplication.getAppContext();
        final ContentResolver contentResolver = applicationContext.getContentResolver();

        // 시작 메시지 키가 없으면 마지막 수신 시각부터 조회.
        final long timeStamp =
                (TextUtils.isEmpty(startTid)) ? ChatroomQueries.getLastReceiveTime(contentResolver, chatroomId) : -1;

        return getChatMessages(handler, chatroomId, seq, timeStamp, startTid, what, isRequestReaction, isOldChatFilterNeeded);
    }

    /**
     * 채팅방 Sync 조회 Request.
     *
     * @param handler        the {@link Handler} to send {@link Message} to.
     * @param what           the {@link Message#what} of {@link Message}.
     * @param fullsync       the last update time; sent only when positive.
     * @param startFromIndex the index to start from.
     * @param pagebackMsg    whether messages are paged back.
     * @param unreadChats    the ids of unread chats.
     *
     * @return the {@link Future} of the request.
     */
    public static Future<BlueHttpTextResponseEntry> getChatListInfo(
            Handler handler, final int what, final long fullsync, final String startFromIndex, final boolean pagebackMsg, final ArrayList<Long> unreadChats)
    {
        Future<BlueHttpTextResponseEntry> result = null;

        String resource = "/chat/v1/infolist";

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, resource);
        // This method does not null-check the life-cycle module, unlike the other requests here,
        // and it fetches the module twice. Callers must only use it once the module exists, or a
        // NullPointerException is thrown while the request is still being built.
        builder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addHeaderArg("Authorization", ModuleManager.getInstance().getLifeCycleModule().getAuthorization())
                .addHeaderArg("Content-type", "application/json")
                .addHeaderArg("Accept", "text/xml")
                .addHeaderArg("x-device-id", String.valueOf(ModuleManager.getInstance().getLifeCycleModule().getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setUseRequestZip(true)
                .setXmlParser(BlueXmlParser.class)
                .setClass(ChatListInfoEntry.class);


        // fullsync goes on the wire only when positive, but ChatListSyncTask always receives it,
        // including 0 or negative values.
        if (fullsync > 0)
        {
            builder.addGetArg("lastupdatetime", String.valueOf(fullsync));
        }
        // A null or empty startFromIndex sends no startidx.
        if (!TextUtils.isEmpty(startFromIndex))
        {
            builder.addGetArg("startidx", startFromIndex);
        }
        if (MigratoryUtils.isIamIntSender())
        {
            // The value carries a second filteredchattypes pair after an ampersand. The query ends
            // up with filteredchattypes=7&filteredchattypes=8 only if addGetArg appends values
            // without encoding them. If that ever changes, the ampersand is escaped and the server
            // gets a single value of "7&filteredchattypes=8".
            builder.addGetArg("filteredchattypes", "7" + "&filteredchattypes=8");
        }

        ChatListSyncTask request = new ChatListSyncTask(builder.build(), fullsync, pagebackMsg, unreadChats);

        HttpQueueManager _manager = HttpQueueManager.getInstance();
        result = _manager.getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(request, what, handler);

        return result;
    }

    public static Future<BlueHttpTextResponseEntry> getFavoriteChat(final Handler handler, final int what)
    {

        if (Logger2.isDebugEnabled2())
        {
            Logger2.logDebug("Request getFavoriteChat.", TAG);
        }

        ILifeCycleModule lifeCycle = ModuleManager.getInstance().getLifeCycleModule();

        if (null == lifeCycle)
        {
            return null;
        }

        String authorization = lifeCycle.getAuthorization();


        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/chat/get/favorite");
        builder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .setHeaderContentType("application/json")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("Authorization", authorization)
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(lifeCycle.getDeviceId()))
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(GetFavoriteChatEntry.class);

        // GET with a JSON Content-Type header and no parameters; the reply is parsed as
        // GetFavoriteChatEntry.
        GetFavoriteChatTask request = new GetFavoriteChatTask(builder.build());

        HttpQueueManager _manager = HttpQueueManager.getInstance();
        Future<BlueHttpTextResponseEntry> result = _manager.getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(request, what, handler);

        return result;
    }

    public static Future<BlueHttpTextResponseEntry> getMyFeedList(final Handler handler, final int what, List<Long> chatroomIdList, Long since, Integer offset, Long until, Integer count)
    {

        final ILifeCycleModule lifeCycle = ModuleManager.getInstance().getLifeCycleModule();

        if (null == lifeCycle)
        {
            return null;
        }

        final String authorization = lifeCycle.getAuthorization();

        if (Logger2.isDebugEnabled2())
        {
            Logger2.logDebug("Request getMyFeedList.", TAG);
        }

        final BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/myfeed/list");
        builder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .setHeaderContentType("application/json")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", authorization)
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(lifeCycle.getDeviceId()))
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(ChatMyFeedMessageListEntry.class);

        // The request carries only headers. The paging arguments of this method do not reach the
        // builder or the task.
        final MyFeedListTask request = new MyFeedListTask(builder.build());

        final HttpQueueManager _manager = HttpQueueManager.getInstance();
        final Future<BlueHttpTextResponseEntry> result = _manager.getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(request, what, handler);

        return result;
    }

    /**
     * Open Graph Data 조회 Request.
     *
     * @param handler    the {@link Handler} to send {@link Message} to.
     * @param what       the {@link Message#what} of {@link Message}.
     * @param url        the url to read the open graph data of.
     * @param chatroomId the room id of {@link Chatroom}.
     * @param messageId  the id of the message.
     *
     * @return the {@link Future} of the request.
     */
    public static Future<BlueHttpTextResponseEntry> getOpenGraphData(
            Handler handler, final int what, final String url, final long chatroomId, final long messageId)
    {
        Future<BlueHttpTextResponseEntry> result = null;

        if (Logger2.isDebugEnabled2())
        {
            Logger2.logDebug("Request getOpenGraphData.", TAG);
        }

        StringBuilder builder_resource = new StringBuilder();

        String encodedUrl = "";

        try
        {
            encodedUrl = URLEncoder.encode(url, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            if (Logger2.isVerboseEnabled())
            {
                Logger2.logWarning("makeGroup : " + e.getMessage(), TAG);
            }
        }

        // The fixed parts of this query are already percent-encoded and must be kept byte for
        // byte. Only encodedUrl is spliced in, between the quote marks. format=json is what lets
        // BlueJsonParser read the reply.
        builder_resource.append("/v1/public/yql?")
                .append("q=USE%20'")
                .append("https%3A%2F%2Fraw.githubusercontent.com%2Fsample-org%2Fopengraph%2Fmaster%2Fopenreader.xml%3Fu%3D%26v%3D0.0.5")
                .append("'%20AS%20xReader%3BSELECT%20*%20FROM%20xReader%20WHERE%20url%3D'")
                .append(encodedUrl)
                .append("'%20AND%20css%3D'meta%2Ctitle'&format=json&diagnostics=false");
        String urlWithOg = builder_resource.toString();

        Log.e("Opengraph", "[HMC]" + " getOGData : Url = " + urlWithOg);

        // The OPENGRAPH host gets no Authorization or device headers, unlike the APP_PROXY calls.
        final BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.OPENGRAPH, urlWithOg);
        builder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .setHeaderContentType("application/json")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(OpenGraphListEntry.class);

        final OpenGraphFetchTask request = new OpenGraphFetchTask(builder.build(), chatroomId, messageId, url);

        HttpQueueManager _manager = HttpQueueManager.getInstance();
        result = _manager.getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(request, what, handler);

        return result;
    }

    /**
     * 채팅 메시지 간편 리액션 Request / 조회.
     * <p>
     *
     * @param handler    the {@link Handler} to send {@link Message} to.
     * @param what       the {@link Message#what} of {@link Message}.
     * @param bubbleKey  the bubble key of {@link Message}.
     * @param msgKey     the request of msg key.
     * @param priKey     the request of primary key.
     * @param chatroomId the room id of {@link Chatroom}.
     *
     * @return the {@link Future} of {@link Request}, {@link ChatRequests#getQuickReactionUserInfo2(Handler, int, long, long, long, long)}.
     *
     * @see MessageReactionTask
     * @see #getQuickReactionUserInfo2(Handler, int, long, long, long, long)
     */
    public static Future<BlueHttpTextResponseEntry> getQuickReactionUserInfo2(final Handler handler, final int what, final long bubbleKey, final long msgKey, final long priKey, final long chatroomId)
    {
        final ILifeCycleModule lifeCycle = ModuleManager.getInstance().getLifeCycleModule();

        if (null == lifeCycle)
        {
            return null;
        }

        final String authorization = lifeCycle.getAuthorization();

        String url = "/chat/get/reaction/message";

        // Request 구성
        final BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, url);
        builder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .setHeaderContentType("application/json")
                .addHeaderArg("Authorization", authorization)
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("x-device-id", String.valueOf(lifeCycle.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(UserInfoQuickReactionEntry.class);

        // Request body 구성
        final JSONObject requestBody = new JSONObject();
        try
        {
            // chatroomid is sent as a string, but msgkey is put as a JSON number, unlike the set
            // and unset reaction bodies.
            requestBody.put("chatroomid", String.valueOf(chatroomId));
            requestBody.put("msgkey", msgKey);
        }
        catch (JSONException e)
        {
            Logger2.logWarning("getQuickReactionUserInfo()" + e, TAG);
        }

        final MessageReactionTask request = new MessageReactionTask(builder.build(), bubbleKey, msgKey, priKey, requestBody);

        final HttpQueueManager _manager = HttpQueueManager.getInstance();
        final Future<BlueHttpTextResponseEntry> result = _manager.getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(request, what, handler);

        return result;
    }

    /**
     * 서비스 데스크 정보 Request.
     * <p>
     *
     * @return the {@link Future} of {@link Request}, {@link ChatRequests#getServicedeskInformation()}.
     *
     * @see ApiTimeTestTask
     * @see #getServicedeskInformation()
     */
    public static Future<BlueHttpTextResponseEntry> getServicedeskInformation()
    {
        if (Logger2.isDebugEnabled2())
        {
            Logger2.logDebug("Request getServicedeskInformation.", TAG);
        }

        final ILifeCycleModule lifeCycle = ModuleManager.getInstance().getLifeCycleModule();

        if (null == lifeCycle)
        {
            return null;
        }

        final String authorization = lifeCycle.getAuthorization();

        // Request 구성
        final BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/servicedesk/info");
        builder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .setHeaderContentType("application/json")
                .addHeaderArg("Authorization", authorization)
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(lifeCycle.getDeviceId()))
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(ServicedeskInformationListEntry.class);

        final ApiTimeTestTask request = new ApiTimeTestTask(builder.build());

        final HttpQueueManager _manager = HttpQueueManager.getInstance();
        // This request is offered with what -1 and no handler. Its outcome is seen only through
        // the returned Future and whatever ApiTimeTestTask does itself.
        final Future<BlueHttpTextResponseEntry> result = _manager.getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(request, -1, null);

        return result;
    }

    /**
     * Article 조회 Request.
     * <p>
     *
     * @param handler           the {@link Handler} to send {@link Message} to.
     * @param what              the {@link Message#what} of {@link Message}.
     * @param r                 the r of {@link ArticleList}.
     * @param postSupportArticleDetailEntry the request body entry.
     *
     * @return the {@link Future} of {@link Request}, {@link ChatRequests#getSupportArticleDetail(Handler, int, String, PostSupportArticleDetailEntry)}.
     *
     * @see SupportArticleDetailTask
     * @see #getSupportArticleDetail(Handler, int, String, PostSupportArticleDetailEntry)
     */
    public static Future<BlueHttpTextResponseEntry> getSupportArticleDetail(Handler handler, int what, String r, PostSupportArticleDetailEntry postSupportArticleDetailEntry)
    {
        Future<BlueHttpTextResponseEntry> result = null;

        if (Logger2.isDebugEnabled2())
        {
            Logger2.logDebug("Request getSupportArticleDetail.", TAG);
        }

        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        if (null == lifeCycleModule)
        {
            return null;
        }

        String authorization = lifeCycleModule.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/support/article/detail");
        builder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .setHeaderContentType("application/json")
                .addHeaderArg("Authorization", authorization)
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(lifeCycleModule.getDeviceId()))
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(SupportArticleDetailResponseEntry.class)
                .addGetArg("r", r);

        // The query carries only r. postSupportArticleDetailEntry goes to the task, not to the
        // builder.
        SupportArticleDetailTask request = new SupportArticleDetailTask(builder.build(), postSupportArticleDetailEntry);

        HttpQueueManager _manager = HttpQueueManager.getInstance();
        result = _manager.getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(request, what, handler);

        return result;
    }

    /**
     * Article 리스트 Request.
     *
     * @param handler                   the {@link Handler} to send {@link Message} to.
     * @param what                      the {@link Message#what} of {@link Message}.
     * @param r                         the r of {@link ArticleList}.
     * @param postSupportArticleListEntry the request body entry.
     *
     * @return the {@link Future} of {@link Request}, {@link ChatRequests#getSupportArticleList(Handler, int, String, PostSupportArticleListEntry)}.
     *
     * @see ArticleListTask
     * @see #getSupportArticleList(Handler, int, String, PostSupportArticleListEntry)
     */
    public static Future<BlueHttpTextResponseEntry> getSupportArticleList(Handler handler, int what, String r, PostSupportArticleListEntry postSupportArticleListEntry)
    {
        Future<BlueHttpTextResponseEntry> result = null;

        if (Logger2.isDebugEnabled2())
        {
            Logger2.logDebug("Request getSupportArticleList.", TAG);
        }

        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        if (null == lifeCycleModule)
        {
            return null;
        }

        String authorization = lifeCycleModule.getAuthorization();

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/support/article/list");
        builder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .setHeaderContentType("application/json")
                .addHeaderArg("Authorization", authorization)
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(lifeCycleModule.getDeviceId()))
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(SupportArticleListResponseEntry.class)
                .addGetArg("r", r);

        // As in getSupportArticleDetail, the body entry is handed to ArticleListTask and only r is
        // added to the query.
        ArticleListTask request = new ArticleListTask(builder.build(), postSupportArticleListEntry);

        HttpQueueManager _manager = HttpQueueManager.getInstance();
        result = _manager.getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(request, what, handler);

        return result;
    }

    /**
     * Queues a translation of one chat message on the MESSAGE_QUEUE.
     */
    public static Future<BlueHttpTextResponseEntry> translateChatMessage(final Handler handler, final int what, final ChatTranslateMessageEntry chatTranslateMessageEntry)
    {
        Future<BlueHttpTextResponseEntry> result = null;

        // The TRANSADDR host gets no Authorization or device headers. The text to translate comes
        // from chatTranslateMessageEntry, which is passed to the task rather than to the builder.
        final BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.TRANSADDR, "/utrans/translate");
        builder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addHeaderArg("Accept", "application/json")
                .setHeaderContentType("application/json")
                .setUseRequestZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(ChatTranslateMessageListEntry.class);

        final ChatTranslateTask request = new ChatTranslateTask(builder.build(), handler, what, chatTranslateMessageEntry);

        final HttpQueueManager manager = HttpQueueManager.getInstance();
        // As in getChatActiveMembers, handler and what travel inside ChatTranslateTask, not
        // through offer.
        result = manager.getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(request);

        return result;
    }

    /**
     * Intro Message 서버로 전송 Request.
     * <p>
     *
     * @param handler    the {@link Handler} to send {@link Message} to.
     * @param what       the {@link Message#what} of {@link Message}.
     * @param bubbleKey  the bubble key of {@link Message}.
     * @param chatroomId the room id of {@link Chatroom}.
     *
     * @return the {@link Future} of {@link Request}, {@link ChatRequests#postSendIntroBotMessage(Handler, int, long, long)}.
     *
     * @see AddOnBotIntroRequestTask
     * @see #postSendIntroBotMessage(Handler, int, long, long)
     */
    public static Future<BlueHttpTextResponseEntry> postSendIntroBotMessage(final Handler handler, final int what, final long bubbleKey, final long chatroomId)
    {
        final ILifeCycleModule lifeCycle = ModuleManager.getInstance().getLifeCycleModule();

        if (null == lifeCycle)
        {
            return null;
        }

        final String authorization = lifeCycle.getAuthorization();

        if (Logger2.isDebugEnabled2())
        {
            Logger2.logDebug("Request postSendIntroBotMessage.", TAG);
        }

        final BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/addon/bot/message/send");
        builder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .setHeaderContentType("application/json")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", authorization)
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(lifeCycle.getDeviceId()))
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(AddOnBotMessageSendEntry.class);

        // No body or parameters are built here. bubbleKey and chatroomId reach only
        // AddOnBotIntroRequestTask.
        final AddOnBotIntroRequestTask request = new AddOnBotIntroRequestTask(builder.build(), bubbleKey, chatroomId);

        final HttpQueueManager _manager = HttpQueueManager.getInstance();
        final Future<BlueHttpTextResponseEntry> result = _manager.getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(request, what, handler);

        return result;
    }

    /**
     * 채팅 메시지 간편 리액션 Request 취소 / 제거.
     * <p>
     *
     * @param handler        the {@link Handler} to send {@link Message} to.
     * @param what           the {@link Message#what} of {@link Message}.
     * @param bubbleKey      the bubble key of {@link Message}.
     * @param msgKey         the {@link ChatMessage} key the reaction will be removed.
     * @param refMsgTime     the {@link ChatMessage#REF_MSG_TIME} of {@link ChatMessage}.
     * @param chatroomId     the room id of {@link Chatroom}.
     * @param quickReactions the quick reaction.
     *
     * @return the {@link Future} of {@link Request}, {@link ChatRequests#removeQuickReaction2(Handler, int, long, long, long, long, int)}.
     *
     * @see UnsetReactionMessageTask
     * @see #removeQuickReaction2(Handler, int, long, long, long, long, int)
     */
    public static Future<BlueHttpTextResponseEntry> removeQuickReaction2(Handler handler, int what, final long bubbleKey, final long msgKey, final long refMsgTime, final long chatroomId, final int quickReactions)
    {
        final ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        if (null == lifeCycleModule)
        {
            return null;
        }

        final String authorization = lifeCycleModule.getAuthorization();

        String url = "/chat/unset/reaction/message";

        // Request 구성
        final BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, url);
        builder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .setHeaderContentType("application/json")
                .addHeaderArg("Authorization", authorization)
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("x-device-id", String.valueOf(lifeCycleModule.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(AddRemoveQuickReactionEntry.class);

        // Request body 구성
        final JSONObject requestBody = new JSONObject();
        try
        {
            // This body has the same shape as in addQuickReaction3, and the same
            // AddRemoveQuickReactionEntry class parses the reply.
            requestBody.put("chatroomid", String.valueOf(chatroomId));
            requestBody.put("msgkey", String.valueOf(msgKey));
            requestBody.put("emoji", String.valueOf(quickReactions));

        }
        catch (JSONException e)
        {
            Logger2.logWarning("removeQuickReaction()" + e, TAG);
        }

        final UnsetReactionMessageTask request2 = new UnsetReactionMessageTask(builder.build(), quickReactions, bubbleKey, msgKey, refMsgTime, requestBody);

        HttpQueueManager manager = HttpQueueManager.getInstance();
        Future<BlueHttpTextResponseEntry> result = manager.getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(request2, what, handler);

        return result;
    }

    public static Future<BlueHttpTextResponseEntry> createZoomMeeting(Handler handler, int what)
    {

        // Zoom paths here have no leading slash, unlike the APP_PROXY resources; they are resolved
        // against the ZOOM_API or ZOOM_AUTH base as given.
        String createZoomUrl = "users/me/meetings";

        // The stored value is cast to String. A missing token stays null, and the concatenation
        // below then gives "Bearer null".
        String zoomAccessToken = (String) PolicyManager.getInstance().getValue(PreferenceKey.PREF_ZOOM_ACCESS_TOKEN);

        zoomAccessToken = "Bearer " + zoomAccessToken;

        final BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.ZOOM_API, createZoomUrl);
        builder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .setHeaderContentType("application/json")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .addHeaderArg("Authorization", zoomAccessToken)
                .addHeaderArg("Content-type", "application/json")
                .addHeaderArg("skip_check_token", "true")
                .setXmlParser(BlueJsonParser.class)
                .setClass(ZoomMeetingRoomInfoEntry.class);

        // Creates a meeting for the token's own user ("users/me"); no meeting settings are added
        // to the request here.
        final CreateMeetingTask request = new CreateMeetingTask(builder.build());

        final HttpQueueManager _manager = HttpQueueManager.getInstance();
        final Future<BlueHttpTextResponseEntry> result = _manager.getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(request, what, handler);

        return result;
    }

    /**
     * Pages through important messages and hands the given map to the task together with the
     * paging values.
     */
    public static Future<BlueHttpTextResponseEntry> getImportantMessages(Handler handler, int what, final long chatroomId, final int startPage, final int pagingLimit, final Map<String, String> messages)
    {
        final ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        if (null == lifeCycleModule)
        {
            return null;
        }

        String authorization = lifeCycleModule.getAuthorization();

        String resource = "/chat/important/messages";

        final BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, resource);
        // This request carries only offset and count. chatroomId and the messages map reach
        // ImportantMessagesRequestTask but are not added to the query.
        builder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .setHeaderContentType("application/json")
                .addHeaderArg("Authorization", authorization)
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("x-device-id", String.valueOf(lifeCycleModule.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .addGetArg("offset", String.valueOf(startPage))
                .addGetArg("count", String.valueOf(pagingLimit))
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(ImportantMessageListEntry.class);

        ImportantMessagesRequestTask request = new ImportantMessagesRequestTask(builder.build(), chatroomId, startPage, pagingLimit, messages);

        HttpQueueManager _manager = HttpQueueManager.getInstance();
        Future<BlueHttpTextResponseEntry> result = _manager.getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(request, what, handler);

        return result;
    }

    /**
     * Same endpoint and paging as getImportantMessages, but the chatroom id is added as a query
     * filter when positive.
     */
    public static Future<BlueHttpTextResponseEntry> getImportantMessagesInChatroom(Handler handler, int what, long chatroomId, int startPage, int pagingLimit)
    {
        final ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        if (null == lifeCycleModule)
        {
            return null;
        }

        final String authorization = lifeCycleModule.getAuthorization();

        // Request 구성
        String resource = "/chat/important/messages";

        final BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, resource);
        builder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .setHeaderContentType("application/json")
                .addHeaderArg("Authorization", authorization)
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("x-device-id", String.valueOf(lifeCycleModule.getDeviceId()))
                .addHeaderArg("x-device-type", "mobile")
                .addGetArg("offset", String.valueOf(startPage))
                .addGetArg("count", String.valueOf(pagingLimit))
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(ImportantMessageListEntry.class);

        // Zero or negative ids send no chatroom filter. The key is spelled chatroomId here, unlike
        // the lowercase chatroomid used by the other chat endpoints; keep each spelling as it is.
        if (chatroomId > 0)
        {
            builder.addGetArg("chatroomId", String.valueOf(chatroomId));
        }

        final ImportantMessageSyncTask request = new ImportantMessageSyncTask(builder.build(), chatroomId, startPage, pagingLimit);

        final HttpQueueManager manager = HttpQueueManager.getInstance();
        final Future<BlueHttpTextResponseEntry> result = manager.getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(request, what, handler);

        return result;
    }

    public static Future<BlueHttpTextResponseEntry> requestZoomAccessToken(Handler handler, int what, String code)
    {

        // code is appended as is, without URL encoding. It must not contain '&', '=' or '#', or it
        // changes the token query. redirect_uri also sits unencoded in this fixed prefix.
        String getTokenUrl = "token?grant_type=authorization_code&redirect_uri=https://zoom.us&code=";

        getTokenUrl = getTokenUrl + code;

        // This initial value is replaced inside the try block, so the header sent is built from
        // the id:secret string below.
        String basicAuth = "Basic cEYwbmpLYUhReWUzbzlvUjc2dzpzTEpJWjJRV0lGcjNqUXpraVpMdDB2ZHJTY1FiQWE3Ng==";
        //oAuth2 보안때문에 Basic 키 만듬..
        try
        {
            basicAuth = "YOUR_ZOOM_CLIENT_ID:YOUR_ZOOM_CLIENT_SECRET";
            // Basic credentials are the Base64 of the UTF-8 bytes of "id:secret"; that exact text,
            // for instance, encodes to "aWQ6c2VjcmV0". NO_WRAP: a header value holds no line break.
            basicAuth = Base64.encodeToString(basicAuth.getBytes("UTF-8"), Base64.NO_WRAP);
            basicAuth = "Basic " + basicAuth;
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        final BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.ZOOM_AUTH, getTokenUrl);
        builder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .setHeaderContentType("application/json")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .addHeaderArg("Authorization", basicAuth)
                .addHeaderArg("skip_check_token", "true")
                .setXmlParser(BlueJsonParser.class)
                .setClass(ZoomTokenEntry.class);

        // The reply is parsed as ZoomTokenEntry, the same class used for the refresh call.
        final ZoomOAuthTokenTask request = new ZoomOAuthTokenTask(builder.build());

        final HttpQueueManager _manager = HttpQueueManager.getInstance();
        final Future<BlueHttpTextResponseEntry> result = _manager.getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(request, what, handler);

        return result;
    }

    public static Future<BlueHttpTextResponseEntry> refreshZoomAccessToken(Handler handler, int what)
    {

        String getTokenUrl = "token?grant_type=refresh_token&refresh_token=";

        // The stored refresh token is appended without encoding. If none is stored, string
        // concatenation turns null into the literal text "null".
        String refreshToken = (String) PolicyManager.getInstance().getValue(PreferenceKey.PREF_ZOOM_REFRESH_TOKEN);

        getTokenUrl = getTokenUrl + refreshToken;

        // As in requestZoomAccessToken, this value is replaced in the try block before it is used.
        String basicAuth = "Basic cEYwbmpLYUhReWUzbzlvUjc2dzpzTEpJWjJRV0lGcjNqUXpraVpMdDB2ZHJTY1FiQWE3Ng==";
        //oAuth2 보안때문에 Basic 키 만듬..
        try
        {
            basicAuth = "YOUR_ZOOM_CLIENT_ID:YOUR_ZOOM_CLIENT_SECRET";
            basicAuth = Base64.encodeToString(basicAuth.getBytes("UTF-8"), Base64.NO_WRAP);
            basicAuth = "Basic " + basicAuth;
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        final BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.ZOOM_AUTH, getTokenUrl);
        builder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .setHeaderContentType("application/json")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .addHeaderArg("Authorization", basicAuth)
                .addHeaderArg("skip_check_token", "true")
                .setXmlParser(BlueJsonParser.class)
                .setClass(ZoomTokenEntry.class);

        final RefreshZoomTokenTask request = new RefreshZoomTokenTask(builder.build());

        final HttpQueueManager _manager = HttpQueueManager.getInstance();
        final Future<BlueHttpTextResponseEntry> result = _manager.getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(request, what, handler);

        return result;
    }

    public static Future<BlueHttpTextResponseEntry> sendServicedeskQna(final Handler handler, final int what, String qnaTitle, String qnaMessage, String region)
    {
        if (Logger2.isDebugEnabled2())
        {
            Logger2.logDebug("Request servicedeskSendQNA.", TAG);
        }

        final ILifeCycleModule lifeCycle = ModuleManager.getInstance().getLifeCycleModule();

        if (null == lifeCycle)
        {
            return null;
        }

        final String authorization = lifeCycle.getAuthorization();


        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/servicedesk/sendqna");
        // No response class is set for this request. region is the only query parameter, and the
        // title and message reach only SendQnaTask.
        builder.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .setHeaderContentType("application/json")
                .addHeaderArg("Authorization", authorization)
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(lifeCycle.getDeviceId()))
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .addGetArg("region", region);

        SendQnaTask request = new SendQnaTask(builder.build(), qnaTitle, qnaMessage);

        HttpQueueManager _manager = HttpQueueManager.getInstance();
        Future<BlueHttpTextResponseEntry> result = _manager.getQueue(HttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(request, what, handler);

        return result;
    }
}
