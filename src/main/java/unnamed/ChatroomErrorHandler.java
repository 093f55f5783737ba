/*
 * Turns server result codes from chatroom TCP replies into local effects: chatroom status writes,
 * read-ack and unread-count resets, and events posted on the shared MessagingEvents helper.
 * handleErrorCode3 and handleErrorCodeForUser both convert an int code with
 * BlueServerResultCodeConst.get and hand it to handleErrorResult. The first passes userId 0, and
 * the second passes the user the reply concerns. handleErrorResult returns true for each code it
 * has a case for, even where that case does nothing, and false for any other code so the caller
 * can handle it.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Log;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ReadAckState;
import com.lansabex.mysinglesquare.core.network.tcp.MessageDataHelperTemp;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueServerResultCodeConst;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.provider.ExceptionUri;

/**
 * Base for chatroom request tasks. It fixes the chatroom's client id, server id and type at
 * construction, next to the log tag, context and request/reply GPB types given to
 * BlueTcpRequestTask2.
 */
public abstract class ChatroomErrorHandler extends BlueTcpRequestTask2 {
    /**
     * Only the ORGANIZATION_VIOLATION branch reads these fields. Every other branch uses the ids
     * passed to handleErrorResult.
     */
    public final long clientChatroomId;
    public final long serverChatroomId;
    public final ChatroomType chatType;

    public ChatroomErrorHandler(long logTag, BlueRespondableTcpContext blueRespondableTcpContext, GpbTypeValue sendClientGpb, GpbTypeValue receiveServerGpb, long clientChatroomId, long serverChatroomId, ChatroomType chatType) {
        super(logTag, blueRespondableTcpContext, sendClientGpb, receiveServerGpb);
        this.clientChatroomId = clientChatroomId;
        this.serverChatroomId = serverChatroomId;
        this.chatType = chatType;
    }

    /**
     * Passing userId 0 means a USER_NOT_CHATROOM_MEMBER code is always reported as
     * MESSAGE_SEND_FAIL and never marks the chatroom EXPELLED.
     */
    public boolean handleErrorCode3(GpbTypeValue receiveServerGpb, int errorcode, long clientChatroomId, long serverChatroomId, ChatroomType chatType) {
        BlueServerResultCodeConst resultcode = BlueServerResultCodeConst.get(errorcode);
        return this.handleErrorResult(receiveServerGpb, resultcode, clientChatroomId, serverChatroomId, chatType, 0L);
    }

    /**
     * A positive userId that equals the signed-in user's id makes USER_NOT_CHATROOM_MEMBER mark
     * the chatroom EXPELLED. Another user's id is consumed with no change.
     */
    public boolean handleErrorCodeForUser(GpbTypeValue receiveServerGpb, int errorcode, long clientChatroomId, long serverChatroomId, ChatroomType chatType, long userId) {
        BlueServerResultCodeConst resultcode = BlueServerResultCodeConst.get(errorcode);
        return this.handleErrorResult(receiveServerGpb, resultcode, clientChatroomId, serverChatroomId, chatType, userId);
    }

