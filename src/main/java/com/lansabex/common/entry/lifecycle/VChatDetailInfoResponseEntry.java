/*
 * Describes one reserved video chat: chatroomId and ownerUserId, channelId, maxActorCount, the
 * vchatStartMillisecond and vchatEndMillisecond longs, four Yn strings and a devices list. Each
 * number defaults to 0 when absent.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class VChatDetailInfoResponseEntry extends Entry {

    /**
     * Has the same fields as the ChannelReserveDevice nested in VChatUpcomingListResponseEntry but
     * is a separate class; deviceId and status are ints that default to 0.
     */
    public static class ChannelReserveDevice extends Entry {
        public int deviceId;
        public String korDeviceName;
        public String engDeviceName;
        public String actorId;
        public int status;
    }

    public long chatroomId;
    public long ownerUserId;
    public String channelId;
    public int maxActorCount;
    public long vchatStartMillisecond;
    public long vchatEndMillisecond;
    public String acAuthYn;
    public String acCallYn;
    public String alarmBeforeStartYn;
    public String vcAuthYn;

    @EntryField(type = ChannelReserveDevice.class)
    public ArrayList<ChannelReserveDevice> devices;

}
