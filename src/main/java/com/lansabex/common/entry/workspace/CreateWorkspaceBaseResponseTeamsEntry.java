/*
 * Response wrapper whose result is a WorkspaceResponseTeamsEntry.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;

public class CreateWorkspaceBaseResponseTeamsEntry extends TeamsEntry
{
	public WorkspaceResponseTeamsEntry result;
}
