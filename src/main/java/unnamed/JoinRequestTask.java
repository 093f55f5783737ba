/*
 * Wraps a JoinReq and its callback in a VcMsgForwardNode with the fixed code 100.
 */
package unnamed;

import com.synono.doc.vcmsg.model.JoinReq;

public class JoinRequestTask extends VcMsgForwardNode {
    public JoinRequestTask(JoinReq joinReq, MessageCallback3 callback) {
        super(100, joinReq, callback);
    }
}
