/*
 * TCP request task that sends a ShutdownConnectionRequest carrying the given device ids and
 * expects a ShutdownConnectionReply; the constructor registers both message types. preRequest
 * builds the request with this task's request id and every device id, logs it and returns it, or
 * returns null for a null or empty list. onResponseReceived casts the server response to the reply
 * type and logs its request id, unless the result is REQUEST_FAIL. Both log lines are written at
 * error level under the tag "ChatTimeTest".
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.teams.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

import java.util.List;

public class ShutdownConnectionTask extends BlueTcpRequestTask {

    public final List<Long> deviceIds;

    public ShutdownConnectionTask(long requestId, BlueRespondableTcpContext zxbcContext, List<Long> deviceIds) {
        super(requestId, zxbcContext, GpbTypeValue.ShutdownConnectionRequest, GpbTypeValue.ShutdownConnectionReply);
        this.deviceIds = deviceIds;
    }

    @Override
    public void onResponseReceived(BlueTcpResponseContext zxbcResponseContext) {

        // Every result other than REQUEST_FAIL is treated as a received reply, and the cast relies
        // on the response being a ShutdownConnectionReply.
        if (zxbcResponseContext.getResultSummary().getTcpTaskResult() != BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            SSMGPB.ShutdownConnectionReply reply = (SSMGPB.ShutdownConnectionReply) zxbcResponseContext.getServerResponseContext();
            String log;
            log = "SdwConRq [RQI =" + reply.getRequestId() + "]," +
                    " [RST = ";
            Logger2.logError(log,"ChatTimeTest");
        }

    }

    @Override
    public GeneratedMessageLite preRequest() {

        // No request is built when there are no device ids to reset.
        if (deviceIds == null || deviceIds.size() <= 0) {
            return null;
        }

        SSMGPB.ShutdownConnectionRequest.Builder builder = SSMGPB.ShutdownConnectionRequest.newBuilder();
        // Uses the same request id that is logged below, so request and reply log lines can be
        // matched.
        builder.setRequestId(getRequestId2()).addAllResetDeviceIds(deviceIds);


        String log;
        log = "SdwConRq [RQI =" + getRequestId2() + "]," +
                " [RQT = ";
        Logger2.logError(log,"ChatTimeTest");
        return builder.build();
    }


}
