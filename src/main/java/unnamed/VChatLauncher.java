package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.agreementpp.view.AgreementMeetingPPActivity;
import com.lansabex.mysinglesquare.main.call.signup.MeetingSignUpActivity;
import com.lansabex.mysinglesquare.main.call.view.MeetingActivity;
import com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager;
import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;
import com.lansabex.mysinglesquare.main.navigation.vchat.model.ChatVChatStartItem;
import com.lansabex.mysinglesquare.main.popup.CustomParticipantItem;
import com.lansabex.mysinglesquare.util.PermissionHelper;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat 에서 VChat 시작하는 Popup 을 보여주고 성공한 경우 MeetingActivity 를 실행하는 작업을 수행한다.
 */
public class VChatLauncher {

	public static final String TAG = "ru0";

	/**
	 * VChat 시작
	 *
	 * @param activity Activity
	 * @param chatroomMemberEntities 대상자
	 * @param title 방제목
	 * @param isReserve 예약 생성인 경우 : true
	 */
	public static void startVChat(final Activity activity, ArrayList<ChatroomMemberEntity> chatroomMemberEntities, String title, boolean isReserve) {
		// Null or empty member lists are only logged; nothing opens.
		if (chatroomMemberEntities == null) {
			Logger2.logError("actionVChat :: chatroomMemberEntities is null", TAG);
			return;
		}
		if (chatroomMemberEntities.isEmpty()) {
			Logger2.logError("actionVChat :: chatroomMemberEntities isEmpty", TAG);
			return;
		}
		// Count covers every passed member, bots included: 1 gives ONETOONE, 2 or more GROUPCHAT.
		ChatroomType chatroomType = (chatroomMemberEntities.size() == 1) ? ChatroomType.ONETOONE : ChatroomType.GROUPCHAT;
		// Pops the framework fragment manager's top entry before opening the create-chat screen;
		// the pop itself runs asynchronously.
		activity.getFragmentManager().popBackStack();
		CreateChatItem createChatItem;
		// The two branches differ only in StartVchatType.
		if (isReserve) {
			createChatItem = new CreateChatItem.Builder(chatroomType, chatroomMemberEntities)
					.title(title)
					.startVchat(CreateChatItem.StartVchatType.RESERVE_VCHAT)
					.build();
		} else {
			createChatItem = new CreateChatItem.Builder(chatroomType, chatroomMemberEntities)
					.title(title)
					.startVchat(CreateChatItem.StartVchatType.VCHAT)
					.build();
		}

		DeepLinkUtil.openCreateChat(activity, createChatItem);
	}

	/**
	 * <p> 신규 채팅 방을 생성할 수 있는지 check 한다.
	 * 초대 할 멤버 추가 시 기존 멤버 + 신규 멤버 수가 1000명 초과하지 않도록 한다. </p>
	 *
	 * @param activity 액티비티
	 * @param newMembers 추가할 사용자 리스트
	 */
	public static boolean canAddMembers(Activity activity, List<ChatroomMemberEntity> newMembers, int inviteCount) {
		// These early exits return false without any toast.
		if (activity == null || activity.isFinishing() || newMembers == null) {
			return false;
		}

		// The limit is inclusive: 1000 total passes, while 990 new plus 11 invited (1001) is
		// rejected.
		if (newMembers.size() + inviteCount > 1000) {
			// With inviteCount above 0 the invite-limit message is shown, otherwise the
			// contact-limit one.
			ToastUtil.showToastSafely(activity, (inviteCount > 0) ? CommonUtils.getStringFormatted(activity, R.string.exceed_max_invite_for_chat, 1000)
					: CommonUtils.getStringFormatted(activity, R.string.exceed_max_contact_for_chat, 1000));
			return false;
		}
		return true;
	}

