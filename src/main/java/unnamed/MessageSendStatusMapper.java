package unnamed;

import android.content.Context;

import com.lansabex.mysinglesquare.core.module.messaging.SendStatus;

public class MessageSendStatusMapper {

    /**
     * SENDING and PENDING both show as SENDING. A value that matches no listed code leaves target
     * unchanged. context is not used.
     */
    public void updateSendStatus(Context context, SendStatusListener target, int sendstatus) {
        if (sendstatus == SendStatus.SENDING.getValue()) {
            target.setSendStatus(SendStatusListener.Status.SENDING);
        } else if (sendstatus == SendStatus.PENDING.getValue()) {
            target.setSendStatus(SendStatusListener.Status.SENDING);
        } else if (sendstatus == SendStatus.FAILED.getValue()) {
            target.setSendStatus(SendStatusListener.Status.FAILED);
        } else if (sendstatus == SendStatus.RESERVED.getValue()) {
            target.setSendStatus(SendStatusListener.Status.RESERVED);
        } else if (sendstatus == SendStatus.RFAILED.getValue()) {
            target.setSendStatus(SendStatusListener.Status.R_FAILED);
        } else if (sendstatus == SendStatus.SUCCESS.getValue()) {
            target.setSendStatus(SendStatusListener.Status.SENT);
        }
    }
}
