package unnamed;

public class ChatListRequest extends VcMsgForwardNode {
    /**
     * Create a chat list request message.
     *
     * @param callback
     *          Callback to be notified of a result.
     */
    public ChatListRequest(MessageCallback3 callback) {
        // Passes code 783 and a null body to the base node.
        super(783, null, callback);
    }
}
