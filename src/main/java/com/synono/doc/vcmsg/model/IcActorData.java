/*
 * Labels one actor with two device-name strings, engDeviceName and korDeviceName, set
 * independently, so either can be null while the other holds a value.
 */
package com.synono.doc.vcmsg.model;

public class IcActorData extends MsgBody {

    private String actorId;
    private String engDeviceName;
    private String korDeviceName;
    
    public String getActorId() {
        return actorId;
    }
    public String getEngDeviceName() {
        return engDeviceName;
    }
    public String getKorDeviceName() {
        return korDeviceName;
    }
    public void setActorId(String actorId) {
        this.actorId = actorId;
    }
    public void setEngDeviceName(String engDeviceName) {
        this.engDeviceName = engDeviceName;
    }
    public void setKorDeviceName(String korDeviceName) {
        this.korDeviceName = korDeviceName;
    }
    
    
}
