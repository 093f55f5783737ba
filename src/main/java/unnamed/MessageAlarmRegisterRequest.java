/*
 * Registers an alarm on one chat message over TCP. preRequest builds an ImportantMessageRequest of
 * type ALARM_REGIST from the user, device, server chatroom, message, sent time and alarm time.
 * handleResponse reads the ImportantMessageReply. On full success it marks the local message's
 * alarm with alarmTime when that message exists, then posts refresh events. When the server
 * reports the alarm count limit, it posts an event for that instead.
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
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext.TcpTaskResult;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

import unnamed.MessagingEvents.RefreshEvent;

public class MessageAlarmRegisterRequest extends ChatroomErrorHandler {

    /**
     * Used both as the log tag and as the prefix of every log message here.
     */
    public static final String TAG = "hb";

    public long msgId;

    public long msgSentTime;

    /**
     * Stored in the local row on success and also sent in the request.
     */
    public long alarmTime;

    public MessageAlarmRegisterRequest(long requestId, BlueRespondableTcpContext context, long clientChatroomId, long serverChatroomId, ChatroomType chatroomType, long msgId, long msgSentTime, long alarmTime) {
        // The request and reply type pair tells the base class which GPB messages this task sends
        // and expects; the chatroom ids and type are kept by the base class.
        super(requestId,
                context,
                GpbTypeValue.ImportantMessageRequest,
                GpbTypeValue.ImportantMessageReply,
                clientChatroomId,
                serverChatroomId,
                chatroomType);
        this.msgId = msgId;
        this.msgSentTime = msgSentTime;
        this.alarmTime = alarmTime;
    }

    @Override
    public void handleResponse(BlueTcpResponseContext response) {
        TcpTaskResult result = response.getResultSummary().getTcpTaskResult();
        // Returns before the reply is read, since everything below casts and reads a server reply.
        if (result == TcpTaskResult.REQUEST_FAIL) { // send fail

            Logger2.logError(TAG + " ImportantMessageReply :: tcp result fail", TAG);
            return;
        }

        // The cast assumes the reply is an ImportantMessageReply, matching the reply type given to
        // the base constructor.
        SSMGPB.ImportantMessageReply reply = (SSMGPB.ImportantMessageReply) response.getServerResponseContext();
        long requestId = reply.getRequestId();
        long chatroomId = reply.getChatroomId();
        // This local msgId shadows the field: the lookup below uses the reply's message and
        // chatroom ids, while the update uses this.msgId from the request.
        long msgId = reply.getMsgId();

        // Despite its name, this holds the server result code, which is compared with
        // BlueServerResultCodeConst values.
        int ordinal = reply.getResult().getCode();

        String logRST = " [ImportantMessageReply =" + requestId + "]," +
                "[RST = ";
        Logger2.logError(TAG + logRST, TAG);
        // A TCP result that is neither REQUEST_FAIL nor SUCCESS still carries a reply, whose code
        // separates the alarm-limit case from other failures.
        if (result != TcpTaskResult.SUCCESS) {
            if (ordinal == BlueServerResultCodeConst.EXCEEDED_IMPORTANT_MESSAGE_ALARM_COUNT_LIMIT.getValue()) {

                Logger2.logError(TAG + " ImportantMessageReply :: exceed important alarm cnt", TAG);
                MessagingEvents.getSharedHelper().post(new RefreshEvent(RefreshEvent.RefreshType.EXCEED_IMPORTANT_MSG_ALARM_CNT));
            } else {

                Logger2.logError(TAG + " ImportantMessageReply :: tcp result not sucs", TAG);
            }
        } else if (ordinal == BlueServerResultCodeConst.SUCCESS.getValue()) {

            Cursor cursor = ChatMessageQueries.getImMessageBySvrChatroomAndId(CommonApplication.getAppContext().getContentResolver(), msgId, chatroomId);
            // The alarm flag is written only when the message is already stored locally; otherwise
            // the update is skipped and logged.
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {

                    MessageDbUpdater.updateImAlarmYn(CommonApplication.getAppContext().getContentResolver(), true, alarmTime, this.msgId);
                    MessagingEvents.getSharedHelper().post(new RefreshEvent(RefreshEvent.RefreshType.NEED_TO_DB_REFRESH));
                }
            } else {

                Logger2.logError(TAG + " ImportantMessageReply :: skip", TAG);
            }
            // The cursor is closed on both the found path and the skip path.
            if (cursor != null) {
                cursor.close();
            }
            // Posted whenever the server reports success, even when the local row was missing.
            MessagingEvents.getSharedHelper().post(new RefreshEvent(RefreshEvent.RefreshType.REFRESH_DETAILS_MESSAGE));
        }
    }

    @Override
    public GeneratedMessageLite preRequest() {

        SSMGPB.ImportantMessageRequest.Builder request = SSMGPB.ImportantMessageRequest.newBuilder();
        ILifeCycleModule life = ModuleManager.getInstance().getLifeCycleModule();
        long deviceId = life.getDeviceId();

        // serverChatroomId comes from the base class, so the request names the chatroom by its
        // server id.
        request.setRequestId(getRequestId3())
                .setRequestType(SSMGPB.ImportantMessageRequestType.ALARM_REGIST)
                .setUserId(life.getUserId())
                .setDeviceId(deviceId)
                .setChatroomId(serverChatroomId)
                .setMsgId(msgId)
                .setMsgSentTime(msgSentTime)
                .setAlarmTime(alarmTime);

        String logRIM = " [request ==>" + getRequestId3() + "], " +
                "[RIM = ";
        Logger2.logError(TAG + logRIM, TAG);
        return request.build();
    }
}
