/*
 * Fetches a user's profile image history and, when that user's id matches PREF_USER_ID, copies up
 * to three image ids into stored preferences. A successful response with a parsed list overwrites
 * the three id slots and pads unused ones with 0. If the first id changed, it then stores the
 * first image's decoded URL, deletes the cached profile image and posts a profile-changed status
 * event. A NO_CONTENT response with no parsed list clears every slot and the URL and posts the
 * same event. Responses about other users only produce a debug log.
 */
package unnamed;

import com.lansabex.common.entry.contact.ProfileImageHistoryListEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ProfileImageHistoryTask2 extends AbstractBlueHttpTextTask {
    public String tag = ProfileImageHistoryTask2.class.getSimpleName();
    public long userId;


    public ProfileImageHistoryTask2(BlueHttpTextRequestEntry requestEntry, long userId) {
        super(requestEntry);
        this.userId = userId;
    }

    /**
     * Returns the input unchanged if decoding throws UnsupportedEncodingException; otherwise
     * "a%20b" becomes "a b" and "+" becomes a space.
     */
    public static String decodeUrl(String link) {
        try {
            link = URLDecoder.decode(link, "UTF-8");

        } catch (UnsupportedEncodingException exception) {
            Logger2.logException(exception, ProfileImageHistoryTask2.class.getSimpleName());
        }

        return link;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /profile/image/history/ [Request Time = ", "ApiTimeTest");
        // Returns null, so this task supplies no request text of its own.
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /profile/image/history/ [Response Time = ", "ApiTimeTest");

        // Needs both a successful connection and a result code other than ERROR; otherwise nothing
        // is stored or logged.
        if (responseEntry.isConnectionSuccess() && responseEntry.getHttpResultCode() != HttpResultCode.ERROR) {

            ProfileImageHistoryListEntry result = (ProfileImageHistoryListEntry) responseEntry.getHttpResponseObject();

            if (result != null) {

                // Only the history of the stored user updates preferences; the cast to long
                // requires the stored value to be a Long.
                if (userId == (long) BuddyManager.getInstance().getValue(PrefKey3.PREF_USER_ID)) {

                    // Read before the slots are overwritten, so the check below can compare
                    // against the old first id.
                    long origProfileImageId1 = (long) BuddyManager.getInstance().getValue(PrefKey3.PREF_PROFILE_IMAGE_ID1);

                    // Lists longer than three keep only their first three ids; two images give the
                    // slots id0, id1, 0.
                    if (result.profileImageList.size() >= 3) {
                        BuddyManager.getInstance().putValue(PrefKey3.PREF_PROFILE_IMAGE_ID1, result.profileImageList.get(0).profileImageID);
                        BuddyManager.getInstance().putValue(PrefKey3.PREF_PROFILE_IMAGE_ID2, result.profileImageList.get(1).profileImageID);
                        BuddyManager.getInstance().putValue(PrefKey3.PREF_PROFILE_IMAGE_ID3, result.profileImageList.get(2).profileImageID);

                    } else if (result.profileImageList.size() == 2) {
                        BuddyManager.getInstance().putValue(PrefKey3.PREF_PROFILE_IMAGE_ID1, result.profileImageList.get(0).profileImageID);
                        BuddyManager.getInstance().putValue(PrefKey3.PREF_PROFILE_IMAGE_ID2, result.profileImageList.get(1).profileImageID);
                        BuddyManager.getInstance().putValue(PrefKey3.PREF_PROFILE_IMAGE_ID3, 0L);

                    } else if (result.profileImageList.size() == 1) {
                        BuddyManager.getInstance().putValue(PrefKey3.PREF_PROFILE_IMAGE_ID1, result.profileImageList.get(0).profileImageID);
                        BuddyManager.getInstance().putValue(PrefKey3.PREF_PROFILE_IMAGE_ID2, 0L);
                        BuddyManager.getInstance().putValue(PrefKey3.PREF_PROFILE_IMAGE_ID3, 0L);

                    } else {
                        BuddyManager.getInstance().putValue(PrefKey3.PREF_PROFILE_IMAGE_ID1, 0L);
                        BuddyManager.getInstance().putValue(PrefKey3.PREF_PROFILE_IMAGE_ID2, 0L);
                        BuddyManager.getInstance().putValue(PrefKey3.PREF_PROFILE_IMAGE_ID3, 0L);

                    }

                    // Only a change in the first slot triggers the URL update, cache deletion and
                    // event; changes in slots 2 and 3 alone do not.
                    if (origProfileImageId1 != (long) BuddyManager.getInstance().getValue(PrefKey3.PREF_PROFILE_IMAGE_ID1)) {
                        // An empty list stores an empty URL, because there is no first element to
                        // decode.
                        BuddyManager.getInstance().putValue(PrefKey3.PREF_PROFILE_IMAGE_URL,
                                result.profileImageList.isEmpty() ? "" : decodeUrl(result.profileImageList.get(0).hostUrl));
                        ProfileImageLoader.deleteBuddyProfileImage("" + BuddyManager.getInstance().getValue(PrefKey3.PREF_USER_ID));

                        MessagingEvents.getSharedHelper().post(new MessagingEvents.StatusEvent(MessagingEvents.StatusEvent.StatusAction.STATUS_PROFILE_CHANGED));
                    }
                }

                if (Logger2.isDebugEnabled2())
                    Logger2.logDebug("Success server info : " + result.profileImageList.toString(), tag);

            } else {

                // A NO_CONTENT response with no parsed body is treated as the user having no
                // profile images at all.
                if (responseEntry.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                    if (userId == (long) BuddyManager.getInstance().getValue(PrefKey3.PREF_USER_ID)) {

                        BuddyManager.getInstance().putValue(PrefKey3.PREF_PROFILE_IMAGE_ID1, 0L);
                        BuddyManager.getInstance().putValue(PrefKey3.PREF_PROFILE_IMAGE_ID2, 0L);
                        BuddyManager.getInstance().putValue(PrefKey3.PREF_PROFILE_IMAGE_ID3, 0L);
                        BuddyManager.getInstance().putValue(PrefKey3.PREF_PROFILE_IMAGE_URL, "");
                        ProfileImageLoader.deleteBuddyProfileImage("" + BuddyManager.getInstance().getValue(PrefKey3.PREF_USER_ID));

                        MessagingEvents.getSharedHelper().post(new MessagingEvents.StatusEvent(MessagingEvents.StatusEvent.StatusAction.STATUS_PROFILE_CHANGED));
                    }

                    if (Logger2.isDebugEnabled2())
                        Logger2.logDebug("Success server response NO_CONTENT", tag);
                }
            }
        }
    }
}