	/**
	 * <p> 참여자 중 APP BOT의 포함하여 VChat 시작하는 경우 예외 처리 한다. </p>
	 * <ul>
	 *     <li> APP BOT만 선택한 경우, Toast를 표시한다. </li>
	 *     <li> APP BOT을 포함하여 선택한 경우, APP BOT을 제외한 참여자로 진행할 것인지 confirm하는 Dialog를 표시한다. </li>
	 * </ul>
	 *
	 * @param fragment Fragment
	 * @param chatroomMemberInfoManager ChatroomMemberInfoManager
	 * @return APP BOT의 포함하여 VChat 시작하는 경우 true, APP BOT의 포함하지 않는 경우 false 반환
	 */
	public static boolean handleAppBotParticipants(Fragment fragment, ChatroomMemberInfoManager chatroomMemberInfoManager) {
		// Returns true whenever a toast or dialog was shown, so the caller should stop. An empty
		// member list returns false.
		final ArrayList<ChatroomMemberEntity> chatroomMemberEntities = chatroomMemberInfoManager.getMembersExcludingMe(true);
		ArrayList<ChatroomMemberEntity> chatroomMemberListExceptBOT = new ArrayList<>();
		boolean hasBOT = false;
		boolean hasUSER = false;
		for (ChatroomMemberEntity chatroomMemberEntity : chatroomMemberEntities) {
			// Null entries are skipped and count as neither bot nor user.
			if (chatroomMemberEntity == null) {
				continue;
			}
			if (ContactUtils.isAppOrBot(chatroomMemberEntity.getRoleCode())) {
				hasBOT = true;
			} else {
				hasUSER = true;
				chatroomMemberListExceptBOT.add(chatroomMemberEntity);
			}
		}

		// BOT만 선택한 경우
		if (hasBOT && !hasUSER) {
			ToastUtil.showStringResToast(CommonApplication.getAppContext(), R.string.popup_appbot_included);
			return true;
		}

		// BOT을 포함하여 선택한 경우
		if (hasBOT) {
			// The dialog receives only the non-bot members.
			VChatPopups.showReserveVChatDialog(fragment, chatroomMemberListExceptBOT);
			return true;
		}

		return false;
	}

	/**
	 * <p> VChat 시작 가능 여부를 체크한다. </p>
	 * <ul> BOT 포함 및 VC 진행 중 여부에 따라 메시지를 노출하고 VChat 시작 가능 여부를 반환한다. </ul>
	 * <ul>
	 *     <li> 대상이 BOT만인 경우 Toast를 표시한다. </li>
	 *     <li> 대상에 BOT을 포함한 경우, BOT을 제외한 참여자와 시작할 것인지 confirm하는 Dialog를 표시한다.</li>
	 *     <li> 그 외의 경우, VC 진행 중 여부를 체크하고 토스트를 표시한다. </li>
	 * </ul>
	 *
	 * @param fragment Fragment
	 * @param countWithoutBOT BOT 을 제외한 참여자 수
	 * @param hasBOT BOT 참여 여부
	 * @param chatroomMemberEntities 참여자 정보의 ArrayList
	 * @return VChat 시작 가능의 경우 true, 불가능의 경우 false 반환
	 */
	public static boolean canStartVChatWithMembers(Fragment fragment,
	                                               int countWithoutBOT,
	                                               boolean hasBOT,
	                                               ArrayList<ChatroomMemberEntity> chatroomMemberEntities) {
		// Bot checks run before the in-call check, so with bots present the in-call toast is never
		// shown.
		if (hasBOT && countWithoutBOT == 0) {
			ToastUtil.showStringResToast(CommonApplication.getAppContext(), R.string.popup_appbot_included);
			return false;
		}

		if (hasBOT && countWithoutBOT > 0) {
			VChatPopups.showStartAllVChatDialog(fragment, chatroomMemberEntities);
			return false;
		}

		// Without bots, a zero count still reaches this check and can return true.
		if (!CallEventListener.getInstance().isDisconnectedState()) {
			ToastUtil.showStringResToast(CommonApplication.getAppContext(), R.string.can_not_start_voice_chat_during_voice_chat);
			return false;
		}

		return true;
	}

	/**
	 * 주어진 ChatroomType이 SECURE 또는 BROADCAST 여부를 확인
	 *
	 * @param chatroomType 대화방 타입
	 * @return SECURE 또는 BROADCAST 여부에 따른 boolean 값
	 */
	public static boolean isSecureOrBroadcast(ChatroomType chatroomType) {
		// chatroomType must not be null: a null skips the SECURE match and then fails on
		// isBroadcast().
		return chatroomType == ChatroomType.SECURE || chatroomType.isBroadcast();
	}

