package unnamed;

import com.synono.doc.vcmsg.model.MsgBody;

/**
 * Stops an AR share (message 785, answered by 790). When the server is not notified, no reply is
 * awaited: the callback is dropped and completed reset.
 */
public class StopARShareRequest extends VcMsgForwardNode {
    public StopARShareRequest(MsgBody body, MessageCallback3 callback, boolean waitForReply) {
        super(785, body, callback);
        if (!waitForReply) {
            setCallback(null);
            completed = false;
        }
    }
}
