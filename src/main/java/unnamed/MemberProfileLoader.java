/*
 * Runnable that looks up the members of one chat room and requests the profile of a member other
 * than the current user. It reads member ids through the content resolver, drops the current
 * user's id, and passes the remaining id to getProfileInfo together with the stored handler and
 * profile type.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;

import com.lansabex.common.CommonApplication;

import java.util.ArrayList;

public class MemberProfileLoader implements Runnable{

    public static final String TAG = MemberProfileLoader.class.getSimpleName();
    public Handler handler;
    public int profileType;
    public long roomId;

    public MemberProfileLoader(Handler handler, int profileType, long roomId) {
        this.handler = handler;
        this.profileType = profileType;
        this.roomId = roomId;
    }

    @Override
    public void run() {

        Cursor cursor = null;

        // Without the contact service there is nothing to request, so the task ends before any
        // query is made.
        ContactService contactService = ModuleManager.getInstance().getBuddyModule();
        if (contactService == null) {
            return;
        }

        try {
            ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
            cursor = ChatroomMemberQueries.queryByChatroomId(contentResolver, roomId);
            // An empty room or a null cursor ends the task, and the warning is logged only when
            // verbose logging is on.
            if (cursor == null || cursor.getCount() <= 0) {
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("There are not members", TAG);
                }
                return;
            }

            cursor.moveToFirst();
            ArrayList<Long> arrayList = new ArrayList<>();
            do {
                // Ids are read as strings from the ID column and parsed with Long.valueOf. A
                // non-numeric value throws here and is caught below.
                arrayList.add(Long.valueOf(cursor.getString(cursor.getColumnIndex(UserProfileField.ID.getValue()))));
            } while (cursor.moveToNext());
            long userId = 0;
            long myId = ModuleManager.getInstance().getLifeCycleModule().getUserId();
            // When several members differ from the current user, the last one in cursor order
            // wins: for ids [5, 7, 9] with myId 7, userId ends as 9.
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i) != myId) {
                    userId = arrayList.get(i);
                }
            }

            // Zero here means no member other than the current user was found, so there is no
            // profile to load.
            if (userId == 0) {
                return;
            }

            // A null return from getProfileInfo counts as a failed request and is only logged.
            if (contactService.getProfileInfo(this.handler, this.profileType, userId) == null && Logger2.isVerboseEnabled()) {
                Logger2.logWarning("Request that is getProfileInfo is failed.", TAG);
            }

        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, TAG);
            }
        } finally {
            // The finally block closes the cursor on every path after the query, including the
            // early returns inside the try.
            if(cursor != null ) {
                cursor.close();
            }
        }
    }
}
