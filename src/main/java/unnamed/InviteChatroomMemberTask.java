/*
 * Sends a chatroom invite request over the TCP channel and applies the server's reply to the local
 * chat database. preRequest builds the InviteRequest from the invitees, adding group keys only for
 * secure rooms. handleResponse sorts each invitee into one of two places: the member rows it
 * writes, or a LinkedHashMap of users to report, which starts out holding the room's current
 * members. On success it removes every rejected id from a receiver map, writes the remaining
 * members and one invite system message, and posts events. On request failure or server error it
 * reports all invitees except the current user, and a secure room ends with a system message
 * listing the collected users.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;
import com.lansabex.mysinglesquare.core.network.tcp.MessageDataHelperTemp;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueServerResultCodeConst;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;
import com.lansabex.mysinglesquare.core.provider.ExceptionUri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends ChatroomErrorHandler, from which serverChatroomId, clientChatroomId, chatType, gpbType,
 * logTag and handleErrorCode3 are used below; the InviteRequest and InviteReply type values passed
 * up make this task an invite exchange.
 */
public class InviteChatroomMemberTask extends ChatroomErrorHandler {

	/**
	 * When true, refreshChatroomTitle skips the shortcut update, and the flag is also passed to
	 * loadChatroomEntity.
	 */
	public final boolean isNewRoom;
	/**
	 * Read at request time to fill the inviting and bot lists, and read again when the reply
	 * arrives to build each receiver map keyed by user id.
	 */
	public final List<ChatroomMemberEntity> invitees;
	/**
	 * Members already in the room; may be null, in which case addCurrentMembers adds nothing.
	 */
	public final List<ChatroomMemberEntity> currentMembers;
	/**
	 * Only read for SECURE rooms: its name becomes the common key and each of its entries adds one
	 * device id and group key pair.
	 */
	public final AccountSelector secureSession;
	/**
	 * Sent to the server, passed as a string to MigratoryUtils.getPeriodStartTime and to every
	 * invite message, and must be above -1 before updateChatroomType changes the stored room type.
	 */
	public final int msgBeforeInviteCode;
	/**
	 * Optional; set on the request only when non-empty.
	 */
	public final String vchatChannelId;
	/**
	 * Ids checked against the accepted receivers in setValidUserIdsResult; null or empty skips
	 * that step entirely.
	 */
	public final long[] candidateUserIds;

	/**
	 * @param currentMembers 이미 그룹채팅방 참여인원
	 */
	public InviteChatroomMemberTask(long sessionId, BlueRespondableTcpContext priorContext,
									long clientChatroomId, long serverChatroomId, ChatroomType chatroomType, boolean isNewRoom,
									List<ChatroomMemberEntity> invitees, List<ChatroomMemberEntity> currentMembers,
									AccountSelector secureSession,
									int msgBeforeInviteCode, String vchatChannelId, long[] candidateUserIds) {
		super(sessionId, priorContext, GpbTypeValue.InviteRequest, GpbTypeValue.InviteReply, clientChatroomId,
				serverChatroomId, chatroomType);

		this.invitees = invitees;
		this.currentMembers = currentMembers;
		this.isNewRoom = isNewRoom;
		this.secureSession = secureSession;
		this.msgBeforeInviteCode = msgBeforeInviteCode;
		this.vchatChannelId = vchatChannelId;
		this.candidateUserIds = candidateUserIds;

	}

