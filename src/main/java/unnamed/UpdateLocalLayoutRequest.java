package unnamed;

import com.synono.doc.vcmsg.model.MediaData;

/**
 * Sends the local member's media layer, layout and audio/video status (message 706); the reply
 * goes to the callback.
 */
public class UpdateLocalLayoutRequest extends VcMsgForwardNode {
    public UpdateLocalLayoutRequest(MediaData data, MessageCallback3 callback) {
        super(706, data, callback);
    }
}
