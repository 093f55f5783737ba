/*
 * Device registration payload of twelve String fields covering the app, locale, device model,
 * operating system and push identifiers. Apart from the base class, appCode is its only field
 * difference from RegisterDeviceTeamsEntry.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class RegisterDeviceEntry extends Entry {
    public String appCode;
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
