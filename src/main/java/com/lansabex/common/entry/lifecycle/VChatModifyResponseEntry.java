/*
 * Reports a modified channel: channelId, the reserveYn and immediatelyStartYn strings, a primitive
 * long startTime that defaults to 0, and lists of succeeded and failed device ids.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

import java.util.ArrayList;

public class VChatModifyResponseEntry extends Entry {
    public String channelId;
    public String reserveYn;
    public String immediatelyStartYn;
    public long startTime;
    public ArrayList<Long> successVcDeviceIdList;
    public ArrayList<Long> failedVcDeviceIdList;
}
