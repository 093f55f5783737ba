/*
 * Message task that counts as completed from construction and passes each result straight to its
 * callback, dropping results when no callback is set.
 */
package unnamed;

import com.synono.doc.vcmsg.model.MsgBody;

public class VcMsgForwardNode extends MessageTask {

    public VcMsgForwardNode(int what, MsgBody msgBody, MessageCallback3 callback) {
        super(what, msgBody, callback);
        completed = true;
    }

    @Override
    public void onMessageResult(MessageTask msgTask, int resultCode, MsgBody msgBody) {
        if (callback == null) return;
        callback.onMessageBody(msgTask, resultCode, msgBody);
    }
}
