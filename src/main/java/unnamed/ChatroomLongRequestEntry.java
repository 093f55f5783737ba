/*
 * TCP request task that unsubscribes from typing status for one chat room. preRequest builds the
 * protobuf message from the task's request ID and room ID. isDuplicated reports whether another
 * send task is the same unsubscribe for the same room. handleResponse reads the reply's request ID
 * when the request did not fail.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.control.ITcpSendTask;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

public class ChatroomLongRequestEntry extends BlueTcpRequestTask2 {
	public final long chatroomId;

	/**
	 * The base class gets both the request and the expected reply GPB types, which is why
	 * handleResponse can cast the reply to UnsubscribeTypingStatusReply.
	 */
	public ChatroomLongRequestEntry(long taskId, BlueRespondableTcpContext taskListener, long chatroomId) {
		super(taskId, taskListener, GpbTypeValue.UnsubscribeTypingStatus, GpbTypeValue.UnsubscribeTypingStatusReply);
		this.chatroomId = chatroomId;
	}

	@Override
	public boolean isDuplicated(ITcpSendTask requestEntry) {
		boolean duplicated = false;

		// Uses exact class equality rather than instanceof, so a subclass instance is never a
		// duplicate.
		if ( ChatroomLongRequestEntry.class.equals(requestEntry.getClass()) ) {
			ChatroomLongRequestEntry tcpSendTask = (ChatroomLongRequestEntry)requestEntry;
			GpbTypeValue oldTypeValue = tcpSendTask.getGpbType();
			long oldRoomId = tcpSendTask.chatroomId;
			GpbTypeValue newTypeValue = getGpbType();

			// A task counts as a duplicate only when both its GPB type and its chat room ID match
			// this one's.
			if ( newTypeValue.equals(oldTypeValue) ) {
				if ( oldRoomId == this.chatroomId ) {
					duplicated = true;
					Logger2.logWarning("isDuplicated(), UnsubscribeTypingStatusTcpSendReceiveTask, true, mServerChatroomId:" + this.chatroomId, logTag);
				}
			}
		}

		return duplicated;
	}

	@Override
	public void handleResponse(BlueTcpResponseContext tcpResponseContext) {
		BlueTcpResponseContext.ResultSummary resultSummary = tcpResponseContext.getResultSummary();
		BlueTcpResponseContext.TcpTaskResult code = resultSummary.getTcpTaskResult();
		// Every result other than REQUEST_FAIL is treated as carrying a server reply that can be
		// cast.
		if (code != BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
			SSMGPB.UnsubscribeTypingStatusReply unsubscribeTypingStatusReply = (SSMGPB.UnsubscribeTypingStatusReply)tcpResponseContext.getServerResponseContext();
			long requestId = unsubscribeTypingStatusReply.getRequestId();
			SSMGPB.Result result = unsubscribeTypingStatusReply.getResult();
			result.getCode();
			result.getMsg();
			BlueTcpResponseContext.TcpTaskResult tcpTaskResult = BlueTcpResponseContext.TcpTaskResult.SUCCESS;
			Logger2.logError("UnsuTySt [RQI ="+requestId+"], [RST = ", "ChatTimeTest");
		}

	}

	@Override
	public GeneratedMessageLite preRequest() {
		SSMGPB.UnsubscribeTypingStatus.Builder builder = SSMGPB.UnsubscribeTypingStatus.newBuilder();
		// The request ID comes from the base class, so it can be matched against the reply's
		// request ID.
		builder.setRequestId(getRequestId3()).setChatroomId(chatroomId);
		Logger2.logError("UnsuTySt [RQI ="+getRequestId3()+"], [RQT = ", "ChatTimeTest");
		return builder.build();
	}
}
