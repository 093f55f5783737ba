/*
 * Base request task that turns server error codes for a channel operation into local database
 * changes and event-bus posts. handleErrorCode2 and handleErrorCodeWithUser convert a raw code
 * with BlueServerResultCodeConst.get and delegate to handleErrorResult. handleErrorResult returns
 * true for the codes it has a case for. For expelled, destroyed and migrated channels, it updates
 * the channel status and marks the workspace deleted, and posts change events only when rows were
 * updated.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Log;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.ReadState;
import com.lansabex.teams.core.network.tcp.MessageDataHelperTemp;
import com.lansabex.teams.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.teams.core.network.tcp.context.BlueServerResultCodeConst;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.teams.core.provider.ExceptionUri;
import com.lansabex.teams.workspace.message.ChannelEntity;
import com.lansabex.teams.workspace.provider.WorkspaceChannelDao;

public abstract class ChannelErrorHandler extends BlueTcpRequestTask {
    /**
     * Set once in the constructor. handleErrorResult works on the ids passed as arguments, except
     * in the ORGANIZATION_VIOLATION branch, which reads these fields.
     */
    public final long clientChannelId;
    public final long serverChannelId;
    public final ChatType callback;

    public ChannelErrorHandler(long requestId, BlueRespondableTcpContext responseContext,
                                  GpbTypeValue sendGpbType, GpbTypeValue replyGpbType,
                                  long clientChannelId, long serverChannelId, ChatType chatType) {
        super(requestId, responseContext, sendGpbType, replyGpbType);
        this.clientChannelId = clientChannelId;
        this.serverChannelId = serverChannelId;
        this.callback = chatType;
    }

    public boolean handleErrorCode2(GpbTypeValue receivedGpbType, int errorCode,
                                    long clientChannelId, long serverChannelId, ChatType chatType) {
        BlueServerResultCodeConst result = BlueServerResultCodeConst.get(errorCode);
        // Passes a target user of 0, so a USER_NOT_CHATROOM_MEMBER code takes the
        // message-send-failure branch.
        return handleErrorResult(receivedGpbType, result, clientChannelId, serverChannelId, chatType, 0L);
    }

    public boolean handleErrorCodeWithUser(GpbTypeValue gpbTypeValue, int errorCode, long clientId, long serverId, ChatType chatType, long userId) {
        BlueServerResultCodeConst result = BlueServerResultCodeConst.get(errorCode);
        // A positive userId lets USER_NOT_CHATROOM_MEMBER check whether the signed-in user is the
        // one no longer in the room.
        return handleErrorResult(gpbTypeValue, result, clientId, serverId, chatType, userId);
    }

    public boolean handleErrorResult(GpbTypeValue gpbType, BlueServerResultCodeConst serverResultCode,
                                     long clientChannelId, long serverChannelId, ChatType chatType, long targetUserId) {
        // Stays false for codes that reach default. If the result code is null, the enum switch
        // throws NullPointerException.
        boolean mHandleErrorCode = false;

        switch (serverResultCode) {
            case USER_NOT_CHATROOM_MEMBER: {
                // With a target user, the code counts as handled even when that user is someone
                // else, and local cleanup runs only on a match. For example, target 42 with my id
                // 42 cleans up, while target 42 with my id 7 returns true and changes nothing.
                if (targetUserId > 0L) {
                    ITeamsLifeCycleModule lcModule = ModuleRegistry.getInstance().getLifecycleModule();
                    // A missing lifecycle module gives 0, which can never equal a positive
                    // targetUserId, so cleanup is skipped.
                    long myUserId = (lcModule == null) ? 0L : lcModule.getUserId();

                    if (targetUserId == myUserId) {
                        Logger2.logError("handleErrorCode() I'm Not ChatRoom member!!!", TAG);

                        MemberState channelStatus = MemberState.EXPELLED;
                        ContentResolver resolver = CommonApplication.getInstance().getContentResolver();
                        // Marks the channel EXPELLED and its workspace deleted. The two returned
                        // row counts decide which events follow.
                        int cCnt = ChannelUpdater.updateChannelStatus2(CommonApplication.getInstance().getContentResolver(), clientChannelId, channelStatus);
                        int wChangedNum = WorkspaceChannelDao.markWorkspaceDeletedByChannel(resolver, clientChannelId);

                        Logger2.logDebug("handleErrorCode(), update channel status to EXPELLED, ReceiveGpb:" + gpbType + ", clientChannelId:" + clientChannelId
                                + ", serverChannelId:" + serverChannelId + ", update channel status:" + channelStatus
                                + ", updatedCount:" + cCnt + ", updatedWorkspace:" + wChangedNum, TAG);

                        // When updateChannelStatus2 reports 0 rows, no status event is posted.
                        if (cCnt > 0) {
                            MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(
                                    MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_CHANNEL_STATUS,
                                    ChannelEntity.createWithClientId(clientChannelId).setChannelStatus(channelStatus).setServerChannelId(serverChannelId)));
                        }

                        if (wChangedNum > 0) {
                            // The workspace id is looked up by client channel id after the
                            // workspace has been marked deleted.
                            long targetWorkspaceId = WorkspaceChannelDao.getWorkspaceIdByClientChannel(CommonApplication.getInstance().getContentResolver(), clientChannelId);
                            MessageEvents.getEventBus().post(new MessageEvents.WorkspaceEvent(
                                    MessageEvents.WorkspaceEvent.WorkspaceEventType.WORKSPACE_SET_AS_DELETED, targetWorkspaceId));
                        }

                        ContentResolver contentResolver = CommonApplication.getInstance().getContentResolver();
                        // Marks the channel's messages as READ_SERVER up to the current time,
                        // before the unread count is reset below.
                        MessageUpdater.updateReadAckByTime(contentResolver, clientChannelId, System.currentTimeMillis(), ReadState.READ_SERVER);

                        // The unread-count event and the quick-panel refresh happen only when the
                        // reset changed rows. A null notification module skips the refresh.
                        int num = ChannelQueries.resetUnreadMessageCount(CommonApplication.getInstance().getContentResolver(), clientChannelId);
                        if (num > 0) {
                            ChannelEntity channel = ChannelEntity.createWithClientId(clientChannelId);
                            Log.e("EventBus", "EventBus >>>> [ABCTSRT] ChannelChanged : UPDATE_DB_UNREAD_COUNT");
                            MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_UNREAD_COUNT, channel));

                            NotificationController notificationController = ModuleRegistry.getInstance().getNotificationModule();
                            if (notificationController != null) {
                                notificationController.updateQuickPannel(false);
                            }
                        }
                    }
                    mHandleErrorCode = true;
                } else {
                    // With no target user, the code is reported to listeners as a send failure for
                    // the channel, carrying the result code.
                    MessageEvents.getEventBus().post(new MessageEvents.ChatroomFailEvent(
                            MessageEvents.ChatroomFailEvent.ChatroomFailType.MESSAGE_SEND_FAIL, clientChannelId, serverResultCode));
                    mHandleErrorCode = true;
                }
                break;
            }

            // Uses the task's own channel fields rather than the method arguments. A migration
            // system message is inserted before the status changes.
            case ORGANIZATION_VIOLATION: {
                ContentResolver resolver = CommonApplication.getInstance().getContentResolver();
                long currentTimeStamp = System.currentTimeMillis();
                // One new id is shared by the inserted system message and the INSERT_DB event, so
                // listeners can match them.
                long messageId = MessageDataHelperTemp.getInstance().createMessageId();
                Uri uri = MessageProviderHelper.insertChatroomMigrationMessage(resolver, messageId, this.clientChannelId, this.serverChannelId, currentTimeStamp);

                // The insert event is posted only for a usable row Uri. A null or exception Uri
                // skips it, but the status and workspace updates below still run.
                if (uri != null && !ExceptionUri.isExceptionUri(uri)) {
                    MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(
                            MessageEvents.MessageEvent.MessageEventType.INSERT_DB, this.clientChannelId,
                            MessageInfo2.forId(messageId).setContent(new MessageRecord2().setType(MessageType.SYSTEM))));
                }

                // Migration sets DESTRUCTED_BY_MIGRATION. Unlike the other two cleanup branches,
                // it does no read-ack or unread-count reset.
                MemberState channelStatus = MemberState.DESTRUCTED_BY_MIGRATION;
                int cCnt = ChannelUpdater.updateChannelStatus2(resolver, this.clientChannelId, channelStatus);
                int wChangedNum = WorkspaceChannelDao.markWorkspaceDeletedByChannel(CommonApplication.getInstance().getContentResolver(), this.clientChannelId);
                Logger2.logDebug("fwnt, clientChannelId:" + this.clientChannelId
                        + ", serverChannelId:" + this.serverChannelId + ", update channel status:" + channelStatus + ", updatedCount:" + cCnt + ", updatedWorkspace " + wChangedNum, TAG);

                if (cCnt > 0) {
                    MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(
                            MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_CHANNEL_STATUS, ChannelEntity.createWithClientId(this.clientChannelId).setChannelStatus(channelStatus).setServerChannelId(this.serverChannelId)));
                }

                if (wChangedNum > 0) {
                    long targetWorkspaceId = WorkspaceChannelDao.getWorkspaceIdByClientChannel(CommonApplication.getInstance().getContentResolver(), this.clientChannelId);
                    MessageEvents.getEventBus().post(new MessageEvents.WorkspaceEvent(MessageEvents.WorkspaceEvent.WorkspaceEventType.WORKSPACE_SET_AS_DELETED, targetWorkspaceId));
                }

                mHandleErrorCode = true;
                break;
            }


            // Runs the same sequence as the expelled-member cleanup, with status DESTRUCTED and no
            // user check.
            case CHATROOM_NOT_EXIST: {
                MemberState channelStatus = MemberState.DESTRUCTED;
                ContentResolver cr = CommonApplication.getInstance().getContentResolver();
                int cntTemp = ChannelUpdater.updateChannelStatus2(cr, clientChannelId, channelStatus);
                int wTemp = WorkspaceChannelDao.markWorkspaceDeletedByChannel(cr, clientChannelId);
                Logger2.logDebug("handleErrorCode(), update channel status to DESTRUCTED, ReceiveGpb:" + gpbType + ", clientChannelId:" + clientChannelId + ", serverChannelId:" + serverChannelId + ", update channel status:" + channelStatus + ", updatedCount:" + cntTemp + ", updatedWorkspace:" + wTemp, TAG);

                if (cntTemp > 0) {
                    MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_CHANNEL_STATUS, ChannelEntity.createWithClientId(clientChannelId).setChannelStatus(channelStatus).setServerChannelId(serverChannelId)));
                }

                if (wTemp > 0) {
                    long targetWorkspaceId = WorkspaceChannelDao.getWorkspaceIdByClientChannel(CommonApplication.getInstance().getContentResolver(), clientChannelId);
                    MessageEvents.getEventBus().post(new MessageEvents.WorkspaceEvent(MessageEvents.WorkspaceEvent.WorkspaceEventType.WORKSPACE_SET_AS_DELETED, targetWorkspaceId));
                }

                ContentResolver contentResolver = CommonApplication.getInstance().getContentResolver();
                MessageUpdater.updateReadAckByTime(contentResolver, clientChannelId, System.currentTimeMillis(), ReadState.READ_SERVER);

                int numTemp = ChannelQueries.resetUnreadMessageCount(CommonApplication.getInstance().getContentResolver(), clientChannelId);
                if (numTemp > 0) {
                    ChannelEntity channel = ChannelEntity.createWithClientId(clientChannelId);
                    Log.e("EventBus", "EventBus >>>> [ABCTSRT] ChannelChanged : UPDATE_DB_UNREAD_COUNT");
                    MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_UNREAD_COUNT, channel));
                    NotificationController notificationController = ModuleRegistry.getInstance().getNotificationModule();
                    if (notificationController != null) {
                        notificationController.updateQuickPannel(false);
                    }
                }

                mHandleErrorCode = true;
                break;
            }

            // Reported as a send failure carrying the result code, with no local data changed.
            case NOT_ENABLED_RECEIVER:
                MessageEvents.getEventBus().post(new MessageEvents.ChatroomFailEvent(
                        MessageEvents.ChatroomFailEvent.ChatroomFailType.MESSAGE_SEND_FAIL, clientChannelId, serverResultCode));
                mHandleErrorCode = true;
                break;

            case NOT_SUPPORTED_OPERTATION:
                // Only RecallMessageReply posts a failed reserved-cancel event. Other reply types
                // are still counted as handled, with nothing else done.
                if (gpbType == GpbTypeValue.RecallMessageReply) {
                    Logger2.logDebug("handleErrorCode(), Could not cancel the Messages in sending progress, ReceiveGpb:" + gpbType + ", clientChannelId:" + clientChannelId + ", serverChannelId:" + serverChannelId, TAG);

                    MessageEvents.getEventBus().post(new MessageEvents.ReservedCancelEvent(MessageEvents.ReservedCancelEvent.ReservedCancelType.FAIL_RESERVED_CANCEL, clientChannelId, serverResultCode));
                }
                mHandleErrorCode = true;
                break;

            default:
                break;
        }

        return mHandleErrorCode;
    }
}
