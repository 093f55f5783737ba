/*
 * Synchronizes profile rows for a set of user IDs. beforeRequest turns the IDs into a serialized
 * contact list as the request body, encrypting it when policy asks. afterRequest takes the parsed
 * profile list and hands it to saveProfiles. saveProfiles turns each returned profile into one
 * content-provider insert with null or empty fields normalized, and updates the in-memory search
 * index from the same profiles. It then applies all inserts as a single batch, and removes a
 * cached profile image when the received image timestamp is newer than the stored one.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.TeamsContactListEntry;
import com.lansabex.common.entry.contact.TeamsMultiProfileInfoEntry;
import com.lansabex.common.entry.contact.TeamsProfileInfoEntry;
import com.lansabex.common.entry.contact.TeamsUserEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.buddy.provider.BuddyProvider;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 프로파일 정보 동기화
 */
public class MemberProfileSync extends AbstractTeamsBlueHttpTextTask {
    /**
     * Tag for this class's log lines; the API timing lines use a separate tag.
     */
    public final String logTag = MemberProfileSync.class.getSimpleName();
    /**
     * Set to false by the constructor; when true, updateProfileImage3 keeps the stored image
     * timestamp and never deletes the cached image.
     */
    public final boolean debugFlag;
    /**
     * User IDs as decimal strings, read only by beforeRequest.
     */
    public String[] userIds;

    public MemberProfileSync(BlueHttpTextRequestEntry entry, String[] userIds) {
        super(entry);
        this.userIds = userIds;
        debugFlag = false;
    }

    /**
     * Builds the request body. Each ID string goes through Long.parseLong, so a non-numeric entry
     * throws NumberFormatException and aborts the build. IDs that parse to zero or below are
     * logged and left out, e.g. {"12","0","7"} sends users 12 and 7. When userIds is null or empty
     * the contact list is never assigned and the entry is serialized as constructed.
     */
    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /profile [Request Time = ", "ApiTimeTest");

        BlueJsonParser parser = new BlueJsonParser();
        TeamsContactListEntry contactListEntry = new TeamsContactListEntry();
        if (userIds != null && userIds.length > 0) {
            contactListEntry.contactList = new ArrayList<>();
            for (int length = userIds.length, i = 0; i < length; i++) {
                TeamsUserEntry userEntry = new TeamsUserEntry();
                userEntry.userID = Long.parseLong(userIds[i]);
                if (userEntry.userID > 0) {
                    contactListEntry.contactList.add(userEntry);
                } else {
                    Logger2.logError("Invalid userID : " + userEntry.userID, logTag);
                }
            }
        }

        String parseBody = parser.serialize(contactListEntry);

        // When the secure-grade policy value equals "11" (case-insensitive), the serialized JSON
        // is replaced by its encrypted form keyed by the access token, so the debug log below
        // shows the encrypted text.
        if ("11".equalsIgnoreCase((String) TeamsPolicyProvider.getInstance().getValue(PolicyKey.POLICY_SECURE_GRADE_CODE))) {
            parseBody = MediaFileUtils.encryptWithSeedKey(parseBody, AppUtil.getAccessToken5());
        }

        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug(parseBody, logTag);
        }

