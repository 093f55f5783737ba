/*
 * TeamsEntry variant of the device registration payload, with eleven String fields. It has no
 * appCode, so code that copies values between the two types must handle that field separately.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.TeamsEntry;

public class RegisterDeviceTeamsEntry extends TeamsEntry {
    public String appVersion;
    public String countryCode;
    public String deviceID;
    public String deviceType;
    public String gcmID;
    public String languageCode;
    public String model;
    public String os;
    public String osversion;
    public String pushID;
    public String pushType;
}
