/*
 * Response wrapping a single feed result. The result can be read through the public field or
 * through getResult and setResult, and it is null until set.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

public class WorkspaceMyFeedResponseTeamsEntry extends TeamsEntry {
    @EntryField(type = WorkspaceMyFeedResultResponseTeamsEntry.class)
    public WorkspaceMyFeedResultResponseTeamsEntry result;

    public WorkspaceMyFeedResultResponseTeamsEntry getResult() {
	return result;
    }

    public void setResult(WorkspaceMyFeedResultResponseTeamsEntry result) {
	this.result = result;
    }
}
