/*
 * Sends a request to make another member the owner of a chatroom and applies the server's reply on
 * the device. preRequest builds the protobuf request from the request id, the server chatroom id
 * and the new owner's user id. handleResponse does nothing on REQUEST_FAIL. On SUCCESS it writes
 * the new owner into the local member table; only if that changed at least one row does it sync
 * secure rooms, post a member event, and insert a system message announcing the change. Any other
 * result goes to the inherited handleErrorCode3, using the reply's result code.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.SecureChatMessagingHelper;
import com.lansabex.mysinglesquare.core.network.tcp.MessageDataHelperTemp;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;
import com.lansabex.mysinglesquare.core.provider.ExceptionUri;

public class ChangeOwnerRequest extends ChatroomErrorHandler {

    /**
     * Member who becomes owner: its user id goes into the request and the local update, and its
     * user name goes into the announcement message.
     */
    private final ChatroomMemberEntity newOwner;

    public ChangeOwnerRequest(long rqi,
                              BlueRespondableTcpContext requestContext,
                              long chatrmId, long serverRoomId,
                              ChatroomType notifyType, ChatroomMemberEntity newOwner) {
        // Registers ChangeOwnerRequest as the outgoing type and ChangeOwnerReply as the reply type
        // this request answers to.
        super(rqi, requestContext, GpbTypeValue.ChangeOwnerRequest,
                GpbTypeValue.ChangeOwnerReply,
                chatrmId, serverRoomId, notifyType);
        this.newOwner = newOwner;
    }

    @Override
    public GeneratedMessageLite preRequest() {
        SSMGPB.ChangeOwnerRequest.Builder cOwnRequest = SSMGPB.ChangeOwnerRequest.newBuilder();
        cOwnRequest.setRequestId(getRequestId3())
                .setChatroomId(serverChatroomId)
                .setNewOwner(newOwner.getUserId());

        Logger2.logError("ChOwRq [RQI =" + getRequestId3() + "], [RQT = ", "ChatTimeTest");
        return cOwnRequest.build();
    }

    @Override
    public void handleResponse(BlueTcpResponseContext responseContext) {
        BlueTcpResponseContext.TcpTaskResult result = responseContext.getResultSummary().getTcpTaskResult();
        // A failed request returns before the reply is read or cast, so nothing is changed locally
        // and no error handling runs.
        if (result == BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            return;
        }

        // The cast assumes every non-REQUEST_FAIL result carries a ChangeOwnerReply.
        SSMGPB.ChangeOwnerReply reply = (SSMGPB.ChangeOwnerReply) responseContext.getServerResponseContext();
        long requestId = reply.getRequestId();
        long svrChatroomId = reply.getChatroomId();
        SSMGPB.Result result2 = reply.getResult();
        int code = result2.getCode();
        String msg = result2.getMsg();
        Logger2.logError("ChOwRq [RQI =" + requestId + "],[RST = ", "ChatTimeTest");
        // Only SUCCESS changes local data; every other result, whatever the reply's code says,
        // goes to the error handler below.
        if(result == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
            ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
            // When setOwner reports zero changed rows, no event is posted and no message is
            // inserted.
            if (ChatroomMemberQueries.setOwner(resolver, clientChatroomId, newOwner.getUserId()) > 0) {
                if (chatType == ChatroomType.SECURE) {
                    Logger2.logDebug(" -- ChangeOwnerRequest success, requestChangeSecureOwner() ... ", logTag);
                    SecureChatMessagingHelper.onReceiveOwnerChangedSYNC(
                            clientChatroomId, serverChatroomId, newOwner.getUserId());
                }
                MessagingEvents.getSharedHelper().post(
                        new MessagingEvents.ChatroomMemberEvent(MessagingEvents.ChatroomMemberEvent.ChatroomMemberDbAction.UPDATE_DB_OWNER_CHANGED,
                                clientChatroomId, new ChatroomMemberEntity(newOwner), false));
                // Stays -1 when no life-cycle module is available, and that -1 is then recorded as
                // the author id in the notice.
                long myId = -1L;
                ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
                if (lifeCycleModule != null) {
                    myId = lifeCycleModule.getUserId();
                }
                //add msg: owner was changed.
                long serverMsgTime = reply.getSentTime();
                // A sent time of zero or less is replaced by the device clock, so the system
                // message still gets a positive timestamp.
                if (serverMsgTime <= 0) {
                    Logger2.logDebug("ChangeOwnerReply(), server sentTime is wrong... " + serverMsgTime, logTag);
                    serverMsgTime = System.currentTimeMillis();
                }

                String name = ModuleManager.getInstance().getBuddyModule().getMyName();

                ChatMessage.OwnerChangedNoti author = new ChatMessage.OwnerChangedNoti(myId, name, newOwner.getUserId(), newOwner.getUserName());

                ChatMemberList receivers = new ChatMemberList(author);

                // The same locally created id is used for the inserted row and for the MessageKey
                // in the event, so listeners can find the new message.
                long msgId = MessageDataHelperTemp.getInstance().createMessageId();
                Uri result3 = MessageDbHelper.insertSystemMessageForCurrentUser(resolver, msgId, receivers, clientChatroomId, serverChatroomId, serverMsgTime);
                // An exception URI means the insert failed; in that case no insert event is
                // posted.
                if (!ExceptionUri.isExceptionUri(result3)) {
                    MessagingEvents.getSharedHelper().post(
                            new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.INSERT_DB,
                                    clientChatroomId, MessageKey.ofMessageId(msgId)));
                }
            }
        } else {

            // Passes the reply type and the server's result code so the shared handler can react
            // to this specific failure.
            handleErrorCode3(responseType, code,
                    clientChatroomId, serverChatroomId, chatType);
        }


    }
}
