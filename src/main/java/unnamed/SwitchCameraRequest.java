package unnamed;

/**
 * Switches between the front and back camera (message 750, no body); the reply goes to the
 * callback.
 */
public class SwitchCameraRequest extends VcMsgForwardNode {
    public SwitchCameraRequest(MessageCallback3 callback) {
        super(750, null, callback);
    }
}
