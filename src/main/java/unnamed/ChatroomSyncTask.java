/*
 * Runnable that asks the contact module to fetch profiles for a chatroom's members and can also
 * refresh the chatroom's stored title. run() reads member user ids through one of two member
 * queries, passes them with handler and requestId to getMultipleProfileInfo, then, when
 * updateTitle is set and the title is not fixed, recomputes the title and posts an UPDATE_DB_TITLE
 * chatroom event. Exceptions are logged and a non-null cursor is closed in finally.
 */
package unnamed;

import android.database.Cursor;
import android.os.Handler;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;

import java.util.ArrayList;

public class ChatroomSyncTask implements Runnable {

    public static final String TAG = ChatroomSyncTask.class.getSimpleName();

    public Handler handler;
    public int requestId;
    public long chatroomId;
    public boolean updateTitle = false;
    /**
     * false selects queryMembersWithoutEmail, true selects queryByChatroomId.
     */
    public boolean useAltCursor = false;


    public ChatroomSyncTask(Handler hr, int rid, long cid, boolean title, boolean alt) {
        handler = hr;
        requestId = rid;
        chatroomId = cid;
        updateTitle = title;
        useAltCursor = alt;
    }

    @Override
    public void run() {
        ContactService contactService = ModuleManager.getInstance().getBuddyModule();
        // Without a contact module nothing runs, the title step included.
        if (contactService == null) {
            return;
        }

        Cursor cursor = null;
        try {
            if (useAltCursor == false) {
                cursor = ChatroomMemberQueries.queryMembersWithoutEmail(CommonApplication.getAppContext().getContentResolver(), chatroomId);
            } else {
                cursor = ChatroomMemberQueries.queryByChatroomId(CommonApplication.getAppContext().getContentResolver(), chatroomId);
            }

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                ArrayList<String> userIdList = new ArrayList<String>();
                // The do/while after moveToFirst reads every row; the count check above guarantees
                // at least one.
                do {
                    userIdList.add(cursor.getString(cursor.getColumnIndex(UserProfileField.ID.getValue())));
                } while (cursor.moveToNext());

                // Results go to handler tagged with requestId; here only a null return is noted,
                // and only when verbose logging is on.
                if (contactService.getMultipleProfileInfo(handler, requestId, userIdList.toArray(new String[0])) == null
                        && Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("Request that is getMultipleProfileInfo is failed.", TAG);
                }

            } else {
                if(Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("There are not members that don't have a email.", TAG);
                }
            }

            // Runs whether or not any member ids were found.
            if (updateTitle == true) {
                ChannelChangedEvent options = ChatroomQueries.getOptionList(
                        CommonApplication.getAppContext().getContentResolver(), chatroomId);
                if (options != null && !options.isFixedTitle(false)) {
                    Logger2.logWarning("Update title", TAG);
                    ChatroomEntity chatroom = ChatroomOptionUpdater.refreshChatroomTitle(
                            CommonApplication.getAppContext().getContentResolver(), chatroomId, false);
                    if (chatroom != null) {
                        MessagingEvents.getSharedHelper().post(
                                new MessagingEvents.ChatroomEvent(
                                        MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_TITLE, chatroom));
                    }
                }
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, TAG);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
