/*
 * Maps a tab position to a fragment built by that class's factory, for several search and
 * create-chat tab sets. Each method switches on position, and its default branch covers the
 * highest tab plus any value beyond or below the listed cases, so no position is rejected. Contact
 * tabs use the add-contact purpose in the first four methods and the total-search purpose in the
 * last four.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public class TabFragmentFactory {

    public static Fragment createAddContactTabFragment(int position) {
        // Positions 0 and 1 are the two contact searches; 2 and any other value give the chat room
        // search.
        switch (position) {
            case 0:
                return ContactSearchFragment.newInstance(ChatPurpose.PURPOSE_ADD_CONTACT);
            case 1:
                return ContactSearchFragment2.newInstance(ChatPurpose2.PURPOSE_ADD_CONTACT);
            default:
                return ChatroomSearchFragment.newInstance(SearchPurpose.PURPOSE_SEARCH_FOR_CREATE_CHAT_ROOM);
        }
    }

    public static Fragment createChatTabFragment(int position) {
        // Positions 0 to 3 are listed, and 4 or any unlisted value returns the workspace search
        // with the create-chat purpose.
        switch (position) {
            case 0:
                return ContactSearchFragment.newInstance(ChatPurpose.PURPOSE_ADD_CONTACT);
            case 1:
                return ContactSearchFragment2.newInstance(ChatPurpose2.PURPOSE_ADD_CONTACT);
            case 2:
                return ChatCreateOptionFragment.newInstance(ChatPurpose2.PURPOSE_CREATE_CHAT);
            case 3:
                return ChatroomSearchFragment.newInstance(SearchPurpose.PURPOSE_SEARCH_FOR_CREATE_CHAT_ROOM);
            default:
                return TotalSearchWorkspaceFragment.newInstance(ForwardPurpose.PURPOSE_CREATE_CHAT);
        }
    }

    public static Fragment createCreateChatTabFragment(int position) {
        // Position 2 has no case, so it falls to the default chat room search, the same fragment
        // as 4 and beyond; the create-option fragment sits at 3.
        switch (position) {
            case 0:
                return ContactSearchFragment.newInstance(ChatPurpose.PURPOSE_ADD_CONTACT);
            case 1:
                return ContactSearchFragment2.newInstance(ChatPurpose2.PURPOSE_ADD_CONTACT);
            case 3:
                return ChatCreateOptionFragment.newInstance(ChatPurpose2.PURPOSE_CREATE_CHAT);
            default:
                return ChatroomSearchFragment.newInstance(SearchPurpose.PURPOSE_SEARCH_FOR_CREATE_CHAT_ROOM);
        }
    }

    public static Fragment createSearchChatFragment(int position) {
        // Like createChatTabFragment without the create-option tab: chat room search moves to 2,
        // and 3 or beyond gives the workspace search.
        switch (position) {
            case 0:
                return ContactSearchFragment.newInstance(ChatPurpose.PURPOSE_ADD_CONTACT);
            case 1:
                return ContactSearchFragment2.newInstance(ChatPurpose2.PURPOSE_ADD_CONTACT);
            case 2:
                return ChatroomSearchFragment.newInstance(SearchPurpose.PURPOSE_SEARCH_FOR_CREATE_CHAT_ROOM);
            default:
                return TotalSearchWorkspaceFragment.newInstance(ForwardPurpose.PURPOSE_CREATE_CHAT);
        }
    }

    /**
     * Total search of an external user: channel and file tabs.
     */
    public static Fragment createForExternalUser(int position) {
        // Position 1 is file search; 0 and every other value give the workspace total search.
        switch (position) {
            case 1:
                return SearchFileFragment.createTotalSearch(true);
            default:
                return TotalSearchWorkspaceFragment.newInstance(ForwardPurpose.PURPOSE_TOTAL_SEARCH);
        }
    }

    /**
     * Total search with channels and the organization chart: seven tabs.
     */
    public static Fragment createWithChannelAndOrgChart(int position) {
        // Positions 0 to 5 are listed, and 6 and beyond fall to file search. The organization
        // chart and chatbot fragments take no purpose argument.
        switch (position) {
            case 0:
                return ContactSearchFragment.newInstance(ChatPurpose.PURPOSE_TOTAL_SEARCH);
            case 1:
                return ContactSearchFragment2.newInstance(ChatPurpose2.PURPOSE_TOTAL_SEARCH);
            case 2:
                return OrganizationChartFragment.newInstance();
            case 3:
                return ChatbotSearchFragment.newInstance();
            case 4:
                return ChatroomSearchFragment.newInstance(SearchPurpose.PURPOSE_SEARCH_CHAT_ROOM);
            case 5:
                return TotalSearchWorkspaceFragment.newInstance(ForwardPurpose.PURPOSE_TOTAL_SEARCH);
            default:
                return SearchFileFragment.createTotalSearch(true);
        }
    }

    /**
     * Total search with channels, without the organization chart: six tabs.
     */
    public static Fragment createWithChannel(int position) {
        // Same as createWithChannelAndOrgChart minus the organization chart. Chatbot, chat room
        // and workspace shift down to 2, 3 and 4, and file search covers 5 onward.
        switch (position) {
            case 0:
                return ContactSearchFragment.newInstance(ChatPurpose.PURPOSE_TOTAL_SEARCH);
            case 1:
                return ContactSearchFragment2.newInstance(ChatPurpose2.PURPOSE_TOTAL_SEARCH);
            case 2:
                return ChatbotSearchFragment.newInstance();
            case 3:
                return ChatroomSearchFragment.newInstance(SearchPurpose.PURPOSE_SEARCH_CHAT_ROOM);
            case 4:
                return TotalSearchWorkspaceFragment.newInstance(ForwardPurpose.PURPOSE_TOTAL_SEARCH);
            default:
                return SearchFileFragment.createTotalSearch(true);
        }
    }

    /**
     * Total search with the organization chart, without channels: six tabs.
     */
    public static Fragment createWithOrgChart(int position) {
        // Drops the workspace tab instead: positions 0 to 4 match createWithChannelAndOrgChart,
        // and file search starts at 5.
        switch (position) {
            case 0:
                return ContactSearchFragment.newInstance(ChatPurpose.PURPOSE_TOTAL_SEARCH);
            case 1:
                return ContactSearchFragment2.newInstance(ChatPurpose2.PURPOSE_TOTAL_SEARCH);
            case 2:
                return OrganizationChartFragment.newInstance();
            case 3:
                return ChatbotSearchFragment.newInstance();
            case 4:
                return ChatroomSearchFragment.newInstance(SearchPurpose.PURPOSE_SEARCH_CHAT_ROOM);
            default:
                return SearchFileFragment.createTotalSearch(true);
        }
    }

    /**
     * Total search without channels and organization chart: five tabs.
     */
    public static Fragment createDefault(int position) {
        // Neither the organization chart nor the workspace tab: chatbot at 2, chat room search at
        // 3, and file search from 4.
        switch (position) {
            case 0:
                return ContactSearchFragment.newInstance(ChatPurpose.PURPOSE_TOTAL_SEARCH);
            case 1:
                return ContactSearchFragment2.newInstance(ChatPurpose2.PURPOSE_TOTAL_SEARCH);
            case 2:
                return ChatbotSearchFragment.newInstance();
            case 3:
                return ChatroomSearchFragment.newInstance(SearchPurpose.PURPOSE_SEARCH_CHAT_ROOM);
            default:
                return SearchFileFragment.createTotalSearch(true);
        }
    }
}
