/*
 * Supplies the current user's profile values, starts profile and presence requests over HTTP, and
 * reads or deletes person and user rows through a ContentResolver. Most getters read one stored
 * value from TBuddyManager by a PrefKey4 key and cast it, logging the call only when verbose
 * logging is on. getMyInfo calls thirteen of these getters to build a TeamsMyInfo. Request methods
 * hand their arguments to TeamsHttpRequests or TeamsProfileApi and return that Future unchanged.
 * The query methods return open cursors that the caller must close, while the name and URL lookups
 * and getProfileImageMsec close their own; the class keeps no state besides its log tag.
 */
package com.lansabex.teams.buddy.module;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Handler;
import android.os.RemoteException;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.TeamsMyInfo;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.buddy.provider.BuddyProvider;

import java.util.ArrayList;
import java.util.concurrent.Future;

import unnamed.ContactUriProvider;
import unnamed.ContactUris;
import unnamed.DatabaseMigration2;
import unnamed.DbUpgradeProvider;
import unnamed.Logger2;
import unnamed.MessagingDbUpgrade;
import unnamed.MessagingUris;
import unnamed.PrefKey4;
import unnamed.ProfileDataSource;
import unnamed.StringUtils;
import unnamed.TBuddyManager;
import unnamed.TeamsHttpRequests;
import unnamed.TeamsProfileApi;
import unnamed.TestLog;
import unnamed.UserProfileField2;

public class TeamsBuddyModuleImpl implements ProfileDataSource, DbUpgradeProvider {
    private static final String TAG = "TeamsBuddyModuleImpl";

    /**
     * Deletes the person row whose id column equals id, as a one-operation batch on the
     * BuddyProvider authority. Provider and operation failures are logged, only when error logging
     * is on, and are not rethrown, so the caller gets no signal either way.
     */
    public void deleteUserFromPersonTable(String id) {
        // Batch타도록 쌓기
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation.Builder op = ContentProviderOperation.newDelete(ContactUriProvider.getContentUri())
                .withSelection(UserProfileField2.ID + " = ?", new String[]{id});
        operations.add(op.build());

        try {
            CommonApplication.getAppContext().getContentResolver().applyBatch(BuddyProvider.getAuthority(), operations);
            // Runs whenever applyBatch returns, including when no row matched the id.
            Logger2.logDebug("deleted userID : " + id, TAG);
        } catch (RemoteException e) {
            if(Logger2.isErrorEnabled()) {
                Logger2.logException(e, TAG);
            }
        } catch (OperationApplicationException e) {
            if(Logger2.isErrorEnabled()) {
                Logger2.logException(e, TAG);
            }
        }
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getAccessPeriodByChannelId(Handler h, int requestKey, Long channelId) {
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getAccessPeriodByChannelId() ", TAG);
        }
        return TeamsHttpRequests.getPeriodByChannel(h, requestKey, channelId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getAccessPeriodByUserId(Handler h, int requestKey, Long userId) {
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getAccessPeriodByUserId() ", TAG);
        }
        return TeamsHttpRequests.getPeriodByUser(h, requestKey, userId);
    }

    @Override
    public DatabaseMigration2 getDBUpgradeHelper() {
        // Returns a new migration helper on every call.
        return new MessagingDbUpgrade();
    }

    public boolean getIamIntSender() {
        // Unboxing cast: the stored value must be a Boolean, and a missing value throws
        // NullPointerException here.
        boolean isDiv = (boolean) TBuddyManager.getInstance().getValue(PrefKey4.PREF_INTELNOTI_SENDER);
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getIamIntSender() : " + isDiv, TAG);
        }
        return isDiv;
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getMultipleProfileInfo(String[] userId) {
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMultipleProfileInfo() ", TAG);
        }
        // Unlike the other request methods, this one takes no handler or request key.
        return TeamsHttpRequests.getProfiles(userId);
    }

