/*
 * Asks the server over TCP to destroy a chatroom and, when the reply reports success, removes that
 * chatroom and its messages locally. preRequest builds the request from the task's request id and
 * server chatroom id, and handleResponse reads the reply. A REQUEST_FAIL result is ignored,
 * SUCCESS triggers the local cleanup, and any other result goes to the inherited handleErrorCode3
 * with both chatroom ids and the chat type.
 */
package unnamed;

import android.content.ContentResolver;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext.TcpTaskResult;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

public class DestroyChatroomTask extends ChatroomErrorHandler {
    /**
     * Both chatroom ids go to the superclass; later steps use the server id for the request and
     * the message deletion, and the client id for PA drawer requests.
     */
    public DestroyChatroomTask(long requestId, BlueRespondableTcpContext requestContext, long clientChatroomId,
            long serverChatroomId, ChatroomType requestedFrom) {
        super(requestId, requestContext, GpbTypeValue.DestroyChatroomRequest, GpbTypeValue.DestroyChatroomReply,
                clientChatroomId, serverChatroomId, requestedFrom);
    }

    @Override
    public GeneratedMessageLite preRequest() {
        SSMGPB.DestroyChatroomRequest.Builder request = SSMGPB.DestroyChatroomRequest.newBuilder();

        // The server identifies the room by its server-side id, not the client id.
        request = request.setRequestId(this.getRequestId3())
                .setChatroomId(this.serverChatroomId);
        Logger2.logError("DeCRRq [RQI =" + this.getRequestId3()
                + "]"
                + ", [RQT = ", "ChatTimeTest");
        return request.build();
    }

    @Override
    public void handleResponse(BlueTcpResponseContext responseContext) {
        TcpTaskResult taskResult = responseContext.getResultSummary().getTcpTaskResult();

        // On REQUEST_FAIL the method does nothing: no cast, no cleanup and no error handling.
        // Every other result is treated as carrying a DestroyChatroomReply, and a different
        // message type here would throw ClassCastException.
        if (taskResult != TcpTaskResult.REQUEST_FAIL) {
            SSMGPB.DestroyChatroomReply destroyChatRoomReply = (SSMGPB.DestroyChatroomReply) responseContext
                    .getServerResponseContext();
            long requestID = destroyChatRoomReply.getRequestId();
            long businessID = destroyChatRoomReply.getChatroomId();

            SSMGPB.Result result = destroyChatRoomReply.getResult();
            int errorCode = result.getCode();
            String errorMessage = result.getMsg();

            Logger2.logError("DeCRRq [RQI =" + requestID
                    + "]"
                    + ",[RST = ", "ChatTimeTest");
            // Local deletion runs only on SUCCESS. It deletes the chatroom record first, then the
            // messages through the app-wide ContentResolver keyed by server chatroom id, and for
            // PA chatrooms the drawer requests keyed by client chatroom id.
            if (taskResult == TcpTaskResult.SUCCESS) {

                ChatroomDeleteHelper.deleteSecureChatroom(this.clientChatroomId,
                        this.serverChatroomId,
                        this.chatType,
                        MessagingEvents.ChatroomEvent.ChatroomDbAction.DELETE_DB);
                ContentResolver resolver =
                        CommonApplication.getAppContext().getContentResolver();
                MessageDataManager.deleteMessagesBySvrChatroomId(resolver,
                        this.serverChatroomId);
                //PA챗룸 드로어 카드 요청 사항 삭제
                if (this.chatType == ChatroomType.PA_CHATROOM) {
                    PaChatDrawerRequestStore.getInstance().removeRequestsByChatroom(this.clientChatroomId);
                }
            } else {
                // Any result other than SUCCESS or REQUEST_FAIL leaves local data untouched and
                // passes the reply's result code to the error handler.
                this.handleErrorCode3(this.responseType, errorCode, this.clientChatroomId, this.serverChatroomId,
                        this.chatType);
            }
        }
    }
}
