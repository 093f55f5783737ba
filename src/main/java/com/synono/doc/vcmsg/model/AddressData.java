/*
 * Describes one network endpoint for an actor in a channel: string actor and channel identifiers,
 * client IP text with an integer port, a connection type and an IP version. Accessors map
 * one-to-one to fields with no validation, so the port can hold any int rather than only 0 to
 * 65535, and the IP string is not parsed or checked against ipVersion.
 */
package com.synono.doc.vcmsg.model;

public class AddressData extends MsgBody {

    private String actorId;
    private String channelId;
    private String clientIp;
    private int clientPort;
    private int connectionType;
    private int ipVersion;
    
    public String getActorId() {
        return actorId;
    }
    public String getChannelId() {
        return channelId;
    }
    public String getClientIp() {
        return clientIp;
    }
    public int getClientPort() {
        return clientPort;
    }
    public int getConnectionType() {
        return connectionType;
    }
    public int getIpVersion() {
        return ipVersion;
    }
    public void setActorId(String actorId) {
        this.actorId = actorId;
    }
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }
    public void setClientPort(int clientPort) {
        this.clientPort = clientPort;
    }
    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }
    public void setIpVersion(int ipVersion) {
        this.ipVersion = ipVersion;
    }

    
}