    /**
     * Switching on a null resultcode throws NullPointerException, because Java enum switches
     * dereference the value.
     */
    public boolean handleErrorResult(GpbTypeValue receiveServerGpb, BlueServerResultCodeConst resultcode, long clientChatroomId, long serverChatroomId, ChatroomType chatType, long userId) {
        switch (resultcode) {
            // The room no longer exists on the server, so the local copy is marked DESTRUCTED and
            // its unread state is cleared.
            case CHATROOM_NOT_EXIST: {
                ChatroomStatus chatRoomStatus = ChatroomStatus.DESTRUCTED;
                int updatedCount = ChatroomOptionUpdater.updateChatroomStatus(CommonApplication.getAppContext().getContentResolver(), clientChatroomId, chatRoomStatus);
                Logger2.logDebug("handleErrorCode(), update chatroom status to DESTRUCTED, ReceiveGpb:" + receiveServerGpb + ", clientChatroomId:" + clientChatroomId + ", serverChatroomId:" + serverChatroomId + ", update chatroom status:" + chatRoomStatus + ", updatedCount:" + updatedCount, this.logTag);
                // The status event is posted only when at least one row was updated. The read-ack
                // and unread steps below run either way.
                if (updatedCount > 0) {
                    MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_CHATROOM_STATUS, ChatroomEntity.fromClientId(clientChatroomId)
                            .setChatroomStatus(chatRoomStatus)
                            .setServerChatroomId(serverChatroomId)));
                }

                MessageDbUpdater.updateReadAckBeforeTime(CommonApplication.getAppContext().getContentResolver(), clientChatroomId, System.currentTimeMillis(), ReadAckState.READ_SERVER);
                int unreadCount = ChatroomQueries.resetUnreadMessageCount(CommonApplication.getAppContext().getContentResolver(), clientChatroomId);
                // The unread-count event and the quick-panel refresh happen only when
                // resetUnreadMessageCount returns a positive number. Zero or negative ends here as
                // handled.
                if (unreadCount <= 0) {
                    return true;
                }

                ChatroomEntity chatroomEntity = ChatroomEntity.fromClientId(clientChatroomId);
                Log.e("EventBus", "EventBus >>>> [ABCTSRT] ChatroomChanged : UPDATE_DB_UNREAD_COUNT");
                MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_UNREAD_COUNT, chatroomEntity));
                // The notification module may be absent, and then the quick panel is simply not
                // refreshed.
                NotificationSettingsApi notificationModule = ModuleManager.getInstance().getNotificationModule();
                if (notificationModule != null) {
                    notificationModule.updateQuickPannel(false);
                }

                return true;
            }
            case USER_NOT_CHATROOM_MEMBER: {
                // A userId of 0 or less, as from handleErrorCode3, names no particular member, so
                // the rejection is treated as a failed send.
                if (userId <= 0L) {
                    MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomFailureEvent(MessagingEvents.ChatroomFailureEvent.ChatroomFailureType.MESSAGE_SEND_FAIL, clientChatroomId, resultcode));
                    return true;
                }

                // If the life-cycle module is missing, myUserId stays 0. Any positive userId then
                // fails the match below and returns with no changes.
                long myUserId = 0L;
                ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
                if (lifeCycleModule != null) {
                    myUserId = lifeCycleModule.getUserId();
                }

                if (userId != myUserId) {
                    return true;
                }

                Logger2.logError("handleErrorCode() I'm Not ChatRoom member!!!", this.logTag);
                // Follows the same steps as CHATROOM_NOT_EXIST, but records EXPELLED, since the
                // room still exists and only this user was dropped from it.
                ChatroomStatus chatRoomStatus = ChatroomStatus.EXPELLED;
                int updatedCount = ChatroomOptionUpdater.updateChatroomStatus(CommonApplication.getAppContext().getContentResolver(), clientChatroomId, chatRoomStatus);
                Logger2.logDebug("handleErrorCode(), update chatroom status to EXPELLED, ReceiveGpb:" + receiveServerGpb + ", clientChatroomId:" + clientChatroomId + ", serverChatroomId:" + serverChatroomId + ", update chatroom status:" + chatRoomStatus + ", updatedCount:" + updatedCount, this.logTag);
                if (updatedCount > 0) {
                    MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_CHATROOM_STATUS, ChatroomEntity.fromClientId(clientChatroomId)
                            .setChatroomStatus(chatRoomStatus)
                            .setServerChatroomId(serverChatroomId)));
                }

                MessageDbUpdater.updateReadAckBeforeTime(CommonApplication.getAppContext().getContentResolver(), clientChatroomId, System.currentTimeMillis(), ReadAckState.READ_SERVER);
                int unreadCount = ChatroomQueries.resetUnreadMessageCount(CommonApplication.getAppContext().getContentResolver(), clientChatroomId);
                if (unreadCount <= 0) {
                    return true;
                }

                ChatroomEntity chatroomEntity = ChatroomEntity.fromClientId(clientChatroomId);
                Log.e("EventBus", "EventBus >>>> [ABCTSRT] ChatroomChanged : UPDATE_DB_UNREAD_COUNT");
                MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_UNREAD_COUNT, chatroomEntity));
                NotificationSettingsApi notificationModule = ModuleManager.getInstance().getNotificationModule();
                if (notificationModule != null) {
                    notificationModule.updateQuickPannel(false);
                }

                return true;
            }
            // Reported to listeners as a failed send for this chatroom. No database change is
            // made.
            case NOT_ENABLED_RECEIVER:
                MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomFailureEvent(MessagingEvents.ChatroomFailureEvent.ChatroomFailureType.MESSAGE_SEND_FAIL, clientChatroomId, resultcode));

                return true;
            case NOT_SUPPORTED_OPERTATION:
                // Only a RecallMessageReply produces the cancel-failure event. Any other reply
                // type with this code is consumed silently.
                if (receiveServerGpb == GpbTypeValue.RecallMessageReply) {
                    Logger2.logDebug("handleErrorCode(), Could not cancel the Messages in sending progress, ReceiveGpb:" + receiveServerGpb + ", clientChatroomId:" + clientChatroomId + ", serverChatroomId:" + serverChatroomId, this.logTag);
                    MessagingEvents.getSharedHelper().post(new MessagingEvents.ReservedCancelEvent(MessagingEvents.ReservedCancelEvent.ReservedCancelType.FAIL_RESERVED_CANCEL, clientChatroomId, resultcode));
                }

                return true;
            // When AppVariant.featureFlagI is false, this code is still reported as handled, with
            // no side effects.
            case ORGANIZATION_VIOLATION:
                // Uses this task's own chatroom ids, not the ones passed in.
                if (AppVariant.featureFlagI) {
                    ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
                    long createTime = System.currentTimeMillis();
                    // The notice gets a freshly generated message id and the current time as its
                    // creation time.
                    long messageId = MessageDataHelperTemp.getInstance().createMessageId();
                    Uri messageUri = MessageDbHelper.insertMigrationNotice(contentResolver, messageId, this.clientChatroomId, this.serverChatroomId, createTime);
                    // The insert event is posted only for a real row URI. A null or exception URI
                    // skips the event, but the status change below still runs.
                    if (messageUri != null && !ExceptionUri.isExceptionUri(messageUri)) {
                        MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.INSERT_DB, this.clientChatroomId, MessageKey.ofMessageId(messageId)
                                .setPayload(new MessageEntity2().setMessageType(MessageType.SYSTEM))));
                    }

                    // The room is marked as destroyed by migration, and listeners are told only if
                    // a row actually changed.
                    ChatroomStatus chatStatus = ChatroomStatus.DESTRUCTED_BY_MIGRATION;
                    int updatedCount = ChatroomOptionUpdater.updateChatroomStatus(contentResolver, this.clientChatroomId, chatStatus);
                    Logger2.logDebug("fwnt, clientChatroomId:" + this.clientChatroomId + ", serverChatroomId:" + this.serverChatroomId + ", update chatroom status:" + chatStatus + ", updatedCount:" + updatedCount, this.logTag);
                    if (updatedCount > 0) {
                        MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_CHATROOM_STATUS, ChatroomEntity.fromClientId(this.clientChatroomId)
                                .setChatroomStatus(chatStatus)
                                .setServerChatroomId(this.serverChatroomId)));
                    }
                }

                return true;
            // Codes without a case return false, so the caller knows they were not handled here.
            default:
                return false;
        }
    }
}
