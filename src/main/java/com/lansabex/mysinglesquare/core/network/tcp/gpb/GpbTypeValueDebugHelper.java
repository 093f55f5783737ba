/*
 * Turns a decoded protobuf-lite message into one line of text for logging, with the message type
 * fixed for each helper instance by a GpbTypeValue enum constant. getDebugInfo is the only public
 * entry point: it switches on that constant to one of four group routers (chat messages,
 * connection and echo, chatroom management, server pushes), to a pass-through for four types, or
 * to a fallback marker. Each router switches again to a formatter that casts the message to its
 * concrete SSMGPB class and appends labelled "name:value, " pairs and "[Label] " list sections to
 * the caller's StringBuffer. Key and token fields are written as "(hidden)". The message passed in
 * must be an instance of the class that matches the stored constant, or the cast throws
 * ClassCastException.
 */
package com.lansabex.mysinglesquare.core.network.tcp.gpb;

import com.google.protobuf.GeneratedMessageLite;

import java.util.List;

import unnamed.ChatUtils;

/**
 * Holds no buffer or output of its own after construction; all text goes into the StringBuffer the
 * caller passes to getDebugInfo. One instance can therefore format any number of messages, but
 * only messages of the single type fixed in the constructor.
 */
public class GpbTypeValueDebugHelper {
	
	/**
	 * The message type that every switch in this class reads. It decides both which formatter runs
	 * and which SSMGPB class the message is cast to, so it must match the runtime class of each
	 * message given to getDebugInfo.
	 */
	private final GpbTypeValue mGpbValue;
	
	/**
	 * No null check is made here. A null type only fails later: the first switch in getDebugInfo
	 * throws NullPointerException, unless the message is also null, because that case returns
	 * before the switch.
	 */
	public GpbTypeValueDebugHelper(GpbTypeValue gpbValue) {
		this.mGpbValue = gpbValue;
	}
	
	/**
	 * Formats ChatRequest and ChatReply. Like every formatter below, it appends into the buffer it
	 * is given and returns the whole buffer text, including any prefix the caller wrote before.
	 * For a constant outside its own cases it returns that text unchanged. Each cast assumes the
	 * message class matches the constant, so a mismatch throws ClassCastException before anything
	 * is appended.
	 */
	private String seChatDebugMessages(GeneratedMessageLite replyOrRequest, StringBuffer sb) {
		// Numbers only the ChatRequest entries. The ChatReply branch declares its own count inside
		// its block, so the two branches never share a counter, and both start at #0.
		int index = 0;
		switch (mGpbValue) {
		case ChatReply: {
			SSMGPB.ChatReply received = (SSMGPB.ChatReply)replyOrRequest;
			// The nested Result supplies resultCode and resultMsg. The same pattern, reading the
			// Result once and appending code then message, repeats in most reply branches in this
			// class.
			SSMGPB.Result res = received.getResult();
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			sb.append("resultCode:").append(res.getCode()).append(", ");
			sb.append("resultMsg:").append(res.getMsg()).append(", ");
			
			// Each processed entry prints as "#n msgId:…, msgSentTime:…, " with n counting from 0.
			// Two entries therefore give "#0 msgId:…, msgSentTime:…, #1 msgId:…, msgSentTime:…, ".
			// An empty list leaves only the "[ChatMessages] " header.
			List<SSMGPB.ProcessedMessageEntry> entry = received.getProcessedMessageEntriesList();
			int count = 0;
			
			sb.append("[ChatMessages] ");
			for (SSMGPB.ProcessedMessageEntry msg : entry) {
				sb.append("#" + count + " ");
				sb.append("msgId:").append(msg.getMsgId()).append(", ");
				sb.append("msgSentTime:").append(msg.getSentTime()).append(", ");				
				count++;
			}
			break;
		}
		case ChatRequest: {
			SSMGPB.ChatRequest received = (SSMGPB.ChatRequest)replyOrRequest;
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			sb.append("botUserId:").append(received.getBotUserId()).append(", ");
			
			List<SSMGPB.ChatMessageParam> entry = received.getChatMessageParamsList();
			
			sb.append("[ChatMessages] ");
			for (SSMGPB.ChatMessageParam data : entry) {
				sb.append("#" + index + " ");
				sb.append("msgId:").append(data.getMsgId()).append(", ");
				sb.append("msgType:").append(data.getMsgType()).append(", ");
				// The message body goes through ChatUtils.shorten instead of being appended as is.
				// The id, type and reserved time next to it are written directly.
				sb.append("chatMsg:").append(ChatUtils.shorten(data.getChatMsg())).append(", ");
				sb.append("reservedTime:").append(data.getReservedTime()).append(", ");
				index++;
			}
			break;
		}
		default:
			break;
		}
		return sb.toString();
	}
	
