/*
 * Forward node with request code 711 and the given body; when isBlueVcall is false it drops the
 * callback and marks itself not completed.
 */
package unnamed;

import com.synono.doc.vcmsg.model.MsgBody;

public class StopScreenShareRequest extends VcMsgForwardNode {
    public StopScreenShareRequest(MsgBody msgBody, MessageCallback3 callback, boolean isBlueVcall) {
        super(711, msgBody, callback);
        if (!isBlueVcall) {
            setCallback(null);
            completed = false;
        }
    }
}