	@Override
	public GeneratedMessageLite preRequest() {

		// A room without a positive server id has no server-side target, so no request is built.
		if (serverChatroomId <= 0) {
			return null;
		}

		SSMGPB.InviteRequest.Builder builder = SSMGPB.InviteRequest.newBuilder();

		// The current user's id keeps the inviter out of the inviting list.
		long myUserId = ModuleManager.getInstance().getLifeCycleModule().getUserId();

		// Request id, target room and msgBeforeInviteCode are set once; member ids are appended in
		// the loop below.
		builder.setRequestId(getRequestId3()) //
				.setChatroomId(serverChatroomId) //
				.setMsgBeforeInviteCode(msgBeforeInviteCode);

		for (ChatroomMemberEntity invitee : invitees) {
			long userId = invitee.getUserId();
			if (myUserId != userId) { // 자신 제외
				builder.addInvitingMembers(userId);
			}

			// TextUtils.isEmpty guards against a null role code; an invitee with role code B or P
			// goes into the bot id list as well as into the inviting list, unless it is the
			// current user, since the self check does not apply here.
			if(!TextUtils.isEmpty(invitee.getRoleCode()) && (invitee.getRoleCode().equals("B") || invitee.getRoleCode().equals("P"))) {
				builder.addBotUserIds(invitee.getUserId());
			}
		}

		if (chatType == ChatroomType.SECURE) { // 보안 채팅에서만 accountSelector이 들어감

			AccountSelector accountSelector = secureSession;

			// With no session there are no group keys to attach, so the request is dropped rather
			// than sent without them.
			if (accountSelector == null) {
				LogUtil.logDebug("invite task(), (error) secure session is null", logTag);
				return null;
			}

			builder.setCommonKey(accountSelector.getName());

			// One GroupKeyEntry per session entry, each pairing a device id with that entry's user
			// key.
			for (SecureGroupKey secureGroupKey : secureSession.getEntries()) {
				long deviceId = secureGroupKey.getDeviceId();
				String groupKey = secureGroupKey.getUserKey();

				SSMGPB.GroupKeyEntry keyEntry = SSMGPB.GroupKeyEntry.newBuilder().setDeviceId(deviceId).setGroupKey(groupKey).build();
				builder.addGroupKeyEntries(keyEntry);
			}
		}

		if(!TextUtils.isEmpty(vchatChannelId)){
			builder.setVchatChannelId(vchatChannelId);
		}

		LogUtil.logError("InvRq [RQI =" + getRequestId3() + "], [RQT = ", "ChatTimeTest");

		return builder.build();
	}

