/*
 * TCP task that asks the server to remove members from a chatroom and, on success, brings local
 * data in line. preRequest builds the RemoveMemberRequest from the server chatroom id and each
 * removed member's user id; handleResponse then reads the RemoveMemberReply. On success it lowers
 * read counts, detaches the members in the database, posts member, chatroom and message events,
 * refreshes titles and shortcuts, and records a system message listing who was expelled. Secure
 * rooms also get a key refresh on a background thread. Other results go to the inherited error
 * handler.
 */
package unnamed;

import android.content.ContentResolver;
import android.text.TextUtils;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.SecureChatMessagingHelper;
import com.lansabex.mysinglesquare.core.network.tcp.MessageDataHelperTemp;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;
import com.lansabex.mysinglesquare.core.provider.ExceptionUri;

import java.util.List;

public class RemoveChatMemberTask extends ChatroomErrorHandler {
    /**
     * Chooses which chatroom lookup is used and whether the one-to-one title and shortcut step
     * runs.
     */
    public final boolean isGroupChat;
    /**
     * Read in preRequest, handleResponse and the secure-chat thread, so its contents must stay
     * fixed while the task runs.
     */
    public final List<ChatroomMemberEntity> removedMembers;

    public RemoveChatMemberTask(long timeoutSec, BlueRespondableTcpContext respondable,
                                long clientChatroomId, long serverChatroomId,
                                ChatroomType chatroomType,
                                boolean isGroupChat,
                                List<ChatroomMemberEntity> removedMembers) {
        super(timeoutSec, respondable, GpbTypeValue.RemoveMemberRequest, GpbTypeValue.RemoveMemberReply, clientChatroomId, serverChatroomId, chatroomType);

        this.isGroupChat = isGroupChat;
        this.removedMembers = removedMembers;
    }

    @Override
    public void handleResponse(BlueTcpResponseContext responseContext) {
        BlueTcpResponseContext.TcpTaskResult taskResult = responseContext.getResultSummary().getTcpTaskResult();

        // A failed request has no reply to read, so the method returns before casting the server
        // response.
        if (taskResult == BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            return;
        }

        SSMGPB.RemoveMemberReply reply = (SSMGPB.RemoveMemberReply) responseContext.getServerResponseContext();
        long requestId = reply.getRequestId();
        reply.getChatroomId();
        long sentTime = reply.getSentTime();

        SSMGPB.Result result = reply.getResult();
        int code = result.getCode();
        result.getMsg();

        Logger2.logError("RmMbRq [RQI =" + requestId + "]," +
                "[RST = ", "ChatTimeTest");

        // Any result other than SUCCESS or REQUEST_FAIL goes to the else branch with the reply's
        // result code.
        if (taskResult == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
            ContentResolver cr = CommonApplication.getAppContext().getContentResolver();

            // Read counts are lowered for every removed member before the detach, whether or not
            // the detach later changes any rows.
            for (ChatroomMemberEntity removedMember : removedMembers) {
                MessageDbUpdater.decrementReadCount(cr, chatType, removedMember.getUserId(),
                        clientChatroomId);
            }

            // Events, titles and the system message follow only if at least one member row was
            // changed; a count of 0 skips them all.
            int updated = ChatroomMemberQueries.detachMembers(cr, clientChatroomId, removedMembers);
            if (updated > 0) {
                MessagingEvents.ChatroomMemberEvent.ChatroomMemberDbAction action =
                        MessagingEvents.ChatroomMemberEvent.ChatroomMemberDbAction.MARK_AS_DELETE;

                MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomMemberEvent(action, clientChatroomId, removedMembers, true));

                // The chatroom is read after the detach, so the posted entity and the active
                // member count below reflect the removal.
                ChatroomEntity chatroom = ChatroomOptionUpdater.getChatroom(cr, clientChatroomId, isGroupChat);
                if (chatroom != null) {

                    MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_TITLE, chatroom));
                }

