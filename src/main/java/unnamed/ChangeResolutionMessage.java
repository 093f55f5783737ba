/*
 * Message node that forwards a ChangeResolutionReq to its parent with the fixed code 780 and the
 * given callback.
 */
package unnamed;

import com.synono.doc.vcmsg.model.ChangeResolutionReq;

public class ChangeResolutionMessage extends VcMsgForwardNode {
    public ChangeResolutionMessage(ChangeResolutionReq data, MessageCallback3 callback) {
        super(780, data, callback);
    }
}
