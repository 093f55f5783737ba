/*
 * Builds TCP request task objects for chatroom operations and puts them on the request-from-client
 * queue. Every method gets a new request id from MessageDataHelperTemp, builds a respondable
 * context for that id through BlueTcpProxyControl, and passes both to the task along with its own
 * arguments. Most methods return the Future from enqueueWithHandler, keyed by the Handler and
 * event number. Two methods enqueue at TaskPriority.HIGHEST, one calls enqueueWithHandlerAndCheck,
 * and enqueueMessageKey uses plain enqueue and returns nothing. The class keeps no state of its
 * own.
 */
package unnamed;

import android.os.Handler;

import com.lansabex.common.widget.profile.ChatroomProfileInfo;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.network.tcp.MessageDataHelperTemp;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

public class ChatroomRequestFactory {

    /**
     * The id is created first because the context is built from it. The task and its context then
     * carry the same id. ChatroomInfoTcpRequest takes nothing besides those two.
     */
    public static Future<BlueTcpResponseContext> sendSimpleRequest(Handler handler, int eventNumber) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        ChatroomInfoTcpRequest request = new ChatroomInfoTcpRequest(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId));

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }

    /**
     * One of the two methods here that use enqueueWithPriorityAndHandler with HIGHEST priority.
     * The user id list goes to FetchNeighbourTcpRequest as given.
     */
    public static Future<BlueTcpResponseContext> sendPriorityIdListRequest(Handler handler, int eventNumber, List<Long> user) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        FetchNeighbourTcpRequest request = new FetchNeighbourTcpRequest(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                user);

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithPriorityAndHandler(request, TcpRequestQueue.TaskPriority.HIGHEST, eventNumber, handler);
    }

    /**
     * SubscribeTypingStatusTask takes a single chatroom id after the id and context.
     * sendChatroomLongRequest has the same shape but builds a ChatroomLongRequestEntry.
     */
    public static Future<BlueTcpResponseContext> sendLongIdRequest(Handler handler, int eventNumber, long chatroom) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        SubscribeTypingStatusTask request = new SubscribeTypingStatusTask(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                chatroom
        );

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }

    public static Future<BlueTcpResponseContext> sendChatroomLongRequest(Handler handler, int eventNumber, long chatroom) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        ChatroomLongRequestEntry request = new ChatroomLongRequestEntry(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                chatroom);

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }

    /**
     * The chatroom type is fixed to PA_CHATROOM whatever the caller's room is. The last argument
     * is the wall-clock time when the task is built, not when it is dequeued. The task gets
     * chatroom, message, user in this parameter order, which differs from the room requests below
     * that take user before message.
     */
    public static Future<BlueTcpResponseContext> sendChatroomTimedRequest(Handler handler, int eventNumber, long chatroom, long message, long user) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        WelcomeTask request = new WelcomeTask(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                chatroom,
                message,
                user,
                ChatroomType.PA_CHATROOM,
                System.currentTimeMillis()
        );

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }

    /**
     * Builds a ChangeChatroomMetaTask with all four text slots null and only the profile info set.
     * sendChatroomInfoRequest builds the same task, so its chatroom and user go into the same
     * constructor slots as millis and duration here.
     */
    public static Future<BlueTcpResponseContext> sendChatroomProfileRequest(Handler handler, int eventNumber, long millis, long duration, ChatroomType chatroomType, ChatroomProfileInfo info) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        ChangeChatroomMetaTask request = new ChangeChatroomMetaTask(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                millis,
                duration,
                null,
                null,
                null,
                null,
                chatroomType,
                info
        );

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }

    /**
     * All three of the first values come from the entity, so a null chatroom throws
     * NullPointerException before anything is queued. The flag slot is always false here.
     * enqueueMessageKey fills the same slot with whether the chat type is SECURE.
     */
    public static Future<BlueTcpResponseContext> sendChatroomEntityRequest(Handler handler, int eventNumber, ChatroomEntity chatroom, List<MessageKey> user) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        UpdateMessageTask request = new UpdateMessageTask(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                chatroom.getClientChatroomId(),
                chatroom.getServerChatroomId(),
                chatroom.getChatType(),
                false,
                user);

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }

    /**
     * The construction matches sendChatroomProfileRequest argument for argument, so the two longs
     * and the profile land in the same slots under different parameter names.
     */
    public static Future<BlueTcpResponseContext> sendChatroomInfoRequest(Handler handler, int eventNumber, long chatroom, long user, ChatroomType chatroomType, ChatroomProfileInfo profile) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        ChangeChatroomMetaTask request = new ChangeChatroomMetaTask(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                chatroom,
                user,
                null,
                null,
                null,
                null,
                chatroomType,
                profile
        );

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }

    /**
     * AcceptInvitationTask takes only the two longs and the chatroom type.
     */
    public static Future<BlueTcpResponseContext> sendChatroomRequest(Handler handler, int eventNumber, long millis, long duration, ChatroomType type) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        AcceptInvitationTask request = new AcceptInvitationTask(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                millis,
                duration,
                type);

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }

    /**
     * The arguments go to AlarmCancelImportantMsgTask in parameter order: millis, duration, type,
     * chatroom, user, message. sendRoomCounterRequest and sendRoomSyncRequest use the same order
     * for MessageAlarmRegisterRequest and AlarmUpdateImportantMsgTask.
     */
    public static Future<BlueTcpResponseContext> sendRoomTimestampRequest(Handler handler, int eventNumber, long millis, long duration, ChatroomType type, long chatroom, long user, long message) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        AlarmCancelImportantMsgTask request = new AlarmCancelImportantMsgTask(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                millis,
                duration,
                type,
                chatroom,
                user,
                message
        );

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }

    /**
     * Same argument layout as sendRoomTimestampRequest. Only the task class differs, so calling
     * the wrong one of the three still compiles.
     */
    public static Future<BlueTcpResponseContext> sendRoomCounterRequest(Handler handler, int eventNumber, long millis, long duration, ChatroomType type, long chatroom, long user, long message) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        MessageAlarmRegisterRequest request = new MessageAlarmRegisterRequest(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                millis,
                duration,
                type,
                chatroom,
                user,
                message);

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }

    public static Future<BlueTcpResponseContext> sendRoomSyncRequest(Handler handler, int eventNumber, long millis, long duration, ChatroomType type, long chatroom, long user, long message) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        AlarmUpdateImportantMsgTask request = new AlarmUpdateImportantMsgTask(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                millis,
                duration,
                type,
                chatroom,
                user,
                message
        );

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }

    /**
     * Only flag reaches AllowChatRequestTask2. flag2 goes to the queue as the extra argument of
     * enqueueWithHandlerAndCheck, the only call of that method in this class.
     */
    public static Future<BlueTcpResponseContext> sendRoomFlagRequest(Handler handler, int eventNumber, long millis, long duration, ChatroomType type, boolean flag, boolean flag2) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        AllowChatRequestTask2 request = new AllowChatRequestTask2(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                millis,
                duration,
                type,
                flag
        );

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandlerAndCheck(request, eventNumber, handler, flag2);
    }

    /**
     * Arguments pass through in declaration order. Swapping two of the same type, such as the
     * String or List<Long> ones, compiles but changes the request. notificationSetting is a Boolean
     * object, so null is accepted here and passed on.
     */
    public static Future<BlueTcpResponseContext> sendFullMessageRequest(Handler handler, int eventNumber, long clientChatroomId, String title, boolean titleEnabled, String password, ChatroomType chatType, List<Long> receiverIds, AccountSelector accountSelector, boolean multiSessionEnabled, List<Long> botUserIds, String vchatChannelId, String nickname, Boolean notificationSetting, String profileIcon, String profileText, String profileColor, boolean isProfileShareAll) {
        // No other method here lets the caller set vchatChannelId, the three profile strings or
        // isProfileShareAll. sendMessageRequest fixes them to null, empty strings and false.
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        CreateChatroomRequestTask request = new CreateChatroomRequestTask(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                clientChatroomId,
                title,
                titleEnabled,
                password,
                chatType,
                receiverIds,
                accountSelector,
                multiSessionEnabled,
                botUserIds,
                vchatChannelId,
                nickname,
                notificationSetting,
                profileIcon,
                profileText,
                profileColor,
                isProfileShareAll);

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }

    /**
     * CancelImportantMsgTask takes the same leading arguments as the alarm requests above, without
     * a message id.
     */
    public static Future<BlueTcpResponseContext> sendRoomPairRequest(Handler handler, int eventNumber, long millis, long duration, ChatroomType type, long chatroom, long user) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        CancelImportantMsgTask request = new CancelImportantMsgTask(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                millis,
                duration,
                type,
                chatroom,
                user
        );

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }

    /**
     * RecallMessageTask2 takes the caller's flag last. sendRoomRangeRequest builds the same task
     * with false. So sendRoomRangeRequest(h, e, a, b, t, c, u) builds the same task as
     * sendRoomPairFlagRequest(h, e, a, b, t, c, u, false).
     */
    public static Future<BlueTcpResponseContext> sendRoomPairFlagRequest(Handler handler, int eventNumber, long millis, long duration, ChatroomType type, long chatroom, long user, boolean flag) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        RecallMessageTask2 request = new RecallMessageTask2(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                millis,
                duration,
                type,
                chatroom,
                user,
                flag
        );

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }

    /**
     * FlagTcpRequest is always built with true, and this method has no way to send false.
     * sendToggleRequest passes the caller's flag to a ToggleTcpRequest instead.
     */
    public static Future<BlueTcpResponseContext> sendFlagRequest(Handler handler, int eventNumber) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        FlagTcpRequest request = new FlagTcpRequest(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                true);

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }

    // Sets the third text field of the chatroom meta data.
    public static Future<BlueTcpResponseContext> sendThirdMetaFieldRequest(Handler handler, int eventNumber, long millis, long duration, ChatroomType type, String value) {
        // ChangeChatroomMetaTask takes id, context, the two longs, four text slots, the type, then
        // the profile. Here value goes in the third text slot, the seventh argument counting the
        // id as first. The other text slots and the profile stay null.
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        ChangeChatroomMetaTask request = new ChangeChatroomMetaTask(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                millis,
                duration,
                null,
                null,
                value,
                null,
                type,
                null
        );

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }

    // Sets the fourth text field of the chatroom meta data.
    public static Future<BlueTcpResponseContext> sendFourthMetaFieldRequest(Handler handler, int eventNumber, long millis, long duration, ChatroomType type, String value) {
        // value goes in the last text slot, just before the type. The other three text slots and
        // the profile are null.
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        ChangeChatroomMetaTask request = new ChangeChatroomMetaTask(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                millis,
                duration,
                null,
                null,
                null,
                value,
                type,
                null
        );

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }

    // Sets the second text field of the chatroom meta data.
    public static Future<BlueTcpResponseContext> sendSecondMetaFieldRequest(Handler handler, int eventNumber, long millis, long duration, ChatroomType type, String value) {
        // value goes in the second text slot, the sixth constructor argument.
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        ChangeChatroomMetaTask request = new ChangeChatroomMetaTask(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                millis,
                duration,
                null,
                value,
                null,
                null,
                type,
                null
        );

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }

    // Sets the first text field of the chatroom meta data.
    public static Future<BlueTcpResponseContext> sendFirstMetaFieldRequest(Handler handler, int eventNumber, long millis, long duration, ChatroomType type, String value) {
        // value follows duration directly. The other text slots and the trailing profile are null.
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        ChangeChatroomMetaTask request = new ChangeChatroomMetaTask(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                millis,
                duration,
                value,
                null,
                null,
                null,
                type,
                null
        );

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }

    /**
     * ChangeOwnerRequest takes the member entity as its last argument, after the chatroom type.
     */
    public static Future<BlueTcpResponseContext> sendChatroomMemberRequest(Handler handler, int eventNumber, long millis, long duration, ChatroomType type, ChatroomMemberEntity member) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        ChangeOwnerRequest request = new ChangeOwnerRequest(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                millis,
                duration,
                type,
                member
        );

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }

    /**
     * Short form of sendFullMessageRequest. The slot that takes vchatChannelId there is null here,
     * and this method's nickname goes into the slot that takes nickname. The last three strings are
     * "" rather than null, and the final flag is false.
     */
    public static Future<BlueTcpResponseContext> sendMessageRequest(Handler handler, int eventNumber, long clientChatroomId, String title, boolean titleEnabled, String password, ChatroomType chatType, List<Long> receiverIds, AccountSelector accountSelector, boolean multiSessionEnabled, List<Long> botUserIds, String nickname, Boolean notificationSetting) {
        // Calling sendFullMessageRequest with vchatChannelId null, the three profile strings ""
        // and isProfileShareAll false builds an equal request.
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        CreateChatroomRequestTask request = new CreateChatroomRequestTask(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                clientChatroomId,
                title,
                titleEnabled,
                password,
                chatType,
                receiverIds,
                accountSelector,
                multiSessionEnabled,
                botUserIds,
                null,
                nickname,
                notificationSetting,
                "",
                "",
                "",
                false);

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }

    /**
     * DestroyChatroomTask gets only the two longs and the type.
     */
    public static Future<BlueTcpResponseContext> sendChatroomBasicRequest(Handler handler, int eventNumber, long millis, long duration, ChatroomType type) {
        // sendChatroomRequest has the same argument shape and differs only in building an
        // AcceptInvitationTask, so mixing up the two calls compiles without complaint.
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        DestroyChatroomTask request = new DestroyChatroomTask(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                millis,
                duration,
                type);

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }

    /**
     * EndChatTask gets the chatroom list exactly as passed, with no copy or filtering here.
     */
    public static Future<BlueTcpResponseContext> sendChatroomListRequest(Handler handler, int eventNumber, List<ChatroomEntity> chatrooms) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        EndChatTask request = new EndChatTask(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                chatrooms);

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }

    /**
     * The second HIGHEST-priority request. SyncTcpRequest carries only the id and context.
     */
    public static Future<BlueTcpResponseContext> sendPrioritySyncRequest(Handler handler, int eventNumber) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        SyncTcpRequest request = new SyncTcpRequest(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId));

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithPriorityAndHandler(request, TcpRequestQueue.TaskPriority.HIGHEST, eventNumber, handler);
    }

    /**
     * ToggleTcpRequest takes the caller's flag, unlike sendFlagRequest, which always passes true.
     */
    public static Future<BlueTcpResponseContext> sendToggleRequest(Handler handler, int eventNumber, boolean flag) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        ToggleTcpRequest request = new ToggleTcpRequest(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                flag);

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }

    /**
     * Same shape as sendSimpleRequest: only id and context, but a GetAllConnectionStatusTask2.
     */
    public static Future<BlueTcpResponseContext> sendPlainRequest(Handler handler, int eventNumber) {
        // The handler and event number are passed on to the queue the same way as in
        // sendSimpleRequest.
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        GetAllConnectionStatusTask2 request = new GetAllConnectionStatusTask2(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId));

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }

    /**
     * This is sendRoomPairFlagRequest with the last flag fixed to false.
     */
    public static Future<BlueTcpResponseContext> sendRoomRangeRequest(Handler handler, int eventNumber, long millis, long duration, ChatroomType type, long chatroom, long user) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        RecallMessageTask2 request = new RecallMessageTask2(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                millis,
                duration,
                type,
                chatroom,
                user,
                false
        );

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }

    /**
     * RefreshGroupKeyTcpRequest takes the AccountSelector after the chatroom type.
     */
    public static Future<BlueTcpResponseContext> sendChatroomOptionRequest(Handler handler, int eventNumber, long millis, long duration, ChatroomType type, AccountSelector option) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        RefreshGroupKeyTcpRequest request = new RefreshGroupKeyTcpRequest(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                millis,
                duration,
                type,
                option
        );

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }

    /**
     * ImportantMessageTcpRequest takes the text last, after the chatroom and user ids.
     */
    public static Future<BlueTcpResponseContext> sendRoomTextRequest(Handler handler, int eventNumber, long millis, long duration, ChatroomType type, long chatroom, long user, String text) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        ImportantMessageTcpRequest request = new ImportantMessageTcpRequest(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                millis,
                duration,
                type,
                chatroom,
                user,
                text
        );

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }

    /**
     * RemoveChatMemberTask takes the flag before the member list, and the list goes in as given.
     */
    public static Future<BlueTcpResponseContext> sendChatroomMembersRequest(Handler handler, int eventNumber, long millis, long duration, ChatroomType type, boolean flag, List<ChatroomMemberEntity> members) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        RemoveChatMemberTask request = new RemoveChatMemberTask(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                millis,
                duration,
                type,
                flag,
                members
        );

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }

    /**
     * The caller gets no Future and no handler callback, so it cannot see the outcome through this
     * method. The task's flag is true only when the chat type is SECURE; for a PA_CHATROOM it is
     * false. The key goes in as a one-element list from Collections.singletonList, which cannot be
     * changed.
     */
    public static void enqueueMessageKey(ChatroomEntity chatroom, List<Long> ids, MessageKey key) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        boolean secure = chatroom.getChatType() == ChatroomType.SECURE;
        SecureRoomMessageEntry request = new SecureRoomMessageEntry(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                chatroom.getClientChatroomId(),
                chatroom.getServerChatroomId(),
                chatroom.getChatType(),
                secure,
                Collections.singletonList(key));

        MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueue(request);
    }

    /**
     * SetTypingStateRequest takes the flag, the message type and the count, in that order, after
     * the two longs.
     */
    public static Future<BlueTcpResponseContext> sendMessageTypeRequest(Handler handler, int eventNumber, long millis, long duration, boolean flag, ChatMessageType messageType, int count) {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        SetTypingStateRequest request = new SetTypingStateRequest(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                millis,
                duration,
                flag,
                messageType,
                count
        );

        return MessageQueueManager.getInstance()
                .getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
                .enqueueWithHandler(request, eventNumber, handler);
    }
}
