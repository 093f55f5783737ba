/*
 * Declares the contact operations of a chat service in three groups: getters for the My-prefixed
 * account details, network calls that each return a Future of a BlueHttpTextResponseEntry, and
 * ContentResolver-based reads and updates of stored users, buddies, groups and persons. Most
 * network calls take an Android Handler and an int request id first, while the database calls take
 * the ContentResolver to work through.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;

import com.lansabex.common.entry.contact.EditProfileRequestEntry;
import com.lansabex.common.entry.contact.GroupOrderEntry;
import com.lansabex.common.entry.contact.MyInfo;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * Extends ChatServiceBase, so every implementation also has to provide what that type declares.
 */
public interface ContactService extends ChatServiceBase {

    //Contact Service API

    boolean getIamIntSender();
    boolean isMyCompanyEm();

    /**
     * The account details come one per method as strings, except getMyUserId as a long and
     * getMyInfo as a whole MyInfo object.
     */
    String getMyCompany();
    String getMyCompanyCode();
    String getMyEPID();
    String getMyBizNumber();
    String getMyDepartment();
    String getMyDepartmentCode();
    String getMyEnglishName();
    String getMyName();
    String getMyEmail();
    String getMyTimeZone();
    String getMyPhoneNumber();
    String getMySecurityLevel();
    String getMyGmt();
    String getMyCountryCode();
    String getMyPosition();
    String getMyStatusMsg();
    String getMyVchatCd();
    long getMyUserId();
    MyInfo getMyInfo();
    String getMyProfileImageURL();


    /********  Contact  *********/
    Future<BlueHttpTextResponseEntry> getContactAndGroupList(Handler handler, int requestId);
    /**
     * The overload below adds an isUserId flag; this form takes only the request id and the string
     * array.
     */
    Future<BlueHttpTextResponseEntry> getMultipleProfileInfo(Handler handler, int requestId, String[] searchStringArray);
    Future<BlueHttpTextResponseEntry> getMultipleProfileInfo(Handler handler, int requestId, String[] searchStringArray, boolean isUserId);

    /**
     * Both presence lookups take the same String array of ids and differ only by name.
     */
    Future<BlueHttpTextResponseEntry> getPresenceListByUserId(Handler handler, int requestId, String[] userIdArray);
    Future<BlueHttpTextResponseEntry> getPresenceListBySingleId(Handler handler, int requestId, String[] userIdArray);
    Future<BlueHttpTextResponseEntry> getProfileInfo(Handler handler, int requestId, long userId);
    Future<BlueHttpTextResponseEntry> getChatBotList(Handler handler, int requestId);
    /**
     * Presence status is passed as an int statusValue; this call also carries isShareRequested and
     * a target userId, while modifyPresenceRemote takes only the status.
     */
    Future<BlueHttpTextResponseEntry> modifyPresenceStatus(Handler handler, int requestId, int statusValue, boolean isShareRequested, String userId);
    Future<BlueHttpTextResponseEntry> modifyPresenceRemote(Handler handler, int requestId, int statusValue);

    Future<BlueHttpTextResponseEntry> modifyStatusMessage(Handler handler, int requestId, String statusMessage);
    Future<BlueHttpTextResponseEntry> modifyMobileInstallStatus(Handler handler, int requestId, int onOff, String userId);
    Future<BlueHttpTextResponseEntry> modifyTimezone(Handler handler, int requestId, String timezone);

    /**
     * User list changes take user ids as String arrays; addUser and deleteUserFromGroup also take
     * a linkId.
     */
    Future<BlueHttpTextResponseEntry> addUser(Handler handler, int requestId, String linkId, String[] userIdArray);
    Future<BlueHttpTextResponseEntry> deleteUser(Handler handler, int requestId, String[] userinfo);
    Future<BlueHttpTextResponseEntry> blockUser(Handler handler, int requestId, String[] userIdList);
    Future<BlueHttpTextResponseEntry> addFavorite(Handler handler, int requestId, String[] userIdList);
    Future<BlueHttpTextResponseEntry> deleteFavorite(Handler handler, int requestId, String[] userIdList);

    Future<BlueHttpTextResponseEntry> modifyByName(Handler handler, int requestId, String name, String value);
    /**
     * Sends its argument as a JSONObject, unlike modifyByName, which takes one name and value
     * pair.
     */
    Future<BlueHttpTextResponseEntry> getEditProfileInfo(Handler handler, int requestId, JSONObject value);

    Future<BlueHttpTextResponseEntry> makeGroup(Handler handler, int requestId, String ids);
    /**
     * Group ids are boxed Long, so a null id is allowed by the type; modifyGroupOrder needs an
     * ArrayList, not any List.
     */
    Future<BlueHttpTextResponseEntry> modifyGroupOrder(Handler handler, int requestId, ArrayList<GroupOrderEntry> orderidValueArray);
    Future<BlueHttpTextResponseEntry> modifyGroupName(Handler handler, int requestId, Long groupId, String groupName);
    Future<BlueHttpTextResponseEntry> modifyGroupMember(Handler handler, int requestId, Long groupId, String[] selectedGroupIdArray);
    Future<BlueHttpTextResponseEntry> deleteInAnotherGroupsMember(Handler handler, int requestId, Long groupId, String[] userIdList);

