/*
 * Maps each numeric type code of a protobuf-based chat protocol to its generated message class and
 * to the direction of the exchange, and renders decoded messages as one-line log strings. A
 * receiver resolves a code with getGpbTypeValue, decodes the payload with parseFrom, and can read
 * the request id and Result by reflection without knowing the concrete class. getDebugInfo writes
 * a "Name(code), " prefix into a StringBuffer and passes that buffer to one private helper per
 * message family. Each helper switches on the constant again, casts the message to that constant's
 * class and appends labelled fields. The only state is the three per-constant fields set by the
 * constructor.
 */
package com.lansabex.teams.core.network.tcp.gpb;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB.ChatMessageParam;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB.ChatroomMemberStatus;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB.ConnectionStatus;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB.EndChatEntry;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB.GroupKeyEntry;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB.InboxEntry;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB.ProcessedMessageEntry;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB.Result;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB.WaterMarkEntry;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB.WrongReceiverDetail;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import unnamed.Logger2;
import unnamed.TeamsUtils;

/**
 * Codes are neither contiguous nor in declaration order. 46 and 47 are absent, there are gaps
 * above 49, and UpdateMessage (63/64) and DeleteFile (69/70) are declared after ResultFail (119).
 * Lookup is by value, so declaration order does not matter. Each code must stay unique, though,
 * because getGpbTypeValue returns the first constant whose code matches.
 */
public enum GpbTypeValue {

	// 커넥션
	ChannelAuthRequest(0, SSMGPB.ChannelAuthRequest.class, ActionType.CLIENT_REQUEST),
	/**
	 * Most requests are followed directly by their reply with the next code, e.g.
	 * ChannelAuthRequest 0 and ChannelAuthReply 1. The reply is marked CLIENT_REQUEST_REPLY
	 * because the client started the exchange.
	 */
	ChannelAuthReply(1, SSMGPB.ChannelAuthReply.class, ActionType.CLIENT_REQUEST_REPLY),
	/**
	 * Direction comes from the ActionType, not from the name. ClientEcho (2) is a SERVER_REQUEST
	 * answered by ClientEchoReply (3). ServerEcho (4) is a CLIENT_REQUEST answered by
	 * ServerEchoReply (5).
	 */
	ClientEcho(2, SSMGPB.ClientEcho.class, ActionType.SERVER_REQUEST),
	ClientEchoReply(3, SSMGPB.ClientEchoReply.class, ActionType.SERVER_REQUEST_REPLY),
	ServerEcho(4, SSMGPB.ServerEcho.class, ActionType.CLIENT_REQUEST),
	ServerEchoReply(5, SSMGPB.ServerEchoReply.class, ActionType.CLIENT_REQUEST_REPLY),
	CurrentTimeRequest(6, SSMGPB.CurrentTimeRequest.class, ActionType.CLIENT_REQUEST),
	CurrentTimeReply(7, SSMGPB.CurrentTimeReply.class, ActionType.CLIENT_REQUEST_REPLY),

	// 초대
	CreateChatroomRequest(8, SSMGPB.CreateChatroomRequest.class, ActionType.CLIENT_REQUEST),
	/**
	 * Created and invited rooms share the chatroom flow. Both are client-initiated with a server
	 * reply carrying the result.
	 */
	CreateChatroomReply(9, SSMGPB.CreateChatroomReply.class, ActionType.CLIENT_REQUEST_REPLY),
	// 채팅
	ChatRequest(10, SSMGPB.ChatRequest.class, ActionType.CLIENT_REQUEST),
	ChatReply(11, SSMGPB.ChatReply.class, ActionType.CLIENT_REQUEST_REPLY),
	AllowChatRequest(12, SSMGPB.AllowChatRequest.class, ActionType.CLIENT_REQUEST),
	AllowChatReply(13, SSMGPB.AllowChatReply.class, ActionType.CLIENT_REQUEST_REPLY),
	GetAllUnreadMessageRequest(14, SSMGPB.GetAllUnreadMessageRequest.class, ActionType.CLIENT_REQUEST),
	GetAllUnreadMessageReply(15, SSMGPB.GetAllUnreadMessageReply.class, ActionType.CLIENT_REQUEST_REPLY),
	/**
	 * Forwarded online and unread messages are started by the server. Their replies are
	 * SERVER_REQUEST_REPLY, so the client is the one that sends them.
	 */
	ForwardOnlineMessage(16, SSMGPB.ForwardOnlineMessage.class, ActionType.SERVER_REQUEST),
	ForwardOnlineMessageReply(17, SSMGPB.ForwardOnlineMessageReply.class, ActionType.SERVER_REQUEST_REPLY),
	ForwardUnreadMessage(18, SSMGPB.ForwardUnreadMessage.class, ActionType.SERVER_REQUEST),
	ForwardUnreadMessageReply(19, SSMGPB.ForwardUnreadMessageReply.class, ActionType.SERVER_REQUEST_REPLY),
	ReadMessageRequest(20, SSMGPB.ReadMessageRequest.class, ActionType.CLIENT_REQUEST),
	ReadMessageReply(21, SSMGPB.ReadMessageReply.class, ActionType.CLIENT_REQUEST_REPLY),
	// 채팅에서 나가기
	EndChatRequest(22, SSMGPB.EndChatRequest.class, ActionType.CLIENT_REQUEST),
	EndChatReply(23, SSMGPB.EndChatReply.class, ActionType.CLIENT_REQUEST_REPLY),
	InviteRequest(24, SSMGPB.InviteRequest.class, ActionType.CLIENT_REQUEST),
	InviteReply(25, SSMGPB.InviteReply.class, ActionType.CLIENT_REQUEST_REPLY),
	// 채팅멤버 삭제
	RemoveMemberRequest(26, SSMGPB.RemoveMemberRequest.class, ActionType.CLIENT_REQUEST),
	RemoveMemberReply(27, SSMGPB.RemoveMemberReply.class, ActionType.CLIENT_REQUEST_REPLY),
	// 대화방 방장 변경
	ChangeOwnerRequest(28, SSMGPB.ChangeOwnerRequest.class, ActionType.CLIENT_REQUEST),
	ChangeOwnerReply(29, SSMGPB.ChangeOwnerReply.class, ActionType.CLIENT_REQUEST_REPLY),
	ChangeChatroomMetaRequest(30, SSMGPB.ChangeChatroomMetaRequest.class, ActionType.CLIENT_REQUEST),
	ChangeChatroomMetaReply(31, SSMGPB.ChangeChatroomMetaReply.class, ActionType.CLIENT_REQUEST_REPLY),
	SubscribeTypingStatus(32, SSMGPB.SubscribeTypingStatus.class, ActionType.CLIENT_REQUEST),
	SubscribeTypingStatusReply(33, SSMGPB.SubscribeTypingStatusReply.class, ActionType.CLIENT_REQUEST_REPLY),
	UnsubscribeTypingStatus(34, SSMGPB.UnsubscribeTypingStatus.class, ActionType.CLIENT_REQUEST),
	UnsubscribeTypingStatusReply(35, SSMGPB.UnsubscribeTypingStatusReply.class, ActionType.CLIENT_REQUEST_REPLY),
	/**
	 * IsTyping (36) has no reply constant, and TypingUpdated (37) is itself a SERVER_REQUEST
	 * rather than a reply. The 36/37 pair therefore does not follow the request/reply pattern of
	 * its neighbours.
	 */
	IsTyping(36, SSMGPB.IsTyping.class, ActionType.CLIENT_REQUEST),
	TypingUpdated(37, SSMGPB.TypingUpdated.class, ActionType.SERVER_REQUEST),
	RecallMessageRequest(38, SSMGPB.RecallMessageRequest.class, ActionType.CLIENT_REQUEST),
	RecallMessageReply(39, SSMGPB.RecallMessageReply.class, ActionType.CLIENT_REQUEST_REPLY),

	/** 대화방 삭제 */
	DestroyChatroomRequest(40, SSMGPB.DestroyChatroomRequest.class, ActionType.CLIENT_REQUEST),
	DestroyChatroomReply(41, SSMGPB.DestroyChatroomReply.class, ActionType.CLIENT_REQUEST_REPLY),

	/**
	 * Two constants share this line: AcceptInvitation (42) and AcceptInvitationReply (43), a
	 * client-initiated pair.
	 */
	AcceptInvitation(42, SSMGPB.AcceptInvitation.class, ActionType.CLIENT_REQUEST), AcceptInvitationReply(43, SSMGPB.AcceptInvitationReply.class, ActionType.CLIENT_REQUEST_REPLY),

	/** 새 그룹 키 요청 */
	RefreshGroupKeyRequest(44, SSMGPB.RefreshGroupKeyRequest.class, ActionType.CLIENT_REQUEST), RefreshGroupKeyReply(45, SSMGPB.RefreshGroupKeyReply.class, ActionType.CLIENT_REQUEST_REPLY),

	/**
	 * No constant carries code 46 or 47, so getGpbTypeValue returns null for either.
	 */
	GetAllReadAckRequest(48, SSMGPB.GetAllReadAckRequest.class, ActionType.CLIENT_REQUEST),
	GetAllReadAckReply(49, SSMGPB.GetAllReadAckReply.class, ActionType.CLIENT_REQUEST_REPLY),

	/**
	 * Alternative push and notification are server-initiated, each with a client reply one code
	 * higher.
	 */
	AlternativePushRequest(90, SSMGPB.AlternativePushRequest.class, ActionType.SERVER_REQUEST),
	AlternativePushReply(91, SSMGPB.AlternativePushReply.class, ActionType.SERVER_REQUEST_REPLY),
	NotificationRequest(95, SSMGPB.NotificationRequest.class, ActionType.SERVER_REQUEST),
	NotificationReply(96, SSMGPB.NotificationReply.class, ActionType.SERVER_REQUEST_REPLY),
	/**
	 * ConnectionReset (110) is a SERVER_REQUEST with no matching reply constant.
	 */
	ConnectionReset(110, SSMGPB.ConnectionReset.class, ActionType.SERVER_REQUEST),
	ChangeActiveConnectionRequest(111, SSMGPB.ChangeActiveConnectionRequest.class, ActionType.CLIENT_REQUEST),
	ChangeActiveConnectionReply(112, SSMGPB.ChangeActiveConnectionReply.class, ActionType.CLIENT_REQUEST_REPLY),
	GetAllConnectionStatusRequest(115, SSMGPB.GetAllConnectionStatusRequest.class, ActionType.CLIENT_REQUEST),
	GetAllConnectionStatusReply(116, SSMGPB.GetAllConnectionStatusReply.class, ActionType.CLIENT_REQUEST_REPLY),
	ShutdownConnectionRequest(117, SSMGPB.ShutdownConnectionRequest.class, ActionType.CLIENT_REQUEST),
	ShutdownConnectionReply(118, SSMGPB.ShutdownConnectionReply.class, ActionType.CLIENT_REQUEST_REPLY),

