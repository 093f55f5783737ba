/*
 * Builds a VcMsgForwardNode with the fixed code 101, a null second argument and the caller's
 * callback.
 */
package unnamed;

public class ContactRequestTask extends VcMsgForwardNode {
	public ContactRequestTask(MessageCallback3 callback) {
		super(101, null, callback);
	}
}
