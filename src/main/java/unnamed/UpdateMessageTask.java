package unnamed;

import android.content.ContentResolver;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.tcp.TcpRequestResult;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueServerResultCodeConst;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 메시지 업데이트 요청을 보내고 그 응답을 처리한다.
 * <ul>
 * <li>1. 넘어온 서버 응답 데이터와 전송하려했던 메시지의 {@code messageId}를 비교하여 메시지 상태 값을 수정한다.</li>
 * <li>2. 메시지 상태와 전송 시각을 동시에 업데이트 한다.</li>
 * <li>3. 요청 자체가 실패하면 자동 재전송 여부에 따라 PENDING 또는 FAILED(예약 메시지는 RFAILED)로 업데이트 한다.</li>
 * </ul>
 */
public class UpdateMessageTask extends ChatroomErrorHandler {
    /**
     * The batch sent in one request. Its order is kept in both the request and the id map built in
     * handleResponse.
     */
    public final List<MessageKey> messages;

    public final boolean encrypted;

    public UpdateMessageTask(
            final long id,
            final BlueRespondableTcpContext blueRespondableTcpContext,
            final long clientChatroomId,
            final long serverChatroomId,
            final ChatroomType chatroomType,
            final boolean encrypted,
            final List<MessageKey> messages
    ) {
        super(
                id,
                blueRespondableTcpContext,
                GpbTypeValue.UpdateMessageRequest,
                GpbTypeValue.UpdateMessageReply,
                clientChatroomId,
                serverChatroomId,
                chatroomType
        );
        this.messages = messages;
        this.encrypted = encrypted;
    }

    @Override
    public GeneratedMessageLite preRequest() {
        SSMGPB.UpdateMessageRequest.Builder r = SSMGPB.UpdateMessageRequest.newBuilder();
        r.setRequestId(getRequestId3());
        r.setChatroomId(serverChatroomId);
        StringBuilder stringBuilder;
        for (MessageKey m : messages) {
            final SSMGPB.ChatMessageParam.Builder p = SSMGPB.ChatMessageParam.newBuilder()
                    .setMsgId(m.mMessageId)
                    .setMsgKey(m.mServerMessageId)
                    .setMsgType(m.mPayload.messageType.getMsgType());
            // For an encrypted room, a missing crypto module or empty ciphertext aborts the whole
            // request by returning null, not just this one message.
            if (encrypted) {
                final ChatRoomCryptoApi chatRoomCrypto = ModuleManager.getInstance().getSecurityModule();
                if (chatRoomCrypto == null) {
                    return null;
                }
                // Encryption is keyed by the client chatroom id, while the request itself carries
                // the server chatroom id.
                final byte[] encryptedMessage = chatRoomCrypto.getEncryptedMsg(clientChatroomId, m.mPayload.text);
                if (encryptedMessage == null || encryptedMessage.length == 0) {
                    Logger2.logError("encrypted message is null or empty", TAG);
                    return null;
                }
                p.setSecureChatMsg(ByteString.copyFrom(encryptedMessage));
            } else {
                p.setChatMsg(m.mPayload.text);
            }

            final MessageEntity2 messageEntity = m.mPayload;
            // A positive receiveTime marks a scheduled message, and its time is sent as the
            // reserved time.
            if (messageEntity.receiveTime > 0L) {
                p.setReservedTime(messageEntity.getReceiveTime());
            }
            //mention 정보 설정
            if (m.mPayload.getMentionedIds() != null && m.mPayload.getMentionedIds().size() > 0) {
                p.addAllMentionedUserIds(m.mPayload.getMentionedIds());
            }


            stringBuilder = new StringBuilder();
            String msg=m.mPayload.text;
            // Only for the log line: updated text and RTF are reduced to plain text and cut to
            // three characters, so "Hello" logs as "Hel". Other types are logged in full.
            if (m.mPayload.messageType.getMsgType()==SSMGPB.MsgType.UPDATED_TEXT){
                msg = StringUtils.toPlainText(m.mPayload.text, true);
                if(msg.length() > 3) {
                    msg = msg.substring(0,3);
                }
            }else if(m.mPayload.messageType.getMsgType()==SSMGPB.MsgType.UPDATED_RTF){
                msg = StringUtils.rtfToPlainText(m.mPayload.text);
                if(msg.length() > 3) {
                    msg = msg.substring(0,3);
                }
            }
            Log.e("MSGTF","UpdateMessageRequestTcpSendReceiveTask[[[[[[[[[" + stringBuilder.append("mMessageId= " + m.mMessageId)
                    .append("mServerMessageId= " + m.mServerMessageId)
                    .append(" , mTextMessage=" + msg)
                    .append(" , reservedTime= " + m.mPayload.getReceiveTime()).toString()+"]]]]]]]]]");
            r.addChatMessageParams(p.build());
        }

        Logger2.logError("CRq " +
                " [RQI =" + getRequestId3() + "]" +
                ", [RQT = ", "ChatTimeTest");
        return r.build();
    }

