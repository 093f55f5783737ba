/*
 * Describes one listed device with a nullable Long deviceServerID plus deviceType, model and date
 * kept as strings.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.TeamsEntry;

public class TeamsGetDeviceListInner extends TeamsEntry {
    public Long deviceServerID;
    public String deviceType;
    public String model;
    public String date;
}
