/*
 * Unpacks an incoming TypingUpdated message into public fields. prepareReply casts the request to
 * SSMGPB.TypingUpdated and copies the chatroom id, sender and state into them. createReplyTask
 * returns null, so nothing is sent back. Until prepareReply has run, the fields keep their zero
 * and null defaults.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.network.tcp.TcpContext;
import com.lansabex.teams.core.network.tcp.control.ITcpSendTask;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

/**
 * Receives a typing state change of a channel member on the teams connection (TypingUpdated). The
 * server expects no reply.
 */
public class TeamsTypingUpdatedTask extends TcpReceiveTask {

    public static final String TAG = TeamsTypingUpdatedTask.class.getSimpleName();

    public long channelId;
    public long sender;
    public String state;

    public TeamsTypingUpdatedTask(TcpContext context, GeneratedMessageLite request) {
        super(context, GpbTypeValue.TypingUpdated, request);
    }

    @Override
    public void prepareReply() {
        // The cast throws ClassCastException if the request given to the constructor is not a
        // TypingUpdated message.
        SSMGPB.TypingUpdated typing = (SSMGPB.TypingUpdated) getRequest();
        channelId = typing.getChatroomId();
        sender = typing.getSender();
        state = typing.getState();
        Logger2.logDebug("teams TypingUpdated sender=" + sender + " state=" + state, TAG);
    }

    @Override
    public ITcpSendTask createReplyTask() {
        return null;
    }
}
