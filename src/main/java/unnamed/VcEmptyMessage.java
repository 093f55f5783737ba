/*
 * A MessageTask with code 110 and two nulls, marked not completed; its result callback does
 * nothing.
 */
package unnamed;

import com.synono.doc.vcmsg.model.MsgBody;

public class VcEmptyMessage extends MessageTask {

    public VcEmptyMessage() {
        super(110, null, null);
        completed = false;
    }

    @Override
    public void onMessageResult(MessageTask task, int protocolResult, MsgBody msgBody) {
    }
}
