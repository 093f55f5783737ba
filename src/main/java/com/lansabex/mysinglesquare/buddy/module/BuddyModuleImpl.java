/*
 * Serves the signed-in account's own profile values, the locally stored contact and group data,
 * and contact and profile server requests behind the ContactService and MessagingModuleListener
 * interfaces. The getMy… methods each read one value from the BuddyManager singleton under a
 * PrefKey3 key and cast it, and getMyInfo bundles seventeen of them into one MyInfo. The query,
 * update and delete methods run ContentResolver calls against content URIs taken from UserUris,
 * CtctUris and UserTable. Most remaining methods hand their arguments to ContactRequests or
 * ProfileServiceRequests and return the Future those helpers give back. The class keeps no
 * instance state, so its methods can be called in any order; modifyGroupOrder is the one method
 * that reads the local group table before it sends a request.
 */
package com.lansabex.mysinglesquare.buddy.module;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.EditProfileRequestEntry;
import com.lansabex.common.entry.contact.GroupOrderEntry;
import com.lansabex.common.entry.contact.MyInfo;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.buddy.provider.BuddyProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Future;

import org.json.JSONObject;

import unnamed.ContactGroupField;
import unnamed.ModuleManager;
import unnamed.ContactGroupColumn;
import unnamed.UserUris;
import unnamed.CtctUris;
import unnamed.BuddyDbMigration;
import unnamed.PrefKey3;
import unnamed.BuddyManager;
import unnamed.UserProfileField;
import unnamed.DatabaseMigration;
import unnamed.ContactService;
import unnamed.MessagingModuleListener;
import unnamed.ProfileServiceRequests;
import unnamed.ContactRequests;
import unnamed.Logger2;
import unnamed.StringUtils;
import unnamed.TestLog;
import unnamed.UserTable;

/**
 * Buddy 모듈
 */
public class BuddyModuleImpl implements ContactService, unnamed.MessagingModuleListener {

    /**
     * Log tag used by every log call in the class; it is the only field, so instances carry no
     * state of their own.
     */
    private static final String TAG = "BuddyModuleImpl";

