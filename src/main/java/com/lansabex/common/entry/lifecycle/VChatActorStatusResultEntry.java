/*
 * Holds one actor's state in a channel: featureCode, status, sessionId and connectCount are boxed
 * Integers that are null when absent, and startTime and endTime are kept as strings.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class VChatActorStatusResultEntry extends Entry {
    public String channelId;
    public String actorId;
    public Integer featureCode;
    public String connectionIp;
    public String connectionType;
    public Integer status;
    public Integer sessionId;
    public String startTime;
    public String endTime;
    public Integer connectCount;
    public String serviceId;
}
