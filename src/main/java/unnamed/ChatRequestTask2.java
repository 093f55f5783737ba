/*
 * Builds one server ChatRequest from a batch of outgoing messages, then applies the matching
 * ChatReply to their local send status. preRequest turns each MessageInfo2 into a
 * ChatMessageParam. It adds multi-message children read from a cursor, encrypted or plain text,
 * and forward, reservation, mention, link, parent, visibility and file-id fields. It returns null
 * when any required step fails, so nothing is sent for the whole batch. onResponseReceived mutates
 * the same message objects, writes them through MessageUpdater, posts an update event when rows
 * changed, and passes non-success codes to the inherited error handler.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.tcp.TcpRequestResult;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.teams.core.network.tcp.context.BlueServerResultCodeConst;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one batch of messages addressed to one chat room; the batch is sent and answered as a
 * single request/reply pair.
 */
public class ChatRequestTask2 extends ChannelErrorHandler {

	/**
	 * Kept in input order; preRequest reads it and onResponseReceived changes the status of its
	 * elements in place, so callers see the updated objects.
	 */
	public final List<MessageInfo2> messages;
	/**
	 * When true each message body is sent as encrypted bytes in secureChatMsg instead of plain
	 * chatMsg.
	 */
	public final boolean secure;

	/**
	 * @param callback
	 *            mCallback
	 * @param lclId
	 *            LclId
	 * @param channelOrSvrChtRoomId
	 *            channelOrSvrChtRoomId
	 * @param chatType
	 *            chatType
	 * @param secure
	 *            secure
	 * @param messages
	 *            messages
	 */
	public ChatRequestTask2(long requestId, BlueRespondableTcpContext callback, long lclId,
							long channelOrSvrChtRoomId, ChatType chatType, boolean secure,
							List<MessageInfo2> messages)
	{
		// Registers ChatRequest as the outgoing type and ChatReply as the expected reply, plus the
		// ids and chat type that the error handler uses later.
		super(requestId, callback, GpbTypeValue.ChatRequest, GpbTypeValue.ChatReply,
				lclId, channelOrSvrChtRoomId, chatType);
		this.messages = messages;
		this.secure = secure;
	}

