/*
 * Builds a forward node, passing 784, the body and the callback up; without waitForReply it clears
 * the callback and resets completed.
 */
package unnamed;

import com.synono.doc.vcmsg.model.MsgBody;

public class VcMessageRequest extends VcMsgForwardNode {

    public VcMessageRequest(MsgBody body, MessageCallback3 callback, boolean waitForReply)
    {
        super(784, body, callback);
        if(!waitForReply)
        {
            setCallback(null);
            completed = false;
        }
    }

}