    @Override
    public void handleResponse(final BlueTcpResponseContext context) {
        final BlueTcpResponseContext.TcpTaskResult tcpTaskResult = context.getResultSummary().getTcpTaskResult();
        final TcpRequestResult tcpRequestResult = context.getTcpRequestResult();
        final ContentResolver cr = CommonApplication.getAppContext().getContentResolver();
        SSMGPB.UpdateMessageReply updateMessageReply = (SSMGPB.UpdateMessageReply) context.getServerResponseContext();
        final long messageId;
        final int code;
        MessageStatus sendStatusCode = MessageStatus.SUCCESS;
        // When the request itself failed, the reply body is not read, and the batch status depends
        // only on whether an auto-resend applies.
        if (tcpTaskResult == BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {

            if (MessageSendScheduler.isNeedToAutoResend2(tcpRequestResult)) {
                sendStatusCode = MessageStatus.PENDING;
            } else {
                sendStatusCode = MessageStatus.FAILED;
            }

            for (MessageKey m : messages) {
                // A scheduled message that fails becomes RFAILED and keeps its scheduled time as
                // the fallback receive time.
                if (MessageStatus.FAILED == sendStatusCode && m.getPayload().getReceiveTime() > 0) {
                    m.getPayload().setSendStatus(MessageStatus.RFAILED);
                    m.getPayload().setFallbackReceiveTime(m.getPayload().getReceiveTime());
                } else {
                    m.getPayload().setSendStatus(sendStatusCode);
                }
            }
            final MessageKey[] msgList = messages.toArray(new MessageKey[messages.size()]);
            // Passes no time marker, since a failed request reports no sent times.
            final int updatedCount = MessageDbUpdater.applyMessageStatusBatch(
                    cr,
                    clientChatroomId,
                    serverChatroomId,
                    msgList,
                    null
            );
            if (updatedCount > 0) {
                MessagingEvents.getSharedHelper()
                        .post(new MessagingEvents.MessageEvent(
                                MessagingEvents.MessageEvent.MessageDbAction.UPDATE_DB_MSG_SEND_STATUS,
                                clientChatroomId,
                                messages
                        ));
            }
            return;
        } else {
            // messageId holds the reply's request id and is used only in the log below.
            messageId = updateMessageReply.getRequestId();
            updateMessageReply.getChatroomId();
            final SSMGPB.Result result = updateMessageReply.getResult();
            code = result.getCode();
            result.getMsg();

            Logger2.logError("CRq " +
                    "[RQI =" + messageId + "]" +
                    ",[RST = ", "ChatTimeTest"
            );
        }



        // Maps client message id to its key so server entries can be matched. If two keys share an
        // id, the later one wins.
        final Map<Long, MessageKey> map = new LinkedHashMap<>();
        for (final MessageKey m : messages) {
            map.put(m.getMessageId(), m);
        }
        final List<SSMGPB.ProcessedMessageEntry> processedMessageEntries = updateMessageReply.getProcessedMessageEntriesList();
        final BlueServerResultCodeConst resultCode = BlueServerResultCodeConst.get(code);
        // The status given to entries that come back without a sent time.
        if(MessageSendScheduler.isNeedToAutoResendForResult(tcpRequestResult, resultCode)) {
            sendStatusCode = MessageStatus.PENDING;
        } else {
            sendStatusCode = MessageStatus.FAILED;
        }

        // 가장 늦은 전송 시각을 가진 메시지를 기록한다
        ReceiveTimeMarker maxSentTimeInfo = null;
        long maxSentTime = 0;
        for (final SSMGPB.ProcessedMessageEntry entry : processedMessageEntries) {
            final long clientId = entry.getMsgId();
            final long sentTime = entry.getSentTime();
            // The debug console and file logging run only when AppUtil.isActive(). A failed file
            // write is logged and ignored.
            if (AppUtil.isActive()) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd HH:mm:ss");
                Timestamp timestamp = new Timestamp(sentTime);
                String date = simpleDateFormat.format(timestamp);
                Log.e("MSGTF", "(sender)   CR messageId: " + clientId + "// sentTime: " + date);
                try {
                    FileLogger fileDebug = new FileLogger(CommonApplication.getAppContext(), MessengerStorage.getOrCreateStorageDir("app"), "SR.txt");
                    fileDebug.writeInfo("MSGTF", "(sender)   CR messageId: " + clientId + "// sentTime: " + date);
                } catch (Exception e) {
                    Logger2.logError("ChatRequest Exception", TAG);
                }
            }
            // Entries whose id is not in this batch are skipped. Messages with no matching entry
            // keep the status they already had.
            final MessageKey payload = map.get(clientId);
            if (payload != null) {
                if (sentTime > 0) {
                    if (payload.getPayload().getReceiveTime() > 0) {
                        // A scheduled message the server accepted becomes RESERVED, and it does
                        // not count toward the latest sent time.
                        payload.getPayload().setSendStatus(MessageStatus.RESERVED);
                        payload.getPayload().setFallbackReceiveTime(payload.getPayload().getReceiveTime());

                    } else {
                        payload.getPayload().setSendStatus(MessageStatus.SUCCESS);
                        payload.getPayload().setFallbackReceiveTime(sentTime);
                        // Keeps the latest immediate send. For example, sent times of 1000 and
                        // 1500 leave a marker of (1500, that message's id).
                        if (maxSentTime < sentTime) {
                            maxSentTimeInfo = new ReceiveTimeMarker(sentTime, clientId);
                            maxSentTime = sentTime;
                        }
                    }
                } else {
                    // Mirrors the request-failure rule: a failed scheduled message becomes RFAILED
                    // instead of FAILED.
                    if (sendStatusCode == MessageStatus.FAILED && payload.getPayload().getReceiveTime() > 0) {
                        payload.getPayload().setSendStatus(MessageStatus.RFAILED);
                    } else {
                        payload.getPayload().setSendStatus(sendStatusCode);
                    }
                }
            }
        }
        final MessageKey[] msgList = messages.toArray(new MessageKey[messages.size()]);
        // Writes all statuses in one batch along with the latest-sent-time marker, which may be
        // null if nothing was sent immediately.
        final int updatedCount = MessageDbUpdater.applyMessageStatusBatch(
                cr,
                clientChatroomId,
                serverChatroomId,
                msgList,
                maxSentTimeInfo
        );
        if (updatedCount > 0) {
            MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(
                    MessagingEvents.MessageEvent.MessageDbAction.UPDATE_DB_MSG_SEND_STATUS,
                    clientChatroomId,
                    messages
            ));
        }
        // Any task result other than SUCCESS goes to the shared error handler. The user id is 0
        // when no lifecycle module is available.
        if (tcpTaskResult != BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
            final ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
            final long userId;
            if (lifeCycleModule == null) {
                userId = 0;
            } else {
                userId = lifeCycleModule.getUserId();
            }
            handleErrorCodeForUser(gpbType, code, clientChatroomId, serverChatroomId, chatType, userId);
        }
    }


}
