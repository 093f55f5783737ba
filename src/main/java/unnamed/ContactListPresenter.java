package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;

import java.util.ArrayList;

/**
 * Requests of the contact list tab (ContactListFragment): counts, favorites, bots and apps,
 * group lists, deltas, removal, link signature and secure chat.
 */
public interface ContactListPresenter {
    void queryContactCounts();

    void queryAddedBotsAndApps();

    void queryContactGroupList(String searchQuery);

    void queryFavoriteList();

    void requestAddFavorite(String[] contactIds);

    void deleteFavorite(String[] contactIds);

    void refreshContactDeltaList(int count);

    void removeContacts(ArrayList<ContactItem2> selectedContacts, String targetGroupId, String message);

    void requestLinkSignature(int linkType);

    void createSecureChat(ArrayList<ChatroomMemberEntity> members, String chatroomTitle);
}
