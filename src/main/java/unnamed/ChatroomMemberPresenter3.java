/*
 * Keeps an open chatroom's member list and header in step with member events and secure-invite
 * events from the MessagingEvents bus. onAttach registers the presenter and onDetach unregisters
 * it, so the @MethodMarker handlers get events only between those two calls. Each handler ignores
 * events when there is no view, or when the event is for another room. It then applies the change
 * to the view's ChatroomMemberInfoManager and pushes getMembersExcludingMe(false) and the chatroom
 * entity back to the view. When members join, refreshing their profiles and presence is handed to
 * getExecutor().
 */
package unnamed;

import android.util.Log;

import com.lansabex.common.entry.contact.MultiProfileInfoEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;
import com.lansabex.mysinglesquare.core.module.messaging.MessagingResultCode;
import com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatroomMemberPresenter3 extends BasePresenter implements ChatroomMemberContract {
	public ChatroomMemberPresenter3(ChatroomView chatroomView) {
		super(chatroomView);
	}
	
	/**
	 * Runs as an executor task for newly inserted members. Only when fetchProfiles has no network
	 * error and returns SUCCESS does it go on. It then calls fetchPresenceList for the new ids,
	 * and after that fetchPresence for every id that messenger.getMemberIds returns for the room.
	 * On failure nothing more is requested or reported.
	 */
	private void refreshMemberProfiles(final ChatroomEntity chatroomEntity, final ArrayList<String> newMemberIds) {
		final long chatroomId = chatroomEntity.getClientChatroomId();
		// 대화방 참여자 프로필 상태 새로고침 요청.
		WebResponse<MultiProfileInfoEntry> multiProfileResponse = messenger.fetchProfiles(chatroomId, newMemberIds.toArray(new String[newMemberIds.size()]));
		// 리턴값은 성공실패여부만 확인가능
		if (!multiProfileResponse.isNetworkError() && multiProfileResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {
			// 1. 새로 참여한 멤버의 프로필 정보요청
			fetchPresenceList(chatroomEntity.getChatType(), newMemberIds.toArray(new String[newMemberIds.size()]));
			// 2. 대화방 프로필 상태정보 요청
			messenger.fetchPresence(messenger.getMemberIds(chatroomId));

		}
	}

	@Override
	public void onDetach() {
		Log.e("MemberPresenter", "detach");
		MessagingEvents.getSharedHelper().unregister(this);
	}

	@Override
	public void onAttach() {
		Log.e("MemberPresenter", "attach");
		MessagingEvents.getSharedHelper().register(this);
	}

	/**
	 * Handles a member change for the room the view shows. The event's member list is sorted in
	 * place first, so members are added, removed or updated in their natural order.
	 */
	@MethodMarker
	public void onChatroomMemberChanged(MessagingEvents.ChatroomMemberEvent chatroomMemberEvent) {
		Log.e("MemberPresenter", "onChatroomMemberChanged " +
				chatroomMemberEvent.getType());

		ChatroomView chatroomView = getView();
		if (chatroomView == null) {
			return;
		}

		ChatroomEntity targetChatroomEntity = chatroomView.getChatroomEntity();
		ChatroomMemberInfoManager memManager = chatroomView.getChatroomMemberInfoManager();
		// When the entity is null the id becomes -1L, but the next condition tests for null first
		// and returns before the id is matched.
		final long msgChatroomId = targetChatroomEntity != null ? targetChatroomEntity.getClientChatroomId() : -1L;
		if (targetChatroomEntity == null || !chatroomMemberEvent.matchesChatroom(msgChatroomId)) {
			return;
		}
		List<ChatroomMemberEntity> memberList = chatroomMemberEvent.getMembers();
		if (memberList != null) {
			Collections.sort(memberList);
		}

		// 변경된 DB타입
		MessagingEvents.ChatroomMemberEvent.ChatroomMemberDbAction dbActionType = chatroomMemberEvent.getType();
		// Each case updates the manager first and only then reads counts and lists from it, so the
		// view gets state that already includes this event.
		switch (dbActionType) {
			case INSERT_DB: // occured when add new member
				// 1. update latest member data
				ArrayList<String> newMemberIds = new ArrayList<String>();
				// Each inserted member is added or updated in the manager, and its numeric user id
				// is collected as a string for the profile request; e.g. user ids 101 and 205 give
				// ["101", "205"].
				for (ChatroomMemberEntity newMember : memberList) {
					memManager.addOrUpdateMember(newMember);

					newMemberIds.add(String.valueOf(newMember.getUserId()));
				}
				// 신규 유입된 대화방 멤버의 정보를 업데이트.
				if (newMemberIds.size() > 0) {
					// The lambda captures the entity and the id list, and the refresh runs later
					// on the executor while the view update below goes ahead at once.
					getExecutor().execute(() -> refreshMemberProfiles(targetChatroomEntity, newMemberIds));
				}
				Logger2.logError("#INSERT_DB > queryChatInfo " + memManager.getMemberCount(), "MemberPresenter");
				Logger2.logError("#INSERT_DB > queryChatInfo " + memberList.size(), "MemberPresenter");
				// 2. update active user count
				targetChatroomEntity.setActiveMemberCount(memManager.getMemberCount());
				// The active count set just above comes from the manager after the inserts, so it
				// covers all members held and not only memberList.size(); e.g. 4 held plus 2 newly
				// added gives 6.
				chatroomView.setMembers(memManager.getMembersExcludingMe(false));
				chatroomView.setChatroomEntity(targetChatroomEntity);

				break;

			case MARK_AS_DELETE: // occured when delete member
				// 1. update latest member data
				// 2. set data to presenter member list

				for (ChatroomMemberEntity member : memberList) {
					// Members are dropped from the manager by user id, and the active count below
					// is then read from what remains.
					memManager.removeMember(member.getUserId());
				}
				Logger2.logError("#MARK_AS_DELETE > queryChatInfo" + memManager.getMemberCount(), "MemberPresenter");
				Logger2.logError("#MARK_AS_DELETE > queryChatInfo" + memberList.size(), "MemberPresenter");
				// 3. update active user count
				targetChatroomEntity.setActiveMemberCount(memManager.getMemberCount());

				chatroomView.setMembers(memManager.getMembersExcludingMe(false));
				chatroomView.setChatroomEntity(targetChatroomEntity);

				break;

			// Only roles change here, so the active member count is left as it was. setMemberRole
			// returns the previous role, which is used only in the debug log.
			case UPDATE_DB_MEMBER_TYPE:
				for (ChatroomMemberEntity member : memberList) {
					long userId = member.getUserId();

					MemberRole memberType = member.getMemberType();
					MemberRole oldType = memManager.setMemberRole(userId, memberType);
					Logger2.logDebug("eventbus, UPDATE_DB_MEMBER_TYPE, userId:" + userId
							+ ", "+oldType+" -> " + memberType, "MemberPresenter");
				}
				Logger2.logError("#UPDATE_DB_MEMBER_TYPE > queryChatInfo","MemberPresenter");

				chatroomView.setMembers(memManager.getMembersExcludingMe(false));
				chatroomView.setChatroomEntity(targetChatroomEntity);

				break;

			// Only the first entry of the event list is taken as the new owner. changeOwner
			// returns the previous owner, which may be null and is then logged as -1.
			case UPDATE_DB_OWNER_CHANGED: // occured when change room master
				// 1. update latest member data
				// 2. set data to presenter member list
				ChatroomMemberEntity newOwner = memberList.get(0);
			    ChatroomMemberEntity oldOwner = memManager.changeOwner(newOwner);

				long oldOwnerUserId = oldOwner != null ? oldOwner.getUserId() : -1L;
				Logger2.logDebug("eventbus, member changed, changeType:" + dbActionType + ", owner changed:" + oldOwnerUserId + " -> " + newOwner.getUserId(), "MemberPresenter");
				// 3. update room external view
				Logger2.logError("#UPDATE_DB_OWNER_CHANGED > queryChatInfo","MemberPresenter");

				chatroomView.setMembers(memManager.getMembersExcludingMe(false));
				chatroomView.setChatroomEntity(targetChatroomEntity);

			// Action types with no case of their own change nothing.
			default:
				break;
		}

	}

	/**
	 * Applies a secure-invite result to the room on screen. It acts only when the event matches
	 * the room, its inner event result is SUCCESS, and it carries a ChannelChangedEvent target.
	 */
	@MethodMarker
	public void onSecureInviteProcessChanged(MessagingEvents.EventTargetPair eventPair) {
		Log.e("MemberPresenter", "onSecureInviteProcessChanged " + eventPair);

		ChatroomView chatroomView = getView();
		if (chatroomView == null) {
			return;
		}

		ChatroomEntity chatroomEntity = chatroomView.getChatroomEntity();
		if (chatroomEntity == null) {
			return;
		}

		if (eventPair.matchesId(chatroomEntity.getClientChatroomId())) {
			if (eventPair.getEvent() != null &&
					eventPair.getEvent().getResult() == MessagingResultCode.SUCCESS) {

				if (eventPair.getTarget() == null) {
					return;
				}

				// secureProperties 변경이 eventbus 로 전달되면 chatroomEntity 를 갱신한다.
				ChannelChangedEvent updatedProperties = eventPair.getTarget();

				String updatedSoun = updatedProperties.getSecureOwnerUserName(null);
				MessagingResultCode updatedInviteResult = updatedProperties.getSecureInviteProcessResult(MessagingResultCode.UNDETERMINED);

				Logger2.logDebug("EventBus received, SecureInviteProcessEvent", "MemberPresenter");
				Logger2.logDebug(" -- soun:" + updatedSoun + ", secureInviteComplete:" + updatedInviteResult, "MemberPresenter");

				// 1. update chatroomEntity (update if result is valid)
				Logger2.logDebug(" -- update chatroomEntity ... ", "MemberPresenter");

				// Only a result other than UNDETERMINED updates the entity and the view. When it
				// does, the option subject is set to updatedSoun even if that value is null.
				if (updatedInviteResult != MessagingResultCode.UNDETERMINED) {
					chatroomEntity.setSecureInviteProcessResult(updatedInviteResult);
					chatroomEntity.setOptionSubject(updatedSoun);

					// 2. update room external view
					chatroomView.setChatroomEntity(chatroomEntity);
				}

			}
		}
	}
}
