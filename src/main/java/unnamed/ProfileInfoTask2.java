/*
 * HTTP text task that requests a user's profile and, if it is the lifecycle module's current user,
 * saves the fields into the TBuddyManager value store. beforeRequest throws for a non-positive
 * userId. afterRequest stops on a failed connection or an error result code; otherwise it takes
 * one profile from the response, whose shape depends on the secure grade policy, and hands it to
 * storeMyProfile. storeMyProfile writes the main fields and then calls storeProfile, which writes
 * the rest and posts a status event. The get... helpers turn null or empty fields into "" or 0
 * before they are stored.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.entry.contact.TeamsMultiProfileInfoEntry;
import com.lansabex.common.entry.contact.TeamsProfileInfoEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * @brief Blue http task for get profile information
 */
public class ProfileInfoTask2 extends AbstractTeamsBlueHttpTextTask {
    /**
     * Id of the requested profile; it must be positive and decides in storeMyProfile whether
     * anything is stored.
     */
    public long userId;
    /**
     * Log tag made of a fixed prefix and the simple class name.
     */
    public String logTag = "Teams / " + ProfileInfoTask2.class.getSimpleName();

    public ProfileInfoTask2(
            final BlueHttpTextRequestEntry requestEntry,
            final long userId) {
        super(requestEntry);
        this.userId = userId;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /profile/ [Request Time = ", "ApiTimeTest");
        if (userId <= 0) {
            // The error is logged before the throw, so an invalid id leaves a log line even if a
            // caller catches the exception.
            Logger2.logError("Invalid userID : " + userId, logTag);
            throw new IllegalArgumentException("Invalid userID");
        }
        return null;
    }

    @Override
    public void afterRequest(final BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /profile/ [Response Time = ", "ApiTimeTest");
        // Either failure leaves the stored profile untouched.
        if (!responseEntry.isConnectionSuccess() || responseEntry.getHttpResultCode() == HttpResultCode.ERROR) {
            return;
        }

        // Starting from an empty entry means a missing or empty profile list still hands
        // storeMyProfile a non-null entry.
        TeamsProfileInfoEntry result = new TeamsProfileInfoEntry();
        // Read on each response, so the branch follows the policy value current when the response
        // arrives.
        String secuGrdCd = (String) TeamsPolicyProvider.getInstance().getValue(PolicyKey.POLICY_SECURE_GRADE_CODE);
        // with this security grade the response holds a list of profiles; the last one is kept
        if ("11".equalsIgnoreCase(secuGrdCd)) {
            TeamsMultiProfileInfoEntry multiProfileInfoEntry = (TeamsMultiProfileInfoEntry) responseEntry.getHttpResponseObject();
            if (multiProfileInfoEntry != null && multiProfileInfoEntry.profileList != null) {
                for (TeamsProfileInfoEntry entry : multiProfileInfoEntry.profileList) {
                    result = entry;
                }
            }
        } else {
            // This branch casts the response object to a single entry, and the debug logs read its
            // fields at once, so it expects a non-null response object.
            result = (TeamsProfileInfoEntry) responseEntry.getHttpResponseObject();
            Logger2.logDebug("Success server info : " + result.userID +", "+result.webConferenceCd , logTag);
            Logger2.logDebug("tenantId "+result.tenantId +", memberType " +result.memberType, logTag);
        }
        storeMyProfile(result);
    }

    /**
     * Writes only when userId equals the lifecycle module's user id; for any other id nothing is
     * stored and no event is posted.
     */
    public final void storeMyProfile(final TeamsProfileInfoEntry result) {
        if (userId == getLifeCycleModule().getUserId()) {
            // memberType and userID are stored as given, the tenant id falls back to 0, and the
            // string fields go through helpers that map null or empty to "".
            TBuddyManager.getInstance().putValue(PrefKey4.PREF_MEMBER_TYPE, result.memberType);

            TBuddyManager.getInstance().putValue(PrefKey4.PREF_TENANT_ID, getTenantId(result));
            TBuddyManager.getInstance().putValue(PrefKey4.PREF_USER_ID, result.userID);
            TBuddyManager.getInstance().putValue(PrefKey4.PREF_NAME, getLocalName(result));
            TBuddyManager.getInstance().putValue(PrefKey4.PREF_ENGLISH_NAME, getGlobalName(result));
            TBuddyManager.getInstance().putValue(PrefKey4.PREF_NICK_NAME, getNickName(result));
            TBuddyManager.getInstance().putValue(PrefKey4.PREF_STATUS_MESSAGE, getStatusMsg(result));
            // preference for display department in profile
            TBuddyManager.getInstance().putValue(PrefKey4.PREF_DIVISION, getDepartment(result));
            TBuddyManager.getInstance().putValue(PrefKey4.PREF_DIVISION_EN, getEnDepartment(result));
            TBuddyManager.getInstance().putValue(PrefKey4.PREF_COMPANY, getCompanyName(result));
            TBuddyManager.getInstance().putValue(PrefKey4.PREF_COMPANY_EN, getEnCompanyName(result));
            TBuddyManager.getInstance().putValue(PrefKey4.PREF_PHONE_NUMBER, getPhoneNumber(result));
            TBuddyManager.getInstance().putValue(PrefKey4.PREF_BIZ_NUMBER,getBizNumber(result));
            TBuddyManager.getInstance().putValue(PrefKey4.PREF_VOIP_NUMBER,getVoipNumber(result));
            TBuddyManager.getInstance().putValue(PrefKey4.PREF_FAX_NUMBER,getFaxNumber(result));
            TBuddyManager.getInstance().putValue(PrefKey4.PREF_EMAIL, getEmail(result));
            TBuddyManager.getInstance().putValue(PrefKey4.PREF_POSITION, getPosition(result));
            TBuddyManager.getInstance().putValue(PrefKey4.PREF_POSITION_EN, getEnPosition(result));
            TBuddyManager.getInstance().putValue(PrefKey4.PREF_CHARGE, getChargeBiz(result));
            TBuddyManager.getInstance().putValue(PrefKey4.PREF_CHARGE_EN, getEnChargeBiz(result));
            TBuddyManager.getInstance().putValue(PrefKey4.PREF_GMT, getGmt(result));
            TBuddyManager.getInstance().putValue(PrefKey4.PREF_TIMEZONE, getTimeZone(result));
            TBuddyManager.getInstance().putValue(PrefKey4.PREF_VIP,getVip(result));
            // isExecutive is a string; Boolean.parseBoolean yields true only for "true" in any
            // case, so null or other text stores false.
            TBuddyManager.getInstance().putValue(PrefKey4.PREF_EXECUTIVE, Boolean.parseBoolean(result.isExecutive));
            storeProfile(result);
        }
    }

    /**
     * Writes the second group of values and ends by posting STATUS_GET_MY_INFO, so listeners get
     * the event after every value here has been written.
     */
    public final void storeProfile(final TeamsProfileInfoEntry result) {
        String isAssignor = result.isIntelNotiSender;
        // Written only when the server sent a non-empty value, so an absent field keeps the
        // previously stored flag.
        if (isAssignor != null && !isAssignor.isEmpty()) {
            TBuddyManager.getInstance().putValue(PrefKey4.PREF_INTELNOTI_SENDER, Boolean.parseBoolean(result.isIntelNotiSender));
        }

        // The image URL is stored URL-decoded as UTF-8, and a missing or empty URL clears the
        // stored value to "".
        if (!TextUtils.isEmpty(result.profileImageUrl)) {
            try {
                TBuddyManager.getInstance().putValue(PrefKey4.PREF_PROFILE_IMAGE_URL, URLDecoder.decode(result.profileImageUrl, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            TBuddyManager.getInstance().putValue(PrefKey4.PREF_PROFILE_IMAGE_URL, "");
        }
        // Stored as given, with no fallback.
        TBuddyManager.getInstance().putValue(PrefKey4.PREF_PROFILE_IMAGE_MSEC, result.profileImgUpdateMsec);
        // Written only when present, keeping the earlier setting otherwise.
        if (result.openProfileImage != null) {
            TBuddyManager.getInstance().putValue(PrefKey4.PREF_SHOW_PROFILE_IMAGE, result.openProfileImage);
        }
        // Unlike the flags above, these code fields always overwrite the stored value, with "" for
        // a missing field.
        TBuddyManager.getInstance().putValue(PrefKey4.PREF_COMPCD, getCompCd(result));

        TBuddyManager.getInstance().putValue(PrefKey4.PREF_DEPTCD, getDeptCd(result));
        TBuddyManager.getInstance().putValue(PrefKey4.PREF_WEBCON, getWebConferenceCd(result));

        TBuddyManager.getInstance().putValue(PrefKey4.PREF_EPID, getEpid(result));

        TBuddyManager.getInstance().putValue(PrefKey4.PREF_SUBORGCD, getSubOrgCd(result));
        TBuddyManager.getInstance().putValue(PrefKey4.PREF_SECUGRDCD, getSecuGrdCd(result));

        // Presence is read back and rewritten unchanged, with null or empty turned into "", so
        // after this call the key holds a non-null string.
        String presence = (String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_PRESENCE);
        if (!TextUtils.isEmpty(presence)) {
            TBuddyManager.getInstance().putValue(PrefKey4.PREF_PRESENCE, presence);
        } else{
            TBuddyManager.getInstance().putValue(PrefKey4.PREF_PRESENCE, "");
        }
        TBuddyManager.getInstance().putValue(PrefKey4.PREF_USERTYPECD, getUserTypeCd(result));
        TBuddyManager.getInstance().putValue(PrefKey4.PREF_CNTRYCD, getCntryCd(result));
        TBuddyManager.getInstance().putValue(PrefKey4.PREF_VCHATCD, getVchatCd(result));
        TBuddyManager.getInstance().putValue(PrefKey4.PREF_ITNLDEPTCD, getItnlDeptCd(result));
        TBuddyManager.getInstance().putValue(PrefKey4.PREF_BOTPVDCD, getBotProviderCd(result));

        MessageEvents.getEventBus().post(new MessageEvents.StatusEvent(MessageEvents.StatusEvent.StatusChangeType.STATUS_GET_MY_INFO));
    }

    /**
     * Fetches the lifecycle module from ModuleRegistry; any exception is logged when error logging
     * is enabled, and null is returned instead.
     */
    public final ITeamsLifeCycleModule getLifeCycleModule() {
        ITeamsLifeCycleModule lifeCycleModule = null;
        try {
            lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) Logger2.logError(e.toString(), logTag);
        }
        return lifeCycleModule;
    }

    /**
     * tenantId is a boxed Integer; null becomes 0 instead of being stored as null.
     */
    public final Integer getTenantId(final TeamsProfileInfoEntry entry) {
        return (entry.tenantId != null) ? entry.tenantId : 0;
    }

    /**
     * Like every string helper below, returns "" when the field is null or empty and the field
     * itself otherwise.
     */
    public final String getLocalName(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.localName) ? "" : entry.localName;
    }

    public final String getGlobalName(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.globalName) ? "" : entry.globalName;
    }

    public final String getNickName(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.nickName) ? "" : entry.nickName;
    }

    public final String getStatusMsg(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.statusMsg) ? "" : entry.statusMsg;
    }

