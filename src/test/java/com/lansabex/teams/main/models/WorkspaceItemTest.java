/*
 * Builds WorkspaceItem rows from a deleted flag, a connection-type code and a member-status code,
 * then checks alwaysKeepCollapsed and isInitiallyExpanded. An approved internal row opens
 * expanded, an approved external row also expands, and a deleted row or an external row awaiting
 * approval stays collapsed.
 */
package com.lansabex.teams.main.models;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.ConnectionType;
import unnamed.MemberStatus;

/**
 * Which workspace rows of the workspace list open with their channels shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WorkspaceItemTest {

    /**
     * The setters chain, so each one returns the item; these three values are the only state the
     * tests vary.
     */
    private static WorkspaceItem workspace(boolean deleted, String option, int status) {
        return new WorkspaceItem().setIsDeleted(deleted).setWorkspaceOption(option).setWorkspaceStatus(status);
    }

    @Test
    public void anInternalWorkspaceOpensExpanded() {
        WorkspaceItem item = workspace(false, ConnectionType.Internal.getCode(), MemberStatus.APPROVED.getCode());
        assertFalse(item.alwaysKeepCollapsed());
        assertTrue(item.isInitiallyExpanded());
    }

    @Test
    public void deletedAndUnapprovedExternalWorkspacesStayCollapsed() {
        WorkspaceItem deleted = workspace(true, ConnectionType.Internal.getCode(), MemberStatus.APPROVED.getCode());
        WorkspaceItem waiting = workspace(false, ConnectionType.External.getCode(), MemberStatus.APPROVAL_AWAITING.getCode());
        WorkspaceItem approvedExternal = workspace(false, ConnectionType.External.getCode(), MemberStatus.APPROVED.getCode());

        assertTrue(deleted.alwaysKeepCollapsed());
        assertFalse(deleted.isInitiallyExpanded());
        assertTrue(waiting.alwaysKeepCollapsed());
        assertFalse(waiting.isInitiallyExpanded());
        // Only expansion is asserted for the approved external row, which differs from the waiting
        // row by its status alone.
        assertTrue(approvedExternal.isInitiallyExpanded());
    }
}
