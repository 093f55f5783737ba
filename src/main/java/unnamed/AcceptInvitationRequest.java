/*
 * Sends an accept-invitation request for a chat room over TCP and handles the server's reply. The
 * constructor registers the request and reply message types with ChannelErrorHandler, along with
 * the channel, workspace and chat type. preRequest builds the outgoing protobuf message from the
 * request id and the inherited serverChannelId. onResponseReceived then reads the reply. Any
 * result other than SUCCESS or REQUEST_FAIL goes to the inherited error handling.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

public class AcceptInvitationRequest extends ChannelErrorHandler {

    public AcceptInvitationRequest(long requestId, BlueRespondableTcpContext channelContext, long channelId, long workspaceId, ChatType chatType) {
        super(requestId, channelContext, GpbTypeValue.AcceptInvitation, GpbTypeValue.AcceptInvitationReply, channelId, workspaceId, chatType);
    }

    @Override
    public void onResponseReceived(BlueTcpResponseContext responseContext) {

        BlueTcpResponseContext.TcpTaskResult taskResult = responseContext.getResultSummary().getTcpTaskResult();

        // A REQUEST_FAIL result returns before the server response is cast or read, so it reaches
        // no error handling in this class.
        if(taskResult == BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) return;

        // The cast relies on the response context holding the AcceptInvitationReply type passed to
        // the constructor as the expected reply.
        SSMGPB.AcceptInvitationReply reply = (SSMGPB.AcceptInvitationReply) responseContext.getServerResponseContext();
        long requestId = reply.getRequestId();
        long chatroomId = reply.getChatroomId();
        SSMGPB.Result result = reply.getResult();

        int gpbResultCode = result.getCode();
        String gpbResultMessage = result.getMsg();

        Logger2.logError("AcInv [RQI =" + requestId + "]," + "[RST = "
                , "ChatTimeTest");

        // Only the numeric result code is passed on; the reply's message text and chatroom id are
        // read above but not forwarded.
        if (taskResult != BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
            super.handleErrorCode2(gpbType, gpbResultCode, clientChannelId, serverChannelId, callback);
        }
    }

    @Override
    public GeneratedMessageLite preRequest() {
        SSMGPB.AcceptInvitation.Builder builder = SSMGPB.AcceptInvitation.newBuilder();
        builder.setRequestId(getRequestId2());
        // The chat room is identified by the inherited serverChannelId, not by the workspace id
        // given to the constructor.
        builder.setChatroomId(serverChannelId);

        Logger2.logError("AcInv [RQI =" + getRequestId2() + "]" + ", [RQT = "
                , "ChatTimeTest");
        return builder.build();
    }
}
