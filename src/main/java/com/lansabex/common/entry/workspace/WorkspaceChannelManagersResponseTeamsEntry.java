/*
 * Response wrapping a list of channel-manager entries; the list is null until filled.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;

import java.util.ArrayList;

public class WorkspaceChannelManagersResponseTeamsEntry extends TeamsEntry {
	public ArrayList<WorkspaceChannelManagersTeamsEntry> result;	
}
