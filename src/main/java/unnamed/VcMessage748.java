/*
 * Message task that passes 748 and two nulls to MessageTask, starts not completed and ignores its
 * results.
 */
package unnamed;

import com.synono.doc.vcmsg.model.MsgBody;

public class VcMessage748 extends MessageTask {

    public VcMessage748() {
        super(748, null, null);
        completed = false;
    }

    @Override
    public void onMessageResult(MessageTask messageTask, int i, MsgBody msgBody) {
    }
}