	/**
	 * <p> VChat 가능 여부를 체크한다. </p>
	 * <ul> 네트워크 상태, Call 진행여부, VChat 진행 여부, 권한 등을 확인한다. </ul>
	 *
	 * @param fragment Fragment
	 * @return VChat 시작이 불가능 경우 true, 가능 경우 false
	 */
	public static boolean checkVChatAvailable(Fragment fragment) {

		// The return value is inverted: true means VChat cannot start. Checks run in order and
		// only the first failure shows its message.
		if (!DeviceUtils.isWifiSignalGood()) {
			ToastUtil.showStringResToast(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
			return true;
		}

		if (!CallEventListener.getInstance().isDisconnectedState()) {
			ToastUtil.showStringResToast(CommonApplication.getAppContext(), R.string.can_not_start_voice_chat_during_voice_chat);
			return true;
		}

		// Unlike the check above, this asks the device for an ongoing phone call.
		if (DeviceUtils.isOnCall(CommonApplication.getAppContext())) {
			MessageBottomSheetDialog.showOkDialog(fragment, CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.vchat_not_available_calling_title), CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.vchat_not_available_calling), true);
			return true;
		}

		// 필요한 권한이 없는 경우 시작할 수 없다.
		return !PermissionHelper.checkAllPermissions(fragment, 104);
	}

	/**
	 * 1:1, 1:N 채팅 상태에서 채팅 참여자로 VChat 을 시작하는 설정을 한다.
	 *
	 * @param activity               The current activity
	 * @param chatroomEntity         The chatroom entity containing title and visibility
	 * @param chatroomMemberInfoManager   Manages members of the chat room
	 * @param buttonType             Type of button clicked by user (determine the action)
	 */
	public static void startChatForMembers(Activity activity, ChatroomEntity chatroomEntity, ChatroomMemberInfoManager chatroomMemberInfoManager, String buttonType) {
		// 내 정보를 제외한 참여자 리스트를 NORMAL 멤버로 복사
		final List<ChatroomMemberEntity> checkedItems = chatroomMemberInfoManager.getMembersExcludingMe(true);
		// Only user id and name are carried into the copies, so source roles such as bot role
		// codes are dropped.
		final ArrayList<ChatroomMemberEntity> checkedChatroomMemberEntityArrayList = new ArrayList<>();
		for (ChatroomMemberEntity chatroomMemberEntity : checkedItems) {
			ChatroomMemberEntity copyChatroomMemberEntity = ChatroomMemberEntity.create(chatroomMemberEntity.getUserId()).setMemberType(MemberRole.NORMAL).setUserName(chatroomMemberEntity.getUserName());
			checkedChatroomMemberEntityArrayList.add(copyChatroomMemberEntity);
		}

		// 참여자 수를 기반으로 새로운 채팅 방 타입 결정
		Intent resultIntent = null;
		ChatroomType newChatroomType;
		// Only the group path runs canAddMembers. When it fails, its toast is shown, resultIntent
		// stays null and nothing opens.
		if (checkedChatroomMemberEntityArrayList.size() > 1) {
			// 그룹 채팅 방 생성을 위해 멤버들을 체크하고 필요 시 intent 생성
			newChatroomType = ChatroomType.GROUPCHAT;
			if (canAddMembers(activity, checkedChatroomMemberEntityArrayList, 0)) {
				resultIntent = new Intent();
			}
		} else {
			// 1:1 채팅 방 생성을 위한 intent 생성
			resultIntent = new Intent();
			// Zero or one member both become ONETOONE, and an empty list still opens.
			newChatroomType = ChatroomType.ONETOONE;
		}

		// 채팅 방 생성 파라미터 설정(초기화)
		CreateChatItem.Builder builder = new CreateChatItem.Builder(newChatroomType, checkedChatroomMemberEntityArrayList);

		// 방 이름 설정 조건 : 이름이 있고 hidden flag가 활성화 된 경우에만 방 이름을 설정
		final String chatroomName = chatroomEntity.getTitle();
		if (!TextUtils.isEmpty(chatroomName) && chatroomEntity.isHidden()) {
			builder.title(chatroomName);
		}

		// 버튼 타입에 따라 특정 기능을 활성화(예약 및 인스턴트 채팅 설정)
		if (TextUtils.equals(buttonType, "key_chat_reserve_vchat")) {
			// The item returned by build() here is not kept; line 262 builds the final item from
			// the same builder state.
			builder.startVchat(CreateChatItem.StartVchatType.RESERVE_VCHAT).build();
		} else if (TextUtils.equals(buttonType, "key_chat_instant_vchat_with_vc")) {
			builder.startVchat(CreateChatItem.StartVchatType.INSTANT_VCHAT).build();
		} else {
			builder.startVchat(CreateChatItem.StartVchatType.VCHAT).build();
		}

		// 결과가 생성되었다면, 채팅 생성 이벤트 처리
		if (resultIntent != null) {
			CreateChatItem createChatItem = builder.build();
			DeepLinkUtil.openCreateChat(activity, createChatItem);
		}
	}

	public static void startChatVChat(Activity activity, ChatroomEntity chatroomEntity, ChatroomMemberInfoManager chatroomMemberInfoManager, String buttonType) {
		// getFilteredMembers must return an ArrayList, otherwise the cast throws
		// ClassCastException.
		final List<ChatroomMemberEntity> checkedItems = chatroomMemberInfoManager.getFilteredMembers(true);
		final ArrayList<ChatroomMemberEntity> mEntityArrayList = (ArrayList<ChatroomMemberEntity>) checkedItems;

		// 멤버 수에 따라 채팅 방 타입 결정
		ChatroomType chatroomType = (mEntityArrayList.size() > 1) ? ChatroomType.GROUPCHAT : ChatroomType.ONETOONE;

		// Unlike startChatForMembers, this checks the limit for 1:1 too and passes the member
		// entities without copying.
		if (!canAddMembers(activity, mEntityArrayList, 0)) {
			return;
		}

		// 새 채팅 방 생성을 위한 초기 빌더 설정
		CreateChatItem.Builder builder = new CreateChatItem.Builder(chatroomType, mEntityArrayList).startVchat(CreateChatItem.StartVchatType.VCHAT);

		// 방 이름 설정 조건 : 이름이 있고 hidden flag가 활성화 된 경우에만 방 이름을 설정
		final String chatroomName = chatroomEntity.getTitle();
		if (!TextUtils.isEmpty(chatroomName) && chatroomEntity.isHidden()) {
			builder.title(chatroomName);
		}

		// 버튼 타입에 따라 특정 기능을 활성화(예약 및 인스턴트 채팅 설정)
		if (TextUtils.equals(buttonType, "key_chat_reserve_vchat")) {
			builder.startVchat(CreateChatItem.StartVchatType.RESERVE_VCHAT).build();
		} else if (TextUtils.equals(buttonType, "key_chat_instant_vchat_with_vc")) {
			builder.startVchat(CreateChatItem.StartVchatType.INSTANT_VCHAT).build();
		} else {
			builder.startVchat(CreateChatItem.StartVchatType.VCHAT).build();
		}

		CreateChatItem createChatItem = builder.build();
		DeepLinkUtil.openCreateChat(activity, createChatItem);
	}

	/**
	 * 전달받은 멤버 ID 목록에 따라 멤버 목록을 필터링한다.
	 *
	 * @param memberInfoList 참여자 정보 목록
	 * @param acMemberList   표시할 사용자 ID 목록
	 * @return 화면에 보여질 참여자 목록
	 */
	public static List<ChatroomMemberInfo> filterMembersById(List<ChatroomMemberInfo> memberInfoList, List<Long> acMemberList) {
		List<ChatroomMemberInfo> filteredMembers = new ArrayList<>();
		if (memberInfoList != null) {
			// Results follow acMemberList order and take the first match per id. Ids with no match
			// are dropped, and repeated ids repeat.
			for (Long acUserId : acMemberList) {
				for (ChatroomMemberInfo info : memberInfoList) {
					// Matches by exact string: id 42 matches login id "42" but not "042". A null
					// id or login id throws.
					if (info.getLoginId().equals(String.valueOf((long) acUserId))) {
						filteredMembers.add(info);
						break;
					}
				}
			}
		}
		return filteredMembers;
	}

	/**
	 * 참가자 정보를 Item 형태로 변환하여 리턴한다.
	 *
	 * @param filterMemberListInfo 참석 정보 목록
	 * @return 참가자 정보 Item 형태로 변환
	 */
	public static ArrayList<CustomParticipantItem> toParticipantItems(List<ChatroomMemberInfo> filterMemberListInfo) {
		ArrayList<CustomParticipantItem> customParticipantItems = new ArrayList<>();
		if (filterMemberListInfo != null) {
			for(ChatroomMemberInfo memberInfo : filterMemberListInfo) {
				// Only members whose presence value is 0 become items.
				if (memberInfo.getPresenceValue() == 0) {
					String displayName;
					// The policy value is unboxed, so a null value throws NullPointerException.
					Integer englishDisplayOption = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);

					// Only 1 selects the global name; 0 and every other value use the local name.
					if (englishDisplayOption == 0) {
						displayName = memberInfo.getLocalName();
					} else if (englishDisplayOption == 1) {
						displayName = memberInfo.getGlobalName();
					} else {
						displayName = memberInfo.getLocalName();
					}

					// A separator is added only after non-empty text: "Manager", "Sales", "X"
					// gives "Manager / Sales / X", and an empty position gives "Sales / X".
					StringBuilder subText = new StringBuilder();

					subText.append(memberInfo.getPosition());

					if (!TextUtils.isEmpty(subText.toString()) && !TextUtils.isEmpty(memberInfo.getDivision())) {
						subText.append(" / ");
					}

					subText.append(memberInfo.getDivision());

					if (!TextUtils.isEmpty(subText.toString()) && !TextUtils.isEmpty(memberInfo.getCompany())) {
						subText.append(" / ");
					}

					subText.append(memberInfo.getCompany());

					CustomParticipantItem participantItem = new CustomParticipantItem(
							String.valueOf(memberInfo.getLoginId()),
							memberInfo.getImgUrl(),
							displayName,
							subText.toString()
					);

					customParticipantItems.add(participantItem);
				}
			}
		}

		return customParticipantItems;
	}

	public static void launchMeeting(final Activity activity, ChatVChatStartItem chatVChatStartItem) {
		final int memberSize = chatVChatStartItem.getParticipants().size();
		final long[] chatMemberLoginId = new long[memberSize];

		for (int i = 0; i < chatVChatStartItem.getParticipants().size(); i++) {
			// Each participant name must be a numeric login id, or parseLong throws
			// NumberFormatException.
			chatMemberLoginId[i] = Long.parseLong(chatVChatStartItem.getParticipants().get(i).getName());
		}

		boolean hasAcAuth = chatVChatStartItem.isOutgoing() && VChatMessageUtils.isVChatAcEnabled();
		// The VC flag also depends on the AC-enabled setting, combined with isGroup().
		boolean hasVcAuth = chatVChatStartItem.isGroup() && VChatMessageUtils.isVChatAcEnabled();

		MessageBus.send(10015);

		Intent meetingIntent = new Intent(activity, MeetingActivity.class);
		// If MeetingActivity is already in the task, activities above it are cleared and the
		// existing instance receives the intent via onNewIntent.
		meetingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		meetingIntent.putExtra("EXTRA_START_OPTION", 5);
		meetingIntent.putExtra("EXTRA_CHATROOM_ENTITY", chatVChatStartItem.getChatroom());
		meetingIntent.putExtra("EXTRA_HAS_AUTH_AC", hasAcAuth);
		meetingIntent.putExtra("EXTRA_HAS_AUTH_VC", hasVcAuth);
		meetingIntent.putExtra("EXTRA_IS_MEETING_MEMBER", chatVChatStartItem.isVChat());
		meetingIntent.putExtra("EXTRA_IS_PRIVACY_MEETING_URL", chatVChatStartItem.getRoomId());
		// The id list is sent only with AC auth, a ready item and at least one participant;
		// otherwise the extra is null.
		meetingIntent.putExtra("EXTRA_AC_USER_ID_LIST", (hasAcAuth && chatVChatStartItem.isReady() && memberSize > 0) ? chatMemberLoginId : null);

		activity.startActivity(meetingIntent);
	}

	public static boolean checkCanStartVChat(Fragment fragment, ChatroomEntity chatroomEntity, ChatroomMemberInfoManager chatroomMemberInfoManager) {
		ArrayList<ChatroomMemberEntity> chatroomMemberEntities = new ArrayList<>();
		final List<ChatroomMemberEntity> memberList = chatroomMemberInfoManager.getMembersExcludingMe(true);
		int countWithoutBOT = 0;
		boolean hasBOT = false;

		final int maxUserCount = CommonUtils.getMaxVchatMembers();

		// Members are counted before any check so no message appears until the checks below.
		for (ChatroomMemberEntity chatroomMember : memberList) {
			if (chatroomMember == null) {
				continue;
			}
			if (ContactUtils.isAppOrBot(chatroomMember.getRoleCode())) {
				hasBOT = true;
			} else {
				chatroomMemberEntities.add(chatroomMember);
				countWithoutBOT++;
			}
		}

		// Availability is checked first, so its message takes precedence over the limit toast.
		if (checkVChatAvailable(fragment)) {
			return false;
		}

		// With max 9, nine non-bot members pass and ten are rejected; the toast is formatted with
		// 10.
		if (exceedsLimit(countWithoutBOT, maxUserCount)) {
			ToastUtil.showFormattedToast(CommonApplication.getAppContext(), R.string.contact_toast_over_maximum_chat_member_vchatbutton, maxUserCount + 1);
			return false;
		}

		// Secure and broadcast rooms get a dialog instead, and their bots are never examined.
		if (isSecureOrBroadcast(chatroomEntity.getChatType())) {
			VChatPopups.showChatroomVChatDialog(fragment, "key_chat_vchat", chatroomEntity, chatroomMemberInfoManager);
			return false;
		}

		return canStartVChatWithMembers(fragment, countWithoutBOT, hasBOT, chatroomMemberEntities);
	}

	public static void openAgreementForResult(Activity activity, boolean isInvitingVC, String privacyAgreementUrl, int requestCode) {
		Intent intent = new Intent(activity, AgreementMeetingPPActivity.class);
		intent.putExtra("isInvitingVC", isInvitingVC);
		intent.putExtra("privacyAgreementUrl", privacyAgreementUrl);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void openAgreementFromFragment(Fragment fragment, ChatVChatStartItem chatVChatStartItem, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), AgreementMeetingPPActivity.class);
		// The agreement is treated as inviting whenever the item is not outgoing.
		intent.putExtra("isInvitingVC", !chatVChatStartItem.isOutgoing());
		intent.putExtra("privacyAgreementUrl", chatVChatStartItem.getRoomId());
		intent.putExtra("vChatStartEntity", chatVChatStartItem);
		fragment.startActivityForResult(intent, requestCode);
	}

	public static void openUrl(Activity activity, String url) {
		// No matching activity throws ActivityNotFoundException, and a null url fails in
		// Uri.parse.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(intent);
	}

	public static void openMeetingSignUp(Activity activity) {
		Intent intent = new Intent(activity, MeetingSignUpActivity.class);
		activity.startActivity(intent);
	}

	public static void startMeetingActivity(Activity activity, ChatVChatStartItem chatVChatStartItem) {
		// The application context only supplies the component package; the start happens from the
		// activity.
		Intent meetingIntent = new Intent(CommonApplication.getAppContext(), MeetingActivity.class);
		meetingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		meetingIntent.putExtra("EXTRA_START_OPTION", chatVChatStartItem.getMemberCount());
		meetingIntent.putExtra("EXTRA_CHATROOM_ENTITY", chatVChatStartItem.getChatroom());
		meetingIntent.putExtra("EXTRA_CHANNEL_ID", chatVChatStartItem.getChatroomName());
		meetingIntent.putExtra("EXTRA_CHANNEL_TYPE", chatVChatStartItem.getMemberNames());
		activity.startActivity(meetingIntent);
	}

	public static void showVChatStart(Fragment fragment, ChatVChatStartItem chatVChatStartItem) {
		// The policy value is unboxed, so null throws. When it is false the meeting launches
		// without a popup.
		if ((Boolean) PolicyManager.getInstance().getValue(PreferenceKey.SHOW_VCHAT_START_POPUP)) {
			VChatPopups.showVChatStartDialog(fragment, chatVChatStartItem);
		} else {
			launchMeeting(fragment.getActivity(), chatVChatStartItem);
		}
	}

	public static boolean exceedsLimit(int countWithoutBOT, int maxUserCount) {
		// Strictly greater: a count equal to the maximum is allowed.
		return countWithoutBOT > maxUserCount;
	}
}
