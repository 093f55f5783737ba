/*
 * Turns an integer send-status code from the teams SendStatus enum into the listener's own status
 * value and sets it on the listener.
 */
package unnamed;

import com.lansabex.teams.core.module.messaging.SendStatus;

public class SendStatusMapper {
    /**
     * Codes are compared in order and the first match wins; a code matching none of the six leaves
     * the listener unchanged.
     */
    public void applySendStatus(MessageSendStatusListener listener, int sendStatus) {
        if (sendStatus == SendStatus.SENDING.getCode()) {
            listener.setSendStatus(MessageSendStatusListener.SendStatus.SENDING);
        } else if (sendStatus == SendStatus.PENDING.getCode()) {
            // PENDING is shown the same as SENDING, since the listener has no separate pending
            // state here.
            listener.setSendStatus(MessageSendStatusListener.SendStatus.SENDING);
        } else if (sendStatus == SendStatus.FAILED.getCode()) {
            listener.setSendStatus(MessageSendStatusListener.SendStatus.FAILED);
        } else if (sendStatus == SendStatus.RESERVED.getCode()) {
            listener.setSendStatus(MessageSendStatusListener.SendStatus.RESERVED);
        } else if (sendStatus == SendStatus.RFAILED.getCode()) {
            // RFAILED maps to R_FAILED, and SUCCESS below maps to SENT.
            listener.setSendStatus(MessageSendStatusListener.SendStatus.R_FAILED);
        } else if (sendStatus == SendStatus.SUCCESS.getCode()) {
            listener.setSendStatus(MessageSendStatusListener.SendStatus.SENT);
        }
    }
}
