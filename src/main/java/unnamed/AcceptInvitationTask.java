/*
 * Sends an accept-invitation request for a chatroom over TCP and checks the reply. The base class
 * receives the request and reply message types, the client and server chatroom ids and the chat
 * type. preRequest builds the outgoing message from the request id and the server chatroom id.
 * handleResponse reads the reply and passes the server's result code to the inherited error
 * handler unless the task succeeded.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

public class AcceptInvitationTask extends ChatroomErrorHandler {

	public AcceptInvitationTask(long requestId, BlueRespondableTcpContext callback,
	                            long clientChatroomId, long serverChatroomId, ChatroomType chatroomType) {
		super(requestId, callback, GpbTypeValue.AcceptInvitation, GpbTypeValue.AcceptInvitationReply, clientChatroomId, serverChatroomId, chatroomType);
	}

	@Override
	public void handleResponse(BlueTcpResponseContext response) {
		BlueTcpResponseContext.TcpTaskResult resultCode = response.getResultSummary().getTcpTaskResult();
		// REQUEST_FAIL returns before the reply is cast and read, so no error handling runs for
		// it.
		if (resultCode == BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
			return;
		}
		SSMGPB.AcceptInvitationReply gpbObj = (SSMGPB.AcceptInvitationReply) response.getServerResponseContext();
		long requestId = gpbObj.getRequestId();
		long chatroomId = gpbObj.getChatroomId();

		SSMGPB.Result result = gpbObj.getResult();
		int code = result.getCode();
		String msg = result.getMsg();
		Logger2.logError("AcInv [RQI =" + requestId + "],[RST = ", "ChatTimeTest");
		// Any result other than REQUEST_FAIL or SUCCESS passes the server's code, the reply type,
		// both chatroom ids and the chat type to handleErrorCode3.
		if (resultCode != BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
			handleErrorCode3(responseType, code, clientChatroomId,
					serverChatroomId, chatType);
		}
	}

	@Override
	public GeneratedMessageLite preRequest() {
		SSMGPB.AcceptInvitation.Builder builder = SSMGPB.AcceptInvitation.newBuilder();
		// The outgoing request identifies the room by the server chatroom id, not the client one.
		builder.setRequestId(getRequestId3()).setChatroomId(serverChatroomId);
		Logger2.logError("AcInv [RQI =" + getRequestId3() + "], [RQT = ", "ChatTimeTest");
		return builder.build();
	}
}
