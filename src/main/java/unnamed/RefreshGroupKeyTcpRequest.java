/*
 * Builds a request that sends a chatroom's group keys to the server and handles the reply.
 * preRequest fills the request from secureSession: the server chatroom id, the session name as the
 * common key, and one entry per device key. handleResponse skips failed requests and logs the
 * reply; for any result other than success it passes the reply code to the inherited chatroom
 * error handling.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

public class RefreshGroupKeyTcpRequest extends ChatroomErrorHandler {
    /**
     * May be null; preRequest then returns null instead of a request.
     */
    public final AccountSelector secureSession;

    public RefreshGroupKeyTcpRequest(long requestId, BlueRespondableTcpContext tcpContext,
                                     long clientChatroomId, long serverChatroomId,
                                     ChatroomType type, AccountSelector session) {
        super(requestId, tcpContext,
                GpbTypeValue.RefreshGroupKeyRequest,
                GpbTypeValue.RefreshGroupKeyReply,
                clientChatroomId, serverChatroomId, type);
        this.secureSession = session;
    }

    @Override
    public void handleResponse(BlueTcpResponseContext responseContext) {
        BlueTcpResponseContext.TcpTaskResult resultSummary = responseContext.getResultSummary().getTcpTaskResult();
        // A failed request returns before the reply is cast, so no reply fields are read.
        if (resultSummary == BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            return;
        }

        // The cast assumes the context carries the reply type passed to the superclass
        // constructor.
        SSMGPB.RefreshGroupKeyReply response = (SSMGPB.RefreshGroupKeyReply) responseContext.getServerResponseContext();
        long queueId = response.getRequestId();
        long responseChatroomId = response.getChatroomId();
        SSMGPB.Result ret = response.getResult();
        int code = ret.getCode();
        String resultMessage = ret.getMsg();
        String eventLog = "RfGrKRq [RQI =" + queueId + "],[RST = ";

        Logger2.logError(eventLog, "ChatTimeTest");

        if (resultSummary == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
            return;
        }

        // Only results other than REQUEST_FAIL and SUCCESS get here, with the reply's result code.
        handleErrorCode3(responseType, code, clientChatroomId, serverChatroomId, chatType);
    }

    @Override
    public GeneratedMessageLite preRequest() {
        SSMGPB.RefreshGroupKeyRequest.Builder requestBuilder = SSMGPB.RefreshGroupKeyRequest.newBuilder();
        requestBuilder.setRequestId(getRequestId3())
                .setChatroomId(serverChatroomId);

        // The builder is already started here, but a null session drops it and returns null.
        if (secureSession == null) {
            Logger2.logDebug("(error) secure session is null", logTag);
            return null;
        }

        requestBuilder.setCommonKey(secureSession.getName());
        // Each key becomes one entry pairing its device id with its user key; an empty list
        // produces a request with no entries.
        for (SecureGroupKey key : secureSession.getEntries()) {
            long deviceId = key.getDeviceId();
            String chatroomKey = key.getUserKey();
            requestBuilder.addGroupKeyEntries(SSMGPB.GroupKeyEntry.newBuilder().setDeviceId(deviceId).setGroupKey(chatroomKey).build());
        }

        String eventLog = "RfGrKRq [RQI =" + getRequestId3() + "], [RQT = ";
        Logger2.logError(eventLog, "ChatTimeTest");
        return requestBuilder.build();
    }
}
