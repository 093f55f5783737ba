/*
 * Holds a channel's state: createTime and closeTime as strings, serviceId as a string, and
 * featureCode and maxActorCount as nullable Integers.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class VChatChannelStatusResultEntry extends Entry {
    public String channelId;
    public String createTime;
    public String closeTime;
    public Integer featureCode;
    public String serviceId;
    public Integer maxActorCount;
}
