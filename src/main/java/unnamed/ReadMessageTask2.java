/*
 * Sends a read-message request for one inbox entry and handles the server's reply. preRequest
 * builds the request from the request id, the entry's chatroom id and the entry itself.
 * handleResponse returns early on a request failure, stopping the TCP proxy on a new thread only
 * when the read came back empty. On success it marks the chatroom's messages against the entry's
 * sent time as READ_SERVER. Any other result passes the reply's result code to the inherited error
 * handler.
 */
package unnamed;

import android.util.Log;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.tcp.TcpRequestResult;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ReadAckState;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

public class ReadMessageTask2 extends ChatroomErrorHandler {

    /**
     * Entry being acknowledged; it supplies the chatroom id sent in the request and the sent time
     * used as the read cutoff.
     */
    public SSMGPB.InboxEntry inboxEntry;

    public ReadMessageTask2(final long rq_i, final BlueRespondableTcpContext parentContext, final long clientId, final long serverId, final ChatroomType type, final SSMGPB.InboxEntry inbox) {
        // The request and reply type values tie this task to the read-message exchange handled by
        // the superclass.
        super(rq_i, parentContext, GpbTypeValue.ReadMessageRequest, GpbTypeValue.ReadMessageReply, clientId, serverId, type);
        this.inboxEntry = inbox;
    }

    @Override
    public void handleResponse(BlueTcpResponseContext responseContext) {

        BlueTcpResponseContext.ResultSummary resultSummary = responseContext.getResultSummary();
        BlueTcpResponseContext.TcpTaskResult taskResult = resultSummary.getTcpTaskResult();

        // Failures return here, before the server response is cast or read.
        if (taskResult == BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            int resultCode = resultSummary.getResultCode();

            if (resultCode == TcpRequestResult.REQUEST_ERROR_TCP_READ_EMPTY.getValue()) {
                // Empty read: stop the TCP proxy on a background thread
                Thread sender = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BlueTcpProxyControl.getInstance().stop();
                        try {
                            // The pause after stopping runs on the background thread, so the
                            // thread calling handleResponse is not blocked.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            Log.e("MSGTF", "InterruptedException");
                        }
                    }
                });
                sender.start();
            }
            return;
        }

        SSMGPB.ReadMessageReply readMessageReply = null;
        // Reached only for results other than REQUEST_FAIL; the cast expects the server response
        // to be a ReadMessageReply.
        readMessageReply = (SSMGPB.ReadMessageReply) responseContext.getServerResponseContext();

        long responseRqi = readMessageReply.getRequestId();
        readMessageReply.getChatroomId();
        SSMGPB.Result result = readMessageReply.getResult();
        int code = result.getCode();
        result.getMsg();

        String tmpString = "RdMeRq [RQI= " + responseRqi + "],[RST = ";
        Logger2.logError(tmpString, "ChatTimeTest");
        if (taskResult == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
            // Mark messages up to the entry's sent time as READ_SERVER
            long readTime = inboxEntry.getSentTime();

            // For an entry with sentTime 1000, the value 1000 is passed as the cutoff to
            // updateReadAckBeforeTime for the client chatroom id, with state READ_SERVER.
            MessageDbUpdater.updateReadAckBeforeTime(CommonApplication.getAppContext().getContentResolver(), clientChatroomId, readTime, ReadAckState.READ_SERVER);

        } else {
            // Results that are neither REQUEST_FAIL nor SUCCESS hand the reply's result code to
            // the inherited handler, along with the chatroom ids and type.
            handleErrorCode3(responseType, code, clientChatroomId, serverChatroomId, chatType);
        }
    }

    @Override
    public GeneratedMessageLite preRequest() {
        SSMGPB.ReadMessageRequest.Builder builder = SSMGPB.ReadMessageRequest.newBuilder();
        builder.setRequestId(getRequestId3())
                .setChatroomId(inboxEntry.getChatroomId())
                .setInboxEntry(inboxEntry);

        // Logs the id sent under the same tag that handleResponse uses for the id read from the
        // reply.
        Logger2.logError("RdMeRq [RQI =" + getRequestId3() + "], [RQT = ", "ChatTimeTest");
        return builder.build();
    }
}
