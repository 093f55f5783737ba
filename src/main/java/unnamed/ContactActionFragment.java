/*
 * Carries out contact actions from the contact screens. A phone call first needs the call
 * permission. It then goes through the FMC activity when FMC is installed, using the launcher
 * registered in onCreate, and the number is dialed only after a non-zero result. Otherwise the
 * call is placed directly. The voice chat, notice and chat methods turn contacts or bottom-sheet
 * items into ChatroomMemberEntity lists and check network, call state and configured member
 * limits. They then hand the list to actionVChat, actionNotice or actionChat, which pick the
 * chatroom type from the member count. pendingNumber and fmcLoading carry state from
 * startFmcActivity to onFmcResult.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.util.CollectionUtils;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;
import com.lansabex.mysinglesquare.util.PermissionHelper;
import com.lansabex.squaremessenger.R;

import com.lansabex.knox.main.contactprofile.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact actions for one screen: dialing, voice chat, notice and chat. Each chat-type action
 * builds a ChatroomFragment and hands it to the host activity only when that activity is a
 * ChatContainer. Under any other host the fragment is built and then dropped.
 */
public class ContactActionFragment extends BaseFragment2 {

    public static final String TAG = ContactActionFragment.class.getSimpleName();//$NON-NLS-1$

    /**
     * Set in onCreate, so any FMC launch must happen after onCreate has run.
     */
    public ActivityResultLauncher<Intent> activityLauncher;
    /**
     * True from a launch until its result arrives, and it blocks a second launch meanwhile. Only
     * onFmcResult clears it.
     */
    public boolean fmcLoading = false;

