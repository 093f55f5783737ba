package com.synono.doc.vcmsg.model;

/**
 * Speaker status change request. isOn reads false if it is never set.
 */
public class ChangeSpeakerStatusReq extends MsgBody {

    private boolean isOn;

    public boolean getIsOn() {
        return isOn;
    }
    public void setIsOn(boolean isOn) {
        this.isOn = isOn;
    }
}
