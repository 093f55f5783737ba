package unnamed;

import com.synono.doc.vcmsg.model.MsgBody;
import com.synono.doc.vcmsg.model.SendDrawDataReq;

/**
 * Task wrapping a SendDrawDataReq; complete is set false after the base constructor runs.
 */
public class DrawDataSendRequest extends MessageTask {
    public DrawDataSendRequest(SendDrawDataReq requestParam, MessageCallback handler) {
        super(600, requestParam, handler);
        complete = false;
    }

    @Override
    public void onMessageResult(MessageTask task, int resultCode, MsgBody resultDataObj) {

    }
}
