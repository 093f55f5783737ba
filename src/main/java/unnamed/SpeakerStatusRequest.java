/*
 * Wraps a speaker status change request for forwarding with code 755 and a callback, and keeps the
 * request's on flag for later reads.
 */
package unnamed;

import com.synono.doc.vcmsg.model.ChangeSpeakerStatusReq;

public class SpeakerStatusRequest extends VcMsgForwardNode {
    public boolean isSpeakerOn = false;

    public SpeakerStatusRequest(ChangeSpeakerStatusReq reqMsg, MessageCallback3 callback) {
        super(755, reqMsg, callback);
        this.isSpeakerOn = reqMsg.getIsOn();
    }

    public boolean isSpeakerOn() {
        return this.isSpeakerOn;
    }
}