    public final String getDepartment(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.department) ? "" : entry.department;
    }

    public final String getEnDepartment(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.en_department) ? "" : entry.en_department;
    }

    public final String getCompCd(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.compCd) ? "" : entry.compCd;
    }

    public final String getDeptCd(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.deptCd) ? "" : entry.deptCd;
    }

    public final String getEpid(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.epid) ? "" : entry.epid;
    }

    public final String getSubOrgCd(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.subOrgCd) ? "" : entry.subOrgCd;
    }

    public final String getSecuGrdCd(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.secuGrdCd) ? "" : entry.secuGrdCd;
    }

    public final String getUserTypeCd(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.userTypeCd) ? "" : entry.userTypeCd;
    }

    public final String getCntryCd(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.cntryCd) ? "" : entry.cntryCd;
    }

    public final String getItnlDeptCd(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.itnlDeptCd) ? "" : entry.itnlDeptCd;
    }

    public final String getBotProviderCd(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.botProviderCd) ? "" : entry.botProviderCd;
    }

    public final String getCompanyName(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.companyName) ? "" : entry.companyName;
    }

    public final String getEnCompanyName(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.en_companyName) ? "" : entry.en_companyName;
    }

    public final String getPhoneNumber(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.phoneNumber) ? "" : entry.phoneNumber;
    }

    public final String getBizNumber(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.bizNumber) ? "" : entry.bizNumber;
    }

    public final String getVoipNumber(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.voipNumber) ? "" : entry.voipNumber;
    }

    public final String getFaxNumber(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.faxNumber) ? "" : entry.faxNumber;
    }

    public final String getEmail(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.email) ? "" : entry.email;
    }

    public final String getPosition(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.position) ? "" : entry.position;
    }

    public final String getEnPosition(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.en_position) ? "" : entry.en_position;
    }

    public final String getChargeBiz(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.chargeBiz) ? "" : entry.chargeBiz;
    }

    public final String getEnChargeBiz(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.en_chargeBiz) ? "" : entry.en_chargeBiz;
    }

    public final String getGmt(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.gmt) ? "" : entry.gmt;
    }

    public final String getTimeZone(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.timeZone) ? "" : entry.timeZone;
    }

    public final String getVip(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.vip) ? "" : entry.vip;
    }

    public final String getVchatCd(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.vchatCd) ? "" : entry.vchatCd;
    }

    public final String getWebConferenceCd(final TeamsProfileInfoEntry entry) {
        return TextUtils.isEmpty(entry.webConferenceCd) ? "" : entry.webConferenceCd;
    }

}
