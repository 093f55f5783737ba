/*
 * Sends a camera rotation change as message task 751 with no callback, marked not completed, and
 * ignores whatever result comes back.
 */
package unnamed;

import com.synono.doc.vcmsg.model.ChangeCameraRotationReq;
import com.synono.doc.vcmsg.model.MsgBody;

public class ChangeCameraRotationRequest extends MessageTask {
    public ChangeCameraRotationRequest(ChangeCameraRotationReq req) {
        super(751, req, null);
        completed = false;
    }

    @Override
    public void onMessageResult(MessageTask request, int resultCode, MsgBody resultMessage) {}
}
