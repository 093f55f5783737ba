package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;

/**
 * 전달받는 조회된 워크스페이스 정보 엔트리
 */
public class DeligateWorkspaceResponse extends TeamsEntry
{
	/**
	 * Same result type as CreateWorkspaceBaseResponseTeamsEntry.
	 */
	public WorkspaceResponseTeamsEntry result;
}
