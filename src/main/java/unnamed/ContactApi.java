/*
 * Declares the contact operations: a local contact store, profile image loading, network calls
 * that return WebResponse results, presence updates and per-user notification settings. Most
 * network calls take the ContactService to use. removeContact and the three user-settings calls
 * take a NotificationSettingsApi instead, while searchContacts, getSyncStatus and updatePresence
 * take no service. Some calls return a typed response body and others return a raw WebResponse.
 */
package unnamed;

import com.lansabex.common.entry.contact.AddUserSettingsEntry;
import com.lansabex.common.entry.contact.BlockContactEntry;
import com.lansabex.common.entry.contact.DeleteUserSettingsEntry;
import com.lansabex.common.entry.contact.InstantSearchResult;
import com.lansabex.common.entry.contact.PresenceListEntry;
import com.lansabex.common.entry.contact.ProfileInfoEntry;
import com.lansabex.common.entry.contact.SearchResultListEntry;
import com.lansabex.common.entry.contact.UserSettingListEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.entry.contact.ContactProfileDataModel;
import com.lansabex.mysinglesquare.core.model.PresenceJsonEntity;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;

import java.util.ArrayList;

/**
 * Contact related APIs
 */
public interface ContactApi {

    ContactGroupItem getLocalStore();
    ProfileImageLoader.ImageLoadState loadResource(ViewCallback callback, String uid, String imgUrl);
    void updateResource(ViewCallback callback, String id, boolean force);
    WebResponse fetchContactList(ContactService contactService);
    WebResponse acceptRequest(ContactService contactService, String contactId);
    WebResponse cancelRequest(ContactService contactService, String contactId);
    WebResponse leaveContact(ContactService contactService, String contactId);
    WebResponse updateProfile(ContactService contactService, String profileData, String profilePhoto);
    long getLatestTimestamp(ContactService contactService, String mwxIfId);
    /**
     * Takes several contact ids at once and reports the result as a BlockContactEntry, whereas
     * unblockContact takes a single uid and returns an untyped response.
     */
    WebResponse<BlockContactEntry> blockContacts(ContactService contactService, String[] contacts);
    WebResponse<InstantSearchResult> getInstantSearchResult(ContactService contactService);
    WebResponse unblockContact(ContactService contactService, String uid);
    WebResponse getSyncStatus();
    void saveProfile(ContactProfileDataModel profileDataModel);
    /**
     * Removal goes through NotificationSettingsApi rather than ContactService, unlike
     * acceptRequest, cancelRequest and leaveContact.
     */
    WebResponse removeContact(NotificationSettingsApi settingsService, String contactId);
    /**
     * Decides from an HTTP response code alone, with no request or response object.
     */
    boolean isErrorRetryable(int httpRespCode);
    /**
     * This profile lookup also passes an auth key, while fetchProfileInfoById passes only the user
     * id.
     */
    WebResponse<ProfileInfoEntry> fetchProfileInfo(ContactService contactService, long userId, String authKey);
    WebResponse<ProfileInfoEntry> fetchProfileInfoById(ContactService contactService, long userId);
    void clearSession(String session);
    WebResponse<SearchResultListEntry> searchContacts(String queryString, int start, int count);
    void updatePresence(PresenceJsonEntity presenceArray);
    WebResponse<PresenceListEntry> getPresenceList(ContactService contactService, ArrayList<String> contacts);

    /**
     * The user-settings calls share a NotificationSettingsApi; add and delete take lists of
     * entries, and get takes a count.
     */
    WebResponse<UserSettingListEntry> getUserSettings(NotificationSettingsApi settingsService, int count);
    WebResponse addUserSettings(NotificationSettingsApi settingsService, ArrayList<AddUserSettingsEntry> userList);
    WebResponse deleteUserSettings(NotificationSettingsApi settingsService, ArrayList<DeleteUserSettingsEntry> userList);
}
