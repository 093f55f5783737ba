/*
 * Offers contact actions from within a host activity: opening a contact's profile or bot page,
 * passing a searched contact to the parent fragment manager as a fragment result, and starting a
 * one-to-one, PA or group chat. Every navigation goes through getHostActivity, and the container
 * method used depends on the activity's type.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.call.view.MeetingActivity;

import java.util.ArrayList;

public class ContactActionsFragment extends BaseFragment2 {
    public static final String TAG = ContactActionsFragment.class.getSimpleName();

    /**
     * Guards run in order: there must be a host activity, the keyboard is hidden, a weak Wi-Fi
     * signal shows a deduplicated toast, non-numeric IDs are ignored, and secure grade stops
     * everything. Bots open in a web view only when the app directory is in use.
     */
    public void showContactProfile(ContactItem2 contactItem) {
        if (getHostActivity() == null) return;

        KeyboardUtils.hideSoftKeyboard(getHostActivity());

        if(!DeviceUtils.isWifiSignalGood()){
            ToastUtil.showResToastDedup(getHostActivity(), R.string.common_network_connection_unstable_check_connection);
            return;
        }

        if (!StringUtils.isNumeric(contactItem.getItemId())) {
            return;
        }

        if (CommonUtils.isSecureGrade()) {
            return;
        }

        if (ContactUtils.isBot(contactItem) && FeatureGate.usesAppDirectory()) {
            AppBotWebViewFragment fragment =
                    AppBotWebViewFragment.newContactInstance(String.valueOf(contactItem.getItemId()),
                            ContactUtils.isLegacyBot(contactItem.getUserTypeCode()));
            if (getHostActivity() instanceof ChatContainer) {
                ((ChatContainer) getHostActivity()).showFragment(fragment);
            }
            return;
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putString("CONTACT_ITEM_ID", contactItem.getItemId());
            // Viewing one's own profile passes only the ID; anyone else's profile also receives
            // the full serialized contact. Long.parseLong can still throw on an oversized ID, and
            // that exception lands in the catch below.
            if (ModuleManager.getInstance().getLifeCycleModule().getUserId() != Long.parseLong(contactItem.getItemId())) {
                bundle.putSerializable("CONTACT_ITEM", contactItem);
            }
            ContactProfileFragment contactProfileFragment = new ContactProfileFragment();
            contactProfileFragment.setArguments(bundle);

            // Only ChatContainer and MeetingActivity hosts show the profile; any other host gets
            // no navigation.
            FragmentActivity activity = getHostActivity();
            if (activity instanceof ChatContainer) {
                ((ChatContainer) activity).replaceFragment(contactProfileFragment);
            } else if (activity instanceof MeetingActivity) {
                ((MeetingActivity) activity).replaceFragmentInLeftContainer(contactProfileFragment);
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
    }

    /**
     * The result is delivered to whoever listens for "ADD_RECENT_SEARCH_MEMBER" on the parent
     * fragment manager; until a listener is set, androidx keeps only the latest result for that
     * key.
     */
    public void addRecentSearchMember(ContactItem2 contactItem) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("SEARCH_RESULT_MODEL", contactItem);
        getParentFragmentManager().setFragmentResult("ADD_RECENT_SEARCH_MEMBER", bundle);
    }

    /**
     * A null or empty list is only logged, and no chat is opened.
     */
    public void startChatWithMembers(ArrayList<ChatroomMemberEntity> memberEntities) {
        if (memberEntities == null) {
            Logger2.logError("actionChat :: chatroomMemberEntities is null", TAG);
            return;
        }

        if (memberEntities.isEmpty()) {
            Logger2.logError("actionChat :: chatroomMemberEntities.isEmpty()", TAG);
            return;
        }

        // If one selected, do 1:1 chat, otherwise group chat
        if (memberEntities.size() > 1) {
            // A missing host activity counts as failure here, so the group chat is not opened and
            // only an error is logged.
            boolean result = getHostActivity() != null && ChatroomUtils.canInviteMembers(getHostActivity(), memberEntities, 0);
            if (result) {
                DeepLinkUtil.openMakeChatroom(getHostActivity(), memberEntities, ChatroomType.GROUPCHAT);
            } else {
                Logger2.logError("actionChat :: checkMemberCountAndShowError false!!", TAG);
            }
        } else {
            // A member of type "P" opens a PA chatroom, any other a 1:1 chatroom.
            ChatroomType roomType = TextUtils.equals("P", memberEntities.get(0).getRoleCode()) ? ChatroomType.PA_CHATROOM : ChatroomType.ONETOONE;
            DeepLinkUtil.openMakeChatroom(getHostActivity(), memberEntities, roomType);
        }
    }
}
