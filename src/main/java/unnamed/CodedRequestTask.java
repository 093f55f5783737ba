/*
 * Forwarding node fixed to code 710, with a null second argument and the caller's callback.
 */
package unnamed;

public class CodedRequestTask extends VcMsgForwardNode {
    public CodedRequestTask(MessageCallback3 messageCallback3) {
        super(710, null, messageCallback3);
    }
}
