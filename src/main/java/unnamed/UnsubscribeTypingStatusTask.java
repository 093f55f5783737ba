/*
 * TCP request task that asks the server to stop sending typing-status updates for one chatroom.
 * The base task drives the exchange. It calls preRequest for the message to send and
 * onResponseReceived with the reply. It calls isDuplicated to compare this task with another one.
 * The request carries the request id from the base class and the chatroom id. The reply is only
 * logged.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.teams.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.control.ITcpSendTask;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

public class UnsubscribeTypingStatusTask extends BlueTcpRequestTask {

    /**
     * Server chatroom id; it goes into the request and is the key for duplicate detection.
     */
    public final long chatroomId;

    public UnsubscribeTypingStatusTask(long timeout,
                                       BlueRespondableTcpContext blueTcpContext,
                                       long chatroomId) {
        // Gives the base task the request type and the reply type it should expect.
        super(timeout, blueTcpContext, GpbTypeValue.UnsubscribeTypingStatus,
                GpbTypeValue.UnsubscribeTypingStatusReply);

        this.chatroomId = chatroomId;
    }

    @Override
    public GeneratedMessageLite preRequest() {
        SSMGPB.UnsubscribeTypingStatus.Builder builder = SSMGPB.UnsubscribeTypingStatus.newBuilder();

        SSMGPB.UnsubscribeTypingStatus tcpRequest = builder
                .setRequestId(getRequestId2())
                .setChatroomId(chatroomId)
                .build();

        Logger2.logError("UnsuTySt [RQI =" + getRequestId2() + "], [RQT = ", "ChatTimeTest");

        return tcpRequest;
    }

    @Override
    public void onResponseReceived(BlueTcpResponseContext response) {
        // Every result other than REQUEST_FAIL treats the server context as this task's reply
        // type; the reply's request id then goes to the log.
        if (response.getResultSummary().getTcpTaskResult() != BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            SSMGPB.UnsubscribeTypingStatusReply reply = (SSMGPB.UnsubscribeTypingStatusReply) response.getServerResponseContext();

            long requestId = reply.getRequestId();
            SSMGPB.Result result = reply.getResult();
            result.getCode();
            result.getMsg();

            BlueTcpResponseContext.TcpTaskResult tcpTaskResult = BlueTcpResponseContext.TcpTaskResult.SUCCESS;
            Logger2.logError("UnsuTySt [RQI =" + requestId + "], " +
                    "[RST = ", "ChatTimeTest");
        }
    }

    @Override
    public boolean isDuplicated(ITcpSendTask sendTask) {
        // The class must match exactly, so a subclass is never a duplicate. Example: two tasks for
        // chatroom 42 are duplicates, while 42 and 43 are not.
        if (UnsubscribeTypingStatusTask.class.equals(sendTask.getClass())) {
            UnsubscribeTypingStatusTask task = (UnsubscribeTypingStatusTask) sendTask;
            GpbTypeValue gpbTpeValue = task.getGpbType();

            if (getGpbType().equals(gpbTpeValue)
                    && task.chatroomId == chatroomId) {
                Logger2.logWarning("isDuplicated(), UnsubscribeTypingStatusTcpSendReceiveTask" + ", "
                        + true + ", mServerChatroomId:" + chatroomId, tag);
                return true;
            }
        }
        return false;
    }
}
