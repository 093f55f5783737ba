/*
 * Sends a DeleteFileRequest over the TCP channel and receives its DeleteFileReply. The constructor
 * stores the message identity, the send time, an optional parent message and the file id list, and
 * hands the request and reply type values to the base class. preRequest builds the protobuf
 * message from those fields, and onResponseReceived handles the answer. Both hooks log the request
 * id under a timing tag.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

import java.util.ArrayList;

public class DeleteFileTask extends ChannelErrorHandler {

    /**
     * These values are copied into the request as given. The parent pair is sent only when
     * noParent is false.
     */
    public long msgKey;
    public long msgId;
    public long sentTime;
    public boolean noParent;
    public long parentMsgId;
    public long parentMsgKey;
    public ArrayList<Long> fileIds;

    public DeleteFileTask(long requestId, BlueRespondableTcpContext requestContext, long channelId, long timeOfServerLastSynced, ChatType chatType, long msgId, long msgKey, long sentTime, boolean noParent, long parentMsgId, long parentMsgKey, ArrayList<Long> fileIds) {
        super(requestId, requestContext, GpbTypeValue.DeleteFileRequest, GpbTypeValue.DeleteFileReply, channelId, timeOfServerLastSynced, chatType);
        this.msgId = msgId;
        this.msgKey = msgKey;
        this.sentTime = sentTime;
        this.noParent = noParent;
        this.parentMsgId = parentMsgId;
        this.parentMsgKey = parentMsgKey;
        this.fileIds = fileIds;
    }

    @Override
    public void onResponseReceived(BlueTcpResponseContext blueTcpContext) {
        Logger2.logError("DMFRq [RQI =" + getRequestId2() + "], [RST = ", "ChatTimeTest");
        // Any result other than REQUEST_FAIL is read as carrying a DeleteFileReply. The cast fails
        // if the server context holds another message type.
        if (blueTcpContext.getResultSummary().getTcpTaskResult() != BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            SSMGPB.DeleteFileReply deleteFileReply = (SSMGPB.DeleteFileReply) blueTcpContext.getServerResponseContext();
            long requestId = deleteFileReply.getRequestId();
            long channelId = deleteFileReply.getChatroomId();
        }
    }

    @Override
    public GeneratedMessageLite preRequest() {
        SSMGPB.DeleteFileRequest.Builder distributedFileRequest =
                SSMGPB.DeleteFileRequest.newBuilder();
        // serverChannelId is inherited from the base class rather than taken from the
        // constructor's channelId argument. fileIds must not be null, because addAllFileIds
        // iterates it.
        distributedFileRequest.setRequestId(getRequestId2())
                        .setChatroomId(serverChannelId)
                        .setMsgId(msgId)
                        .setMsgKey(msgKey)
                        .addAllFileIds(fileIds)
                        .setSentTime(sentTime);
        if (!noParent) {
            distributedFileRequest.setParentMsgId(parentMsgId);
            distributedFileRequest.setParentMsgKey(parentMsgKey);
        }
        Logger2.logError("DMFRq [RQI =" + getRequestId2() + "], [RQT = ", "ChatTimeTest");
        return distributedFileRequest.build();
    }
}