        return parseBody;
    }

    /**
     * Stops without touching storage on a failed connection, an ERROR result code, a null parsed
     * body or a null profile list; only a response with a non-null profileList reaches
     * saveProfiles, which iterates it directly.
     */
    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /profile [Response Time = ", "ApiTimeTest");
        if (!responseEntry.isConnectionSuccess() || responseEntry.getHttpResultCode() == HttpResultCode.ERROR) {
            return;
        }

        // The parsed object is cast directly, so a response parsed into any other type throws
        // ClassCastException here.
        TeamsMultiProfileInfoEntry multiProfileInfoEntry = (TeamsMultiProfileInfoEntry) responseEntry.getHttpResponseObject();
        if (multiProfileInfoEntry == null) {
            Logger2.logError("profile return null", logTag);
            return;
        }

        if (multiProfileInfoEntry.profileList == null) {
            return;
        }

        saveProfiles(multiProfileInfoEntry);
    }

    /**
     * Builds one insert and one in-memory search entry per profile, then writes the search entries
     * first and the provider batch second. An empty profileList yields an empty batch and an empty
     * search update. Each failure point is isolated: a throw in the tenant/agreement block or in
     * building search values drops only that part, and a batch failure is logged rather than
     * rethrown.
     */
    public final void saveProfiles(TeamsMultiProfileInfoEntry multiProfileInfoEntry) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        InMemSearchSyncManager inMemSearchSyncManager = new InMemSearchSyncManager();
        List<ContentValues> inMemValues = new ArrayList<>();
        Iterator<TeamsProfileInfoEntry> iterator = multiProfileInfoEntry.profileList.iterator();
        while (iterator.hasNext()) {
            TeamsProfileInfoEntry profileInfoEntry = iterator.next();
            Logger2.logDebug("userID : " + profileInfoEntry.userID, logTag);
            Logger2.logDebug("EPID : " + profileInfoEntry.epid, logTag);
            Logger2.logDebug("memberType : " + profileInfoEntry.memberType, logTag);
            Logger2.logDebug("url : " + profileInfoEntry.profileImageUrl, logTag);

            // Every profile becomes an insert against the contact URI; string columns go through
            // the getters below so null or empty server fields are stored as "" rather than null.
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactUriProvider.getContentUri());
            builder.withValue(UserProfileField2.ID.getValue(), Long.valueOf(profileInfoEntry.userID));
            builder.withValue(UserProfileField2.EPID.getValue(), getEpid(profileInfoEntry));
            builder.withValue(UserProfileField2.LOCAL_NAME.getValue(), getLocalName(profileInfoEntry));
            builder.withValue(UserProfileField2.GLOBAL_NAME.getValue(), getGlobalName(profileInfoEntry));
            builder.withValue(UserProfileField2.NICK_NAME.getValue(), getNickName(profileInfoEntry));
            builder.withValue(UserProfileField2.BY_NAME.getValue(), getByname(profileInfoEntry));
            builder.withValue(UserProfileField2.STATUSMSG.getValue(), getStatusMsg(profileInfoEntry));
            builder.withValue(UserProfileField2.DIVISION.getValue(), getDepartment(profileInfoEntry));
            builder.withValue(UserProfileField2.DIVISION_EN.getValue(), getEnDepartment(profileInfoEntry));
            builder.withValue(UserProfileField2.COMPANY.getValue(), getCompanyName(profileInfoEntry));
            builder.withValue(UserProfileField2.COMPANY_EN.getValue(), getEnCompanyName(profileInfoEntry));
            builder.withValue(UserProfileField2.PHONENUMBER.getValue(), getPhoneNumber(profileInfoEntry));
            builder.withValue(UserProfileField2.BIZNUMBER.getValue(), getBizNumber(profileInfoEntry));
            builder.withValue(UserProfileField2.VOIPNUMBER.getValue(), getVoipNumber(profileInfoEntry));
            builder.withValue(UserProfileField2.EMAIL.getValue(), getEmail(profileInfoEntry));
            builder.withValue(UserProfileField2.POSITION.getValue(), getPosition(profileInfoEntry));
            builder.withValue(UserProfileField2.POSITION_EN.getValue(), getEnPosition(profileInfoEntry));
            builder.withValue(UserProfileField2.CHARGE.getValue(), getChargeBiz(profileInfoEntry));
            builder.withValue(UserProfileField2.CHARGE_EN.getValue(), getEnChargeBiz(profileInfoEntry));
            // VIP and executive flags arrive as strings and are stored as 1 or 0.
            builder.withValue(UserProfileField2.VIP.getValue(), Integer.valueOf(toVipInt(profileInfoEntry)));
            builder.withValue(UserProfileField2.EXECUTIVE.getValue(), Integer.valueOf(getExecutiveFlag(profileInfoEntry)));

            builder.withValue(UserProfileField2.IMGURL.getValue(), getImageUrl(profileInfoEntry));
            // The image timestamp column takes the value chosen by updateProfileImage3, which also
            // deletes the cached image file when the received timestamp is newer than the stored
            // one.
            builder.withValue(UserProfileField2.IMG_MSEC.getValue(), Long.valueOf(updateProfileImage3(profileInfoEntry.userID, profileInfoEntry.profileImgUpdateMsec)));
            builder.withValue(UserProfileField2.USR_TYPECD.getValue(), getUserTypeCd(profileInfoEntry));
            builder.withValue(UserProfileField2.VCHATCD.getValue(), getVchatCd(profileInfoEntry));
            builder.withValue(UserProfileField2.BOTPVDCD.getValue(), getBotProviderCd(profileInfoEntry));
            builder.withValue(UserProfileField2.PROFILE_UPDATE_MSEC.getValue(), Long.valueOf(profileInfoEntry.profileUpdateMsec));
            // Tenant, member type and agreement values are written inside one try: if any step
            // throws, the values after it are skipped, the exception is printed and the row is
            // still inserted without them.
            try {
                builder.withValue(UserProfileField2.TENANT_ID.getValue(), Integer.valueOf(getTenantId(profileInfoEntry)));
                builder.withValue(UserProfileField2.MEMBER_TYPE.getValue(), Integer.valueOf(getMemberType(profileInfoEntry)));
                // Agreement columns are written only when the server sent a value, since the
                // getters unbox the Boolean and would throw on null; a missing value leaves the
                // column out of this insert.
                if (profileInfoEntry.isNecessaryAgreement != null) {
                    builder.withValue(UserProfileField2.IS_NECESSARY_ACCEPT.getValue(), Integer.valueOf(getNecessaryAccept(profileInfoEntry)));
                }
                if (profileInfoEntry.isOptionalAgreement != null) {
                    builder.withValue(UserProfileField2.IS_OPTIONAL_ACCEPT.getValue(), Integer.valueOf(getOptionalAccept(profileInfoEntry)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Search values use the same normalized global and local names as the provider row; a
            // failure here drops only this user's search entry while its insert is still added.
            try {
                inMemValues.add(inMemSearchSyncManager.buildUserValues(String.valueOf(profileInfoEntry.userID),
                        getGlobalName(profileInfoEntry),
                        getLocalName(profileInfoEntry)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            operations.add(builder.build());
        }

        // The in-memory search rows are updated before the batch is applied, so they reflect this
        // response even if applyBatch later fails.
        try {
            inMemSearchSyncManager.updateUserRows(inMemValues);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All inserts go to the buddy provider's authority in one applyBatch call; RemoteException
        // and OperationApplicationException are logged and not rethrown, so the caller sees no
        // failure.
        try {
            CommonApplication.getAppContext().getContentResolver().applyBatch(BuddyProvider.getAuthority(), operations);
        } catch (RemoteException | OperationApplicationException e) {
            Logger2.logException(e, MemberProfileSync.class.getSimpleName());
        }
    }

    // region getter
    public final String getEpid(TeamsProfileInfoEntry profileInfoEntry) {
        // Every string getter in this region follows the same rule: TextUtils.isEmpty treats null
        // and "" alike, so either becomes "" and any other value is returned unchanged, e.g. a
        // null epid gives "" and "E01" gives "E01".
        if (TextUtils.isEmpty(profileInfoEntry.epid)) {
            return "";
        }
        return profileInfoEntry.epid;
    }

    public final String getGlobalName(TeamsProfileInfoEntry profileInfoEntry) {
        if (TextUtils.isEmpty(profileInfoEntry.globalName)) {
            return "";
        }
        return profileInfoEntry.globalName;
    }

    public final String getByname(TeamsProfileInfoEntry profileInfoEntry) {
        if (TextUtils.isEmpty(profileInfoEntry.byname)) {
            return "";
        }
        return profileInfoEntry.byname;
    }

    public final String getLocalName(TeamsProfileInfoEntry profileInfoEntry) {
        if (TextUtils.isEmpty(profileInfoEntry.localName)) {
            return "";
        }
        return profileInfoEntry.localName;
    }

    public final String getNickName(TeamsProfileInfoEntry profileInfoEntry) {
        if (TextUtils.isEmpty(profileInfoEntry.nickName)) {
            return "";
        }
        return profileInfoEntry.nickName;
    }

    public final String getStatusMsg(TeamsProfileInfoEntry profileInfoEntry) {
        if (TextUtils.isEmpty(profileInfoEntry.statusMsg)) {
            return "";
        }
        return profileInfoEntry.statusMsg;
    }

    public final String getDepartment(TeamsProfileInfoEntry profileInfoEntry) {
        if (TextUtils.isEmpty(profileInfoEntry.department)) {
            return "";
        }
        return profileInfoEntry.department;
    }

    public final String getEnDepartment(TeamsProfileInfoEntry profileInfoEntry) {
        if (TextUtils.isEmpty(profileInfoEntry.en_department)) {
            return "";
        }
        return profileInfoEntry.en_department;
    }

    public final String getCompanyName(TeamsProfileInfoEntry profileInfoEntry) {
        if (TextUtils.isEmpty(profileInfoEntry.companyName)) {
            return "";
        }
        return profileInfoEntry.companyName;
    }

    public final String getEnCompanyName(TeamsProfileInfoEntry profileInfoEntry) {
        if (TextUtils.isEmpty(profileInfoEntry.en_companyName)) {
            return "";
        }
        return profileInfoEntry.en_companyName;
    }

    public final String getPhoneNumber(TeamsProfileInfoEntry profileInfoEntry) {
        if (TextUtils.isEmpty(profileInfoEntry.phoneNumber)) {
            return "";
        }
        return profileInfoEntry.phoneNumber;
    }

    public final String getBizNumber(TeamsProfileInfoEntry profileInfoEntry) {
        if (TextUtils.isEmpty(profileInfoEntry.bizNumber)) {
            return "";
        }
        return profileInfoEntry.bizNumber;
    }

    public final String getVoipNumber(TeamsProfileInfoEntry profileInfoEntry) {
        if (TextUtils.isEmpty(profileInfoEntry.voipNumber)) {
            return "";
        }
        return profileInfoEntry.voipNumber;
    }

    public final String getEmail(TeamsProfileInfoEntry profileInfoEntry) {
        if (TextUtils.isEmpty(profileInfoEntry.email)) {
            return "";
        }
        return profileInfoEntry.email;
    }

    public final String getPosition(TeamsProfileInfoEntry profileInfoEntry) {
        if (TextUtils.isEmpty(profileInfoEntry.position)) {
            return "";
        }
        return profileInfoEntry.position;
    }

    public final String getEnPosition(TeamsProfileInfoEntry profileInfoEntry) {
        if (TextUtils.isEmpty(profileInfoEntry.en_position)) {
            return "";
        }
        return profileInfoEntry.en_position;
    }

    public final String getChargeBiz(TeamsProfileInfoEntry profileInfoEntry) {
        if (TextUtils.isEmpty(profileInfoEntry.chargeBiz)) {
            return "";
        }
        return profileInfoEntry.chargeBiz;
    }

    public final String getEnChargeBiz(TeamsProfileInfoEntry profileInfoEntry) {
        if (TextUtils.isEmpty(profileInfoEntry.en_chargeBiz)) {
            return "";
        }
        return profileInfoEntry.en_chargeBiz;
    }

    public final int toVipInt(TeamsProfileInfoEntry profileInfoEntry) {
        // Boolean.parseBoolean yields true only for "true" in any letter case, so "TRUE" gives 1
        // while null, "yes" or "1" give 0; getExecutiveFlag below applies the same rule.
        return Boolean.parseBoolean(profileInfoEntry.vip) ? 1 : 0;
    }

    public final int getExecutiveFlag(TeamsProfileInfoEntry profileInfoEntry) {
        return Boolean.parseBoolean(profileInfoEntry.isExecutive) ? 1 : 0;
    }

    public final String getImageUrl(TeamsProfileInfoEntry profileInfoEntry) {
        // Starts as "" so an empty or null URL, or a decoding failure, stores an empty image URL.
        String imgUrl = "";
        try {
            if (!TextUtils.isEmpty(profileInfoEntry.profileImageUrl)) {
                // Percent-decodes the URL, turning "%2F" into "/" and "+" into a space; UTF-8 is a
                // charset every Java platform supports, and the catch is there because the checked
                // exception must be handled.
                imgUrl = URLDecoder.decode(profileInfoEntry.profileImageUrl, "UTF-8");
            }
        } catch (UnsupportedEncodingException ignore) {
            ignore.printStackTrace();
        }
        return imgUrl;
    }

    /**
     * Reads the stored image timestamp for the user through the buddy module and decides what to
     * store. With debugFlag set, the stored value is returned unchanged. Otherwise the received
     * value is returned, and the cached image file is deleted only when the stored timestamp is
     * older: old 1000, new 2000 deletes the file and stores 2000; old 2000, new 1500 keeps the
     * file and stores 1500.
     */
    public final long updateProfileImage3(long newUserID, long newMsec) {
        long oldMsec = ModuleRegistry.getInstance().getBuddyModule().getProfileImageMsec(CommonApplication.getAppContext().getContentResolver(), null, new String[]{String.valueOf(newUserID)}, null);
        Logger2.logDebug("updateProfileImage() Old: " + oldMsec + " / New:" + newMsec, logTag);
        if (debugFlag) {
            Logger2.logError("UPI Service : " + debugFlag, logTag);
            return oldMsec;
        } else if (oldMsec >= newMsec) {
            return newMsec;
        } else {
            AppStorage.deleteBuddyProfileImage(String.valueOf(newUserID));
            return newMsec;
        }
    }

    public final String getUserTypeCd(TeamsProfileInfoEntry profileInfoEntry) {
        if (TextUtils.isEmpty(profileInfoEntry.userTypeCd)) {
            return "";
        }
        return profileInfoEntry.userTypeCd;
    }

    public final String getVchatCd(TeamsProfileInfoEntry profileInfoEntry) {
        if (TextUtils.isEmpty(profileInfoEntry.vchatCd)) {
            return "";
        }
        return profileInfoEntry.vchatCd;
    }

    public final String getBotProviderCd(TeamsProfileInfoEntry profileInfoEntry) {
        if (TextUtils.isEmpty(profileInfoEntry.botProviderCd)) {
            return "";
        }
        return profileInfoEntry.botProviderCd;
    }
    // endregion

    // region tenant, member type and agreements
    public final int getTenantId(TeamsProfileInfoEntry profileInfoEntry) {
        // A missing tenant ID is stored as 0.
        return profileInfoEntry.tenantId != null ? profileInfoEntry.tenantId : 0;
    }

    public final int getMemberType(TeamsProfileInfoEntry profileInfoEntry) {
        // A missing member type is stored as 1, not 0.
        return profileInfoEntry.memberType != null ? profileInfoEntry.memberType : 1;
    }

    /**
     * Unboxes the Boolean directly, so callers must check isNecessaryAgreement (and
     * isOptionalAgreement for the next method) for null first, as saveProfiles does.
     */
    public final int getNecessaryAccept(TeamsProfileInfoEntry profileInfoEntry) {
        return profileInfoEntry.isNecessaryAgreement ? 1 : 0;
    }

    public final int getOptionalAccept(TeamsProfileInfoEntry profileInfoEntry) {
        return profileInfoEntry.isOptionalAgreement ? 1 : 0;
    }
    // endregion
}
