/*
 * Wraps a ReqScreenShare in a MessageTask under method code METHOD with a null third argument,
 * starts it not completed, and leaves its result callback empty.
 */
package unnamed;

import com.synono.doc.vcmsg.model.MsgBody;
import com.synono.doc.vcmsg.model.ReqScreenShare;

public class ScreenShareMessage2 extends MessageTask {
    public static final int METHOD = 0x2CB;

    public ScreenShareMessage2(ReqScreenShare screenShare) {
        super(METHOD, screenShare, null);
        completed = false;
    }

    @Override
    public void onMessageResult(MessageTask request, int result, MsgBody body) {
    }
}
