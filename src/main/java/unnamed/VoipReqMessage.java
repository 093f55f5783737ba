/*
 * Message task with code 754 that carries a VoIP request body and a callback; it starts marked as
 * not completed, and onMessageResult ignores the result.
 */
package unnamed;

import com.synono.doc.vcmsg.model.MsgBody;
import com.synono.doc.vcmsg.model.ReqVoip;

public class VoipReqMessage extends MessageTask {

    public VoipReqMessage(ReqVoip voip, MessageCallback3 callback) {
        super(754, voip, callback);
        completed = false;
    }

    @Override
    public void onMessageResult(MessageTask messageTask, int errorCode, MsgBody msgBody) {
        // nop
    }
}
