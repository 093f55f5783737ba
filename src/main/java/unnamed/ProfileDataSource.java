/*
 * Declares the profile service contract in three groups. Accessors return the signed-in user's own
 * profile fields. ContentResolver-based methods look up other users by id or run cursor queries.
 * Request methods run asynchronously and return a Future of a BlueHttpTextResponseEntry, and most
 * of them also take a Handler and request code.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;

import com.lansabex.common.entry.contact.TeamsMyInfo;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;

import java.util.concurrent.Future;

public interface ProfileDataSource extends BaseServiceApi {

    String getMyEnglishName();

    String getMyEPID();

    String getMyProfileImageURL();

    String getMyStatusMsg();

    /**
     * Boxed, so an implementation may return null when no tenant is known.
     */
    Integer getMyTenantId();

    String getMyName();

    String getMyTimeZone();

    int getMyMemberTYpe();

    String getUserGlobalName(ContentResolver contentResolver, long userId);

    String getUserName(ContentResolver contentResolver, long userId);

    String getUserProfileUrl(ContentResolver contentResolver, long userId);

    /**
     * Takes its query arguments in the same order as queryPerson and queryBuddy: projection, then
     * selectionArgs, then selection.
     */
    long getProfileImageMsec(ContentResolver contentResolver, String[] projection, String[] selectionArgs, String selection);

    Cursor queryPerson(ContentResolver contentResolver, String[] projection, String[] selectionArgs, String selection);

    Cursor queryBuddy(ContentResolver contentResolver, String[] projection, String[] selectionArgs, String selection);

    /**
     * Its argument order differs from queryPerson and queryBuddy: selection comes before
     * selectionArgs, and a sort order replaces the projection.
     */
    Cursor queryUser(ContentResolver contentResolver, String selection, String[] selectionArgs, String sortOrder);

    /**
     * requestCode is passed along with the Handler so a caller can tell apart replies to different
     * requests on the same Handler.
     */
    Future<BlueHttpTextResponseEntry> getWSProfileInfo(Handler handler, int requestCode, long userId);

    Future<BlueHttpTextResponseEntry> getPresenceListByUserId(Handler handler, int requestCode, String[] userIds);

    Future<BlueHttpTextResponseEntry> modifyMobileInstallStatus(Handler handler, int requestCode, int installStatus, String installInfo);

    Future<BlueHttpTextResponseEntry> modifyTimezone(Handler handler, int requestCode, String timeZone);

    /**
     * Takes no Handler, so the caller gets the result only through the returned Future.
     */
    Future<BlueHttpTextResponseEntry> getMultipleProfileInfo(String[] userIds);

    Future<BlueHttpTextResponseEntry> getAccessPeriodByChannelId(Handler handler, int requestCode, Long channelId);

    Future<BlueHttpTextResponseEntry> getAccessPeriodByUserId(Handler handler, int requestCode, Long userId);

    TeamsMyInfo getMyInfo();
}
