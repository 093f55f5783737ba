/*
 * Holds one participant's record as plain mutable state: string identifiers and types, three
 * network addresses as AddressData objects, media details, and integer layer, level and session
 * values. Each accessor reads or writes a single field directly, with no checks or conversion, so
 * whatever a caller sets is exactly what later readers get. Until a setter runs, the int fields
 * read as 0 and the reference fields as null.
 */
package com.synono.doc.vcmsg.model;

public class ActorData extends MsgBody {
    
    private String actorId;
    private String actorType;
    private int currentLayer;
    private String deviceType;
    /**
     * The three AddressData fields are independent references, so setting one leaves the others
     * untouched, and because setters store the reference itself, one AddressData instance can be
     * shared by several actors and edits to it show in each.
     */
    private AddressData externalPublicAddr;
    private AddressData internalPublicAddr;
    private MediaData mediaInfo;
    private int networkLevel;
    private AddressData privateAddr;
    private int sessionId;
    
    public String getActorId() {
        return actorId;
    }
    public String getActorType() {
        return actorType;
    }
    public int getCurrentLayer() {
        return currentLayer;
    }
    public String getDeviceType() {
        return deviceType;
    }
    public AddressData getExternalPublicAddr() {
        return externalPublicAddr;
    }
    public AddressData getInternalPublicAddr() {
        return internalPublicAddr;
    }
    public MediaData getMediaInfo() {
        return mediaInfo;
    }
    public int getNetworkLevel() {
        return networkLevel;
    }
    public AddressData getPrivateAddr() {
        return privateAddr;
    }
    public int getSessionId() {
        return sessionId;
    }
    public void setActorId(String actorId) {
        this.actorId = actorId;
    }
    public void setActorType(String actorType) {
        this.actorType = actorType;
    }
    public void setCurrentLayer(int currentLayer) {
        this.currentLayer = currentLayer;
    }
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
    public void setExternalPublicAddr(AddressData externalPublicAddr) {
        this.externalPublicAddr = externalPublicAddr;
    }
    public void setInternalPublicAddr(AddressData internalPublicAddr) {
        this.internalPublicAddr = internalPublicAddr;
    }
    public void setMediaInfo(MediaData mediaInfo) {
        this.mediaInfo = mediaInfo;
    }
    public void setNetworkLevel(int networkLevel) {
        this.networkLevel = networkLevel;
    }
    public void setPrivateAddr(AddressData privateAddr) {
        this.privateAddr = privateAddr;
    }
    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }
   
}
