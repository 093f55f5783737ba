/*
 * Has the same six fields as UpdateDeviceEntry but extends TeamsEntry instead of Entry;
 * deviceServerID is a primitive long that defaults to 0.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.TeamsEntry;

public class UpdateDeviceTeamsEntry extends TeamsEntry {
    public String os;
    public String pushType;
    public String pushID;
    public String gcmID;
    public String appVersion;
    public long deviceServerID;
}