	@Override
	public GeneratedMessageLite preRequest()
	{

		SSMGPB.ChatRequest.Builder reqBuilder =
				SSMGPB.ChatRequest.newBuilder();

		// Request id and room id are set once; one ChatMessageParam per message is appended inside
		// the loop.
		reqBuilder.setRequestId(getRequestId2())
				.setChatroomId(this.serverChannelId);

		for (final MessageInfo2 messageInfo : this.messages) {
			SSMGPB.ChatMessageParam.Builder messageBuilder = SSMGPB.ChatMessageParam.newBuilder()
					.setMsgId(messageInfo.messageId)
					.setMsgType(messageInfo.content.mType.getProtoType());

			//make multi message list
			if ( messageBuilder.getMsgType() == SSMGPB.MsgType.MULTI ) {

				// For a MULTI message every child row becomes a FILE-typed MultiMessageParam, with
				// its file id looked up by the child's message id in the content module.
				FileDownloadRepository fr = ModuleRegistry.getInstance().getContentModule();

				MessagingRequestApi mr = ModuleRegistry.getInstance().getMessagingModule();
				try ( Cursor cursor = mr.getMultiChildList(
						CommonApplication.getAppContext().getContentResolver(), messageInfo.messageId) ) {
					// A null cursor just yields no children; the parent message is still sent.
					while( cursor != null && cursor.moveToNext() ) {
						long msgId = cursor.getLong(cursor.getColumnIndex(MessageColumn.MESSAGE_ID.columnName()));

						String fileId = fr.getESPFileId(msgId);
						String content = cursor.getString(cursor.getColumnIndex(MessageColumn.CONTENT.columnName()));

						SSMGPB.MultiMessageParam.Builder mmb = SSMGPB.MultiMessageParam.newBuilder();
						mmb.setChatMsg(content)
								.setMsgId(msgId)
								.setMsgType(SSMGPB.MsgType.FILE)
								.setFileId(Long.valueOf(fileId));
						messageBuilder.addMultiMessageParams(mmb);
					}
				}catch( Exception e){
					Logger2.logError("getMultiChildList e: " + e.toString(), tag);
					return null;
				}
			}
			// The text is encrypted with the client channel id; a missing security module or an
			// empty result returns null, so one unencryptable message drops the entire batch.
			if (this.secure) {

				final ChatEncryptionService chatEncryptionService = ModuleRegistry.getInstance().getSecurityModule();
				if (chatEncryptionService == null) {
					return null;
				}

				final byte[] secureChatMessage = chatEncryptionService.getEncryptedMsg(this.clientChannelId,  messageInfo.content.mTextMessage);
				if (secureChatMessage == null || secureChatMessage.length == 0) {
					Logger2.logError("encrypted message is null or empty", tag);
					return null;
				}

				messageBuilder.setSecureChatMsg(ByteString.copyFrom(secureChatMessage));
			} else {
				// A plain MULTI message carries its text only inside the child params, so no
				// top-level chatMsg is set.
				if ( messageBuilder.getMsgType() != SSMGPB.MsgType.MULTI ) {
					messageBuilder.setChatMsg(messageInfo.content.mTextMessage);
				}
			}

			// For forwarded messages a bad media-extra file id is only logged as a warning, and
			// the original sender id is still set.
			if (messageInfo.content.forwardedBy > 0) {
				try {
					// Append Forward File Id if not null
					if( messageInfo.content.getMediaExtra() != null && messageInfo.content.getMediaExtra().getEspFileId() != null) {
						messageBuilder.setFileId( Long.parseLong(messageInfo.content.getMediaExtra().getEspFileId()) );
					}
				} catch ( Exception e ) {
					Logger2.logWarning(e.getMessage(), tag);
				}
				messageBuilder.setOriginSenderId(messageInfo.content.forwardedBy);
			}

			// The reserved time is sent only when positive, so zero means send now.
			if (messageInfo.content.mReservedTime > 0) {
				messageBuilder.setReservedTime(messageInfo.content.getReservedTime());
			}

			if (messageInfo.content.getMentionUserIds() != null && messageInfo.content.getMentionUserIds().size() > 0) {
				messageBuilder.addAllMentionedUserIds(messageInfo.content.getMentionUserIds());
			}

			if (messageInfo.content.mAttachmentIds != null &&
					messageInfo.content.mAttachmentIds.size() > 0) {
				messageBuilder.addAllLinkUrls(messageInfo.content.mAttachmentIds);
			}

			// parent message id
			if (messageInfo.content.getParentMessageId() > 0) {
				messageBuilder.setParentMsgId(messageInfo.content.getParentMessageId());
			}

			// 나만 보기 대화 설정
			if (messageInfo.content.isOnlyVisibleToYou()) {
				 messageBuilder.setOnlyVisibleUserId(messageInfo.content.getSenderId());
			}

			// fill file id
			if (messageInfo.content.mEspFileId != null && messageInfo.content.mEspFileId.length() > 0) {
				try {
					// Runs after the forward branch, so when both ids exist this file id replaces
					// the media-extra one; a parse error is only logged.
					messageBuilder.setFileId( Long.valueOf(messageInfo.content.mEspFileId) );
				} catch ( Exception e ) {
					Logger2.logWarning(e.getMessage(), tag);
				}
			}


			StringBuilder builer = new StringBuilder();



			// Builds log-only text: TEXT and RTF are cut to three characters, e.g. "Hello" logs as
			// "Hel"; MEDIA logs full display text and other types the raw text.
			String mTextMessage = "";
			if(messageInfo.content.mType.getProtoType() == SSMGPB.MsgType.TEXT ) {
				mTextMessage =StringUtils.toDisplayText(messageInfo.content.mTextMessage, true);
						if(mTextMessage.length() > 3) {
							mTextMessage = mTextMessage.substring(0, 3);
						}
			} else if(messageInfo.content.mType.getProtoType() == SSMGPB.MsgType.MEDIA) {
				mTextMessage =StringUtils.toDisplayText(messageInfo.content.mTextMessage, true);
			} else if(messageInfo.content.mType.getProtoType() == SSMGPB.MsgType.RTF) {
				mTextMessage = StringUtils.rtfToPlainText(messageInfo.content.mTextMessage);
				if(mTextMessage.length() > 3) {
					mTextMessage = mTextMessage.substring(0, 3);
				}
			}else {
				mTextMessage = messageInfo.content.mTextMessage;
			}


			// Writes an encrypted line of message, room, time and request ids to the file log; a
			// logging failure is reported but does not stop the request.
			try {
				String strText = "messageId=" + messageInfo.messageId + ", chatroomId="
						+ this.serverChannelId + ", sentTime=" + messageInfo.content.mReceiveTime
						+ ", reqId=" + getRequestId2();
				new FileLogger(
						CommonApplication.getAppContext(),
						FileLogger.LogType.DEFAULT_LOG)
						.writeInfo(tag, "[[[[[[[[["
								+ AesCipherUtil.encrypt(strText)
								+ "]]]]]]]]])");
			} catch (Exception ex) {
				Logger2.logError("Exception"+ ex, tag);
			}

			Log.e("MSGTF","ChatRequestTcpSendReceiveTask[[[[[[[[["
					+ AesCipherUtil.encrypt(builer.append( "mMessageId- "+ messageInfo.messageId)
					.append(" , mTextMessage=" + mTextMessage)
					.append(" , reservedTime= " + messageInfo.content.getReservedTime()).toString()) + "]]]]]]]]]");





			// Messages are appended in list order, matching the order of the messages field.
			reqBuilder.addChatMessageParams(messageBuilder.build());
		}
		Logger2.logError("CRq  [RQI =" + getRequestId2() + "], [RQT = ",
				"ChatTimeTest");
		return reqBuilder.build();
	}

