/*
 * Response wrapper whose result holds a workspace info detail list.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;

public class GetWorkspaceBaseResponseTeamsEntry extends TeamsEntry {

    public GetWorkspaceResponseTeamsEntry result;
}
