/*
 * Translates an integer message status into the listener's SendStatus by comparing it with each
 * MessageStatus value in turn. PENDING and SENDING both show as SENDING, and a value matching none
 * of them leaves the target unchanged.
 */
package unnamed;

import android.content.Context;

import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;

public class MessageSendStatusMapper {

    public void updateSendStatus(Context context, SendStatusListener target, int sendstatus) {
        if (sendstatus == MessageStatus.SENDING.getValue()) {
            target.setSendStatus(SendStatusListener.SendStatus.SENDING);
        } else if (sendstatus == MessageStatus.PENDING.getValue()) {
            target.setSendStatus(SendStatusListener.SendStatus.SENDING);
        } else if (sendstatus == MessageStatus.FAILED.getValue()) {
            target.setSendStatus(SendStatusListener.SendStatus.FAILED);
        } else if (sendstatus == MessageStatus.RESERVED.getValue()) {
            target.setSendStatus(SendStatusListener.SendStatus.RESERVED);
        } else if (sendstatus == MessageStatus.RFAILED.getValue()) {
            target.setSendStatus(SendStatusListener.SendStatus.R_FAILED);
        } else if (sendstatus == MessageStatus.SUCCESS.getValue()) {
            target.setSendStatus(SendStatusListener.SendStatus.SENT);
        }
    }
}
