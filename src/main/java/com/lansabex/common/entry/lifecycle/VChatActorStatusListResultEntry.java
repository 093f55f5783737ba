/*
 * Lists the actors of one channel: channelId plus actorList rows, each with actorId, a nullable
 * Integer status and a nullable Long joinUtms.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class VChatActorStatusListResultEntry extends Entry {
    public String channelId;
    @EntryField(type = ActorListEntry.class)
    public ArrayList<ActorListEntry> actorList;

    public static class ActorListEntry extends Entry {
        public String actorId;
        public Integer status;
        public Long joinUtms;
    }
}
