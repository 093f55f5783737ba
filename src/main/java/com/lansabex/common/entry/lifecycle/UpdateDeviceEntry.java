/*
 * Carries os, pushType, pushID, gcmID and appVersion as strings, and deviceServerID as a primitive
 * long that defaults to 0.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class UpdateDeviceEntry extends Entry {
    public String os;
    public String pushType;
    public String pushID;
    public String gcmID;
    public String appVersion;
    public long deviceServerID;
}
