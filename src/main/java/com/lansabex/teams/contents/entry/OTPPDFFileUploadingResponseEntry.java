/*
 * TeamsEntry whose result holds an OTPPDFResponseTeamsEntry with OTP and file details.
 */
package com.lansabex.teams.contents.entry;

import com.lansabex.common.entry.TeamsEntry;

public class OTPPDFFileUploadingResponseEntry extends TeamsEntry {

    public OTPPDFResponseTeamsEntry result;
}
