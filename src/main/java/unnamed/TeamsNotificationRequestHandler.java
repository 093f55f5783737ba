/*
 * Handles an incoming notification request over TCP. prepareReply unpacks its id, content type and
 * content, then posts them as a SettingEvent on the MessageEvents bus. createReplyTask answers
 * with a NotificationReply that echoes the request id and the same notification id. The id passes
 * between the two through lastNotiId, so prepareReply must run before createReplyTask.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.network.tcp.TcpContext;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

public class TeamsNotificationRequestHandler extends TcpReceiveTask {
    public String lastNotiId;

    public TeamsNotificationRequestHandler(TcpContext context, GeneratedMessageLite request) {
        super(context, GpbTypeValue.NotificationRequest, request);
    }

    @Override
    public void prepareReply() {
        GeneratedMessageLite message = getRequest();
        // The base task holds the request as a GeneratedMessageLite. A request of any other
        // message type fails here with ClassCastException.
        SSMGPB.NotificationRequest notificationRequest = (SSMGPB.NotificationRequest) message;

        Logger2.logError("NotRq " + "[RCT = " , "ChatTimeTest");

        String notiId = notificationRequest.getNotiId();
        String contentType = notificationRequest.getContentType();
        String content = notificationRequest.getContent();

        // Saved for createReplyTask; until prepareReply runs, the reply would carry null.
        lastNotiId = notiId;

        MessageEvents.SettingEvent event = new MessageEvents.SettingEvent(notiId, contentType, content);
        MessageEvents.getEventBus().post(event);
    }

    @Override
    public BlueTcpRequestTask3 createReplyTask() {
        // Builds the reply from the request id of this receive task and the id captured in
        // prepareReply.
        return new NotificationReplyRequest(getRequestId(), getContext(), lastNotiId);
    }

    /**
     * Outgoing reply task that stores the notification id once and writes it, with the request id,
     * into the NotificationReply message in preRequest.
     */
    public static class NotificationReplyRequest extends BlueTcpRequestTask3 {
        public final String notiId;

        public NotificationReplyRequest(long requestId, TcpContext context, String notiId) {
            super(requestId, context, GpbTypeValue.NotificationReply);
            this.notiId = notiId;
        }

        @Override
        public GeneratedMessageLite preRequest() {
            SSMGPB.NotificationReply.Builder builder = SSMGPB.NotificationReply.newBuilder();
            builder.setRequestId(getRequestId2());
            builder.setNotiId(notiId);
            
            Logger2.logError("NotRp "+"[RQI="+getRequestId2()+"], [RQT = ", "ChatTimeTest");

            return builder.build();
        }
    }
}
