/*
 * Runs one batch of member changes for a chatroom as a Callable, typically on a worker thread. ADD
 * inserts the members' rows. Any other action detaches them, and the event that follows reports
 * them as marked deleted. The result is true only when at least one row changed. Only then, and
 * only with eventGenerated, is a ChatroomMemberEvent posted with the same list. If a handler is
 * given, it always receives the Boolean result, including when the list is null or empty.
 */
package unnamed;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.Message;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Adds members to or removes them from a chatroom in the local database only (the server call is
 * made elsewhere). With eventGenerated the member event is posted; the handler gets the result.
 */
public class MemberUpdateTask implements Callable<Boolean> {

    public static final String TAG = MemberUpdateTask.class.getSimpleName();

    /**
     * Only ADD is tested explicitly; REMOVE, or any other value, takes the detach branch.
     */
    public enum Action {
        ADD,
        REMOVE
    }

    public final Handler handler;
    public final int messageWhat;
    public final Action action;
    public final long clientChatroomId;
    public final ChatroomType chatroomType;
    public final boolean eventGenerated;
    public final List<ChatroomMemberEntity> members;

    public MemberUpdateTask(Handler handler, int messageWhat, Action action, long clientChatroomId,
                            ChatroomType chatroomType, boolean eventGenerated, List<ChatroomMemberEntity> members) {
        this.handler = handler;
        this.messageWhat = messageWhat;
        this.action = action;
        this.clientChatroomId = clientChatroomId;
        this.chatroomType = chatroomType;
        this.eventGenerated = eventGenerated;
        this.members = members;
    }

    @Override
    public Boolean call() {
        boolean updated = false;
        // A null or empty list skips the database and the event. The result stays false, but the
        // handler is still notified below.
        if (members != null && !members.isEmpty()) {
            ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
            int count;
            MessagingEvents.ChatroomMemberEvent.ChatroomMemberDbAction dbAction;
            if (action == Action.ADD) {
                // Needs the room type as well as the client id to insert; detaching needs only the
                // id.
                count = ChatroomMemberQueries.insertChatroomMembers(resolver, clientChatroomId, chatroomType, members);
                dbAction = MessagingEvents.ChatroomMemberEvent.ChatroomMemberDbAction.INSERT_DB;
            } else {
                count = ChatroomMemberQueries.detachMembers(resolver, clientChatroomId, members);
                dbAction = MessagingEvents.ChatroomMemberEvent.ChatroomMemberDbAction.MARK_AS_DELETE;
            }
            // Row count decides the result. For example, removing 3 members whose rows are already
            // detached gives 0 rows, so the result is false and no event is posted.
            updated = count > 0;
            Logger2.logDebug(action + " " + members.size() + " members of room " + clientChatroomId + ", rows:" + count, TAG);
            if (updated && eventGenerated) {
                // The posted event carries the same list object the task was built with.
                MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomMemberEvent(dbAction, clientChatroomId, members, true));
            }
        }
        if (handler != null) {
            // arg1 and arg2 are 0. The result travels as the message's obj and is delivered on the
            // handler's thread.
            Message msg = handler.obtainMessage(messageWhat, 0, 0, Boolean.valueOf(updated));
            msg.sendToTarget();
        }
        return updated;
    }
}
