/*
 * TeamsEntry carrying the OTP key, domain and acceptable API as plain strings.
 */
package com.lansabex.teams.contents.entry;

import com.lansabex.common.entry.TeamsEntry;

public class OTPResponseEntry extends TeamsEntry {

    public String otpKey;
    public String domain;
    public String acceptableAPI;
}
