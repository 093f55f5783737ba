/*
 * Has exactly the same six fields as VChatModifyResponseEntry, with the same types, but is a
 * separate class.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

import java.util.ArrayList;

public class VChatReserveResponseEntry extends Entry {
    public String channelId;
    public String reserveYn;
    public String immediatelyStartYn;
    public long startTime;
    public ArrayList<Long> successVcDeviceIdList;
    public ArrayList<Long> failedVcDeviceIdList;
}
