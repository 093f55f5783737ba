/*
 * Recalls a sent chat message over TCP and keeps the local database in step. preRequest reads the
 * current user id, marks the message as recalling, posts a database-update event and builds the
 * request, adding the uploaded media URL when the message is media. handleResponse then marks the
 * recall as failed or deletes the message locally, and posts another update event. The user id set
 * in preRequest is reused by handleResponse, so preRequest must run first.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

public class RecallMessageTask2 extends ChatroomErrorHandler {
    public static final String TAG = "j45";
    /**
     * Not set by the constructor; preRequest fills it from the lifecycle module, and
     * handleResponse uses it for the database updates.
     */
    public long userId;
    public long msgId;
    public long sentTime;
    public boolean reserved;

    public RecallMessageTask2(final long requestID, final BlueRespondableTcpContext tcpContext, final long pendingChatroomId,
                              final long chatroomId, final ChatroomType chatroomType, final long msgId, final long sentTime, final boolean reserved) {
        super(requestID, tcpContext, GpbTypeValue.RecallMessageRequest, GpbTypeValue.RecallMessageReply, pendingChatroomId, chatroomId, chatroomType);
        this.msgId = msgId;
        this.sentTime = sentTime;
        this.reserved = reserved;
    }


    @Override
    public void handleResponse(final BlueTcpResponseContext responseContext) {
        final BlueTcpResponseContext.TcpTaskResult tcpTaskResult = responseContext.getResultSummary().getTcpTaskResult();
        // A failed request reads nothing from the server reply and only sets the state to
        // UNDEFINED.
        if (tcpTaskResult == BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            MessageDbUpdater.markRecalled(CommonApplication.getAppContext().getContentResolver(), userId, msgId, RecallState.UNDEFINED);
        } else {
            final SSMGPB.RecallMessageReply response = (SSMGPB.RecallMessageReply)responseContext.getServerResponseContext();
            final long requestId = response.getRequestId();
            final long chatId = response.getChatroomId();
            final SSMGPB.Result result = response.getResult();
            final int code = result.getCode();
            final String msg = result.getMsg();
            Logger2.logError("RcMeRq [RQI =" + requestId + "],[RST = ", "ChatTimeTest");
            if (tcpTaskResult == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
                // When reserved is set, the message is removed by a TimeRange built from userId
                // and msgId, and the room is updated, instead of setting a recall state first.
                if (this.reserved) {
                    final TimeRange timeRange = new TimeRange(this.userId, this.msgId);
                    MessageDataManager.deleteMessageAndUpdateRoom(CommonApplication.getAppContext().getContentResolver(), clientChatroomId, timeRange);
                } else {
                    // The state is set to RECALL_SUCCESS before the row is deleted by id.
                    MessageDbUpdater.markRecalled(CommonApplication.getAppContext().getContentResolver(), this.userId, this.msgId, RecallState.RECALL_SUCCESS);
                    MessageDataManager.deleteMessageById(CommonApplication.getAppContext().getContentResolver(), this.msgId);
                }
            } else {
                // Any other result sets the state back to UNDEFINED and hands the server's result
                // code to handleErrorCode3.
                MessageDbUpdater.markRecalled(CommonApplication.getAppContext().getContentResolver(), this.userId, this.msgId, RecallState.UNDEFINED);
                handleErrorCode3(responseType, code, clientChatroomId, serverChatroomId, chatType);
            }
        }

        // Posted on every path, so listeners refresh the message whatever the outcome.
        MessageKey messageKey = MessageKey.ofMessageId(this.msgId);
        MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.UPDATE_DB, clientChatroomId, messageKey));
    }

    /**
     * Returns the uploaded URL only when the first row for this message and sender is of MEDIA
     * type with non-empty content; otherwise it returns null. The cursor is closed after reading.
     */
    public String getMediaContent(final long msgId, final long userId) {
        String uploadedUrl = null;
        final ContentResolver cr = CommonApplication.getAppContext().getContentResolver();
        final Cursor c = ChatMessageQueries.getChatMessageBySender(cr, msgId, userId);
        if (c != null && c.moveToFirst()) {
            if (MessageType.fromCode(c.getInt(c.getColumnIndex(ChatMessageKey.TYPE_CODE.getValue()))) == MessageType.MEDIA) {
                String msgContent = c.getString(c.getColumnIndex(ChatMessageKey.CONTENT.getValue()));
                if (!TextUtils.isEmpty(msgContent)) {
                    uploadedUrl = MediaMessageHelper.getUploadedUrl(msgContent);
                } else if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("msgContent is empty.", TAG);
                }
            } else if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("Type of message is not MEDIA.", TAG);
            }
        }
        if (c != null) {
            c.close();
        }
        return uploadedUrl;
    }

    @Override
    public GeneratedMessageLite preRequest() {
        final SSMGPB.RecallMessageRequest.Builder builder = SSMGPB.RecallMessageRequest.newBuilder();
        builder.setRequestId(getRequestId3())
                .setChatroomId(serverChatroomId)
                .setMsgId(msgId)
                .setSentTime(sentTime);

        // The reserved flag is sent as the string "true" and is left unset otherwise.
        if (this.reserved) {
            builder.setReserved("true");
        }

        ILifeCycleModule lcm = ModuleManager.getInstance().getLifeCycleModule();
        // Without a lifecycle module there is no user id, so the method returns null before
        // touching the database.
        if (lcm == null) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("Fail to get LifeCycleModule", TAG);
            }

            return null;
        } else {
            this.userId = lcm.getUserId();
            // RECALL_ING is stored and the update event is posted before the request is built, so
            // the message shows as being recalled while the request is pending.
            MessageDbUpdater.markRecalled(CommonApplication.getAppContext().getContentResolver(), this.userId, this.msgId, RecallState.RECALL_ING);

            MessageKey messageKey = MessageKey.ofMessageId(this.msgId);
            MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.UPDATE_DB, clientChatroomId, messageKey));

            String uploadedUrl = getMediaContent(msgId, userId);
            if (!TextUtils.isEmpty(uploadedUrl)) {
                builder.setMediaInfo(uploadedUrl);
            }

            Logger2.logError("RcMeRq [RQI =" + this.getRequestId3() + "], [RQT = ", "ChatTimeTest");
            return builder.build();
        }
    }
}