	// Common for any requests
	ResultFail(119, SSMGPB.ResultFail.class, ActionType.SERVER_REQUEST),

	// Message control
	UpdateMessageRequest(63, SSMGPB.UpdateMessageRequest.class, ActionType.CLIENT_REQUEST),
	UpdateMessageReply(64, SSMGPB.UpdateMessageReply.class, ActionType.CLIENT_REQUEST_REPLY),

	DeleteFileRequest(69, SSMGPB.DeleteFileRequest.class, ActionType.CLIENT_REQUEST),
	DeleteFileReply(70, SSMGPB.DeleteFileReply.class, ActionType.CLIENT_REQUEST_REPLY),
	;

	/**
	 * Log tag passed to Logger2 by the reflective methods below; it is the enum's simple name,
	 * "GpbTypeValue".
	 */
	public static final String TAG = GpbTypeValue.class.getSimpleName();

	/**
	 * Wire code of the type. getGpbTypeValue matches against it, and getDebugNameAndValue prints
	 * it in parentheses.
	 */
	public int mValue;
	/**
	 * Generated message class for the code. parseFrom calls its static parseFrom(byte[]) by
	 * reflection, and every debug helper casts the message to it. A message passed to getDebugInfo
	 * must therefore be an instance of this class.
	 */
	public Class<? extends GeneratedMessageLite> mClazz;
	/**
	 * Direction of the exchange for this type; see ActionType.
	 */
	public ActionType mActionType;

	/**
	 * Delegates to the three-argument constructor with ActionType.NONE.
	 */
	private GpbTypeValue(int value, Class<? extends GeneratedMessageLite> clazz) {
		this(value, clazz, ActionType.NONE);
	}

	private GpbTypeValue(int value, Class<? extends GeneratedMessageLite> clazz, ActionType actionType) {
		mValue = value;
		mActionType = actionType;
		this.mClazz = clazz;
	}

	/**
	 * Linear scan over values(), which allocates a fresh array on each call. It returns the first
	 * constant whose code equals value, or null for any undeclared code such as 46 or 200. Callers
	 * must check for null before calling parseFrom or any other instance method.
	 */
	public static GpbTypeValue getGpbTypeValue(int value) {
		for (GpbTypeValue typeValue : GpbTypeValue.values()) {
			if (typeValue.getValue() == value) {
				return typeValue;
			}
		}

		return null;
	}

	/**
	 * Returns the simple name of the mapped message class, e.g. "ChatRequest" for the ChatRequest
	 * constant; the result depends only on this constant.
	 */
	public String getTypeName(int value) {
		return mClazz.getSimpleName();
	}

	public int getValue() {
		return mValue;
	}

	/**
	 * Builds the prefix used by getDebugInfo: the constant name from the enum's toString followed
	 * by the code in parentheses, e.g. "ChatReply(11)".
	 */
	public String getDebugNameAndValue() {
		StringBuffer buff = new StringBuffer();
		buff.append(this);
		buff.append("(" + getValue() + ")");
		return buff.toString();
	}

	/**
	 * Decodes data into an instance of mClazz by looking up its public static parseFrom(byte[])
	 * and invoking it. Every reflective failure is logged and yields null. That includes an
	 * InvocationTargetException wrapping whatever the generated parser throws for malformed bytes.
	 * A null result therefore means either the class lacks the method or the payload did not
	 * parse.
	 */
	public GeneratedMessageLite parseFrom(byte[] data) {
		GeneratedMessageLite message = null;

		try {
			// The Method is looked up again on every call; nothing caches it between calls.
			Method parseFromMethod = mClazz.getMethod("parseFrom", byte[].class);
			try {
				// A byte[] is not an Object[], so it is passed as the single argument rather than
				// spread as varargs. The null receiver is accepted because parseFrom is static.
				message = (GeneratedMessageLite) parseFromMethod.invoke(null, data);
			} catch (IllegalAccessException e) {
				// Each caught failure is only logged; control falls through to the final return
				// with message still null.
				Logger2.logException(e, TAG);
			} catch (IllegalArgumentException e) {
				Logger2.logException(e, TAG);
			} catch (InvocationTargetException e) {
				Logger2.logException(e, TAG);
			}
		} catch (NoSuchMethodException e) {
			Logger2.logException(e, TAG);
		}

		return message;
	}

	/**
	 * Reads the request id through a public no-argument getRequestId found on the message's
	 * runtime class. It therefore works for any message type that declares one, whichever constant
	 * it is called on. A null message, or a class without the method, gives -1, which callers can
	 * treat as "no id".
	 */
	public long extractRequestId(GeneratedMessageLite message) {
		if (message == null) {
			return -1;
		}

		try {
			Method getRequestId = message.getClass().getMethod("getRequestId");
			try {
				// invoke boxes the long return into a Long, and the cast unboxes it back into the
				// long result.
				return (Long) getRequestId.invoke(message);
			} catch (IllegalAccessException e) {
				Logger2.logException(e, TAG);
			} catch (IllegalArgumentException e) {
				Logger2.logException(e, TAG);
			} catch (InvocationTargetException e) {
				Logger2.logException(e, TAG);
			}
		} catch (NoSuchMethodException e) {
			Logger2.logException(e, TAG);
		}
		return -1;
	}

	/**
	 * Fetches the Result field by reflection, the same way extractRequestId reads the id. There is
	 * no null check on message, so the caller must pass a non-null one. For a message class with
	 * no public getResult, the NoSuchMethodException is logged and null is returned.
	 */
	public Result getResult(GeneratedMessageLite message) {
		Result result = null;

		try {
			Method getResult= message.getClass().getMethod("getResult");
			try {
				result = (Result) getResult.invoke(message);
				// Returning inside the try means the trailing return runs only after a caught
				// failure, when result is still null.
				return result;
			} catch (IllegalAccessException e) {
				Logger2.logException(e, TAG);
			} catch (IllegalArgumentException e) {
				Logger2.logException(e, TAG);
			} catch (InvocationTargetException e) {
				Logger2.logException(e, TAG);
			}
		} catch (NoSuchMethodException e) {
			Logger2.logException(e, TAG);
		}
		return result;
	}

	/**
	 * Produces one log line for message. The prefix "Name(code), " comes first. A null message
	 * then gets " (empty)", giving e.g. "ChatReply(11),  (empty)" with two spaces. Otherwise the
	 * switch picks the helper for this constant's family. The helper appends to the same buffer
	 * and returns its full contents.
	 */
	public String getDebugInfo(GeneratedMessageLite message) {
		StringBuffer buff = new StringBuffer();
		buff.append(getDebugNameAndValue());
		buff.append(", ");

		if (message == null) {
			buff.append(" (empty)");
			return buff.toString();
		}

		// Each helper returns buff.toString(), so msg holds the whole line, prefix included, not
		// just the part the helper appended.
		String msg = null;
		// Each helper switches on this again and handles only its own constants. A constant routed
		// to a helper without a case for it comes back with only the prefix.
		switch (this) {
		case ChatRequest:
		case ChatReply:
			msg = seChatDebugMessages(message, buff);
			break;
		case UpdateMessageRequest:
		case UpdateMessageReply:
			msg = setUpdateMessageDebugMessages(message, buff);
			break;
		// The forward-online, forward-unread and get-all-unread pairs all reach
		// setServerRequestDebugMessages, which has a separate case for each of the six constants.
		case ForwardOnlineMessage:
		case ForwardOnlineMessageReply:
			msg = setServerRequestDebugMessages(message, buff);
			break;
		case ForwardUnreadMessage:
		case ForwardUnreadMessageReply:
			msg = setServerRequestDebugMessages(message, buff);
			break;
		case GetAllUnreadMessageRequest:
		case GetAllUnreadMessageReply:
			msg = setServerRequestDebugMessages(message, buff);
			break;
		case AllowChatRequest:
		case AllowChatReply:
			msg = setAllowChatDebugMessages(message, buff);
			break;
		case CreateChatroomRequest:
		case CreateChatroomReply:
			msg = setCreateChatroomDebugMessages(message, buff);
			break;
		case InviteRequest:
		case InviteReply:
			msg = setInviteDebugMessages(message, buff);
			break;
		case ChangeOwnerRequest:
		case ChangeOwnerReply:
			msg = setChangeOwnerDebugMessages(message, buff);
			break;
		case ClientEcho:
		case ClientEchoReply:
		case ServerEcho:
		case ServerEchoReply:
			msg = setEchoDebugMessages(message, buff);
			break;
		// CurrentTime types log no fields, so the line is just the prefix, e.g.
		// "CurrentTimeRequest(6), ".
		case CurrentTimeRequest:
		case CurrentTimeReply:
			msg = setCurrentTimeDebugMessages(buff);
			break;
		case ChannelAuthRequest:
		case ChannelAuthReply:
			msg = setChannelAuthDebugMessages(message, buff);
			break;
		case ChangeChatroomMetaRequest:
		case ChangeChatroomMetaReply:
			msg = setChatroomMetaDebugMessages(message, buff);
			break;
		case RecallMessageRequest:
		case RecallMessageReply:
			msg = setRecallMessageDebugMessages(message, buff);
			break;
		case SubscribeTypingStatus:
		case SubscribeTypingStatusReply:
		case UnsubscribeTypingStatus:
		case UnsubscribeTypingStatusReply:
			msg = setTypingStatusDebugMessages(message, buff);
			break;
		case IsTyping:
		case TypingUpdated:
			msg = setTypingStatusDebugMessages(message, buff);
			break;
		case RefreshGroupKeyRequest:
		case RefreshGroupKeyReply:
			msg = setSecureChatDebugMessages(message, buff);
			break;
		case AcceptInvitation:
		case AcceptInvitationReply:
			msg = setSecureChatDebugMessages(message, buff);
			break;
		case ChangeActiveConnectionRequest:
		case ChangeActiveConnectionReply:
		case GetAllConnectionStatusRequest:
		case GetAllConnectionStatusReply:
		case ShutdownConnectionRequest:
		case ShutdownConnectionReply:
			msg = setConnectionDebugMessages(message, buff);
			break;
		case DeleteFileRequest:
		case DeleteFileReply:
			msg = setDeleteFileMessageDebugMessages(message, buff);
			break;
		case ReadMessageRequest:
		case ReadMessageReply:
		case GetAllReadAckRequest:
		case GetAllReadAckReply:
			msg = setReadActionDebugMessages(message, buff);
			break;
		case EndChatRequest:
		case EndChatReply:
		case DestroyChatroomRequest:
		case DestroyChatroomReply:
			msg = setChatroomActionDebugMessages(message, buff);
			break;
		case RemoveMemberRequest:
		case RemoveMemberReply:
			msg = setRemoveMemberDebugMessages(message, buff);
			break;
		// Push and notification types go through setServerMessage, which forwards them to the same
		// helper used for the forward types.
		case AlternativePushRequest:
		case AlternativePushReply:
		case NotificationReply:
		case NotificationRequest:
			msg = setServerMessage(message, buff);
			break;
		// A constant with no case, for example ResultFail (119) or ConnectionReset (110), gets the
		// marker after the prefix: "ResultFail(119), (not defined GPB TYPE)".
		default:
			msg = buff.append("(not defined GPB TYPE)").toString();
			break;
		}

		return msg;
	}

