package unnamed;

import com.synono.doc.vcmsg.model.MsgBody;
import com.synono.doc.vcmsg.model.ReqVoip;

public class VoipRequestMessage extends MessageTask
{
    public VoipRequestMessage(ReqVoip reqVoip, MessageCallback3 listener)
    {
        // Built with 781 and the request. completed is set false after the base constructor
        // runs.
        super(781, reqVoip, listener);
        completed = false;
    }

    @Override
    public void onMessageResult(MessageTask task, int msgID, MsgBody body) {

    }
}
