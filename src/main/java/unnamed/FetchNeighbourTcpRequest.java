/*
 * Builds and sends one ShutdownConnectionRequest as a TCP task. preRequest turns the stored device
 * ids into the request, tagged with the request id from the base class. handleResponse reads the
 * reply only to log its request id, and only when the task result is not REQUEST_FAIL.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

import java.util.List;

/**
 * Asks the server to reset the connections of the given devices (ShutdownConnectionRequest). With
 * no device id there is nothing to reset and no request is built.
 */
public class FetchNeighbourTcpRequest extends BlueTcpRequestTask2 {

    /**
     * The caller's list is kept without a copy, so the ids it holds when preRequest runs are the
     * ones sent.
     */
    public final List<Long> deviceIds;

    public FetchNeighbourTcpRequest(long requestId, BlueRespondableTcpContext context, List<Long> deviceIds) {
        // Registers the request type and the reply type expected for it.
        super(requestId, context, GpbTypeValue.ShutdownConnectionRequest, GpbTypeValue.ShutdownConnectionReply);
        this.deviceIds = deviceIds;
    }

    @Override
    public void handleResponse(BlueTcpResponseContext responseContext) {
        // Every result other than REQUEST_FAIL is taken to carry a reply, so the next line casts
        // the server context to ShutdownConnectionReply.
        if (responseContext.getResultSummary().getTcpTaskResult() != BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            SSMGPB.ShutdownConnectionReply reply = (SSMGPB.ShutdownConnectionReply) responseContext.getServerResponseContext();
            Logger2.logError("SdwConRq [RQI =" + reply.getRequestId() + "], [RST = ", "ChatTimeTest");
        }
    }

    @Override
    public GeneratedMessageLite preRequest() {
        if (deviceIds == null || deviceIds.isEmpty()) {
            return null;
        }
        SSMGPB.ShutdownConnectionRequest.Builder builder = SSMGPB.ShutdownConnectionRequest.newBuilder();
        // All ids are added in list order, and duplicates are sent as given.
        builder.setRequestId(getRequestId3()).addAllResetDeviceIds(deviceIds);
        Logger2.logError("SdwConRq [RQI =" + getRequestId3() + "], [RQT = ", "ChatTimeTest");
        return builder.build();
    }
}
