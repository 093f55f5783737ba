/*
 * Loads one user's profile. beforeRequest refuses a non-positive user id by throwing, and
 * otherwise returns no body. afterRequest runs only on a successful connection that is not an
 * ERROR result; it casts the response according to the secure-grade policy and passes the entry to
 * storeMyProfile. That method writes the fields to the buddy preferences only when the requested
 * id is the signed-in user's, and then posts STATUS_GET_MY_INFO on the shared messaging bus.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.entry.contact.MultiProfileInfoEntry;
import com.lansabex.common.entry.contact.ProfileInfoEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Gets one user's profile (GET /profile/{userNo}, or POST /profile/s1s with secure grade "11").
 * The parsed entry stays in the response for the caller; when it is the signed-in user's own
 * profile it is also written to the buddy preferences and STATUS_GET_MY_INFO is posted.
 */
public class ProfileInfoRequest extends AbstractBlueHttpTextTask {
    public final String TAG = ProfileInfoRequest.class.getSimpleName();
    /**
     * This is the user number the profile is requested for; storeMyProfile compares it with the
     * signed-in id to decide whether to store the result.
     */
    public long userId;

    public ProfileInfoRequest(final BlueHttpTextRequestEntry requestEntry, final long userId) {
        super(requestEntry);
        this.userId = userId;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /profile/ [Request Time = ", "ApiTimeTest");
        // Zero or negative ids are refused with an IllegalArgumentException; a valid id returns
        // null, meaning no body text.
        if (userId <= 0) {
            Logger2.logError("Invalid userID : " + userId, TAG);
            throw new IllegalArgumentException("Invalid userID");
        }
        return null;
    }

    @Override
    public void afterRequest(final BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /profile/ [Response Time = ", "ApiTimeTest");
        // On a failed connection or an ERROR result code nothing is parsed, and the preferences
        // keep their previous values.
        if (!responseEntry.isConnectionSuccess() || responseEntry.getHttpResultCode() == HttpResultCode.ERROR) {
            return;
        }
        ProfileInfoEntry result = null;
        Object response = responseEntry.getHttpResponseObject();
        // with secure grade "11" the response holds a list of profiles; the last one is kept
        if ("11".equalsIgnoreCase((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SECURE_GRADE_CODE))) {
            MultiProfileInfoEntry multi = (MultiProfileInfoEntry) response;
            if (multi.profileList != null) {
                // For example, a list of three profiles leaves result as the third; an empty or
                // null list leaves it null, so nothing is stored.
                for (ProfileInfoEntry entry : multi.profileList) {
                    result = entry;
                }
            }
        } else {
            result = (ProfileInfoEntry) response;
        }
        if (result != null) {
            storeMyProfile(result);
        }
    }

    /**
     * Writes the buddy preferences only when the requested user is the signed-in user.
     */
    public final void storeMyProfile(final ProfileInfoEntry result) {
        // getUserId returns a Long that may be null, and then nothing is stored; otherwise the
        // comparison unboxes it.
        Long myUserId = ModuleManager.getInstance().getLifeCycleModule().getUserId();
        if (myUserId == null || userId != myUserId) {
            return;
        }
        BuddyManager prefs = BuddyManager.getInstance();
        prefs.putValue(PrefKey3.PREF_USER_ID, result.userID);
        prefs.putValue(PrefKey3.PREF_NAME, emptyIfNull(result.localName));
        prefs.putValue(PrefKey3.PREF_ENGLISH_NAME, emptyIfNull(result.globalName));
        prefs.putValue(PrefKey3.PREF_STATUS_MESSAGE, emptyIfNull(result.statusMsg));
        prefs.putValue(PrefKey3.PREF_DIVISION, emptyIfNull(result.department));
        prefs.putValue(PrefKey3.PREF_DIVISION_EN, emptyIfNull(result.en_department));
        prefs.putValue(PrefKey3.PREF_COMPANY, emptyIfNull(result.companyName));
        prefs.putValue(PrefKey3.PREF_PHONE_NUMBER, emptyIfNull(result.phoneNumber));
        prefs.putValue(PrefKey3.PREF_BIZ_NUMBER, emptyIfNull(result.bizNumber));
        prefs.putValue(PrefKey3.PREF_EMAIL, emptyIfNull(result.email));
        prefs.putValue(PrefKey3.PREF_POSITION, emptyIfNull(result.position));
        prefs.putValue(PrefKey3.PREF_GMT, emptyIfNull(result.gmt));
        prefs.putValue(PrefKey3.PREF_TIMEZONE, emptyIfNull(result.timeZone));
        // The flag is left untouched when the server sends none; otherwise parseBoolean maps
        // "true" in any letter case to true and every other text to false.
        if (!TextUtils.isEmpty(result.isIntelNotiSender)) {
            prefs.putValue(PrefKey3.PREF_INTELNOTI_SENDER, Boolean.parseBoolean(result.isIntelNotiSender));
        }
        String imageUrl = "";
        // The URL is decoded as UTF-8 before storing; it stays empty when missing or when decoding
        // throws.
        if (!TextUtils.isEmpty(result.profileImageUrl)) {
            try {
                imageUrl = URLDecoder.decode(result.profileImageUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger2.logException(e, TAG);
            }
        }
        prefs.putValue(PrefKey3.PREF_PROFILE_IMAGE_URL, imageUrl);
        // The flag is boxed, so null leaves the stored visibility setting as it was.
        if (result.openProfileImage != null) {
            prefs.putValue(PrefKey3.PREF_SHOW_PROFILE_IMAGE, result.openProfileImage);
        }
        prefs.putValue(PrefKey3.PREF_COMPCD, emptyIfNull(result.compCd));
        prefs.putValue(PrefKey3.PREF_DEPTCD, emptyIfNull(result.deptCd));
        prefs.putValue(PrefKey3.PREF_WEBCON, emptyIfNull(result.webConferenceCd));
        prefs.putValue(PrefKey3.PREF_EPID, emptyIfNull(result.epid));
        prefs.putValue(PrefKey3.PREF_SUBORGCD, emptyIfNull(result.subOrgCd));
        prefs.putValue(PrefKey3.PREF_SECUGRDCD, emptyIfNull(result.secuGrdCd));
        prefs.putValue(PrefKey3.PREF_CNTRYCD, emptyIfNull(result.cntryCd));
        prefs.putValue(PrefKey3.PREF_VCHATCD, emptyIfNull(result.vchatCd));
        prefs.putValue(PrefKey3.PREF_ITNLDEPTCD, emptyIfNull(result.itnlDeptCd));
        prefs.putValue(PrefKey3.PREF_COMP_INVITE_URL, emptyIfNull(result.compInviteUrl));
        // The event is posted after every write, so a subscriber handling STATUS_GET_MY_INFO reads
        // the new values.
        MessagingEvents.getSharedHelper().post(new MessagingEvents.StatusEvent(MessagingEvents.StatusEvent.StatusAction.STATUS_GET_MY_INFO));
    }

    /**
     * Both null and "" map to "", so each string preference written above is non-null even when
     * the field is absent.
     */
    public final String emptyIfNull(final String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
