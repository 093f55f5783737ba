/*
 * Asks the server to cancel the alarm on an important message, then clears that alarm locally once
 * the server confirms. preRequest builds an ALARM_CANCEL ImportantMessageRequest from the stored
 * message fields, the user and device ids, and the server chatroom id. handleResponse later reads
 * the ImportantMessageReply. When both the TCP result and the server code are SUCCESS, it looks up
 * the local copy of the message by the reply's message and chatroom ids, turns its alarm off, and
 * posts refresh events.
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

public class AlarmCancelImportantMsgTask extends ChatroomErrorHandler {

    /**
     * The id, sent time and alarm time are copied into the request, and msgId is also the key of
     * the local row whose alarm is cleared.
     */
    public long msgId;
    public long msgSentTime;
    public long alarmTime;

    public AlarmCancelImportantMsgTask(long localChrmId, BlueRespondableTcpContext tcpContext,
                                       long serverChrmId, long requestSeq,
                                       ChatroomType chrmType, long msgId, long msgSentTime,
                                       long alarmTime) {
        // The request and reply GPB type values go to the superclass, together with the chatroom
        // ids and the request sequence.
        super(localChrmId, tcpContext, GpbTypeValue.ImportantMessageRequest, GpbTypeValue.ImportantMessageReply, serverChrmId, requestSeq, chrmType);
        this.msgId = msgId;
        this.msgSentTime = msgSentTime;
        this.alarmTime = alarmTime;
    }

    @Override
    public void handleResponse(BlueTcpResponseContext responseContext) {
        BlueTcpResponseContext.TcpTaskResult tcpTaskResult = responseContext.getResultSummary().getTcpTaskResult();
        // REQUEST_FAIL returns before the server context is read, so the cast below runs only for
        // the other results.
        if (tcpTaskResult == BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            Logger2.logError("AlarmCancelImportantMsgTask - ImportantMessageReply :: tcp result fail", this.logTag);
            return;
        }

        SSMGPB.ImportantMessageReply serverResponseContext = (SSMGPB.ImportantMessageReply) responseContext.getServerResponseContext();

        long requestId = serverResponseContext.getRequestId();
        long chatroomId = serverResponseContext.getChatroomId();
        long msgId = serverResponseContext.getMsgId();
        int rst = serverResponseContext.getResult().getCode();
        Logger2.logError("AlarmCancelImportantMsgTask [ImportantMessageReply =" + requestId + "],[RST = ", "ChatTimeTest");

        // Any other non-SUCCESS result is only logged, and the local database is left untouched.
        if (tcpTaskResult != BlueTcpResponseContext.TcpTaskResult.SUCCESS) {//tcp result not suc
            Logger2.logError(this.logTag + " AlarmCancelImportantMsgTask :: tcp result not sucs", this.logTag);
        } else {//tcp result is suc
            // Only a server code equal to SUCCESS changes local state; any other code posts no
            // event at all.
            if (rst == BlueServerResultCodeConst.SUCCESS.getValue()) {
                Cursor cursor = ChatMessageQueries.getImMessageBySvrChatroomAndId(CommonApplication.getAppContext().getContentResolver(),
                        msgId, chatroomId);

                // A null or empty cursor means the message is not stored locally, so only the
                // detail refresh below is posted.
                if (cursor == null || cursor.getCount() == 0) {
                    Logger2.logError(this.logTag + " AlarmCancelImportantMsgTask :: skip", this.logTag);
                } else if (cursor.moveToFirst()) {
                    // Sets the alarm flag to false and the alarm time to 0, then asks listeners to
                    // reload from the database.
                    MessageDbUpdater.updateImAlarmYn(CommonApplication.getAppContext().getContentResolver(), false, 0L, this.msgId);
                    MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(MessagingEvents.RefreshEvent.RefreshType.NEED_TO_DB_REFRESH));
                }
                // The cursor is closed on both branches, found or not.
                if (cursor != null) {
                    cursor.close();
                }

                // This is posted for every successful server result, whether or not a local row
                // was updated.
                MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(MessagingEvents.RefreshEvent.RefreshType.REFRESH_DETAILS_MESSAGE));
            }
        }
    }

    @Override
    public GeneratedMessageLite preRequest() {
        SSMGPB.ImportantMessageRequest.Builder builder = SSMGPB.ImportantMessageRequest.newBuilder();
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        long deviceId = lifeCycleModule.getDeviceId();
        // The same request id is logged below, so a request can be matched with its log line.
        builder.setRequestId(this.getRequestId3())
                .setRequestType(SSMGPB.ImportantMessageRequestType.ALARM_CANCEL)
                .setUserId(lifeCycleModule.getUserId())
                .setDeviceId(deviceId)
                .setChatroomId(this.serverChatroomId)
                .setMsgId(this.msgId)
                .setMsgSentTime(this.msgSentTime)
                .setAlarmTime(this.alarmTime);

        Logger2.logError("AlarmCancelImportantMsgTask [request ==>" + this.getRequestId3() + "]," +
                " [AlarmCancelImportantMsgTask = ", "ChatTimeTest");

        return builder.build();
    }

}
