/*
 * Joins a channel's state and its actors in one result: channelStatus carries times, Yn strings
 * and counts, actorStatus lists the actors, and ownerUserId and channelType sit at the top level.
 * The nested classes are declared here rather than shared with VChatChannelStatusResultEntry or
 * VChatActorStatusListV2ResponseEntry.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class VChatV2ChannelStatusResultEntry extends Entry {
    @EntryField(type = VChatChannelStatusEntry.class)
    public VChatChannelStatusEntry channelStatus;
    @EntryField(type = ActorStatusEntry.class)
    public ActorStatusEntry actorStatus;
    public Long ownerUserId;
    public String channelType;

    /**
     * Compared with VChatChannelStatusResultEntry, this class adds vcAuthYn and reserveYn and
     * keeps the other six fields.
     */
    public static class VChatChannelStatusEntry extends Entry {
        public String channelId;
        public String createTime;
        public String closeTime;
        public String vcAuthYn;
        public String reserveYn;
        public String serviceId;
        public Integer featureCode;
        public Integer maxActorCount;
    }

    public static class ActorStatusEntry extends Entry {
        public String channelId;
        @EntryField(type = ActorListEntry.class)
        public ArrayList<ActorListEntry> actorList;
    }

    /**
     * Has the same fields as ActorV2ListEntry; the boxed status and joinUtms stay null when
     * absent.
     */
    public static class ActorListEntry extends Entry {
        public String actorId;
        public String actorType;
        public String callNumber;
        public Integer status;
        public Long joinUtms;
    }

}
