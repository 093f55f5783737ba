/*
 * Maps an integer chat-creation type to the fragment that starts that flow. Each static method
 * switches on the same int but gives the slots different meanings: 0 and 1 yield the same two
 * contact search fragments in every method where they appear, while 2 and up vary per method.
 * Values no case matches, including negatives, fall to a default. Only newTotalCreateFragment can
 * return null, so its callers must check the result.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;

import java.util.ArrayList;

public class ChatCreateFragmentFactory {

    /**
     * Any value other than 0 or 1 gives the chat room search fragment.
     */
    public static Fragment createContactSearchFragment(int createChatType) {

        switch (createChatType) {
            case 0: return ContactSearchFragment.newInstance(ChatPurpose.PURPOSE_CREATE_CHAT);
            case 1: return ContactSearchFragment2.newInstance(ChatPurpose2.PURPOSE_CREATE_CHAT);
            default: return ChatroomSearchFragment.newInstance(SearchPurpose.PURPOSE_SEARCH_FOR_CREATE_CHAT_ROOM);
        }
    }

    /**
     * Same as createContactSearchFragment except that 2 yields the create-option fragment, so room
     * search covers 3 and up or negatives.
     */
    public static Fragment createChatFragment(int createChatType) {
        switch (createChatType) {
            case 0: return ContactSearchFragment.newInstance(ChatPurpose.PURPOSE_CREATE_CHAT);
            case 1: return ContactSearchFragment2.newInstance(ChatPurpose2.PURPOSE_CREATE_CHAT);
            case 2: return ChatCreateOptionFragment.newInstance(ChatPurpose2.PURPOSE_CREATE_CHAT);
            default: return ChatroomSearchFragment.newInstance(SearchPurpose.PURPOSE_SEARCH_FOR_CREATE_CHAT_ROOM);
        }
    }

    public static BaseFragment2 newTotalCreateFragment(int createChatType, ArrayList<BottomSheetMemberItem> list) {

        // Stays null for any value outside 0 to 3, which makes the method return null.
        ChatCreateType type = null;
        switch (createChatType) {
            case 0: type = ChatCreateType.CREATE_CHAT; break;
            case 1: type = ChatCreateType.CREATE_VIDEO_CHAT; break;
            case 2: type = ChatCreateType.CREATE_SECRET_CHAT; break;
            case 3: type = ChatCreateType.CREATE_ANNOUNCEMENT_CHAT; break;
        }

        if (type == null) {
            return null;
        }

        // Only the type's code is passed on, with the member list as given.
        return TotalCreateFragment.newInstance(type.getCode(), list);
    }

    /**
     * Slots 0 to 2 pick fixed fragments and ignore createType. Any other value opens the workspace
     * search, with the add-to-VIP purpose only when createType is ADD_TO_VIP_LIST and create-chat
     * otherwise.
     */
    public static Fragment createVipFragment(int createChatType, ChatCreateType createType) {
        switch (createChatType) {
            case 0: return ContactSearchFragment.newInstance(ChatPurpose.PURPOSE_CREATE_CHAT);
            case 1: return ContactSearchFragment2.newInstance(ChatPurpose2.PURPOSE_CREATE_CHAT);
            case 2: return ChatroomSearchFragment.newInstance(SearchPurpose.PURPOSE_SEARCH_FOR_CREATE_CHAT_ROOM);
            default:
                ForwardPurpose purpose = createType == ChatCreateType.ADD_TO_VIP_LIST ? ForwardPurpose.PURPOSE_ADD_TO_VIP_LIST : ForwardPurpose.PURPOSE_CREATE_CHAT;
                return TotalSearchWorkspaceFragment.newInstance(purpose);
        }
    }

    /**
     * Like createVipFragment, but the create-option fragment takes slot 2. That moves room search
     * to 3, and the workspace search to 4 and up or negatives.
     */
    public static Fragment createChatTypeFragment(int createChatType, ChatCreateType createType) {

        switch (createChatType) {
            case 0: return ContactSearchFragment.newInstance(ChatPurpose.PURPOSE_CREATE_CHAT);
            case 1: return ContactSearchFragment2.newInstance(ChatPurpose2.PURPOSE_CREATE_CHAT);
            case 2: return ChatCreateOptionFragment.newInstance(ChatPurpose2.PURPOSE_CREATE_CHAT);
            case 3: return ChatroomSearchFragment.newInstance(SearchPurpose.PURPOSE_SEARCH_FOR_CREATE_CHAT_ROOM);
            default:
                ForwardPurpose purpose = createType == ChatCreateType.ADD_TO_VIP_LIST ? ForwardPurpose.PURPOSE_ADD_TO_VIP_LIST : ForwardPurpose.PURPOSE_CREATE_CHAT;
                return TotalSearchWorkspaceFragment.newInstance(purpose);
        }
    }
}
