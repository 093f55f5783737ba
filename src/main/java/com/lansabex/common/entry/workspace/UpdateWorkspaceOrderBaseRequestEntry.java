/*
 * Wraps a list of workspace order items; the list stays null until assigned.
 */
package com.lansabex.common.entry.workspace;

import java.util.ArrayList;

public class UpdateWorkspaceOrderBaseRequestEntry {
    public ArrayList<UpdateWorkspaceOrderRequestEntry> workspaceList;
}