	@Override
	public void handleResponse(BlueTcpResponseContext responseContext) {

		// The task result picks the branch: REQUEST_FAIL has no reply to read, while every other
		// result casts the server response to InviteReply, and only RECEIVE_SERVER_ERROR and
		// SUCCESS act on it.
		BlueTcpResponseContext.TcpTaskResult result = responseContext.getResultSummary().getTcpTaskResult();

		ILifeCycleModule lifeCycle = ModuleManager.getInstance().getLifeCycleModule();

		LinkedHashMap<Long, ChatroomMemberEntity> failedUserMap = new LinkedHashMap<>(); // 실패한 유저
		addCurrentMembers(failedUserMap); // 이미 참여인원 추가

		// Stays 0 on REQUEST_FAIL, so insertSecureInviteMessage then falls back to the current
		// time.
		long sentTime = 0;

		if (result == BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
			addAllExceptSelf(lifeCycle.getUserId(), failedUserMap); // 요청한 유저들 + 이미 참여

		} else {
			SSMGPB.InviteReply response = (SSMGPB.InviteReply) responseContext.getServerResponseContext();

			// Room id as returned by the server; used for the partial block and disabled user
			// events, while the other events use the task's own ids.
			long originalChatroomId = response.getChatroomId();

			SSMGPB.Result responseResult = response.getResult();

			int responseCode = responseResult.getCode();

			sentTime = response.getSentTime();
			if (result == BlueTcpResponseContext.TcpTaskResult.RECEIVE_SERVER_ERROR) {

				handleServerError(lifeCycle.getUserId(), failedUserMap, sentTime, responseResult, responseCode);

			} else if (result == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {

				// Keyed by user id in invite order, so a duplicate invitee id keeps the later
				// entity; once applyWrongReceiverDetail removes each rejected id, what remains is
				// the accepted set.
				Map<Long, ChatroomMemberEntity> receivers = new LinkedHashMap<>();

				for (ChatroomMemberEntity invitee : invitees) {
					receivers.put(invitee.getUserId(), invitee);
				}

				SSMGPB.WrongReceiverDetail wrongReceiverDetail = responseResult.getWrongReceiverDetail();

				// Must run before the notify calls and buildInviteMemberRecords, which read
				// failedUserMap and receivers after the rejections have been applied.
				applyWrongReceiverDetail(failedUserMap, sentTime, receivers, wrongReceiverDetail);

				// 차단된 사유가 있는경우 해당사유를 전달함.
				notifyPartialBlocked(failedUserMap, originalChatroomId, responseCode, wrongReceiverDetail);

				notifyDisabledUsers(originalChatroomId, responseCode, wrongReceiverDetail);

				// Holds only the owner content, so it is stored as a message separate from the
				// invite message built afterwards.
				ChatMemberList fragments = new ChatMemberList();

				// For the four single-chat types the room type is updated and an owner message is
				// stored before the invite message.
				if (isSingleChatType()) {
					updateChatroomType();
					insertOwnerMessage(sentTime, fragments);   // 초대 순서상 항상 owner msg 가 먼저 위치함
				}

				ChatMemberList chatMemberList = new ChatMemberList();

				List<ChatroomMemberEntity> validReceiverList = new ArrayList<>();

				// Writes each remaining receiver's member row and fills both the invite message
				// list and the list of rows whose insert succeeded.
				buildInviteMemberRecords(sentTime, receivers, chatMemberList, validReceiverList);

				// The id is created before the insert so the insert event can refer to the same
				// message.
				long messageId = MessageDataHelperTemp.getInstance().createMessageId();
				
				Uri insertedUri = MessageDbHelper.insertSystemMessageForCurrentUser(CommonApplication.getInstance().getContentResolver(), messageId, chatMemberList, clientChatroomId, serverChatroomId, sentTime);

				// DB 저장 성공하면 출력 이벤트를 발송한다.
				if (!ExceptionUri.isExceptionUri(insertedUri)) {
					MessagingEvents.MessageEvent messageChangedEvent = new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.INSERT_DB, clientChatroomId, MessageKey.ofMessageId(messageId));
					MessagingEvents.getSharedHelper().post(messageChangedEvent);
				}

				// Rejections can empty receivers completely; then no member event, shortcut update
				// or result ids are produced, though the invite system message above is still
				// stored.
				if (receivers.size() > 0) {
					insertInvitedMembers(validReceiverList);
					refreshChatroomTitle();
					setValidUserIdsResult(responseContext, receivers);

				}
			}
		}

		insertSecureInviteMessage(failedUserMap, sentTime); // 보안채팅방 초대를 수행한 결과를 채팅방 안의 메시지로 남긴다.

	}

	/**
	 * An invitee whose id is already present as a current member replaces that entry, and a
	 * LinkedHashMap keeps the position of the first insertion for that id.
	 */
	public final void addAllExceptSelf(long myUserId, LinkedHashMap<Long, ChatroomMemberEntity> failedUserMap) {
		for (ChatroomMemberEntity invitee : invitees) {
			if (invitee.getUserId() != myUserId) { // 자신제외
				addMemberIfPresent(failedUserMap, invitee);
			}
		}
	}

	/**
	 * Null entities are skipped, which covers ids in a server list that were not in the receiver
	 * map.
	 */
	public final void addMemberIfPresent(LinkedHashMap<Long, ChatroomMemberEntity> failedUserMap, ChatroomMemberEntity member) {
		if (member != null) {
			failedUserMap.put(member.getUserId(), member);
		}
	}