    /**
     * 계정의 유저 아이디(EPID)를 가져온다.
     *
     * @return 유저 아이디
     */
    @Override
    public String getMyEPID() {
        // Each getMy… getter follows this pattern: it reads the object stored under one PrefKey3
        // key from the BuddyManager singleton and casts it to the return type. A stored value of
        // another type makes the cast throw ClassCastException, and a null is returned as null.
        String epid = (String) BuddyManager.getInstance().get(PrefKey3.PREF_EPID);
        // The verbose-only trace writes just the method label; the value that was read is never
        // added to the message.
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyEPID() : " , TAG);
        }
        return epid;
    }

    /**
     * The return type is a primitive long, so the stored object is cast to Long and then unboxed.
     * A null value throws NullPointerException and a non-Long value throws ClassCastException;
     * neither case falls back to a default, so the user id must already be stored before this is
     * called.
     */
    @Override
    public long getMyUserId() {
        long userId = (Long) BuddyManager.getInstance().get(PrefKey3.PREF_USER_ID);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyUserId() : " , TAG);
        }
        return userId;
    }

    /**
     * 계정의 회사 코드를 가져온다.
     *
     * @return 회사 코드
     */
    @Override
    public String getMyCompanyCode() {
        // isMyCompanyEm compares this company code, and getMyInfo passes it as companyCode.
        String companyCode = (String) BuddyManager.getInstance().get(PrefKey3.PREF_COMPCD);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyCompanyCode() : ", TAG);
        }
        return companyCode;
    }

    /**
     * 계정의 부서 코드를 가져온다.
     *
     * @return 부서 코드
     */
    @Override
    public String getMyDepartmentCode() {
        // getMyInfo passes this code as departmentCode, next to the department name read by
        // getMyDepartment.
        String deptCode = (String) BuddyManager.getInstance().get(PrefKey3.PREF_DEPTCD);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyDepartmentCode() : ", TAG);
        }
        return deptCode;
    }

    /**
     * 계정의 보안등급을 가져온다.
     *
     * @return 보안등급
     */
    @Override
    public String getMySecurityLevel() {
        // The raw string stored under PREF_SECUGRDCD is returned as is; nothing here parses or
        // checks it as a level.
        String userSecurityCode = (String) BuddyManager.getInstance().get(PrefKey3.PREF_SECUGRDCD);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMySecurityLevel() : ", TAG);
        }
        return userSecurityCode;
    }

    /**
     * 계정의 프로필 이미지 URL을 가져온다.
     *
     * @return 프로필 이미지 URL
     */
    @Override
    public String getMyProfileImageURL() {
        // The stored URL is returned without being checked or resolved.
        String profileImageUrl = (String) BuddyManager.getInstance().get(PrefKey3.PREF_PROFILE_IMAGE_URL);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyProfileImageURL() : ", TAG);
        }
        return profileImageUrl;
    }

    /**
     * 계정의 전화번호를 가져온다.
     *
     * @return 전화번호
     */
    @Override
    public String getMyPhoneNumber() {
        String phone = (String) BuddyManager.getInstance().get(PrefKey3.PREF_PHONE_NUMBER);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyPhoneNumber() : ", TAG);
        }
        return phone;
    }

    /**
     * 계정의 업무용 번호를 가져온다.
     *
     * @return 업무용 번호
     */
    @Override
    public String getMyBizNumber() {
        String bizNumber = (String) BuddyManager.getInstance().get(PrefKey3.PREF_BIZ_NUMBER);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyBizNumber() : ", TAG);
        }
        return bizNumber;
    }

    /**
     * 계정의 이메일을 가져온다.
     *
     * @return 이메일
     */
    @Override
    public String getMyEmail() {
        String email = (String) BuddyManager.getInstance().get(PrefKey3.PREF_EMAIL);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyEmail() : ", TAG);
        }
        return email;
    }

    /**
     * 계정의 영문 이름을 가져온다.
     *
     * @return 영문 이름
     */
    @Override
    public String getMyEnglishName() {
        String englishName = (String) BuddyManager.getInstance().get(PrefKey3.PREF_ENGLISH_NAME);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyEnglishName() : ", TAG);
        }
        return englishName;
    }

    /**
     * 계정의 이름을 가져온다.
     *
     * @return 이름
     */
    @Override
    public String getMyName() {
        String myName = (String) BuddyManager.getInstance().get(PrefKey3.PREF_NAME);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyName() : ", TAG);
        }
        return myName;
    }

    /**
     * 계정의 직급을 가져온다.
     *
     * @return 직급
     */
    @Override
    public String getMyPosition() {
        String myPosition = (String) BuddyManager.getInstance().get(PrefKey3.PREF_POSITION);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyPosition() : ", TAG);
        }
        return myPosition;
    }

    /**
     * 계정의 회사명을 가져온다.
     *
     * @return 회사명
     */
    @Override
    public String getMyCompany() {
        String myCompany = (String)BuddyManager.getInstance().get(PrefKey3.PREF_COMPANY);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyCompany() : ", TAG);
        }
        return myCompany;
    }

    /**
     * 계정의 사업부/부문을 가져온다.
     *
     * @return 사업부/부문
     */
    @Override
    public String getMyDepartment() {
        // Reads PREF_DIVISION; getMyInfo passes this value as its department argument.
        String myDepartment = (String) BuddyManager.getInstance().get(PrefKey3.PREF_DIVISION);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyDepartment() : ", TAG);
        }
        return myDepartment;
    }

    /**
     * 계정의 사업부/부문을 영문으로 가져온다.
     *
     * @return 사업부/부문
     */
    public String getMyEnglishDepartment() {
        // Same pattern as getMyDepartment but with the PREF_DIVISION_EN key; getMyInfo passes this
        // value as its division argument.
        String myDepartment = (String)BuddyManager.getInstance().get(PrefKey3.PREF_DIVISION_EN);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyEnglishDepartment() : ", TAG);
        }
        return myDepartment;
    }

    /**
     * 계정의 상태 메시지를 가져온다.
     *
     * @return 상태 메시지
     */
    @Override
    public String getMyStatusMsg() {
        String statusMsg = (String) BuddyManager.getInstance().get(PrefKey3.PREF_STATUS_MESSAGE);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyStatusMsg() : ", TAG);
        }
        return statusMsg;
    }

    /**
     * 계정의 상태를 가져온다.
     *
     * @return 상태
     */
    public String getMyPresence() {
        String presence = (String) BuddyManager.getInstance().get(PrefKey3.PREF_PRESENCE);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyPresence() : ", TAG);
        }
        return presence;
    }

    /**
     * 계정의 WebCon 설정 값을 가져온다.
     *
     * @return WebCon 설정 값
     */
    public String getMyWebCon() {
        String myWebCon = (String) BuddyManager.getInstance().get(PrefKey3.PREF_WEBCON);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyWebCon() : ", TAG);
        }
        return myWebCon;
    }

    /**
     * 프로필 이미지 표시 여부를 가져온다.
     *
     * @return 프로필 이미지 표시 여부
     */
    public Boolean getShowProfileImage() {
        // The return type is the Boolean wrapper, not a primitive, so a null stored value is
        // handed back as null instead of throwing; getIamIntSender, which unboxes, behaves
        // differently.
        Boolean showProfileImage = (Boolean) BuddyManager.getInstance().get(PrefKey3.PREF_SHOW_PROFILE_IMAGE);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getShowProfileImage() : ", TAG);
        }
        return showProfileImage;
    }

    /**
     * 현재 로그인된 계정의 위치(국가)를 가져온다.
     *
     * @return 계정의 위치
     */
    @Override
    public String getMyCountryCode() {
        String countryCode = (String) BuddyManager.getInstance().get(PrefKey3.PREF_CNTRYCD);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyCountryCode() : ", TAG);
        }
        return countryCode;
    }

    /**
     * 현재 로그인된 로컬의 시간대를 가져온다.
     *
     * @return 계정의 시간대(timezone)
     */
    @Override
    public String getMyTimeZone() {
        String timeZone = (String) BuddyManager.getInstance().get(PrefKey3.PREF_TIMEZONE);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyTimeZone() : ", TAG);
        }
        return timeZone;
    }

    /**
     * 현재 로그인된 로컬의 GMT 값을 가져온다.
     *
     * @return 계정의 GMT 값
     */
    @Override
    public String getMyGmt() {
        String gmt = (String) BuddyManager.getInstance().get(PrefKey3.PREF_GMT);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyGmt() : ", TAG);
        }
        return gmt;
    }

    /**
     * 계정의 VChat 코드를 가져온다.
     *
     * @return VChat 코드
     */
    @Override
    public String getMyVchatCd() {
        // Unlike the other getters, this one traces through TestLog at trace level instead of
        // Logger2 at verbose level, so a different logging switch controls it.
        String vchatCd = (String) BuddyManager.getInstance().get(PrefKey3.PREF_VCHATCD);
        if (TestLog.isTraceEnabled()) {
            TestLog.logDebug("getMyVchatCd() : ", TAG);
        }
        return vchatCd;
    }

    /**
     * 계정의 회사 코드가 C40 또는 C98인지 확인한다.
     *
     * @return 해당 회사 코드 여부
     */
    @Override
    public boolean isMyCompanyEm() {
        // getMyCompanyCode is read twice, and TextUtils.equals treats null safely, so a null code
        // gives false rather than throwing. For example, with the code "C98" the first comparison
        // is false and the second is true, so the result is true; any other code, such as "C41",
        // gives false.
        return TextUtils.equals("C40", getMyCompanyCode()) || TextUtils.equals("C98", getMyCompanyCode());
    }

    @Override
    public MyInfo getMyInfo() {
        // Each getter below does its own store lookup and verbose trace. The seventeen values are
        // passed to the MyInfo constructor by position, so their order must match its parameter
        // list: the PREF_DIVISION value goes in as department and the PREF_DIVISION_EN value goes
        // in as division.
        String presence = getMyPresence();
        String statusMsg = getMyStatusMsg();
        String name = getMyName();
        String englishName = getMyEnglishName();
        String position = getMyPosition();
        String department = getMyDepartment();
        String division = getMyEnglishDepartment();
        String company = getMyCompany();
        String phoneNumber = getMyPhoneNumber();
        String bizNumber = getMyBizNumber();
        String email = getMyEmail();
        Boolean showProfileImage = getShowProfileImage();
        String webCon = getMyWebCon();
        String epid = getMyEPID();
        String companyCode = getMyCompanyCode();
        String departmentCode = getMyDepartmentCode();
        String securityLevel = getMySecurityLevel();
        return new MyInfo(presence, statusMsg, name, englishName, position, department, division,
                company, phoneNumber, bizNumber, email, showProfileImage, webCon, epid, companyCode,
                departmentCode, securityLevel);
    }

    @Override
    public String getUserName(ContentResolver resolver, long contactId) {
        // The id is given twice, once in the id URI and once as the single argument bound to the
        // "ID = ?" selection. A null cursor or an empty result both return null.
        Uri uri = UserUris.getIdUri(contactId);
        Cursor cursor = resolver.query(uri, null, StringUtils.concat(UserProfileField.ID.getValue(), " = ? "), new String[] {String.valueOf(contactId)}, null);
        if (cursor == null)
            return null;

        // The finally block closes the cursor on every exit after it has been obtained, including
        // the early null return for an empty result and any exception thrown while reading.
        try {
            if (!cursor.moveToFirst())
                return null;

            // Only the first row is read, and only its LOCAL_NAME column.
            return cursor.getString(cursor.getColumnIndex(UserProfileField.LOCAL_NAME.getValue()));
        } finally {
            cursor.close();
        }

    }

    @Override
    public String getUserGlobalName(ContentResolver resolver, long contactId) {
        // Same lookup as getUserName, but the value comes from the GLOBAL_NAME column.
        Uri uri = UserUris.getIdUri(contactId);
        Cursor cursor = resolver.query(uri, null, StringUtils.concat(UserProfileField.ID.getValue(), " = ? "), new String[] {String.valueOf(contactId)}, null);
        if (cursor == null)
            return null;

        try {
            if (!cursor.moveToFirst())
                return null;

            return cursor.getString(cursor.getColumnIndex(UserProfileField.GLOBAL_NAME.getValue()));
        } finally {
            cursor.close();
        }

    }

    @Override
    public String getUserProfileUrl(ContentResolver resolver, long contactId) {
        // Same lookup as getUserName, but the value comes from the IMGURL column; null is returned
        // when the cursor is null or has no rows.
        Uri uri = UserUris.getIdUri(contactId);
        Cursor cursor = resolver.query(uri, null, StringUtils.concat(UserProfileField.ID.getValue(), " = ? "), new String[] {String.valueOf(contactId)}, null);
        if (cursor == null)
            return null;

        try {
            if (!cursor.moveToFirst())
                return null;
            return cursor.getString(cursor.getColumnIndex(UserProfileField.IMGURL.getValue()));
        }
        finally {
            cursor.close();
        }
    }

    @Override
    public Cursor queryUser(ContentResolver resolver, String contactId, String[] projections, String selectionCondition) {
        // The string contactId is used both to build the path URI and as the only selection
        // argument for "ID = ?".
        Uri uri = UserUris.getPathUri(contactId);
        String selection = StringUtils.concat(UserProfileField.ID.getValue(), " = ? ");
        String[] selectionArgs = new String[] {contactId};
        // ContentResolver.query takes the sort order as its fifth argument, so selectionCondition
        // is applied as a sort order, not as an extra filter. The cursor is returned open, and the
        // caller must close it.
        return resolver.query(uri, projections, selection, selectionArgs, selectionCondition);
    }

    @Override
    public Cursor queryAllBuddy(ContentResolver resolver, String[] projections, String selectionCondition) {
        Uri uri = CtctUris.allPersonUri();
        // There is no selection, so every row under the all-person URI comes back;
        // selectionCondition again becomes the sort order.
        return resolver.query(uri, projections, null, null, selectionCondition);
    }

    @Override
    public Cursor queryAllFavoriteBuddy(ContentResolver resolver, String[] projections, String selectionCondition) {
        Uri uri = CtctUris.allPersonUri();
        // This is a fixed literal filter on the favorite column equal to 1, so no selection
        // arguments are passed.
        String selection = UserProfileField.FAVORITE + " = 1 " ;
        return resolver.query(uri, projections, selection, null, selectionCondition);
    }

    @Override
    public Cursor queryAllAddedAppsAndBots(ContentResolver resolver, String[] projections, String selectionCondition) {
        Uri uri = CtctUris.allPersonUri();
        // The two placeholders are bound to "B" and "8" in order, and a row matches when its
        // USR_R2 column equals either value.
        String selection = UserProfileField.USR_R2 + " = ? OR " + UserProfileField.USR_R2 + " = ?";
        String[] selectionArgs = new String[] {"B", "8"};
        return resolver.query(uri, projections, selection, selectionArgs, selectionCondition);
    }

    @Override
    public Cursor queryBuddy(ContentResolver resolver, String[] projections, String[] selectionArgs, String selectionCondition) {
        Uri uri = CtctUris.allPersonUri();
        // The selection has a single placeholder, so the caller's selectionArgs must supply
        // exactly one id value.
        String selection = UserProfileField.ID + " = ? ";
        return resolver.query(uri, projections, selection, selectionArgs, selectionCondition);
    }

    @Deprecated
    public String getMyProfileImageAPI() {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyProfileImageAPI() ", TAG);
        }
        // Returns a fixed path fragment and does no request; the two deprecated methods below work
        // the same way with their own fragments.
        return "/myprofile";
    }

    @Deprecated
    public String getContactProfileImageAPI() {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getContactProfileImageAPI() ", TAG);
        }
        return "/check";
    }

    @Deprecated
    public String getGroupProfileImageAPI() {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getGroupProfileImageAPI() ", TAG);
        }
        return "/groupprofile";
    }

    @Override
    public Cursor queryAllGroups(ContentResolver resolver) {
        // Every column of every group row is returned, unfiltered and unsorted; the caller closes
        // the cursor.
        return resolver.query(
                CtctUris.allGroupsUri(),
                null,
                null,
                null,
                null);
    }

    @Override
    public Cursor queryAllGroupsWithMember(ContentResolver resolver, String[] projections, String[] selectionArgs,
                                           String selectionCondition) {

        // This filters the group-with-member view by BUDDY_ID, so selectionArgs must hold exactly
        // one buddy id.
        return resolver.query(
                CtctUris.allGroupsWithMemberUri(),
                projections,
                ContactGroupField.BUDDY_ID + " = ? ",
                selectionArgs,
                selectionCondition);
    }

    @Override
    public Cursor queryAllGroupBuddy(ContentResolver resolver) {
        // Returns all group–person link rows with every column, unfiltered.
        return resolver.query(
                CtctUris.allGroupPersonUri(),
                null,
                null,
                null,
                null);
    }

    @Override
    public Cursor queryGroupMembers(ContentResolver resolver, String[] projections, String[] selectionArgs,
                                    String selectionCondition) {
        // This filters members by GROUP_ID, so selectionArgs must hold exactly one group id.
        return resolver.query(
                CtctUris.groupMembersUri(),
                projections,
                ContactGroupField.GROUP_ID + " = ? ",
                selectionArgs,
                selectionCondition);
    }

    @Override
    public Cursor queryPerson(ContentResolver resolver, String[] projections, String[] selectionArgs,
                              String selectionCondition) {

        // This queries the user table URI from UserTable rather than a CtctUris path;
        // getProfileInfoMsec and getProfileImageMsec read their timestamps through this method.
        return resolver.query(
                UserTable.getContentUri(),
                projections,
                UserProfileField.ID + " = ? ",
                selectionArgs,
                selectionCondition);
    }

    @Override
    public Cursor queryGroup(ContentResolver resolver, String[] projections, String[] selectionArgs,
                             String selectionCondition) {

        // The selection stays null when no arguments are given, so the query returns every group;
        // modifyGroupOrder relies on this and passes null.
        String selection = null;

        // selectionArgs가 있으면 그룹 ID 조건으로 조회한다.
        if(selectionArgs != null)
            selection = ContactGroupColumn.ID + " = ? ";

        // The cursor is returned open, and closing it is the caller's job.
        return resolver.query(
                CtctUris.groupUri(),
                projections,
                 selection,
                selectionArgs,
                selectionCondition);
    }

    @Override
    public void updateGroupFoldOption(ContentResolver resolver, String[] projections, String updateKeyValue,
                                      boolean isChecked) {
        // Updates only the group rows whose ID equals updateKeyValue.
        Uri uri = CtctUris.groupUri();
        String selection = StringUtils.concat(ContactGroupColumn.ID + " = ? ");
        String[] selectionArgs = new String[] {updateKeyValue};

        ContentValues cv = new ContentValues();
        // The fold flag is stored as an integer, 1 when checked and 0 otherwise.
        cv.put(ContactGroupColumn.FOLD.getValue(), isChecked ? 1 : 0);

        // The updated-row count is discarded, so a caller cannot tell whether any group matched.
        resolver.update(uri, cv, selection, selectionArgs);
    }

    /**
     * This local overload deletes group rows from the provider and returns the number of rows
     * removed, which is 0 when no ID matches. It is separate from deleteGroup(Handler, int,
     * Long[]), which sends a server request.
     */
    public int deleteGroup(ContentResolver resolver, String updateKeyValue) {
        Uri uri = CtctUris.groupUri();
        String selection = StringUtils.concat(ContactGroupColumn.ID + " = ? ");
        String[] selectionArgs = new String[] {updateKeyValue};
        return resolver.delete(uri, selection, selectionArgs);
    }

    /**
     * Like most Future-returning methods below, this only traces at verbose level and forwards its
     * arguments unchanged to a request helper, here ProfileServiceRequests.getProfileImages with
     * url and type as given. The helper's Future is returned directly.
     */
    public Future<BlueHttpTextResponseEntry> setProfileImageHistory(Handler handler, int id, String url, String type) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("setProfileImageHistory() ", TAG);
        }
        return ProfileServiceRequests.getProfileImages(handler, id, url, type);
    }

    public Future<BlueHttpTextResponseEntry> getProfileImageHistoryList(Handler handler, int id, long userId) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getProfileImageHistoryList() ", TAG);
        }
        return ProfileServiceRequests.getProfileImageHistory(handler, id, userId);
    }

    public Future<BlueHttpTextResponseEntry> deleteProfileImageHistory(Handler handler, int id, long profileId) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("deleteProfileImageHistory() ", TAG);
        }
        return ProfileServiceRequests.deleteProfileImageHistory(handler, id, profileId);
    }

    /**
     * Unlike the other wrappers, this takes no handler or id; only the url is forwarded to
     * deleteRm.
     */
    public Future<BlueHttpTextResponseEntry> deleteProfileImageFromServer(String url) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("deleteProfileImageFromServer() ", TAG);
        }
        return ProfileServiceRequests.deleteRm(url);
    }

    public Future<BlueHttpTextResponseEntry> setRepresentProfileImage(Handler handler, int id, long profileId) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("setRepresentProfileImage() ", TAG);
        }
        return ProfileServiceRequests.setPrimaryProfileImage(handler, id, profileId);
    }

    /**
     * Forwards to ContactRequests.getMyCompanyUserList; the count variant below uses
     * getMyCompanyUserCount with the same arguments.
     */
    public Future<BlueHttpTextResponseEntry> getNexOfficeAllMemberList(Handler handler, int id) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getNexOfficeAllMemberList() ", TAG);
        }
        return ContactRequests.getMyCompanyUserList(handler, id);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getNexOfficeAllMemberCnt(Handler handler, int id) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getNexOfficeAllMemberCnt() ", TAG);
        }
        return ContactRequests.getMyCompanyUserCount(handler, id);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getMultipleProfileInfo(Handler handler, int id, String[] userIds) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMultipleProfileInfo() ", TAG);
        }
        return ContactRequests.getProfiles(handler, id, userIds);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getMultipleProfileInfo(Handler handler, int id, String[] userIds, boolean isProfile) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMultipleProfileInfo() - messenger service", TAG);
        }
        return ContactRequests.getProfilesWithFlag(handler, id, userIds, isProfile);
    }

    /**
     * No configuration values are taken; only the handler and id are forwarded, to
     * getProfileConfiguration.
     */
    public Future<BlueHttpTextResponseEntry> modifyProfileConfiguration(Handler handler, int id) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("modifyProfileConfiguration() ", TAG);
        }
        return ProfileServiceRequests.getProfileConfiguration(handler, id);
    }

    /**
     * groupIds and urls are forwarded as two parallel arrays, and their lengths are not checked
     * against each other here.
     */
    public Future<BlueHttpTextResponseEntry> modifyGroupImage(Handler handler, int id, Long[] groupIds, String[] urls) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("modifyGroupImage() ", TAG);
        }
        return ContactRequests.modifyGroupImage(handler, id, groupIds, urls);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getPresenceListByUserId(Handler handler, int id, String[] userIds) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getPresenceListByUserId() ", TAG);
        }
        return ContactRequests.getPresenceByUserId(handler, id, userIds);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> modifyMobileInstallStatus(Handler handler, int id, int type, String deviceId) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("modifyMobileInstallStatus() ", TAG);
        }
        return ContactRequests.getMobilePresence(handler, id, type, deviceId);
    }

    /**
     * The caller's entry list is sent only as a fallback. When the local group table has any rows,
     * their current ID and ORDER values replace it before the request is built.
     */
    @Override
    public Future<BlueHttpTextResponseEntry> modifyGroupOrder(Handler handler, int id, ArrayList<GroupOrderEntry> entry) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("addUser() ", TAG);
        }

        // The group query goes through the service that ModuleManager returns rather than through
        // this instance, using the application context's resolver.
        ContactService contactService = ModuleManager.getInstance().getBuddyModule();
        try {
            Cursor cursor = contactService.queryGroup(CommonApplication.getAppContext().getContentResolver(), null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        // This resets the cursor to before the first row so that the moveToNext
                        // loop visits every row, starting with the first.
                        cursor.moveToPosition(-1);
                        ArrayList<GroupOrderEntry> order = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            // Column indexes are looked up again for each row; each row becomes
                            // one GroupOrderEntry with its groupID and order.
                            long groupId = cursor.getLong(cursor.getColumnIndex(ContactGroupColumn.ID.getValue()));
                            int groupOrder = cursor.getInt(cursor.getColumnIndex(ContactGroupColumn.ORDER.getValue()));
                            GroupOrderEntry orderEntry = new GroupOrderEntry();
                            orderEntry.groupID = groupId;
                            orderEntry.order = groupOrder;
                            Logger2.logWarning("group -> id : "+orderEntry.groupID+", order : "+orderEntry.order, TAG);
                            order.add(orderEntry);
                        }
                        // entry is replaced only after the loop finishes. If an exception stops
                        // the loop part way, the caller's original list is still sent. For
                        // example, rows (10, 0) and (11, 1) give a two-entry list in cursor order.
                        entry = order;
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                e.printStackTrace();
            }
        }

        // The request is sent with either the locally read order or the caller's list. When the
        // table is empty or the cursor is null, the caller's list is sent, even if it is null.
        return ContactRequests.modifyGroupOrder(handler, id, entry);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> deleteUser(Handler handler, int id, String[] userIds) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("deleteUser() ", TAG);
        }
        return ContactRequests.deleteUsers(handler, id, userIds);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> blockUser(Handler handler, int id, String[] userIds) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("blockUser() ", TAG);
        }
        return ContactRequests.blockContacts(handler, id, userIds);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> addUser(Handler handler, int id, String groupId, String[] userIds) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("addUser() ", TAG);
        }
        // The groupId and userIds are forwarded to ContactRequests.getGroupUsers.
        return ContactRequests.getGroupUsers(handler, id, groupId, userIds);

    }

    @Override
    public Future<BlueHttpTextResponseEntry> deleteInAnotherGroupsMember(Handler handler, int id, Long groupId, String[] userId) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("deleteGroupMember() ", TAG);
        }
        // The group id is a Long here; deleteUserFromGroup below takes it as a String and uses
        // deleteGroupUsersByString.
        return ContactRequests.deleteGroupUsers(handler, id, groupId, userId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> deleteUserFromGroup(Handler handler, int id, String groupId, String[] userIds) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("deleteUser() ", TAG);
        }
        return ContactRequests.deleteGroupUsersByString(handler, id, groupId, userIds);
    }

    public Future<BlueHttpTextResponseEntry> addAllUser(Handler handler, int id, String[] userIds) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("addAllUser() ", TAG);
        }
        return ContactRequests.addAllUsers(handler, id, userIds);
    }

    public Future<BlueHttpTextResponseEntry> moveUser(Handler handler, int id, Long preGroupId, Long postGroupId, String[] userIds) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("moveUser() ", TAG);
        }
        // Both the source group id and the target group id are forwarded with the users to
        // ContactRequests.moveUsers.
        return ContactRequests.moveUsers(handler, id, preGroupId, postGroupId, userIds);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> modifyGroupName(Handler handler, int id, Long groupId, String groupName) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("modifyGroupName() ", TAG);
        }
        return ContactRequests.modifyGroupName(handler, id, groupId, groupName);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> modifyGroupMember(Handler handler, int id, Long groupId, String[] userIds) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("modifyGroupMember() ", TAG);
        }
        return ContactRequests.modifyGroupMembers(handler, id, groupId, userIds);
    }

    /**
     * This network overload takes an array of group ids and does not touch the local table; the
     * local deleteGroup(ContentResolver, String) does that.
     */
    @Override
    public Future<BlueHttpTextResponseEntry> deleteGroup(Handler handler, int id, Long[] groupId) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("deleteGroup() ", TAG);
        }
        return ContactRequests.deleteGroups(handler, id, groupId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getProfileSchedule(Handler handler, int id, String userId, String from, String till, int maxSchedules) throws UnsupportedEncodingException {
        // This trace runs on every call, with no verbose check, unlike the other wrappers.
        Logger2.logWarning("getProfileSchedule() ", TAG);

        // Both bounds are URL-encoded before they are forwarded; for example, "09:00 x" becomes
        // "09%3A00+x". The declared UnsupportedEncodingException comes from the
        // URLEncoder.encode(String, String) signature; UTF-8 is always supported, so in practice
        // it is not thrown.
        String startDate = URLEncoder.encode(from, "UTF-8");
        String endDate = URLEncoder.encode(till, "UTF-8");
        return ProfileServiceRequests.getSchedules(handler, id, userId, startDate, endDate, maxSchedules);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getProfileInfo(Handler handler, int id, long userId, String isProfile) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getProfileInfo() ", TAG);
        }
        return ProfileServiceRequests.getProfileWithLanguage(handler, id, userId, isProfile);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getProfileInfo(Handler handler, int id, long userId) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getProfileInfo() ", TAG);
        }
        return ProfileServiceRequests.getProfile(handler, id, userId);
    }

    /**
     * 개인 프로파일 정보의 갱신 시간을 조회한다.
     *
     * @param resolver
     *            ContentResolver
     * @param projection
     *            projection string 배열
     * @param selectionArgs
     *            쿼리 조건 인자 string 배열
     * @param sortOrder
     *            쿼리 정렬 값 (ASC : 오름차순, DESC : 내림차순)
     * @return 결과값의 첫번째 row에 들어있는 프로파일 정보 업데이트 시간
     */
    @Override
    public long getProfileInfoMsec(ContentResolver resolver, String[] projection,
                                   String[] selectionArgs, String sortOrder) {
        // The result stays 0 when the cursor is null, has no rows, or any exception occurs, so 0
        // also stands for "unknown".
        long value = 0;

        try {
            Cursor person = queryPerson(resolver,
                    projection,
                    selectionArgs,
                    sortOrder);
            if (person != null) {
                try {
                    if (person.getCount() > 0) {
                        person.moveToFirst();
                        // Only the first row's PROFILE_UPDATE_MSEC is read, so a non-null
                        // projection must include that column. If the column is missing,
                        // getColumnIndex returns -1, and any exception that follows is caught
                        // below.
                        value = person.getLong(person.getColumnIndex(
                                UserProfileField.PROFILE_UPDATE_MSEC.getValue()));
                    }
                } finally {
                    // The cursor is closed here whether or not the read succeeds, before the outer
                    // catch runs.
                    person.close();
                }
            }
        } catch (Exception exception) {
            Logger2.logException(exception, TAG);
        }

        return value;
    }

    /**
     * 개인 프로파일 이미지의 갱신 시간을 조회한다.
     *
     * @param resolver
     *            ContentResolver
     * @param projection
     *            projection string 배열
     * @param selectionArgs
     *            쿼리 조건 인자 string 배열
     * @param sortOrder
     *            쿼리 정렬 값 (ASC : 오름차순, DESC : 내림차순)
     * @return 결과값의 첫번째 row에 들어있는 프로파일 이미지 업데이트 시간
     */
    @Override
    public long getProfileImageMsec(ContentResolver resolver, String[] projection,
                                    String[] selectionArgs, String sortOrder) {
        // Same flow as getProfileInfoMsec, with 0 for a null cursor, no rows or an exception; only
        // the column that is read differs.
        long value = 0;

        try {
            Cursor person = queryPerson(resolver,
                    projection,
                    selectionArgs,
                    sortOrder);
            if (person != null) {
                try {
                    if (person.getCount() > 0) {
                        person.moveToFirst();
                        // The value comes from the IMG_MSEC column of the first row, so a non-null
                        // projection must include it.
                        value = person.getLong(person.getColumnIndex(
                                UserProfileField.IMG_MSEC.getValue()));
                    }
                } finally {
                    person.close();
                }
            }
        } catch (Exception exception) {
            Logger2.logException(exception, TAG);
        }

        return value;
    }


    @Override
    public Future<BlueHttpTextResponseEntry> getPresenceListBySingleId(Handler handler, int id, String[] userIds) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getPresenceListBySingleId() ", TAG);
        }
        // Forwards to getPresenceBySingleId; the by-user-id variant above uses getPresenceByUserId
        // with the same arguments.
        return ContactRequests.getPresenceBySingleId(handler, id, userIds);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> modifyTimezone(Handler handler, int id, String timezone) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("setTimezone() ", TAG);
        }
        return ProfileServiceRequests.updateTimezone(handler, id, timezone);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getContactAndGroupList(Handler handler, int id) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getContactAndGroupList() ", TAG);
        }
        return ContactRequests.getContactList(handler, id);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getContactAndGroupDeltaList(Handler handler, int id) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getContactAndGroupDeltaList() ", TAG);
        }
        // Without a resume token this asks for the delta from the start; the overload below passes
        // RESUME_TOKEN on to getContactDeltaResume.
        return ContactRequests.getContactDelta(handler, id);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getContactAndGroupDeltaList(Handler handler, int id, String RESUME_TOKEN) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getContactAndGroupDeltaList() ", TAG);
        }
        return ContactRequests.getContactDeltaResume(handler, id, RESUME_TOKEN);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getContactGroupPortalList(int id, int imageSize, int timeoutSec, Handler handler) {
        // The arguments are in a different order here, with the handler last, and there is no
        // trace; they are forwarded to getPortalGroupList in the same order.
        return ContactRequests.getPortalGroupList(id, imageSize, timeoutSec, handler);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getPinInfoList(Handler handler, int id) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getPinInfoList() ", TAG);
        }
        return ContactRequests.getPinList(handler, id);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> deletePinInfo(Handler handler, int id, String pinUuid) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("deletePinInfo() ", TAG);
        }
        return ContactRequests.deletePin(handler, id, pinUuid);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> setPinInfo(Handler handler, int id, String pinUuid) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("setPinInfo() ", TAG);
        }
        return ContactRequests.addPin(handler, id, pinUuid);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> modifyStatusMessage(Handler handler, int requestCode, String statusMessage) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("modifyStatusMessage() ", TAG);
        }
        return ProfileServiceRequests.modifyStatusMessage(handler, requestCode, statusMessage);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> modifyPresenceStatus(Handler handler, int requestCode, int typeCode, boolean isUser, String extraMessage) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("ModifyPresenceStatusTask() ", TAG);
        }
        return ContactRequests.setPresence(handler, requestCode, typeCode, isUser, extraMessage);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> modifyPresenceRemote(Handler handler, int id, int mode) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("ModifyPresenceRemoteTask() ", TAG);
        }
        return ContactRequests.getRemotePresence(handler, id, mode);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getChatBotList(Handler handler, int id) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getChatBotList() ", TAG);
        }
        return ContactRequests.getChatbotContacts(handler, id);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getCountryCodeList(Handler handler, int id) {
        // This wrapper and updateProfile below forward directly with no trace.
        return ProfileServiceRequests.getCountryCodes(handler, id);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> updateProfile(Handler mHandler, EditProfileRequestEntry entry) {
        return ProfileServiceRequests.updateProfileInfo(mHandler, entry);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> modifyByName(Handler mHandler, int ctocRequestID, String country, String phoneNumber) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("modifyByNameInfo() ", TAG);
        }
        // The country and phoneNumber are forwarded unchanged to
        // ProfileServiceRequests.searchContactByName.
        return ProfileServiceRequests.searchContactByName(mHandler, ctocRequestID, country, phoneNumber);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> addFavorite(Handler mHandler, int ctocRequestID, String[] uids) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("addFavorite() ", TAG);
        }
        return ContactRequests.addFavorites(mHandler, ctocRequestID, uids);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> deleteFavorite(Handler mHandler, int ctocRequestID, String[] uids) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("deleteFavorite() ", TAG);
        }
        return ContactRequests.deleteFavorites(mHandler, ctocRequestID, uids);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> makeGroup(Handler mHandler, int ctocRequestID, String userId) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("makeGroup() ", TAG);
        }
        // A single userId string is forwarded to ContactRequests.makeGroup.
        return ContactRequests.makeGroup(mHandler, ctocRequestID, userId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getEditProfileInfo(Handler handler, int tcode,
                                                                JSONObject data) {
        // The JSONObject is forwarded unchanged to updateUserProfile, with tcode as the id.
        return ProfileServiceRequests.updateUserProfile(handler, tcode, data);
    }

    @Override
    public boolean getIamIntSender() {
        // The (boolean) cast unboxes the stored object, so a null value throws
        // NullPointerException and a non-Boolean value throws ClassCastException; the flag must be
        // stored before this is called.
        boolean isgroupSender = (boolean) BuddyManager.getInstance().get(PrefKey3.PREF_INTELNOTI_SENDER);
        if (Logger2.isVerboseEnabled()) {
            // Unlike the other getters, this trace includes the value that was read.
            Logger2.logWarning("getIamIntSender() : " + isgroupSender, TAG);
        }
        return isgroupSender;
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getDeptInfo(Entry date, int id, Handler handler) {
        // The Entry argument is passed through unchanged; the three department methods below
        // follow the same pattern with their own ContactRequests helpers.
        return ContactRequests.getDeptInfo(date, id, handler);
    }

    /**
     * 부서명 검색 정보를 가져옵니다.
     */
    @Override
    public Future<BlueHttpTextResponseEntry> getSearchDeptNameInfo(Entry date, int id, Handler handler) {
        return ContactRequests.getDeptName(date, id, handler);
    }

    /**
     * 부서원 정보를 가져옵니다.
     */
    @Override
    public Future<BlueHttpTextResponseEntry> getDeptMemberList(Entry date, int id, Handler handler) {
        return ContactRequests.getDeptMembers(date, id, handler);
    }

    /**
     * 하위부서 리스트를 가져옵니다.
     */
    @Override
    public Future<BlueHttpTextResponseEntry> getLowerDeptList(Entry saveDatas, int id, Handler handler) {
        return ContactRequests.getLowDepts(saveDatas, id, handler);
    }

    public Future<BlueHttpTextResponseEntry> updateLocalName(Handler handler,
                                                             int tcode, String jsonData) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("updateLocalName() ", TAG);
        }
        // The JSON is passed as a raw string without parsing, unlike getEditProfileInfo, which
        // takes a JSONObject; updateGlobalName below does the same with updateGlobalName2.
        return ProfileServiceRequests.updateLocalName2(handler, tcode, jsonData);
    }

    public Future<BlueHttpTextResponseEntry> updateGlobalName(Handler handler,
                                                              int tcode, String jsonData) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("updateGlobalName() ", TAG);
        }
        return ProfileServiceRequests.updateGlobalName2(handler, tcode, jsonData);
    }

    @Override
    public void deleteUserFromPersonTable(String uid) {
        // The delete is wrapped in a one-operation batch and applied through the BuddyProvider
        // authority; it matches rows whose ID equals uid.
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        ops.add(ContentProviderOperation
                .newDelete(UserTable.getContentUri())
                .withSelection(UserProfileField.ID + " = ?", new String[] {uid})
                .build());

        try {
            // The success debug line is written only after applyBatch returns without throwing.
            // The number of rows deleted is not checked, so an unknown uid still logs as deleted.
            CommonApplication.getAppContext().getContentResolver().applyBatch(BuddyProvider.getAuthority(), ops);
            Logger2.logDebug("deleted userID : " + uid, TAG);
        } catch (RemoteException e) {
            if (Logger2.isErrorEnabled())
                Logger2.logException(e, TAG);
        } catch (OperationApplicationException e) {
            if (Logger2.isErrorEnabled())
                Logger2.logException(e, TAG);
        }
    }

    /**
     * 저장된 Contact 탭 리스트를 반환한다.
     *
     * @return 마지막으로 설정한 콘택트 탭 리스트 문자열.
     */
    @Override
    public String getSavedContactTabList() {
        // The string is returned exactly as stored, and the trace includes the list itself.
        String list = (String) BuddyManager.getInstance().get(PrefKey3.PREF_CONTACT_TABS);
        if (TestLog.isTraceEnabled()) {
            TestLog.logDebug("getSavedContactTabList() : " + list, TAG);
        }
        return list;
    }

    @Override
    public DatabaseMigration getDBUpgradeHelper() {
        // A new BuddyDbMigration is built on every call; no instance is cached.
        return new BuddyDbMigration();
    }


}
