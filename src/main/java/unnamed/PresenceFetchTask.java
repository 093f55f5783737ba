/*
 * Runnable that collects the user ids of every member of one chat room from the content provider
 * and asks the buddy module for their presence, passing along the given Handler and requestType.
 * It returns at once when the buddy module is unavailable. When the room has no members it logs a
 * warning instead of sending a request, and any exception is logged. The cursor is closed on every
 * path after it is opened.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class PresenceFetchTask implements Runnable {
    public Handler handler;
    public int requestType;
    public long chatRoomId;

    public static final String TAG = PresenceFetchTask.class.getSimpleName();

    public PresenceFetchTask(Handler handler, int requestType, long chatRoomId)
    {
        this.handler = handler;
        this.requestType = requestType;
        this.chatRoomId = chatRoomId;
    }

    @Override
    public void run()
    {
        ContactService buddyModule = ModuleManager.getInstance().getBuddyModule();
        // Checked before the cursor is opened, so this early return needs no cleanup.
        if (buddyModule == null)
            return;

        Cursor cursor = null;
        try
        {
            Context context = CommonApplication.getAppContext();
            ContentResolver contentResolver = context.getContentResolver();

            cursor = ChatroomMemberQueries.queryByChatroomId(contentResolver, chatRoomId);

            if (cursor != null && cursor.getCount() > 0)
            {
                // moveToFirst followed by do-while reads every row including the first; the count
                // check above guarantees at least one.
                cursor.moveToFirst();

                List<String> userIdList = new ArrayList<>();

                do
                {
                    // getColumnIndex gives -1 when the query lacks the id column, which makes
                    // getString throw and lands in the catch.
                    userIdList.add(cursor.getString(cursor.getColumnIndex(UserProfileField.ID.getValue())));
                }
                while (cursor.moveToNext());

                // Request user presence list
                Future<BlueHttpTextResponseEntry> requestId = buddyModule.getPresenceListByUserId(handler, requestType, userIdList.toArray(new String[0]));

                // A null Future means no request was issued; it is only logged, with no retry.
                if (requestId == null)
                {
                    if (Logger2.isVerboseEnabled())
                        Logger2.logWarning("Request that is getPresenceListByUserId is failed.", TAG);
                }
            }
            else
            {
                if (Logger2.isVerboseEnabled())
                    Logger2.logWarning("There are not members", TAG);
            }
        }
        catch (Exception e)
        {
            if (Logger2.isErrorEnabled())
                Logger2.logException(e, TAG);
        }
        finally
        {
            // Runs after success, an empty result and an exception alike.
            if (cursor != null)
                cursor.close();
        }
    }

}