	/**
	 * Each rejection list moves matching ids out of portalMemberList into failedUserMap, and ids
	 * not in the map are ignored. Example: receivers {1,2,3} with invalid [2] and blocked [3]
	 * leaves {1} and adds 2 and 3 to failedUserMap.
	 */
	public final void applyWrongReceiverDetail(LinkedHashMap<Long, ChatroomMemberEntity> failedUserMap, long sentTime, Map<Long, ChatroomMemberEntity> portalMemberList,
										  SSMGPB.WrongReceiverDetail wrongReceiverDetail) {
		if (wrongReceiverDetail != null) {

			for (long invalidReceiver : wrongReceiverDetail.getInvalidReceiversList()) {
				ChatroomMemberEntity member = portalMemberList.remove(invalidReceiver);
				addMemberIfPresent(failedUserMap, member);
			}

			// Users the server reports as already in the room get a local member row when one is
			// missing, then leave the receivers like the other rejected ids.
			List<Long> existingList = wrongReceiverDetail.getExistingList();
			for (long userId : existingList) {
				if (!ChatroomMemberQueries.isMember(CommonApplication.getInstance().getContentResolver(), clientChatroomId, userId)) {
					insertChatroomMember(CommonApplication.getInstance().getContentResolver(), clientChatroomId, userId, chatType, sentTime);
				}

				ChatroomMemberEntity member = portalMemberList.remove(userId);
				addMemberIfPresent(failedUserMap, member);
			}

			List<Long> interruptedReceiversList = wrongReceiverDetail.getInterruptedReceiversList();
			for (long receiver : interruptedReceiversList) {
				ChatroomMemberEntity member = portalMemberList.remove(receiver);
				addMemberIfPresent(failedUserMap, member);
			}

			List<Long> disabledReceiversList = wrongReceiverDetail.getDisabledReceiversList();
			for (long receiver : disabledReceiversList) {
				ChatroomMemberEntity member = portalMemberList.remove(receiver);
				addMemberIfPresent(failedUserMap, member);
			}

			// The secure-not-supported list is applied only to SECURE rooms; in other rooms those
			// ids stay receivers.
			if (chatType == ChatroomType.SECURE) { // 보안 채팅 시에는
				List<Long> securedGroupList = wrongReceiverDetail.getSecureNotSupportedList();
				for (long receiver : securedGroupList) {
					ChatroomMemberEntity member = portalMemberList.remove(receiver);
					addMemberIfPresent(failedUserMap, member);
				}
			}

			List<Long> groupKeyUnavailableList = wrongReceiverDetail.getGroupKeyUnavailableList();
			for (long receiver : groupKeyUnavailableList) {
				ChatroomMemberEntity member = portalMemberList.remove(receiver);
				addMemberIfPresent(failedUserMap, member);
			}

			List<Long> blockedUserList = wrongReceiverDetail.getBlockedGroupList();
			for (long userId : blockedUserList) {
				ChatroomMemberEntity member = portalMemberList.remove(userId);
				addMemberIfPresent(failedUserMap, member);
			}
			List<Long> organizationViolated = wrongReceiverDetail.getOrganizationViolatedList();
			for (long userId : organizationViolated) {
				ChatroomMemberEntity member = portalMemberList.remove(userId);
				addMemberIfPresent(failedUserMap, member);
			}
		}
	}

	/**
	 * Seeds failedUserMap so current members come first in its iteration order.
	 */
	public final void addCurrentMembers(LinkedHashMap<Long, ChatroomMemberEntity> failedUserMap) {
		if (currentMembers != null) {
			for (ChatroomMemberEntity currentMember : currentMembers) {
				addMemberIfPresent(failedUserMap, currentMember);
			}
		}
	}

