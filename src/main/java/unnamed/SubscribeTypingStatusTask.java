/*
 * Sends a request that subscribes to typing status for one chatroom through the TCP task system
 * and handles its reply. The constructor ties the task to the SubscribeTypingStatus request type
 * and its reply type; preRequest builds the outgoing message, and handleResponse reads the reply
 * when the request did not fail. isDuplicated lets the sender treat a second subscription for the
 * same chatroom as a duplicate.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.control.ITcpSendTask;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

public class SubscribeTypingStatusTask extends BlueTcpRequestTask2 {
    public final long chatroomId;

    public SubscribeTypingStatusTask(final long requestId, final BlueRespondableTcpContext requestObserverTcpContext, final long chatroomId) {
        super(requestId, requestObserverTcpContext, GpbTypeValue.SubscribeTypingStatus, GpbTypeValue.SubscribeTypingStatusReply);
        this.chatroomId = chatroomId;
    }

    @Override
    public boolean isDuplicated(@NonNull final ITcpSendTask newTcpSendTask) {
        // Exact class match, so subclasses are never counted as duplicates; a duplicate also needs
        // the same message type and the same chatroomId.
        if (SubscribeTypingStatusTask.class.equals(newTcpSendTask.getClass())) {
            SubscribeTypingStatusTask value = (SubscribeTypingStatusTask) newTcpSendTask;
            if (super.getGpbType().equals(value.getGpbType()) && value.chatroomId == this.chatroomId) {
                Logger2.logWarning("isDuplicated(), SubscribeTypingStatusTcpSendReceiveTask, true, mServerChatroomId:" + this.chatroomId, TAG);
                return true;
            }
        }
        return false;
    }

    @Override
    public void handleResponse(@NonNull final BlueTcpResponseContext response) {
        // A REQUEST_FAIL result skips the block, so the server response is cast to
        // SubscribeTypingStatusReply only for the other results.
        if (response.getResultSummary().getTcpTaskResult() != BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            final SSMGPB.SubscribeTypingStatusReply reply = (SSMGPB.SubscribeTypingStatusReply) response.getServerResponseContext();

            final long requestId = reply.getRequestId();
            final SSMGPB.Result result = reply.getResult();
            final int code = result.getCode();
            final String message = result.getMsg();
            final BlueTcpResponseContext.TcpTaskResult taskResult = BlueTcpResponseContext.TcpTaskResult.SUCCESS;
            Logger2.logError("SuTySt [RQI =" + requestId + "], [RST = ", "ChatTimeTest");
        }
    }

    @Nullable
    @Override
    public GeneratedMessageLite preRequest() {
        SSMGPB.SubscribeTypingStatus.Builder builder = SSMGPB.SubscribeTypingStatus.newBuilder();
        // Both fields come from this task: the base class's request id and the chatroomId given at
        // construction.
        builder.setRequestId(super.getRequestId3()).setChatroomId(chatroomId);
        Logger2.logError("SuTySt [RQI =" + super.getRequestId3() + "], [RQT = ", "ChatTimeTest");
        return builder.build();
    }
}
