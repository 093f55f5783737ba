/*
 * Creates a forwarding node with fixed arguments 709 and null, passing through only the callback.
 */
package unnamed;

public class ChatRequestTask extends VcMsgForwardNode {

    public ChatRequestTask(MessageCallback3 callback) {
        super(709, null, callback);
    }
}