	/**
	 * For each receiver it sets the room id, a watermark and enter time from the period start
	 * derived from sentTime and msgBeforeInviteCode, and role NORMAL, or SECURE_PENDING in secure
	 * rooms, then inserts the row. The entities are the invitees' own objects, so these setters
	 * change them in place.
	 */
	public final void buildInviteMemberRecords(long sentTime, Map<Long, ChatroomMemberEntity> receivers, ChatMemberList chatMemberList,
										  List<ChatroomMemberEntity> validReceiverList) {
		for (Map.Entry<Long, ChatroomMemberEntity> entry : receivers.entrySet()) {

			ChatroomMemberEntity entity = entry.getValue();
			entity.setClientChatroomId(clientChatroomId);

			long startTime = MigratoryUtils.getPeriodStartTime(sentTime, String.valueOf(msgBeforeInviteCode));
			entity.setWaterMark(startTime);
			entity.setEnterTime(startTime);

			entity.setMemberType(MemberRole.NORMAL);

			if (chatType == ChatroomType.SECURE) {
				entity.setMemberType(MemberRole.SECURE_PENDING);
			}

			ContentValues contentValues = entity.toContentValues(true);

			Uri insertUri = ChatroomMemberQueries.insertValues(CommonApplication.getInstance().getContentResolver(), contentValues);

			if (!ExceptionUri.isExceptionUri(insertUri)) {
				validReceiverList.add(new ChatroomMemberEntity(entity));    // 보낸 인원 중 정상적용된 멤버
			}

			String msgBeforeInviteCode = String.valueOf(this.msgBeforeInviteCode);

			// Every receiver is added to the invite message, even one whose row insert failed.
			chatMemberList.addMember(new ChatMessage.InviteMessage(entity.getUserId(), entity.getUserName(), msgBeforeInviteCode));
		}
	}

