/*
 * TeamsEntry whose result field holds the OTP key, domain and acceptable API.
 */
package com.lansabex.teams.contents.entry;

import com.lansabex.common.entry.TeamsEntry;

public class OTPFileUploadingResponseTeamsEntry extends TeamsEntry {

    public OTPResponseEntry result;
}
