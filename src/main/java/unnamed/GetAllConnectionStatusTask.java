/*
 * TCP request task for the GetAllConnectionStatus exchange. preRequest builds the protobuf request
 * stamped with this task's request id, and onResponseReceived reads the request id back from the
 * reply. Both sides write an error-level log line tagged ChatTimeTest that carries that id, so a
 * request line can be paired with its reply line.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.teams.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

public class GetAllConnectionStatusTask extends BlueTcpRequestTask
{
    public GetAllConnectionStatusTask(long i, BlueRespondableTcpContext respondableTcpContext)
    {
        super(i, respondableTcpContext, GpbTypeValue.GetAllConnectionStatusRequest, GpbTypeValue.GetAllConnectionStatusReply);
    }

    @Override
    public void onResponseReceived(BlueTcpResponseContext blueTcpResponseContext)
    {
        BlueTcpResponseContext.TcpTaskResult tcpTaskResult = blueTcpResponseContext.getResultSummary().getTcpTaskResult();
        // The server response is cast to GetAllConnectionStatusReply only when the result is not
        // REQUEST_FAIL, so a failed request is never read as a reply.
        if (tcpTaskResult != BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            Logger2.logError("GAConStRq [RQI =" + ((SSMGPB.GetAllConnectionStatusReply) blueTcpResponseContext.getServerResponseContext()).getRequestId() + "],[RST = ", "ChatTimeTest");
        }
    }

    @Override
    public GeneratedMessageLite preRequest()
    {
        SSMGPB.GetAllConnectionStatusRequest.Builder builder = SSMGPB.GetAllConnectionStatusRequest.newBuilder();
        // getRequestId2 is called again for the log line below, and both calls must return the
        // same value for the logged id to match the one that was sent.
        builder.setRequestId(getRequestId2());
        Logger2.logError("GAConStRq [RQI =" + getRequestId2() + "], [RQT = ", "ChatTimeTest");
        return builder.build();
    }
}