	/**
	 * Stores the owner content as its own system message one millisecond before sentTime; example:
	 * sentTime 5000 gives 4999, earlier than the invite message stored at 5000.
	 */
	public final void insertOwnerMessage(long sentTime, ChatMemberList fragments) {
		ContactService contactService = ModuleManager.getInstance().getBuddyModule();

		fragments.addMember(new ChatMessage.OwnerContent(contactService.getMyUserId(), contactService.getMyName()));

		long messageId = MessageDataHelperTemp.getInstance().createMessageId();
		
		Uri insertedUri = MessageDbHelper.insertSystemMessageForCurrentUser(CommonApplication.getInstance().getContentResolver(), messageId, fragments, clientChatroomId, serverChatroomId, sentTime - 1);

		// DB 저장 성공하면 출력 이벤트를 발송한다.
		if (!ExceptionUri.isExceptionUri(insertedUri)) {
			MessagingEvents.MessageEvent messageChangedEvent = new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.INSERT_DB, clientChatroomId, MessageKey.ofMessageId(messageId));
			MessagingEvents.getSharedHelper().post(messageChangedEvent);
		}
	}

	/**
	 * Four types count as single chats for the owner message, but updateChatroomType converts only
	 * ONETOONE and BROADCAST_SINGLE.
	 */
	public final boolean isSingleChatType() {
		return (chatType == ChatroomType.ONETOONE || // 일반 1:1
				chatType == ChatroomType.BROADCAST_SINGLE ||
				chatType == ChatroomType.BROADCAST_SINGLE_R ||
				chatType == ChatroomType.CPAAS_SINGLE);
	}

	/**
	 * Inserts a member row with the given watermark and role SECURE_PENDING for secure rooms,
	 * NORMAL otherwise, then posts an insert event for that single entity.
	 */
	public final void insertChatroomMember(ContentResolver contentResolver, long clientChatroomId, long userId, ChatroomType chatType, long waterMark) {
		ChatroomMemberEntity entity = ChatroomMemberEntity.create(userId);

		entity.setClientChatroomId(this.clientChatroomId);
		entity.setWaterMark(waterMark);

		if (this.chatType == ChatroomType.SECURE) {
			entity.setMemberType(MemberRole.SECURE_PENDING);
		} else {
			entity.setMemberType(MemberRole.NORMAL);
		}

		ChatroomMemberQueries.insertValues(contentResolver, entity.toContentValues(true));

		MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomMemberEvent(MessagingEvents.ChatroomMemberEvent.ChatroomMemberDbAction.INSERT_DB, this.clientChatroomId, entity, true));
	}

	/**
	 * Maps ONETOONE to GROUPCHAT and BROADCAST_SINGLE to BROADCAST through their codes; any other
	 * type yields UNKNOWN.
	 */
	public final ChatroomType getGroupChatType() {

		ChatroomType resultType = ChatroomType.UNKNOWN;

		if (chatType == ChatroomType.ONETOONE) {
			resultType = ChatroomType.fromCode(ChatroomType.GROUPCHAT.getCode());

		} else if (chatType == ChatroomType.BROADCAST_SINGLE) {
			resultType = ChatroomType.fromCode(ChatroomType.BROADCAST.getCode());

		}

		return resultType;
	}

	public final void updateChatroomType() {

		// A negative msgBeforeInviteCode leaves the stored room type unchanged.
		if (msgBeforeInviteCode > -1) {
			if (chatType == ChatroomType.ONETOONE || chatType == ChatroomType.BROADCAST_SINGLE) {

				ChatroomType updatedType = getGroupChatType();

				ChatroomOptionUpdater.setChatroomType(CommonApplication.getInstance().getContentResolver(), clientChatroomId, updatedType);

			}
		}
	}

	/**
	 * Existing rooms have their shortcut refreshed with the stored title; new rooms skip this.
	 */
	public final void refreshChatroomTitle() {
		if (!isNewRoom) {
			String title = ChatroomQueries.getChatroomTitle(CommonApplication.getInstance().getContentResolver(), clientChatroomId);
			ChatNotiHandler.updateShortcut(serverChatroomId, chatType, CommonApplication.getInstance().getContentResolver(), clientChatroomId, title);
		}
	}

	/**
	 * Posts one member insert event for all inserted rows, then reloads the room and posts a title
	 * update only if the room was found.
	 */
	public final void insertInvitedMembers(List<ChatroomMemberEntity> validReceiverList) {

		MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomMemberEvent(MessagingEvents.ChatroomMemberEvent.ChatroomMemberDbAction.INSERT_DB, clientChatroomId, validReceiverList, true));

		ChatroomEntity chatroomEntity = ChatroomOptionUpdater.loadChatroomEntity(CommonApplication.getInstance().getContentResolver(), clientChatroomId, isNewRoom);

		if (chatroomEntity != null) {
			MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_TITLE, chatroomEntity));
		}
	}

	/**
	 * Only secure rooms with at least one collected user get a message: one
	 * FailedToInviteMembersNoti per map entry in map order, including the current members added at
	 * the start.
	 */
	public final void insertSecureInviteMessage(LinkedHashMap<Long, ChatroomMemberEntity> failedUserMap, long timeAfterPut) {

		if (chatType == ChatroomType.SECURE && failedUserMap != null && failedUserMap.size() > 0) {
			Iterator<Map.Entry<Long, ChatroomMemberEntity>> iterator = failedUserMap.entrySet().iterator();

			ChatMemberList chatMemberList = new ChatMemberList();

			while (iterator.hasNext()) {
				Map.Entry<Long, ChatroomMemberEntity> entry = iterator.next();

				ChatroomMemberEntity entity = entry.getValue();

				long entitiyId = entity.getUserId();
				String userName = entity.getUserName();

				ChatMessage.FailedToInviteMembersNoti memberNameContent = new ChatMessage.FailedToInviteMembersNoti(entitiyId, userName);
				chatMemberList.addMember(memberNameContent);
			}

			long messageId = MessageDataHelperTemp.getInstance().createMessageId();

			// A non-positive time, as on REQUEST_FAIL where sentTime stays 0, is replaced by the
			// current time.
			if (timeAfterPut <= 0) {
				timeAfterPut = System.currentTimeMillis();
			}

			Uri insertedUri = MessageDbHelper.insertSystemMessageForCurrentUser(CommonApplication.getInstance().getContentResolver(), messageId, chatMemberList, clientChatroomId, serverChatroomId, timeAfterPut);

			// DB 저장 성공하면 출력 이벤트를 발송한다.
			if (!ExceptionUri.isExceptionUri(insertedUri)) {
				MessagingEvents.MessageEvent messageChangedEvent = new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.INSERT_DB, clientChatroomId, MessageKey.ofMessageId(messageId));
				MessagingEvents.getSharedHelper().post(messageChangedEvent);
			}
		}
	}

	/**
	 * Keeps the candidate ids still present among the accepted receivers, in candidate order;
	 * example: candidates [10,20,30] with receivers {30,10} gives [10,30].
	 */
	public final void setValidUserIdsResult(BlueTcpResponseContext responseContext, Map<Long, ChatroomMemberEntity> receivers) {
		if (candidateUserIds != null && candidateUserIds.length > 0) {

			ArrayList<Long> validUserIds = new ArrayList<>();
			Set<Long> userIds = receivers.keySet();
			for (long candidateUserId : candidateUserIds) {
				if (userIds.contains(candidateUserId)) {
					validUserIds.add(candidateUserId);
				}
			}
			responseContext.setCustomObject(validUserIds);
		}
	}

	/**
	 * Organization or group block codes post an all-blocked event, chatbot codes post a chatbot
	 * event, and INVALID_RECEIVER restores existing members; every code then adds all invitees
	 * except self and passes the code to handleErrorCode3.
	 */
	public final void handleServerError(long myUserId, LinkedHashMap<Long, ChatroomMemberEntity> failedUserMap, long sentTime, SSMGPB.Result responseResult, int responseCode) {
		if ((responseCode == BlueServerResultCodeConst.ORGANIZATION_VIOLATION.getValue()) ||
				responseCode == BlueServerResultCodeConst.BLOCKED_GROUP_RELATION.getValue()) {
			notifyAllBlockedInvite(failedUserMap, responseResult);
		} else if (responseCode == BlueServerResultCodeConst.CHATBOT_VIOLATION.getValue() || responseCode == BlueServerResultCodeConst.BLOCKED_CHATBOT_RELATION.getValue()) {
			notifyBlockedChatbotInvite(failedUserMap, responseResult);
		} else if (responseCode == BlueServerResultCodeConst.INVALID_RECEIVER.getValue()) {
			restoreExistingReceivers(sentTime, responseResult);
		}
		addAllExceptSelf(myUserId, failedUserMap); // 요청한 유저들 + 이미 참여
		handleErrorCode3(gpbType, responseCode, clientChatroomId, serverChatroomId, chatType);
	}

	/**
	 * Adds a local member row, timed at sentTime, for each user the server reports as already in
	 * the room but who is missing locally.
	 */
	public final void restoreExistingReceivers(long sentTime, SSMGPB.Result responseResult) {
		SSMGPB.WrongReceiverDetail wrongReceiverDetail = responseResult.getWrongReceiverDetail();
		List<Long> existingList = wrongReceiverDetail.getExistingList();
		for (long exist : existingList) {
			if (!ChatroomMemberQueries.isMember(CommonApplication.getInstance().getContentResolver(), clientChatroomId, exist)) {
				insertChatroomMember(CommonApplication.getInstance().getContentResolver(), clientChatroomId, exist, chatType, sentTime);
			}
		}
	}

	/**
	 * Takes ids from the reply's blocked group list, moves the matching invitees into
	 * failedUserMap, and posts a BLOCKED_CHATBOT_INVITE event with that map and the client room
	 * id.
	 */
	public final void notifyBlockedChatbotInvite(LinkedHashMap<Long, ChatroomMemberEntity> failedUserMap, SSMGPB.Result responseResult) {
		Map<Long, ChatroomMemberEntity> receivers = new LinkedHashMap<>();
		for (ChatroomMemberEntity invitee : invitees) {
			receivers.put(invitee.getUserId(), invitee);
		}
		SSMGPB.WrongReceiverDetail wrongReceiverDetail = responseResult.getWrongReceiverDetail();
		List<Long> disabledList = wrongReceiverDetail.getBlockedGroupList();
		for (long userId : disabledList) {
			ChatroomMemberEntity member = receivers.remove(userId);
			addMemberIfPresent(failedUserMap, member);
		}
		MessagingEvents.BlockedUserEvent event = new MessagingEvents.BlockedUserEvent(MessagingEvents.BlockedUserEvent.BlockedUserType.BLOCKED_CHATBOT_INVITE, clientChatroomId, failedUserMap);
		MessagingEvents.getSharedHelper().post(event);
	}

	/**
	 * Posts only for SUCCESS_PARTIAL with at least one disabled receiver, carrying the result code
	 * converted by BlueServerResultCodeConst.get.
	 */
	public final void notifyDisabledUsers(long originalChatroomId, int responseCode, SSMGPB.WrongReceiverDetail wrongReceiverDetail) {
		if (responseCode == BlueServerResultCodeConst.SUCCESS_PARTIAL.getValue()) {
			List<Long> disabledReceiversList = wrongReceiverDetail.getDisabledReceiversList();
			if (disabledReceiversList.size() > 0) {
				MessagingEvents.InviteDisabledEvent.ChatroomInviteFailure reason = MessagingEvents.InviteDisabledEvent.ChatroomInviteFailure.DISABLE_USER_INVITE_CHATROOM_FAIL;
				MessagingEvents.getSharedHelper().post(new MessagingEvents.InviteDisabledEvent(reason, originalChatroomId, BlueServerResultCodeConst.get(responseCode)));
			}
		}
	}

	/**
	 * Posts for SUCCESS_PARTIAL when the blocked group list or the organization violated list is
	 * non-empty; by then applyWrongReceiverDetail has already moved those users into
	 * failedUserMap.
	 */
	public final void notifyPartialBlocked(LinkedHashMap<Long, ChatroomMemberEntity> failedUserMap, long originalChatroomId, int responseCode, SSMGPB.WrongReceiverDetail wrongReceiverDetail) {
		if (responseCode == BlueServerResultCodeConst.SUCCESS_PARTIAL.getValue()) {
			List<Long> disabledList = wrongReceiverDetail.getBlockedGroupList();
			List<Long> organizationViolated = wrongReceiverDetail.getOrganizationViolatedList();
			if (disabledList.size() > 0 || organizationViolated.size() > 0) {
				MessagingEvents.BlockedUserEvent event = new MessagingEvents.BlockedUserEvent(MessagingEvents.BlockedUserEvent.BlockedUserType.PARTIAL_BLOCKED_USER_INVITE, originalChatroomId, failedUserMap);
				MessagingEvents.getSharedHelper().post(event);
			}
		}
	}

	/**
	 * Unlike notifyBlockedChatbotInvite, this checks the detail for null and posts with
	 * serverChatroomId rather than the client id.
	 */
	public final void notifyAllBlockedInvite(LinkedHashMap<Long, ChatroomMemberEntity> failedUserMap, SSMGPB.Result responseResult) {

		Map<Long, ChatroomMemberEntity> receivers = new LinkedHashMap<>();

		for (ChatroomMemberEntity invitee : invitees) {
			receivers.put(invitee.getUserId(), invitee);
		}
		SSMGPB.WrongReceiverDetail wrongReceiverDetail = responseResult.getWrongReceiverDetail();
		if (wrongReceiverDetail != null) {
			List<Long> blockedGroupList = wrongReceiverDetail.getBlockedGroupList();
			for (long userId : blockedGroupList) {
				ChatroomMemberEntity member = receivers.remove(userId);
				addMemberIfPresent(failedUserMap, member);
			}
		}
		MessagingEvents.BlockedUserEvent userInviteEvent = new MessagingEvents.BlockedUserEvent(MessagingEvents.BlockedUserEvent.BlockedUserType.ALL_BLOCKED_USER_INVITE, serverChatroomId, failedUserMap);
		MessagingEvents.getSharedHelper().post(userInviteEvent);
	}

}
