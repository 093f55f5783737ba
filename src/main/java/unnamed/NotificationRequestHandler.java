/*
 * Handles an incoming NotificationRequest over TCP. processRequest reads the notification id,
 * content type and content, keeps the id, and posts all three as a SettingChangeEvent on
 * MessagingEvents. createSendTask then builds a NotificationReplyTask that returns the request id
 * and that id as a NotificationReply. Because the id is only set in processRequest, createSendTask
 * needs processRequest to run first, or the reply carries a null id.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.network.tcp.TcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

public class NotificationRequestHandler extends ReceiveReplyTask {

    public String notificationId;

    public NotificationRequestHandler(TcpContext tcpContext, GeneratedMessageLite gpbMessage) {
        super(tcpContext, GpbTypeValue.NotificationRequest, gpbMessage);
    }

    @Override
    public void processRequest() {

        SSMGPB.NotificationRequest notificationRequest;

        notificationRequest = (SSMGPB.NotificationRequest) getGpbMessage();


        Logger2.logError("NotRq [RCT = " , "ChatTimeTest");
        String notificationId = notificationRequest.getNotiId();
        String contentType = notificationRequest.getContentType();
        String contentValue = notificationRequest.getContent();
        // Kept in a field so createSendTask can put the same id into the reply.
        this.notificationId = notificationId;
        MessagingEvents.getSharedHelper().post(new MessagingEvents.SettingChangeEvent(notificationId, contentType, contentValue));
    }


    @Override
    public BaseTcpReply createSendTask() {
        return new NotificationReplyTask(getRequestId(), getContext(), this.notificationId);
    }

    public static class NotificationReplyTask extends BaseTcpReply {

        public final String notificationId;

        public NotificationReplyTask(long requestIndex, TcpContext tcpContext, String notificationId) {
            super(requestIndex, tcpContext, GpbTypeValue.NotificationReply);
            this.notificationId = notificationId;
        }

        @Override
        public GeneratedMessageLite preRequest() {
            // The reply carries only the request id from getRequestId3() and the notification id,
            // not the content.
            SSMGPB.NotificationReply.Builder notiReply = SSMGPB.NotificationReply.newBuilder();
            notiReply.setRequestId(getRequestId3());
            notiReply.setNotiId(this.notificationId);
            Logger2.logError("NotRp [RQI=" + getRequestId3() + "], [RQT = " , "ChatTimeTest");
            return notiReply.build();
        }
    }
}
