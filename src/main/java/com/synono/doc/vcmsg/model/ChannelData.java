/*
 * Gathers a channel's identifier, creation and server time strings, its actor list and its
 * screen-share details. The actor list and screen-share fields are public, so code can read or
 * replace them directly as well as through the accessors, and both routes see the same reference.
 * Times are kept as unparsed strings.
 */
package com.synono.doc.vcmsg.model;

import java.util.List;

public class ChannelData extends MsgBody {

    public List<ActorData> actorList;
    private String channelId;
    private String createTime;
    private String serverTime;
    public ScreenShareData ssInfo;
    
    public List<ActorData> getActorList() {
        return actorList;
    }
    public String getChannelId() {
        return channelId;
    }
    public String getCreateTime() {
        return createTime;
    }
    public String getServerTime() {
        return serverTime;
    }
    public ScreenShareData getSsInfo() {
        return ssInfo;
    }
    public void setActorList(List<ActorData> actorList) {
        this.actorList = actorList;
    }
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }
    public void setSsInfo(ScreenShareData ssInfo) {
        this.ssInfo = ssInfo;
    }
    
}
