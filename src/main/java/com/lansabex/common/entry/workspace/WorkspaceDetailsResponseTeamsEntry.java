/*
 * Response wrapping one workspace's details in result, which is null until filled.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;

public class WorkspaceDetailsResponseTeamsEntry extends TeamsEntry {
	public WorkspaceResponseTeamsEntry result;
}
