/*
 * Wraps a RegisterReq and its callback in a VcMsgForwardNode constructed with the value 108.
 */
package unnamed;

import com.synono.doc.vcmsg.model.RegisterReq;

public class RegisterRequestMessage2 extends VcMsgForwardNode {

    public RegisterRequestMessage2(RegisterReq reqObject, MessageCallback3 callback) {
        super(108, reqObject, callback);
    }
}
