/*
 * Holds a single pause flag, which reads false until the setter is called with true.
 */
package com.synono.doc.vcmsg.model;

public class ChangeRecvingAudioStatusReq extends MsgBody {

    private boolean isPause;

    public boolean getIsPause() {
        return isPause;
    }

    public void setISPause(boolean isPause) {
        this.isPause = isPause;
    }

}
