/*
 * Forwarding node that sends a RegisterReq body with code 106 and a callback.
 */
package unnamed;

import com.synono.doc.vcmsg.model.RegisterReq;

public class RegisterRequestMessage extends VcMsgForwardNode {
	public RegisterRequestMessage(RegisterReq body, MessageCallback3 callback) {
		super(106, body, callback);
	}
}
