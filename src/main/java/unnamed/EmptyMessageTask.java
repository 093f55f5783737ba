/*
 * Message task with code 103 and no body or callback; it starts marked as not completed, and its
 * result handler ignores the outcome.
 */
package unnamed;

import com.synono.doc.vcmsg.model.MsgBody;

public class EmptyMessageTask extends MessageTask {

    public EmptyMessageTask() {
        super(103, null, null);
        completed = false;
    }

    @Override
    public void onMessageResult(MessageTask messageTask, int errorCode, MsgBody msgBody) {
        // nop
    }
}
