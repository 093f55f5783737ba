/*
 * Approver response holding a userList string, an ApproverEntryResult, and timestamp and sentTime
 * strings.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;

public class ApproverTeamsEntry extends TeamsEntry
{
	public String userList;
	public ApproverEntryResult result;
	public String timestamp;
	public String sentTime;
}
