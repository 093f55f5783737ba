/*
 * Builds and handles a recall request for a chat message over the TCP channel. The superclass
 * receives the sequence number, channel and the request and reply protobuf types. preRequest turns
 * the stored fields into the SSMGPB.RecallMessageRequest that is sent. onResponseReceived receives
 * the server's RecallMessageReply.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

public class RecallMessageRequest extends ChannelErrorHandler {

	public long msgId;
	public long sentTime;
	/**
	 * Set from the isRead argument and sent as the string "true" only when true.
	 */
	public boolean reserved;
	public boolean isRootMessage;
	/**
	 * Sent only when the message is not a root message.
	 */
	public long parentMsgId;
	public String mediaInfo;

	public RecallMessageRequest(long msgId, BlueRespondableTcpContext tcpContext, long seq,
			long channelId,	ChatType channelType, long requestId, long sentTime, boolean isRead,
			boolean isRootMessage, long parentMsgId, String mediaInfo){

		super(msgId, tcpContext, GpbTypeValue.RecallMessageRequest, GpbTypeValue.RecallMessageReply, seq, channelId, channelType);

		this.msgId = requestId;
		this.sentTime = sentTime;
		this.reserved = isRead;
		this.isRootMessage = isRootMessage;
		this.parentMsgId = parentMsgId;
		this.mediaInfo = mediaInfo;
	}

	@Override
	public void onResponseReceived(BlueTcpResponseContext responseContext) {
		BlueTcpResponseContext.TcpTaskResult taskResult = responseContext.getResultSummary().getTcpTaskResult();

		if (taskResult != BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
			// Any result other than REQUEST_FAIL is expected to carry a RecallMessageReply, so the
			// cast depends on the reply type given to the superclass.
			SSMGPB.RecallMessageReply gpb = (SSMGPB.RecallMessageReply) responseContext.getServerResponseContext();
			gpb.getRequestId();
			gpb.getChatroomId();
		}
	}

	@Override
	public GeneratedMessageLite preRequest() {
		SSMGPB.RecallMessageRequest.Builder bldrMessageRequest = SSMGPB.RecallMessageRequest.newBuilder();
		// The request id and chatroom id come from the superclass, and the remaining values come
		// from the constructor's fields.
		bldrMessageRequest.setRequestId(super.getRequestId2()).setChatroomId(super.serverChannelId).setMsgId(msgId)
				.setMediaInfo(mediaInfo).setSentTime(sentTime);

		if(!isRootMessage){
			bldrMessageRequest.setParentMsgId(parentMsgId);
		}

		if (reserved) {
			// When reserved is false the field is left unset rather than being sent as "false".
			bldrMessageRequest.setReserved("true");
		}

        Logger2.logError("RcMeRq [RQI =" + (super.getRequestId2()) + "], [RQT = ", "ChatTimeTest");
		return bldrMessageRequest.build();
	}
}
