package com.synono.doc.vcmsg.model;

/**
 * Camera rotation change request. rotation is the degree value as given, with no range check.
 */
public class ChangeCameraRotationReq extends MsgBody {

    private int rotation;

    public int getRotation() {
        return rotation;
    }
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
