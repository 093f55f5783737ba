/*
 * Ends one or more chatrooms on the server over TCP and then removes their local data. preRequest
 * turns the chatrooms list into an end-chat request, dropping entries that lack a valid server id
 * or repeat one, and returns null when nothing is left. handleResponse reads the reply and, on
 * success, runs the three delete methods, which clear chatroom rows, messages and PA drawer
 * requests for the same list. The list given to the constructor is shared by the request and the
 * cleanup, so both steps act on whatever it holds at the time they run.
 */
package unnamed;

import android.content.ContentResolver;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.tcp.TcpRequestResult;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EndChatTask extends BlueTcpRequestTask2 {
    /**
     * Chatrooms to end; read by preRequest to build entries and read again by each delete method
     * after the reply.
     */
    public final List<ChatroomEntity> chatrooms;

    public EndChatTask(long requestId, BlueRespondableTcpContext client, List<ChatroomEntity> chatrooms) {
        // Registers the request and reply message types the base task uses for this exchange.
        super(requestId, client, GpbTypeValue.EndChatRequest, GpbTypeValue.EndChatReply);

        this.chatrooms = chatrooms;
    }

    @Override
    public void handleResponse(BlueTcpResponseContext responseContext) {
        // When the result is REQUEST_NOTHING the local chatroom rows are removed straight away,
        // without waiting for a server reply; the code below still runs afterwards.
        if(responseContext.getTcpRequestResult()== TcpRequestResult.REQUEST_NOTHING) {
            deleteChatroomData();
        }

        BlueTcpResponseContext.TcpTaskResult taskResult = responseContext.getResultSummary().getTcpTaskResult();

        // A failed request stops here, so no further local data is removed by this method.
        if(taskResult == BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            return ;
        }

        // Any other result reaches this cast, which expects the server context to hold an
        // EndChatReply.
        SSMGPB.EndChatReply rpcReply = (SSMGPB.EndChatReply)responseContext.getServerResponseContext();
        long requestId = rpcReply.getRequestId();
        SSMGPB.Result result = rpcReply.getResult();
        int code = result.getCode();
        String message = result.getMsg();

        Logger2.logError("EdCRq [RQI =" + requestId +"],[RST = ", "ChatTimeTest");

        // Only SUCCESS runs the full cleanup; any other non-failure result ends after the log
        // line.
        if(taskResult == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
            deleteChatroomData();
            deleteImportantMessages();
            deletePaChatDrawers();
        }
    }

    /**
     * Deletes the chatrooms' rows through the content resolver and posts a DELETE_DB chatroom
     * event carrying the same list only when at least one row was removed, so listeners are not
     * told about a delete that changed nothing.
     */
    public final void deleteChatroomData() {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        int result = ChatroomDeleteHelper.deleteChatroomEntities(resolver, chatrooms);
        if (result > 0) {
            MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.DELETE_DB, chatrooms));
        }

        Logger2.logWarning("EndChatTask result(), delected count:" + result, logTag);
    }

    /**
     * 채팅방을 나갈 때 즐겨찾기 메시지 정보를 삭제한다.
     */
    public final void deleteImportantMessages() {
        Logger2.logWarning("deleteImportantMsgData()", logTag);
        ContentResolver resolver = null;
        // Messages are matched by server chatroom id, with one delete call per chatroom in the
        // list.
        for(ChatroomEntity ent : chatrooms) {
            resolver = CommonApplication.getAppContext().getContentResolver();
            MessageDataManager.deleteMessagesBySvrChatroomId(resolver, ent.getServerChatroomId());
        }
    }

    public final void deletePaChatDrawers() {
        Logger2.logWarning("deletePaChatDrawerData()", logTag);
        for (ChatroomEntity chatroomEntity : chatrooms) {
            // Only PA chatrooms have drawer requests removed, and those are keyed by client
            // chatroom id rather than server id.
            if (chatroomEntity.getChatType() == ChatroomType.PA_CHATROOM) {
                PaChatDrawerRequestStore.getInstance().removeRequestsByChatroom(chatroomEntity.getClientChatroomId());
            }
        }
    }

    @Override
    public GeneratedMessageLite preRequest() {
        SSMGPB.EndChatRequest.Builder rpcRequestBuilder = SSMGPB.EndChatRequest.newBuilder();
        rpcRequestBuilder.setRequestId(getRequestId3());

        // Server ids already added; a second chatroom with the same id is skipped, so each id is
        // sent once.
        Set<Long> svrChatroomIds = new HashSet<>();
        for(ChatroomEntity chatroom : chatrooms) {
            long clientChatroomId = chatroom.getClientChatroomId();
            long serverChatroomId = chatroom.getServerChatroomId();
            ChatroomType chatType = chatroom.getChatType();

            // For these chat types a server id of zero or less means the room has no server id, so
            // it is skipped; any other type is passed on whatever its id.
            switch (chatType) {
                case BROADCAST:
                case BROADCAST_SINGLE:
                case BROADCAST_SINGLE_R:
                case CPAAS_GROUP:
                case CPAAS_SINGLE:
                case GROUPCHAT:
                case SECURE:
                case ONETOONE:
                    if (serverChatroomId <= 0) {
                        Logger2.logDebug("end chat request(), invalid serverChatroomId:"+serverChatroomId+", clientChatroomId:"+clientChatroomId, logTag);
                        continue;
                    }
                    break;
                default:
                    break;
            }

            // Example: ONETOONE with server id 5, then GROUPCHAT with server id 5, then SECURE
            // with id 0 yields one entry for id 5; the SECURE room is dropped by the check above.
            if (svrChatroomIds.contains(serverChatroomId)) {
                Logger2.logDebug("EndChatTask request, request serverChatroomId is duplicated:"+serverChatroomId+", clientChatroomId:"+clientChatroomId, logTag);
                continue;
            }


            SSMGPB.EndChatEntry.Builder entryBuilder = SSMGPB.EndChatEntry.newBuilder();
            entryBuilder.setChatroomId(serverChatroomId);

            // 종단 보호모드 : 키 분실 설정
            if(chatType == ChatroomType.SECURE && chatroom.isSelected()) {
                entryBuilder.setSecureKeyLost(true);
            }

            rpcRequestBuilder.addEndChatEntries(entryBuilder.build());
            // The id is recorded only after its entry is added, so a skipped room never blocks a
            // later room with the same id.
            svrChatroomIds.add(serverChatroomId);
        }

        // EndChatEntries가 1개도 없다면 요청을 보내면 안됨 => 아무 동작도 하지않는다
        if(rpcRequestBuilder.getEndChatEntriesCount() <= 0) {
            return null;
        }

        Logger2.logError("EdCRq [RQI =" + getRequestId3()+ "], [RQT= ", "ChatTimeTest");
        return rpcRequestBuilder.build();
    }
}
