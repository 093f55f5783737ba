/*
 * Lists upcoming reserved channels, each a ChannelReserveStatus with ids, start and end longs, Yn
 * strings and a devices list of ChannelReserveDevice. The classes nest three deep, so code outside
 * this file names the device type as
 * VChatUpcomingListResponseEntry.ChannelReserveStatus.ChannelReserveDevice.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class VChatUpcomingListResponseEntry extends Entry {
    @EntryField(type = ChannelReserveStatus.class)
    public ArrayList<ChannelReserveStatus> channelReserveStatusList;

    /**
     * Its fields match VChatDetailInfoResponseEntry except vcAuthYn, which this class does not
     * have.
     */
    public static class ChannelReserveStatus extends Entry {
        public long chatroomId;
        public long ownerUserId;
        public String channelId;
        public int maxActorCount;
        public long vchatStartMillisecond;
        public long vchatEndMillisecond;
        public String acAuthYn;
        public String acCallYn;
        public String alarmBeforeStartYn;

        @EntryField(type = ChannelReserveDevice.class)
        public ArrayList<ChannelReserveDevice> devices;

        public static class ChannelReserveDevice extends Entry {
            public int deviceId;
            public String korDeviceName;
            public String engDeviceName;
            public String actorId;
            public int status;
        }
    }
}
