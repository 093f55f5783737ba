/*
 * Has the same shape as VChatActorStatusListResultEntry, but each ActorV2ListEntry row also
 * carries actorType and callNumber; status and joinUtms stay boxed, so null marks a missing value.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class VChatActorStatusListV2ResponseEntry extends Entry {
    public String channelId;
    @EntryField(type = ActorV2ListEntry.class)
    public ArrayList<ActorV2ListEntry> actorList;

    public static class ActorV2ListEntry extends Entry {
        public String actorId;
        public String actorType;
        public String callNumber;
        public Integer status;
        public Long joinUtms;
    }
}
