/*
 * Wraps a single thread result object on top of TeamsEntry, exposed through a getter and a setter.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

public class WorkspaceThreadResponseTeamsEntry extends TeamsEntry{
    public WorkspaceThreadResponseTeamsEntry() {
    }

    /**
     * The annotation's type attribute names the class held by result.
     */
    @EntryField(type = WorkspaceThreadResultResponseTeamsEntry.class)
    public WorkspaceThreadResultResponseTeamsEntry result;

    public WorkspaceThreadResultResponseTeamsEntry getResult() {
        return result;
    }

    public void setResult(WorkspaceThreadResultResponseTeamsEntry result) {
        this.result = result;
    }


}