	@Override
	public void onResponseReceived(BlueTcpResponseContext callback) {

		// The task result selects one of two paths: a transport failure without a usable reply, or
		// a reply whose per-message entries are applied.
		final BlueTcpResponseContext.TcpTaskResult taskResult = callback.getResultSummary().getTcpTaskResult();
		final TcpRequestResult requestResult = callback.getTcpRequestResult();

		final ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        final SSMGPB.ChatReply response = (SSMGPB.ChatReply) callback.getServerResponseContext();
        // On REQUEST_FAIL the reply is not read. needsAutoResend picks PENDING for retry or FAILED
        // for every message. A reserved message that fails becomes RFAILED with its receive time
        // reset to the reserved time; a reserved message marked PENDING stays PENDING.
        if (taskResult ==  BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            SendStatus newstatus = (ChannelMessageScheduler.needsAutoResend(requestResult)) ?
                    SendStatus.PENDING : SendStatus.FAILED;

            for (final MessageInfo2 messageInfo : this.messages) {
                if (SendStatus.FAILED == newstatus &&  messageInfo.getContent().getReservedTime() > 0) { //예약 메시지 상태 업데이트
                    messageInfo.getContent().setStatus(SendStatus.RFAILED);
                    messageInfo.getContent().setReceiveTime(messageInfo.getContent().getReservedTime());
                } else {
                    messageInfo.getContent().setStatus(newstatus);
                }
            }

            // No recent-sent range is passed here because nothing was confirmed as sent.
            final int count = MessageUpdater.applyMessageUpdates(resolver, this.clientChannelId, this.serverChannelId,
                    this.messages.toArray(new MessageInfo2[this.messages.size()]), null);

            if (count > 0) {
                MessageEvents.getEventBus().post(
                        new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.UPDATE_DB_MSG_SEND_STATUS, this.clientChannelId, this.messages));
            }

            return;
        }
		final long rqi = response.getRequestId();
		final long chatId = response.getChatroomId();
		SSMGPB.Result result = response.getResult();
		final int code = result.getCode();
		final String msg = result.getMsg();

		Logger2.logError("CRq [RQI =" + rqi + "],"
				+ "[RST = ",
				"ChatTimeTest");

