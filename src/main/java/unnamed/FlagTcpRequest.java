/*
 * Wraps one ChangeActiveConnectionRequest as a TCP task. The constructor fixes the flag, and
 * preRequest builds the request with the base class's request id. handleResponse reads the reply
 * only to log its request id.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

/**
 * Sends a ChangeActiveConnectionRequest carrying the active flag.
 */
public class FlagTcpRequest extends BlueTcpRequestTask2 {

    /**
     * Sent as the request's active value, and fixed for the life of the task.
     */
    public final boolean active;

    public FlagTcpRequest(long requestId, BlueRespondableTcpContext context, boolean active) {
        super(requestId, context, GpbTypeValue.ChangeActiveConnectionRequest, GpbTypeValue.ChangeActiveConnectionReply);
        this.active = active;
    }

    @Override
    public void handleResponse(BlueTcpResponseContext responseContext) {
        // Every result except REQUEST_FAIL is taken to carry a ChangeActiveConnectionReply, which
        // the next line casts to.
        if (responseContext.getResultSummary().getTcpTaskResult() != BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            SSMGPB.ChangeActiveConnectionReply reply = (SSMGPB.ChangeActiveConnectionReply) responseContext.getServerResponseContext();
            Logger2.logError("ChActCoRq [RQI =" + reply.getRequestId() + "],[RST = ", "ChatTimeTest");
        }
    }

    @Override
    public GeneratedMessageLite preRequest() {
        // Unlike FetchNeighbourTcpRequest, this always builds a message; there is no empty case
        // that returns null.
        SSMGPB.ChangeActiveConnectionRequest.Builder builder = SSMGPB.ChangeActiveConnectionRequest.newBuilder();
        builder.setRequestId(getRequestId3()).setIsActive(active);
        Logger2.logError("ChActCoRq [RQI =" + getRequestId3() + "], [RQT = ", "ChatTimeTest");
        return builder.build();
    }
}