	/**
	 * Formats the welcome pair. Neither branch prints a list, so the output is a fixed run of
	 * fields. The reply adds the result code and message after its ids and sentTime, while the
	 * request ends at sentTime.
	 */
	private String seWelcomeDebugMessages(GeneratedMessageLite replyOrRequest, StringBuffer sb) {
		switch (mGpbValue) {
		case WelcomeReply: {
			SSMGPB.WelcomeReply received = (SSMGPB.WelcomeReply)replyOrRequest;
			SSMGPB.Result res = received.getResult();
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("userId:").append(received.getUserId()).append(", ");
			sb.append("deviceId:").append(received.getDeviceId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			sb.append("botUserId:").append(received.getBotUserId()).append(", ");
			sb.append("sentTime:").append(received.getSentTime()).append(", ");
			sb.append("resultCode:").append(res.getCode()).append(", ");
			sb.append("resultMsg:").append(res.getMsg()).append(", ");
			break;
		}
		case WelcomeRequest: {
			SSMGPB.WelcomeRequest received = (SSMGPB.WelcomeRequest)replyOrRequest;
			
			sb.append("requestId:").append(received.getRequestId()).append(", "); 
			sb.append("userId:").append(received.getUserId()).append(", "); 
			sb.append("botUserId:").append(received.getBotUserId()).append(", ");
			sb.append("deviceId:").append(received.getDeviceId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			sb.append("sentTime:").append(received.getSentTime()).append(", ");
			break;
		}
		default:
			break;
		}
		return sb.toString();
	}
	
	/**
	 * Formats AllowChatRequest and AllowChatReply. The reply prints chatroom metadata and then two
	 * numbered lists in turn, read acks and then ordered members, both counted with the single
	 * count variable.
	 */
	private String setAllowChatDebugMessages(GeneratedMessageLite replyOrRequest, StringBuffer sb) {
		int count = 0;
		
		switch (mGpbValue) {
		case AllowChatReply: {
			SSMGPB.AllowChatReply received = (SSMGPB.AllowChatReply)replyOrRequest;
			SSMGPB.Result res = received.getResult();
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			sb.append("resultCode:").append(res.getCode()).append(", ");
			sb.append("resultMsg:").append(res.getMsg()).append(", ");
			sb.append("ownerUserId:").append(received.getOwnerUserId()).append(", ");
			sb.append("chatroomTitle:").append(received.getTitle()).append(", ");
			sb.append("chatRoomProfileUrl:").append(received.getProfileUrl()).append(", ");
			
			// Read-ack entries go under a "[WaterMarkEntry] " header. The header is written even
			// when the list is empty, and each entry shows userId, msgId and timestamp.
			List<SSMGPB.WaterMarkEntry> readAck = received.getReadAckEntriesList();
			sb.append("[WaterMarkEntry] ");
			for (SSMGPB.WaterMarkEntry ack : readAck) {
				sb.append("#" + count + " ");
				sb.append("userId:").append(ack.getUserId()).append(", ");
				sb.append("msgId:").append(ack.getMsgId()).append(", ");
				sb.append("timestamp:").append(ack.getTimestamp()).append(", ");
				count++;
			}
			List<SSMGPB.ChatroomMemberStatus> member = received.getOrderedChatroomMemberListList();
			sb.append("[OrderedChatMemberList] ");
			// Resets the counter so the member list numbers from #0 again. Without it, after three
			// read-ack entries the first member would print as #3.
			count = 0;
			for (SSMGPB.ChatroomMemberStatus data : member) {
				sb.append("#" + count + " ");
				sb.append("userId:").append(data.getUserId()).append(", ");
				sb.append("available:").append(data.getAvailable()).append(", ");
				// Member names pass through ChatUtils.stripFirstChar before they are appended.
				// userId and available are written directly.
				sb.append("name:").append(ChatUtils.stripFirstChar(data.getName())).append(", ");

				count++;
			}
			break;
		}
		case AllowChatRequest: {
			SSMGPB.AllowChatRequest received = (SSMGPB.AllowChatRequest)replyOrRequest;
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			sb.append("isAutoAllow:").append(received.getIsAutoAllow()).append(", ");
			sb.append("maxCount:").append(received.getMaxCount()).append(", ");
			// The labels here do not follow the getter names. needWaterMark shows getNeedReadAck
			// and lastWaterMarkTimestamp shows getLastReadAckTimestamp, so a log search must use
			// the label text.
			sb.append("needWaterMark:").append(received.getNeedReadAck()).append(", ");
			sb.append("lastWaterMarkTimestamp:").append(received.getLastReadAckTimestamp()).append(", ");
			sb.append("needOrderedChatroomMemberList:").append(received.getNeedOrderedChatroomMemberList()).append(", ");
			sb.append("needChatroomMeta:").append(received.getNeedChatroomMeta()).append(", ");
			break;
		}
		default:
			break;
		}
		return sb.toString();
	}
	
	/**
	 * Formats invitation acceptance and group-key refresh messages. index is used only by the
	 * RefreshGroupKeyRequest key list. AcceptInvitation prints just its two ids, and the reply
	 * adds the result.
	 */
	private String setSecureChatDebugMessages(GeneratedMessageLite msg, StringBuffer sb) {
		int index = 0;
		switch (mGpbValue) {
		case AcceptInvitation:{
			SSMGPB.AcceptInvitation received = (SSMGPB.AcceptInvitation)msg;
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			break;
		}
		case AcceptInvitationReply: {
			SSMGPB.AcceptInvitationReply received = (SSMGPB.AcceptInvitationReply)msg;
			SSMGPB.Result res = received.getResult();
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			sb.append("resultCode:").append(res.getCode()).append(", ");
			sb.append("resultMsg:").append(res.getMsg()).append(", ");
			break;
		}
		case RefreshGroupKeyRequest: {
			SSMGPB.RefreshGroupKeyRequest received = (SSMGPB.RefreshGroupKeyRequest)msg;
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			// Key fields are replaced by a fixed placeholder instead of being appended. New
			// key or token fields should follow the same pattern.
			sb.append("ck:").append("(hidden)").append(", ");
			
			List<SSMGPB.GroupKeyEntry> data = received.getGroupKeyEntriesList();
			// The key-list header and entries are written only when the list reference is
			// non-null. An empty list still prints "[gklist] " followed by nothing.
			if(data != null){
				sb.append("[gklist] ");
				for (SSMGPB.GroupKeyEntry gk : data) {
					sb.append("#" + index + " ");
					// Each entry prints as "#i deviceId/(hidden), " with the key replaced by a
					// placeholder.
					sb.append(gk.getDeviceId()).append("/").append("(hidden)");
					sb.append(", ");
					index++;
				}
			}
			break;
		}
		case RefreshGroupKeyReply:{
			SSMGPB.RefreshGroupKeyReply received = (SSMGPB.RefreshGroupKeyReply)msg;
			SSMGPB.Result res = received.getResult();
			// The receiver detail is read before any append. When it is non-null, each of its four
			// id lists is printed only if it has at least one element, so a reply with nothing
			// rejected ends right after resultMsg.
			SSMGPB.WrongReceiverDetail wrongReceiverDetail = res.getWrongReceiverDetail();
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			sb.append("resultCode:").append(res.getCode()).append(", ");
			sb.append("resultMsg:").append(res.getMsg()).append(", ");
			
			if (wrongReceiverDetail!=null){
				List<Long> invalidReceivers = wrongReceiverDetail.getInvalidReceiversList();
				// With invalid receivers [7, 9] this adds "[InvalidUser] 7, 9, ". The disabled,
				// secure-not-supported and group-key-unavailable lists below follow the same form,
				// in that fixed order.
				if (invalidReceivers!=null && invalidReceivers.size()>0){
					sb.append("[InvalidUser] ");
					for (Long data: invalidReceivers){
						sb.append(data).append(", ");
					}
				}
				
				List<Long> disabledUser = wrongReceiverDetail.getDisabledReceiversList();
				if(disabledUser!=null && disabledUser.size()>0){
					sb.append("[DisabledUser] ");
					for (Long data: disabledUser){
						sb.append(data).append(", ");
					}
				}
				
				List<Long> secureUser = wrongReceiverDetail.getSecureNotSupportedList();
				if(secureUser!= null && secureUser.size()>0){
					sb.append("[SecureNotSupportedUser] ");
					for (Long data: secureUser){
						sb.append(data).append(", ");
					}
				}
				
				List<Long> groupKeyUser = wrongReceiverDetail.getGroupKeyUnavailableList();
				if(groupKeyUser!=null && groupKeyUser.size()>0){
					sb.append("[GroupKeyUnavailableUser] ");
					for (Long data: groupKeyUser){
						sb.append(data).append(", ");
					}
				}
			}
			break;
		}
		default:
			break;
		}
		return sb.toString();
	}
	
	/**
	 * Formats the end-chat and destroy-chatroom pairs. EndChatReply prints no chatroomId, only
	 * requestId and the result. Both destroy messages print requestId and chatroomId.
	 */
	private String setChatroomActionDebugMessages(GeneratedMessageLite msg, StringBuffer sb) {
		switch (mGpbValue) {
		case DestroyChatroomReply: {
			SSMGPB.DestroyChatroomReply received = (SSMGPB.DestroyChatroomReply)msg;
			SSMGPB.Result res = received.getResult();
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			sb.append("resultCode:").append(res.getCode()).append(", ");
			sb.append("resultMsg:").append(res.getMsg()).append(", ");
			break;
		}
		case EndChatReply: {
			SSMGPB.EndChatReply received = (SSMGPB.EndChatReply)msg;
			SSMGPB.Result res = received.getResult();
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("resultCode:").append(res.getCode()).append(", ");
			sb.append("resultMsg:").append(res.getMsg()).append(", ");
			break;
		}
		case EndChatRequest: {
			SSMGPB.EndChatRequest received = (SSMGPB.EndChatRequest)msg;
			List<SSMGPB.EndChatEntry> entry = received.getEndChatEntriesList();
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("[EndChatEntries] ");
			
			// Each entry prints its chatroom id without a label, followed by keyLost, and no "#n"
			// index. Rooms 5 and 6 therefore read "[EndChatEntries] 5, keyLost:false, 6,
			// keyLost:true, ".
			for (SSMGPB.EndChatEntry data : entry) {
				sb.append(data.getChatroomId()).append(", ");
				sb.append("keyLost:").append(data.getSecureKeyLost()).append(", ");
			}
			break;
		}
		case DestroyChatroomRequest: {
			SSMGPB.DestroyChatroomRequest received = (SSMGPB.DestroyChatroomRequest)msg;
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			break;
		}
		default:
			break;
		}
		return sb.toString();
		
	}
	
	/**
	 * Formats CreateChatroomRequest and CreateChatroomReply. The request prints its chat type and
	 * profile fields, then the receiver and bot id lists with their sizes. The reply prints the
	 * result with its subcode, then any rejected-receiver groups.
	 */
	private String setCreateChatroomDebugMessages(GeneratedMessageLite msg, StringBuffer sb) {
		
		switch (mGpbValue) {
		case CreateChatroomRequest: {
			SSMGPB.CreateChatroomRequest received = (SSMGPB.CreateChatroomRequest)msg;
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatType:").append(received.getChatType()).append(", ");
			sb.append("chatroomTitle:").append(received.getChatroomTitle()).append(", ");
			sb.append("chatroomProfileUrl:").append(received.getChatroomProfileUrl()).append(", ");
			sb.append("vchatChannelId:").append(received.getVchatChannelId()).append(", ");
			sb.append("profilecolor:").append(received.getProfileColor()).append(", ");
			sb.append("profiletext:").append(received.getProfileText()).append(", ");
			sb.append("profileicon:").append(received.getProfileIcon()).append(", ");
			
			// Receivers print with their count in the header. For receivers [10, 20] the output is
			// "[receiver, size:2] 10, 20, ". The else branch runs only for a null list; an empty
			// list prints "[receiver, size:0] ".
			List<Long> receiver = received.getReceiversList();
			if (receiver!=null){
				sb.append("[receiver, size:" + receiver.size() + "] ");
				for (Long data : receiver) {
					sb.append(data).append(", ");
				}
			}
			else {
				sb.append("[receiver, (empty)]");
			}
			
			// Bot ids use the same sized-header form as receivers. A null list prints "[bot
			// (empty)]", which differs slightly in punctuation from the receiver marker.
			List<Long> bot = received.getBotUserIdsList();
			if (bot!=null){
				sb.append("[bot, size:" + bot.size() + "] ");
				for (Long data : bot) {
					sb.append(data).append(", ");
				}
			}
			else {
				sb.append("[bot (empty)]");
			}
			
			break;
		}
		case CreateChatroomReply: {
			SSMGPB.CreateChatroomReply received = (SSMGPB.CreateChatroomReply)msg;
			SSMGPB.Result res = received.getResult();
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			sb.append("resultCode:").append(res.getCode()).append(", ");
			// This reply and GetAllReadAckReply are the only places in this class that print the
			// result subcode.
			sb.append("resultSubcode:").append(res.getSubCode()).append(", ");
			sb.append("resultMsg:").append(res.getMsg()).append(", ");
			sb.append("createTimeMillis:").append(received.getCreateTimeMillis()).append(", ");
			sb.append("ownerUserId:").append(received.getOwnerUserId()).append(", ");
			
			// Compared with the group-key refresh reply, this detail adds a fifth list, blocked
			// groups, printed as "[blockedUser] ". Each list is still skipped when it is null or
			// empty, and they appear in the order invalid, blocked, disabled,
			// secure-not-supported, group-key-unavailable.
			SSMGPB.WrongReceiverDetail wrongReceiverDetail = res.getWrongReceiverDetail();

			if (wrongReceiverDetail != null){
				List<Long> invalidUsereBlockedUser = wrongReceiverDetail.getInvalidReceiversList();
				if (invalidUsereBlockedUser!= null && invalidUsereBlockedUser.size() > 0) {
					sb.append("[InvalidUser] ");
					for (Long data : invalidUsereBlockedUser) {
						sb.append(data).append(", ");
					}
				}
				List<Long> blockedUsers = wrongReceiverDetail.getBlockedGroupList();
				if (blockedUsers!= null && blockedUsers.size() > 0) {
					sb.append("[blockedUser] ");
					for (Long data : blockedUsers) {
						sb.append(data).append(", ");
					}
				}
				List<Long> disabledUser = wrongReceiverDetail.getDisabledReceiversList();
				if (disabledUser!= null && disabledUser.size() > 0) {
					sb.append("[DisabledUser] ");
					for (Long data : disabledUser) {
						sb.append(data).append(", ");
					}
				}
				List<Long> secureNotSupport = wrongReceiverDetail.getSecureNotSupportedList();
				if (secureNotSupport!= null && secureNotSupport.size() > 0) {
					sb.append("[SecureNotSupportedUser] ");
					for (Long data : secureNotSupport) {
						sb.append(data).append(", ");
					}
				}
				List<Long> groupKey = wrongReceiverDetail.getGroupKeyUnavailableList();
				if (groupKey!= null && groupKey.size() > 0) {
					sb.append("[GroupKeyUnavailableUser] ");
					for (Long data : groupKey) {
						sb.append(data).append(", ");
					}
				}
			}
			break;
		}
		default:
			break;
		}
		return sb.toString();
		
	}
	
	/**
	 * Formats the chatroom metadata change pair. The reply prints changeTimeMillis before the
	 * result. The request prints the new title, nickname and profile URL as is.
	 */
	private String setChatroomMetaDebugMessages(GeneratedMessageLite msg, StringBuffer sb) {
		switch (mGpbValue) {
		case ChangeChatroomMetaReply: {
			SSMGPB.ChangeChatroomMetaReply received = (SSMGPB.ChangeChatroomMetaReply)msg;
			SSMGPB.Result res = received.getResult();
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			sb.append("changeTimeMillis:").append(received.getChangeTimeMillis()).append(", ");
			sb.append("resultCode:").append(res.getCode()).append(", ");
			sb.append("resultMsg:").append(res.getMsg()).append(", ");
			break;
		}
		case ChangeChatroomMetaRequest: {
			SSMGPB.ChangeChatroomMetaRequest received = (SSMGPB.ChangeChatroomMetaRequest)msg;
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			sb.append("title:").append(received.getTitle()).append(", ");
			sb.append("nickname:").append(received.getNickname()).append(", ");
			sb.append("profileUrl:").append(received.getProfileUrl()).append(", ");
			break;
		}
		default:
			break;
		}
		return sb.toString();
		
	}
	
	/**
	 * Routes each chatroom-management constant to its formatter. Each branch copies the returned
	 * string into a fresh StringBuffer, so the local sb then points to a new buffer, while the
	 * caller's original buffer already holds the same appended text. For a constant not listed
	 * here sb becomes null and the method returns null. getDebugInfo calls this only for listed
	 * constants, and the two case lists must stay in step, because wrapping a null result in new
	 * StringBuffer throws NullPointerException.
	 */
	private String setChatroomDebug(GeneratedMessageLite msg, StringBuffer sb) {
		switch (mGpbValue) {
		case AllowChatRequest:
		case AllowChatReply: { 
			sb = new StringBuffer(setAllowChatDebugMessages(msg, sb));
			break;
		}
		case AcceptInvitation:
		case AcceptInvitationReply:
		case RefreshGroupKeyRequest:
		case RefreshGroupKeyReply: {
			sb = new StringBuffer(setSecureChatDebugMessages(msg, sb));
			break;
		}
		case EndChatRequest:
		case EndChatReply:
		case DestroyChatroomRequest:
		case DestroyChatroomReply: {
			sb = new StringBuffer(setChatroomActionDebugMessages(msg, sb));
			break;
		}
		case CreateChatroomRequest:
		case CreateChatroomReply: {
			sb = new StringBuffer(setCreateChatroomDebugMessages(msg, sb));
			break;
		}
		case ChangeChatroomMetaRequest:
		case ChangeChatroomMetaReply: {
			sb = new StringBuffer(setChatroomMetaDebugMessages(msg, sb));
			break;
		}
		case ChangeOwnerRequest:
		case ChangeOwnerReply: {
			sb = new StringBuffer(setChangeOwnerDebugMessages(msg, sb));
			break;
		}
		case RemoveMemberRequest:
		case RemoveMemberReply: {
			sb = new StringBuffer(setRemoveMemberDebugMessages(msg, sb));
			break;
		}
		case InviteRequest:
		case InviteReply: {
			sb = new StringBuffer(setInviteDebugMessages(msg, sb));
			break;
		}
		default:
			sb = null;
			break;
		}
		return (sb!=null)? sb.toString() : null;
		
	}

	
	/**
	 * Formats the owner change pair. The reply prints sentTime before the result, and the request
	 * prints the new owner id.
	 */
	private String setChangeOwnerDebugMessages(GeneratedMessageLite msg, StringBuffer sb) {
		switch (mGpbValue) {
		case ChangeOwnerReply: {
			SSMGPB.ChangeOwnerReply received = (SSMGPB.ChangeOwnerReply)msg;
			SSMGPB.Result res = received.getResult();
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			sb.append("sentTime:").append(received.getSentTime()).append(", ");
			sb.append("resultCode:").append(res.getCode()).append(", ");
			sb.append("resultMsg:").append(res.getMsg()).append(", ");
			break;
		}
		case ChangeOwnerRequest: {
			SSMGPB.ChangeOwnerRequest received = (SSMGPB.ChangeOwnerRequest)msg;
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			sb.append("newOwner:").append(received.getNewOwner()).append(", ");
			break;
		}
		default:
			break;
		}
		return sb.toString();
	}
	
	/**
	 * Formats the member removal pair. The reply prints the result and then only the not-existing
	 * id list from its receiver detail. The request prints the ids being removed.
	 */
	private String setRemoveMemberDebugMessages(GeneratedMessageLite msg, StringBuffer sb) {
		switch (mGpbValue) {
		case RemoveMemberReply: {
			SSMGPB.RemoveMemberReply received = (SSMGPB.RemoveMemberReply)msg;
			SSMGPB.Result res = received.getResult();
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			sb.append("sentTime:").append(received.getSentTime()).append(", ");
			sb.append("resultCode:").append(res.getCode()).append(", ");
			sb.append("resultMsg:").append(res.getMsg()).append(", ");
			
			SSMGPB.WrongReceiverDetail wrongReceiver = res.getWrongReceiverDetail();
			
			// The "[NotExisting] " header is written whenever the detail is non-null, even if no
			// ids follow.
			if(wrongReceiver != null) {
				List<Long> invalidUser = wrongReceiver.getNotExistingList();
				
				sb.append("[NotExisting] ");
				for(Long invalid : invalidUser) {
					sb.append(invalid).append(", ");
				}
			}
			
			break;
		}
		case RemoveMemberRequest: {
			SSMGPB.RemoveMemberRequest received = (SSMGPB.RemoveMemberRequest)msg;
			List<Long> removingMember = received.getRemovingMembersList();			
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			sb.append("[removingMembers] ");
			// Removed member ids print without numbers. Members 3 and 4 give "[removingMembers] 3,
			// 4, ".
			for(Long removing : removingMember) {
				sb.append(removing).append(", ");				
			}
			break;
		}
		default:
			break;
		}
		return sb.toString();
	}
	
	/**
	 * Formats the invite pair. The reply dumps seven rejected-receiver lists. The request prints
	 * invited members, bots and group-key device ids, with the key values hidden.
	 */
	private String setInviteDebugMessages(GeneratedMessageLite msg, StringBuffer sb) {
		switch (mGpbValue) {
		case InviteReply: {
			SSMGPB.InviteReply received = (SSMGPB.InviteReply)msg;
			SSMGPB.Result res = received.getResult();
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			sb.append("resultCode:").append(res.getCode()).append(", ");
			sb.append("resultMsg:").append(res.getMsg()).append(", ");
			sb.append("sentTime:").append(received.getSentTime()).append(", ");
			SSMGPB.WrongReceiverDetail wrongReceiverDetail = res.getWrongReceiverDetail();
			
			// Inside a non-null detail, all seven lists write their headers unconditionally. A
			// reply with nothing rejected therefore still shows seven empty sections,
			// "[InvalidUser] [existing] [interruptedReceivers] …". This differs from
			// CreateChatroomReply, which skips empty lists.
			if(wrongReceiverDetail != null){
			List<Long> invaild = wrongReceiverDetail.getInvalidReceiversList();
			sb.append("[InvalidUser] ");
			for (Long data : invaild) {
				sb.append(data).append(", ");
			}
			
			List<Long> exists = wrongReceiverDetail.getExistingList();
			
			sb.append("[existing] ");
			for(Long data : exists) {
				sb.append(data).append(", ");
			}
			
			List<Long> interruptedReceivers = wrongReceiverDetail.getInterruptedReceiversList();
			
			sb.append("[interruptedReceivers] ");
			for(Long interrupted : interruptedReceivers) {
				sb.append(interrupted).append(", ");
			}
			
			List<Long> disabled = wrongReceiverDetail.getDisabledReceiversList();
			
			sb.append("[DisabledUser] ");
			for(Long data : disabled) {
				sb.append(data).append(", ");
			}
			
			List<Long> notSupported = wrongReceiverDetail.getSecureNotSupportedList();
			
			sb.append("[secureNotSupported] ");
			for(Long data : notSupported) {
				sb.append(data).append(", ");
			}
			
			List<Long> groupKeyUnavailable = wrongReceiverDetail.getGroupKeyUnavailableList();
			
			sb.append("[groupKeyUnavailable] ");
			for(Long data : groupKeyUnavailable) {
				sb.append(data).append(", ");
			}
			
			List<Long> blocked = wrongReceiverDetail.getBlockedGroupList();
			
			sb.append("[blockedUser] ");
			for(Long data : blocked){
				sb.append(data).append(", ");
			}
			}
			break;
		}
		case InviteRequest: {
			SSMGPB.InviteRequest received = (SSMGPB.InviteRequest)msg;
			List<Long> inviteMember = received.getInvitingMembersList();			
			List<SSMGPB.GroupKeyEntry> entry = received.getGroupKeyEntriesList();
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			// msgBiCd is the label for getMsgBeforeInviteCode, and vchatChannelId is written as
			// is.
			sb.append("msgBiCd:").append(received.getMsgBeforeInviteCode()).append(", ");
			sb.append("vchatChannelId:").append(received.getVchatChannelId()).append(", ");
			
			sb.append("[invitingMember] ");
			for(Long member : inviteMember) {
				sb.append(member).append(", ");
			}
			List<Long> bots = received.getBotUserIdsList();
			// The "[inviting BotMember] " label is always written. After it comes either the sized
			// "[botUserIds, size:N] " header with the ids, or "[botUserIds, (empty)]" for a null
			// list.
			sb.append("[inviting BotMember] ");
			if (bots != null){
				sb.append("[botUserIds, size:" + bots.size() + "] ");
				for (Long member : bots) {
					sb.append(member).append(", ");
				}
			}
			else {
				sb.append("[botUserIds, (empty)]");
			}
			// Written unconditionally, matching RefreshGroupKeyRequest, before any group-key
			// entries.
			sb.append("ck:").append("(hidden)").append(", ");

			if (received.getGroupKeyEntriesList()!=null){
				sb.append("[gklist] ");
				// The counter lives inside this block because this method has no method-level
				// index. Entries print as "#n deviceId/(hidden), ".
				int index = 0;
				for(SSMGPB.GroupKeyEntry data : entry) {
					sb.append("#" + index + " ");
					sb.append(data.getDeviceId()).append("/").append("(hidden)").append(", ");
					index++;
				}
			}
			break;
		}
		default:
			break;
		}
		return sb.toString();
	}
	
	/**
	 * Formats the message update pair. count numbers only the request's chat message entries. The
	 * reply prints ids and the result with no list.
	 */
	private String setUpdateMessageDebugMessages(GeneratedMessageLite msg, StringBuffer sb) {
		int count = 0;
		switch (mGpbValue) {
		case UpdateMessageReply: {
			SSMGPB.UpdateMessageReply received = (SSMGPB.UpdateMessageReply)msg;
			SSMGPB.Result res = received.getResult();
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("userId:").append(received.getUserId()).append(", ");
			sb.append("deviceId:").append(received.getDeviceId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			sb.append("resultCode:").append(res.getCode()).append(", ");
			sb.append("resultMsg:").append(res.getMsg()).append(", ");
			break;
		}
		case UpdateMessageRequest: {
			SSMGPB.UpdateMessageRequest received = (SSMGPB.UpdateMessageRequest)msg;
			List<SSMGPB.ChatMessageParam> entry = received.getChatMessageParamsList();
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("[ChatMessages] ");

			for (SSMGPB.ChatMessageParam data : entry) {
				sb.append("#" + count + " ");
				sb.append("msgId:").append(data.getMsgId()).append(", ");
				// The servermsgId label shows getMsgKey. sentTime here comes from each entry, and
				// the body goes through ChatUtils.shorten as in ChatRequest.
				sb.append("servermsgId:").append(data.getMsgKey()).append(", ");
				sb.append("msgType:").append(data.getMsgType()).append(", ");
				sb.append("chatMsg:").append(ChatUtils.shorten(data.getChatMsg())).append(", ");
				sb.append("sentTime:").append(data.getSentTime()).append(", ");
				count++;
			}
			break;
		}
		default:
			break;
		}
		return sb.toString();
	}
	
	/**
	 * Formats the recall pair. The reply prints the result, and the request prints the recalled
	 * message's id, time and media info.
	 */
	private String setRecallMessageDebugMessages(GeneratedMessageLite msg, StringBuffer sb) {
		switch (mGpbValue) {
		case RecallMessageReply: {
			SSMGPB.RecallMessageReply received = (SSMGPB.RecallMessageReply)msg;
			SSMGPB.Result res = received.getResult();
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			sb.append("resultCode:").append(res.getCode()).append(", ");
			sb.append("resultMsg:").append(res.getMsg()).append(", ");
			break;
		}

		case RecallMessageRequest: {
			SSMGPB.RecallMessageRequest received = (SSMGPB.RecallMessageRequest)msg;
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			sb.append("msgId:").append(received.getMsgId()).append(", ");
			sb.append("sentTime:").append(received.getSentTime()).append(", ");
			// mediaInfo is passed through ChatUtils.shorten. The next line prints hasReserved(), a
			// presence flag, not the reserved field's value.
			sb.append("mediaInfo:").append(ChatUtils.shorten(received.getMediaInfo())).append(", ");
			sb.append("reserved:").append(received.hasReserved()).append(", ");
			break;
		}
		default:
			break;
		}
		return sb.toString();
	}
	
	/**
	 * Formats the six typing messages. Only TypingUpdated prints a sender. IsTyping prints the
	 * same state, contentType and refresh fields without one. The subscribe and unsubscribe pairs
	 * print only ids, plus the result for replies.
	 */
	private String setTypingStatusDebugMessages(GeneratedMessageLite msg, StringBuffer sb) {
		switch (mGpbValue) {
		case TypingUpdated: {
			SSMGPB.TypingUpdated received = (SSMGPB.TypingUpdated)msg;
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			sb.append("sender:").append(received.getSender()).append(", ");
			sb.append("state:").append(received.getState()).append(", ");
			sb.append("contentType:").append(received.getContentType()).append(", ");
			sb.append("refresh:").append(received.getRefresh()).append(", ");

			break;
		}
		case IsTyping: {
			SSMGPB.IsTyping received = (SSMGPB.IsTyping)msg;
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			sb.append("state:").append(received.getState()).append(", ");
			sb.append("contentType:").append(received.getContentType()).append(", ");
			sb.append("refresh:").append(received.getRefresh()).append(", ");

			break;
		}
		case SubscribeTypingStatusReply:{
			SSMGPB.SubscribeTypingStatusReply received = (SSMGPB.SubscribeTypingStatusReply)msg;
			SSMGPB.Result res = received.getResult();
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			sb.append("resultCode:").append(res.getCode()).append(", ");
			sb.append("resultMsg:").append(res.getMsg()).append(", ");
			break;
		}
		case SubscribeTypingStatus: {
			SSMGPB.SubscribeTypingStatus received = (SSMGPB.SubscribeTypingStatus)msg;
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			break;
		}
		case UnsubscribeTypingStatusReply:{
			SSMGPB.UnsubscribeTypingStatusReply received = (SSMGPB.UnsubscribeTypingStatusReply)msg;
			SSMGPB.Result res = received.getResult();
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			sb.append("resultCode:").append(res.getCode()).append(", ");
			sb.append("resultMsg:").append(res.getMsg()).append(", ");
			break;
		}
		case UnsubscribeTypingStatus: {
			SSMGPB.UnsubscribeTypingStatus received = (SSMGPB.UnsubscribeTypingStatus)msg;
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			break;
		}
		default:
			break;
		}
		return sb.toString();
	}
	
	/**
	 * Formats the read-ack fetch pair and the single read pair. count is used only by the
	 * GetAllReadAckReply entry list.
	 */
	private String setReadActionDebugMessages(GeneratedMessageLite msg, StringBuffer sb) {
		int count = 0;
		switch (mGpbValue) {
		case GetAllReadAckReply: {
			SSMGPB.GetAllReadAckReply received = (SSMGPB.GetAllReadAckReply)msg;
			SSMGPB.Result res = received.getResult();
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("resultCode:").append(res.getCode()).append(", ");
			sb.append("resultSubcode:").append(res.getSubCode()).append(", ");
			sb.append("resultMsg:").append(res.getMsg()).append(", ");
			sb.append("lastReadAckTimestamp:").append(received.getLastReadAckTimestamp()).append(", ");
			
			// Each read-ack entry prints chatroomId, msgId and timestamp, numbered from #0.
			// AllowChatReply prints userId from the same WaterMarkEntry type instead of
			// chatroomId.
			List<SSMGPB.WaterMarkEntry> waterMark = received.getMyReadAckEntriesList();
			if(waterMark != null) {
				sb.append("[WaterMarkEntryList] ");
				count = 0;
				for(SSMGPB.WaterMarkEntry data : waterMark) {
					sb.append("#" + count + " ");
					sb.append("chatroomId:").append(data.getChatroomId()).append(", ");
					sb.append("msgId:").append(data.getMsgId()).append(", ");
					sb.append("timestamp:").append(data.getTimestamp()).append(", ");
					count++;
				}
			}
			break;
		}
		
		case GetAllReadAckRequest: {
			SSMGPB.GetAllReadAckRequest received = (SSMGPB.GetAllReadAckRequest)msg;
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("lastReadAckTimestamp:").append(received.getLastReadAckTimestamp()).append(", ");
			break;
		}
		
		case ReadMessageReply: {
			SSMGPB.ReadMessageReply received = (SSMGPB.ReadMessageReply)msg;
			SSMGPB.Result res = received.getResult();
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			sb.append("resultCode:").append(res.getCode()).append(", ");
			sb.append("resultMsg:").append(res.getMsg()).append(", ");
			break;
		}
		case ReadMessageRequest: {
			SSMGPB.ReadMessageRequest received = (SSMGPB.ReadMessageRequest)msg;
			// sender, msgId, msgType and sentTime come from the nested inbox entry, not from the
			// request itself.
			SSMGPB.InboxEntry inbox = received.getInboxEntry();
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			sb.append("sender:").append(inbox.getSender()).append(", ");
			sb.append("msgId:").append(inbox.getMsgId()).append(", ");
			sb.append("msgType:").append(inbox.getMsgType()).append(", ");
			sb.append("sentTime:").append(inbox.getSentTime()).append(", ");
			
			break;
		}
		default:
			break;
		}
		return sb.toString();
	}
	
	/**
	 * Formats the channel auth pair. The request shows user, device and app ids with the access
	 * token hidden.
	 */
	private String setChannelAuthDebugMessages(GeneratedMessageLite msg, StringBuffer sb) {
		switch (mGpbValue) {
		case ChannelAuthRequest: {
			SSMGPB.ChannelAuthRequest received = (SSMGPB.ChannelAuthRequest)msg;
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("userId:").append(received.getUserId()).append(", ");
			sb.append("deviceId:").append(received.getDeviceId()).append(", ");
			sb.append("appId:").append(received.getAppId()).append(", ");
			// The access token is replaced by a fixed placeholder, like the key fields.
			sb.append("at:").append("(hidden)").append(", ");
			break;
		}
		case ChannelAuthReply: {
			SSMGPB.ChannelAuthReply received = (SSMGPB.ChannelAuthReply)msg;
			SSMGPB.Result res = received.getResult();
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			// The auth reply prints only requestId and resultCode. It omits the result message
			// that most other replies include.
			sb.append("resultCode:").append(res.getCode()).append(", ");
			break;
		}
		default:
			break;
		}
		
		return sb.toString();
	}
	
	/**
	 * Formats the ten server-push and unread-fetch types. index numbers only the
	 * ForwardUnreadMessage inbox entries.
	 */
	private String setServerRequestDebugMessages(GeneratedMessageLite replyOrRequest, StringBuffer sb) {
		int index = 0;
		switch (mGpbValue) {
		case NotificationReply: {
			SSMGPB.NotificationReply received = (SSMGPB.NotificationReply)replyOrRequest;
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("notiId:").append(received.getNotiId()).append(", ");
			
			break;
		}
		
		case NotificationRequest: {
			SSMGPB.NotificationRequest  received = (SSMGPB.NotificationRequest)replyOrRequest;
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("notiId:").append(received.getNotiId()).append(", ");
			sb.append("contentType:").append(received.getContentType()).append(", ");
			// content is appended as is, not through ChatUtils.shorten as the chat message bodies
			// are.
			sb.append("content:").append(received.getContent()).append(", ");
			
			break;
		}
		case ForwardOnlineMessage: {
			SSMGPB.ForwardOnlineMessage received = (SSMGPB.ForwardOnlineMessage)replyOrRequest;
			// Prints the forward's own routing fields first, then the single nested inbox entry
			// after an "[InboxEntry] " header with no "#n" number. The isActive label shows
			// getIsActiveForward.
			SSMGPB.InboxEntry inboxEntry = received.getInboxEntry();
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			sb.append("chatType:").append(received.getChatType()).append(", ");
			sb.append("isActive:").append(received.getIsActiveForward()).append(", ");
			sb.append("skipReply:").append(received.getSkipReply()).append(", ");
			
			sb.append("[InboxEntry] ");
			sb.append("msgId:").append(inboxEntry.getMsgId()).append(", ");
			sb.append("msgType:").append(inboxEntry.getMsgType()).append(", ");
			sb.append("sender:").append(inboxEntry.getSender()).append(", ");
			sb.append("receiver:").append(inboxEntry.getReceiver()).append(", ");
			sb.append("sentTime:").append(inboxEntry.getSentTime()).append(", ");
			sb.append("chatMsg:").append(ChatUtils.shorten(inboxEntry.getChatMsg())).append(", ");
			
			break;
		}
		case ForwardOnlineMessageReply: {
			SSMGPB.ForwardOnlineMessageReply received = (SSMGPB.ForwardOnlineMessageReply)replyOrRequest;
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			sb.append("markAsRead:").append(received.getMarkAsRead()).append(", ");
			
			break;
		}
		case ForwardUnreadMessage:{
			SSMGPB.ForwardUnreadMessage received = (SSMGPB.ForwardUnreadMessage)replyOrRequest;
			List<SSMGPB.InboxEntry> inboxEntryList = received.getInboxEntriesList();
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("isActiveForward:").append(received.getIsActiveForward()).append(", ");
			
			sb.append("[InboxEntry] ");
			// Entries are numbered from #0. nextPaginationKey is appended after the loop, so it
			// appears once at the end even when the list is empty.
			for (SSMGPB.InboxEntry entry : inboxEntryList){
				sb.append("#" + index + " ");
				sb.append("chatroomId:").append(entry.getChatroomId()).append(", ");
				sb.append("chatType:").append(entry.getChatType()).append(", ");
				sb.append("sender:").append(entry.getSender()).append(", ");
				sb.append("receiver:").append(entry.getReceiver()).append(", ");
				sb.append("msgId:").append(entry.getMsgId()).append(", ");
				sb.append("msgType:").append(entry.getMsgType()).append(", ");
				sb.append("sentTime:").append(entry.getSentTime()).append(", ");
				sb.append("chatMsg:").append(ChatUtils.shorten(entry.getChatMsg())).append(", ");
				index++;
			}
			
			sb.append("nextPaginationKey:").append(received.getNextPaginationKey()).append(", ");
			
			break;
			
		}
		case ForwardUnreadMessageReply: {
			SSMGPB.ForwardUnreadMessageReply received = (SSMGPB.ForwardUnreadMessageReply)replyOrRequest;
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("nextPaginationKey:").append(received.getNextPaginationKey()).append(", ");
			sb.append("maxCount:").append(received.getMaxCount()).append(", ");
			break;
		}
		case GetAllUnreadMessageReply: {
			SSMGPB.GetAllUnreadMessageReply received = (SSMGPB.GetAllUnreadMessageReply)replyOrRequest;
			SSMGPB.Result res = received.getResult();
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("resultCode:").append(res.getCode()).append(", ");
			sb.append("resultMsg:").append(res.getMsg()).append(", ");
			break;
		}
		case GetAllUnreadMessageRequest: {
			SSMGPB.GetAllUnreadMessageRequest received = (SSMGPB.GetAllUnreadMessageRequest)replyOrRequest;
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			// The label text is "getMaxCount:", while the other max-count fields in this class
			// print as "maxCount:".
			sb.append("getMaxCount:").append(received.getMaxCount()).append(", ");
			break;
		}
		case AlternativePushReply: {
			SSMGPB.AlternativePushReply received = (SSMGPB.AlternativePushReply)replyOrRequest;

			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			break;
		}
		case AlternativePushRequest: {
			SSMGPB.AlternativePushRequest received = (SSMGPB.AlternativePushRequest)replyOrRequest;
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("chatroomId:").append(received.getChatroomId()).append(", ");
			sb.append("chatType:").append(received.getChatType()).append(", ");
			sb.append("msgId:").append(received.getMsgId()).append(", ");
			sb.append("sender:").append(received.getSender()).append(", ");
			sb.append("receiver:").append(received.getReceiver()).append(", ");
			sb.append("msgType:").append(received.getMsgType()).append(", ");
			sb.append("truncated:").append(received.getTruncated()).append(", ");
			sb.append("sentTime:").append(received.getSentTime()).append(", ");
			sb.append("senderName:").append(received.getSenderName()).append(", ");
			sb.append("isActive:").append(received.getIsActive()).append(", ");
			// The alternative push prints every routing and sender field directly. Only the chat
			// body is shortened.
			sb.append("chatMsg:").append(ChatUtils.shorten(received.getChatMsg())).append(", ");
			break;
		}
		
		default:
			break;
		}
		return sb.toString();
	}
	

	/**
	 * Formats the active-connection, connection-status and shutdown pairs. index numbers only the
	 * connection status list.
	 */
	private String setConnectionDebugMessages(GeneratedMessageLite msg, StringBuffer sb) {
		int index = 0;
		switch (mGpbValue) {
		case ChangeActiveConnectionRequest: {
			SSMGPB.ChangeActiveConnectionRequest received = (SSMGPB.ChangeActiveConnectionRequest)msg;
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("isActive:").append(received.getIsActive()).append(", ");
			break;
		}
		case ChangeActiveConnectionReply: {
			SSMGPB.ChangeActiveConnectionReply received = (SSMGPB.ChangeActiveConnectionReply)msg;
			SSMGPB.Result res = received.getResult();
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("resultCode:").append(res.getCode()).append(", ");
			sb.append("resultMsg:").append(res.getMsg()).append(", ");
			break;
		}
		case GetAllConnectionStatusRequest: {
			SSMGPB.GetAllConnectionStatusRequest received = (SSMGPB.GetAllConnectionStatusRequest)msg;
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			break;
		}
		case GetAllConnectionStatusReply: {
			SSMGPB.GetAllConnectionStatusReply received = (SSMGPB.GetAllConnectionStatusReply)msg;
			SSMGPB.Result res = received.getResult();
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("resultCode:").append(res.getCode()).append(", ");
			sb.append("resultMsg:").append(res.getMsg()).append(", ");
			
			List<SSMGPB.ConnectionStatus> statusList = received.getConnectionStatusListList();
			
			if(statusList != null) {
				index = 0;
				sb.append("[connectionStatusList] ");
				for(SSMGPB.ConnectionStatus status : statusList) {
					// The index is appended as a separate value. This gives the same "#n " text
					// that the other loops build by string concatenation.
					sb.append("#").append(index).append(" ");
					
					sb.append("deviceId:").append(status.getDeviceId()).append(", ");
					sb.append("connected:").append(status.getConnected()).append(", ");
					sb.append("recentAccessTimestamp:").append(status.getRecentAccessTimestamp()).append(", ");

					index++;
				}
			}
			
			break;
		}
		case ShutdownConnectionRequest: {
			SSMGPB.ShutdownConnectionRequest received = (SSMGPB.ShutdownConnectionRequest)msg;
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			
			List<Long> list = received.getResetDeviceIdsList();
			// Reset device ids print without numbers after "[resetDeviceIdList] ".
			if(list != null) {
				sb.append("[resetDeviceIdList] ");
				for(Long id : list) {
					sb.append(id).append(", ");
				}
			}
			
			break;
		}
		case ShutdownConnectionReply: {
			SSMGPB.ShutdownConnectionReply received = (SSMGPB.ShutdownConnectionReply)msg;
			SSMGPB.Result res = received.getResult();
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			sb.append("resultCode:").append(res.getCode()).append(", ");
			sb.append("resultMsg:").append(res.getMsg()).append(", ");
			break;
		}
		default:
			break;
		}
		return sb.toString();
		
	}
	
	/**
	 * The four echo messages each print just their request id. The branches differ only in the
	 * class each message is cast to.
	 */
	private String setEchoDebugMessages(GeneratedMessageLite msg, StringBuffer sb) {		
		switch (mGpbValue) {
		case ServerEcho: {
			SSMGPB.ServerEcho received = (SSMGPB.ServerEcho)msg;
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			break;
		}
		case ServerEchoReply: {
			SSMGPB.ServerEchoReply received = (SSMGPB.ServerEchoReply)msg;
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			break;
		}
		case ClientEcho: {
			SSMGPB.ClientEcho received = (SSMGPB.ClientEcho)msg;
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			break;
		}
		case ClientEchoReply: {
			SSMGPB.ClientEchoReply received = (SSMGPB.ClientEchoReply)msg;
			
			sb.append("requestId:").append(received.getRequestId()).append(", ");
			break;
		}
		default:
			break;
		}
		return sb.toString();
		
	}
	
	/**
	 * Routes chat, update, recall, typing, read and welcome constants to their formatters. It uses
	 * the same copy-into-new-buffer and null-for-unlisted rule as setChatroomDebug, so its case
	 * list must match the first group in getDebugInfo.
	 */
	private String setMessageDebug(GeneratedMessageLite msg, StringBuffer sb) {
		switch (mGpbValue) {
		case ChatRequest:
		case ChatReply: {
			sb = new StringBuffer(seChatDebugMessages(msg, sb));
			break;
		}
		case UpdateMessageRequest:
		case UpdateMessageReply: {
			sb = new StringBuffer(setUpdateMessageDebugMessages(msg, sb));
			break;			
		}
		case RecallMessageRequest:
		case RecallMessageReply: {
			sb = new StringBuffer(setRecallMessageDebugMessages(msg, sb));
			break;
		}
		case IsTyping:
		case TypingUpdated:
		case SubscribeTypingStatusReply:
		case SubscribeTypingStatus:
		case UnsubscribeTypingStatusReply:
		case UnsubscribeTypingStatus: {
			sb = new StringBuffer(setTypingStatusDebugMessages(msg, sb));
			break;
		}
		case GetAllReadAckRequest:
		case GetAllReadAckReply:
		case ReadMessageRequest:
		case ReadMessageReply: {
			sb = new StringBuffer(setReadActionDebugMessages(msg, sb));
			break;
		}
		case WelcomeRequest:
		case WelcomeReply: {
			sb = new StringBuffer(seWelcomeDebugMessages(msg, sb));
			break;
		}
		default:
			sb = null;
			break;
		}
		return (sb!=null)? sb.toString() : null;
		
	}

	/**
	 * All ten server-push constants go to one formatter. Any other constant returns null, so this
	 * list must match the last routed group in getDebugInfo.
	 */
	private String setServerMessage(GeneratedMessageLite msg, StringBuffer sb) {
		switch (mGpbValue) {
		case NotificationReply:
		case NotificationRequest:
		case ForwardOnlineMessage:
		case ForwardOnlineMessageReply:
		case ForwardUnreadMessage:
		case ForwardUnreadMessageReply:
		case GetAllUnreadMessageRequest:
		case GetAllUnreadMessageReply:
		case AlternativePushRequest:
		case AlternativePushReply: {
			sb = new StringBuffer(setServerRequestDebugMessages(msg, sb));
			break;
		}
		default:
			sb = null;
			break;
		} 
		return (sb!=null)? sb.toString() : null;
		
	}
	
	/**
	 * Routes echo, channel auth and connection management constants to their three formatters.
	 * Unlisted constants return null, so this list must match the second group in getDebugInfo.
	 */
	private String setTcpConnect(GeneratedMessageLite msg, StringBuffer sb) {
		switch (mGpbValue) {
		case ServerEcho:
		case ServerEchoReply:
		case ClientEcho:
		case ClientEchoReply:
		{
			sb = new StringBuffer(setEchoDebugMessages(msg, sb));
			break;
		}
		case ChannelAuthRequest:
		case ChannelAuthReply: {
			sb = new StringBuffer(setChannelAuthDebugMessages(msg, sb));
			break;
		}
		case ChangeActiveConnectionRequest:
		case ChangeActiveConnectionReply:
		case GetAllConnectionStatusRequest:
		case GetAllConnectionStatusReply:
		case ShutdownConnectionRequest:
		case ShutdownConnectionReply: {
			sb = new StringBuffer(setConnectionDebugMessages(msg, sb));
			break;
		}
		default:
			sb = null;
			break;
		}
		return (sb!=null)? sb.toString() : null;
	}
	
	/**
	 * Returns the caller's text as it stands. It is used for the time and important-message types,
	 * whose fields are not printed, so their log line is just the caller's prefix.
	 */
	private String setEmptyDebugMessages(StringBuffer sb) {
		
		return sb.toString();
	}
	
	/**
	 * Appends a dump of msg to sb and returns the full buffer text. sb must be non-null, and the
	 * formatters extend it in place. Example: with sb holding "recv " and a ServerEcho whose
	 * request id is 42, the result is "recv requestId:42, ", and sb now holds that text as well.
	 */
	public String getDebugInfo(StringBuffer sb, GeneratedMessageLite msg) {
		// A null message returns the prefix plus " (empty)" by string concatenation. This leaves
		// sb unchanged and skips the type switch, so mGpbValue is not read.
		if (msg == null) {
			return sb.toString() + " (empty)";
		}
		// Every constant listed in a group here must also be listed by the router that group
		// calls. A router returns null for constants it does not list, and new StringBuffer(null)
		// would then throw NullPointerException.
		switch (mGpbValue) {
		case ChatRequest:
		case ChatReply:
		case UpdateMessageRequest:
		case UpdateMessageReply:
		case RecallMessageRequest:
		case RecallMessageReply:
		case IsTyping:
		case TypingUpdated:
		case SubscribeTypingStatusReply:
		case SubscribeTypingStatus:
		case UnsubscribeTypingStatusReply:
		case UnsubscribeTypingStatus:
		case GetAllReadAckRequest:
		case GetAllReadAckReply:
		case ReadMessageRequest:
		case ReadMessageReply:
		case WelcomeRequest:
		case WelcomeReply: {
			sb = new StringBuffer(setMessageDebug(msg, sb));
			break;
		}
		case ChangeActiveConnectionRequest:
		case ChangeActiveConnectionReply:
		case GetAllConnectionStatusRequest:
		case GetAllConnectionStatusReply: 
		case ShutdownConnectionRequest:
		case ShutdownConnectionReply:
		case ServerEcho:
		case ServerEchoReply:
		case ClientEcho: 
		case ClientEchoReply:
		case ChannelAuthRequest:
		case ChannelAuthReply: {
			sb = new StringBuffer(setTcpConnect(msg, sb));
			break;
		}
		case AllowChatRequest:
		case AllowChatReply:
		case DestroyChatroomReply:
		case DestroyChatroomRequest:
		case CreateChatroomRequest:
		case CreateChatroomReply:
		case EndChatRequest:
		case EndChatReply:
		case AcceptInvitation:
		case AcceptInvitationReply:
		case ChangeChatroomMetaRequest:
		case ChangeChatroomMetaReply: 
		case ChangeOwnerRequest:
		case ChangeOwnerReply:
		case RemoveMemberRequest:
		case RemoveMemberReply:
		case InviteRequest:
		case InviteReply: 
		case RefreshGroupKeyRequest:
		case RefreshGroupKeyReply: {
			sb = new StringBuffer(setChatroomDebug(msg, sb));
			break;
		}
		case NotificationReply:
		case NotificationRequest:
		case ForwardOnlineMessage:
		case ForwardOnlineMessageReply:
		case ForwardUnreadMessage: 
		case ForwardUnreadMessageReply:
		case GetAllUnreadMessageRequest:
		case GetAllUnreadMessageReply:
		case AlternativePushRequest: 
		case AlternativePushReply: {
			sb = new StringBuffer(setServerMessage(msg, sb));
			break;
		}
		// These four types are recognised but print nothing. The caller's buffer is returned
		// without any append.
		case CurrentTimeRequest:
		case CurrentTimeReply:
		case ImportantMessageRequest:
		case ImportantMessageReply: {
			sb = new StringBuffer(setEmptyDebugMessages(sb));
			break;
		}
		// Unlisted constants append "(not defined GPB TYPE)" directly to the caller's buffer
		// without reading the message.
		default: {
			sb.append("(not defined GPB TYPE)");
			break;
		}
		}
		return sb.toString();
		
	}

}
