/*
 * Reads an incoming TypingUpdated message. processRequest casts the held message to
 * SSMGPB.TypingUpdated, copies the chatroom id, sender and state into public fields, and logs the
 * refresh flag without storing it. createSendTask returns null, so no reply goes out.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.network.tcp.TcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

/**
 * Receives a typing state change of a chatroom member (TypingUpdated). The server expects no reply.
 */
public class TypingUpdatedTask extends ReceiveReplyTask {

    public long chatroomId;
    public long sender;
    public String state;

    public TypingUpdatedTask(TcpContext context, GeneratedMessageLite gpb) {
        super(context, GpbTypeValue.TypingUpdated, gpb);
    }

    @Override
    public BaseTcpReply createSendTask() {
        return null;
    }

    @Override
    public void processRequest() {
        SSMGPB.TypingUpdated gpb = (SSMGPB.TypingUpdated) getGpbMessage();
        chatroomId = gpb.getChatroomId();
        sender = gpb.getSender();
        state = gpb.getState();
        Logger2.logDebug("TypingUpdated sender=" + sender + " state=" + state + " refresh=" + gpb.getRefresh(), tag);
    }
}
