/*
 * Pairs a workspace id with a list of installed app info entries.
 */
package com.lansabex.common.entry.slashcommand;

import com.lansabex.common.entry.TeamsEntry;

import java.util.ArrayList;

public class InstalledAppListResponseTeamsEntry extends TeamsEntry
{
	public String workspaceId;
	public ArrayList<InstalledAppInfoListEntry> appInfoList;
}
