/*
 * Response wrapper whose result carries a single WorkspaceResponseTeamsEntry.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;

public class GetWorkspaceOnlyResponseTeamsEntry extends TeamsEntry {

    public WorkspaceResponseTeamsEntry result;
}
