package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;

import java.util.ArrayList;

/**
 * Requests of the contact tab with its groups (ContactListFragment2): contact/group lists and
 * deltas, favorites, groups, presence, profile, secure chat and link signature.
 */
public interface ContactPresenter2 {
    void deleteFavorite(String[] list);

    void clearNewBuddyStatus(ArrayList<ContactItem2> contactList);

    void requestLinkSignature(int type);

    void requestProfileInfo(long userId);

    void requestSecureChat(ArrayList<ChatroomMemberEntity> chatroomMemberEntities, String title);

    void requestPresence(ArrayList<String> userIds);

    void updateGroupFoldOption(long groupId, boolean isFolded);

    void requestContactAndGroupDeltaList(boolean val);

    void requestRemoveGroupWithContact(ContactGroupItem target, ArrayList<String> contactList, ArrayList<String> memberList);

    void requestAddFavorite(String[] list);

    void requestAllContactAndGroupList(boolean val);

    void requestContactAndGroupDeltaAndRefresh(int newStatus);

    void requestCreateOthersGroup(String newName);
}
