/*
 * Forward node for a MsgBody with the fixed code 708.
 */
package unnamed;

import com.synono.doc.vcmsg.model.MsgBody;

public class MessageSendTask extends VcMsgForwardNode {

    public MessageSendTask(MsgBody msgBody, MessageCallback3 messageCallback, boolean modify) {
        super(708, msgBody, messageCallback);
        // Without modify, the callback is cleared and completed is set to false.
        if (!modify) {
            setCallback(null);
            completed = false;
        }
    }
}
