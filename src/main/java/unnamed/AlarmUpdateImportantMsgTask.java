/*
 * Sends an ALARM_UPDATE important-message request for one message and applies the server's reply
 * to the local message store. preRequest builds the request from the current user and device in
 * the life-cycle module, the server chatroom id and this task's message id, sent time and alarm
 * time. handleResponse then reads the ImportantMessageReply. Only a SUCCESS transport result
 * carrying the server's SUCCESS code changes anything: the alarm is written to the local message
 * row and refresh events are posted. Other outcomes are only logged.
 */
package unnamed;

import android.database.Cursor;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueServerResultCodeConst;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

public class AlarmUpdateImportantMsgTask extends ChatroomErrorHandler {
    /**
     * Local message id. It is sent in the request and, on success, is the row key for the local
     * alarm update, while the lookup below uses the id echoed in the reply.
     */
    public long msgId;
    public long msgSentTime;
    /**
     * Alarm time sent to the server and also written into the local message row once the server
     * reports success.
     */
    public long alarmTime;

    public AlarmUpdateImportantMsgTask(long taskId, BlueRespondableTcpContext context, long chatroomId,
            long serverChatroomId, ChatroomType chatroomType, long msgId, long msgSentTime, long alarmTime) {
        // Pairs this task with the ImportantMessageRequest/ImportantMessageReply types; the server
        // chatroom id given here is the one preRequest later puts in the request.
        super(taskId, context, GpbTypeValue.ImportantMessageRequest, GpbTypeValue.ImportantMessageReply,
                chatroomId, serverChatroomId, chatroomType);
        this.msgId = msgId;
        this.msgSentTime = msgSentTime;
        this.alarmTime = alarmTime;
    }

    @Override
    public void handleResponse(BlueTcpResponseContext context) {
        BlueTcpResponseContext.TcpTaskResult tcpResult = context.getResultSummary().getTcpTaskResult();
        // REQUEST_FAIL returns before the reply is cast and read below.
        if (tcpResult == BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            Logger2.logError("AlarmUpdateImportantMsgTask - ImportantMessageReply :: tcp result fail",
                    logTag);
            return;
        }

        SSMGPB.ImportantMessageReply response = (SSMGPB.ImportantMessageReply) context.getServerResponseContext();
        final long requestId = response.getRequestId();
        final long chatroomId = response.getChatroomId();
        final long msgId = response.getMsgId();
        final int resultCode = response.getResult().getCode();

        Logger2.logError("AlarmUpdateImportantMsgTask [ImportantMessageReply =" + requestId +
                "],[RST = ", "ChatTimeTest");

        // Any other non-SUCCESS transport result is only logged; no local data changes and no
        // event is posted.
        if (tcpResult != BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
            Logger2.logError(logTag + " AlarmUpdateImportantMsgTask :: tcp result not sucs", logTag);
        } else if (resultCode == BlueServerResultCodeConst.SUCCESS.getValue()) {
            // Looks the message up by the msgId and chatroomId echoed in the reply, not by this
            // task's fields.
            Cursor cursor = ChatMessageQueries.getImMessageBySvrChatroomAndId(
                    CommonApplication.getAppContext().getContentResolver(),
                    msgId, chatroomId);

            // A null or empty cursor means the message is not stored locally, so the update is
            // skipped, but the details refresh below is still posted.
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    // Marks the alarm as set, with alarmTime, on the row for this task's own
                    // msgId, then asks listeners to reload from the database.
                    MessageDbUpdater.updateImAlarmYn(
                            CommonApplication.getAppContext().getContentResolver(),
                            true, alarmTime, this.msgId);
                    MessagingEvents.getSharedHelper().post(new MessagingEvents.
                            RefreshEvent(MessagingEvents.RefreshEvent.RefreshType.NEED_TO_DB_REFRESH));
                }
            } else {
                Logger2.logError(logTag + " AlarmUpdateImportantMsgTask :: skip", logTag);
            }
            // Closed on both branches, including when the cursor is empty.
            if (cursor != null) {
                cursor.close();
            }

            // Posted on every server success, whether or not the local row was found.
            MessagingEvents.getSharedHelper().post(
                    new MessagingEvents.RefreshEvent(
                            MessagingEvents.RefreshEvent.RefreshType.REFRESH_DETAILS_MESSAGE));
        }
    }

    @Override
    public GeneratedMessageLite preRequest() {
        SSMGPB.ImportantMessageRequest.Builder reqBuilder = SSMGPB.ImportantMessageRequest.newBuilder();
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        long deviceId = lifeCycleModule.getDeviceId();
        // The server chatroom id, not the local one, goes into the request; the request id comes
        // from the base class and is logged again below.
        reqBuilder.setRequestId(getRequestId3())
                .setRequestType(SSMGPB.ImportantMessageRequestType.ALARM_UPDATE)
                .setUserId(lifeCycleModule.getUserId())
                .setDeviceId(deviceId)
                .setChatroomId(serverChatroomId)
                .setMsgId(msgId)
                .setMsgSentTime(msgSentTime)
                .setAlarmTime(alarmTime);
        Logger2.logError("AlarmUpdateImportantMsgTask [request ==>" + getRequestId3() +
                "]" + ", [AlarmUpdateImportantMsgTask = ", "ChatTimeTest");
        return reqBuilder.build();
    }
}
