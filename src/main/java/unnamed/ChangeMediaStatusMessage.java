/*
 * A message task that passes its ChangeActorMediaStatusReq body and callback to MessageTask under
 * code 703, then clears the completed flag.
 */
package unnamed;

import com.synono.doc.vcmsg.model.ChangeActorMediaStatusReq;
import com.synono.doc.vcmsg.model.MsgBody;

/**
 * Sends a {@link ChangeActorMediaStatusReq} as message 703; the result is ignored.
 */
public class ChangeMediaStatusMessage extends MessageTask {
    public ChangeMediaStatusMessage(ChangeActorMediaStatusReq bodyObject, MessageCallback3 callback) {
        super(703, bodyObject, callback);
        // This is set after super(...) returns, so it replaces any value the MessageTask
        // constructor gave completed.
        completed = false;
    }

    @Override
    public void onMessageResult(MessageTask messageTask, int resultCode, MsgBody msgBody) {
    }
}