                if (!isGroupChat) {
                    String titleName = ChatroomQueries.getTitleName(cr, clientChatroomId);

                    // Example: a non-group room with no stored title whose active member count
                    // drops to 1 shows the no-contacts string, unless it is a MONOLOGUE room. In
                    // every other case the stored title, even if empty, is used.
                    if (chatroom != null && TextUtils.isEmpty(titleName) && chatroom.getActiveMemberCount() <= 1
                            && !chatroom.getChatType().equals(ChatroomType.MONOLOGUE)) {
                        titleName = CommonApplication.getAppContext().getString(StringResourceIds.no_contacts);
                    }

                    ShortcutUtils.updateChatroomShortcutTitle(serverChatroomId, chatType, cr, clientChatroomId, titleName);
                }

                // These defaults, 0 and an empty name, appear in the notices when no lifecycle
                // module is registered.
                long myUserId = 0L;
                String myName = "";

                ILifeCycleModule lifeCycleService = ModuleManager.getInstance().getLifeCycleModule();
                if (lifeCycleService != null) {
                    myUserId = lifeCycleService.getUserId();
                    myName = ModuleManager.getInstance().getBuddyModule().getMyName();
                }

                // One ExpelledNoti per removed member, each naming the current user as the one who
                // removed them.
                ChatMemberList expelledMemberList = new ChatMemberList();
                for (ChatroomMemberEntity removedMember : removedMembers) {
                    expelledMemberList.addMember(new ChatMessage.ExpelledNoti(
                            removedMember.getUserId(),
                            removedMember.getUserName(),
                            String.valueOf(myUserId),
                            myName
                    ));
                }

                long messageId = MessageDataHelperTemp.getInstance().createMessageId();

                // The insert event is posted only when the insert returns a normal URI, not an
                // exception URI.
                if (!ExceptionUri.isExceptionUri(MessageDbHelper.insertSystemMessageForCurrentUser(cr, messageId, expelledMemberList,
                        clientChatroomId, serverChatroomId, sentTime))) {
                    MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.INSERT_DB,
                            clientChatroomId, MessageKey.ofMessageId(messageId)));
                }
            }

            // SECURE CHAT
            if (chatType == ChatroomType.SECURE) {
                // The key refresh is synchronous, so it runs on its own thread. It runs after
                // every successful removal in a secure room, even when no rows were detached.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.logDebug("onMemberRemovedRefreshKeySYNC() result is:"
                                + SecureChatMessagingHelper.requestRefreshKeyForRemoveMemberEntitiesSYNC2(getRoomId(RemoveChatMemberTask.this)
                                , getChatroomId(RemoveChatMemberTask.this), removedMembers), getLogTag(RemoveChatMemberTask.this));
                    }
                }).start();
            }
        } else {
            // Hands the response type, result code and both chatroom ids to the shared handler for
            // the server error.
            handleErrorCode3(responseType, code, clientChatroomId, serverChatroomId, chatType);
        }
    }

    @Override
    public GeneratedMessageLite preRequest() {
        SSMGPB.RemoveMemberRequest.Builder b = SSMGPB.RemoveMemberRequest.newBuilder();

        // The request id from getRequestId3 links this request to its reply and appears in the
        // timing log below.
        b.setRequestId(getRequestId3())
                .setChatroomId(serverChatroomId);

        for (ChatroomMemberEntity removedMember : removedMembers) {
            b.addRemovingMembers(removedMember.getUserId());
        }

        Logger2.logError("RmMbRq [RQI =" + getRequestId3() + "], " +
                "[RQT = ", "ChatTimeTest");

        return b.build();
    }

    /**
     * Static accessors let the anonymous Runnable in handleResponse read the task's log tag and
     * chatroom ids.
     */
    public static String getLogTag(RemoveChatMemberTask task) {
        return task.logTag;
    }

    /**
     * Returns the server-side id, which the secure key refresh takes as its second argument.
     */
    public static long getChatroomId(RemoveChatMemberTask task) {
        return task.serverChatroomId;
    }

    /**
     * Returns the client-side id, which the secure key refresh takes as its first argument.
     */
    public static long getRoomId(RemoveChatMemberTask task) {
        return task.clientChatroomId;
    }
}