    /**
     * The number to dial once FMC returns. It is overwritten on each non-empty startFmcActivity
     * call, even when the launch is refused.
     */
    public String pendingNumber;
    /**
     * Evaluated once when the fragment is constructed. Any region scope other than "global", null
     * included, gives true, and that selects the local name over the global name in callMember.
     */
    public boolean notGlobal = !TextUtils.equals("global", DeviceUtil.getRegionScope());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AndroidX allows result registration only before the fragment is started, which is why it
        // is done here.
        activityLauncher = registerForActivityResult(new StartActivityForResultContract(), this::onFmcResult);
    }

    private void onFmcResult(ActivityResult result) {
        fmcLoading = false;
        Logger2.logWarning("ActivityResult - REQUEST_CODE_FMC : " + result.getResultCode(), TAG);
        // Result code 0 is Activity.RESULT_CANCELED. Any other code, such as RESULT_OK (-1), goes
        // on to dial pendingNumber.
        if (result.getResultCode() != 0) {
            ContactUtils.callContact(this, pendingNumber);
        }
    }

    private void startFmcActivity(String contactNumber) {
        Logger2.logError("requestToFMC ", TAG);
        if (TextUtils.isEmpty(contactNumber)) {
            return;
        }

        pendingNumber = contactNumber;
        Intent intent = ContactUtils.buildFmcRequestIntent(contactNumber);
        // A null intent and a launch already in progress both show the same "already loading"
        // toast, and nothing is launched.
        if (intent == null || fmcLoading) {
            ToastUtil.showStringResToast(CommonApplication.getAppContext(), R.string.contact_fmc_already_loading);
        } else {
            fmcLoading = true;
            activityLauncher.launch(intent);
            Logger2.logWarning("startActivity to FMC", TAG);
        }
    }

    public void callPhoneNumber(String number) {
        FragmentActivity activity = getActivity();
        // Nothing happens when grantPermission2 returns false; the call is not retried from here.
        if (PermissionHelper.grantPermission2(activity, PermissionHelper.PermissionType.CALL_PHONE, 2)) {
            if (ContactUtils.isFmcInstalled(CommonApplication.getAppContext())) {
                startFmcActivity(number);
            } else {
                ContactUtils.callContact(this, number);
            }
        }
    }

    private void callFromTag(View view) {
        // Click handler for the number sheet; the number is read from the clicked view's tag.
        callPhoneNumber(view.getTag().toString());
    }

    public void callMember(ContactItem2 contact) {
        // With more than one number, a chooser sheet is built from the office and mobile numbers
        // rather than from this list. With exactly one, it is dialed directly. With none, nothing
        // happens.
        if (contact.getPhoneNumbers().size() > 1) {
            ArrayList<ContactInfo> phoneNumbers = ContactUtils.collectPhoneNumbers(contact.getOfficeNumber(), contact.getMobileNumber());
            if (!CollectionUtils.isEmpty(phoneNumbers)) {
                String format = notGlobal
                    ? contact.getName()
                    : contact.getGlobalName();
                String title = String.format("%s %s", getString(R.string.contact_profile_call), format);
                ContactNumberSheets.showContactNumbers(getFragmentManager(), title, phoneNumbers, this::callFromTag);
            }
        } else if (contact.getPhoneNumbers().size() == 1) {
            String phoneNumber = contact.getPhoneNumbers().get(0);
            if (!TextUtils.isEmpty(phoneNumber)) {
                callPhoneNumber(phoneNumber);
            }
        }
    }

    public void voiceChatMembers(List<BottomSheetMemberItem> memberItems, String name) {
        // Voice chat is refused during a meeting or a phone call. Unlike voiceChatMember, there is
        // no network check here.
        if (CallEventListener.getInstance().isInMeeting2()) {
            ToastUtil.showResToastDedup(getContext(), R.string.can_not_start_voice_chat_during_voice_chat);
            return;
        }
        if (DeviceUtils.isInPhoneCall(CommonApplication.getAppContext())) {
            MessageBottomSheetDialog.showOkDialog(
                    ContactActionFragment.this,
                    CommonUtils.getStringSafe(getActivity(), R.string.vchat_not_available_calling_title),
                    CommonUtils.getStringSafe(getActivity(), R.string.vchat_not_available_calling),
                    true
            );
            return;
        }
        ArrayList<ChatroomMemberEntity> chatroomMemberEntities = new ArrayList<>();
        // The limit is parsed from the config value on every call; a missing or non-numeric value
        // makes parseInt throw, and nothing here catches it.
        int maximumVchatMemberCount = Integer.parseInt(ConfigManager.getInstance().getValue(PolicyKey2.MAXIMUM_VCHAT_MEMBER_COUNT.name()));
        for (BottomSheetMemberItem memberItem : memberItems) {
            // Null items and chatbots are dropped and never reach the member list.
            if (memberItem != null && !ContactUtils.isChatbot(memberItem.getUserTypeCd())) {
                chatroomMemberEntities.add(ChatroomMemberEntity
                    .create(memberItem.getUserId())
                    .setUserName(memberItem.getName())
                    .setStatusMessage(memberItem.getStatus()));
            }
        }
        // The toast shows the limit plus one. For example, with a limit of 4 and 5 members, the
        // toast gets 5 and no voice chat starts.
        if (chatroomMemberEntities.size() > maximumVchatMemberCount) {
            // 최대 보이스톡 멤버수 +1명을 초과할 수 없습니다.
            ToastUtil.showFormattedResToast(getContext(), R.string.toast_number_exceed, maximumVchatMemberCount + 1);
        } else {
            actionVChat(chatroomMemberEntities, name, false);
        }
    }

    public void voiceChatMember(ContactItem2 member) {
        if (!ContactUtils.ensureNetworkAvailable(CommonApplication.getAppContext())) {
            return;
        }
        if (CallEventListener.getInstance().isInMeeting2()) {
            ToastUtil.showResToastDedup(getContext(), R.string.can_not_start_voice_chat_during_voice_chat);
            return;
        }
        if (DeviceUtils.isInPhoneCall(CommonApplication.getAppContext())) {
            MessageBottomSheetDialog.showOkDialog(
                    ContactActionFragment.this,
                    CommonUtils.getStringSafe(getActivity(), R.string.vchat_not_available_calling_title),
                    CommonUtils.getStringSafe(getActivity(), R.string.vchat_not_available_calling),
                    true
            );
            return;
        }
        ArrayList<ChatroomMemberEntity> chatroomMemberEntities = new ArrayList<>();
        // The user id is a string here and must parse as a long, or parseLong throws.
        chatroomMemberEntities.add(
            ChatroomMemberEntity.create(Long.parseLong(member.getUserId())).setUserName(member.getName()).setStatusMessage(member.getStatus())
        );
        actionVChat(chatroomMemberEntities, null, false);
    }

    public void actionVChat(ArrayList<ChatroomMemberEntity> chatroomMemberEntities, String name, boolean hideSeemlessBtn) {
        if (chatroomMemberEntities == null) {
            Logger2.logError("actionVChat :: chatroomMemberEntities is null", MessagingLog.TAG);
            return;
        }
        if (chatroomMemberEntities.isEmpty()) {
            Logger2.logError("actionVChat :: chatroomMemberEntities isEmpty", MessagingLog.TAG);
            return;
        }
        // One member gives a one-to-one room; two or more give a group room.
        ChatroomType type = chatroomMemberEntities.size() == 1
                ? ChatroomType.ONETOONE
                : ChatroomType.GROUPCHAT;
        ChatroomFragment fragment = ChatroomFragment.newInstanceForCreateChat(new CreateChatItem.Builder(type, chatroomMemberEntities)
            .title(ContactUtils.makeTitle(name))
            .startVchat(CreateChatItem.StartVchatType.VCHAT)
            .build());
        if (getActivity() instanceof ChatContainer) {
            ((ChatContainer) getActivity()).replaceFragmentInRightContainer(fragment);
        }
    }

    public void noticeSingleMember(ContactItem2 privateMapping) {
        if (!ContactUtils.ensureNetworkAvailable(CommonApplication.getAppContext())) {
            return;
        }
        ArrayList<ChatroomMemberEntity> chatroomMemberEntities = new ArrayList<>();
        chatroomMemberEntities.add(
            ChatroomMemberEntity.create(Long.parseLong(privateMapping.getUserId())).setUserName(privateMapping.getName()).setStatusMessage(privateMapping.getStatus())
        );
        actionNotice(chatroomMemberEntities, null);
    }

    public void noticeMembers(List<BottomSheetMemberItem> memberItems, String name) {
        if (!ContactUtils.ensureNetworkAvailable(CommonApplication.getAppContext())) {
            return;
        }

        ArrayList<ChatroomMemberEntity> chatroomMemberEntities = new ArrayList<>();
        // Parsed on each call like the voice chat limit, and it fails the same way on a missing or
        // non-numeric value.
        int maximumMemberCount = Integer.parseInt(ConfigManager.getInstance().getValue(PolicyKey2.MAX_NOTICE_MEMBER.name()));
        int memberCount = 0;
        int chatbotCount = 0;
        for (BottomSheetMemberItem memberItem : memberItems) {
            // Chatbots are counted but never added, so memberCount counts only real members.
            if (ContactUtils.isChatbot(memberItem.getUserTypeCd())) {
                // chatbots are not added to a notice
                chatbotCount++;
                continue;
            }
            chatroomMemberEntities.add(ChatroomMemberEntity
                .create(memberItem.getUserId())
                .setUserName(memberItem.getName())
                .setStatusMessage(memberItem.getStatus()));
            memberCount++;
        }
        // The limit is checked before the all-chatbot case. For example, 3 chatbots and no people
        // give memberCount 0 and chatbotCount 3, so the restriction toast is shown. An empty input
        // list passes both checks and reaches actionNotice, which logs and returns.
        if (memberCount > maximumMemberCount) {
            ToastUtil.showFormattedResToast(getContext(), R.string.contact_toast_over_maximum_chat_member, maximumMemberCount + 1);
        } else if (chatbotCount > 0 && memberCount == 0) {
            ToastUtil.showResToastDedup(getContext(), R.string.contact_toast_over_chatbot_restrict_chattype_normal);
        } else {
            actionNotice(chatroomMemberEntities, name);
        }
    }

    public void actionNotice(ArrayList<ChatroomMemberEntity> chatroomMemberEntities, String name) {
        if (chatroomMemberEntities == null) {
            Logger2.logError("actionNotice :: chatroomMemberEntities is null", MessagingLog.TAG);
            return;
        }
        if (chatroomMemberEntities.isEmpty()) {
            Logger2.logError("actionNotice :: chatroomMemberEntities isEmpty", MessagingLog.TAG);
            return;
        }
        // One recipient gives BROADCAST_SINGLE; more give BROADCAST.
        ChatroomType type = chatroomMemberEntities.size() == 1
                ? ChatroomType.BROADCAST_SINGLE
                : ChatroomType.BROADCAST;
        ChatroomFragment fragment = ChatroomFragment.newInstanceForCreateChat(new CreateChatItem.Builder(type, chatroomMemberEntities)
            .title(ContactUtils.makeTitle(name))
            .build());
        if (getActivity() instanceof ChatContainer) {
            ((ChatContainer) getActivity()).replaceFragmentInRightContainer(fragment);
        }
    }

    public void chatMembers(List<BottomSheetMemberItem> memberItems, String name) {
        if (!ContactUtils.ensureNetworkAvailable(CommonApplication.getAppContext())) {
            return;
        }

        ArrayList<ChatroomMemberEntity> chatroomMemberEntities = new ArrayList<>();
        int chatbotCount = 0;
        int memberCount = 0;
        int maximumMemberCount = Integer.parseInt(ConfigManager.getInstance().getValue(PolicyKey2.MAX_CHAT_MEMBER.name()));
        // Unlike noticeMembers, chatbots are counted and still added, so memberCount always equals
        // the number of items.
        for (BottomSheetMemberItem memberItem : memberItems) {
            if (ContactUtils.isChatbot(memberItem.getUserTypeCd())) {
                chatbotCount++;
            }
            chatroomMemberEntities.add(ChatroomMemberEntity
                .create(memberItem.getUserId())
                .setUserName(memberItem.getName())
                .setStatusMessage(memberItem.getStatus()));
            memberCount++;
        }
        if (memberCount > maximumMemberCount) {
            ToastUtil.showFormattedResToast(getContext(), R.string.contact_toast_over_maximum_chat_member, maximumMemberCount + 1);
        } else if (chatbotCount > 0 && memberCount == 0) {
            ToastUtil.showResToastDedup(getContext(), R.string.contact_toast_over_chatbot_restrict_chattype_normal);
        } else {
            actionChat(chatroomMemberEntities, name);
        }
    }

    public void actionChat(ArrayList<ChatroomMemberEntity> chatroomMemberEntities, String name) {
        if (chatroomMemberEntities == null) {
            Logger2.logError("actionChat :: chatroomMemberEntities is null", MessagingLog.TAG);
            return;
        }
        if (chatroomMemberEntities.isEmpty()) {
            Logger2.logError("actionChat :: chatroomMemberEntities.isEmpty()", MessagingLog.TAG);
            return;
        }
        // Two or more members form a group room, but only after canInviteMembers agrees; when it
        // does not, only an error is logged.
        if (chatroomMemberEntities.size() > 1) {
            ChatroomType type = ChatroomType.GROUPCHAT;
            FragmentActivity activity = getActivity();
            if (ChatroomUtils.canInviteMembers(activity, chatroomMemberEntities, 0)) {
                ChatroomFragment fragment = ChatroomFragment
                    .newInstanceForCreateChat(new CreateChatItem.Builder(type, chatroomMemberEntities).title(ContactUtils.makeTitle(name)).build());
                if (activity instanceof ChatContainer) {
                    ((ChatContainer) activity).replaceFragmentInRightContainer(fragment);
                }
            } else {
                Logger2.logError("actionChat :: checkMemberCountAndShowError false!!", MessagingLog.TAG);
            }
        } else {
            // A single member with role code "P" opens a PA chatroom, otherwise a one-to-one room.
            // No title is set for single-member rooms.
            ChatroomType type = TextUtils.equals("P", chatroomMemberEntities.get(0).getRoleCode())
                ? ChatroomType.PA_CHATROOM
                : ChatroomType.ONETOONE;
            ChatroomFragment fragment = ChatroomFragment
                .newInstanceForCreateChat(new CreateChatItem.Builder(type, chatroomMemberEntities).build());
            if (getActivity() instanceof ChatContainer) {
                ((ChatContainer) getActivity()).replaceFragmentInRightContainer(fragment);
            }
        }
    }

    public void showContactGroupDialog(FragmentManager manager, ContactItem2 contact) {
        ContactGroupDialog dialog = ContactGroupDialog.newInstance(
                MessageBottomSheetDialog.BodyType.CUSTOM,
                MessageBottomSheetDialog.FooterType.BUTTON,
            contact,
            true
        );
        // The callback only dismisses the dialog.
        dialog.setCallback(() -> dismissDialog(dialog));
        // The tag lets the FragmentManager find this dialog later.
        dialog.show(manager, "assigne_contact_group");
    }

    public static void dismissDialog(ContactGroupDialog dialog) {
        dialog.dismiss();
    }

}
