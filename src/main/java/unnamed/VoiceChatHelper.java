/*
 * Decides whether a voice chat may start and, if it may, opens a new chatroom that starts one.
 * canStartVoiceChat trims the member list, checks network, call and permission state through
 * checkVoiceChatAvailable, and applies member-count, external-user and bot rules. When bots are
 * present it asks for confirmation first and starts the chat from the dialog callback. The other
 * helpers filter members into chatroom entities, build and show the chatroom fragment, and read
 * tenant policies that decide whether voice chat is allowed for the current member type.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;
import com.lansabex.mysinglesquare.util.PermissionHelper;
import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.stream.Collectors;

import java.util.ArrayList;
import java.util.List;

public class VoiceChatHelper {

    /**
     * Returns true when voice chat must not start. Each blocking check, in order (Wi-Fi signal, an
     * ongoing meeting, an ongoing phone call), shows a toast or dialog and returns true. Otherwise
     * the result is true exactly when checkAllPermissions reports that permissions are missing.
     */
    public static boolean checkVoiceChatAvailable(final Fragment frag) {
        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showStringResToast(CommonApplication.getAppContext(), R.string.common_network_connection_unstable_check_connection);
            return true;
        }

        if (CallEventListener.getInstance().isInMeeting2()) {
            ToastUtil.showStringResToast(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.can_not_start_voice_chat_during_voice_chat);
            return true;
        }

        if (DeviceUtils.isOnCall(CommonApplication.getAppContext())) {
            MessageBottomSheetDialog.showOkDialog(frag, CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.vchat_not_available_calling_title),
                    CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.vchat_not_available_calling), true);
            return true;
        }

        return !PermissionHelper.checkAllPermissions(frag, 104);
    }

    public static void startVoiceChat(final Fragment frag, ArrayList<ChatroomMemberEntity> list, String commonName) {
        final FragmentActivity activity = frag.getActivity();

        // One member gives a one-to-one room, and any other count gives a group room.
        ChatroomType chatroomType = (list.size() == 1) ? ChatroomType.ONETOONE : ChatroomType.GROUPCHAT;
        ChatroomFragment fragment =
                ChatroomFragment.newInstanceForCreateChat(new CreateChatItem.Builder(chatroomType, list).startVchat(CreateChatItem.StartVchatType.VCHAT).title(commonName)
                        .build());

        // The cast requires the fragment's activity to be an AppCompatActivity.
        final FragmentActivity appActivity = (AppCompatActivity) activity;
        FragmentManager fm = appActivity.getSupportFragmentManager();
        // The back stack is popped before the new chatroom is shown. The chatroom appears only if
        // the activity implements ListActionCallback.
        fm.popBackStack();

        if (appActivity instanceof ListActionCallback) {
            ((ListActionCallback) appActivity).replaceFragmentInRightContainer(fragment);
        }
    }

    public static ArrayList<ChatroomMemberEntity> toChatroomMembers(List<MemberItem> memberItemList, long tenantId) {
        // Only members that pass isEligibleMember are converted.
        return (ArrayList<ChatroomMemberEntity>) memberItemList.stream()
                .filter(memberItem -> isEligibleMember(tenantId, memberItem))
                .map(VoiceChatHelper::toChatroomMember)
                .collect(Collectors.toList());
    }

    public static boolean isVchatEnabledForMobile() {
        final String vChatEnabledForMobilePolicy = (String) TeamsPolicyProvider.getInstance().getPolicy(PolicyKey.POLICY_ENABLE_VCHAT_FOR_MOBILE);
        // Voice chat is enabled for mobile only when the policy string contains "A".
        return vChatEnabledForMobilePolicy.contains("A");
    }

    public static boolean canStartVoiceChat(Fragment frag, List<MemberItem> list, String commonName, long tenantId) {
        int maxVoiceChatCount = CommonUtils.getMaxVchatMembers();
        int externalCount = 0;
        boolean hasBot = false;

        // Removes the current user from the caller's list. This relies on MemberItem.equals
        // matching an item built with only the current user's id.
        list.remove(new MemberItem().setUserId(Long.valueOf(MemberUtils.getCurrentUserId())));

        // Counts run before bots are removed. A bot is never counted as external, even if it
        // matches the external conditions.
        for (MemberItem item : list) {
            if (ContactUtils.isBot(item.getNickname())) {
                hasBot = true;
            } else if (item.getEmailFallback() || FeatureGate.isTenantChanged(tenantId, item.getRank())) {
                externalCount++;
            }
        }

        // App bots are removed from the caller's list, so the later size checks and the confirmed
        // start see only non-bot members.
        list.removeAll(list.stream()
                .filter(VoiceChatHelper::isAppBot)
                .collect(Collectors.toList()));

        // network, ongoing call and permission checks
        if (checkVoiceChatAvailable(frag)) {
            return false;
        }

        // The limit is checked against the remaining members. The toast shows the limit plus one.
        // For example, a limit of 9 shows 10.
        if (list.size() > maxVoiceChatCount) {
            ToastUtil.showFormattedToast(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.contact_toast_over_maximum_chat_member_vchatbutton, maxVoiceChatCount + 1);
            return false;
        }

        // 멤버 모두 외부사용자일 경우
        if (externalCount == list.size()) {
            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.contact_toast_over_external_restrict_vchat);
            return false;
        }
        // A bot plus exactly one other remaining member is refused outright.
        if (hasBot && list.size() == 1) {
            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.popup_appbot_included);
            return false;
        }
        // With bots and more than one other member, the chat starts only after the user confirms
        // the dialog. The method returns false at once so that the caller does not start the chat
        // itself.
        if (hasBot) {
            String title  = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.popup_create_voice_chat);
            String message = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.popup_appbot_exclude);

            DialogHelper2.showTextDialog(frag.getChildFragmentManager(), title, message,
                    CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.ok), CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.cancel),
                    MessageBottomSheetDialog.ButtonColor.BLUE, view -> {
                        startVoiceChatAfterConfirm(frag, list, tenantId, commonName, view);
                    });
            return false;
        }

        // true tells the caller it may start the voice chat directly.
        return true;
    }

    public static boolean isVoiceChatAllowed(final ChannelInfoModel channelInfoModel) {
        boolean isAllowed;
        final String memberType = TenantPolicyUtil.getMemberTypeName();
        // Regular members follow the mobile voice-chat policy. Non-regular members and external
        // users follow a tenant policy for the channel's workspace tenant, which allows voice chat
        // only when it equals "YES", ignoring case. An empty or null policy, or any other member
        // type, gives false.
        switch (memberType) {
            case "RegularMember":
                return isVchatEnabledForMobile();

            case "NonRegular":
                String isExternalCofileEnabled = TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.NON_REGULAR_MEMBERS_ALLOW_VOICE_VIDEO_CHAT.getCode(), channelInfoModel.getWorkspaceTenantId());
                if (TeamsStringUtils.isNotEmptyOrNull(isExternalCofileEnabled)) {
                    isAllowed = isExternalCofileEnabled.equalsIgnoreCase("YES");
                } else {
                    isAllowed = false;
                }
                break;

            case "ExternalUser":
                String isGuestEnabled = TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.EXTERNAL_USERS_ALLOW_VOICE_VIDEO_CHAT.getCode(), channelInfoModel.getWorkspaceTenantId());
                if (TeamsStringUtils.isNotEmptyOrNull(isGuestEnabled)) {
                    isAllowed = isGuestEnabled.equalsIgnoreCase("YES");
                } else {
                    isAllowed = false;
                }
                break;

            default:
                isAllowed = false;
                break;
        }

        return isAllowed;
    }

    public static boolean isEligibleMember(long tenantId, MemberItem memberItem) {
        // A member is excluded when its id is missing or not positive, when it uses the email
        // fallback, when it has a guest type, or when its tenant is reported as changed.
        return !(memberItem.getUserId() == null
                || memberItem.getUserId() <= 0
                || memberItem.getEmailFallback()
                || MemberUtils.hasGuestType(memberItem)
                || FeatureGate.isTenantChanged(tenantId, memberItem.getRank()));
    }

    public static ChatroomMemberEntity toChatroomMember(MemberItem memberItem) {
        return ChatroomMemberEntity.create(memberItem.getUserId());
    }

    public static boolean isAppBot(MemberItem memberItem) {
        return ContactUtils.isBot(memberItem.getNickname());
    }

    public static void startVoiceChatAfterConfirm(final Fragment frag, List list, long tenantId, String commonName, View view) {
        // The member list is converted when the user confirms, so members left out by
        // isEligibleMember are dropped at that point.
        startVoiceChat(frag, toChatroomMembers(list, tenantId), commonName);
    }

}
