/*
 * Holds the workspace info detail list, which starts as an empty list rather than null.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.io.Entry;

import java.util.ArrayList;

public class GetWorkspaceResponseTeamsEntry extends Entry {

    public ArrayList<WorkspaceResponseTeamsEntry> workspaceinfodetail = new ArrayList<WorkspaceResponseTeamsEntry>();
}
