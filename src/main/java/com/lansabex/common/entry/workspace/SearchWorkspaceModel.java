/*
 * Holds one workspace's name, id and color plus a checked flag, as private fields behind getters
 * and setters. The flag is plain mutable state that is false by default. The id is a boxed Long
 * that stays null until set.
 */
package com.lansabex.common.entry.workspace;

public class SearchWorkspaceModel {
	private String workspaceName;
	private Long workspaceId;
	private String workspaceColor;
	private boolean isChecked;

	public String getWorkspaceColor() {
		return workspaceColor;
	}

	public Long getWorkspaceId() {
		return workspaceId;
	}

	public String getWorkspaceName() {
		return workspaceName;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
	}

	public void setWorkspaceColor(String workspaceColor) {
		this.workspaceColor = workspaceColor;
	}

	public void setWorkspaceId(Long workspaceId) {
		this.workspaceId = workspaceId;
	}

	public void setWorkspaceName(String workspaceName) {
		this.workspaceName = workspaceName;
	}

}
