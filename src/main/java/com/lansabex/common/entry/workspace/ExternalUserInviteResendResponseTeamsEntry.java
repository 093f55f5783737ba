/*
 * Invite resend response with string result and timestamp and a Long sentTime.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;

public class ExternalUserInviteResendResponseTeamsEntry extends TeamsEntry
{
	public String result;
	public String timestamp;
	public Long sentTime;
}
