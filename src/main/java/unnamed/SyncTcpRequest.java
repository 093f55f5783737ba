/*
 * Builds the request that asks for all unread messages and handles its reply. The constructor
 * passes the request and reply message types to the base task. preRequest then builds the message
 * with the task's request id, and handleResponse reads the reply, logging the same id and the
 * result code.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

/**
 * Asks the server to push every unread message again (GetAllUnreadMessageRequest); the messages
 * themselves arrive as forwarded messages, the reply only carries the result.
 */
public class SyncTcpRequest extends BlueTcpRequestTask2 {

    public SyncTcpRequest(long requestId, BlueRespondableTcpContext context) {
        // Pairing the request type with GetAllUnreadMessageReply tells the base task which reply
        // message to expect for this request.
        super(requestId, context, GpbTypeValue.GetAllUnreadMessageRequest, GpbTypeValue.GetAllUnreadMessageReply);
    }

    @Override
    public void handleResponse(BlueTcpResponseContext responseContext) {
        // Every result except REQUEST_FAIL reaches the cast below, which assumes the server
        // response is a GetAllUnreadMessageReply in each of those cases.
        if (responseContext.getResultSummary().getTcpTaskResult() != BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            SSMGPB.GetAllUnreadMessageReply reply = (SSMGPB.GetAllUnreadMessageReply) responseContext.getServerResponseContext();
            Logger2.logError("GAUnMsRq [RQI =" + reply.getRequestId() + "], [RST = " + reply.getResult().getCode(), "ChatTimeTest");
        }
    }

    @Override
    public GeneratedMessageLite preRequest() {
        SSMGPB.GetAllUnreadMessageRequest.Builder builder = SSMGPB.GetAllUnreadMessageRequest.newBuilder();
        // The request id goes into the message and the log line. The reply log prints
        // reply.getRequestId(), so request and reply lines can be matched by that id.
        builder.setRequestId(getRequestId3());
        Logger2.logError("GAUnMsRq [RQI =" + getRequestId3() + "], [RQT = ", "ChatTimeTest");
        return builder.build();
    }
}
