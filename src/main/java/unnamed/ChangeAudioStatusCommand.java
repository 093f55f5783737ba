/*
 * Forwards a ChangeAudioStatusReq and its callback to the parent node under code 705.
 */
package unnamed;

import com.synono.doc.vcmsg.model.ChangeAudioStatusReq;

public class ChangeAudioStatusCommand extends VcMsgForwardNode {

    public ChangeAudioStatusCommand(ChangeAudioStatusReq req, MessageCallback3 callback) {
        super(705, req, callback);
    }
}
