/*
 * A singleton implementation of ContactApi that mostly turns service calls into WebResponse
 * objects. Most network methods take a ContactService or NotificationSettingsApi, or fetch the
 * buddy module from ModuleManager, call one request method, read the result with get() and store
 * it in a fresh WebResponse. A second group works on the local content provider: saveProfile
 * inserts one user row, updatePresence rewrites the presence JSON of the current user,
 * getLocalStore scans contact groups through cursorToDefaultGroup, and isErrorRetryable counts
 * favorite buddies. The image methods hand off to the profile image loaders. Apart from the log
 * tag the instance holds no state, so calls need no particular order.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.AddUserSettingsEntry;
import com.lansabex.common.entry.contact.BlockContactEntry;
import com.lansabex.common.entry.contact.DeleteUserSettingsEntry;
import com.lansabex.common.entry.contact.InstantSearchResult;
import com.lansabex.common.entry.contact.PresenceListEntry;
import com.lansabex.common.entry.contact.ProfileInfoEntry;
import com.lansabex.common.entry.contact.SearchResultListEntry;
import com.lansabex.common.entry.contact.UserSettingListEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.buddy.provider.BuddyProvider;
import com.lansabex.mysinglesquare.core.entry.contact.ContactProfileDataModel;
import com.lansabex.mysinglesquare.core.model.PresenceJsonEntity;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;

import java.net.URLDecoder;
import java.util.ArrayList;

public class ContactRepository implements ContactApi {

    /**
     * Log tag that saveProfile passes to Logger2; it holds the fully qualified class name, not the
     * simple name.
     */
    public String tag = ContactRepository.class.getName();

    /**
     * The holder is initialised only on first access to INSTANCE, so the repository is built
     * lazily, and the JVM runs the constructor once even if several threads call getInstance
     * together.
     */
    public static class SingletonHolder {
        public static final ContactRepository INSTANCE = new ContactRepository();
    }

    /**
     * Callers get the shared instance typed as ContactApi.
     */
    public static ContactApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The WebResponse methods share one pattern: the service call gets null and -1 as its first
     * two arguments, and get() supplies its result. Any exception from the call or from get() is
     * printed and swallowed, so the caller still gets a WebResponse, but one whose response entry
     * was never set. Here the JSON string goes to deletePinInfo.
     */
    @Override
    public WebResponse acceptRequest(final ContactService contactService, final String strJson) {
        final WebResponse webResponse = new WebResponse();
        try {
            webResponse.setBlueHttpTextResponseEntry(contactService.deletePinInfo(null, -1, strJson).get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webResponse;
    }

    /**
     * Requests the pin info list and returns the raw WebResponse under the InstantSearchResult
     * type, with no conversion here.
     */
    @Override
    public WebResponse<InstantSearchResult> getInstantSearchResult(final ContactService contactService) {
        final WebResponse webResponse = new WebResponse();
        try {
            webResponse.setBlueHttpTextResponseEntry(contactService.getPinInfoList(null, -1).get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webResponse;
    }

    /**
     * Sends the whole array of JSON strings in one blockUser call; the unchecked warning comes
     * from returning the raw WebResponse as a typed one.
     */
    @SuppressWarnings("unchecked")
    @Override
    public WebResponse<BlockContactEntry> blockContacts(final ContactService contactService, final String[] strJsons) {
        final WebResponse webResponse = new WebResponse();
        try {
            webResponse.setBlueHttpTextResponseEntry(contactService.blockUser(null, -1, strJsons).get());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return webResponse;
    }

    /**
     * Looks up the user settings list for the given id through the notification settings service.
     */
    @Override
    public WebResponse<UserSettingListEntry> getUserSettings(final NotificationSettingsApi notificationSettingsManager,
                                                             final int id) {
        final WebResponse webResponse = new WebResponse();
        try {
            webResponse.setBlueHttpTextResponseEntry(notificationSettingsManager.getUserSettingsList(null, -1, id).get());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return webResponse;
    }

    /**
     * Forwards the JSON string to getVipAlarmList and returns whatever that request yields.
     */
    @Override
    public WebResponse removeContact(final NotificationSettingsApi notificationSettingsManager, final String strJson) {
        final WebResponse webResponse = new WebResponse();
        try {
            webResponse.setBlueHttpTextResponseEntry(notificationSettingsManager.getVipAlarmList(null, -1, strJson).get());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return webResponse;
    }

    /**
     * Unlike most methods here, it takes no service argument and uses the buddy module from
     * ModuleManager with fixed arguments. If that module could not be created, getBuddyModule
     * returns null and the resulting exception lands in the catch below.
     */
    @Override
    public WebResponse getSyncStatus() {
        final WebResponse webResponse = new WebResponse();
        try {
            webResponse.setBlueHttpTextResponseEntry(ModuleManager.getInstance().getBuddyModule().modifyPresenceStatus(null, 0, 6, false, "HH").get());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return webResponse;
    }

    /**
     * Wraps the single JSON string in a one-element array, because deleteFavorite takes an array.
     */
    @Override
    public WebResponse unblockContact(final ContactService contactService, final String strJson) {
        final WebResponse webResponse = new WebResponse();
        try {
            webResponse.setBlueHttpTextResponseEntry(contactService.deleteFavorite(null, -1, new String[]{strJson}).get());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return webResponse;
    }

    /**
     * Fetches profile info for one buddy id; fetchProfileInfo below is the variant that also
     * passes an extensions string.
     */
    @Override
    public WebResponse<ProfileInfoEntry> fetchProfileInfoById(final ContactService contactService,
                                                              final long buddyId) {
        final WebResponse webResponse = new WebResponse();
        try {
            webResponse.setBlueHttpTextResponseEntry(contactService.getProfileInfo(null, -1, buddyId).get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webResponse;
    }

    /**
     * Sends all entries in a single addUserSettingsList request.
     */
    @Override
    public WebResponse addUserSettings(final NotificationSettingsApi notificationSettingsManager,
                                       final ArrayList<AddUserSettingsEntry> entries) {
        final WebResponse webResponse = new WebResponse();
        try {
            webResponse.setBlueHttpTextResponseEntry(notificationSettingsManager.addUserSettingsList(null, -1, entries).get());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return webResponse;
    }

    /**
     * Writes the model as one insert into the user table through a single-operation batch. Every
     * failure, from URL decoding to the provider's applyBatch, is logged and swallowed, so the
     * caller cannot tell whether the row was written.
     */
    @Override
    public void saveProfile(final ContactProfileDataModel item) {
        Logger2.logWarning("insertOrUpdateContactInfo() userID : " + item.getmId(), tag);
        try {
            final ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();
            // The operation is always an insert; whether an existing row with the same id is
            // replaced or rejected is up to the provider.
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(UserTable.getContentUri());

            builder.withValue(UserProfileField.ID.getValue(), item.getmId());
            builder.withValue(UserProfileField.LOCAL_NAME.getValue(), item.getmLocalName());
            builder.withValue(UserProfileField.GLOBAL_NAME.getValue(), item.getmGlobalName());
            builder.withValue(UserProfileField.NICK_NAME.getValue(), item.getmNickName());
            builder.withValue(UserProfileField.BY_NAME.getValue(), item.getmByName());
            builder.withValue(UserProfileField.STATUSMSG.getValue(), item.getmStatusMsg());
            builder.withValue(UserProfileField.DIVISION.getValue(), item.getmDepartment());
            builder.withValue(UserProfileField.DIVISION_EN.getValue(), item.getmDepartmentEn());
            builder.withValue(UserProfileField.COMPANY.getValue(), item.getmCompanyName());
            builder.withValue(UserProfileField.COMPANY_EN.getValue(), item.getmCompanyNameEn());
            builder.withValue(UserProfileField.PHONENUMBER.getValue(), item.getmPhoneNumber());
            builder.withValue(UserProfileField.BIZNUMBER.getValue(), item.getmBizNumber());
            builder.withValue(UserProfileField.VOIPNUMBER.getValue(), item.getmVoipNumber());
            builder.withValue(UserProfileField.EMAIL.getValue(), item.getmEmail());
            builder.withValue(UserProfileField.POSITION.getValue(), item.getmPosition());
            builder.withValue(UserProfileField.POSITION_EN.getValue(), item.getmPositionEn());
            builder.withValue(UserProfileField.CHARGE.getValue(), item.getmChargeBiz());
            builder.withValue(UserProfileField.CHARGE_EN.getValue(), item.getmChargeBizEn());
            // Boolean flags are stored as integers: 1 for true, 0 for false.
            builder.withValue(UserProfileField.FAVORITE.getValue(), item.getmFavorite() ? 1 : 0);
            builder.withValue(UserProfileField.VIP.getValue(), item.getmVip() ? 1 : 0);
            builder.withValue(UserProfileField.EXECUTIVE.getValue(), item.ismIsExecutive() ? 1 : 0);
            builder.withValue(UserProfileField.USR_R2.getValue(), item.getmUserTypeCd());
            builder.withValue(UserProfileField.VCHATCD.getValue(), item.getmVChatCd());
            builder.withValue(UserProfileField.BOTPVDCD.getValue(), item.getmBotProviderCd());

            // profile image 에 디폴트 값이 있을 경우, 디폴트이미지 캐시 지우기
            String decodedProfileImageUrl = "";
            // TextUtils.isEmpty is true for both null and "". A missing URL therefore drops both
            // cached profile images for this user id, and the column keeps the initial value set
            // above.
            if (TextUtils.isEmpty(item.getmProfileImageUrl())) {
                ProfileImageLoader.deleteBuddyProfileImage(item.getmId());
                ProfileImageLoader2.deleteBuddyProfileImage(item.getmId());
            } else {
                // Stored URLs are kept decoded, e.g. "a%20b.png" becomes "a b.png"; URLDecoder
                // also turns '+' into a space.
                decodedProfileImageUrl = URLDecoder.decode(item.getmProfileImageUrl(), "UTF-8");
            }
            builder.withValue(UserProfileField.IMGURL.getValue(), decodedProfileImageUrl);
            builder.withValue(UserProfileField.IMG_MSEC.getValue(), item.getmProfileImgUpdateMsec());
            builder.withValue(UserProfileField.PROFILE_UPDATE_MSEC.getValue(), item.getmProfileUpdateMsec());

            contentProviderOperations.add(builder.build());

            final ContentResolver mContentResolver = CommonApplication.getAppContext().getContentResolver();
            // Runs the one-element batch in the provider registered under BuddyProvider's
            // authority.
            mContentResolver.applyBatch(BuddyProvider.getAuthority(), contentProviderOperations);
        } catch (Exception e) {
            Logger2.logException(e, tag);
        }
    }

    /**
     * Delegates to SearchRequests, forwarding the term, offset and count unchanged.
     */
    @Override
    public WebResponse<SearchResultListEntry> searchContacts(final String initialTerm, final int offset, final int count) {
        final WebResponse webResponse = new WebResponse();
        try {
            webResponse.setBlueHttpTextResponseEntry(SearchRequests.searchLoginIds(initialTerm, offset, count, null).get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webResponse;
    }

    /**
     * Returns the group whose name DbRecordMapper.isOtherContactsKey accepts. It returns null when
     * the query gives no cursor, no rows or no such group. Exceptions from the query are not
     * caught here.
     */
    @Override
    public ContactGroupItem getLocalStore() {
        final Context context = CommonApplication.getAppContext();
        final ContentResolver resolver = context.getContentResolver();

        // try-with-resources closes the cursor on every exit, including the early return from
        // inside the loop.
        try (Cursor cursor = resolver.query(CtctUris.allGroupsUri(), null, null, null, null, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ContactGroupItem group = cursorToDefaultGroup(cursor);

                    // The first matching row wins, and later rows are not read.
                    if (DbRecordMapper.isOtherContactsKey(group.getName())) {
                        return group;
                    }
                    cursor.moveToNext();
                }
            }
            return null;
        }
    }

    /**
     * Requests the contact and group delta list in one call.
     */
    @Override
    public WebResponse fetchContactList(final ContactService contactService) {
        final WebResponse webResponse = new WebResponse();
        try {
            webResponse.setBlueHttpTextResponseEntry(contactService.getContactAndGroupDeltaList(null, -1).get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webResponse;
    }

    /**
     * Passes the buddy id, plus the single profile image value wrapped in a one-element array, to
     * addUser.
     */
    @Override
    public WebResponse updateProfile(final ContactService contactService, final String buddyId, final String profileImgUrlUserFav) {
        final WebResponse webResponse = new WebResponse();
        try {
            webResponse.setBlueHttpTextResponseEntry(contactService.addUser(null, -1, buddyId, new String[]{profileImgUrlUserFav}).get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webResponse;
    }

    /**
     * Forwards the JSON string to setPinInfo.
     */
    @Override
    public WebResponse leaveContact(final ContactService contactService, final String strJson) {
        final WebResponse webResponse = new WebResponse();
        try {
            webResponse.setBlueHttpTextResponseEntry(contactService.setPinInfo(null, -1, strJson).get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webResponse;
    }

    /**
     * Wraps the JSON string in a one-element array for addFavorite.
     */
    @Override
    public WebResponse cancelRequest(final ContactService contactService, final String strJson) {
        final WebResponse webResponse = new WebResponse();
        try {
            webResponse.setBlueHttpTextResponseEntry(contactService.addFavorite(null, -1, new String[]{strJson}).get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webResponse;
    }

    /**
     * Reads the stored profile image time for one user id through the app's content resolver.
     * Unlike the network methods it has no catch, so exceptions reach the caller.
     */
    @Override
    public long getLatestTimestamp(final ContactService contactService, final String userId) {
        return contactService.getProfileImageMsec(CommonApplication.getAppContext().getContentResolver(), null, new String[]{userId}, null);
    }

    /**
     * Counts every favorite buddy, since both the selection and its arguments are null, and
     * compares that count with minimumCount.
     */
    @Override
    public boolean isErrorRetryable(final int minimumCount) {
        String whereClause = null;
        String[] whereArgs = null;

        try (Cursor cursor = ModuleManager.getInstance().getBuddyModule().queryAllFavoriteBuddy(CommonApplication.getAppContext().getContentResolver(), whereArgs, whereClause)) {
            if (cursor != null) {
                int totalBuddyCount = cursor.getCount();

                // With minimumCount 3, a cursor of 3 rows gives true and one of 2 rows gives
                // false. A minimumCount of 0 or less gives true whenever a cursor comes back.
                return totalBuddyCount >= minimumCount;
            }
        }
        // A null cursor is treated as too few buddies.
        return false;
    }

    /**
     * Deletes the cached profile images for the given id from both image loaders.
     */
    @Override
    public void clearSession(String path) {
        ProfileImageLoader.deleteBuddyProfileImage(path);
        ProfileImageLoader2.deleteBuddyProfileImage(path);
    }

    /**
     * Stores the presence JSON only in the current user's row, which is chosen by the buddy
     * module's own user id passed as a string selection argument.
     */
    @Override
    public void updatePresence(PresenceJsonEntity item) {
        // update presence info in db
        final ContentValues contentValues = new ContentValues();
        contentValues.put(UserProfileField.PRESENCE_JSON.getValue(), item.makeJsonString());

        final String whereClause = UserProfileField.ID + " =? ";
        final String[] whereArgs = {String.valueOf(ModuleManager.getInstance().getBuddyModule().getMyUserId())};

        final Context context = CommonApplication.getAppContext();
        context.getContentResolver().update(UserTable.getContentUri(), contentValues, whereClause, whereArgs);
    }

    /**
     * Starts loading a buddy profile image into the view and returns the loader's state.
     */
    @Override
    public ProfileImageLoader.ImageLoadState loadResource(ViewCallback buddyProfileImageView, String filePath, String userId) {
        return ProfileImageLoader.loadBuddyProfileImageWithState(buddyProfileImageView, filePath, userId);
    }

    /**
     * Loads the image at filePath in full or reduced size, as isProfileFullSize selects.
     */
    @Override
    public void updateResource(ViewCallback buddyProfileImageView, String filePath, boolean isProfileFullSize) {
        ProfileImageLoader.loadBuddyProfileImageBot(buddyProfileImageView, filePath, isProfileFullSize);
    }

    @Override
    public WebResponse<PresenceListEntry> getPresenceList(final ContactService contactService, ArrayList<String> userIds) {
        WebResponse<PresenceListEntry> webResponse = new WebResponse();
        try {
            // The list is copied into an array of the same size. A null list throws inside the try
            // and so yields an empty WebResponse.
            webResponse.setBlueHttpTextResponseEntry(contactService.getPresenceListByUserId(null, -1, userIds.toArray(new String[userIds.size()])).get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webResponse;
    }

    /**
     * Sends all entries in one deleteUserSettingsList request.
     */
    @Override
    public WebResponse deleteUserSettings(final NotificationSettingsApi notificationSettingsManager,
                                          final ArrayList<DeleteUserSettingsEntry> entries) {
        final WebResponse webResponse = new WebResponse();
        try {
            webResponse.setBlueHttpTextResponseEntry(notificationSettingsManager.deleteUserSettingsList(null, -1, entries).get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webResponse;
    }

    /**
     * Same as fetchProfileInfoById, but also forwards the extensions string.
     */
    @Override
    public WebResponse<ProfileInfoEntry> fetchProfileInfo(final ContactService contactService,
                                                          final long buddyId, final String extensions) {
        final WebResponse webResponse = new WebResponse();
        try {
            webResponse.setBlueHttpTextResponseEntry(contactService.getProfileInfo(null, -1, buddyId, extensions).get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webResponse;
    }

    /**
     * Maps the current cursor row to a ContactGroupItem without moving the cursor. The cursor must
     * expose the id, group name, order, fold, buddy id and count(*) columns.
     */
    public final ContactGroupItem cursorToDefaultGroup(final Cursor cursor) {
        final ContactGroupItem group = new ContactGroupItem();
        group.setGroupId(cursor.getLong(cursor.getColumnIndex(ContactGroupColumn.ID.getValue())));
        group.setName(cursor.getString(cursor.getColumnIndex(ContactGroupColumn.GROUP_NAME.getValue())));
        // The member count comes from an aggregate column literally named "count(*)", so the group
        // query must select it under that name.
        group.setMemberCount(cursor.getInt(cursor.getColumnIndex("count(*)")));
        group.setOrder(cursor.getInt(cursor.getColumnIndex(ContactGroupColumn.ORDER.getValue())));
        // A group is folded only when the stored value is exactly 1; both 0 and 2 read as
        // unfolded.
        group.setFolded(cursor.getLong(cursor.getColumnIndex(ContactGroupColumn.FOLD.getValue())) == 1);

        //그룹에 멤버가 유효한 항목이 없을 경우 0으로 초기화
        if (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex(ContactGroupField.BUDDY_ID.getValue())))) {
            // Overrides the count read above: for example, a count(*) of 1 with an empty buddy id
            // becomes 0.
            group.setMemberCount(0);
        }
        return group;
    }
}
