package unnamed;

import com.synono.doc.vcmsg.model.MsgBody;
import com.synono.doc.vcmsg.model.SendDrawDataReq;

/**
 * Task wrapping a SendDrawDataReq; completed is set false after the base constructor runs.
 */
public class DrawDataSendRequest extends MessageTask {
    public DrawDataSendRequest(SendDrawDataReq requestParam, MessageCallback3 handler) {
        super(600, requestParam, handler);
        completed = false;
    }

    @Override
    public void onMessageResult(MessageTask task, int resultCode, MsgBody resultDataObj) {

    }
}