	/**
	 * Formats ChatRequest and ChatReply. In a request, each ChatMessageParam is numbered from #0
	 * and its text goes through TeamsUtils.ellipsize. In a reply, the Result code and message come
	 * first, then the processed entries with their sent times. E.g. requestId 5, chatroomId 7 and
	 * two params give "requestId:5, chatroomId:7, [ChatMessages] #0 msgId:..., #1 msgId:...".
	 */
	private String seChatDebugMessages(GeneratedMessageLite message, StringBuffer buff) {
		// Declared outside the switch so that each iteration of the per-param loop can reuse it.
		List<Long> mentionedUserIdsList = null;
		switch (this) {
		case ChatRequest:
			SSMGPB.ChatRequest chatRequest = (SSMGPB.ChatRequest) message;
			buff.append("requestId:");
			buff.append(chatRequest.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(chatRequest.getChatroomId());
			buff.append(", ");

			int cnt = 0;
			buff.append("[ChatMessages] ");
			List<ChatMessageParam> chatMessageParamsList = chatRequest.getChatMessageParamsList();
			for (ChatMessageParam param : chatMessageParamsList) {
				buff.append("#"+cnt+" ");
				buff.append("msgId:");
				buff.append(param.getMsgId());
				buff.append(", ");

				buff.append("msgType:");
				buff.append(param.getMsgType());
				buff.append(", ");

				buff.append("chatMsg:");
				String chatMsg = param.getChatMsg();
				buff.append(TeamsUtils.ellipsize(chatMsg));
				buff.append(", ");

				buff.append("reservedTime:");
				buff.append(param.getReservedTime());
				buff.append(", ");

				// The mention section is written only for a non-empty list, so a param without
				// mentions ends right after reservedTime.
				mentionedUserIdsList = param.getMentionedUserIdsList();
				if (mentionedUserIdsList != null && mentionedUserIdsList.size()>0) {
					buff.append("[mentionedUserIdsList] ");
					for (long userId : mentionedUserIdsList) {
						buff.append(userId);
						buff.append(", ");
					}
				}

				cnt++;
			}

			break;

		case ChatReply:
			SSMGPB.ChatReply chatReply = (SSMGPB.ChatReply) message;

			Result chatReplyResult = chatReply.getResult();

			buff.append("requestId:");
			buff.append(chatReply.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(chatReply.getChatroomId());
			buff.append(", ");

			buff.append("resultCode:");
			buff.append(chatReplyResult.getCode());
			buff.append(", ");

			buff.append("resultMsg:");
			buff.append(chatReplyResult.getMsg());
			buff.append(", ");

			// cnt was declared in the ChatRequest case, but case labels share one switch scope, so
			// this case reassigns it to 0 instead of declaring it.
			cnt = 0;
			buff.append("[ChatMessages] ");
			List<ProcessedMessageEntry> processedMessageEntriesList = chatReply.getProcessedMessageEntriesList();
			for (ProcessedMessageEntry entry : processedMessageEntriesList) {
				buff.append("#"+cnt+" ");
				buff.append("msgId:");
				buff.append(entry.getMsgId());
				buff.append(", ");

				buff.append("msgSentTime:");
				buff.append(entry.getSentTime());
				buff.append(", ");

				cnt++;
			}

			break;
		default:
			break;
		}

		return buff.toString();
	}

	/**
	 * Formats AllowChatRequest flags and the AllowChatReply room snapshot. In the request, the
	 * labels needWaterMark and lastWaterMarkTimestamp carry the values of getNeedReadAck and
	 * getLastReadAckTimestamp. The reply adds owner, title and profile URL. It then writes two
	 * numbered lists: read-ack entries (user, message, timestamp) and the ordered member list.
	 */
	private String setAllowChatDebugMessages(GeneratedMessageLite message, StringBuffer buff) {
		switch (this) {
		case AllowChatRequest:
			SSMGPB.AllowChatRequest allowChatRequest = (SSMGPB.AllowChatRequest) message;
			buff.append("requestId:");
			buff.append(allowChatRequest.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(allowChatRequest.getChatroomId());
			buff.append(", ");

			buff.append("isAutoAllow:");
			buff.append(allowChatRequest.getIsAutoAllow());
			buff.append(", ");

			buff.append("maxCount:");
			buff.append(allowChatRequest.getMaxCount());
			buff.append(", ");

			buff.append("needWaterMark:");
			buff.append(allowChatRequest.getNeedReadAck());
			buff.append(", ");

			buff.append("lastWaterMarkTimestamp:");
			buff.append(allowChatRequest.getLastReadAckTimestamp());
			buff.append(", ");

			buff.append("needOrderedChatroomMemberList:");
			buff.append(allowChatRequest.getNeedOrderedChatroomMemberList());
			buff.append(", ");

			buff.append("needChatroomMeta:");
			buff.append(allowChatRequest.getNeedChatroomMeta());
			buff.append(", ");

			break;
		case AllowChatReply:
			SSMGPB.AllowChatReply allowChatReply = (SSMGPB.AllowChatReply) message;

			Result allowChatReplyResult = allowChatReply.getResult();
			buff.append("requestId:");
			buff.append(allowChatReply.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(allowChatReply.getChatroomId());
			buff.append(", ");

			buff.append("resultCode:");
			buff.append(allowChatReplyResult.getCode());
			buff.append(", ");

			buff.append("resultMsg:");
			buff.append(allowChatReplyResult.getMsg());
			buff.append(", ");

			buff.append("ownerUserId:");
			buff.append(allowChatReply.getOwnerUserId());
			buff.append(", ");

			buff.append("chatroomTitle:");
			buff.append(allowChatReply.getTitle());
			buff.append(", ");

			buff.append("chatRoomProfileUrl:");
			buff.append(allowChatReply.getProfileUrl());
			buff.append(", ");

			int cnt = 0;
			buff.append("[WaterMarkEntry] ");
			List<WaterMarkEntry> waterMarkEntries = allowChatReply.getReadAckEntriesList();
			for (WaterMarkEntry waterMarkEntry : waterMarkEntries) {
				buff.append("#"+cnt+" ");
				buff.append("userId:");
				buff.append(waterMarkEntry.getUserId());
				buff.append(", ");

				buff.append("msgId:");
				buff.append(waterMarkEntry.getMsgId());
				buff.append(", ");

				buff.append("timestamp:");
				buff.append(waterMarkEntry.getTimestamp());
				buff.append(", ");

				cnt++;
			}

			// Reset so that the member list numbers from #0 again. E.g. two read-ack entries then
			// three members give #0 #1, then #0 #1 #2. An empty list leaves only its bracketed
			// header.
			cnt=0;
			buff.append("[OrderedChatMemberList] ");
			List<ChatroomMemberStatus> orderedChatMemberList = allowChatReply.getOrderedChatroomMemberListList();
			for (ChatroomMemberStatus chatroomMemberStatus : orderedChatMemberList) {
				buff.append("#"+cnt+" ");
				buff.append("userId:");
				buff.append(chatroomMemberStatus.getUserId());
				buff.append(", ");

				buff.append("available:");
				buff.append(chatroomMemberStatus.getAvailable());
				buff.append(", ");

				buff.append("name:");
				String userName = chatroomMemberStatus.getName();
				// Member names pass through TeamsUtils.firstLetter before logging; user ids and
				// availability are appended as they are.
				buff.append(TeamsUtils.firstLetter(userName));
				buff.append(", ");
				cnt++;
			}

			break;
		default:
			break;
		}

		return buff.toString();
	}

	/**
	 * Formats CreateChatroomRequest and CreateChatroomReply. The request lists receivers and bot
	 * users, each under a header showing the list size. The reply prints the full Result, subcode
	 * included, then the rejected receivers grouped by reason from WrongReceiverDetail.
	 */
	private String setCreateChatroomDebugMessages(GeneratedMessageLite message, StringBuffer buff) {
		WrongReceiverDetail wrongReceiverDetail = null;
		// tList is reused for every id list in both cases.
		List<Long> tList = null;

		switch (this) {
		case CreateChatroomRequest:
			SSMGPB.CreateChatroomRequest createChatroomRequest = (SSMGPB.CreateChatroomRequest) message;
			buff.append("requestId:");
			buff.append(createChatroomRequest.getRequestId());
			buff.append(", ");

			buff.append("chatType:");
			buff.append(createChatroomRequest.getChatType());
			buff.append(", ");

			buff.append("chatroomTitle:");
			buff.append(createChatroomRequest.getChatroomTitle());
			buff.append(", ");

			buff.append("chatroomProfileUrl:");
			buff.append(createChatroomRequest.getChatroomProfileUrl());
			buff.append(", ");

			buff.append("vchatChannelId:");
			buff.append(createChatroomRequest.getVchatChannelId());
			buff.append(", ");

			tList =	createChatroomRequest.getReceiversList();
			// A non-null empty list still writes its header, e.g. "[receiver, size:0] ". Only a
			// null list writes the "(empty)" form.
			if (tList != null) {
				buff.append("[receiver, size:"+tList.size()+"] ");
				for (long receiver : tList) {
					buff.append(receiver);
					buff.append(", ");
				}
			}else{
				buff.append("[receiver, (empty)]");
			}

			tList = createChatroomRequest.getBotUserIdsList();
			if (tList != null) {
				buff.append("[bot, size:"+tList.size()+"] ");
				for (long botMember : tList) {
					buff.append(botMember);
					buff.append(", ");
				}
			}else{
				buff.append("[bot (empty)]");
			}
			break;
		case CreateChatroomReply:
			SSMGPB.CreateChatroomReply createChatroomReply = (SSMGPB.CreateChatroomReply) message;

			// Besides this reply, resultSubcode is logged only for GetAllReadAckReply.
			Result createChatroomReplyResult = createChatroomReply.getResult();

			buff.append("requestId:");
			buff.append(createChatroomReply.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(createChatroomReply.getChatroomId());
			buff.append(", ");

			buff.append("resultCode:");
			buff.append(createChatroomReplyResult.getCode());
			buff.append(", ");

			buff.append("resultSubcode:");
			buff.append(createChatroomReplyResult.getSubCode());
			buff.append(", ");

			buff.append("resultMsg:");
			buff.append(createChatroomReplyResult.getMsg());
			buff.append(", ");

			buff.append("createTimeMillis:");
			buff.append(createChatroomReply.getCreateTimeMillis());
			buff.append(", ");

			buff.append("ownerUserId:");
			buff.append(createChatroomReply.getOwnerUserId());
			buff.append(", ");

			// Each rejection group is written only when it is non-null and non-empty. A reply with
			// no rejected receivers therefore ends after ownerUserId, while a blocked list holding
			// 42 and 43 appears as "[blockedUser] 42, 43, ".
			wrongReceiverDetail = createChatroomReplyResult.getWrongReceiverDetail();
			if (wrongReceiverDetail != null) {
				tList = wrongReceiverDetail.getInvalidReceiversList();
				if (tList != null && tList.size() > 0) {
					buff.append("[InvalidUser] ");
					for (long invalidReceiver : tList) {
						buff.append(invalidReceiver);
						buff.append(", ");
					}
				}

				tList  = wrongReceiverDetail.getBlockedGroupList();
				if (tList != null && tList.size() > 0) {
					buff.append("[blockedUser] ");
					for (long declinerUser : tList) {
						buff.append(declinerUser);
						buff.append(", ");
					}
				}

				tList  = wrongReceiverDetail.getDisabledReceiversList();
				if (tList != null && tList.size() > 0) {
					buff.append("[DisabledUser] ");
					for (long user : tList) {
						buff.append(user);
						buff.append(", ");
					}
				}

				tList  = wrongReceiverDetail.getSecureNotSupportedList();
				if (tList != null && tList.size() > 0) {
					buff.append("[SecureNotSupportedUser] ");
					for (long user : tList) {
						buff.append(user);
						buff.append(", ");
					}
				}

				tList  = wrongReceiverDetail.getGroupKeyUnavailableList();
				if (tList != null && tList.size() > 0) {
					buff.append("[GroupKeyUnavailableUser] ");
					for (long user : tList) {
						buff.append(user);
						buff.append(", ");
					}
				}
			}

			break;

		default:
			break;
		}

		return buff.toString();
	}

	/**
	 * Formats ChangeOwnerRequest with the target owner, and ChangeOwnerReply with the sent time
	 * plus the Result code and message.
	 */
	private String setChangeOwnerDebugMessages(GeneratedMessageLite message, StringBuffer buff) {
		switch (this) {
		case ChangeOwnerRequest:
			SSMGPB.ChangeOwnerRequest changeOwnerRequest = (SSMGPB.ChangeOwnerRequest) message;
			buff.append("requestId:");
			buff.append(changeOwnerRequest.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(changeOwnerRequest.getChatroomId());
			buff.append(", ");

			buff.append("newOwner:");
			buff.append(changeOwnerRequest.getNewOwner());
			buff.append(", ");

			break;

		case ChangeOwnerReply:
			SSMGPB.ChangeOwnerReply changeOwnerReply = (SSMGPB.ChangeOwnerReply) message;

			Result changeOwnerReplyResult = changeOwnerReply.getResult();
			buff.append("requestId:");
			buff.append(changeOwnerReply.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(changeOwnerReply.getChatroomId());
			buff.append(", ");

			buff.append("sentTime:");
			buff.append(changeOwnerReply.getSentTime());
			buff.append(", ");

			buff.append("resultCode:");
			buff.append(changeOwnerReplyResult.getCode());
			buff.append(", ");

			buff.append("resultMsg:");
			buff.append(changeOwnerReplyResult.getMsg());
			buff.append(", ");
			break;

		default:
			break;
		}

		return buff.toString();
	}

	/**
	 * Echo messages log only the request id; each of the four cases casts to its own class before
	 * reading it.
	 */
	private String setEchoDebugMessages(GeneratedMessageLite message, StringBuffer buff) {
		switch (this) {
		case ClientEcho:
			SSMGPB.ClientEcho clientEcho = (SSMGPB.ClientEcho) message;
			buff.append("requestId:");
			buff.append(clientEcho.getRequestId());
			buff.append(", ");

			break;
		case ClientEchoReply:
			SSMGPB.ClientEchoReply clientEchoReply = (SSMGPB.ClientEchoReply) message;
			buff.append("requestId:");
			buff.append(clientEchoReply.getRequestId());
			buff.append(", ");

			break;
		case ServerEcho:
			SSMGPB.ServerEcho serverEcho = (SSMGPB.ServerEcho) message;
			buff.append("requestId:");
			buff.append(serverEcho.getRequestId());
			buff.append(", ");

			break;
		case ServerEchoReply:
			SSMGPB.ServerEchoReply serverEchoReply = (SSMGPB.ServerEchoReply) message;
			buff.append("requestId:");
			buff.append(serverEchoReply.getRequestId());
			buff.append(", ");

			break;
		default:
			break;
		}

		return buff.toString();
	}

	/**
	 * Formats InviteRequest and InviteReply. The request lists invited users and bot users, then
	 * the common key and each device's group key. Both keys pass through TeamsUtils.firstLetter,
	 * and group key entries are written as "#i deviceId/" followed by that output. The reply
	 * prints the Result and sent time, then the WrongReceiverDetail groups.
	 */
	private String setInviteDebugMessages(GeneratedMessageLite message, StringBuffer buff) {
		WrongReceiverDetail wrongReceiverDetail = null;
		List<Long> tList = null;

		switch (this) {
		case InviteRequest:
			SSMGPB.InviteRequest inviteRequest = (SSMGPB.InviteRequest)message;

			buff.append("requestId:");
			buff.append(inviteRequest.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(inviteRequest.getChatroomId());
			buff.append(", ");

			buff.append("msgBiCd:");
			buff.append(inviteRequest.getMsgBeforeInviteCode());
			buff.append(", ");

			buff.append("vchatChannelId:");
			buff.append(inviteRequest.getVchatChannelId());
			buff.append(", ");

			// Invited members are written with no size and no null branch, unlike the bot list
			// below.
			buff.append("[invitingMember] ");
			for (long invitee: inviteRequest.getInvitingMembersList()) {
				buff.append(invitee);
				buff.append(", ");
			}

			// The bot section writes two headers in a row, e.g. "[inviting BotMember] [botUserIds,
			// size:2] 8, 9, ".
			buff.append("[inviting BotMember] ");
			tList = inviteRequest.getBotUserIdsList();
			if(tList!=null){
				buff.append("[botUserIds, size:"+tList.size()+"] ");
				for (long botMember: tList) {
					buff.append(botMember);
					buff.append(", ");
				}
			}else{
				buff.append("[botUserIds, (empty)]");
			}

			buff.append("ck:");
			buff.append(TeamsUtils.firstLetter(inviteRequest.getCommonKey()));
			buff.append(", ");

			// A null group key list skips the "[gklist]" header entirely; an empty one writes the
			// header alone.
			if(inviteRequest.getGroupKeyEntriesList() != null){
				buff.append("[gklist] ");
				int i=0;
				for (GroupKeyEntry gke : inviteRequest.getGroupKeyEntriesList()) {
					buff.append("#"+i+" ");
					buff.append(gke.getDeviceId());
					buff.append("/");
					buff.append(TeamsUtils.firstLetter(gke.getGroupKey()));
					buff.append(", ");
					i++;
				}
			}
			break;

		case InviteReply:
			SSMGPB.InviteReply inviteReply = (SSMGPB.InviteReply) message;

			Result inviteReplyResult = inviteReply.getResult();
			buff.append("requestId:");
			buff.append(inviteReply.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(inviteReply.getChatroomId());
			buff.append(", ");

			buff.append("resultCode:");
			buff.append(inviteReplyResult.getCode());
			buff.append(", ");

			buff.append("resultMsg:");
			buff.append(inviteReplyResult.getMsg());
			buff.append(", ");

			buff.append("sentTime:");
			buff.append(inviteReply.getSentTime());
			buff.append(", ");

			// Unlike setCreateChatroomDebugMessages, every group header here is written whenever
			// the detail is non-null, even for empty lists. A reply can therefore show
			// "[InvalidUser] [existing] ..." with nothing between the headers.
			wrongReceiverDetail = inviteReplyResult.getWrongReceiverDetail();
			if (wrongReceiverDetail != null) {
				buff.append("[InvalidUser] ");
				for (long invalidReceiver : wrongReceiverDetail.getInvalidReceiversList()) {
					buff.append(invalidReceiver);
					buff.append(", ");
				}

				buff.append("[existing] ");
				for (long existing : wrongReceiverDetail.getExistingList()) {
					buff.append(existing);
					buff.append(", ");
				}

				buff.append("[interruptedReceivers] ");
				for (long user : wrongReceiverDetail.getInterruptedReceiversList()) {
					buff.append(user);
					buff.append(", ");
				}

				buff.append("[DisabledUser] ");
				for (long user : wrongReceiverDetail.getDisabledReceiversList()) {
					buff.append(user);
					buff.append(", ");
				}

				buff.append("[secureNotSupported] ");
				for (long disabled : wrongReceiverDetail.getSecureNotSupportedList()) {
					buff.append(disabled);
					buff.append(", ");
				}

				buff.append("[groupKeyUnavailable] ");
				for (long disabled : wrongReceiverDetail.getGroupKeyUnavailableList()) {
					buff.append(disabled);
					buff.append(", ");
				}

				buff.append("[blockedUser] ");
				for (long blocked : wrongReceiverDetail.getBlockedGroupList()) {
					buff.append(blocked);
					buff.append(", ");
				}
			}
			break;

		default:
			break;
		}

		return buff.toString();
	}

	/**
	 * Formats server-initiated deliveries, their client replies, the unread-message fetch,
	 * alternative push and notification. Chat text from inbox entries and push requests goes
	 * through TeamsUtils.ellipsize; notification content is appended as it is.
	 */
	private String setServerRequestDebugMessages(GeneratedMessageLite message, StringBuffer buff) {
		switch (this) {
		case ForwardOnlineMessage:
			SSMGPB.ForwardOnlineMessage forwardOnlineMessage = (SSMGPB.ForwardOnlineMessage) message;
			buff.append("requestId:");
			buff.append(forwardOnlineMessage.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(forwardOnlineMessage.getChatroomId());
			buff.append(", ");

			buff.append("chatType:");
			buff.append(forwardOnlineMessage.getChatType());
			buff.append(", ");

			buff.append("isActive:");
			buff.append(forwardOnlineMessage.getIsActiveForward());
			buff.append(", ");

			buff.append("skipReply:");
			buff.append(forwardOnlineMessage.getSkipReply());
			buff.append(", ");

			// ForwardOnlineMessage carries one InboxEntry, so its fields follow a single header
			// with no index.
			InboxEntry inboxEntry = forwardOnlineMessage.getInboxEntry();
			buff.append("[InboxEntry] ");

			buff.append("msgId:");
			buff.append(inboxEntry.getMsgId());
			buff.append(", ");
			buff.append("msgType:");
			buff.append(inboxEntry.getMsgType());
			buff.append(", ");

			buff.append("sender:");
			buff.append(inboxEntry.getSender());
			buff.append(", ");

			buff.append("receiver:");
			buff.append(inboxEntry.getReceiver());
			buff.append(", ");

			buff.append("sentTime:");
			buff.append(inboxEntry.getSentTime());
			buff.append(", ");

			buff.append("chatMsg:");
			String chatMsg = inboxEntry.getChatMsg();
			buff.append(TeamsUtils.ellipsize(chatMsg));
			buff.append(", ");

			break;

		case ForwardOnlineMessageReply:
			SSMGPB.ForwardOnlineMessageReply forwardOnlineMessageReply = (SSMGPB.ForwardOnlineMessageReply) message;
			buff.append("requestId:");
			buff.append(forwardOnlineMessageReply.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(forwardOnlineMessageReply.getChatroomId());
			buff.append(", ");

			buff.append("markAsRead:");
			buff.append(forwardOnlineMessageReply.getMarkAsRead());
			buff.append(", ");
			break;

		case ForwardUnreadMessage:
			SSMGPB.ForwardUnreadMessage forwardUnreadMessage = (SSMGPB.ForwardUnreadMessage) message;
			buff.append("requestId:");
			buff.append(forwardUnreadMessage.getRequestId());
			buff.append(", ");

			buff.append("isActiveForward:");
			buff.append(forwardUnreadMessage.getIsActiveForward());
			buff.append(", ");

			// ForwardUnreadMessage carries a list. Each entry is numbered from #0 and, unlike the
			// single-entry case above, logs its own chatroomId and chatType.
			List<InboxEntry> inboxMessages = forwardUnreadMessage.getInboxEntriesList();
			buff.append("[InboxEntry] ");
			int cnt=0;
			for (InboxEntry unreadEntry : inboxMessages) {
				buff.append("#"+cnt+" ");

				buff.append("chatroomId:");
				buff.append(unreadEntry.getChatroomId());
				buff.append(", ");

				buff.append("chatType:");
				buff.append(unreadEntry.getChatType());
				buff.append(", ");

				buff.append("sender:");
				buff.append(unreadEntry.getSender());
				buff.append(", ");

				buff.append("receiver:");
				buff.append(unreadEntry.getReceiver());
				buff.append(", ");

				buff.append("msgId:");
				buff.append(unreadEntry.getMsgId());
				buff.append(", ");

				buff.append("msgType:");
				buff.append(unreadEntry.getMsgType());
				buff.append(", ");

				buff.append("sentTime:");
				buff.append(unreadEntry.getSentTime());
				buff.append(", ");

				buff.append("chatMsg:");
				// chatMsg was declared in the ForwardOnlineMessage case. It is reassigned here and
				// in the push case because all case labels share one switch scope.
				chatMsg = unreadEntry.getChatMsg();
				buff.append(TeamsUtils.ellipsize(chatMsg));
				buff.append(", ");

				cnt++;
			}

			// The pagination key follows the list, e.g. "... #1 ..., nextPaginationKey:..., ".
			buff.append("nextPaginationKey:");
			buff.append(forwardUnreadMessage.getNextPaginationKey());
			buff.append(", ");

			break;

		// The client's reply to ForwardUnreadMessage logs its own nextPaginationKey and maxCount.
		case ForwardUnreadMessageReply:
			SSMGPB.ForwardUnreadMessageReply forwardUnreadMessageReply = (SSMGPB.ForwardUnreadMessageReply) message;
			buff.append("requestId:");
			buff.append(forwardUnreadMessageReply.getRequestId());
			buff.append(", ");

			buff.append("nextPaginationKey:");
			buff.append(forwardUnreadMessageReply.getNextPaginationKey());
			buff.append(", ");

			buff.append("maxCount:");
			buff.append(forwardUnreadMessageReply.getMaxCount());
			buff.append(", ");
			break;

		// GetAllUnreadMessageRequest logs only maxCount besides the id; its reply logs only the
		// Result code and message.
		case GetAllUnreadMessageRequest:
			SSMGPB.GetAllUnreadMessageRequest getAllUnreadMessageRequest = (SSMGPB.GetAllUnreadMessageRequest) message;
			buff.append("requestId:");
			buff.append(getAllUnreadMessageRequest.getRequestId());
			buff.append(", ");

			buff.append("getMaxCount:");
			buff.append(getAllUnreadMessageRequest.getMaxCount());
			buff.append(", ");
			break;

		case GetAllUnreadMessageReply:
			SSMGPB.GetAllUnreadMessageReply getAllUnreadMessageReply = (SSMGPB.GetAllUnreadMessageReply) message;
			Result getAllUnreadMessageReplyResult = getAllUnreadMessageReply.getResult();
			buff.append("requestId:");
			buff.append(getAllUnreadMessageReply.getRequestId());
			buff.append(", ");

			buff.append("resultCode:");
			buff.append(getAllUnreadMessageReplyResult.getCode());
			buff.append(", ");

			buff.append("resultMsg:");
			buff.append(getAllUnreadMessageReplyResult.getMsg());
			buff.append(", ");
			break;

		// getDebugInfo reaches the four push and notification cases only through setServerMessage.
		case AlternativePushRequest:
			SSMGPB.AlternativePushRequest alternativePushRequest = (SSMGPB.AlternativePushRequest) message;
			buff.append("requestId:");
			buff.append(alternativePushRequest.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(alternativePushRequest.getChatroomId());
			buff.append(", ");

			buff.append("chatType:");
			buff.append(alternativePushRequest.getChatType());
			buff.append(", ");

			buff.append("msgId:");
			buff.append(alternativePushRequest.getMsgId());
			buff.append(", ");

			buff.append("sender:");
			buff.append(alternativePushRequest.getSender());
			buff.append(", ");

			buff.append("receiver:");
			buff.append(alternativePushRequest.getReceiver());
			buff.append(", ");

			buff.append("msgType:");
			buff.append(alternativePushRequest.getMsgType());
			buff.append(", ");

			buff.append("truncated:");
			buff.append(alternativePushRequest.getTruncated());
			buff.append(", ");

			buff.append("sentTime:");
			buff.append(alternativePushRequest.getSentTime());
			buff.append(", ");

			buff.append("senderName:");
			buff.append(alternativePushRequest.getSenderName());
			buff.append(", ");

			buff.append("isActive:");
			buff.append(alternativePushRequest.getIsActive());
			buff.append(", ");

			buff.append("chatMsg:");
			chatMsg = alternativePushRequest.getChatMsg();
			buff.append(TeamsUtils.ellipsize(chatMsg));
			buff.append(", ");
			break;
		case AlternativePushReply:
			SSMGPB.AlternativePushReply alternativePushReply = (SSMGPB.AlternativePushReply) message;
			buff.append("requestId:");
			buff.append(alternativePushReply.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(alternativePushReply.getChatroomId());
			buff.append(", ");

			break;
		// Both notification messages log notiId, so a request and its reply can be matched in the
		// log by it as well as by requestId.
		case NotificationReply:
			SSMGPB.NotificationReply notificationReply = (SSMGPB.NotificationReply) message;
			buff.append("requestId:");
			buff.append(notificationReply.getRequestId());
			buff.append(", ");

			buff.append("notiId:");
			buff.append(notificationReply.getNotiId());
			buff.append(", ");
			break;
		case NotificationRequest:
			SSMGPB.NotificationRequest notificationRequest = (SSMGPB.NotificationRequest) message;
			buff.append("requestId:");
			buff.append(notificationRequest.getRequestId());
			buff.append(", ");

			buff.append("notiId:");
			buff.append(notificationRequest.getNotiId());
			buff.append(", ");

			buff.append("contentType:");
			buff.append(notificationRequest.getContentType());
			buff.append(", ");

			buff.append("content:");
			buff.append(notificationRequest.getContent());
			buff.append(", ");
			break;
		default:
			break;
		}

		return buff.toString();
	}

	/**
	 * Forwards the ten server-message constants to setServerRequestDebugMessages. Unlike the other
	 * helpers, it returns null rather than the buffer contents for any other constant.
	 */
	private String setServerMessage(GeneratedMessageLite message, StringBuffer buff) {
		String msg = null;

		switch (this) {
		case AlternativePushRequest:
		case AlternativePushReply:
		case NotificationReply:
		case NotificationRequest:
		case ForwardOnlineMessage:
		case ForwardOnlineMessageReply:
		case ForwardUnreadMessage:
		case ForwardUnreadMessageReply:
		case GetAllUnreadMessageRequest:
		case GetAllUnreadMessageReply:
			msg = setServerRequestDebugMessages(message, buff);
			break;
		default:
			break;
		}

		return msg;
	}

	/**
	 * Formats ChannelAuthRequest identity fields, with the access token passed through
	 * TeamsUtils.firstLetter. ChannelAuthReply logs only the request id and the result code,
	 * without the result message.
	 */
	private String setChannelAuthDebugMessages(GeneratedMessageLite message, StringBuffer buff) {
		switch (this) {
		case ChannelAuthRequest:
			SSMGPB.ChannelAuthRequest channelAuthRequest = (SSMGPB.ChannelAuthRequest) message;
			buff.append("requestId:");
			buff.append(channelAuthRequest.getRequestId());
			buff.append(", ");

			buff.append("userId:");
			buff.append(channelAuthRequest.getUserId());
			buff.append(", ");

			buff.append("deviceId:");
			buff.append(channelAuthRequest.getDeviceId());
			buff.append(", ");

			buff.append("appId:");
			buff.append(channelAuthRequest.getAppId());
			buff.append(", ");

			buff.append("at:");
			String at = channelAuthRequest.getAccessToken();
			buff.append(TeamsUtils.firstLetter(at));
			buff.append(", ");
			break;
		case ChannelAuthReply:
			SSMGPB.ChannelAuthReply channelAuthReply = (SSMGPB.ChannelAuthReply) message;
			Result channelAuthReplyResult = channelAuthReply.getResult();
			buff.append("requestId:");
			buff.append(channelAuthReply.getRequestId());
			buff.append(", ");

			buff.append("resultCode:");
			buff.append(channelAuthReplyResult.getCode());
			buff.append(", ");
			break;
		default:
			break;
		}

		return buff.toString();
	}

	/**
	 * Formats ChangeChatroomMetaRequest with the new title and profile URL, and its reply with the
	 * change time and Result.
	 */
	private String setChatroomMetaDebugMessages(GeneratedMessageLite message, StringBuffer buff) {
		switch (this) {
		case ChangeChatroomMetaRequest:
			SSMGPB.ChangeChatroomMetaRequest channelMetaRequest = (SSMGPB.ChangeChatroomMetaRequest) message;
			buff.append("requestId:");
			buff.append(channelMetaRequest.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(channelMetaRequest.getChatroomId());
			buff.append(", ");

			buff.append("title:");
			buff.append(channelMetaRequest.getTitle());
			buff.append(", ");

			buff.append("profileUrl:");
			buff.append(channelMetaRequest.getProfileUrl());
			buff.append(", ");

			break;

		case ChangeChatroomMetaReply:
			SSMGPB.ChangeChatroomMetaReply channelMetaReply = (SSMGPB.ChangeChatroomMetaReply) message;
			Result channelMetaReplyResult = channelMetaReply.getResult();
			buff.append("requestId:");
			buff.append(channelMetaReply.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(channelMetaReply.getChatroomId());
			buff.append(", ");

			buff.append("changeTimeMillis:");
			buff.append(channelMetaReply.getChangeTimeMillis());
			buff.append(", ");

			buff.append("resultCode:");
			buff.append(channelMetaReplyResult.getCode());
			buff.append(", ");

			buff.append("resultMsg:");
			buff.append(channelMetaReplyResult.getMsg());
			buff.append(", ");

			break;
		default:
			break;
		}

		return buff.toString();
	}

	/**
	 * Takes no message: both CurrentTime cases append nothing, so the returned string is exactly
	 * the prefix built by getDebugInfo.
	 */
	private String setCurrentTimeDebugMessages(StringBuffer buff) {
		switch (this) {
		case CurrentTimeRequest:
			break;
		case CurrentTimeReply:
			break;
		default:
			break;
		}

		return buff.toString();
	}

	/**
	 * Formats the typing-status subscription pairs and the typing events. IsTyping from the client
	 * and TypingUpdated from the server both log state, contentType and refresh; TypingUpdated
	 * also logs the sender.
	 */
	private String setTypingStatusDebugMessages(GeneratedMessageLite message, StringBuffer buff) {
		switch (this) {
		case SubscribeTypingStatus:
			SSMGPB.SubscribeTypingStatus subscribeTypingStatus = (SSMGPB.SubscribeTypingStatus) message;
			buff.append("requestId:");
			buff.append(subscribeTypingStatus.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(subscribeTypingStatus.getChatroomId());
			buff.append(", ");

			break;
		// Subscribe and unsubscribe replies share one layout: the two ids, then the Result code
		// and message.
		case SubscribeTypingStatusReply:
			SSMGPB.SubscribeTypingStatusReply subscribeTypingStatusReply = (SSMGPB.SubscribeTypingStatusReply) message;
			Result subscribeTypingStatusReplyResult = subscribeTypingStatusReply.getResult();
			buff.append("requestId:");
			buff.append(subscribeTypingStatusReply.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(subscribeTypingStatusReply.getChatroomId());
			buff.append(", ");

			buff.append("resultCode:");
			buff.append(subscribeTypingStatusReplyResult.getCode());
			buff.append(", ");

			buff.append("resultMsg:");
			buff.append(subscribeTypingStatusReplyResult.getMsg());
			buff.append(", ");

			break;
		case UnsubscribeTypingStatus:
			SSMGPB.UnsubscribeTypingStatus unsubscribeTypingStatus = (SSMGPB.UnsubscribeTypingStatus) message;
			buff.append("requestId:");
			buff.append(unsubscribeTypingStatus.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(unsubscribeTypingStatus.getChatroomId());
			buff.append(", ");

			break;
		case UnsubscribeTypingStatusReply:
			SSMGPB.UnsubscribeTypingStatusReply unsubscribeTypingStatusReply = (SSMGPB.UnsubscribeTypingStatusReply) message;
			Result unsubscribeTypingStatusReplyResult = unsubscribeTypingStatusReply.getResult();
			buff.append("requestId:");
			buff.append(unsubscribeTypingStatusReply.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(unsubscribeTypingStatusReply.getChatroomId());
			buff.append(", ");

			buff.append("resultCode:");
			buff.append(unsubscribeTypingStatusReplyResult.getCode());
			buff.append(", ");

			buff.append("resultMsg:");
			buff.append(unsubscribeTypingStatusReplyResult.getMsg());
			buff.append(", ");

			break;
		case IsTyping:
			SSMGPB.IsTyping isTyping = (SSMGPB.IsTyping) message;
			buff.append("requestId:");
			buff.append(isTyping.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(isTyping.getChatroomId());
			buff.append(", ");

			buff.append("state:");
			buff.append(isTyping.getState());
			buff.append(", ");

			buff.append("contentType:");
			buff.append(isTyping.getContentType());
			buff.append(", ");

			buff.append("refresh:");
			buff.append(isTyping.getRefresh());
			buff.append(", ");

			break;
		case TypingUpdated:
			SSMGPB.TypingUpdated typingUpdated = (SSMGPB.TypingUpdated) message;
			buff.append("requestId:");
			buff.append(typingUpdated.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(typingUpdated.getChatroomId());
			buff.append(", ");

			buff.append("sender:");
			buff.append(typingUpdated.getSender());
			buff.append(", ");

			buff.append("state:");
			buff.append(typingUpdated.getState());
			buff.append(", ");

			buff.append("contentType:");
			buff.append(typingUpdated.getContentType());
			buff.append(", ");

			buff.append("refresh:");
			buff.append(typingUpdated.getRefresh());
			buff.append(", ");
		default:
			break;
		}

		return buff.toString();
	}

	/**
	 * Formats group-key refresh and invitation acceptance. RefreshGroupKeyRequest logs the common
	 * key and per-device group keys through TeamsUtils.firstLetter, in the same "#i deviceId/key"
	 * form as invites. RefreshGroupKeyReply prints the Result, then only the non-empty rejection
	 * groups. It uses the order of setCreateChatroomDebugMessages but has no blocked list.
	 */
	private String setSecureChatDebugMessages(GeneratedMessageLite message, StringBuffer buff) {
		List<Long> tList = null;
		WrongReceiverDetail wrongReceiverDetail = null;

		switch (this) {
		case RefreshGroupKeyRequest:
			SSMGPB.RefreshGroupKeyRequest refreshGroupKeyRequest = (SSMGPB.RefreshGroupKeyRequest) message;
			buff.append("requestId:");
			buff.append(refreshGroupKeyRequest.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(refreshGroupKeyRequest.getChatroomId());
			buff.append(", ");

			buff.append("ck:");
			String ck = refreshGroupKeyRequest.getCommonKey();
			buff.append(TeamsUtils.firstLetter(ck));
			buff.append(", ");

			// A null entry list skips the "[gklist]" header; an empty one writes the header alone.
			if(refreshGroupKeyRequest.getGroupKeyEntriesList() != null){
				buff.append("[gklist] ");
				int i=0;
				for (GroupKeyEntry gke : refreshGroupKeyRequest.getGroupKeyEntriesList()) {
					buff.append("#"+i+" ");
					buff.append(gke.getDeviceId());
					buff.append("/");
					buff.append(TeamsUtils.firstLetter(gke.getGroupKey()));
					buff.append(", ");
					i++;
				}
			}

			break;
		case RefreshGroupKeyReply:
			SSMGPB.RefreshGroupKeyReply refreshGroupKeyReply = (SSMGPB.RefreshGroupKeyReply) message;
			Result refreshGroupKeyReplyResult = refreshGroupKeyReply.getResult();
			// The detail is read before any append but used only after the Result code and message
			// are written.
			wrongReceiverDetail = refreshGroupKeyReplyResult.getWrongReceiverDetail();

			buff.append("requestId:");
			buff.append(refreshGroupKeyReply.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(refreshGroupKeyReply.getChatroomId());
			buff.append(", ");

			buff.append("resultCode:");
			buff.append(refreshGroupKeyReplyResult.getCode());
			buff.append(", ");

			buff.append("resultMsg:");
			buff.append(refreshGroupKeyReplyResult.getMsg());
			buff.append(", ");

			// A null detail skips all groups; within it, a group is written only if it has at
			// least one id.
			if (wrongReceiverDetail != null) {
				tList = wrongReceiverDetail.getInvalidReceiversList();
				if (tList != null && tList.size() > 0) {
					buff.append("[InvalidUser] ");
					for (long invalidReceiver : tList) {
						buff.append(invalidReceiver);
						buff.append(", ");
					}
				}

				tList  = wrongReceiverDetail.getDisabledReceiversList();
				if (tList != null && tList.size() > 0) {
					buff.append("[DisabledUser] ");
					for (long user : tList) {
						buff.append(user);
						buff.append(", ");
					}
				}

				tList  = wrongReceiverDetail.getSecureNotSupportedList();
				if (tList != null && tList.size() > 0) {
					buff.append("[SecureNotSupportedUser] ");
					for (long user : tList) {
						buff.append(user);
						buff.append(", ");
					}
				}

				tList  = wrongReceiverDetail.getGroupKeyUnavailableList();
				if (tList != null && tList.size() > 0) {
					buff.append("[GroupKeyUnavailableUser] ");
					for (long user : tList) {
						buff.append(user);
						buff.append(", ");
					}
				}
			}

			break;
		case AcceptInvitation:
			SSMGPB.AcceptInvitation acceptInvitation = (SSMGPB.AcceptInvitation) message;
			buff.append("requestId:");
			buff.append(acceptInvitation.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(acceptInvitation.getChatroomId());
			buff.append(", ");

			break;
		case AcceptInvitationReply:
			SSMGPB.AcceptInvitationReply acceptInvitationReply = (SSMGPB.AcceptInvitationReply) message;
			Result acceptInvitationReplyResult = acceptInvitationReply.getResult();
			buff.append("requestId:");
			buff.append(acceptInvitationReply.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(acceptInvitationReply.getChatroomId());
			buff.append(", ");

			buff.append("resultCode:");
			buff.append(acceptInvitationReplyResult.getCode());
			buff.append(", ");

			buff.append("resultMsg:");
			buff.append(acceptInvitationReplyResult.getMsg());
			buff.append(", ");
		default:
			break;
		}

		return buff.toString();
	}

	/**
	 * Formats leaving and destroying chatrooms. EndChatRequest writes each entry as its chatroom
	 * id followed by keyLost, e.g. "[EndChatEntries] 12, keyLost:false, 13, keyLost:true, ".
	 * EndChatReply logs the Result with no chatroom id, while both Destroy types include it.
	 */
	private String setChatroomActionDebugMessages(GeneratedMessageLite message, StringBuffer buff) {
		switch (this) {
		case EndChatReply:
			SSMGPB.EndChatReply endChatReply = (SSMGPB.EndChatReply) message;
			Result endChatReplyResult = endChatReply.getResult();
			buff.append("requestId:");
			buff.append(endChatReply.getRequestId());
			buff.append(", ");

			buff.append("resultCode:");
			buff.append(endChatReplyResult.getCode());
			buff.append(", ");

			buff.append("resultMsg:");
			buff.append(endChatReplyResult.getMsg());
			buff.append(", ");
			break;
		case EndChatRequest:
			SSMGPB.EndChatRequest endChatRequest = (SSMGPB.EndChatRequest) message;
			buff.append("requestId:");
			buff.append(endChatRequest.getRequestId());
			buff.append(", ");

			buff.append("[EndChatEntries] ");
			for (EndChatEntry entry : endChatRequest.getEndChatEntriesList()) {
				buff.append(entry.getChatroomId());
				buff.append(", ");
				buff.append("keyLost:");
				buff.append(entry.getSecureKeyLost());
				buff.append(", ");
			}
			break;
		case DestroyChatroomReply:
			SSMGPB.DestroyChatroomReply destroyChatroomReply = (SSMGPB.DestroyChatroomReply) message;
			Result destroyChatroomReplyResult = destroyChatroomReply.getResult();
			buff.append("requestId:");
			buff.append(destroyChatroomReply.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(destroyChatroomReply.getChatroomId());
			buff.append(", ");

			buff.append("resultCode:");
			buff.append(destroyChatroomReplyResult.getCode());
			buff.append(", ");

			buff.append("resultMsg:");
			buff.append(destroyChatroomReplyResult.getMsg());
			buff.append(", ");
			break;
		case DestroyChatroomRequest:
			SSMGPB.DestroyChatroomRequest destroyChatroomRequest = (SSMGPB.DestroyChatroomRequest) message;
			buff.append("requestId:");
			buff.append(destroyChatroomRequest.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(destroyChatroomRequest.getChatroomId());
			buff.append(", ");
			break;
			default:
				break;
		}
		return buff.toString();
	}

	/**
	 * Formats active-connection switching, connection status listing and remote shutdown. The
	 * status reply numbers each device from #0 with its connected flag and last access timestamp.
	 * The shutdown request lists the device ids to reset.
	 */
	private String setConnectionDebugMessages(GeneratedMessageLite message, StringBuffer buff) {
		switch (this) {
		case ChangeActiveConnectionRequest:
			SSMGPB.ChangeActiveConnectionRequest changeActiveConnectionRequest = (SSMGPB.ChangeActiveConnectionRequest) message;
			buff.append("requestId:");
			buff.append(changeActiveConnectionRequest.getRequestId());
			buff.append(", ");

			buff.append("isActive:");
			buff.append(changeActiveConnectionRequest.getIsActive());
			buff.append(", ");
			break;
		case ChangeActiveConnectionReply:
			SSMGPB.ChangeActiveConnectionReply changeActiveConnectionReply = (SSMGPB.ChangeActiveConnectionReply) message;
			Result changeActiveConnectionReplyResult = changeActiveConnectionReply.getResult();
			buff.append("requestId:");
			buff.append(changeActiveConnectionReply.getRequestId());
			buff.append(", ");

			buff.append("resultCode:");
			buff.append(changeActiveConnectionReplyResult.getCode());
			buff.append(", ");

			buff.append("resultMsg:");
			buff.append(changeActiveConnectionReplyResult.getMsg());
			buff.append(", ");
			break;
		case GetAllConnectionStatusRequest:
			SSMGPB.GetAllConnectionStatusRequest getAllConnectionStatusRequest = (SSMGPB.GetAllConnectionStatusRequest) message;
			buff.append("requestId:");
			buff.append(getAllConnectionStatusRequest.getRequestId());
			buff.append(", ");
			break;
		case GetAllConnectionStatusReply:
			SSMGPB.GetAllConnectionStatusReply getAllConnectionStatusReply = (SSMGPB.GetAllConnectionStatusReply) message;
			Result getAllConnectionStatusReplyResult = getAllConnectionStatusReply.getResult();
			List<ConnectionStatus> list = null;
			int cnt = 0;

			buff.append("requestId:");
			buff.append(getAllConnectionStatusReply.getRequestId());
			buff.append(", ");

			buff.append("resultCode:");
			buff.append(getAllConnectionStatusReplyResult.getCode());
			buff.append(", ");

			buff.append("resultMsg:");
			buff.append(getAllConnectionStatusReplyResult.getMsg());
			buff.append(", ");

			list = getAllConnectionStatusReply.getConnectionStatusListList();
			// A null status list skips the header; an empty one writes "[connectionStatusList] "
			// with no entries.
			if(list != null){
				buff.append("[connectionStatusList] ");
				for (ConnectionStatus status : list) {
					buff.append("#");
					buff.append(cnt);
					buff.append(" ");

					buff.append("deviceId:");
					buff.append(status.getDeviceId());
					buff.append(", ");

					buff.append("connected:");
					buff.append(status.getConnected());
					buff.append(", ");

					buff.append("recentAccessTimestamp:");
					buff.append(status.getRecentAccessTimestamp());
					buff.append(", ");

					cnt++;
				}

			}

			break;
		case ShutdownConnectionRequest:
			SSMGPB.ShutdownConnectionRequest shutdownConnectionRequest = (SSMGPB.ShutdownConnectionRequest) message;

			buff.append("requestId:");
			buff.append(shutdownConnectionRequest.getRequestId());
			buff.append(", ");

			// Device ids are written bare and comma separated, e.g. "[resetDeviceIdList] 4, 9, ".
			List<Long> resetDeviceIdList = shutdownConnectionRequest.getResetDeviceIdsList();
			if(resetDeviceIdList != null){
				buff.append("[resetDeviceIdList] ");
				for (long deviceId : resetDeviceIdList) {
					buff.append(deviceId);
					buff.append(", ");
				}
			}
			break;
		case ShutdownConnectionReply:
			SSMGPB.ShutdownConnectionReply shutdownConnectionReply = (SSMGPB.ShutdownConnectionReply) message;
			Result shutdownConnectionReplyResult = shutdownConnectionReply.getResult();
			buff.append("requestId:");
			buff.append(shutdownConnectionReply.getRequestId());
			buff.append(", ");

			buff.append("resultCode:");
			buff.append(shutdownConnectionReplyResult.getCode());
			buff.append(", ");

			buff.append("resultMsg:");
			buff.append(shutdownConnectionReplyResult.getMsg());
			buff.append(", ");
			break;
		default:
			break;
		}

		return buff.toString();
	}

	/**
	 * Formats DeleteFileRequest and DeleteFileReply. The request's file ids are appended in one
	 * step through the list's own toString, not element by element. The reply logs its Result.
	 */
	private String setDeleteFileMessageDebugMessages(GeneratedMessageLite message, StringBuffer buff) {
		switch (this) {
		case DeleteFileRequest:
			SSMGPB.DeleteFileRequest deleteFileRequest = (SSMGPB.DeleteFileRequest) message;

			buff.append("requestId:");
			buff.append(deleteFileRequest.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(deleteFileRequest.getChatroomId());
			buff.append(", ");

			buff.append("msgId:");
			buff.append(deleteFileRequest.getMsgId());
			buff.append(", ");

			buff.append("sentTime:");
			buff.append(deleteFileRequest.getSentTime());
			buff.append(", ");

			buff.append("getFileIdsList:");
			buff.append(deleteFileRequest.getFileIdsList());
			buff.append(", ");

			break;
		case DeleteFileReply:
			SSMGPB.DeleteFileReply deleteFileReply = (SSMGPB.DeleteFileReply) message;
			Result deleteFileReplyReplyResult = deleteFileReply.getResult();

			buff.append("requestId:");
			buff.append(deleteFileReply.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(deleteFileReply.getChatroomId());
			buff.append(", ");

			buff.append("resultCode:");
			buff.append(deleteFileReplyReplyResult.getCode());
			buff.append(", ");

			buff.append("resultMsg:");
			buff.append(deleteFileReplyReplyResult.getMsg());
			buff.append(", ");

			break;
		default:
			break;
		}

		return buff.toString();
	}

	/**
	 * Formats read receipts. ReadMessageRequest logs the read InboxEntry's sender, id, type and
	 * time, but not its text. GetAllReadAckReply prints the Result with subcode, the last read-ack
	 * timestamp and a numbered list of read-ack entries, each tagged with its chatroomId.
	 */
	private String setReadActionDebugMessages(GeneratedMessageLite message, StringBuffer buff) {
		switch (this) {
		case ReadMessageReply:
			SSMGPB.ReadMessageReply readMessageReply = (SSMGPB.ReadMessageReply) message;
			Result readMessageReplyResult = readMessageReply.getResult();
			buff.append("requestId:");
			buff.append(readMessageReply.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(readMessageReply.getChatroomId());
			buff.append(", ");

			buff.append("resultCode:");
			buff.append(readMessageReplyResult.getCode());
			buff.append(", ");

			buff.append("resultMsg:");
			buff.append(readMessageReplyResult.getMsg());
			buff.append(", ");
			break;
		case ReadMessageRequest:
			SSMGPB.ReadMessageRequest readMessageRequest = (SSMGPB.ReadMessageRequest) message;
			buff.append("requestId:");
			buff.append(readMessageRequest.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(readMessageRequest.getChatroomId());
			buff.append(", ");

			InboxEntry inboxEntry = readMessageRequest.getInboxEntry();
			buff.append("sender:");
			buff.append(inboxEntry.getSender());
			buff.append(", ");

			buff.append("msgId:");
			buff.append(inboxEntry.getMsgId());
			buff.append(", ");

			buff.append("msgType:");
			buff.append(inboxEntry.getMsgType());
			buff.append(", ");

			buff.append("sentTime:");
			buff.append(inboxEntry.getSentTime());
			buff.append(", ");

			break;
		case GetAllReadAckReply:
			SSMGPB.GetAllReadAckReply getAllReadAckReply = (SSMGPB.GetAllReadAckReply) message;
			Result getAllReadAckResult = getAllReadAckReply.getResult();
			buff.append("requestId:");
			buff.append(getAllReadAckReply.getRequestId());
			buff.append(", ");

			buff.append("resultCode:");
			buff.append(getAllReadAckResult.getCode());
			buff.append(", ");

			buff.append("resultSubcode:");
			buff.append(getAllReadAckResult.getSubCode());
			buff.append(", ");

			buff.append("resultMsg:");
			buff.append(getAllReadAckResult.getMsg());
			buff.append(", ");

			buff.append("lastReadAckTimestamp:");
			buff.append(getAllReadAckReply.getLastReadAckTimestamp());
			buff.append(", ");

			List<WaterMarkEntry> getAllReadAckEntryList = getAllReadAckReply.getMyReadAckEntriesList();
			// A null entry list skips the header; an empty one writes "[WaterMarkEntryList] "
			// alone.
			if(getAllReadAckEntryList != null){
				int cnt = 0;
				buff.append("[WaterMarkEntryList] ");
				for (WaterMarkEntry entry : getAllReadAckEntryList) {
					buff.append("#");
					buff.append(cnt);
					buff.append(" ");

					buff.append("chatroomId:");
					buff.append(entry.getChatroomId());
					buff.append(", ");

					buff.append("msgId:");
					buff.append(entry.getMsgId());
					buff.append(", ");

					buff.append("timestamp:");
					buff.append(entry.getTimestamp());
					buff.append(", ");

					cnt++;
				}
			}

			break;
		case GetAllReadAckRequest:
			SSMGPB.GetAllReadAckRequest getAllReadAckRequest = (SSMGPB.GetAllReadAckRequest) message;
			buff.append("requestId:");
			buff.append(getAllReadAckRequest.getRequestId());
			buff.append(", ");

			buff.append("lastReadAckTimestamp:");
			buff.append(getAllReadAckRequest.getLastReadAckTimestamp());
			buff.append(", ");

			break;
		default:
			break;
		}

		return buff.toString();
	}

	/**
	 * Returns the direction assigned in the constructor.
	 */
	public ActionType getActionType() {
		return mActionType;
	}

	/**
	 * Direction of a message type: which side starts the exchange, and whether the message is the
	 * start or the reply. NONE is what the two-argument constructor assigns.
	 */
	public static enum ActionType {
		NONE,
		/** A client can request to the server */
		CLIENT_REQUEST,
		/** As a result of a CLIENT_REQUEST, the server can send a reply */
		CLIENT_REQUEST_REPLY,
		/** The server can request independently of a client's CLIENT_REQUEST */
		SERVER_REQUEST,
		/** As a result of a SERVER_REQUEST, a client can send a reply */
		SERVER_REQUEST_REPLY;

		/**
		 * True only for SERVER_REQUEST. SERVER_REQUEST_REPLY and every other value return false,
		 * because the single case sets the flag and the switch ends there.
		 */
		public boolean isServerRequest() {
			boolean b = false;
			switch (this) {
			case SERVER_REQUEST:
				b = true;
			}

			return b;
		}
	}
	/**
	 * Routes the chatroom-lifecycle families (allow, accept and key refresh, end and destroy,
	 * create, meta, owner, remove, invite) to the same helpers getDebugInfo uses. It returns null
	 * for every other constant.
	 */
	private String setChatroomDebug(GeneratedMessageLite message, StringBuffer buff) {
		String msg = null;
		switch (this) {
		case AllowChatRequest:
		case AllowChatReply:
			msg = setAllowChatDebugMessages(message, buff);
			break;
		case AcceptInvitation:
		case AcceptInvitationReply:
		case RefreshGroupKeyRequest:
		case RefreshGroupKeyReply:
			msg = setSecureChatDebugMessages(message, buff);
			break;
		case EndChatRequest:
		case EndChatReply:
		case DestroyChatroomRequest:
		case DestroyChatroomReply:
			msg = setChatroomActionDebugMessages(message, buff);
			break;
		case CreateChatroomRequest:
		case CreateChatroomReply:
			msg = setCreateChatroomDebugMessages(message, buff);
			break;
		case ChangeChatroomMetaRequest:
		case ChangeChatroomMetaReply:
			msg = setChatroomMetaDebugMessages(message, buff);
			break;
		case ChangeOwnerRequest:
		case ChangeOwnerReply:
			msg = setChangeOwnerDebugMessages(message, buff);
			break;
		case RemoveMemberRequest:
		case RemoveMemberReply:
			msg = setRemoveMemberDebugMessages(message, buff);
			break;
		case InviteRequest:
		case InviteReply:
			msg = setInviteDebugMessages(message, buff);
			break;
		default:
			break;
		}
		return msg;
	}
	/**
	 * Formats RecallMessageRequest and its reply. mediaInfo goes through TeamsUtils.ellipsize. The
	 * "reserved" label shows hasReserved, i.e. whether the field is set, as true or false rather
	 * than its value.
	 */
	private String setRecallMessageDebugMessages(GeneratedMessageLite message, StringBuffer buff) {
		switch (this) {
		case RecallMessageRequest:
			SSMGPB.RecallMessageRequest recallMessageRequest = (SSMGPB.RecallMessageRequest) message;

			buff.append("requestId:");
			buff.append(recallMessageRequest.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(recallMessageRequest.getChatroomId());
			buff.append(", ");

			buff.append("msgId:");
			buff.append(recallMessageRequest.getMsgId());
			buff.append(", ");

			buff.append("sentTime:");
			buff.append(recallMessageRequest.getSentTime());
			buff.append(", ");

			buff.append("mediaInfo:");
			String mediaInfo = recallMessageRequest.getMediaInfo();
			buff.append(TeamsUtils.ellipsize(mediaInfo));
			buff.append(", ");

			buff.append("reserved:");
			buff.append(recallMessageRequest.hasReserved());
			buff.append(", ");

			break;
		case RecallMessageReply:
			SSMGPB.RecallMessageReply recallMessageReply = (SSMGPB.RecallMessageReply) message;
			Result recallMessageReplyResult = recallMessageReply.getResult();

			buff.append("requestId:");
			buff.append(recallMessageReply.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(recallMessageReply.getChatroomId());
			buff.append(", ");

			buff.append("resultCode:");
			buff.append(recallMessageReplyResult.getCode());
			buff.append(", ");

			buff.append("resultMsg:");
			buff.append(recallMessageReplyResult.getMsg());
			buff.append(", ");

			break;
		default:
			break;
		}

		return buff.toString();
	}
	/**
	 * Formats UpdateMessageRequest and UpdateMessageReply with the layout of the
	 * ChatRequest/ChatReply helper, except that request params log no mentioned user ids.
	 */
	private String setUpdateMessageDebugMessages(GeneratedMessageLite message, StringBuffer buff) {
		switch (this) {
		case UpdateMessageRequest:
			SSMGPB.UpdateMessageRequest updateMessageRequest = (SSMGPB.UpdateMessageRequest) message;

			buff.append("requestId:");
			buff.append(updateMessageRequest.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(updateMessageRequest.getChatroomId());
			buff.append(", ");

			int cnt = 0;
			buff.append("[ChatMessages] ");
			List<ChatMessageParam> chatMessageParamsList = updateMessageRequest.getChatMessageParamsList();
			for (ChatMessageParam param : chatMessageParamsList) {
				buff.append("#"+cnt+" ");
				buff.append("msgId:");
				buff.append(param.getMsgId());
				buff.append(", ");

				buff.append("msgType:");
				buff.append(param.getMsgType());
				buff.append(", ");

				buff.append("chatMsg:");
				String chatMsg = param.getChatMsg();
				buff.append(TeamsUtils.ellipsize(chatMsg));
				buff.append(", ");

				buff.append("reservedTime:");
				buff.append(param.getReservedTime());
				buff.append(", ");

				cnt++;
			}

			break;

		case UpdateMessageReply:
			SSMGPB.UpdateMessageReply updateMessageReply = (SSMGPB.UpdateMessageReply) message;

			Result updateMessageReplyResult = updateMessageReply.getResult();

			buff.append("requestId:");
			buff.append(updateMessageReply.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(updateMessageReply.getChatroomId());
			buff.append(", ");

			buff.append("resultCode:");
			buff.append(updateMessageReplyResult.getCode());
			buff.append(", ");

			buff.append("resultMsg:");
			buff.append(updateMessageReplyResult.getMsg());
			buff.append(", ");

			// cnt is still in scope from the request case of the same switch, so it is reset here
			// rather than redeclared.
			cnt = 0;
			buff.append("[ChatMessages] ");
			List<ProcessedMessageEntry> processedMessageEntriesList = updateMessageReply.getProcessedMessageEntriesList();
			for (ProcessedMessageEntry entry : processedMessageEntriesList) {
				buff.append("#"+cnt+" ");
				buff.append("msgId:");
				buff.append(entry.getMsgId());
				buff.append(", ");

				buff.append("msgSentTime:");
				buff.append(entry.getSentTime());
				buff.append(", ");

				cnt++;
			}

			break;

		default:
			break;
		}

		return buff.toString();
	}
	/**
	 * Formats RemoveMemberRequest with the ids being removed. RemoveMemberReply logs the sent time
	 * and Result, plus the NotExisting ids whenever WrongReceiverDetail is present. That header is
	 * written even when the list is empty.
	 */
	private String setRemoveMemberDebugMessages(GeneratedMessageLite message, StringBuffer buff) {
		switch (this) {
		case RemoveMemberRequest:
			SSMGPB.RemoveMemberRequest removeMemberRequest = (SSMGPB.RemoveMemberRequest) message;
			buff.append("requestId:");
			buff.append(removeMemberRequest.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(removeMemberRequest.getChatroomId());
			buff.append(", ");

			buff.append("[removingMembers] ");
			for (long removingMember: removeMemberRequest.getRemovingMembersList()) {
				buff.append(removingMember);
				buff.append(", ");
			}

			break;
		case RemoveMemberReply:
			SSMGPB.RemoveMemberReply removeMemberReply = (SSMGPB.RemoveMemberReply) message;

			Result removeMemberReplyResult = removeMemberReply.getResult();
			WrongReceiverDetail wrongReceiverDetail;

			buff.append("requestId:");
			buff.append(removeMemberReply.getRequestId());
			buff.append(", ");

			buff.append("chatroomId:");
			buff.append(removeMemberReply.getChatroomId());
			buff.append(", ");

			buff.append("sentTime:");
			buff.append(removeMemberReply.getSentTime());
			buff.append(", ");

			buff.append("resultCode:");
			buff.append(removeMemberReplyResult.getCode());
			buff.append(", ");

			buff.append("resultMsg:");
			buff.append(removeMemberReplyResult.getMsg());
			buff.append(", ");

			wrongReceiverDetail = removeMemberReplyResult.getWrongReceiverDetail();
			if (wrongReceiverDetail != null) {
				buff.append("[NotExisting] ");
				for (long notExisting : wrongReceiverDetail.getNotExistingList()) {
					buff.append(notExisting);
					buff.append(", ");
				}
			}

			break;
		default:
			break;
		}

		return buff.toString();
	}
}
