/*
 * Builds the protobuf typing-status message sent over TCP for one chatroom. The constructor fixes
 * the message type as IsTyping and keeps the chatroom id, active flag, content type and refresh
 * value; preRequest then turns them into an SSMGPB.IsTyping carrying the current request id, and
 * logs that id under the ChatTimeTest tag.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.teams.core.module.messaging.ChatRoomStatus;
import com.lansabex.teams.core.module.messaging.ContentTypePair;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

public class IsTypingRequest extends BlueTcpRequestTask3 {

  public final boolean active;
  public final long chatroomId;
  public final FileType contentType;
  public final int refresh;

  public IsTypingRequest(long seqNo, BlueRespondableTcpContext context,
      long userId, long chatroomId, boolean active, FileType contentType, int refresh) {
    super(seqNo, context, GpbTypeValue.IsTyping);

    this.chatroomId = chatroomId;
    this.active = active;
    this.contentType = contentType;
    this.refresh = refresh;
  }

  @Override
  public GeneratedMessageLite preRequest() {
    // Active maps to ACTIVE and inactive to IDLE; the enum's numeric value is what goes into the
    // message.
    ChatRoomStatus state = active ? ChatRoomStatus.ACTIVE : ChatRoomStatus.IDLE;
    SSMGPB.IsTyping.Builder builder = SSMGPB.IsTyping.newBuilder();

    ContentTypePair contentTypePair = null;
    // With no content type given, the pair is looked up from the TEXT message code, so a plain
    // typing signal is sent as text.
    if (contentType == null) {
      contentTypePair = ContentTypePair
          .fromTypeValue(MessageType.TEXT.getCode());
    } else {
      contentTypePair = ContentTypePair
          .fromTypeValue(contentType.getCode());
    }

    builder.setRequestId(getRequestId2())
        .setChatroomId(chatroomId)
        .setState(state.getValue())
        .setContentType(SSMGPB.IsTypingContentType.valueOf(contentTypePair.getContentType().getNumber()))
        .setRefresh(refresh);

    Logger2.logError("TyStIn [RQI =" + getRequestId2() + "], [RQT = ", "ChatTimeTest");

    return builder.build();
  }

}
