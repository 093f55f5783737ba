/*
 * Sends a GetAllUnreadMessageRequest tagged with this task's request id and handles only the
 * outcome of the reply. preRequest builds the message that goes out. onResponseReceived later gets
 * the response context and logs the request id and result code from it.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.teams.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

/**
 * Asks the teams message server to push every unread channel message again
 * (GetAllUnreadMessageRequest). The messages themselves arrive as ForwardUnreadMessage and are
 * stored by ForwardUnreadMessageTask; the reply only carries the result.
 */
public class GetAllUnreadTask extends BlueTcpRequestTask {

    public GetAllUnreadTask(long requestId, BlueRespondableTcpContext context) {
        // Pairs the outgoing request type with GetAllUnreadMessageReply, the type that
        // onResponseReceived casts the server response to.
        super(requestId, context, GpbTypeValue.GetAllUnreadMessageRequest, GpbTypeValue.GetAllUnreadMessageReply);
    }

    @Override
    public void onResponseReceived(BlueTcpResponseContext context) {
        if (context == null) {
            Logger2.logWarning("teams BlueTcpResponseContext is null.", TAG);
            return;
        }
        // A REQUEST_FAIL result stops here, before the server response is cast to a reply below.
        if (context.getResultSummary().getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            Logger2.logWarning("Failed to request that is teams GetAllUnreadMessageRequest.", TAG);
            return;
        }
        // The cast assumes the response holds a GetAllUnreadMessageReply, the reply type given in
        // the constructor.
        SSMGPB.GetAllUnreadMessageReply reply = (SSMGPB.GetAllUnreadMessageReply) context.getServerResponseContext();
        Logger2.logError("TeamsGAUnMsRq [RQI =" + reply.getRequestId() + "], [RST = " + reply.getResult().getCode(), "ChatTimeTest");
    }

    @Override
    public GeneratedMessageLite preRequest() {
        SSMGPB.GetAllUnreadMessageRequest.Builder builder = SSMGPB.GetAllUnreadMessageRequest.newBuilder();
        // Only the request id is set, so the request carries no other field.
        builder.setRequestId(getRequestId2());
        Logger2.logError("TeamsGAUnMsRq [RQI =" + getRequestId2() + "], [RQT = ", "ChatTimeTest");
        return builder.build();
    }
}
