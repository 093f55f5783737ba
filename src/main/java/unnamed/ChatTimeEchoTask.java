/*
 * Sends a server echo request over the TCP task framework and logs its request id when the request
 * is built and when the reply arrives. The constructor pairs the ServerEcho request type with the
 * ServerEchoReply reply type. preRequest builds the outgoing message, and onResponseReceived posts
 * an announcement event whenever the result is not SUCCESS.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.teams.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

public class ChatTimeEchoTask extends BlueTcpRequestTask {

    public ChatTimeEchoTask(long acid, BlueRespondableTcpContext context) {
        // The request and reply type values tell the base task which outgoing message this is and
        // which reply to match to it.
        super(acid, context, GpbTypeValue.ServerEcho, GpbTypeValue.ServerEchoReply);
    }

    @Override
    public void onResponseReceived(BlueTcpResponseContext responseContext) {

        BlueTcpResponseContext.TcpTaskResult taskResult = responseContext.getResultSummary().getTcpTaskResult();
        // On REQUEST_FAIL the server response is never read, and the only action is the
        // announcement event.
        if (taskResult == BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            // network fail
            MessageEvents.getEventBus().post(new MessageEvents.PmNotificationEvent(MessageEvents.PmNotificationEvent.PmNotificationType.PM_ANNOUNCEMENT));
        } else {

            // Every result other than REQUEST_FAIL is cast to ServerEchoReply before SUCCESS is
            // checked, so its request id is read and logged for those results too.
            SSMGPB.ServerEchoReply reply = (SSMGPB.ServerEchoReply) responseContext.getServerResponseContext();
            long rqi = reply.getRequestId();
            if (taskResult != BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
                // a reply that is not a success also raises the announcement event
                MessageEvents.getEventBus().post(new MessageEvents.PmNotificationEvent(MessageEvents.PmNotificationEvent.PmNotificationType.PM_ANNOUNCEMENT));
            }

            Logger4.logError("SvEc [RQI ="
                    + rqi + "], [RST = "
                    + "", "ChatTimeTest");
        }
    }



    @Override
    public GeneratedMessageLite preRequest() {
        SSMGPB.ServerEcho.Builder builder = SSMGPB.ServerEcho.newBuilder();
        // The echo carries getRequestId2(), and the same value is logged below.
        builder.setRequestId(getRequestId2());

        Logger4.logError("SvEc [RQI ="
                + getRequestId2() + "], [RQT = "
                + "", "ChatTimeTest");

        return builder.build();
    }

}
