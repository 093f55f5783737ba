/*
 * Declares the contacts data calls in two kinds. Methods returning an ArrayList, a count, a record
 * or a boolean read the stored buddies, groups and users. Methods returning WebResponse each carry
 * one server request, and the caller unwraps the reply. The void methods return nothing, so a
 * caller learns their outcome only by reading the data again.
 */
package unnamed;

import com.lansabex.common.entry.contact.BlockContactEntry;
import com.lansabex.common.entry.contact.ContactAndGroupEntry;
import com.lansabex.common.entry.contact.GroupListEntry;
import com.lansabex.common.entry.contact.InstantSearchResult;
import com.lansabex.common.entry.contact.ModifyGroupOrderEntry;
import com.lansabex.common.entry.contact.MultiProfileInfoEntry;
import com.lansabex.common.entry.contact.PortalGroupResult;
import com.lansabex.common.entry.contact.PortalSearchResult;
import com.lansabex.common.entry.contact.PresenceListEntry;
import com.lansabex.common.entry.contact.SearchResultEntry;
import com.lansabex.common.entry.contact.SearchResultListEntry;
import com.lansabex.common.entry.lifecycle.GetLinkSignatureEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.ArrayList;

/**
 * The contacts repository the presenters use: local buddies, groups, favourites and users (the
 * buddy provider), and the contact server's search, presence, profile and group requests.
 * ContactRepository2 is the implementation.
 */
public interface ContactApi2 {

    ArrayList<ContactItem2> getAddedAppsAndBots();

    ArrayList<ContactGroupRow> getBuddyList();

    ArrayList<ContactRecord> getAllUsers();

    ArrayList<ContactGroupItem> getAllGroups();

    int getBuddyCount();

    ArrayList<ContactItem2> getFavoriteBuddies();

    /**
     * The group id is a String here, while renameGroup, setGroupFolded and deleteGroupMembers take
     * it as a long, so callers convert between the two forms.
     */
    ArrayList<ContactItem2> getGroupMembers(String groupId);

    ContactRecord getUser(String userId);

    WebResponse<SearchResultListEntry> searchList(String query, int page);

    WebResponse<ContactAndGroupEntry> getChatBots();

    WebResponse<SearchResultListEntry> searchContacts(String[] queries, int snsType, int offset);

    WebResponse<InstantSearchResult> searchInstant(int page, String type, String query);

    WebResponse<InstantSearchResult> searchByKeyword(String query);

    WebResponse<PortalSearchResult> searchPortal(String query, int page);

    WebResponse<PresenceListEntry> getPresenceByUserIds(ArrayList<String> userIds);

    /**
     * Presence is asked for by user ids in one method and by single ids in this one, so a caller
     * picks the method that matches the kind of id it holds.
     */
    WebResponse<PresenceListEntry> getPresenceBySingleIds(ArrayList<String> singleIds);

    WebResponse<SearchResultEntry> searchUser(String query);

    WebResponse<ContactAndGroupEntry> getContactDeltas(boolean includeChatbot);

    /**
     * Unlike getMultipleProfileInfo, this takes one numeric id and returns a raw WebResponse, so
     * the caller casts the entry itself.
     */
    WebResponse getProfileInfo(long userId);

    WebResponse<GetLinkSignatureEntry> getLinkSignature(int amount);

    WebResponse<MultiProfileInfoEntry> getMultipleProfileInfo(String[] userIds);

    WebResponse<BlueHttpTextResponseEntry> renameGroup(long groupId, String groupName);

    WebResponse<ModifyGroupOrderEntry> modifyGroupOrder();

    WebResponse<GroupListEntry> makeGroup(String groupName);

    WebResponse<BlockContactEntry> blockUser(String userId);

    void setGroupFolded(long groupId, boolean shouldFold);

    void saveUsersLocally(ArrayList<ContactItem2> users);

    WebResponse<PortalGroupResult> getGroupPortals(int serverId);

    /**
     * Takes the numeric id, unlike getUser, which takes the String user id.
     */
    void deleteBuddy(long id);

    boolean isFavoriteLimitReached();

    WebResponse deleteUsers(String[] ids);

    WebResponse deleteGroups(Long[] groupIds);

    WebResponse deleteGroupMembers(long groupId, String[] ids);

    WebResponse addFavorites(String[] ids);

    WebResponse deleteFavorites(String[] ids);
}
