/*
 * Wraps a ChangeRecvingAudioStatusReq body as message task 756 with no callback, starting as not
 * completed; any result reported back is ignored.
 */
package unnamed;

import com.synono.doc.vcmsg.model.ChangeRecvingAudioStatusReq;
import com.synono.doc.vcmsg.model.MsgBody;

public class ChangeReceivingAudioStatusRequest extends MessageTask {
    public ChangeReceivingAudioStatusRequest(ChangeRecvingAudioStatusReq requestBody) {
        super(756, requestBody, null);
        this.completed = false;
    }

    @Override
    public void onMessageResult(MessageTask messageTask, int resultCode, MsgBody resultBody) {
    }
}
