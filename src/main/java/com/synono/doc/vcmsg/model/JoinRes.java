/*
 * Wraps a ChannelData; it is null until set, and the getter hands back the same instance that was
 * stored.
 */
package com.synono.doc.vcmsg.model;

public class JoinRes extends MsgBody {

    private ChannelData channelData;
    
    public ChannelData getChannelData() {
        return channelData;
    }
    public void setChannelData(ChannelData channelData) {
        this.channelData = channelData;
    }
    
}