    /**
     * Takes several group ids at once as a Long array.
     */
    Future<BlueHttpTextResponseEntry> deleteGroup(Handler handler, int requestId, Long[] groupIdArray);
    Future<BlueHttpTextResponseEntry> deleteUserFromGroup(Handler handler, int requestId, String linkId, String[] userIdList);


    /**
     * Callers must catch or rethrow UnsupportedEncodingException, the only checked exception this
     * interface declares.
     */
    Future<BlueHttpTextResponseEntry> getProfileSchedule(Handler handler, int requestId, String startTime, String endTime, String userType, int day) throws UnsupportedEncodingException;
    Future<BlueHttpTextResponseEntry> setPinInfo(Handler handler, int requestId, String pinString);
    Future<BlueHttpTextResponseEntry> deletePinInfo(Handler handler, int requestId, String time);
    Future<BlueHttpTextResponseEntry> getPinInfoList(Handler handler, int requestId);

    Future<BlueHttpTextResponseEntry> getContactAndGroupDeltaList(Handler handler, int requestId);
    /**
     * Overload that adds a uuid string to the delta request.
     */
    Future<BlueHttpTextResponseEntry> getContactAndGroupDeltaList(Handler handler, int requestId, String uuid);

    /**
     * Parameter order differs here: the paging values and group id come first, the Handler last,
     * and there is no request id.
     */
    Future<BlueHttpTextResponseEntry> getContactGroupPortalList(int countPerPage, int startIndex, int groupId, Handler handler);

    /**
     * Takes no request id; the whole edit travels in one EditProfileRequestEntry.
     */
    Future<BlueHttpTextResponseEntry> updateProfile(Handler handler, EditProfileRequestEntry entry);

    Future<BlueHttpTextResponseEntry> getCountryCodeList(Handler handler, int requestId);

    /**
     * The department calls put an Entry first and the Handler last, the reverse of most methods
     * above.
     */
    Future<BlueHttpTextResponseEntry> getDeptInfo(Entry entry, int requestId, Handler handler);

    Future<BlueHttpTextResponseEntry> getDeptMemberList(Entry entry, int requestId, Handler handler);

    Future<BlueHttpTextResponseEntry> getLowerDeptList(Entry entry, int requestId, Handler handler);

    Future<BlueHttpTextResponseEntry> getSearchDeptNameInfo(Entry entry, int requestId, Handler handler);
    /**
     * Overload of getProfileInfo that also passes an explicit token key string.
     */
    Future<BlueHttpTextResponseEntry> getProfileInfo(Handler handler, int requestId, long userId, String AuthTokenKey);

    Future<BlueHttpTextResponseEntry> getNexOfficeAllMemberCnt(Handler handler, int requestId);

    //Contact Database API
    Cursor queryUser(ContentResolver cr, String selection, String[] selectionArgs, String sortOrder);
    /**
     * Each Cursor returned by these queries belongs to the caller, who must close it after
     * reading.
     */
    Cursor queryAllBuddy(ContentResolver cr, String[] projection, String orderBy);
    Cursor queryAllFavoriteBuddy(ContentResolver cr, String[] projection, String orderBy);
    Cursor queryAllGroupBuddy(ContentResolver cr);
    Cursor queryBuddy(ContentResolver cr, String[] projection, String[] selectionArgs,
                      String sortOrder);
    Cursor queryGroup(ContentResolver cr, String[] projection, String[] selectionArgs,
                      String sortOrder);

    Cursor queryAllGroups(ContentResolver cr);

    Cursor queryAllGroupsWithMember(ContentResolver cr, String[] projection, String[] selection, String selectionArgs);
    Cursor queryGroupMembers(ContentResolver cr, String[] projection, String[] selectionArgs,
                             String sortOrder);
    Cursor queryPerson(ContentResolver cr, String[] projection, String[] selectionArgs,
                       String sortOrder);

    /**
     * Takes only a user id and no ContentResolver, unlike the other database methods.
     */
    void deleteUserFromPersonTable(String userId);
    String getUserGlobalName(ContentResolver cr, long userId);
    String getUserName(ContentResolver cr, long userId);
    String getUserProfileUrl(ContentResolver cr, long userId);
    void updateGroupFoldOption(ContentResolver cr, String[] id, String name, boolean isfirstindex);
    /**
     * Both Msec getters take the same query arguments as queryBuddy but return a single long
     * instead of a Cursor.
     */
    long getProfileInfoMsec(ContentResolver cr, String[] projection, String[] selectionArgs,
                            String sortOrder);
    long getProfileImageMsec(ContentResolver cr, String[] projection, String[] selectionArgs,
                             String sortOrder);
    String getSavedContactTabList();
    /**
     * Takes one selection string and no selection arguments, unlike most queries here.
     */
    Cursor queryAllAddedAppsAndBots(ContentResolver cr, String[] projection, String selection);
}
