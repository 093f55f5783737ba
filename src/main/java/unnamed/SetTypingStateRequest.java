/*
 * Builds the IsTyping protocol buffer message that reports whether the user is typing in a chat
 * room. The state is ACTIVE or IDLE from the active flag, the content type comes from the chat
 * message type, and refresh is passed through unchanged.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ContentPair;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.ChatRoomStatus;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

public class SetTypingStateRequest extends BaseTcpReply {

    public final boolean active;
    public final long chatroomId;
    public final ChatMessageType chatType;
    public final int refresh;

    public SetTypingStateRequest(long previousRequestId, BlueRespondableTcpContext tcpContext, long requestId,
                                 long chatroomId, boolean active, ChatMessageType chatType, int refresh) {
        // The GPB type passed to the base request identifies this message as IsTyping.
        super(previousRequestId, tcpContext, GpbTypeValue.IsTyping);
        this.chatroomId = chatroomId;
        this.active = active;
        this.chatType = chatType;
        this.refresh = refresh;
    }

    @Override
    public GeneratedMessageLite preRequest() {
        ChatRoomStatus state = active ? ChatRoomStatus.ACTIVE : ChatRoomStatus.IDLE;
        // The request id comes from the base request's getRequestId3, and the same value is
        // written to the log line.
        SSMGPB.IsTyping.Builder builder = SSMGPB.IsTyping.newBuilder()
                .setRequestId(getRequestId3())
                .setChatroomId(chatroomId)
                .setState(state.getValue());
        ContentPair contentPair;
        // A null chatType falls back to the TEXT message code, so the content type is still set.
        if (chatType == null) {
            contentPair = ContentPair.fromTypeCode(MessageType.TEXT.getCode());
        } else {
            contentPair = ContentPair.fromTypeCode(chatType.getCode());
        }
        // The ContentPair's content type number is converted to the IsTypingContentType enum by
        // value.
        builder.setContentType(SSMGPB.IsTypingContentType.valueOf(contentPair.getContentType().getNumber()));
        builder.setRefresh(refresh);
        Logger2.logError("TyStIn" + " [RQI =" + getRequestId3() +"], [RQT = ", "ChatTimeTest");
        return builder.build();
    }
}
