/*
 * Wraps a change-video-status request as a MessageTask with code 704, marked not completed, and
 * ignores any result delivered to it.
 */
package unnamed;

import com.synono.doc.vcmsg.model.ChangeVideoStatusReq;
import com.synono.doc.vcmsg.model.MsgBody;

public class ChangeVideoStatusHandler extends MessageTask {

    public ChangeVideoStatusHandler(ChangeVideoStatusReq changeVideoStatusReq, MessageCallback3 uuCallback) {
        super(704, changeVideoStatusReq, uuCallback);
        this.completed = false;
    }

    @Override
    public void onMessageResult(MessageTask messageTask, int i, MsgBody msgBody) {

    }

}
