/*
 * TCP request that subscribes to typing-status updates for one chatroom. The constructor registers
 * the request and reply protobuf types with the base task; preRequest builds the outgoing message
 * from the request id and chatroom id, and onResponseReceived reads the matching reply and logs
 * its request id. isDuplicated reports another task of exactly this class with the same message
 * type and chatroom as a duplicate.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.teams.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.control.ITcpSendTask;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

public class SubscribeTypingStatusTcpTask extends BlueTcpRequestTask {

	public final long chatroomId;

	public SubscribeTypingStatusTcpTask(long requestId, BlueRespondableTcpContext context, long chatroomId) {
		super(requestId, context, GpbTypeValue.SubscribeTypingStatus, GpbTypeValue.SubscribeTypingStatusReply);

		this.chatroomId = chatroomId;
	}

	@Override
	public GeneratedMessageLite preRequest() {
		SSMGPB.SubscribeTypingStatus.Builder builder = SSMGPB.SubscribeTypingStatus.newBuilder();

		builder.setRequestId(getRequestId2()).setChatroomId(chatroomId);

		Logger2.logError("SuTySt [RQI =" + getRequestId2() + "], [RQT = ", "ChatTimeTest" );
		return builder.build();
	}

	@Override
	public void onResponseReceived(BlueTcpResponseContext responseContext) {

		// Stops on REQUEST_FAIL before the cast, so the reply is read only for other outcomes.
		if (responseContext.getResultSummary().getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
			return;
		}

		// The cast throws ClassCastException if the server context is not a
		// SubscribeTypingStatusReply.
		SSMGPB.SubscribeTypingStatusReply serverContext = (SSMGPB.SubscribeTypingStatusReply) responseContext.getServerResponseContext();

		long requestId = serverContext.getRequestId();

		SSMGPB.Result sResult = serverContext.getResult();
		sResult.getCode();
		sResult.getMsg();

		BlueTcpResponseContext.TcpTaskResult eResult = BlueTcpResponseContext.TcpTaskResult.SUCCESS;


		Logger2.logError("SuTySt [RQI =" +requestId + "], [RST = ", "ChatTimeTest" );

	}

	@Override
	public boolean isDuplicated(ITcpSendTask item) {
		// Compares exact classes, so an instance of a subclass is never reported as a duplicate.
		if (SubscribeTypingStatusTcpTask.class.equals(item.getClass())) {
			SubscribeTypingStatusTcpTask other = (SubscribeTypingStatusTcpTask) item;

			if (getGpbType().equals(other.getGpbType()) &&
					other.chatroomId == this.chatroomId) {
				Logger2.logWarning("isDuplicated(), SubscribeTypingStatusTcpSendReceiveTask, true, mServerChatroomId:" + this.chatroomId, TAG);
				return true;
			}
		}
		return false;
	}
}
