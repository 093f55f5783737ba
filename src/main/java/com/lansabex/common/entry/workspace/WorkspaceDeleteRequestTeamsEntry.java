/*
 * Request naming a workspace to delete by two nullable Long ids.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;

public class WorkspaceDeleteRequestTeamsEntry extends TeamsEntry {
	public Long workspaceClintId;
	public Long workspaceId;
}