		// SvrMessageId, Message ID 별로 메시지 정리
		final Map<Long, MessageInfo2>  messageMap = new LinkedHashMap<>();

		for (final MessageInfo2 message : this.messages) {
			messageMap.put(message.getMessageId(), message);
		}

		List<SSMGPB.ProcessedMessageEntry> processedEntries = response.getProcessedMessageEntriesList();

		// Status given to matched entries without a sent time, upgraded to PENDING when the result
		// code calls for an automatic resend.
		SendStatus newstatus = SendStatus.FAILED;

		if (ChannelMessageScheduler.needsAutoResendForCode(requestResult, BlueServerResultCodeConst.get(code))) {
			newstatus = SendStatus.PENDING;
		}

		LongRange recentSent = null;

        long recentSentTime = 0L;
		// Reply entries whose id is not in the batch are ignored, and batch messages missing from
		// the reply keep their current status but are still passed to the update.
		for ( SSMGPB.ProcessedMessageEntry pme : processedEntries ) {
			long msgId = pme.getMsgId();
			long sendTime = pme.getSentTime();

			// 전송 시각 디버그 로그
			if (AppUtil.isActive()) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm:ss");
				String date = dateFormat.format(new Timestamp(sendTime));
				Log.e("MSGTF", "(sender)   CR messageId: " + msgId + "// sentTime: " + date);
				try {
					FileLogger mLogger = new FileLogger(
							CommonApplication.getAppContext(),
							MessengerStorage.getOrCreateStorageDir("app"),
							"SR.txt"
					);
					mLogger.writeInfo("MSGTF",
							"(sender)   CR messageId: " + msgId + "// sentTime: " + date);
				} catch (Exception e) {

					Logger2.logError("ChatRequest Exception", tag);
				}
			}


			MessageInfo2 messageInfo = messageMap.get(msgId);
			if (messageInfo != null) {
				// A positive sent time means the server accepted the message; otherwise the
				// failure status chosen above applies.
				if (sendTime > 0) {
					if (messageInfo.getContent().getReservedTime() > 0) { //예약 메시지의 경우 예약 메시지 상태로 변경함.
						messageInfo.getContent().setStatus(SendStatus.RESERVED);
						messageInfo.getContent().setReceiveTime(messageInfo.getContent().getReservedTime());
					} else {
                        messageInfo.getContent().setStatus(SendStatus.SUCCESS);
                        messageInfo.getContent().setReceiveTime(sendTime);

                        // Tracks the latest non-reserved success: with sent times 100 and 250 the
                        // range becomes (id of 250, 250); the strict comparison keeps the first of
                        // equal times.
                        if ( recentSentTime < sendTime ) {
                            recentSent = new LongRange(msgId, sendTime);
                            recentSentTime = sendTime;
                        }
					}
				} else {
					if (newstatus == SendStatus.FAILED && messageInfo.getContent().getReservedTime() > 0) { //예약 메시지의 경우 예약 메시지 실패로 변경함.
						messageInfo.getContent().setStatus(SendStatus.RFAILED);
					} else {
						messageInfo.getContent().setStatus(newstatus);
					}
				}
			}
		}


		// recentSent stays null when no non-reserved message succeeded.
		final int count = MessageUpdater.applyMessageUpdates(resolver, this.clientChannelId, this.serverChannelId,
				this.messages.toArray(new MessageInfo2[this.messages.size()]), recentSent);

		if (count > 0) {
			MessageEvents.getEventBus().post(
					new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.UPDATE_DB_MSG_SEND_STATUS, this.clientChannelId, this.messages));
		}

		// Error handling runs after the database update, with user id 0 when no lifecycle module
		// is registered.
		if (taskResult != BlueTcpResponseContext.TcpTaskResult.SUCCESS) {

			final ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
			final long userId = (lifeCycleModule != null) ? lifeCycleModule.getUserId() : 0;

			handleErrorCodeWithUser(this.gpbType, code, this.clientChannelId, this.serverChannelId, this.callback, userId);
		}
	}


}
