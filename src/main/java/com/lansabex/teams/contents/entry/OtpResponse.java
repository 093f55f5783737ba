/*
 * Plain wrapper, not a TeamsEntry, whose result holds an OTPResponseEntry.
 */
package com.lansabex.teams.contents.entry;

public class OtpResponse {

    public OTPResponseEntry result;
}
