/*
 * Holds a channel join response: the Yn strings, channelId, actorId, serviceId, the joinAuthOtp
 * and frontManagerAuthKey values, and two lists of FrontManagerListEntry, one private and one
 * public.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class VChatCommonResponseEntry extends Entry {
    public String channelId;
    public String sttConnectionYn;
    public String encryptYn;
    public String actorId;
    public String vcAuthYn;
    @EntryField(type = FrontManagerListEntry.class)
    public ArrayList<FrontManagerListEntry> privateFrontManagerList;
    @EntryField(type = FrontManagerListEntry.class)
    public ArrayList<FrontManagerListEntry> publicFrontManagerList;
    public String joinAuthOtp;
    public String frontManagerAuthKey;
    public String serviceId;

    /**
     * port is a primitive int, so a missing port reads as 0; the same three fields are declared
     * again in VChatV2ChannelCreateResponseEntry.
     */
    public static class FrontManagerListEntry extends Entry {
        public String ip;
        public int port;
        public String connectionType;
    }
}
