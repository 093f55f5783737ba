/*
 * The request id goes out in the echo from preRequest and comes back in the reply read by
 * handleResponse, and both steps log it under the ChatTimeTest tag. handleResponse first reads the
 * task result from the response summary. It posts the PM announcement and stops on REQUEST_FAIL
 * before it touches the reply. Any other result other than SUCCESS also posts the announcement,
 * and then goes on to log the reply's id.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

/**
 * Sends a ServerEcho and expects a ServerEchoReply (messenger connection check). A failed or
 * unsuccessful echo posts the announcement event.
 */
public class ChatroomInfoTcpRequest extends BlueTcpRequestTask2 {

    public ChatroomInfoTcpRequest(long requestId, BlueRespondableTcpContext context) {
        // The two type values are the outgoing message type and the reply type this task waits
        // for.
        super(requestId, context, GpbTypeValue.ServerEcho, GpbTypeValue.ServerEchoReply);
    }

    @Override
    public void handleResponse(BlueTcpResponseContext responseContext) {
        BlueTcpResponseContext.TcpTaskResult taskResult = responseContext.getResultSummary().getTcpTaskResult();
        // The reply is cast and read only after this check has ruled out REQUEST_FAIL.
        if (taskResult == BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            MessagingEvents.getSharedHelper().post(new MessagingEvents.AnnouncementEvent(MessagingEvents.AnnouncementEvent.AnnouncementType.PM_ANNOUNCEMENT));
            return;
        }
        SSMGPB.ServerEchoReply reply = (SSMGPB.ServerEchoReply) responseContext.getServerResponseContext();
        // On this path the reply has already been cast, so the log below still runs after the
        // announcement is posted.
        if (taskResult != BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
            MessagingEvents.getSharedHelper().post(new MessagingEvents.AnnouncementEvent(MessagingEvents.AnnouncementEvent.AnnouncementType.PM_ANNOUNCEMENT));
        }
        Logger2.logError("SvEc [RQI =" + reply.getRequestId() + "], [RST = ", "ChatTimeTest");
    }

    @Override
    public GeneratedMessageLite preRequest() {
        SSMGPB.ServerEcho.Builder builder = SSMGPB.ServerEcho.newBuilder();
        // The echo carries the task's own request id, which is what the reply's getRequestId is
        // logged against.
        builder.setRequestId(getRequestId3());
        Logger2.logError("SvEc [RQI =" + getRequestId3() + "], [RQT = ", "ChatTimeTest");
        return builder.build();
    }
}