    public String getMyBizNumber() {
        // The String cast only checks the type, so a missing value comes back as null, as in the
        // other String getters.
        String bizNumber = (String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_BIZ_NUMBER);
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyBizNumber() : ", TAG);
        }
        return bizNumber;
    }

    public String getMyCompany() {
        String company = (String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_COMPANY);
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyCompany() : ", TAG);
        }
        return company;
    }

    public String getMyCompanyCode() {
        String compCode = (String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_COMPCD);
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyCompanyCode() : ", TAG);
        }
        return compCode;
    }

    public String getMyCountryCode() {
        String countryCode = (String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_CNTRYCD);
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyCountryCode() : ", TAG);
        }
        return countryCode;
    }

    public String getMyDepartment() {
        String div = (String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_DIVISION);
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyDepartment() : ", TAG);
        }
        return div;
    }

    public String getMyDepartmentCode() {
        String deptCode = (String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_DEPTCD);
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyDepartmentCode() : ", TAG);
        }
        return deptCode;
    }

    @Override
    public String getMyEPID() {
        String epid = (String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_EPID);
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyEPID() : ", TAG);
        }
        return epid;
    }

    public String getMyEmail() {
        String email = (String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_EMAIL);
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyEmail() : ", TAG);
        }
        return email;
    }

    @Override
    public String getMyEnglishName() {
        String myEngName = (String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_ENGLISH_NAME);
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyEnglishName() : ", TAG);
        }
        return myEngName;
    }

    public String getMyGmt() {
        String gmt = (String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_GMT);
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyGmt() : ", TAG);
        }
        return gmt;
    }

    @Override
    public TeamsMyInfo getMyInfo() {
        // Each value comes through its own getter, so each read is logged separately. Because
        // getMyMemberTYpe unboxes, a missing member type throws here before anything is built.
        String presence = getMyPresence();
        String statusMessage = getMyStatusMsg();
        String name = getMyName();
        String engName = getMyEnglishName();
        String position = getMyPosition();
        String div = getMyDepartment();
        String company = getMyCompany();
        String phone = getMyPhoneNumber();
        String biz = getMyBizNumber();
        String email = getMyEmail();
        Boolean isVis = getShowProfileImage();
        String status = getMyWebCon();
        Integer type = getMyMemberTYpe();

        return new TeamsMyInfo(presence, statusMessage, name, engName, position, div, company, phone, biz, email, isVis, status, type);
    }

    @Override
    public int getMyMemberTYpe() {
        // Unboxed to int, so the store must hold an Integer for this key.
        int memberType = (int) TBuddyManager.getInstance().getValue(PrefKey4.PREF_MEMBER_TYPE);
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyMemberTYpe() : ", TAG);
        }
        return memberType;
    }

    @Override
    public String getMyName() {
        String myName = (String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_NAME);
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyName() : ", TAG);
        }
        return myName;
    }

    public String getMyPhoneNumber() {
        String phone = (String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_PHONE_NUMBER);
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyPhoneNumber() : ", TAG);
        }
        return phone;
    }

    public String getMyPosition() {
        String myName = (String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_POSITION);
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyPosition() : ", TAG);
        }
        return myName;
    }

    public String getMyPresence() {
        String myPresence = (String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_PRESENCE);
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyPresence() : ", TAG);
        }
        return myPresence;
    }

    @Deprecated
    public String getMyProfileImageAPI() {
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyProfileImageAPI() ", TAG);
        }
        // Returns a fixed relative path and reads nothing from the store.
        return "/myprofile";
    }

    @Override
    public String getMyProfileImageURL() {
        String profileImageURL = (String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_PROFILE_IMAGE_URL);
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyProfileImageURL() : ", TAG);
        }
        return profileImageURL;
    }

    public String getMySecurityLevel() {
        String secugrdcd = (String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_SECUGRDCD);
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMySecurityLevel() : ", TAG);
        }
        return secugrdcd;
    }

    @Override
    public String getMyStatusMsg() {
        String myName = (String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_STATUS_MESSAGE);
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyStatusMsg() : ", TAG);
        }
        return myName;
    }

    @Override
    public Integer getMyTenantId() {
        // Boxed result, so it can be null when nothing is stored, unlike the int and long getters.
        Integer myTenantId = (Integer) TBuddyManager.getInstance().getValue(PrefKey4.PREF_TENANT_ID);
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyTenantId() : ", TAG);
        }
        return myTenantId;
    }

    @Override
    public String getMyTimeZone() {
        String timezone = (String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_TIMEZONE);
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyTimeZone() : ", TAG);
        }
        return timezone;
    }

    public long getMyUserId() {
        // Unboxed to long, so the stored value must be a Long; an Integer here throws
        // ClassCastException.
        long userId = (long) TBuddyManager.getInstance().getValue(PrefKey4.PREF_USER_ID);
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyUserId() : ", TAG);
        }
        return userId;
    }

    public String getMyVchatCd() {
        String vchatcd = (String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_VCHATCD);
        // The only getter that logs through TestLog at trace level instead of Logger2.
        if(TestLog.isTraceEnabled()) {
            TestLog.logDebug("getMyVchatCd() : ", TAG);
        }
        return vchatcd;
    }

    public String getMyWebCon() {
        String myWebCon = (String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_WEBCON);
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMyWebCon() : ", TAG);
        }
        return myWebCon;
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getPresenceListByUserId(Handler h, int requestKey, String[] userIds) {
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getPresenceListByUserId() ", TAG);
        }
        return TeamsHttpRequests.getPresenceList(h, requestKey, userIds);
    }

    @Override
    public long getProfileImageMsec(ContentResolver cr, String[] projection, String[] args, String sort) {
        // Stays 0 when the cursor is null or empty, or when the query or the read throws.
        long msec = 0L;
        try {
            // try-with-resources closes the cursor. args fill the single id placeholder in
            // queryPerson, and only the first row is read.
            try(Cursor cur = queryPerson(cr, projection, args, sort)) {
                if(cur != null) {
                    if(cur.getCount() > 0) {
                        cur.moveToFirst();
                        // The projection passed in must include the image-time column for this
                        // read.
                        msec = cur.getLong(cur.getColumnIndex(UserProfileField2.IMG_MSEC.getValue()));
                    }
                }
            }
        } catch (Exception e) {
            // Logged without the level check that the other log calls make.
            Logger2.logException(e, TAG);
        }
        return msec;
    }

    public Boolean getShowProfileImage() {
        Boolean isVis = (Boolean) TBuddyManager.getInstance().getValue(PrefKey4.PREF_SHOW_PROFILE_IMAGE);
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getShowProfileImage() : ", TAG);
        }
        // A boxed Boolean, so null passes through when nothing is stored, and getMyInfo hands it
        // on unchanged.
        return isVis;
    }

    @Override
    public String getUserGlobalName(ContentResolver cr, long userId) {
        // The id both builds the URI and is bound as the selection argument, so both refer to the
        // same user.
        String where = StringUtils.concat(UserProfileField2.ID.getValue(), " = ? ");

        try (Cursor cur = cr.query(MessagingUris.getUserUriById(userId), null, where, new String[]{String.valueOf(userId)}, null)) {
            // No matching row yields null rather than an exception.
            if (!cur.moveToFirst())
                return null;

            // Reads the global name column. getUserName and getUserProfileUrl run the same query
            // and read the local name and image URL columns instead.
            return cur.getString(cur.getColumnIndex(UserProfileField2.GLOBAL_NAME.getValue()));
        }
    }

    @Override
    public String getUserName(ContentResolver cr, long userId) {
        String where = StringUtils.concat(UserProfileField2.ID.getValue(), " = ? ");

        try (Cursor cur = cr.query(MessagingUris.getUserUriById(userId), null, where, new String[]{String.valueOf(userId)}, null)) {
            if (!cur.moveToFirst())
                return null;

            return cur.getString(cur.getColumnIndex(UserProfileField2.LOCAL_NAME.getValue()));
        }
    }

    @Override
    public String getUserProfileUrl(ContentResolver cr, long userId) {
        String where = StringUtils.concat(UserProfileField2.ID.getValue(), " = ? ");

        try (Cursor cur = cr.query(MessagingUris.getUserUriById(userId), null, where, new String[]{String.valueOf(userId)}, null)) {
            if (!cur.moveToFirst())
                return null;

            return cur.getString(cur.getColumnIndex(UserProfileField2.IMGURL.getValue()));
        }
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getWSProfileInfo(Handler h, int requestKey, long userId) {
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getWsProfileInfo() ", TAG);
        }
        // A single user's profile goes through TeamsProfileApi, while the bulk fetch by id array
        // goes through TeamsHttpRequests.getProfiles.
        return TeamsProfileApi.getProfileAsync(h, requestKey, userId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> modifyMobileInstallStatus(Handler h, int requestKey, int status, String deviceId) {
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("modifyMobileInstallStatus() ", TAG);
        }
        // The install status and device id are passed straight to the mobile presence request.
        return TeamsHttpRequests.getMobilePresence(h, requestKey, status, deviceId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> modifyTimezone(Handler h, int requestKey, String timezone) {
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("setTimezone() ", TAG);
        }
        // Only sends the timezone string; nothing is written to the local store here.
        return TeamsProfileApi.getTimezoneAsync(h, requestKey, timezone);
    }

    public Cursor queryAllBuddy(ContentResolver cr, String[] proj, String order) {
        // No selection, so every person row is returned in the given order; the caller closes the
        // cursor.
        return cr.query(ContactUris.getAllPersonsUri(), proj, null, null, order);
    }

    @Override
    public Cursor queryBuddy(ContentResolver cr, String[] projection, String[] args, String orderBy) {
        // Queries the same table as queryAllBuddy, filtered by id; args must hold exactly one
        // value for the placeholder.
        return cr.query(ContactUris.getAllPersonsUri(), projection, UserProfileField2.ID + " = ? ", args, orderBy);
    }

    @Override
    public Cursor queryPerson(ContentResolver cr, String[] proj, String[] selection, String orderBy) {
        // Uses the same id filter as queryBuddy, but against the ContactUriProvider URI that
        // deleteUserFromPersonTable deletes from.
        return cr.query(ContactUriProvider.getContentUri(), proj, UserProfileField2.ID + " = ? ", selection, orderBy);
    }

    @Override
    public Cursor queryUser(ContentResolver cr, String myId, String[] projection, String orderBy) {
        String where = StringUtils.concat(UserProfileField2.ID.getValue(), " = ? ");

        // myId is used twice, once to build the URI and once as the selection argument.
        return cr.query(MessagingUris.getUserUriByPath(myId), projection, where, new String[]{myId}, orderBy);
    }
}
