/*
 * Sends a batch of chat messages for one chatroom over TCP and records the outcome for each
 * message. preRequest builds a ChatRequest with one parameter per message, encrypting the text
 * when secure is set. handleResponse maps the reply, or a failed request, onto send statuses
 * stored in the message payloads, writes them all in one batch and posts an update event. A
 * response whose result is not SUCCESS also goes through the inherited error handling for the
 * user.
 */
package unnamed;

import android.content.ContentResolver;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.tcp.TcpRequestResult;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueServerResultCodeConst;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SecureRoomMessageEntry extends ChatroomErrorHandler
{
	/**
	 * Chooses whether message text is sent encrypted as secureChatMsg or as plain chatMsg.
	 */
	public final boolean secure;
	/**
	 * preRequest reads these messages to build the request, and handleResponse writes their send
	 * statuses back into the same payloads.
	 */
	public final List<MessageKey> messages;

	public SecureRoomMessageEntry(long uniqueSessionId, BlueRespondableTcpContext view, long clientChatroomId,
								  long serverChatroomId, ChatroomType requestType, boolean secure, List<MessageKey> messages)
	{
		super(uniqueSessionId, view, GpbTypeValue.ChatRequest, GpbTypeValue.ChatReply, clientChatroomId, serverChatroomId,
				requestType);
		this.messages = messages;
		this.secure = secure;
	}

	@Override
	public void handleResponse(BlueTcpResponseContext context)
	{
		BlueTcpResponseContext.TcpTaskResult taskResult = context.getResultSummary().getTcpTaskResult();
		TcpRequestResult tcpRequestResult = context.getTcpRequestResult();
		ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();

		ModuleManager.getInstance().getMessagingModule();

		SSMGPB.ChatReply serverResponse = (SSMGPB.ChatReply) context.getServerResponseContext();
		// On a failed request the server reply is not read. A message gets PENDING when
		// auto-resend applies, otherwise FAILED.
		if (taskResult == BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL)
		{
			MessageStatus autoResendStatus = MessageSendScheduler.isNeedToAutoResend2(tcpRequestResult) ? MessageStatus.PENDING
					: MessageStatus.FAILED;

			/* 결과 수신 시 예약도 실패한 상태 */
			for (MessageKey message : messages)
			{
				// A scheduled message (receive time above zero) that failed outright becomes
				// RFAILED and keeps its scheduled time as fallback, e.g. receive time 1000 with
				// FAILED gives RFAILED and fallback 1000.
				if (MessageStatus.FAILED == autoResendStatus && message.getPayload().getReceiveTime() > 0)
				{
					message.getPayload().setSendStatus(MessageStatus.RFAILED);
					message.getPayload().setFallbackReceiveTime(message.getPayload().getReceiveTime());
				}
				else
				{
					message.getPayload().setSendStatus(autoResendStatus);
				}
			}

			// The event is posted only if the batch update changed at least one row. The return
			// skips the reply parsing below.
			if (MessageDbUpdater.applyMessageStatusBatch(contentResolver, clientChatroomId, serverChatroomId,
					messages.toArray(new MessageKey[messages.size()]), null) > 0)
			{
				MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(
						MessagingEvents.MessageEvent.MessageDbAction.UPDATE_DB_MSG_SEND_STATUS,
						clientChatroomId, messages));
			}
			return;
		}

		long requestId = serverResponse.getRequestId();
		long appServerChatroomId = serverResponse.getChatroomId();
		SSMGPB.Result result = serverResponse.getResult();
		int requestCode = result.getCode();
		result.getMsg();
		Logger2.logError("CRq [" + "RQI =" + requestId + "]," + "[RST = ", "ChatTimeTest");
		// Indexes the messages by client message id so each processed server entry can find its
		// message; a later message with the same id replaces the earlier one.
		Map<Long, MessageKey> messageKeys = new LinkedHashMap<Long, MessageKey>();
		for (MessageKey message : messages)
		{
			messageKeys.put(message.getMessageId(), message);
		}
		List<SSMGPB.ProcessedMessageEntry> messageEntries = serverResponse.getProcessedMessageEntriesList();
		// Unlike the failure branch, this decision also takes the server's result code into
		// account.
		MessageStatus autoResendStatus = MessageSendScheduler.isNeedToAutoResendForResult(tcpRequestResult, BlueServerResultCodeConst.get(requestCode)) ? MessageStatus.PENDING
				: MessageStatus.FAILED;

		long maxServerSentTime = 0L;
		ReceiveTimeMarker serverSentTimeInfo = null;
		for (SSMGPB.ProcessedMessageEntry processedMessageEntry : messageEntries)
		{
			final long msgId = processedMessageEntry.getMsgId();
			final long serverMsgKey = processedMessageEntry.getMsgKey();

			Log.e("MSGTF", "msgId = " + msgId + ", serverMsgKey = " + serverMsgKey);
			// The server message key is stored for every processed entry, including ids that are
			// not in this batch.
			int updateCount = MessageDbUpdater.updateServerMsgKey(contentResolver, clientChatroomId, msgId,
					serverMsgKey);

			if (updateCount > 0)
			{
				Log.e("MSGTF", "updatedCount sucess");
			}

			long serverSentTime = processedMessageEntry.getSentTime();

			// When active, the sent time is also written to a file log. A failure there is logged
			// and does not stop processing.
			if (MigratoryUtils.isActive())
			{
				SimpleDateFormat sdfnow = new SimpleDateFormat("MM/dd HH:mm:ss");
				Timestamp timestamp = new Timestamp(serverSentTime);
				String stringDate = sdfnow.format(timestamp);
				Log.e("MSGTF", "(sender)   CR messageId: " + msgId + "// sentTime: " + stringDate);

				try
				{
					FileLogger logger = new FileLogger(CommonApplication.getAppContext(), MessengerStorage.getOrCreateStorageDir("app"), "SR.txt");
					logger.writeInfo("MSGTF", "(sender)   CR messageId: " + msgId + "// sentTime: " + stringDate);
				}
				catch (Exception e)
				{
					Logger2.logError("ChatRequest Exception", logTag);
				}
			}

			// Entries whose id is not in this batch change no status.
			MessageKey messageKey = messageKeys.get(msgId);
			if (messageKey != null)
			{
				// A positive sent time means the server accepted the message. A scheduled one
				// becomes RESERVED and keeps its scheduled time; otherwise it becomes SUCCESS with
				// the server time as fallback.
				if (serverSentTime > 0)
				{
					if (messageKey.getPayload().getReceiveTime() > 0)
					{
						messageKey.getPayload().setSendStatus(MessageStatus.RESERVED);
						messageKey.getPayload().setFallbackReceiveTime(messageKey.getPayload().getReceiveTime());
					}
					else
					{
						messageKey.getPayload().setSendStatus(MessageStatus.SUCCESS);
						messageKey.getPayload().setFallbackReceiveTime(serverSentTime);
						// Tracks the latest sent time among SUCCESS messages only. For example,
						// times 100 and 250 leave a marker of 250 with that message's id, which is
						// passed to the batch write.
						if (maxServerSentTime < serverSentTime)
						{
							maxServerSentTime = serverSentTime;
							serverSentTimeInfo = new ReceiveTimeMarker(serverSentTime, msgId);
						}
						EdmUtils.requestEdmMetaInfo(appServerChatroomId, messageKey.getPayload());
					}
				}
				else
				{
					// Without a sent time, the same PENDING, FAILED or RFAILED rule as in the
					// failure branch applies, but the fallback time is left unchanged.
					if (autoResendStatus == MessageStatus.FAILED && messageKey.getPayload().getReceiveTime() > 0)
					{
						messageKey.getPayload().setSendStatus(MessageStatus.RFAILED);
					}
					else
					{
						messageKey.getPayload().setSendStatus(autoResendStatus);
					}
				}
			}
		}


		// Messages the server did not report keep their previous status but are still written in
		// this batch.
		if (MessageDbUpdater.applyMessageStatusBatch(contentResolver, clientChatroomId, serverChatroomId,
				messages.toArray(new MessageKey[messages.size()]), serverSentTimeInfo) > 0)
		{
			MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(
					MessagingEvents.MessageEvent.MessageDbAction.UPDATE_DB_MSG_SEND_STATUS,
					clientChatroomId, messages));
		}

		// A response that gets here without SUCCESS goes to the inherited error handling with its
		// result code. The user id is 0 when there is no lifecycle module.
		if (taskResult != BlueTcpResponseContext.TcpTaskResult.SUCCESS)
		{
			ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
			long userId = lifeCycleModule != null ? lifeCycleModule.getUserId().longValue() : 0L;
			handleErrorCodeForUser(responseType, requestCode, clientChatroomId, serverChatroomId, chatType, userId);
		}
	}

	@Override
	public GeneratedMessageLite preRequest()
	{
		SSMGPB.ChatRequest.Builder chatRequest = SSMGPB.ChatRequest.newBuilder();
		// getRequestId3 is also used in the log lines below, so the logs name the same request id.
		chatRequest.setRequestId(getRequestId3()).setChatroomId(serverChatroomId);

		for (MessageKey messageKey : messages)
		{
			SSMGPB.ChatMessageParam.Builder chatMessageParamBuilder = SSMGPB.ChatMessageParam.newBuilder()
					.setMsgId(messageKey.getMessageId()).setMsgType(messageKey.getPayload().messageType.getMsgType());

			// With secure set, a missing security module or an empty ciphertext for any message
			// makes the whole request null, not just that message.
			if (secure)
			{
				ChatRoomCryptoApi securityModule = ModuleManager.getInstance()
						.getSecurityModule();
				if (securityModule == null)
				{
					return null;
				}
				byte[] encryptedMsg = securityModule.getEncryptedMsg(clientChatroomId, messageKey.getPayload().text);
				if (encryptedMsg == null || encryptedMsg.length == 0)
				{
					Logger2.logError("encrypted message is null or empty", logTag);
					return null;
				}
				chatMessageParamBuilder.setSecureChatMsg(ByteString.copyFrom(encryptedMsg));
			}
			else
			{
				chatMessageParamBuilder.setChatMsg(messageKey.getPayload().text);
			}

			/* defined when the message should be sent to server in 'RESERVED' status */
			if (messageKey.getPayload().receiveTime > 0)
			{
				chatMessageParamBuilder.setReservedTime(messageKey.getPayload().getReceiveTime());
			}


			StringBuilder stringBuilder = new StringBuilder();
			String _mTextMessage;
			// Builds a preview only for the log line. TEXT and RTF are cut to three characters of
			// plain text, MEDIA is kept whole after conversion, and other types use the raw text,
			// e.g. Hello logs as Hel.
			if (messageKey.getPayload().messageType.getMsgType() == SSMGPB.MsgType.TEXT)
			{
				_mTextMessage = StringUtils.toPlainText(messageKey.getPayload().text, true);
				if (_mTextMessage.length() > 3)
					_mTextMessage = _mTextMessage.substring(0, 3);
			}
			else if (messageKey.getPayload().messageType.getMsgType() == SSMGPB.MsgType.MEDIA)
			{
				_mTextMessage = StringUtils.toPlainText(messageKey.getPayload().text, true);
			}
			else if (messageKey.getPayload().messageType.getMsgType() == SSMGPB.MsgType.RTF)
			{
				_mTextMessage = StringUtils.rtfToPlainText(messageKey.getPayload().text);
				if (_mTextMessage.length() > 3)
					_mTextMessage = _mTextMessage.substring(0, 3);
			}
			else
			{
				_mTextMessage = messageKey.getPayload().text;
			}

			/*---------
			 *	추가 - mentioned User 추가
			 *---------*/

			if (!messageKey.getPayload().getMentionedIds().isEmpty())
			{
				chatMessageParamBuilder.addAllMentionedUserIds(messageKey.getPayload().getMentionedIds());
			}

			if (messageKey.getPayload().onlyVisibleUserId > 0)
			{
				chatMessageParamBuilder.setOnlyVisibleUserId(messageKey.getPayload().getOnlyVisibleUserId());
			}

			if (messageKey.getPayload().forwardedBy > 0)
			{
				chatMessageParamBuilder.setOriginSenderId(messageKey.getPayload().getForwardedBy());
			}

			Log.e("MSGTF", "ChatRequestTcpSendReceiveTask[[[[[[[[[" + AesCipherUtil.encrypt(stringBuilder.append("mMessageId- " + messageKey.getMessageId()).append(" , mTextMessage=" + _mTextMessage)
					.append(" , mBotUserId= " + messageKey.getPayload().getBotUserId())
					.append(" , reservedTime= " + messageKey.getPayload().getReceiveTime())
					.toString()) + "]]]]]]]]]");


			chatRequest.addChatMessageParams(chatMessageParamBuilder.build());
			// The bot user id is set on the request itself, so with several messages the last
			// message's value is the one sent.
			chatRequest.setBotUserId(messageKey.getPayload().getBotUserId());


			// Writes a file log entry for each message; any failure is logged and does not stop
			// building the request.
			try
			{
				String message = "messageId=" + messageKey.getMessageId() + ", chatroomId=" + serverChatroomId + ", " +
						"sentTime=" + messageKey.getPayload().fallbackReceiveTime +
						", reqId=" + getRequestId3();
				FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG);
				logger.writeInfo(logTag, "[[[[[[[[[" + AesCipherUtil.encrypt(message) + "]]]]]]]]])");
			}
			catch (Exception e)
			{
				Logger2.logError("Exception" + e, logTag);
			}
		}

		Logger2.logError("CRq  [" + "RQI =" + getRequestId3() + "]" + ", [RQT = ", "ChatTimeTest");
		return chatRequest.build();
	}
}
